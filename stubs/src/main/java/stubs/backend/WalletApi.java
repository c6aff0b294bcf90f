/** Stands in for the server's wallet endpoints: fund requests, add money (UPI and gateway orders, unpaid until a test marks them paid) and payout. */
package stubs.backend;

import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WalletApi {
    /** Fund request statuses as FundRequestSummary reads them. */
    static final String PENDING = "1", APPROVED = "2", REJECTED = "3";
    /**
     * The request list's payment-mode codes (FundRequestSummary: 1 cash, 2 cheque, 3 TPT, 4 IMPS, 6 CRM, 7 UPI, 8 QR,
     * 11 offline, 12 NEFT) of the codes that FundRequest sends (its list order: 1 cash deposit, 2 AEPS deposit, 3 IMPS,
     * 4 NEFT, 5 cheque, 6 QR code, 7 TPIN, 8 UPI, 9 others, 10 app UPI, 11 internet banking).
     */
    static final String[] LIST_MODES = {"", "1", "6", "4", "12", "2", "8", "3", "7", "11", "7", "3"};

    static void register() {
        on(ApiUrls.addMoneyOptionsUrl, SESSION, c -> Call.pick(c.state.settings.getJSONObject("add_money_options")));
        on(ApiUrls.fundRequestBanksUrl, SESSION, WalletApi::companyBanks);
        on(ApiUrls.fundRequestLockUrl, SESSION, c -> Call.obj("fund_request_lock", c.state.settings.optString("fund_request_lock", "0")));
        on(ApiUrls.customerBanksUrl, SESSION, WalletApi::customerBanks);
        on(ApiUrls.fundRequestUrl, SESSION, c -> c.p.has("txn_status") ? upiFundRequest(c) : bankFundRequest(c));
        on(ApiUrls.FUND_REQUEST_LIST, SESSION, WalletApi::fundRequests);
        on(ApiUrls.upiAppsUrl, SESSION, c -> Call.list(c.state.table("upi_apps"), "id", "app_name", "app_logo", "app_package_name", "upi_id",
                "customer_bank_id", "ac_holder_name", "name"));
        on(ApiUrls.upiAccountUrl, SESSION, c -> Call.pick(c.state.settings.getJSONObject("upi_account"), "name", "ac_holder_name", "upi_id", "id"));
        on(ApiUrls.amountLimitsUrl, SESSION, WalletApi::limits);
        on(ApiUrls.paymentLimits, SESSION, WalletApi::limits);
        on(ApiUrls.AMOUNT_LIMITS, SESSION, WalletApi::limits);
        on(ApiUrls.transactionIdUrl, SESSION, c -> c.state.settings.getJSONObject("add_money_options").optString("upi_app_status").equals("1")
                ? order(c, null, "upi_intent", "7", "").optString("order_id") : Call.code(1));
        on(ApiUrls.hdfcAddMoney, SESSION, WalletApi::hdfcIntent);
        on(ApiUrls.hdfcValidateVpa, SESSION, c -> {
            JSONObject vpa = c.state.find("vpas", "vpa", c.str("upi").toLowerCase());
            return vpa == null ? Call.fail("2", "Invalid UPI ID") : Call.ok("name", vpa.optString("name"));
        });
        on(ApiUrls.hdfcCollectPay, SESSION, WalletApi::hdfcCollect);
        on(ApiUrls.TEZ_GATEWAY_ORDER, SESSION, c -> {
            Object error = outOfLimits(c, "7");
            return error != null ? error : Call.ok("url", "http://127.0.0.1:" + BackendServer.PORT + "/web/pay?order_id="
                    + order(c, c.amount("amount"), "tez", "-1", "").optString("order_id"));
        });
        on(ApiUrls.SAFEXPAY_ORDER, SESSION, WalletApi::safexpayOrder);
        on(ApiUrls.payoutSettingsUrl, SESSION, c -> Call.obj("min_amount", c.state.settings.optString("payout_min"), "max_amount", c.state.settings.optString("payout_max")));
        on(ApiUrls.payoutUrl, SESSION, WalletApi::payout);
    }

    /** The company's accounts a fund request can name (their IFSC is their id). */
    static Object companyBanks(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject b : c.state.table("company_banks")) {
            list.put(Call.obj("id", b.optString("id", b.optString("ifsc")), "name", b.optString("name")));
        }
        return list;
    }

    static JSONObject companyBank(State state, String id) {
        for (JSONObject b : state.table("company_banks")) {
            if (b.optString("id", b.optString("ifsc")).equals(id)) {
                return b;
            }
        }
        return null;
    }

    static JSONObject customerBank(Call c, String id) {
        for (JSONObject b : c.state.rowsOf("customer_banks", c.user)) {
            if (b.optString("id").equals(id)) {
                return b;
            }
        }
        return null;
    }

    static Object customerBanks(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject b : c.state.rowsOf("customer_banks", c.user)) {
            list.put(Call.obj("bank_id", b.optString("id"), "name", b.optString("name") + " - " + b.optString("account_number")));
        }
        return list;
    }

    /** A bank-transfer request: "1" recorded (pending), "2" a reference that is not 6-22 letters or digits, "3" a reference used before, "0" other bad input. */
    static Object bankFundRequest(Call c) {
        JSONObject from = customerBank(c, c.str("from_bank"));
        JSONObject to = companyBank(c.state, c.str("to_bank"));
        BigDecimal amount = c.amount("amount");
        if (from == null || to == null || amount == null || amount.compareTo(new BigDecimal(c.state.settings.optString("fund_request_lock", "0"))) < 0
                || amount.signum() <= 0 || !c.str("payment_mode").matches("[1-9]|1[01]")) {
            return Call.code(0);
        }
        if (!c.str("utr_number").matches("[A-Za-z0-9]{6,22}")) {
            return Call.code(2);
        }
        if (c.state.find("fund_requests", "utr_number", c.str("utr_number")) != null) {
            return Call.code(3);
        }
        request(c, amount, from.optString("name"), to.optString("name"), LIST_MODES[Integer.parseInt(c.str("payment_mode"))], c.str("utr_number"),
                c.str("payment_date"), "");
        return Call.code(1);
    }

    static JSONObject request(Call c, BigDecimal amount, String fromBank, String toBank, String mode, String utr, String paymentDate, String orderId) {
        String id = c.state.nextId();
        return c.state.add("fund_requests", "id", id, "customer_id", c.user.id, "utr_number", utr, "amount", amount, "from_bank", fromBank,
                "to_bank", toBank, "status", PENDING, "request_date", State.now(), "payment_mode", mode, "process_date", "", "remark", c.str("remark"),
                "payment_date", paymentDate.isEmpty() ? BankingApi.today() : paymentDate, "wallet_id", c.str("fund_request_type").equals("2") ? State.DMT : State.MAIN,
                "order_id", orderId);
    }

    /**
     * The app's report of a UPI intent payment (txn_status 1 success, 2 submitted, 3 failed). What counts is the order's
     * own state: a paid order credits the wallet at once and answers "1"; an unpaid one leaves the request pending
     * ("1" for a submitted payment, "2" otherwise) or rejected when the app reports a failure.
     */
    static Object upiFundRequest(Call c) throws Exception {
        String remark = c.str("remark");
        JSONObject order = c.state.find("payment_orders", "order_id", remark.substring(remark.lastIndexOf('.') + 1));
        BigDecimal amount = c.amount("amount");
        if (order == null || !order.optString("customer_id").equals(c.user.id) || amount == null || amount.signum() <= 0 || !order.optString("amount").isEmpty()) {
            return Call.code(2);
        }
        order.put("amount", State.money(amount));
        order.put("wallet_id", c.str("fund_request_type").equals("2") ? State.DMT : State.MAIN);
        JSONObject to = companyBank(c.state, c.str("to_bank"));
        String toName = to != null ? to.optString("name") : c.state.settings.getJSONObject("upi_account").optString("name");
        JSONObject r = request(c, amount, "", toName, "7", c.str("utr_number"), "", order.optString("order_id"));
        if (settle(c.state, order)) {
            return Call.code(1);
        }
        if (c.str("txn_status").equals("3")) {
            r.put("status", REJECTED);
            r.put("process_date", State.now());
        }
        return Call.code(c.str("txn_status").equals("2") ? 1 : 2);
    }

    static Object fundRequests(Call c) {
        List<JSONObject> shown = new ArrayList<>();
        List<JSONObject> rows = c.state.rowsOf("fund_requests", c.user);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject r = rows.get(i);
            if (ReportsApi.inDates(c, r.optString("request_date")) && (c.str("txn_id").isEmpty() || c.str("txn_id").equals(r.optString("id"))
                    || c.str("txn_id").equals(r.optString("utr_number")))) {
                shown.add(r);
            }
        }
        return Call.list(shown, "utr_number", "amount", "from_bank", "to_bank", "status", "request_date", "payment_mode", "process_date", "remark", "payment_date");
    }

    static Object limits(Call c) {
        JSONObject l = c.state.find("payment_limits", "payment_mode", c.str("payment_mode"));
        return l == null ? Call.fail("2", "This payment mode is not available") : Call.ok("data", Call.pick(l, "min_amount", "max_amount"));
    }

    /** null when the amount is within the payment mode's limits, else the failure reply. */
    static Object outOfLimits(Call c, String paymentMode) {
        JSONObject l = c.state.find("payment_limits", "payment_mode", paymentMode);
        BigDecimal amount = c.amount("amount");
        if (l == null) {
            return Call.fail("2", "This payment mode is not available");
        }
        if (amount == null || amount.compareTo(new BigDecimal(l.optString("min_amount"))) < 0 || amount.compareTo(new BigDecimal(l.optString("max_amount"))) > 0) {
            return Call.fail("2", "Amount must be between " + l.optString("min_amount") + " and " + l.optString("max_amount"));
        }
        return null;
    }

    /** A payment order, unpaid ("0") until markPaid; amount null for a UPI intent (the amount comes with the app's report). */
    static JSONObject order(Call c, BigDecimal amount, String gateway, String paymentMode, String vpa) {
        return c.state.add("payment_orders", "order_id", "ORD" + c.state.nextId(), "customer_id", c.user.id, "amount", amount == null ? "" : State.money(amount),
                "gateway", gateway, "payment_mode", paymentMode, "vpa", vpa, "status", "0", "credited", "0", "wallet_id", State.MAIN, "created_at", State.now());
    }

    static Object hdfcIntent(Call c) {
        Object error = outOfLimits(c, "3");
        if (error != null) {
            return error;
        }
        JSONObject o = order(c, c.amount("amount"), "hdfc_intent", "8", "");
        JSONObject upi = c.state.settings.optJSONObject("upi_account");
        return Call.ok("string", "upi://pay?pa=" + upi.optString("upi_id") + "&pn=" + upi.optString("ac_holder_name").replace(" ", "%20")
                + "&tr=" + o.optString("order_id") + "&am=" + o.optString("amount") + "&cu=INR");
    }

    /** A collect request to the payer's UPI id; the reply names the app of its handle. */
    static Object hdfcCollect(Call c) {
        String vpa = c.str("upi").toLowerCase();
        JSONObject app = c.state.find("upi_handles", "handle", vpa.substring(vpa.indexOf('@') + 1));
        Object error = outOfLimits(c, "5");
        if (error != null) {
            return error;
        }
        if (c.state.find("vpas", "vpa", vpa) == null || app == null) {
            return Call.fail("2", "Invalid UPI ID");
        }
        order(c, c.amount("amount"), "hdfc_collect", "10", vpa);
        return Call.ok("message", "Collect request sent", "app", Call.pick(app, "app", "img", "package"));
    }

    static Object safexpayOrder(Call c) {
        Object error = outOfLimits(c, "7");
        if (error != null) {
            return error;
        }
        JSONObject s = c.state.settings.optJSONObject("safexpay");
        JSONObject o = order(c, c.amount("amount"), "safexpay", "-1", "");
        return Call.obj("merchant_id", s.optString("merchant_id"), "ag_id", s.optString("ag_id"), "merchant_key", s.optString("merchant_key"),
                "txn_type", s.optString("txn_type"), "enviornment", s.optString("enviornment"), "order_id", o.optString("order_id"),
                "success_url", "http://127.0.0.1:" + BackendServer.PORT + "/web/pay?order_id=" + o.optString("order_id"));
    }

    /**
     * Credits a paid order's amount to its wallet once (ledger type "3") and approves its fund request (creating one for a
     * gateway order). Returns whether the order is paid and credited.
     */
    static boolean settle(State state, JSONObject order) throws Exception {
        if (!order.optString("status").equals("1") || order.optString("amount").isEmpty()) {
            return false;
        }
        if (order.optString("credited").equals("1")) {
            return true;
        }
        State.User u = state.user(order.optString("customer_id"));
        JSONObject r = state.find("fund_requests", "order_id", order.optString("order_id"));
        if (r == null) {
            r = state.add("fund_requests", "id", state.nextId(), "customer_id", u.id, "utr_number", order.optString("order_id"), "amount", order.optString("amount"),
                    "from_bank", order.optString("vpa"), "to_bank", order.optString("gateway"), "status", PENDING, "request_date", order.optString("created_at"),
                    "payment_mode", order.optString("payment_mode"), "process_date", "", "remark", "Add money", "payment_date", BankingApi.today(),
                    "wallet_id", order.optString("wallet_id"), "order_id", order.optString("order_id"));
        }
        approve(state, r);
        order.put("credited", "1");
        return true;
    }

    static void approve(State state, JSONObject r) throws Exception {
        r.put("status", APPROVED);
        r.put("process_date", State.now());
        BigDecimal amount = new BigDecimal(r.optString("amount"));
        state.ledger(state.user(r.optString("customer_id")), r.optString("wallet_id"), "3", amount, BigDecimal.ZERO, "fund_request_id", r.optString("id"),
                "request_date", r.optString("request_date"), "request_amount", amount, "utr_number", r.optString("utr_number"), "request_status", APPROVED,
                "remark", "Fund request " + r.optString("id"));
    }

    /** For tests (the payment provider's answer): marks an order paid and credits it when its amount is known. Returns false for an unknown order. */
    public static boolean markPaid(State state, String orderId) throws Exception {
        synchronized (state) {
            JSONObject order = state.find("payment_orders", "order_id", orderId);
            if (order == null) {
                return false;
            }
            order.put("status", "1");
            settle(state, order);
            return true;
        }
    }

    /** For tests (the admin's decision): approves (crediting the wallet) or rejects a pending fund request. Returns false when it is not pending. */
    public static boolean decideFundRequest(State state, String requestId, boolean approve) throws Exception {
        synchronized (state) {
            JSONObject r = state.find("fund_requests", "id", requestId);
            if (r == null || !r.optString("status").equals(PENDING)) {
                return false;
            }
            if (approve) {
                approve(state, r);
            } else {
                r.put("status", REJECTED);
                r.put("process_date", State.now());
            }
            return true;
        }
    }

    /** Main wallet to one of the user's bank accounts, within the payout limits, plus the payout charge. */
    static Object payout(Call c) {
        JSONObject bank = customerBank(c, c.str("bank_id"));
        BigDecimal amount = c.amount("amount");
        BigDecimal charge = new BigDecimal(c.state.settings.optString("payout_charge", "0"));
        if (bank == null) {
            return Call.fail("2", "Select one of your bank accounts");
        }
        if (amount == null || amount.compareTo(new BigDecimal(c.state.settings.optString("payout_min"))) < 0
                || amount.compareTo(new BigDecimal(c.state.settings.optString("payout_max"))) > 0) {
            return Call.fail("2", "Amount must be between " + c.state.settings.optString("payout_min") + " and " + c.state.settings.optString("payout_max"));
        }
        if (c.user.balance(State.MAIN).compareTo(amount.add(charge)) < 0) {
            return Call.fail("2", "Insufficient wallet balance");
        }
        String id = c.state.nextId();
        c.state.ledger(c.user, State.MAIN, "35", BigDecimal.ZERO, amount, "txn_id", id, "bank_reference", BankingApi.reference(id),
                "remark", "Payout to " + bank.optString("name") + " " + bank.optString("account_number"));
        if (charge.signum() > 0) {
            c.state.ledger(c.user, State.MAIN, "27", BigDecimal.ZERO, charge, "txn_id", id, "remark", "Payout charge");
        }
        return Call.ok("message", "Payout of " + State.money(amount) + " sent to " + bank.optString("name"));
    }
}
