package app.handlers;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.network.ViewResourceHelper;
import app.util.FieldUtils;

import com.android.volley.Response;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;

import java.util.HashMap;

/**
 * Gets the public IP for EKYC and then asks the server to send the eKYC OTP for the profile and
 * the chosen bank account (aadhaarText holds its account number, panText its IFSC).
 */
public final class SuccessListener implements Response.Listener<String> {
    public final EKYC activity;

    public SuccessListener(EKYC activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String ip) {
        EKYC ekyc = this.activity;
        HashMap<String, String> params = new HashMap<>();
        FieldUtils.putFieldValue(ekyc.firstNameInput, params, "first_name");
        FieldUtils.putFieldValue(ekyc.lastNameInput, params, "last_name");
        FieldUtils.putFieldValue(ekyc.dobInput, params, "dob");
        FieldUtils.putFieldValue(ekyc.addressInput, params, "address");
        FieldUtils.putFieldValue(ekyc.aadhaarText, params, "account_number");
        FieldUtils.putFieldValue(ekyc.panText, params, "ifsc");
        params.put("ip", AppUtils.encryptAes(ip.trim()));
        params.put("latitude", AppUtils.encryptAes(ekyc.latitude.toString()));
        params.put("longitude", AppUtils.encryptAes(ekyc.longitude.toString()));
        ekyc.requestType = ekyc.TYPE_GENERATE_OTP;
        new ViewResourceHelper(ekyc, ekyc, ApiUrls.EKYC_SEND_OTP, params, ekyc, true).enqueueRequest();
    }
}
