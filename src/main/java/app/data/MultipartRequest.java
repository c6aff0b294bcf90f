/*
 * Volley obtains the POST body from getBody, which writes the getParams map as text parts, then
 * the buildFileParts images as JPEG file parts, then the closing boundary. getParams returns only
 * two entries: "data", the AES-encrypted JSON of all fields, and "hash", computed over the same
 * JSON. The response is handed to the listener as the raw NetworkResponse, and errors go to the
 * error listener. The source object's target field supplies the screen, and the mode decides how
 * both the source and its target are cast.
 */
package app.data;

import android.graphics.drawable.BitmapDrawable;

import app.model.HexCodec;

import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.profile.Profile;

import app.listeners.AppConfig;
import app.model.AppUtils;
import app.model.FilePart;
import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import androidx.security.crypto.MasterKeys;
import app.callback.ActivityHolder;
import callbacks.ApiContext;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Sends the profile fields as encrypted text parts and any pending images as JPEG file parts. Mode
 * 0 reads EditMember through an ApiContext source. Other modes read Profile through an
 * ActivityHolder source.
 */
public final class MultipartRequest extends Request {
    /**
     * Built once per request from the clock, giving "apiclient-" followed by the epoch millis. It
     * is final, so the content type and every part delimiter use the same value.
     */
    public final String boundary = "apiclient-" + System.currentTimeMillis();
    public final Response.ErrorListener errorListener;
    public final Response.Listener listener;
    /**
     * 0 casts source to ApiContext with an EditMember target; any other value casts it to
     * ActivityHolder with a Profile target. A source of the wrong type makes these casts throw
     * ClassCastException.
     */
    public final int mode;
    public final Object source;

    public MultipartRequest(Object obj, String str, Response.Listener responseListener, Response.ErrorListener errorListener2, int i) {
        // 1 is Volley's Request.Method.POST.
        super(1, str, errorListener2);
        this.mode = i;
        this.source = obj;
        this.listener = responseListener;
        this.errorListener = errorListener2;
    }

    /**
     * Calls the stored error listener directly; the same listener was also given to the superclass
     * constructor.
     */
    @Override
    public final void deliverError(VolleyError apiError) {
        this.errorListener.onErrorResponse(apiError);
    }

    /**
     * Hands over the whole NetworkResponse undecoded, so the listener reads the status, headers
     * and body bytes itself.
     */
    @Override
    public final void deliverResponse(Object obj) {
        NetworkResponse rawResponse = (NetworkResponse) obj;
        this.listener.onResponse(rawResponse);
    }

