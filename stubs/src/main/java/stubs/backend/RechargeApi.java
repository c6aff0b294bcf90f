/** Stands in for the server's recharge and bill-payment endpoints: operators, circles, plans, promocodes, bills, recharges. */
package stubs.backend;

import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RechargeApi {
    /** Recharge statuses as the screens read them: 1 success, 2 failed, 3 pending, 4 refunded. */
    public static final String SUCCESS = "1", FAILED = "2", PENDING = "3", REFUNDED = "4";

    static void register() {
        on(ApiUrls.operatorsUrl, SESSION, RechargeApi::operators);
        on(ApiUrls.OPERATORS_URL, SESSION, RechargeApi::operators);
        on(ApiUrls.OPERATORS, SESSION, RechargeApi::operators);
        on(ApiUrls.circleListUrl, SESSION, c -> Call.list(c.state.table("circles"), "id", "name"));
        on(ApiUrls.formOptionsUrl, SESSION, c -> Call.list(c.state.table("circles"), "id", "name"));
        on(ApiUrls.NUMBER_LOOKUP, SESSION, RechargeApi::numberLookup);
        on(ApiUrls.OPERATOR_DETAILS_URL, SESSION, RechargeApi::operatorDetails);
        on(ApiUrls.mobilePlansUrl, SESSION, RechargeApi::plans);
        on(ApiUrls.plansUrl, SESSION, RechargeApi::offers);
        on(ApiUrls.PROMOCODES, SESSION, RechargeApi::promocodes);
        on(ApiUrls.promocodeUrl, SESSION, c -> Call.code(cashback(c.state, c.user, c.str("promocode_id"), c.str("operator_id"), c.amount("amount")) != null ? 1 : 2));
        on(ApiUrls.BILLING_UNITS, SESSION, c -> Call.list(c.state.table("billing_units"), "bu", "name"));
        on(ApiUrls.BILL_FETCH_URL, SESSION, RechargeApi::billFetch);
        on(ApiUrls.rechargeUrl, SESSION, RechargeApi::rechargeUrl);
        on(ApiUrls.SERVICE_REQUEST, SESSION, c -> recharge(c, c.str("number").isEmpty() ? firstField(c) : c.str("number")));
        on(ApiUrls.customerInfoUrl, SESSION, RechargeApi::dthCustomer);
    }

    /** "1" when the service is off or has no operators; else the service's operators. */
    static Object operators(Call c) {
        String serviceId = c.str("service_id");
        JSONObject service = c.state.find("services", "service_id", serviceId);
        List<JSONObject> rows = c.state.where("operators", "service_id", serviceId);
        if (service == null || !service.optString("status").equals("1") || rows.isEmpty()) {
            return Call.code(1);
        }
        return Call.list(rows, "operator_id", "operator_name", "icon");
    }

    /** The operator and circle of a number's series; "0" for a known consumer number without a series; "1" for neither. */
    static Object numberLookup(Call c) {
        String number = c.str("number");
        for (JSONObject s : c.state.table("number_series")) {
            JSONObject op = c.state.find("operators", "operator_id", s.optString("operator_id"));
            JSONObject circle = c.state.find("circles", "id", s.optString("circle_id"));
            if (op != null && circle != null && op.optString("service_id").equals(c.str("service_type")) && number.startsWith(s.optString("prefix"))) {
                return Call.obj("operator_id", op.optString("operator_id"), "operator_name", op.optString("operator_name"),
                        "circle_id", circle.optString("id"), "circle_name", circle.optString("name"));
            }
        }
        boolean known = c.state.find("bills", "number", number) != null || c.state.find("dth_customers", "customer_id", number) != null;
        return Call.code(known ? 0 : 1);
    }

    /** The operator with its form: parameters and services go out as JSON text, as the screen parses them. */
    static Object operatorDetails(Call c) {
        JSONObject op = c.state.find("operators", "operator_id", c.str("operator_id"));
        JSONObject info = c.state.find("operator_info", "operator_id", c.str("operator_id"));
        if (op == null || info == null) {
            return Call.code(1);
        }
        return Call.obj("operator_id", op.optString("operator_id"), "operator_name", op.optString("operator_name"),
                "operator_code", info.optString("operator_code"), "service_id", op.optString("service_id"), "icon", op.optString("icon"),
                "has_plan", info.optString("has_plan", "0"), "has_roffer", info.optString("has_roffer", "0"), "has_promo", info.optString("has_promo", "0"),
                "has_bill", info.optString("has_bill", "0"), "status", info.optString("status", "1"), "amount_editable", info.optString("amount_editable", "1"),
                "parameters", String.valueOf(info.optJSONArray("parameters")), "services", String.valueOf(info.optJSONObject("services")));
    }

    /** The operator's plans in the circle, one list per category. */
    static Object plans(Call c) throws Exception {
        JSONObject records = new JSONObject();
        for (JSONObject p : c.state.where("plans", "operator_id", c.str("operator"))) {
            if (p.optString("circle_id").equals(c.str("circle"))) {
                JSONArray cat = records.optJSONArray(p.optString("category"));
                if (cat == null) {
                    cat = new JSONArray();
                    records.put(p.optString("category"), cat);
                }
                cat.put(Call.pick(p, "rs", "desc", "validity"));
            }
        }
        return records.length() == 0 ? Call.fail("2", "No plans found") : Call.ok("records", records);
    }

    /** Offers for a number: the operator's offers for every number and those for this number only. */
    static Object offers(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : c.state.where("roffers", "operator_id", c.str("operator"))) {
            if (o.optString("number").isEmpty() || o.optString("number").equals(c.str("number"))) {
                rows.add(o);
            }
        }
        return Call.obj("records", Call.list(rows, "rs", "desc"));
    }

    static Object promocodes(Call c) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject p : c.state.table("promocodes")) {
            JSONObject row = Call.pick(p, "promocode_id", "promocode", "description", "min_amount", "is_for_first_recharge", "number_of_times",
                    "cashback", "cashback_type");
            JSONArray ops = new JSONArray();
            for (String id : p.optString("operator_ids").split(",")) {
                JSONObject op = c.state.find("operators", "operator_id", id.trim());
                if (op != null) {
                    ops.put(Call.pick(op, "operator_id", "operator_name", "icon"));
                }
            }
            row.put("operators", ops);
            list.put(row);
        }
        return list;
    }

    /**
     * The cashback a promocode gives on this recharge, or null when it does not apply: the operator must be one of the
     * promocode's, the amount at least its minimum, a first-recharge code needs a user without a successful recharge,
     * and number_of_times ("0": no limit) caps its uses by the user on that operator.
     */
    static BigDecimal cashback(State state, State.User u, String promocodeId, String operatorId, BigDecimal amount) {
        JSONObject p = state.find("promocodes", "promocode_id", promocodeId);
        if (p == null || amount == null || promocodeId.isEmpty()
                || !Arrays.asList(p.optString("operator_ids").split(",")).contains(operatorId)
                || amount.compareTo(new BigDecimal(p.optString("min_amount", "0"))) < 0) {
            return null;
        }
        int uses = 0;
        boolean recharged = false;
        for (JSONObject r : recharges(state, u)) {
            recharged |= r.optString("recharge_status").equals(SUCCESS);
            if (r.optString("promocode_id").equals(promocodeId) && r.optString("operator_id").equals(operatorId)
                    && !r.optString("recharge_status").equals(FAILED) && !r.optString("recharge_status").equals(REFUNDED)) {
                uses++;
            }
        }
        int times = Integer.parseInt(p.optString("number_of_times", "0"));
        if ((p.optString("is_for_first_recharge").equals("1") && recharged) || (times > 0 && uses >= times)) {
            return null;
        }
        BigDecimal value = new BigDecimal(p.optString("cashback", "0"));
        return p.optString("cashback_type").equals("1") ? value : value.multiply(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /** The user's recharge rows in the ledger (type "1"), oldest first. */
    static List<JSONObject> recharges(State state, State.User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : state.rowsOf("ledger", u)) {
            if (r.optString("transaction_type").equals("1") && r.has("recharge_id")) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** The unpaid bill of the consumer number on the operator. */
    static Object billFetch(Call c) {
        for (JSONObject b : c.state.where("bills", "operator_id", c.str("operator_id"))) {
            if (b.optString("number").equals(c.str("number")) && !b.optString("paid").equals("1")) {
                return Call.ok("bill", Call.pick(b, "customer_name", "bill_number", "bill_date", "due_date", "amount"));
            }
        }
        return Call.fail("2", "No bill is due for this number");
    }

    /** One address for three jobs, told apart by the parameters: a recharge (amount), a bill fetch (service_type), a DTH heavy refresh. */
    static Object rechargeUrl(Call c) throws Exception {
        if (c.p.has("amount")) {
            return recharge(c, c.str("number"));
        }
        if (c.p.has("service_type")) {
            return billFetch(c);
        }
        JSONObject customer = c.state.find("dth_customers", "customer_id", c.str("number"));
        if (customer == null || !customer.optString("operator_id").equals(c.str("operator_id"))) {
            return Call.fail("2", "Customer ID not found for this operator");
        }
        customer.put("heavy_refresh_at", State.now());
        return Call.ok("data", Call.obj("Message", "Heavy refresh sent; the channels return within 15 minutes", "CustomerName", customer.optString("name")));
    }

    /** A bill payment's consumer number when the form names it otherwise: the first field the app added. */
    static String firstField(Call c) {
        List<String> fields = formFields(c);
        return fields.isEmpty() ? "" : c.str(fields.get(0));
    }

    /** The parameters the operator's form added (consumer number, billing unit, bill date...), as the request names them. */
    static List<String> formFields(Call c) {
        List<String> fixed = Arrays.asList("service_type", "operator_id", "promocode_id", "checkToken", "amount", "bill_details", "securityToken",
                "password", "comman_token", "customer_id", "circle", "number");
        List<String> fields = new ArrayList<>();
        for (Iterator<String> it = c.p.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!fixed.contains(key)) {
                fields.add(key);
            }
        }
        return fields;
    }

    /**
     * A recharge or bill payment: checks the operator, number and amount, debits the main wallet, records the ledger row
     * (type "1") with its status and pays the package's commission (or takes its surcharge) and a promocode's cashback.
     * The operator's api_status ("1" default, "3" pending) is the status a payment gets. Answers the status as a bare code.
     */
    static Object recharge(Call c, String number) throws Exception {
        State state = c.state;
        JSONObject op = state.find("operators", "operator_id", c.str("operator_id"));
        BigDecimal amount = c.amount("amount");
        if (op == null || !op.optString("service_id").equals(c.str("service_type")) || amount == null || amount.signum() <= 0 || number.isEmpty()
                || (op.optString("service_id").equals("1") && !number.matches("[6-9][0-9]{9}"))) {
            return Call.code(2);
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        JSONObject info = state.find("operator_info", "operator_id", op.optString("operator_id"));
        JSONObject service = state.find("services", "service_id", op.optString("service_id"));
        JSONObject circle = state.find("circles", "id", c.str("circle"));
        JSONObject bill = c.str("bill_details").isEmpty() ? null : new JSONObject(c.str("bill_details"));
        JSONObject rate = rate(state, c.user, op.optString("operator_id"));
        BigDecimal charge = rate == null ? BigDecimal.ZERO : new BigDecimal(rate.optString("commission_surcharge", "0"));
        if (rate != null && rate.optString("is_flat_percent").equals("1")) {
            charge = charge.multiply(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        }
        boolean surcharge = rate != null && rate.optString("type").equals("2");
        BigDecimal cashback = cashback(state, c.user, c.str("promocode_id"), op.optString("operator_id"), amount);
        String id = state.nextId();
        String status = info == null ? SUCCESS : info.optString("api_status", SUCCESS);
        String message = status.equals(SUCCESS) ? "Recharge successful" : "Recharge is in process";
        if (rate != null && rate.optString("status").equals("0")) {
            status = FAILED;
            message = "Operator is not active on your package";
        } else if (c.user.balance(State.MAIN).compareTo(amount.add(surcharge ? charge : BigDecimal.ZERO)) < 0) {
            status = FAILED;
            message = "Insufficient wallet balance";
        }
        boolean failed = status.equals(FAILED);
        state.ledger(c.user, State.MAIN, "1", BigDecimal.ZERO, failed ? BigDecimal.ZERO : amount, "recharge_id", id, "txn_id", id,
                "service_type", op.optString("service_id"), "service", service == null ? "" : service.optString("service"),
                "operator_id", op.optString("operator_id"), "operator_name", op.optString("operator_name"), "operator_image", op.optString("icon"),
                "number", number, "circle_id", circle == null ? "" : circle.optString("id"), "circle_name", circle == null ? "" : circle.optString("name"),
                "recharge_amount", amount, "recharge_date", State.now(), "recharge_status", status, "api_message", message,
                "operator_reference", failed ? "" : "OP" + id, "customer_name", bill == null ? "" : bill.optString("customer_name"),
                "promocode_id", cashback == null ? "" : c.str("promocode_id"), "cashback", cashback == null ? "0.00" : State.money(cashback),
                "commission", "0.00", "surcharge", "0.00", "charge_due", failed ? "0.00" : State.money(charge), "charge_type", surcharge ? "surcharge" : "commission",
                "remark", op.optString("operator_name") + " " + number);
        JSONObject row = state.find("ledger", "recharge_id", id);
        for (String key : formFields(c)) {
            if (!row.has(key)) {
                row.put(key, c.str(key));
            }
        }
        if (failed) {
            return Call.code(2);
        }
        if (status.equals(SUCCESS)) {
            for (JSONObject b : state.where("bills", "operator_id", op.optString("operator_id"))) {
                if (b.optString("number").equals(number)) {
                    b.put("paid", "1");
                }
            }
        }
        if (status.equals(SUCCESS)) {
            earn(state, c.user, row);
        }
        return Call.code(Integer.parseInt(status));
    }

    /** The user's package row for the operator (rate, type, status), or null. */
    static JSONObject rate(State state, State.User u, String operatorId) {
        for (JSONObject d : state.where("package_details", "package_id", u.info.optString("package_id"))) {
            if (d.optString("operator_id").equals(operatorId)) {
                return d;
            }
        }
        return null;
    }

    /** On success: the recharge's commission (credit, type "2") or surcharge (debit, type "6") becomes due, and its cashback is paid (type "8"). */
    static void earn(State state, State.User u, JSONObject r) throws Exception {
        BigDecimal charge = new BigDecimal(r.optString("charge_due", "0"));
        BigDecimal cashback = new BigDecimal(r.optString("cashback", "0"));
        r.put(r.optString("charge_type"), State.money(charge));
        if (charge.signum() > 0 && r.optString("charge_type").equals("commission")) {
            state.ledger(u, State.MAIN, "2", charge, BigDecimal.ZERO, "remark", "Commission on recharge " + r.optString("recharge_id"));
        } else if (charge.signum() > 0) {
            state.ledger(u, State.MAIN, "6", BigDecimal.ZERO, charge, "remark", "Surcharge on recharge " + r.optString("recharge_id"));
        }
        if (cashback.signum() > 0) {
            state.ledger(u, State.MAIN, "8", cashback, BigDecimal.ZERO, "remark", "Cashback on recharge " + r.optString("recharge_id"));
            state.add("cashbacks", "customer_id", u.id, "cashback", State.money(cashback), "created_at", State.now());
        }
    }

    /**
     * For tests and the operator's late answer: settles a pending recharge. Success pays its commission and cashback;
     * failure refunds the amount (type "7") and marks the recharge refunded. Returns false when it is not pending.
     */
    public static boolean settle(State state, String rechargeId, boolean success) throws Exception {
        synchronized (state) {
            JSONObject r = state.find("ledger", "recharge_id", rechargeId);
            if (r == null || !r.optString("recharge_status").equals(PENDING)) {
                return false;
            }
            State.User u = state.user(r.optString("customer_id"));
            r.put("recharge_status", success ? SUCCESS : REFUNDED);
            r.put("api_message", success ? "Recharge successful" : "Recharge failed; amount refunded");
            if (success) {
                earn(state, u, r);
            } else {
                BigDecimal amount = new BigDecimal(r.optString("debit_amount"));
                state.ledger(u, State.MAIN, "7", amount, BigDecimal.ZERO, "refund_of", rechargeId, "operator_name", r.optString("operator_name"),
                        "number", r.optString("number"), "recharge_amount", r.optString("recharge_amount"), "recharge_status", REFUNDED,
                        "remark", "Refund of recharge " + rechargeId);
            }
            return true;
        }
    }

    /** DTH customer ids registered on a mobile number: one gives its name, several a choice, none a message. */
    static Object dthCustomer(Call c) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : c.state.where("dth_customers", "operator_id", c.str("operator_id"))) {
            if (d.optString("mobile").equals(c.str("number"))) {
                found.add(d);
            }
        }
        JSONObject answer;
        if (found.size() == 1) {
            answer = Call.obj("status", "1", "Custmerid", found.get(0).optString("customer_id"), "customerName", found.get(0).optString("name"));
        } else if (found.isEmpty()) {
            answer = Call.obj("status", "0", "desc", "No customer id is registered on this mobile number");
        } else {
            JSONArray ids = new JSONArray();
            for (JSONObject d : found) {
                ids.put(d.optString("customer_id"));
            }
            answer = Call.obj("status", "0", "Custmerid", ids);
        }
        return Call.ok("message", new JSONArray().put(answer));
    }
}
