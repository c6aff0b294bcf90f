/** Stands in for the server's profile, KYC upload, PIN and password change and refer endpoints. */
package stubs.backend;

import static stubs.backend.BackendServer.SESSION;
import static stubs.backend.BackendServer.on;

import app.model.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileApi {
    /** The profile form's text fields, as the update sends them. */
    static final String[] FIELDS = {"first_name", "last_name", "date_of_birth", "address", "village", "pincode", "taluka", "district",
            "state", "aadhaar_number", "pan_number", "business_name", "gst_number"};
    /** The KYC document parts of the multipart update. */
    static final String[] DOCUMENTS = {"aadhar_file", "aadhaar_back_file", "pan_file", "photo_file"};

    static void register() {
        on(ApiUrls.CHANGE_PIN, SESSION, ProfileApi::changePin);
        on(ApiUrls.CHANGE_PASSWORD, SESSION, ProfileApi::changePassword);
        on(ApiUrls.REFER_DETAILS, SESSION, ProfileApi::referDetails);
        on(ApiUrls.UPDATE_PROFILE_URL, SESSION, c -> update(c, c.user));
    }

    static Object changePin(Call c) {
        if (!c.user.pin.equals(c.str("old_pin"))) {
            return Call.code(3);
        }
        if (!c.str("new_pin").matches("[0-9]{4}")) {
            return Call.code(1);
        }
        c.user.pin = c.str("new_pin");
        return Call.code(2);
    }

    /** A changed password ends the session (the app logs out and asks for the new one). */
    static Object changePassword(Call c) {
        if (!c.user.password.equals(c.str("old_password"))) {
            return Call.code(1);
        }
        if (c.str("new_password").equals(c.user.password)) {
            return Call.code(4);
        }
        if (c.str("new_password").length() < 8) {
            return Call.code(2);
        }
        c.user.password = c.str("new_password");
        c.user.token = "";
        c.user.pinOk = false;
        return Call.code(3);
    }

    static Object referDetails(Call c) {
        int count = 0;
        for (State.User u : c.state.users.values()) {
            count += u.info.optString("referred_by").equals(c.user.id) ? 1 : 0;
        }
        return Call.obj("refer_code", c.user.info.optString("refer_code"), "refer_count", String.valueOf(count),
                "conditions", c.state.settings.optJSONObject("refer_conditions"));
    }

    /**
     * Profile or member update (multipart): checks the numbers, keeps the fields and the new document images
     * (served under /images/kyc/...); documents are locked once KYC is approved (kyc_status "2"), and a full
     * set of documents puts KYC up for review ("1"). Reply {status, error[]}: "1" updated, "2" nothing changed.
     */
    static Object update(Call c, State.User u) throws Exception {
        JSONArray errors = new JSONArray();
        if (!c.str("aadhaar_number").isEmpty() && !c.str("aadhaar_number").matches("[0-9]{12}")) {
            errors.put(Call.obj("aadhaar_number", "Invalid Aadhaar number"));
        }
        if (!c.str("pan_number").isEmpty() && !c.str("pan_number").matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            errors.put(Call.obj("pan_number", "Invalid PAN number"));
        }
        if (!c.str("pincode").isEmpty() && !c.str("pincode").matches("[0-9]{6}")) {
            errors.put(Call.obj("pincode", "Invalid pincode"));
        }
        if (errors.length() > 0) {
            return Call.obj("status", "2", "error", errors);
        }
        boolean changed = false;
        boolean locked = u.info.optString("kyc_status").equals("2");
        for (String field : FIELDS) {
            if (!c.p.has(field) || locked && (field.equals("aadhaar_number") || field.equals("pan_number"))) {
                continue;
            }
            String value = c.str(field);
            String old = field.equals("first_name") ? u.firstName : field.equals("last_name") ? u.lastName : u.info.optString(field);
            if (!value.equals(old)) {
                changed = true;
                if (field.equals("first_name")) {
                    u.firstName = value;
                } else if (field.equals("last_name")) {
                    u.lastName = value;
                } else {
                    u.info.put(field, value);
                }
            }
        }
        int documents = 0;
        for (String part : DOCUMENTS) {
            if (!locked && c.files.containsKey(part)) {
                String name = "kyc/" + u.id + "_" + part + "_" + c.state.nextId() + ".jpg";
                c.state.files.put(name, c.files.get(part));
                u.info.put(part, name);
                changed = true;
            }
            documents += u.info.optString(part).isEmpty() ? 0 : 1;
        }
        if (!locked && documents == DOCUMENTS.length) {
            u.info.put("kyc_status", "1");
        }
        return Call.obj("status", changed ? "1" : "2", "error", errors);
    }

    /** Profile keys the app's profile model reads that are stored under the update's names. */
    static void addProfileAliases(State state, State.User u, JSONObject p) throws Exception {
        // The profile form shows and sends back the date of birth as dd/MM/yyyy; it is stored as yyyy-MM-dd.
        p.put("date_of_birth", u.info.optString("date_of_birth").replaceAll("^(\\d{4})-(\\d{2})-(\\d{2})$", "$3/$2/$1"));
        p.put("address_line2", u.info.optString("address"));
        p.put("city", u.info.optString("village"));
        p.put("state_code", u.info.optString("state"));
        JSONObject st = state.find("states", "id", u.info.optString("state"));
        p.put("state_name", st == null ? "" : st.getString("name"));
        p.put("state_value", st == null ? "" : st.getString("name"));
        p.put("aadhaar_front_path", u.info.optString("aadhar_file"));
        p.put("aadhaar_back_path", u.info.optString("aadhaar_back_file"));
        p.put("pan_path", u.info.optString("pan_file"));
        p.put("photo_path", u.info.optString("photo_file"));
    }
}