    /**
     * Part order is fixed: the text parts, then the file parts, then the terminator. Each call
     * rebuilds everything from the current screen fields and stored preferences.
     */
    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            Map params = getParams();
            // A null or empty map adds no text parts.
            if (params != null && params.size() > 0) {
                try {
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        writeTextPart(dataOutputStream, (String) entry.getKey(), (String) entry.getValue());
                    }
                } catch (UnsupportedEncodingException e) {
                    // Only UnsupportedEncodingException is rethrown unchecked here. Other
                    // IOExceptions reach the outer catch, and a RuntimeException from getParams
                    // escapes getBody entirely.
                    throw new RuntimeException("Encoding not supported: UTF-8", e);
                }
            }
            // With no pending images, the map is empty and only the text parts are sent.
            HashMap buildFileParts = buildFileParts();
            if (buildFileParts.size() > 0) {
                writeFileParts(dataOutputStream, buildFileParts);
            }
            // The final delimiter has "--" on both sides of the boundary, which marks the end of
            // the multipart body; every earlier part opens with "--" plus the boundary alone.
            dataOutputStream.writeBytes("--" + this.boundary + "--\r\n");
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e2) {
            e2.printStackTrace();
            // A write failure yields null rather than a partial body.
            return null;
        }
    }

    /**
     * The boundary here must match the delimiters in getBody; both read the same final field.
     */
    @Override
    public final String getBodyContentType() {
        return "multipart/form-data;boundary=" + this.boundary;
    }

    /**
     * No custom headers are added; Volley takes the Content-Type from getBodyContentType.
     */
    @Override
    public final Map getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Collects profile fields into JSON, adds the static session tokens and a stored password,
     * then returns a map holding only the encrypted JSON and its hash. Any failure while building
     * it is rethrown as RuntimeException.
     */
    @Override
    public final Map getParams() {
        String str;
        switch (this.mode) {
            case 0:
                EditMember editMember = (EditMember) ((ApiContext) this.source).target;
                HashMap hashMap = new HashMap();
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("downline_customer", editMember.memberId);
                    jSONObject.put("business_name", editMember.businessName.getText().toString().trim());
                    jSONObject.put("gst_number", editMember.gstNumber.getText().toString().trim());
                    jSONObject.put("first_name", editMember.firstName.getText().toString().trim());
                    jSONObject.put("last_name", editMember.lastName.getText().toString().trim());
                    try {
                        // Rewrites the typed day/month/year as year-month-day. Text that cannot be
                        // parsed is sent as an empty string, so the request still goes out.
                        // SimpleDateFormat is lenient by default, so an out-of-range day rolls
                        // into the following month instead of failing.
                        str = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(editMember.dateOfBirth.getText().toString().trim()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        str = "";
                    }
                    jSONObject.put("date_of_birth", str);
                    jSONObject.put("address", editMember.address.getText().toString().trim());
                    jSONObject.put("village", editMember.village.getText().toString().trim());
                    jSONObject.put("pincode", editMember.pincode.getText().toString().trim());
                    jSONObject.put("taluka", editMember.taluka.getText().toString().trim());
                    jSONObject.put("district", editMember.district.getText().toString().trim());
                    jSONObject.put("state", editMember.stateText.getText().toString().trim());
                    jSONObject.put("aadhaar_number", editMember.aadhaarNumber.getText().toString().trim());
                    jSONObject.put("pan_number", editMember.panNumber.getText().toString().trim());
                    // These tokens are static and are read when the body is built, so they must
                    // already be set by then.
                    jSONObject.put("securityToken", AppConfig.securityToken);
                    jSONObject.put("comman_token", AppUtils.refreshToken);
                    jSONObject.put("customer_id", AppUtils.authToken);
                    String str2 = "";
                    // Creates the AES-256-GCM master key in the Android Keystore on first use and
                    // reuses it afterwards.
                    String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    SharedPreferences create = EncryptedSharedPreferences.create("google_login_pref", masterKey, editMember, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
                    // Lookup order: "pass" in google_login_pref first, then "password" in
                    // login_pref. If neither exists, an empty password is sent.
                    if (create.contains("pass")) {
                        str2 = create.getString("pass", "");
                    } else {
                        SharedPreferences create2 = EncryptedSharedPreferences.create("login_pref", masterKey, editMember, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
                        if (create2.contains("password")) {
                            str2 = create2.getString("password", "");
                        }
                    }
                    jSONObject.put("password", str2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // JSON, keystore and preference errors all abort the request here, because
                    // they are rethrown unchecked and do not reach getBody's IOException catch.
                    throw new RuntimeException("Could not build request parameters", e2);
                }
                // The hash is taken over the same plaintext JSON string that gets encrypted, so
                // both values describe identical content.
                String encryptAes = AppUtils.encryptAes(jSONObject.toString());
                String n = HexCodec.hash(jSONObject.toString());
                hashMap.put("data", encryptAes);
                hashMap.put("hash", n);
                return hashMap;
            default:
                // Profile view fields fill the keys exactly as paired below: businessNameField fills
                // first_name, addressLine1Field fills last_name, and firstNameField supplies the
                // date of birth. Keep these pairs when renaming fields.
                Profile profile = (Profile) ((ActivityHolder) this.source).target;
                // Builds the same keys as mode 0 except downline_customer, reading them from the
                // Profile screen instead.
                HashMap hashMap2 = new HashMap();
                JSONObject jSONObject2 = new JSONObject();
                try {
                    jSONObject2.put("first_name", profile.businessNameField.getText().toString().trim());
                    jSONObject2.put("last_name", profile.addressLine1Field.getText().toString().trim());
                    try {
                        str = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(profile.firstNameField.getText().toString().trim()));
                    } catch (ParseException e3) {
                        e3.printStackTrace();
                        str = "";
                    }
                    jSONObject2.put("date_of_birth", str);
                    jSONObject2.put("address", profile.addressLine2Field.getText().toString().trim());
                    jSONObject2.put("village", profile.cityField.getText().toString().trim());
                    jSONObject2.put("pincode", profile.pincodeField.getText().toString().trim());
                    jSONObject2.put("taluka", profile.talukaField.getText().toString().trim());
                    jSONObject2.put("district", profile.districtField.getText().toString().trim());
                    jSONObject2.put("state", profile.stateText.getText().toString().trim());
                    jSONObject2.put("aadhaar_number", profile.aadhaarField.getText().toString().trim());
                    jSONObject2.put("pan_number", profile.panField.getText().toString().trim());
                    // business_name and gst_number are added after the address fields, unlike in
                    // mode 0. Android's JSONObject keeps insertion order, so the JSON text, and
                    // therefore its hash, follows this order.
                    jSONObject2.put("business_name", profile.referenceField.getText().toString().trim());
                    jSONObject2.put("gst_number", profile.gstField.getText().toString().trim());
                    jSONObject2.put("securityToken", AppConfig.securityToken);
                    jSONObject2.put("comman_token", AppUtils.refreshToken);
                    jSONObject2.put("customer_id", AppUtils.authToken);
                    String str3 = "";
                    String masterKey2 = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    SharedPreferences create3 = EncryptedSharedPreferences.create("google_login_pref", masterKey2, profile, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
                    if (create3.contains("pass")) {
                        str3 = create3.getString("pass", "");
                    } else {
                        SharedPreferences create4 = EncryptedSharedPreferences.create("login_pref", masterKey2, profile, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
                        if (create4.contains("password")) {
                            str3 = create4.getString("password", "");
                        }
                    }
                    jSONObject2.put("password", str3);
                } catch (Exception e4) {
                    e4.printStackTrace();
                    throw new RuntimeException("Could not build request parameters", e4);
                }
                // The encryption and hash steps are the same as in mode 0, and the map again holds
                // only "data" and "hash".
                String encryptAes2 = AppUtils.encryptAes(jSONObject2.toString());
                String n2 = HexCodec.hash(jSONObject2.toString());
                hashMap2.put("data", encryptAes2);
                hashMap2.put("hash", n2);
                return hashMap2;
        }
    }

    /**
     * Every successful network response is accepted whatever its content, along with the cache
     * entry parsed from its headers.
     */
    @Override
    public final Response parseNetworkResponse(NetworkResponse rawResponse) {
        try {
            // Parse failures are returned as a Response wrapping ParseError instead of being
            // thrown.
            return Response.success(rawResponse, HttpHeaderParser.parseCacheHeaders(rawResponse));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Writes one text part: the delimiter line, a Content-Disposition line with the field name, a
     * blank line, then the value ending in CRLF. writeBytes keeps only the low eight bits of each
     * char, so names and values pass through unchanged only when they are ASCII.
     */
    public final void writeTextPart(DataOutputStream dataOutputStream, String str, String str2) throws IOException {
        dataOutputStream.writeBytes("--" + this.boundary + "\r\n");
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + str + "\"\r\n");
        dataOutputStream.writeBytes("\r\n");
        dataOutputStream.writeBytes(str2 + "\r\n");
    }

    /**
     * For each entry, the map key becomes the form field name and FilePart.fileName becomes the
     * filename. The Content-Type is always image/jpeg, whatever the bytes are.
     */
    public final void writeFileParts(DataOutputStream dataOutputStream, Map map) throws IOException {
        for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
            FilePart filePart = (FilePart) entry2.getValue();
            String str3 = (String) entry2.getKey();
            dataOutputStream.writeBytes("--" + this.boundary + "\r\n");
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + str3 + "\"; filename=\"" + filePart.fileName + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: image/jpeg\r\n");
            dataOutputStream.writeBytes("\r\n");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(filePart.bytes);
            // Copies the file bytes in chunks of at most 2 MB
            int min = Math.min(byteArrayInputStream.available(), 2097152);
            // Worked example for a 5 MB file: chunks of 2 MB, 2 MB and 1 MB are copied. Then
            // available() is 0, so read returns -1 and the loop ends.
            byte[] bArr = new byte[min];
            for (int read = byteArrayInputStream.read(bArr, 0, min); read > 0; read = byteArrayInputStream.read(bArr, 0, min)) {
                dataOutputStream.write(bArr, 0, min);
                min = Math.min(byteArrayInputStream.available(), 2097152);
            }
            // CRLF closes the part's data before the next delimiter or the final terminator.
            dataOutputStream.writeBytes("\r\n");
        }
    }

    /**
     * Gathers the images still to upload as JPEG FileParts keyed by form field name. A single
     * timestamp is shared by every file name in one call, giving for example "aadhar_<millis>.jpg"
     * and "aadhar_back<millis>.jpg".
     */
    public final HashMap buildFileParts() {
        switch (this.mode) {
            case 0:
                HashMap hashMap = new HashMap();
                long currentTimeMillis = System.currentTimeMillis();
                EditMember editMember = (EditMember) ((ApiContext) this.source).target;
                // An image is added only when its locked flag is false and the view has a
                // drawable. The drawable must be a BitmapDrawable, or the cast throws.
                if (!editMember.aadhaarLocked && editMember.aadhaarImage.getDrawable() != null) {
                    hashMap.put("aadhar_file", new FilePart("aadhar_" + currentTimeMillis + ".jpg", editMember.bitmapToJpegBytes(((BitmapDrawable) editMember.aadhaarImage.getDrawable()).getBitmap())));
                }
                if (!editMember.aadhaarBackLocked && editMember.aadhaarBackImage.getDrawable() != null) {
                    hashMap.put("aadhaar_back_file", new FilePart("aadhar_back" + currentTimeMillis + ".jpg", editMember.bitmapToJpegBytes(((BitmapDrawable) editMember.aadhaarBackImage.getDrawable()).getBitmap())));
                }
                if (!editMember.panLocked && editMember.panImage.getDrawable() != null) {
                    hashMap.put("pan_file", new FilePart("pan_" + currentTimeMillis + ".jpg", editMember.bitmapToJpegBytes(((BitmapDrawable) editMember.panImage.getDrawable()).getBitmap())));
                }
                if (!editMember.photoLocked && editMember.photoImage.getDrawable() != null) {
                    hashMap.put("photo_file", new FilePart("photo_" + currentTimeMillis + ".jpg", editMember.bitmapToJpegBytes(((BitmapDrawable) editMember.photoImage.getDrawable()).getBitmap())));
                }
                return hashMap;
            default:
                HashMap hashMap2 = new HashMap();
                long currentTimeMillis2 = System.currentTimeMillis();
                Profile profile = (Profile) ((ActivityHolder) this.source).target;
                // Uses the screen's Done flags and compressBitmap in place of the locked flags and
                // bitmapToJpegBytes; the field names and file names match mode 0.
                if (!profile.aadhaarFrontDone && profile.aadhaarFrontImage.getDrawable() != null) {
                    hashMap2.put("aadhar_file", new FilePart("aadhar_" + currentTimeMillis2 + ".jpg", profile.compressBitmap(((BitmapDrawable) profile.aadhaarFrontImage.getDrawable()).getBitmap())));
                }
                if (!profile.aadhaarBackDone && profile.aadhaarBackImage.getDrawable() != null) {
                    hashMap2.put("aadhaar_back_file", new FilePart("aadhar_back" + currentTimeMillis2 + ".jpg", profile.compressBitmap(((BitmapDrawable) profile.aadhaarBackImage.getDrawable()).getBitmap())));
                }
                if (!profile.panDone && profile.panImage.getDrawable() != null) {
                    hashMap2.put("pan_file", new FilePart("pan_" + currentTimeMillis2 + ".jpg", profile.compressBitmap(((BitmapDrawable) profile.panImage.getDrawable()).getBitmap())));
                }
                if (!profile.photoDone && profile.photoImage.getDrawable() != null) {
                    hashMap2.put("photo_file", new FilePart("photo_" + currentTimeMillis2 + ".jpg", profile.compressBitmap(((BitmapDrawable) profile.photoImage.getDrawable()).getBitmap())));
                }
                return hashMap2;
        }
    }
}
