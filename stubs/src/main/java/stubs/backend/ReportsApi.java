/** Stands in for the server's report endpoints: recharge history, ledger, wallet summaries, earnings, sales, settlements and members. */
package stubs.backend;

import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportsApi {
    /** The keys of TransactionReport's ledger rows (icon is the row's operator_image). */
    static final String[] LEDGER_KEYS = {"wallet_id", "credit_amount", "debit_amount", "wallet_balance", "transaction_type", "fund_request_id",
            "fund_transfer_id", "recharge_id", "commission", "surcharge", "operator_id", "number", "recharge_amount", "recharge_date", "operator_name",
            "recharge_status", "api_message", "operator_reference", "request_date", "request_amount", "utr_number", "request_status", "transfer_date",
            "transfer_amount", "transfer_status", "downline_id", "member_name", "icon", "created_at"};

    static void register() {
        on(ApiUrls.TRANSACTION_HISTORY, SESSION, c -> c.p.has("id") ? recharges(c, c.user) : BankingApi.history(c, c.state.rowsOf("aeps_txns", c.user)));
        on(ApiUrls.MEMBER_TRANSACTION_DETAILS, SESSION, c -> member(c) == null ? new JSONArray() : recharges(c, member(c)));
        on(ApiUrls.supportUrl, SESSION, c -> Call.obj("customer_support", c.state.settings.optString("customer_support")));
        on(ApiUrls.transactionHistoryUrl, SESSION, ReportsApi::ledger);
        on(ApiUrls.walletSummaryUrl, SESSION, c -> walletSummary(c, State.MAIN));
        on(ApiUrls.dmtWalletSummaryUrl, SESSION, c -> walletSummary(c, State.DMT));
        on(ApiUrls.MY_EARNING, SESSION, c -> earnings(c, c.user, true));
        on(ApiUrls.MEMBER_PROFIT_REPORT, SESSION, c -> member(c) == null ? new JSONArray() : earnings(c, member(c), false));
        on(ApiUrls.COMMISSION_REPORT, SESSION, ReportsApi::commissionReport);
        on(ApiUrls.TODAYS_SALES_REPORT, SESSION, ReportsApi::salesReport);
        on(ApiUrls.RECHARGE_REPORT, SESSION, ReportsApi::rechargeReport);
        on(ApiUrls.SETTLEMENT_REPORT, SESSION, ReportsApi::settlementReport);
        on(ApiUrls.MEMBER_LIST, SESSION, ReportsApi::members);
        on(ApiUrls.MEMBER_TRANSACTION_HISTORY, SESSION, ReportsApi::members);
        on(ApiUrls.MEMBER_CREDIT_DEBIT, SESSION, ReportsApi::memberCreditDebit);
        on(ApiUrls.MEMBER_REPORT, SESSION, ReportsApi::memberReport);
    }

    /** Whether a row's time (yyyy-MM-dd ...) lies in the request's from_date..to_date (yyyy-MM-dd; "" leaves that end open). */
    static boolean inDates(Call c, String time) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (c.str("from_date").isEmpty() || day.compareTo(c.str("from_date")) >= 0) && (c.str("to_date").isEmpty() || day.compareTo(c.str("to_date")) <= 0);
    }

    static BigDecimal num(JSONObject row, String key) {
        try {
            return new BigDecimal(row.optString(key, "0"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The member named by "id": the caller or one of its downline; null for anyone else. */
    static State.User member(Call c) {
        State.User m = c.state.user(c.str("id"));
        return m != null && (m == c.user || m.uplineId.equals(c.user.id)) ? m : null;
    }

    /** The user's ledger rows of one wallet, newest first, within the request's dates. */
    static List<JSONObject> walletRows(Call c, State.User u, String walletId) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all = c.state.rowsOf("ledger", u);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).optString("wallet_id").equals(walletId) && inDates(c, all.get(i).optString("created_at"))) {
                rows.add(all.get(i));
            }
        }
        return rows;
    }

    /** The user's recharges, newest first: one recharge_id, or those whose number contains the search, within the dates. */
    static Object recharges(Call c, State.User u) {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, u, State.MAIN)) {
            if (r.optString("transaction_type").equals("1") && (c.str("recharge_id").isEmpty() || c.str("recharge_id").equals(r.optString("recharge_id")))
                    && r.optString("number").contains(c.str("number"))) {
                list.put(Call.obj("operator_id", r.optString("operator_id"), "operator_name", r.optString("operator_name"), "number", r.optString("number"),
                        "status", r.optString("recharge_status"), "recharge_amount", r.optString("recharge_amount"), "txn_id", r.optString("txn_id"),
                        "recharge_date", r.optString("recharge_date"), "operator_reference", r.optString("operator_reference"),
                        "circle_id", r.optString("circle_id"), "circle_name", r.optString("circle_name"), "service", r.optString("service"),
                        "api_message", r.optString("api_message"), "icon", r.optString("operator_image"), "customer_name", r.optString("customer_name")));
            }
        }
        return list;
    }

    /** The main wallet's ledger: every key TransactionReport reads ("" when the row has none). */
    static Object ledger(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, c.user, State.MAIN)) {
            if ((c.str("recharge_id").isEmpty() || c.str("recharge_id").equals(r.optString("recharge_id"))) && r.optString("number").contains(c.str("number"))) {
                JSONObject row = new JSONObject();
                for (String key : LEDGER_KEYS) {
                    row.put(key, r.optString(key.equals("icon") ? "operator_image" : key, ""));
                }
                list.put(row);
            }
        }
        return list;
    }

    static Object walletSummary(Call c, String walletId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, c.user, walletId)) {
            JSONObject row = Call.pick(r, "created_at", "credit_amount", "debit_amount", "wallet_balance", "transaction_type", "number");
            row.put("remark", r.optString("remark", ""));
            list.put(row);
        }
        return list;
    }

    /** Commissions earned on the user's successful recharges (credit_amount = the commission). */
    static Object earnings(Call c, State.User u, boolean withCustomer) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, u, State.MAIN)) {
            if (r.optString("transaction_type").equals("1") && r.optString("recharge_status").equals(RechargeApi.SUCCESS)
                    && num(r, "commission").signum() > 0 && r.optString("number").contains(c.str("number"))) {
                JSONObject row = Call.obj("number", r.optString("number"), "recharge_amount", r.optString("recharge_amount"),
                        "operator_id", r.optString("operator_id"), "operator_name", r.optString("operator_name"), "service", r.optString("service"),
                        "credit_amount", r.optString("commission"), "debit_amount", r.optString("debit_amount"), "wallet_balance", r.optString("wallet_balance"),
                        "transaction_type", r.optString("transaction_type"), "txn_id", r.optString("txn_id"), "remark", r.optString("remark"),
                        "recharge_date", r.optString("recharge_date"), "name", u.name(), "icon", r.optString("operator_image"));
                if (withCustomer) {
                    row.put("customer_id", u.id);
                }
                list.put(row);
            }
        }
        return list;
    }

    /** Successful recharges in the dates, grouped by operator. */
    static Object commissionReport(Call c) {
        Map<String, BigDecimal[]> byOperator = new LinkedHashMap<>();
        for (JSONObject r : walletRows(c, c.user, State.MAIN)) {
            if (r.optString("transaction_type").equals("1") && r.optString("recharge_status").equals(RechargeApi.SUCCESS)) {
                BigDecimal[] t = byOperator.computeIfAbsent(r.optString("operator_name"), k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                t[0] = t[0].add(BigDecimal.ONE);
                t[1] = t[1].add(num(r, "commission"));
                t[2] = t[2].add(num(r, "commission"));
                t[3] = t[3].add(num(r, "debit_amount")).add(num(r, "surcharge"));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> e : byOperator.entrySet()) {
            BigDecimal[] t = e.getValue();
            list.put(Call.obj("name", e.getKey(), "recharge_count", t[0].toPlainString(), "commission", t[1], "total_credit", t[2], "total_debit", t[3]));
        }
        return list;
    }

    /** The member's main wallet over the dates (today when none given); "1" while the day report is switched off. */
    static Object salesReport(Call c) throws Exception {
        State.User u = c.state.user(c.str("downline_id"));
        if (!c.state.settings.optString("sales_report_status", "1").equals("1")) {
            return Call.code(1);
        }
        if (u == null || (u != c.user && !u.uplineId.equals(c.user.id))) {
            return Call.fail("2", "Member not found");
        }
        if (c.str("from_date").isEmpty() && c.str("to_date").isEmpty()) {
            c.p.put("from_date", BankingApi.today());
            c.p.put("to_date", BankingApi.today());
        }
        List<JSONObject> rows = walletRows(c, u, State.MAIN);
        // Slots: recharge, added balance, transferred out, refunds, commission, surcharge.
        BigDecimal[] t = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject r : rows) {
            String type = r.optString("transaction_type");
            BigDecimal credit = num(r, "credit_amount"), debit = num(r, "debit_amount");
            int slot = type.equals("1") ? 0 : type.matches("3|18|28") || (type.equals("4") && credit.signum() > 0) ? 1 : type.equals("4") ? 2
                    : type.matches("7|26") ? 3 : type.matches("2|33") ? 4 : type.matches("6|34") ? 5 : -1;
            if (slot >= 0) {
                t[slot] = t[slot].add(credit.add(debit));
            }
        }
        BigDecimal closing = rows.isEmpty() ? balanceBefore(c, u) : num(rows.get(0), "wallet_balance");
        BigDecimal opening = rows.isEmpty() ? closing : num(rows.get(rows.size() - 1), "opening_balance");
        return Call.obj("opening_balance", opening, "closing_balance", closing, "total_recharge", t[0], "add_balance", t[1], "transfer_amt", t[2],
                "refund_amt", t[3], "commission", t[4], "surcharge", t[5]);
    }

    /** The main wallet's balance at the end of to_date (the current balance when no row follows it). */
    static BigDecimal balanceBefore(Call c, State.User u) {
        BigDecimal balance = u.balance(State.MAIN);
        for (JSONObject r : c.state.rowsOf("ledger", u)) {
            if (r.optString("wallet_id").equals(State.MAIN) && !c.str("to_date").isEmpty() && r.optString("created_at").substring(0, 10).compareTo(c.str("to_date")) > 0) {
                return num(r, "opening_balance");
            }
        }
        return balance;
    }

    /** Recharge totals (successful and pending) of today, yesterday, this month and last month, and this month's commission. */
    static Object rechargeReport(Call c) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        String lastMonth = day.format(cal.getTime()).substring(0, 7);
        String[] prefixes = {today.substring(0, 7), today, yesterday, lastMonth};
        BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        int[] counts = new int[4];
        BigDecimal commission = BigDecimal.ZERO;
        for (JSONObject r : RechargeApi.recharges(c.state, c.user)) {
            if (!r.optString("recharge_status").matches("[13]")) {
                continue;
            }
            for (int i = 0; i < 4; i++) {
                if (r.optString("recharge_date").startsWith(prefixes[i])) {
                    amounts[i] = amounts[i].add(num(r, "recharge_amount"));
                    counts[i]++;
                }
            }
            if (r.optString("recharge_date").startsWith(prefixes[0]) && r.optString("recharge_status").equals(RechargeApi.SUCCESS)) {
                commission = commission.add(num(r, "commission"));
            }
        }
        String[] names = {"current_month_recharge", "todays_recharge", "yesterdays_recharge", "last_month_recharge"};
        JSONObject report = Call.obj("commission", commission);
        for (int i = 0; i < 4; i++) {
            try {
                report.put(names[i], Call.obj("amount", amounts[i], "r_count", String.valueOf(counts[i])));
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return report;
    }

    /** The AEPS wallet's movements in the dates: type "1" credit, "2" debit. */
    static Object settlementReport(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, c.user, State.AEPS)) {
            boolean credit = num(r, "credit_amount").signum() > 0;
            list.put(Call.obj("date", r.optString("created_at").substring(0, 10), "amount", credit ? r.optString("credit_amount") : r.optString("debit_amount"),
                    "type", credit ? "1" : "2", "txn_id", r.optString("txn_id", r.optString("id"))));
        }
        return list;
    }

    static Object members(Call c) {
        JSONArray list = new JSONArray();
        for (State.User m : c.state.downline(c.user)) {
            list.put(Call.obj("customer_id", m.id, "first_name", m.firstName, "last_name", m.lastName, "wallet_balance", m.balance(State.MAIN),
                    "customer_display_id", m.displayId));
        }
        return list;
    }

    /** The caller's fund transfers to and from members (ledger type "4"), optionally of one member. */
    static Object memberCreditDebit(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject r : walletRows(c, c.user, State.MAIN)) {
            State.User m = c.state.user(r.optString("downline_id"));
            if (r.optString("transaction_type").equals("4") && m != null && (c.str("downline_id").isEmpty() || c.str("downline_id").equals(m.id))) {
                list.put(Call.obj("transfer_date", r.optString("transfer_date", r.optString("created_at")), "amount", r.optString("transfer_amount"),
                        "status", r.optString("transfer_status"), "narration", r.optString("remark"), "downline_customer", m.name(),
                        "customer_display_id", m.displayId));
            }
        }
        return list;
    }

    /** The caller's downline in a state, district and pincode ("" = any). */
    static Object memberReport(Call c) {
        JSONArray list = new JSONArray();
        for (State.User m : c.state.downline(c.user)) {
            if ((c.str("state").isEmpty() || c.str("state").equals(m.info.optString("state")))
                    && (c.str("district").isEmpty() || c.str("district").equalsIgnoreCase(m.info.optString("district")))
                    && (c.str("pincode").isEmpty() || c.str("pincode").equals(m.info.optString("pincode")))) {
                list.put(Call.obj("first_name", m.firstName, "last_name", m.lastName, "mobile", m.mobile, "wallet_balance", m.balance(State.MAIN)));
            }
        }
        return list;
    }
}
