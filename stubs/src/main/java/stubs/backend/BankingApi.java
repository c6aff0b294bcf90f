/** Stands in for the server's money-transfer (DMT), AEPS, eKYC and settlement endpoints. */
package stubs.backend;

import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BankingApi {
    static void register() {
        on(ApiUrls.memberAccessUrl, SESSION, CoreApi::menuStatus);
        on(ApiUrls.moneyTransferDashboardUrl, SESSION, c -> Call.obj("slider", Call.list(c.state.table("sliders"), "slider_image"),
                "dmt_balance", c.user.balance(State.DMT), "aeps_login_status", today().equals(c.user.info.optString("aeps_login_date")) ? "1" : "0"));
        on(ApiUrls.activationCharges, SESSION, c -> Call.obj("dmt_activation", c.state.settings.optString("dmt_activation"),
                "pan_verification", c.state.settings.optString("pan_verification"), "aeps_activation", c.state.settings.optString("aeps_activation")));
        on(ApiUrls.moneyTransferRequest, SESSION, BankingApi::activationRequest);
        on(ApiUrls.settlementTransfer, SESSION, BankingApi::settlementTransfer);
        // AEPS
        on(ApiUrls.aepsLoginInstruction, SESSION, c -> Call.obj("instruction", c.state.settings.optString("aeps_instruction")));
        on(ApiUrls.aepsDailyLogin, SESSION, c -> aepsAuth(c, "aeps_login_date", "Daily login successful"));
        on(ApiUrls.biometricAuthUrl, SESSION, c -> aepsAuth(c, "aeps_2fa_date", "Authentication successful"));
        on(ApiUrls.PAY2NEW_BANK_LIST, SESSION, c -> Call.ok("data", Call.list(c.state.table("aeps_banks"), "name", "iin")));
        on(ApiUrls.PAY2NEW_TRANSACTION, SESSION, BankingApi::aepsTransaction);
        on(ApiUrls.beneficiaryListUrl, SESSION, c -> Call.ok("data", Call.list(c.state.rowsOf("aeps_beneficiaries", c.user),
                "id", "account_holder_name", "ifsc", "account_number", "bank", "is_verified")));
        on(ApiUrls.AEPS_BENEFICIARY_DELETE_URL, SESSION, BankingApi::deleteAepsBeneficiary);
        on(ApiUrls.bankListUrl, SESSION, c -> Call.ok("data", Call.list(c.state.table("dmt_banks"), "name", "ifscGlobal", "bankId")));
        on(ApiUrls.addBeneficiaryUrl, SESSION, c -> c.p.has("remitterMobile") ? addDmtBeneficiary(c) : addAepsBeneficiary(c));
        on(ApiUrls.AEPS_SETTLEMENT_URL, SESSION, BankingApi::aepsSettlement);
        // eKYC
        on(ApiUrls.GET_BANK_ACCOUNTS, SESSION, c -> Call.list(c.state.rowsOf("customer_banks", c.user),
                "id", "ac_holder_name", "bank_id", "name", "ac_type", "account_number", "ifsc", "branch", "mobile_number"));
        on(ApiUrls.EKYC_SEND_OTP, SESSION, BankingApi::ekycSendOtp);
        on(ApiUrls.EKYC_VERIFY_OTP, SESSION, BankingApi::ekycVerifyOtp);
        // DMT
        on(ApiUrls.beneficiaryLookupUrl, SESSION, BankingApi::remitterLookup);
        on(ApiUrls.REMITTER_REGISTRATION, SESSION, BankingApi::registerRemitter);
        on(ApiUrls.otpVerificationUrl, SESSION, BankingApi::verifyOtp);
        on(ApiUrls.DMT_BENEFICIARY_URL, SESSION, BankingApi::deleteDmtBeneficiary);
        on(ApiUrls.commissionUrl, SESSION, c -> Call.ok("data", Call.obj("commission_surcharge", c.state.settings.optString("dmt_verify_charge"))));
        on(ApiUrls.dmtSurchargeUrl, SESSION, c -> Call.ok("data", Call.obj("commission_surcharge", c.state.settings.optString("dmt_verify_charge"))));
        on(ApiUrls.addBeneficiary, SESSION, BankingApi::verifyAccount);
        on(ApiUrls.DMT_VERIFY_ACCOUNT_URL, SESSION, BankingApi::verifyAccount);
        on(ApiUrls.dmtChargesUrl, SESSION, BankingApi::dmtCharges);
        on(ApiUrls.dmtTransferUrl, SESSION, BankingApi::dmtTransfer);
        on(ApiUrls.DMT_TRANSACTION_HISTORY, SESSION, c -> history(c, dmtRows(c)));
    }

    static String today() {
        return State.now().substring(0, 10);
    }

    static BigDecimal setting(State state, String key) {
        return new BigDecimal(state.settings.optString(key, "0"));
    }

    static BigDecimal percent(BigDecimal amount, BigDecimal rate) {
        return amount.multiply(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /** A bank reference number: 12 digits from the id. */
    static String reference(String id) {
        return String.format("%012d", Long.parseLong(id) * 7919 % 1000000000000L);
    }

    /**
     * request_type 1 = DMT, 2 = AEPS: "3" when already active or requested; "4" without KYC; "5" without a bank account;
     * else the fee is taken and the request waits (info dmt_request_status / aeps_request_status "1").
     */
    static Object activationRequest(Call c) throws Exception {
        String type = c.str("request_type");
        if (!type.matches("[12]")) {
            return Call.fail("2", "Unknown service");
        }
        String statusKey = type.equals("1") ? "money_transfer_status" : "aeps_status";
        String requestKey = type.equals("1") ? "dmt_request_status" : "aeps_request_status";
        if (c.user.info.optString(statusKey).equals("1") || c.user.info.optString(requestKey).equals("1")) {
            return Call.code(3);
        }
        if (!c.user.info.optString("kyc_status").equals("2")) {
            return Call.code(4);
        }
        if (c.state.rowsOf("customer_banks", c.user).isEmpty()) {
            return Call.code(5);
        }
        BigDecimal fee = setting(c.state, type.equals("1") ? "dmt_activation" : "aeps_activation");
        String id = c.state.nextId();
        if (c.state.ledger(c.user, State.MAIN, "27", BigDecimal.ZERO, fee, "remark", (type.equals("1") ? "DMT" : "AEPS") + " activation fee", "txn_id", id) == null) {
            return Call.fail("2", "Insufficient wallet balance for the activation fee");
        }
        c.user.info.put(requestKey, "1");
        return Call.code(1);
    }

    /** transfer_type 1: the AEPS wallet's money into the main wallet. */
    static Object settlementTransfer(Call c) {
        BigDecimal amount = c.amount("amount");
        if (!c.str("transfer_type").equals("1")) {
            return Call.fail("2", "This transfer is not available");
        }
        if (amount == null || amount.signum() <= 0) {
            return Call.fail("2", "Invalid amount");
        }
        String id = c.state.nextId();
        if (c.state.ledger(c.user, State.AEPS, "29", BigDecimal.ZERO, amount, "txn_id", id, "remark", "Settlement to main wallet") == null) {
            return Call.fail("2", "Insufficient AEPS balance");
        }
        c.state.ledger(c.user, State.MAIN, "28", amount, BigDecimal.ZERO, "txn_id", id, "remark", "AEPS settlement");
        return Call.ok("message", "Transferred to your wallet");
    }

    /** A fingerprint capture counts when it has PID data and no device error. */
    static boolean captured(Call c) {
        try {
            JSONObject pid = new JSONObject(c.str("biometricData"));
            return !pid.optString("pidData").isEmpty() && pid.optString("errCode", "0").matches("0?");
        } catch (Exception e) {
            return false;
        }
    }

    /** Daily login and transaction 2FA: the agent's own Aadhaar and a capture; the day is noted under the key. */
    static Object aepsAuth(Call c, String dayKey, String message) throws Exception {
        if (!c.user.info.optString("aeps_status").equals("1")) {
            return Call.fail("2", "AEPS service is not active");
        }
        if (!c.str("aadhaar_number").equals(c.user.info.optString("aadhaar_number"))) {
            return Call.fail("2", "Aadhaar number does not match your KYC");
        }
        if (!captured(c)) {
            return Call.fail("2", "Fingerprint capture failed");
        }
        c.user.info.put(dayKey, today());
        return Call.ok("message", message);
    }

    /** Balance enquiry, mini statement, cash withdrawal and Aadhaar Pay on the customer's Aadhaar-linked account. */
    static Object aepsTransaction(Call c) throws Exception {
        State state = c.state;
        String code = c.str("operator_code");
        if (!c.user.info.optString("aeps_status").equals("1")) {
            return Call.fail("2", "AEPS service is not active");
        }
        if (!today().equals(c.user.info.optString("aeps_login_date"))) {
            return Call.obj("status", "2", "message", "Please complete today's AEPS login", "login_status", "2");
        }
        if (!captured(c)) {
            return Call.fail("2", "Fingerprint capture failed");
        }
        JSONObject account = null;
        for (JSONObject a : state.where("aadhaar_accounts", "aadhaar_number", c.str("aadhaar_number"))) {
            account = a.optString("iin").equals(c.str("bankiin")) ? a : account;
        }
        if (account == null) {
            return Call.fail("2", "Aadhaar number is not linked to this bank");
        }
        BigDecimal balance = new BigDecimal(account.optString("balance"));
        String id = state.nextId();
        String ref = reference(id);
        String service = code.equals("BCHECK") ? "AEPS Balance Enquiry" : code.equals("MSTMT") ? "AEPS Mini Statement"
                : code.equals("AEPSCWD") ? "AEPS Cash Withdrawal" : code.equals("AEPSPAY") ? "Aadhaar Pay" : "";
        if (service.isEmpty()) {
            return Call.fail("2", "Unknown service");
        }
        boolean moves = code.equals("AEPSCWD") || code.equals("AEPSPAY");
        BigDecimal amount = moves ? c.amount("amount") : BigDecimal.ZERO;
        String failure = null;
        if (amount == null || (moves && amount.signum() <= 0)) {
            amount = BigDecimal.ZERO;
            failure = "Invalid amount";
        } else if (amount.compareTo(setting(state, "aeps_max_amount")) > 0) {
            failure = "Amount is above the limit of " + state.settings.optString("aeps_max_amount");
        } else if (code.equals("AEPSCWD") && !today().equals(c.user.info.optString("aeps_2fa_date"))) {
            failure = "Two-factor authentication is required";
        } else if (amount.compareTo(balance) > 0) {
            failure = "Insufficient balance in the customer's account";
        }
        String masked = c.str("aadhaar_number").replaceAll(".(?=.{4})", "X");
        state.add("aeps_txns", "customer_id", c.user.id, "txn_id", id, "amount", State.money(amount),
                "status", failure == null ? "1" : "2", "icon", "operator.png", "operator_name", service, "sender", c.str("customer_mobile"),
                "bank_name", c.str("bank"), "account_number", masked, "created_at", State.now(), "bene_name", "", "ifsc", "",
                "ref_no", failure == null ? ref : "", "charges", "0.00", "message", failure == null ? "Transaction successful" : failure);
        if (failure != null) {
            return moves ? Call.obj("status", "2", "amount", amount, "txn_id", id, "account_balance", balance, "message", failure) : Call.fail("2", failure);
        }
        if (amount.signum() > 0) {
            balance = balance.subtract(amount);
            account.put("balance", State.money(balance));
            state.add("aadhaar_statement", "aadhaar_number", account.optString("aadhaar_number"), "iin", account.optString("iin"),
                    "date", new SimpleDateFormat("dd/MM").format(new Date()), "txnType", "Dr", "amount", State.money(amount),
                    "narration", service.toUpperCase() + " " + ref);
            boolean pay = code.equals("AEPSPAY");
            BigDecimal fee = percent(amount, setting(state, pay ? "aadhaar_pay_charge_percent" : "aeps_commission_percent"));
            state.ledger(c.user, State.AEPS, "28", amount, BigDecimal.ZERO, "txn_id", id, "remark", service + " " + masked);
            if (fee.signum() > 0) {
                state.ledger(c.user, State.AEPS, pay ? "34" : "33", pay ? BigDecimal.ZERO : fee, pay ? fee : BigDecimal.ZERO, "txn_id", id,
                        "remark", (pay ? "Charge on " : "Commission on ") + service);
            }
            return Call.ok("amount", amount, "bank_reference", ref, "txn_id", id, "account_balance", balance, "message", "Transaction successful");
        }
        if (code.equals("BCHECK")) {
            return Call.ok("account_balance", balance, "bank_reference", ref);
        }
        JSONArray statement = new JSONArray();
        List<JSONObject> rows = state.where("aadhaar_statement", "aadhaar_number", account.optString("aadhaar_number"));
        for (int i = rows.size() - 1; i >= 0 && statement.length() < 10; i--) {
            if (rows.get(i).optString("iin").equals(account.optString("iin"))) {
                statement.put(Call.pick(rows.get(i), "date", "txnType", "amount", "narration"));
            }
        }
        return Call.ok("account_balance", balance, "bank_reference", ref, "statement", statement);
    }

    /** The bank's record of the account (holder name) under that IFSC, or null when the bank does not know it. */
    static JSONObject bankAccount(State state, String accountNumber, String ifsc) {
        for (JSONObject a : state.where("bank_directory", "account_number", accountNumber)) {
            if (a.optString("ifsc").equalsIgnoreCase(ifsc)) {
                return a;
            }
        }
        return null;
    }

    static Object addAepsBeneficiary(Call c) {
        String account = c.str("account_number");
        if (account.isEmpty() || c.str("account_holder_name").isEmpty() || c.str("ifsc").length() != 11 || c.str("bank").isEmpty()) {
            return Call.fail("2", "Please fill in the account details");
        }
        for (JSONObject b : c.state.rowsOf("aeps_beneficiaries", c.user)) {
            if (b.optString("account_number").equals(account)) {
                return Call.fail("2", "This account is already added");
            }
        }
        JSONObject known = bankAccount(c.state, account, c.str("ifsc"));
        boolean verified = known != null && known.optString("name").equalsIgnoreCase(c.str("account_holder_name"));
        c.state.add("aeps_beneficiaries", "id", c.state.nextId(), "customer_id", c.user.id, "account_holder_name", c.str("account_holder_name"),
                "ifsc", c.str("ifsc").toUpperCase(), "account_number", account, "bank", c.str("bank"), "is_verified", verified ? "1" : "0");
        return Call.ok("message", verified ? "Beneficiary added and verified" : "Beneficiary added; the account could not be verified");
    }

    static Object deleteAepsBeneficiary(Call c) {
        for (JSONObject b : c.state.rowsOf("aeps_beneficiaries", c.user)) {
            if (b.optString("id").equals(c.str("id"))) {
                c.state.table("aeps_beneficiaries").remove(b);
                return Call.ok("message", "Beneficiary deleted");
            }
        }
        return Call.fail("2", "Beneficiary not found");
    }

    /** AEPS wallet to a verified beneficiary's bank account: IMPS settles at once, NEFT stays pending. */
    static Object aepsSettlement(Call c) {
        String code = c.str("operator_code");
        BigDecimal amount = c.amount("amount");
        JSONObject bene = null;
        for (JSONObject b : c.state.rowsOf("aeps_beneficiaries", c.user)) {
            bene = b.optString("account_number").equals(c.str("account_number")) && b.optString("ifsc").equalsIgnoreCase(c.str("ifsc")) ? b : bene;
        }
        if (!code.matches("AEPSSET[IN]")) {
            return Call.fail("2", "Select IMPS or NEFT");
        }
        if (bene == null || !bene.optString("is_verified").equals("1")) {
            return Call.fail("2", "Settlement is allowed only to a verified beneficiary");
        }
        if (amount == null || amount.signum() <= 0) {
            return Call.fail("2", "Invalid amount");
        }
        BigDecimal charge = setting(c.state, code.equals("AEPSSETI") ? "aeps_settlement_imps_charge" : "aeps_settlement_neft_charge");
        if (c.user.balance(State.AEPS).compareTo(amount.add(charge)) < 0) {
            return Call.fail("2", "Insufficient AEPS balance");
        }
        String id = c.state.nextId();
        boolean imps = code.equals("AEPSSETI");
        c.state.ledger(c.user, State.AEPS, "29", BigDecimal.ZERO, amount, "txn_id", id, "status", imps ? "1" : "3", "bank_reference", reference(id),
                "remark", "Settlement to " + bene.optString("bank") + " " + bene.optString("account_number"));
        if (charge.signum() > 0) {
            c.state.ledger(c.user, State.AEPS, "27", BigDecimal.ZERO, charge, "txn_id", id, "remark", "Settlement charge");
        }
        return imps ? Call.ok("message", "Settlement successful") : Call.fail("3", "Settlement is in process");
    }

    static Object ekycSendOtp(Call c) throws Exception {
        JSONObject bank = null;
        for (JSONObject b : c.state.rowsOf("customer_banks", c.user)) {
            bank = b.optString("account_number").equals(c.str("account_number")) && b.optString("ifsc").equalsIgnoreCase(c.str("ifsc")) ? b : bank;
        }
        if (c.str("first_name").isEmpty() || c.str("last_name").isEmpty() || c.str("dob").isEmpty() || c.str("address").isEmpty()) {
            return Call.fail("2", "Name, date of birth and address are required");
        }
        if (bank == null) {
            return Call.fail("2", "Select one of your bank accounts");
        }
        String otp = CoreApi.issueOtp(c.state, c.user.mobile);
        JSONObject r = c.state.add("ekyc_requests", "customer_id", c.user.id, "order_id", "EK" + c.state.nextId(), "request_id", c.state.nextId(),
                "otpReferenceID", c.state.nextId(), "hash", BackendServer.token(), "otp", otp, "bank_id", bank.optString("id"));
        return Call.ok("message", "OTP sent to your mobile number", "order_id", r.optString("order_id"), "request_id", r.optString("request_id"),
                "data", Call.obj("otpReferenceID", r.optString("otpReferenceID"), "hash", r.optString("hash")));
    }

    static Object ekycVerifyOtp(Call c) throws Exception {
        for (JSONObject r : c.state.rowsOf("ekyc_requests", c.user)) {
            if (r.optString("otpReferenceID").equals(c.str("otpReferenceID")) && r.optString("hash").equals(c.str("hash"))
                    && r.optString("order_id").equals(c.str("order_id")) && r.optString("request_id").equals(c.str("request_id"))) {
                if (!r.optString("otp").equals(c.str("otp"))) {
                    return Call.fail("2", "Invalid OTP");
                }
                c.state.table("ekyc_requests").remove(r);
                c.user.info.put("ekyc_status", "2");
                c.user.info.put("bank_accounts", "2");
                return Call.ok("message", "eKYC completed");
            }
        }
        return Call.fail("2", "eKYC request not found; send the OTP again");
    }

    /** Sends an OTP to the remitter's mobile for a pending step (purpose "register" or "delete"); returns the reference. */
    static String otpFor(State state, String mobile, String purpose, String target) {
        String reference = "OTP" + state.nextId();
        state.add("dmt_otps", "reference", reference, "mobile", mobile, "otp", CoreApi.issueOtp(state, mobile), "purpose", purpose, "target", target);
        return reference;
    }

    /** Money sent by the remitter this month (pending and successful transfers). */
    static BigDecimal consumed(State state, String mobile) {
        BigDecimal sum = BigDecimal.ZERO;
        String month = today().substring(0, 7);
        for (JSONObject r : state.where("ledger", "remitter_mobile", mobile)) {
            if (r.optString("created_at").startsWith(month) && r.optString("status").matches("[13]")) {
                sum = sum.add(new BigDecimal(r.optString("amount")));
            }
        }
        return sum;
    }

    static Object remitterLookup(Call c) {
        String mobile = c.str("mobile");
        JSONObject r = c.state.find("remitters", "mobile", mobile);
        if (!mobile.matches("[6-9][0-9]{9}")) {
            return Call.fail("2", "Invalid mobile number");
        }
        if (r == null) {
            return Call.fail("3", "Remitter is not registered");
        }
        if (!r.optString("verified").equals("1")) {
            return Call.obj("status", "4", "message", "OTP sent to the remitter's mobile",
                    "data", Call.obj("otpReference", otpFor(c.state, mobile, "register", mobile)));
        }
        BigDecimal used = consumed(c.state, mobile);
        BigDecimal limit = setting(c.state, "dmt_monthly_limit");
        return Call.ok("message", "Remitter found", "data", Call.obj("mobile", mobile, "firstName", r.optString("firstName"),
                "lastName", r.optString("lastName"), "address", r.optString("address"), "city", r.optString("city"), "state", r.optString("state"),
                "pincode", r.optString("pincode"), "limitConsumed", used, "limitAvailable", limit.subtract(used).max(BigDecimal.ZERO),
                "beneficiaries", Call.list(c.state.where("dmt_beneficiaries", "remitter_mobile", mobile), "id", "name", "account", "ifsc", "bank")));
    }

    /** A new remitter waits for the OTP sent to its mobile; the address comes from the pincode. */
    static Object registerRemitter(Call c) {
        String mobile = c.str("mobile");
        if (!mobile.matches("[6-9][0-9]{9}") || c.str("firstName").isEmpty() || c.str("lastName").isEmpty() || !c.str("pinCode").matches("[0-9]{6}")) {
            return Call.fail("2", "Please enter valid remitter details");
        }
        JSONObject r = c.state.find("remitters", "mobile", mobile);
        if (r != null && r.optString("verified").equals("1")) {
            return Call.fail("2", "Remitter is already registered");
        }
        if (r != null) {
            c.state.table("remitters").remove(r);
        }
        JSONObject pin = c.state.find("pincodes", "pincode", c.str("pinCode"));
        JSONObject st = pin == null ? null : c.state.find("states", "id", pin.optString("state"));
        c.state.add("remitters", "mobile", mobile, "firstName", c.str("firstName"), "lastName", c.str("lastName"),
                "address", pin == null ? "" : pin.optString("taluka"), "city", pin == null ? "" : pin.optString("district"),
                "state", st == null ? "" : st.optString("name"), "pincode", c.str("pinCode"), "verified", "0");
        return Call.obj("status", "4", "message", "OTP sent to the remitter's mobile", "data", Call.obj("otpReference", otpFor(c.state, mobile, "register", mobile)));
    }

    /** Completes the step the OTP was sent for: the remitter's registration or a beneficiary's deletion. */
    static Object verifyOtp(Call c) throws Exception {
        JSONObject o = c.state.find("dmt_otps", "reference", c.str("otpReference"));
        if (o == null) {
            return Call.fail("2", "OTP expired; please try again");
        }
        if (!o.optString("otp").equals(c.str("otp"))) {
            return Call.fail("2", "Invalid OTP");
        }
        c.state.table("dmt_otps").remove(o);
        if (o.optString("purpose").equals("delete")) {
            c.state.table("dmt_beneficiaries").remove(c.state.find("dmt_beneficiaries", "id", o.optString("target")));
            return Call.ok("message", "Beneficiary deleted");
        }
        JSONObject r = c.state.find("remitters", "mobile", o.optString("target"));
        if (r != null) {
            r.put("verified", "1");
        }
        return Call.ok("message", "Remitter verified");
    }

    /** The list row sends the beneficiary's account number (the text it shows) as beneficiaryId; an id is taken too. */
    static Object deleteDmtBeneficiary(Call c) {
        JSONObject b = null;
        for (JSONObject r : c.state.where("dmt_beneficiaries", "remitter_mobile", c.str("remitterMobile"))) {
            b = r.optString("id").equals(c.str("beneficiaryId")) || r.optString("account").equals(c.str("beneficiaryId")) ? r : b;
        }
        if (b == null) {
            return Call.fail("2", "Beneficiary not found");
        }
        return Call.obj("status", "4", "message", "OTP sent to the remitter's mobile",
                "data", Call.obj("otpReference", otpFor(c.state, c.str("remitterMobile"), "delete", b.optString("id"))));
    }

    static JSONObject verifiedRemitter(Call c) {
        JSONObject r = c.state.find("remitters", "mobile", c.str("remitterMobile"));
        return r != null && r.optString("verified").equals("1") ? r : null;
    }

    static Object addDmtBeneficiary(Call c) {
        JSONObject bank = c.state.find("dmt_banks", "bankId", c.str("bankId"));
        if (verifiedRemitter(c) == null) {
            return Call.fail("2", "Remitter is not verified");
        }
        if (bank == null || c.str("accountNumber").isEmpty() || c.str("ifsc").length() != 11 || c.str("firstName").isEmpty()) {
            return Call.fail("2", "Please enter valid beneficiary details");
        }
        for (JSONObject b : c.state.where("dmt_beneficiaries", "remitter_mobile", c.str("remitterMobile"))) {
            if (b.optString("account").equals(c.str("accountNumber"))) {
                return Call.fail("2", "This account is already a beneficiary");
            }
        }
        c.state.add("dmt_beneficiaries", "id", c.state.nextId(), "remitter_mobile", c.str("remitterMobile"),
                "name", (c.str("firstName") + " " + c.str("lastName")).trim(), "account", c.str("accountNumber"), "ifsc", c.str("ifsc").toUpperCase(),
                "bank", bank.optString("name"));
        return Call.ok("message", "Beneficiary added");
    }

    /** The bank's name for the account, for the verification charge taken from the money-transfer wallet. */
    static Object verifyAccount(Call c) {
        if (verifiedRemitter(c) == null) {
            return Call.fail("2", "Remitter is not verified");
        }
        JSONObject known = bankAccount(c.state, c.str("account_number"), c.str("ifsc"));
        if (known == null) {
            return Call.fail("2", "Account details not found at the bank");
        }
        BigDecimal charge = setting(c.state, "dmt_verify_charge");
        if (c.state.ledger(c.user, State.DMT, "34", BigDecimal.ZERO, charge, "remark", "Account verification " + c.str("account_number")) == null) {
            return Call.fail("2", "Insufficient money-transfer wallet balance");
        }
        return Call.ok("message", "Account verified", "data", Call.obj("name", known.optString("name")));
    }

    /** The customer fee (ccf: a percentage with a minimum) and the agent's commission (a share of the ccf). */
    static BigDecimal[] charges(State state, BigDecimal amount) {
        BigDecimal ccf = percent(amount, setting(state, "dmt_ccf_percent")).max(setting(state, "dmt_ccf_min"));
        return new BigDecimal[] {ccf, percent(ccf, setting(state, "dmt_commission_share"))};
    }

    static Object dmtCharges(Call c) {
        BigDecimal amount = c.amount("amount");
        if (amount == null || amount.signum() <= 0 || !c.str("mode").matches("IMPS|NEFT")) {
            return Call.fail("2", "Enter the amount and the transfer mode");
        }
        BigDecimal[] fee = charges(c.state, amount);
        return Call.ok("charges", Call.obj("commission", fee[1], "ccf", fee[0]));
    }

    /** Pays a beneficiary from the money-transfer wallet (amount + ccf): IMPS succeeds at once, NEFT is pending. */
    static Object dmtTransfer(Call c) {
        State state = c.state;
        JSONObject remitter = verifiedRemitter(c);
        JSONObject bene = state.find("dmt_beneficiaries", "id", c.str("beneficiaryId"));
        BigDecimal amount = c.amount("amount");
        String mode = c.str("transferMode");
        if (!c.user.info.optString("money_transfer_status").equals("1")) {
            return Call.fail("2", "Money transfer is not active");
        }
        if (remitter == null || bene == null || !bene.optString("remitter_mobile").equals(c.str("remitterMobile"))) {
            return Call.fail("2", "Beneficiary not found for this remitter");
        }
        if (amount == null || amount.signum() <= 0 || !mode.matches("IMPS|NEFT")) {
            return Call.fail("2", "Enter the amount and the transfer mode");
        }
        if (amount.compareTo(setting(state, "dmt_txn_max")) > 0) {
            return Call.fail("2", "The most one transfer can send is " + state.settings.optString("dmt_txn_max"));
        }
        BigDecimal used = consumed(state, remitter.optString("mobile"));
        if (used.add(amount).compareTo(setting(state, "dmt_monthly_limit")) > 0) {
            return Call.fail("2", "Remitter's monthly limit exceeded");
        }
        BigDecimal[] fee = charges(state, amount);
        String id = state.nextId();
        boolean imps = mode.equals("IMPS");
        String message = imps ? "Transfer successful" : "Transfer is in process";
        JSONObject row = state.ledger(c.user, State.DMT, "30", BigDecimal.ZERO, amount.add(fee[0]), "txn_id", id, "remitter_mobile", remitter.optString("mobile"),
                "amount", amount, "status", imps ? "1" : "3", "icon", "operator.png", "operator_name", "DMT " + mode,
                "sender", (remitter.optString("firstName") + " " + remitter.optString("lastName")).trim(), "bene_name", bene.optString("name"),
                "bank_name", bene.optString("bank"), "account_number", bene.optString("account"), "ifsc", bene.optString("ifsc"),
                "ref_no", imps ? reference(id) : "", "charges", fee[0], "message", message, "remark", "DMT to " + bene.optString("name"),
                "commission_due", fee[1]);
        if (row == null) {
            return Call.fail("2", "Insufficient money-transfer wallet balance");
        }
        if (imps) {
            payCommission(state, c.user, row);
        }
        return Call.obj("status", imps ? "1" : "3", "message", message, "txn_id", id, "bank_reference", row.optString("ref_no"));
    }

    /** The agent's commission on a successful transfer (credit, type "33"). */
    static void payCommission(State state, State.User u, JSONObject row) {
        BigDecimal due = ReportsApi.num(row, "commission_due");
        if (due.signum() > 0) {
            state.ledger(u, row.optString("wallet_id"), "33", due, BigDecimal.ZERO, "txn_id", row.optString("txn_id"), "remark", "Commission on " + row.optString("txn_id"));
        }
    }

    /**
     * For tests and the bank's late answer: settles a pending DMT transfer or AEPS settlement (a ledger row with
     * txn_id and status "3"). Failure credits the debit back and marks it "2" (failed). Returns false when none is pending.
     */
    public static boolean settleTransfer(State state, String txnId, boolean success) throws Exception {
        synchronized (state) {
            for (JSONObject r : state.where("ledger", "txn_id", txnId)) {
                if (r.optString("status").equals("3")) {
                    r.put("status", success ? "1" : "2");
                    if (r.has("ref_no")) {
                        r.put("ref_no", success ? reference(txnId) : "");
                        r.put("message", success ? "Transfer successful" : "Transfer failed; amount refunded");
                    }
                    if (success) {
                        payCommission(state, state.user(r.optString("customer_id")), r);
                    } else {
                        state.ledger(state.user(r.optString("customer_id")), r.optString("wallet_id"), "26", new BigDecimal(r.optString("debit_amount")),
                                BigDecimal.ZERO, "refund_of", txnId, "remark", "Refund of " + txnId);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    static List<JSONObject> dmtRows(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : c.state.rowsOf("ledger", c.user)) {
            if (r.has("remitter_mobile")) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** DMT or AEPS history, newest first, filtered by the dates (yyyy-MM-dd, "" = open) and an exact transaction id. */
    static Object history(Call c, List<JSONObject> rows) {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.get(i);
            if (ReportsApi.inDates(c, r.optString("created_at")) && (c.str("transaction_id").isEmpty() || c.str("transaction_id").equals(r.optString("txn_id")))) {
                shown.add(r);
            }
        }
        return Call.list(shown, "amount", "status", "icon", "operator_name", "sender", "bank_name", "account_number", "txn_id", "created_at",
                "bene_name", "ifsc", "ref_no", "charges", "message");
    }
}
