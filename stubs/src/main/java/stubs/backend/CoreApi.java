/** Stands in for the server's login, registration, OTP, PIN, home and session endpoints. */
package stubs.backend;

import static stubs.backend.BackendServer.LOGIN;
import static stubs.backend.BackendServer.OPEN;
import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreApi {
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        on(ApiUrls.LOGIN, OPEN, CoreApi::login);
        on(ApiUrls.LOGIN_URL, OPEN, CoreApi::login);
        on(ApiUrls.LOGIN_OTP, LOGIN, CoreApi::loginOtp);
        on(ApiUrls.GOOGLE_LOGIN_URL, OPEN, CoreApi::googleLogin);
        on(ApiUrls.GOOGLE_REGISTER, OPEN, CoreApi::googleRegister);
        on(ApiUrls.REGISTER_URL, OPEN, CoreApi::registerUser);
        on(ApiUrls.SEND_OTP, OPEN, CoreApi::mobileRegistered);
        on(ApiUrls.SEND_MOBILE_OTP, OPEN, CoreApi::mobileRegistered);
        on(ApiUrls.VERIFY_OTP, OPEN, CoreApi::mobileOtp);
        on(ApiUrls.CHECK_MOBILE_REGISTRATION, OPEN, CoreApi::mobileOtp);
        on(ApiUrls.resendOtpUrl, OPEN, CoreApi::mobileOtp);
        on(ApiUrls.SEND_EMAIL_OTP, OPEN, CoreApi::emailOtp);
        on(ApiUrls.VERIFY_EMAIL, OPEN, c -> Call.code(c.state.byEmail(c.str("email")) != null ? 1 : 2));
        on(ApiUrls.RESET_PASSWORD, OPEN, CoreApi::resetPassword);
        on(ApiUrls.VERIFY_PIN, LOGIN, CoreApi::verifyPin);
        on(ApiUrls.regenerateTokenUrl, LOGIN, CoreApi::regenerateToken);
        on(ApiUrls.forgotPinUrl, LOGIN, CoreApi::forgotPin);
        on(ApiUrls.logout, LOGIN, CoreApi::logout);
        on(ApiUrls.backgroundUrl, LOGIN, CoreApi::background);
        on(ApiUrls.apiUrl, LOGIN, CoreApi::foreground);
        on(ApiUrls.balanceUrl, SESSION, CoreApi::balance);
        on(ApiUrls.dashboardUrl, SESSION, CoreApi::dashboard);
        on(ApiUrls.menuStatusUrl, SESSION, CoreApi::menuStatus);
        on(ApiUrls.profileUrl, SESSION, c -> profile(c.state, c.user));
        on(ApiUrls.serviceStatusUrl, SESSION, c -> Call.obj("dmt_status", requested(c.user, "money_transfer_status", "dmt_request_status"),
                "aeps_status", requested(c.user, "aeps_status", "aeps_request_status")));
        on(ApiUrls.stateListUrl, OPEN, c -> Call.list(c.state.table("states"), "id", "name"));
        on(ApiUrls.PINCODE_LOOKUP, OPEN, CoreApi::pincode);
        on(ApiUrls.serviceTypeUrl, SESSION, CoreApi::recentRecharges);
        on(ApiUrls.SERVICE_TYPE_URL, SESSION, CoreApi::recentRecharges);
    }

    /** Random digits, e.g. a 6-digit OTP. */
    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    /** Puts a text into the outbox (table "messages"): what the real server would send by SMS or e-mail. */
    static void send(State state, String to, String text) {
        state.add("messages", "id", state.nextId(), "to", to, "text", text, "created_at", State.now());
    }

    /** Issues an OTP to a mobile number or e-mail address; the check happens on the screen or on a later request. */
    static String issueOtp(State state, String to) {
        String otp = digits(6);
        state.otps.put(to, otp);
        send(state, to, "Your OTP is " + otp);
        return otp;
    }

    /** Opens a login on the user: a new token (any older login is replaced), the PIN still to be entered. */
    static void openLogin(State.User user) {
        user.token = BackendServer.token();
        user.pinOk = false;
    }

    static Object login(Call c) {
        State.User user = c.state.byMobile(c.str("mobile_number"));
        if (user == null) {
            return Call.code(2);
        }
        if (!user.status.equals("1")) {
            return Call.code(3);
        }
        if (!user.password.equals(c.str("password"))) {
            return Call.code(4);
        }
        openLogin(user);
        return Call.ok("customer_id", user.id, "token", user.token, "auth", user.auth, "otp_type", user.otpType, "email", user.email);
    }

    static Object loginOtp(Call c) {
        if (!c.str("mobile").equals(c.user.mobile)) {
            return Call.fail("2", "Mobile number does not match the account");
        }
        return Call.ok("otp", issueOtp(c.state, c.user.mobile), "message", "OTP sent");
    }

    static Object googleLogin(Call c) {
        State.User user = c.state.byEmail(c.str("email"));
        if (user == null) {
            return Call.code(2);
        }
        if (!user.status.equals("1")) {
            return Call.fail("3", "Account is not active");
        }
        openLogin(user);
        return Call.ok("customer_id", user.id, "token", user.token, "password", user.password);
    }

    /** A Google registration opens the account at once; its password and PIN are sent to the mobile number. */
    static Object googleRegister(Call c) throws Exception {
        if (c.str("email").isEmpty() || c.state.byEmail(c.str("email")) != null || c.state.byMobile(c.str("mobile")) != null) {
            return Call.fail("2", "Already registered");
        }
        JSONObject row = registrationRow(c);
        row.put("password", digits(8));
        row.put("pin", digits(4));
        row.put("status", "1");
        State.User user = c.state.addUser(row, c.str("customer_type").equals("5") ? "DT" : "RT");
        send(c.state, user.mobile, "Your password is " + user.password + " and your PIN is " + user.pin);
        openLogin(user);
        return Call.ok("customer_id", user.id, "token", user.token, "password", user.password);
    }

    /** The registration's fields as a user row (customer_id and display id are added by State.addUser). */
    static JSONObject registrationRow(Call c) throws Exception {
        JSONObject row = new JSONObject();
        for (Iterator<String> it = c.p.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("securityToken") && !key.equals("comman_token") && !key.equals("customer_id") && !key.equals("password")) {
                row.put(key, c.str(key));
            }
        }
        row.put("refer_code", "REF" + digits(6));
        row.put("kyc_status", "0");
        row.put("created_at", State.now());
        return row;
    }

    /** A sign-up waits for review (status "0"); its password and PIN are sent when the account is approved. */
    static Object registerUser(Call c) throws Exception {
        boolean mobileTaken = c.state.byMobile(c.str("mobile")) != null;
        boolean firmTaken = false;
        for (State.User u : c.state.users.values()) {
            firmTaken |= !c.str("business_name").isEmpty() && u.info.optString("business_name").equalsIgnoreCase(c.str("business_name"));
        }
        if (mobileTaken && firmTaken) {
            return Call.code(2);
        }
        if (mobileTaken) {
            return Call.code(3);
        }
        if (firmTaken) {
            return Call.code(4);
        }
        if (c.state.byEmail(c.str("email")) != null) {
            return Call.code(5);
        }
        JSONObject row = registrationRow(c);
        row.put("password", digits(8));
        row.put("pin", digits(4));
        row.put("status", "0");
        for (State.User u : c.state.users.values()) {
            if (!c.str("refer_code").isEmpty() && u.info.optString("refer_code").equals(c.str("refer_code"))) {
                row.put("referred_by", u.id);
            }
        }
        row.put("upline_id", row.optString("referred_by", ""));
        c.state.addUser(row, c.str("customer_type").equals("5") ? "DT" : "RT");
        return Call.code(1);
    }

    static Object mobileRegistered(Call c) {
        return Call.code(c.state.byMobile(c.str("mobile")) != null ? 1 : 2);
    }

    static Object mobileOtp(Call c) {
        if (!c.str("mobile").matches("[6-9][0-9]{9}")) {
            return Call.fail("0", "Invalid mobile number");
        }
        return Call.ok("otp", issueOtp(c.state, c.str("mobile")), "message", "OTP sent");
    }

    static Object emailOtp(Call c) {
        if (!c.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.code(2);
        }
        return issueOtp(c.state, c.str("email"));
    }

    /** Only after an OTP went to that mobile number (the screen checked it); the OTP is used up once the password changes. */
    static Object resetPassword(Call c) {
        State.User user = c.state.byMobile(c.str("mobile_number"));
        if (user == null || !c.state.otps.containsKey(user.mobile)) {
            return Call.code(0);
        }
        if (user.password.equals(c.str("new_password"))) {
            return Call.code(2);
        }
        c.state.otps.remove(user.mobile);
        user.password = c.str("new_password");
        user.token = "";
        return Call.code(1);
    }

    static Object verifyPin(Call c) {
        if (c.user.pin.isEmpty() || !c.user.pin.equals(c.str("pin"))) {
            return Call.code(2);
        }
        c.user.pinOk = true;
        return Call.ok("token", c.user.token);
    }

    /** The fingerprint passed on the device: the session opens as with the PIN. */
    static Object regenerateToken(Call c) {
        if (!c.str("regenerate_token").equals("1")) {
            return Call.fail("2", "Not allowed");
        }
        c.user.pinOk = true;
        return Call.ok("token", c.user.token);
    }

    static Object forgotPin(Call c) {
        if (c.user.pin.isEmpty()) {
            return Call.code(2);
        }
        send(c.state, c.user.mobile, "Your PIN is " + c.user.pin);
        return Call.code(1);
    }

    static Object logout(Call c) {
        c.user.token = "";
        c.user.pinOk = false;
        return Call.code(1);
    }

    /** The app went to the background: the time is kept; a long absence asks for the PIN again. */
    static Object background(Call c) throws Exception {
        c.user.info.put("background_since", System.currentTimeMillis());
        return Call.code(1);
    }

    static Object foreground(Call c) {
        long since = c.user.info.optLong("background_since", 0);
        c.user.info.remove("background_since");
        if (since > 0 && System.currentTimeMillis() - since > c.state.settings.optLong("lock_after_seconds", 300) * 1000) {
            c.user.pinOk = false;
        }
        return Call.code(c.user.pinOk ? 1 : -10);
    }

    /** "1" while the service's activation request waits (the screens list it as not activated yet and offer no new request). */
    static String requested(State.User u, String statusKey, String requestKey) {
        return !u.info.optString(statusKey).equals("1") && u.info.optString(requestKey).equals("1") ? "1" : "0";
    }

    /** Balance of the main wallet; sale (today's successful recharges) and commission of today from the ledger. */
    static Object balance(Call c) {
        BigDecimal sale = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        String today = State.now().substring(0, 10);
        for (JSONObject row : c.state.rowsOf("ledger", c.user)) {
            if (row.optString("created_at").startsWith(today)) {
                if (row.has("recharge_id") && row.optString("recharge_status").equals(RechargeApi.SUCCESS)) {
                    sale = sale.add(new BigDecimal(row.optString("debit_amount", "0")));
                }
                commission = commission.add(new BigDecimal(row.optString("commission", "0")));
            }
        }
        return Call.obj("balance", c.user.balance(State.MAIN), "sale", sale, "commission", commission);
    }

    static Object dashboard(Call c) throws Exception {
        State.User u = c.user;
        JSONObject details = Call.obj("first_name", u.firstName, "last_name", u.lastName, "customer_display_id", u.displayId,
                "mobile", u.mobile, "customer_type", u.type, "email", u.email,
                "money_transfer_status", u.info.optString("money_transfer_status", "0"), "aeps_status", u.info.optString("aeps_status", "0"));
        JSONObject refer = Call.obj("status", c.state.settings.optString("refer_status", "0"));
        return Call.obj("customer_details", details, "notifications", Call.list(c.state.table("notifications"), "alert_type", "html_code"),
                "services", Call.list(c.state.table("services"), "service", "status", "service_id", "image", "type"),
                "refer_earn", refer, "sliders", Call.list(c.state.table("sliders"), "slider_image"));
    }

    static Object menuStatus(Call c) {
        JSONObject s = c.state.settings;
        return Call.obj("money_transfer_status", c.user.info.optString("money_transfer_status", "0"),
                "aeps_status", c.user.info.optString("aeps_status", "0"), "recharge_status", s.optString("recharge_status", "1"),
                "payout_status", s.optString("payout_status", "1"), "carousel_status", s.optString("carousel_status", "1"),
                "lock_screen_status", s.optString("lock_screen_status", "0"));
    }

    /** The user's profile under the keys the app's profile model reads (snake_case of its fields). */
    static JSONObject profile(State state, State.User u) throws Exception {
        JSONObject p = Call.obj("customer_display_id", u.displayId, "user_id", u.id, "first_name", u.firstName, "last_name", u.lastName,
                "mobile", u.mobile, "mobile_number", u.mobile, "email", u.email, "customer_type", u.type, "type", u.type);
        for (Iterator<String> it = u.info.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!p.has(key) && !key.equals("background_since")) {
                p.put(key, u.info.get(key));
            }
        }
        ProfileApi.addProfileAliases(state, u, p);
        return p;
    }

    static Object pincode(Call c) {
        JSONObject row = c.state.find("pincodes", "pincode", c.str("pincode"));
        return row == null ? Call.code(0) : Call.pick(row, "taluka", "district", "state");
    }

    /** The user's last recharges of one service type, newest first, from the ledger. */
    static Object recentRecharges(Call c) {
        JSONArray list = new JSONArray();
        java.util.List<JSONObject> rows = c.state.rowsOf("ledger", c.user);
        for (int i = rows.size() - 1; i >= 0 && list.length() < 10; i--) {
            JSONObject row = rows.get(i);
            if (row.has("recharge_id") && row.optString("service_type").equals(c.str("service_type"))) {
                list.put(Call.obj("operator_id", row.optString("operator_id"), "operator_name", row.optString("operator_name"),
                        "number", row.optString("number"), "recharge_amount", row.optString("recharge_amount"),
                        "recharge_date", row.optString("recharge_date", row.optString("created_at")), "status", row.optString("recharge_status"),
                        "recharge_id", row.optString("recharge_id"), "icon", row.optString("operator_image")));
            }
        }
        return list;
    }
}
