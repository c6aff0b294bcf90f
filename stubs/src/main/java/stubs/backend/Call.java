/** One request to the backend replacement: its decrypted parameters, uploaded files, caller and the reply helpers. */
package stubs.backend;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Call {
    public final State state;
    /** The endpoint's path, e.g. "/api/LOGIN". */
    public final String path;
    /** The decrypted JSON: the screen's parameters plus securityToken, password, comman_token, customer_id. */
    public final JSONObject p;
    /** File parts of a multipart request, by part name. */
    public final Map<String, byte[]> files;
    public final String ip;
    /** The caller, once the session rules passed (on OPEN endpoints: null unless its token is valid). */
    public State.User user;

    Call(State state, String path, JSONObject p, Map<String, byte[]> files, String ip) {
        this.state = state;
        this.path = path;
        this.p = p;
        this.files = files;
        this.ip = ip;
    }

    /** A parameter as text, trimmed; "" when absent. */
    public String str(String key) {
        return p.optString(key, "").trim();
    }

    /** A parameter as an amount; null when absent or not a number. */
    public BigDecimal amount(String key) {
        try {
            return new BigDecimal(str(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A bare status code reply, e.g. code(2) = "2". */
    public static String code(int n) {
        return String.valueOf(n);
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1] instanceof BigDecimal ? State.money((BigDecimal) keyValues[i + 1]) : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** {"status":"1", ...pairs}. */
    public static JSONObject ok(Object... keyValues) {
        JSONObject o = obj(keyValues);
        try {
            o.put("status", "1");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** {"status": status, "message": message}. */
    public static JSONObject fail(String status, String message) {
        return obj("status", status, "message", message);
    }

    /** A JSON array of the rows, each copied with only the given keys (all keys when none given). */
    public static JSONArray list(Collection<JSONObject> rows, String... keys) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(pick(row, keys));
        }
        return array;
    }

    /** A copy of the row with only the given keys (all keys when none given); absent keys are left out. */
    public static JSONObject pick(JSONObject row, String... keys) {
        try {
            if (keys.length == 0) {
                return new JSONObject(row.toString());
            }
            JSONObject copy = new JSONObject();
            for (String key : keys) {
                if (row.has(key)) {
                    copy.put(key, row.get(key));
                }
            }
            return copy;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
