/** Stands in for the server's support, bank account, dispute, commission, package, member and member fund transfer endpoints. */
package stubs.backend;

import static stubs.backend.BackendServer.OPEN;
import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OthersApi {
    static void register() {
        on(ApiUrls.supportDetailsUrl, OPEN, c -> Call.pick(c.state.settings, "customer_support", "sales_support", "whatsapp_support",
                "support_email", "sales_email", "address"));
        on(ApiUrls.BANK_LIST, SESSION, c -> Call.list(c.state.table("banks"), "id", "name"));
        on(ApiUrls.BANK_DETAILS, SESSION, c -> Call.list(c.state.table("company_banks"), "name", "account_number", "ac_holder_name", "ac_type", "branch", "ifsc"));
        on(ApiUrls.CUSTOMER_BANKS, SESSION, c -> Call.list(c.state.rowsOf("customer_banks", c.user), "id", "ac_holder_name", "bank_id", "name",
                "ac_type", "account_number", "ifsc", "branch", "mobile_number"));
        on(ApiUrls.ADD_BANK, SESSION, OthersApi::addBank);
        on(ApiUrls.DTH_CUSTOMER_CARE, SESSION, OthersApi::dthCare);
        on(ApiUrls.rewardsUrl, SESSION, OthersApi::rewards);
        on(ApiUrls.myCommissionUrl, SESSION, c -> packageRows(c.state, c.user.info.optString("package_id")));
        on(ApiUrls.DISPUTE_COMMENTS, SESSION, c -> Call.list(c.state.table("dispute_comments"), "id", "comment"));
        on(ApiUrls.DISPUTE_LIST, SESSION, OthersApi::disputes);
        on(ApiUrls.TRANSACTION_CHECK, SESSION, c -> Call.code(disputable(c) != null ? 1 : 2));
        on(ApiUrls.COMPLAINT_REGISTER, SESSION, OthersApi::complaint);
        on(ApiUrls.packagesUrl, SESSION, OthersApi::packages);
        on(ApiUrls.CREATE_PACKAGE, SESSION, OthersApi::createPackage);
        on(ApiUrls.PACKAGE_DETAILS, SESSION, OthersApi::packageDetails);
        on(ApiUrls.editPackage, SESSION, OthersApi::editPackage);
        on(ApiUrls.PACKAGE_LIST_URL, SESSION, c -> Call.list(typed(c.state.rowsOf("packages", c.user), c.str("type")), "package_id", "package_name"));
        on(ApiUrls.checkMobileUrl, SESSION, c -> Call.code(c.state.byMobile(c.str("mobile")) != null ? 1 : 2));
        on(ApiUrls.registrationSettingsUrl, SESSION, c -> Call.obj("dt_mobile_verification", c.state.settings.optString("dt_mobile_verification", "2"),
                "commission_type", c.user.info.optString("commission_type", "1"), "commission", c.user.info.optString("commission", "0"),
                "is_percent", c.user.info.optString("is_percent", "1")));
        on(ApiUrls.sendMobileOtpUrl, SESSION, CoreApi::mobileOtp);
        on(ApiUrls.editEmail, SESSION, c -> Call.code(c.state.byEmail(c.str("email")) != null ? 1 : 2));
        on(ApiUrls.emailOTP, SESSION, c -> Call.obj("dt_email_verification", c.state.settings.optString("dt_email_verification", "2")));
        on(ApiUrls.memberRegistrationCheck, SESSION, OthersApi::memberEmailOtp);
        on(ApiUrls.verifyEmailOtpUrl, SESSION, c -> validEmail(c.str("email")) ? CoreApi.issueOtp(c.state, c.str("email")) : Call.code(0));
        on(ApiUrls.registerMemberUrl, SESSION, OthersApi::registerMember);
        on(ApiUrls.GET_MEMBER_DETAILS, SESSION, OthersApi::memberDetails);
        on(ApiUrls.UPDATE_MEMBER, SESSION, OthersApi::updateMember);
        on(ApiUrls.customersForFundTransfer, SESSION, c -> members(c, State.MAIN));
        on(ApiUrls.customersForDMTWallet, SESSION, c -> members(c, State.DMT));
        on(ApiUrls.transferWalletBalance, SESSION, c -> transfer(c, State.MAIN));
        on(ApiUrls.transferDMTWalletBalance, SESSION, c -> transfer(c, State.DMT));
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Object addBank(Call c) throws Exception {
        JSONObject bank = c.state.find("banks", "id", c.str("bank_id"));
        if (bank == null || !c.str("ifsc").matches("[A-Z]{4}0[A-Z0-9]{6}") || !c.str("account_number").matches("[0-9]{9,18}")
                || c.str("ac_holder_name").isEmpty() || !c.str("ac_type").matches("[12]")) {
            return Call.code(2);
        }
        JSONObject row;
        if (c.p.has("id")) {
            row = c.state.find("customer_banks", "id", c.str("id"));
            if (row == null || !row.optString("customer_id").equals(c.user.id)) {
                return Call.code(2);
            }
        } else {
            row = c.state.add("customer_banks", "id", c.state.nextId(), "customer_id", c.user.id);
        }
        for (String key : new String[] {"bank_id", "ac_holder_name", "account_number", "ac_type", "ifsc", "branch", "mobile_number"}) {
            row.put(key, c.str(key));
        }
        row.put("name", bank.getString("name"));
        return Call.code(1);
    }

    static Object dthCare(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject care : c.state.table("dth_care")) {
            JSONObject op = c.state.find("operators", "operator_id", care.optString("operator_id"));
            if (op != null) {
                list.put(Call.obj("operator_id", op.optString("operator_id"), "operator_name", op.optString("operator_name"),
                        "care_number", care.optString("care_number"), "icon", op.optString("icon")));
            }
        }
        return list;
    }

    static Object rewards(Call c) {
        BigDecimal total = BigDecimal.ZERO;
        List<JSONObject> rows = c.state.rowsOf("cashbacks", c.user);
        for (JSONObject row : rows) {
            total = total.add(new BigDecimal(row.optString("cashback", "0")));
        }
        return Call.obj("cashbacks", Call.list(rows, "cashback"), "total", Call.obj("total_cashback", total));
    }

    /** A package's commission rows with their operator and service (the keys of the commission and package screens). */
    static JSONArray packageRows(State state, String packageId) {
        JSONArray list = new JSONArray();
        JSONObject owner = state.find("packages", "package_id", packageId);
        State.User ownerUser = owner == null ? null : state.user(owner.optString("customer_id"));
        for (JSONObject d : state.where("package_details", "package_id", packageId)) {
            JSONObject op = state.find("operators", "operator_id", d.optString("operator_id"));
            JSONObject service = op == null ? null : state.find("services", "service_id", op.optString("service_id"));
            if (service == null) {
                continue;
            }
            // The owner's own rate on the operator (from the owner's package), shown beside the package's rate.
            JSONObject self = null;
            if (ownerUser != null) {
                for (JSONObject o : state.where("package_details", "package_id", ownerUser.info.optString("package_id"))) {
                    self = o.optString("operator_id").equals(d.optString("operator_id")) ? o : self;
                }
            }
            list.put(Call.obj("details_id", d.optString("details_id"), "operator_id", op.optString("operator_id"), "package_id", packageId,
                    "operator_name", op.optString("operator_name"), "status", d.optString("status"),
                    "self_commission", self == null ? d.optString("commission_surcharge") : self.optString("commission_surcharge"),
                    "self_type", self == null ? d.optString("type") : self.optString("type"),
                    "self_flat_percent", self == null ? d.optString("is_flat_percent") : self.optString("is_flat_percent"),
                    "commission_surcharge", d.optString("commission_surcharge"), "service_id", service.optString("service_id"),
                    "service", service.optString("service"), "type", d.optString("type"), "is_flat_percent", d.optString("is_flat_percent"),
                    "icon", op.optString("icon"), "image", service.optString("image")));
        }
        return list;
    }

    static Object disputes(Call c) {
        String type = c.str("dispute_type").equals("2") ? "2" : "1";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : c.state.rowsOf("disputes", c.user)) {
            if (row.optString("dispute_type", "1").equals(type)) {
                rows.add(0, row);
            }
        }
        return Call.list(rows, "dispute_id", "txn_id", "comment", "status", "admin_remark", "dispute_date", "complaint_no");
    }

    /** The caller's ledger row whose id, recharge_id or txn_id is the transaction id, not under an open dispute; or null. */
    static JSONObject disputable(Call c) {
        String txn = c.str("txn_id");
        for (JSONObject d : c.state.rowsOf("disputes", c.user)) {
            if (d.optString("txn_id").equals(txn) && !d.optString("status").equals("3")) {
                return null;
            }
        }
        for (JSONObject row : c.state.rowsOf("ledger", c.user)) {
            boolean same = txn.equals(row.optString("id")) || txn.equals(row.optString("recharge_id")) || txn.equals(row.optString("txn_id"));
            if (same && !txn.isEmpty()) {
                return row;
            }
        }
        return null;
    }

    static Object complaint(Call c) {
        if (disputable(c) == null || c.str("complaint").isEmpty()) {
            return Call.fail("2", "Invalid transaction");
        }
        JSONObject preset = c.state.find("dispute_comments", "id", c.str("complaint"));
        String id = c.state.nextId();
        c.state.add("disputes", "dispute_id", id, "customer_id", c.user.id, "txn_id", c.str("txn_id"),
                "comment", preset == null ? c.str("complaint") : preset.optString("comment"), "status", "1", "admin_remark", "",
                "dispute_date", State.now(), "complaint_no", "CMP" + id, "dispute_type", c.str("dispute_type").equals("2") ? "2" : "1");
        return Call.ok("message", "Complaint registered", "complaint_no", "CMP" + id);
    }

    static List<JSONObject> typed(List<JSONObject> packages, String customerType) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : packages) {
            if (p.optString("customer_type").equals(customerType)) {
                list.add(p);
            }
        }
        return list;
    }

    static Object packages(Call c) {
        List<JSONObject> own = c.state.rowsOf("packages", c.user);
        return Call.obj("limit", Call.obj("package_limit", c.state.settings.optString("package_limit", "0"), "package_count", String.valueOf(own.size())),
                "packages", Call.list(own, "package_id", "package_name", "customer_type"));
    }

    /** A new package starts with the creator's own rates on every operator; an edit renames it. */
    static Object createPackage(Call c) throws Exception {
        String name = c.str("package_name").toUpperCase();
        if (name.isEmpty() || !c.str("customer_type").matches("[56]")) {
            return Call.code(2);
        }
        for (JSONObject p : c.state.rowsOf("packages", c.user)) {
            if (p.optString("package_name").equals(name) && !p.optString("package_id").equals(c.str("package_id"))) {
                return Call.code(3);
            }
        }
        if (c.p.has("package_id")) {
            JSONObject p = c.state.find("packages", "package_id", c.str("package_id"));
            if (p == null || !p.optString("customer_id").equals(c.user.id)) {
                return Call.code(2);
            }
            p.put("package_name", name);
            p.put("customer_type", c.str("customer_type"));
            return Call.code(1);
        }
        if (c.state.rowsOf("packages", c.user).size() >= c.state.settings.optInt("package_limit", 0)) {
            return Call.code(2);
        }
        String id = c.state.nextId();
        c.state.add("packages", "package_id", id, "package_name", name, "customer_type", c.str("customer_type"), "customer_id", c.user.id);
        for (JSONObject d : new ArrayList<>(c.state.where("package_details", "package_id", c.user.info.optString("package_id")))) {
            c.state.add("package_details", "details_id", c.state.nextId(), "package_id", id, "operator_id", d.optString("operator_id"),
                    "status", d.optString("status"), "commission_surcharge", d.optString("commission_surcharge"), "type", d.optString("type"),
                    "is_flat_percent", d.optString("is_flat_percent"));
        }
        return Call.code(1);
    }

    static Object packageDetails(Call c) {
        JSONObject p = c.state.find("packages", "package_id", c.str("package_id"));
        if (p == null || !p.optString("customer_id").equals(c.user.id)) {
            return new JSONArray();
        }
        return packageRows(c.state, p.optString("package_id"));
    }

    /** Takes the edited rows of the caller's own packages; any row of someone else's package fails the whole update. */
    static Object editPackage(Call c) throws Exception {
        JSONArray list = new JSONArray(c.str("package_list"));
        List<JSONObject[]> changes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject edit = list.getJSONObject(i);
            JSONObject row = c.state.find("package_details", "details_id", edit.optString("details_id"));
            JSONObject p = row == null ? null : c.state.find("packages", "package_id", row.optString("package_id"));
            if (p == null || !p.optString("customer_id").equals(c.user.id)) {
                return Call.code(2);
            }
            try {
                new BigDecimal(edit.optString("commission_surcharge"));
            } catch (NumberFormatException e) {
                return Call.code(2);
            }
            changes.add(new JSONObject[] {row, edit});
        }
        for (JSONObject[] change : changes) {
            for (String key : new String[] {"status", "commission_surcharge", "type", "is_flat_percent"}) {
                change[0].put(key, change[1].optString(key));
            }
        }
        return Call.code(1);
    }

    static Object memberEmailOtp(Call c) {
        String email = c.str("email");
        if (email.isEmpty()) {
            return Call.code(2);
        }
        if (!validEmail(email)) {
            return Call.code(1);
        }
        State.User user = c.state.byEmail(email);
        if (user != null) {
            return Call.code(user.status.equals("1") ? 0 : 3);
        }
        return CoreApi.issueOtp(c.state, email);
    }

    /** A member added by a distributor is active at once; its password and PIN are sent to its mobile number. */
    static Object registerMember(Call c) throws Exception {
        if (c.state.byMobile(c.str("mobile")) != null) {
            return Call.code(5);
        }
        if (!c.str("mobile").matches("[6-9][0-9]{9}") || !validEmail(c.str("email")) || c.state.byEmail(c.str("email")) != null
                || !c.str("upline_id").equals(c.user.id)) {
            return Call.code(2);
        }
        if (c.p.has("package_id")) {
            JSONObject p = c.state.find("packages", "package_id", c.str("package_id"));
            if (p == null || !p.optString("customer_id").equals(c.user.id)) {
                return Call.code(4);
            }
        } else {
            BigDecimal commission = c.amount("commission");
            BigDecimal own = new BigDecimal(c.user.info.optString("commission", "0"));
            if (commission == null || commission.signum() < 0 || commission.compareTo(own) > 0) {
                return Call.code(2);
            }
        }
        JSONObject row = CoreApi.registrationRow(c);
        row.put("password", CoreApi.digits(8));
        row.put("pin", CoreApi.digits(4));
        row.put("status", "1");
        if (!c.p.has("package_id")) {
            row.put("package_id", c.user.info.optString("package_id"));
        }
        State.User member = c.state.addUser(row, c.str("customer_type").equals("4") ? "DT" : "RT");
        CoreApi.send(c.state, member.mobile, "Your password is " + member.password + " and your PIN is " + member.pin);
        return Call.code(1);
    }

    /** The member, if it is in the caller's downline. */
    static State.User member(Call c, String id) {
        State.User m = c.state.user(id);
        return m != null && m.uplineId.equals(c.user.id) ? m : null;
    }

    static Object memberDetails(Call c) {
        State.User m = member(c, c.str("downline_customer"));
        if (m == null) {
            return Call.fail("2", "Not your member");
        }
        JSONObject p = c.state.find("packages", "package_id", m.info.optString("package_id"));
        JSONObject st = c.state.find("states", "id", m.info.optString("state"));
        JSONObject i = m.info;
        return Call.obj("customer_type", m.type, "package_id", i.optString("package_id"), "package_name", p == null ? "" : p.optString("package_name"),
                "business_name", i.optString("business_name"), "gst_number", i.optString("gst_number"), "first_name", m.firstName,
                "last_name", m.lastName, "date_of_birth", i.optString("date_of_birth"), "mobile", m.mobile, "email", m.email,
                "recharge_wallet_lock", i.optString("recharge_wallet_lock", "0"), "fund_request_lock", i.optString("fund_request_lock", "0"),
                "money_transfer_wallet_lock", i.optString("money_transfer_wallet_lock", "0"), "address", i.optString("address"),
                "pincode", i.optString("pincode"), "village", i.optString("village"), "district", i.optString("district"),
                "taluka", i.optString("taluka"), "state", i.optString("state"), "state_name", st == null ? "" : st.optString("name"),
                "kyc_status", i.optString("kyc_status", "0"), "aadhaar_file", i.optString("aadhar_file"), "pan_file", i.optString("pan_file"),
                "photo_file", i.optString("photo_file"), "aadhaar_back_file", i.optString("aadhaar_back_file"),
                "dmt_activated", i.optString("money_transfer_status", "0"), "aadhaar_number", i.optString("aadhaar_number"),
                "pan_number", i.optString("pan_number"));
    }

    static Object updateMember(Call c) throws Exception {
        State.User m = member(c, c.str("downline_customer"));
        if (m == null) {
            return Call.obj("status", "2", "error", new JSONArray());
        }
        return ProfileApi.update(c, m);
    }

    /** The caller's downline with the balance of the wallet the transfer moves. */
    static Object members(Call c, String walletId) throws Exception {
        JSONArray list = new JSONArray();
        for (State.User m : c.state.downline(c.user)) {
            JSONObject row = Call.obj("customer_id", m.id, "first_name", m.firstName, "last_name", m.lastName,
                    walletId.equals(State.DMT) ? "money_transfer_wallet_balance" : "wallet_balance", m.balance(walletId),
                    "customer_display_id", m.displayId, "business_name", m.info.optString("business_name"));
            for (String key : new String[] {"commission_type", "commission", "is_percent"}) {
                if (m.info.has(key)) {
                    row.put(key, m.info.optString(key));
                }
            }
            list.put(row);
        }
        return list;
    }

    /**
     * Credit (status "1": the caller pays, the member gets) or debit (status "0": taken back from the member).
     * Codes as the member list screen reads them: "3" done, "1" amount not possible, "2" failed.
     */
    static Object transfer(Call c, String walletId) {
        State.User m = member(c, c.str("downline_id"));
        BigDecimal amount = c.amount("amount");
        if (m == null || !c.str("transferer_id").equals(c.user.id) || !c.str("status").matches("[01]")) {
            return Call.code(2);
        }
        if (amount == null || amount.signum() <= 0) {
            return Call.code(1);
        }
        boolean credit = c.str("status").equals("1");
        State.User from = credit ? c.user : m;
        State.User to = credit ? m : c.user;
        String id = c.state.nextId();
        Object[] common = {"fund_transfer_id", id, "transfer_amount", State.money(amount), "transfer_status", "1", "transfer_date", State.now(),
                "remark", c.str("remark"), "is_advance", c.str("is_advance")};
        JSONObject out = c.state.ledger(from, walletId, "4", BigDecimal.ZERO, amount, concat(common, "downline_id", to.id, "member_name", to.name()));
        if (out == null) {
            return Call.code(1);
        }
        c.state.ledger(to, walletId, "4", amount, BigDecimal.ZERO, concat(common, "downline_id", from.id, "member_name", from.name()));
        return Call.code(3);
    }

    static Object[] concat(Object[] a, Object... b) {
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
