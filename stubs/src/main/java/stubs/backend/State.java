/** The backend replacement's data (users, wallets, ledger and the other tables), seeded from stubs/backend/seed.json on the class path. */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class State {
    /** Wallet ids as the ledger rows carry them (wallet_id). */
    public static final String MAIN = "1", DMT = "2", AEPS = "3";

    /** A user: the fields the session rules and wallets need; every other profile key lives in info. */
    public static final class User {
        public String id, displayId, mobile, email, password, pin, type, firstName, lastName, status, uplineId;
        /** "1": a login asks for an OTP; otpType "2" sends it by e-mail. */
        public String auth, otpType;
        /** Balances by wallet id (MAIN, DMT, AEPS). */
        public final Map<String, BigDecimal> wallets = new HashMap<>();
        /** The current token ("" when logged out) and whether the PIN opened the session on it. */
        public String token = "";
        public boolean pinOk;
        /** Other keys of the user's seed row or registration (address, pincode, kyc_status, ...). */
        public JSONObject info = new JSONObject();

        public BigDecimal balance(String walletId) {
            BigDecimal b = wallets.get(walletId);
            return b == null ? BigDecimal.ZERO : b;
        }

        public String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Named lists of rows (JSON objects with the keys the app reads); rows owned by a user carry its customer_id. */
    public final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Uploaded or seeded files served at /images/NAME (and at /NAME). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** OTPs sent, by mobile number or e-mail address. */
    public final Map<String, String> otps = new HashMap<>();
    /** Single values: support contacts, refer conditions, registration settings, limits. */
    public JSONObject settings = new JSONObject();
    /** HTML of the pages served at /web/NAME. */
    public JSONObject pages = new JSONObject();
    private long nextId;

    State() {
        load();
    }

    /** Drops everything and reads the data files again: seed.json, then money.json (same shape, every part optional; "files" holds Base64 file bodies). */
    void load() {
        users.clear();
        tables.clear();
        files.clear();
        otps.clear();
        settings = new JSONObject();
        pages = new JSONObject();
        nextId = 1000;
        for (String file : new String[] {"seed.json", "money.json"}) {
            try (InputStream in = State.class.getResourceAsStream("/stubs/backend/" + file)) {
                if (in != null) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    in.transferTo(buffer);
                    merge(new JSONObject(buffer.toString(StandardCharsets.UTF_8.name())));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read stubs/backend/" + file, e);
            }
        }
    }

    private void merge(JSONObject seed) throws JSONException {
        nextId = Math.max(nextId, seed.optLong("next_id", 0));
        for (String part : new String[] {"settings", "pages"}) {
            JSONObject from = seed.optJSONObject(part);
            JSONObject into = part.equals("settings") ? settings : pages;
            for (Iterator<String> it = from == null ? new ArrayList<String>().iterator() : from.keys(); it.hasNext(); ) {
                String key = it.next();
                into.put(key, from.get(key));
            }
        }
        JSONObject seedFiles = seed.optJSONObject("files");
        for (Iterator<String> it = seedFiles == null ? new ArrayList<String>().iterator() : seedFiles.keys(); it.hasNext(); ) {
            String name = it.next();
            files.put(name, Base64.getDecoder().decode(seedFiles.getString(name)));
        }
        JSONArray seedUsers = seed.optJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            User user = fromRow(seedUsers.getJSONObject(i));
            users.put(user.id, user);
        }
        JSONObject seedTables = seed.optJSONObject("tables");
        for (Iterator<String> it = seedTables == null ? new ArrayList<String>().iterator() : seedTables.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray rows = seedTables.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                table(name).add(rows.getJSONObject(i));
            }
        }
    }

    /** A user from a row with the reply keys (customer_id, customer_display_id, mobile, ...). */
    private User fromRow(JSONObject row) throws JSONException {
        User u = new User();
        u.id = row.getString("customer_id");
        u.displayId = row.getString("customer_display_id");
        u.mobile = row.getString("mobile");
        u.email = row.optString("email");
        u.password = row.getString("password");
        u.pin = row.optString("pin", "");
        u.type = row.getString("customer_type");
        u.firstName = row.optString("first_name");
        u.lastName = row.optString("last_name");
        u.status = row.optString("status", "1");
        u.uplineId = row.optString("upline_id", "");
        u.auth = row.optString("auth", "0");
        u.otpType = row.optString("otp_type", "1");
        u.wallets.put(MAIN, new BigDecimal(row.optString("balance", "0")));
        u.wallets.put(DMT, new BigDecimal(row.optString("dmt_balance", "0")));
        u.wallets.put(AEPS, new BigDecimal(row.optString("aeps_balance", "0")));
        String[] typed = {"customer_id", "customer_display_id", "mobile", "email", "password", "pin", "customer_type", "first_name",
                "last_name", "status", "upline_id", "auth", "otp_type", "balance", "dmt_balance", "aeps_balance"};
        u.info = new JSONObject(row.toString());
        for (String key : typed) {
            u.info.remove(key);
        }
        return u;
    }

    /** Adds a user from a registration (keys as in the seed rows); its display id starts with the prefix (RT, DT, MD). */
    public User addUser(JSONObject row, String prefix) throws JSONException {
        String id = nextId();
        row.put("customer_id", id);
        row.put("customer_display_id", prefix + id);
        User user = fromRow(row);
        users.put(id, user);
        return user;
    }

    public User user(String id) {
        return users.get(id);
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User byEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** The users whose upline is this user. */
    public List<User> downline(User u) {
        List<User> list = new ArrayList<>();
        for (User d : users.values()) {
            if (d.uplineId.equals(u.id)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The named table (created empty if absent); rows can be added and changed in place. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The table's rows whose customer_id is the user's. */
    public List<JSONObject> rowsOf(String name, User u) {
        return where(name, "customer_id", u.id);
    }

    /** The table's rows whose key has the value. */
    public List<JSONObject> where(String name, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (row.optString(key).equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The first row whose key has the value, or null. */
    public JSONObject find(String name, String key, String value) {
        List<JSONObject> rows = where(name, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Appends a row made of key, value pairs to the table and returns it. */
    public JSONObject add(String name, Object... keyValues) {
        JSONObject row = Call.obj(keyValues);
        table(name).add(row);
        return row;
    }

    /** A new unique id (numbers, as text). */
    public String nextId() {
        return String.valueOf(nextId++);
    }

    /**
     * Moves money on one of the user's wallets and records it in the "ledger" table: credit or debit (the other zero).
     * Returns the row (id, customer_id, wallet_id, transaction_type, credit_amount, debit_amount, opening_balance,
     * wallet_balance, created_at, plus the pairs given), or null when a debit exceeds the balance (nothing changes).
     */
    public JSONObject ledger(User u, String walletId, String transactionType, BigDecimal credit, BigDecimal debit, Object... keyValues) {
        BigDecimal opening = u.balance(walletId);
        BigDecimal closing = opening.add(credit).subtract(debit);
        if (closing.signum() < 0 && debit.signum() > 0) {
            return null;
        }
        u.wallets.put(walletId, closing);
        JSONObject row = add("ledger", "id", nextId(), "customer_id", u.id, "wallet_id", walletId, "transaction_type", transactionType,
                "credit_amount", credit, "debit_amount", debit, "opening_balance", opening, "wallet_balance", closing, "created_at", now());
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                row.put((String) keyValues[i], keyValues[i + 1] instanceof BigDecimal ? money((BigDecimal) keyValues[i + 1]) : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return row;
    }

    /** The time now as the app's replies carry it: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An amount as text with two decimals. */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
