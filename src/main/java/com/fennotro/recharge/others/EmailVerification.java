/*
 * Walks a user through adding an email address as a small state machine. The Send button validates
 * the address and posts it, and each server reply arrives in onChecked, which reads the step field
 * to know which request it answers. A successful email submission triggers a verification-status
 * request. That reply either opens MemberRegistration directly or triggers a registration check
 * for the email, whose reply shows a status toast or opens VerifyEmailOTP with the received OTP.
 * The mobile number from the launching intent is carried to whichever screen comes next, and this
 * screen finishes itself when it hands over.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;

import java.util.HashMap;

import org.json.JSONObject;

public class EmailVerification extends AppCompatActivity implements ToggleListener {

    public EditText edtEmailID;
    /**
     * Stays empty when the launching intent has no MobileNumber extra, and is forwarded unchanged
     * to the next screen.
     */
    public String strMobileNo = "";
    public Button btnSend;
    /**
     * Tells which request is in flight; it is set just before each enqueueRequest so onChecked can
     * tell replies apart. The starting value 0 matches no step, so a reply arriving before any
     * send is ignored.
     */
    public Integer step = 0;
    public final Integer OTPVerification = 1;
    public final Integer MemberRegistrationCheck = 3;
    public final Integer SubmitEmailID = 4;

    @Override
    public final void onChecked(String msg, boolean error) {
        // Replies flagged as errors are dropped without changing step, so the user can press Send
        // again.
        if (!error) {
            if (step.compareTo(MemberRegistrationCheck) == 0) {
                if (msg.equals("0")) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.email_registered));
                } else if (msg.equals("1")) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_email_id));
                } else if (msg.equals("2")) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_email));
                } else if (msg.equals("3")) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.email_used_pending));
                } else {
                    // Any reply other than the four status codes is taken as the OTP itself and
                    // handed to the verification screen along with the trimmed email.
                    Intent i = new Intent(EmailVerification.this, VerifyEmailOTP.class);
                    i.putExtra("MobileNumber", strMobileNo);
                    i.putExtra("EmailID", edtEmailID.getText().toString().trim());
                    i.putExtra("OTP", msg);
                    startActivity(i);
                    finish();
                }
            } else if (step.compareTo(SubmitEmailID) == 0) {
                // Code 2 from the email submission moves on to fetching the verification status;
                // that request carries an empty body.
                if (StatusCodes.matchesCode(2, msg)) {
                    step = OTPVerification;
                    ViewResourceHelper obj = new ViewResourceHelper(this, EmailVerification.this, ApiUrls.emailOTP, new HashMap<>(), this, true);
                    obj.enqueueRequest();
                } else if (StatusCodes.matchesCode(1, msg)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.email_exist));
                }
            } else if (step.compareTo(OTPVerification) == 0){
                try {
                    // The reply must be a JSON object with a dt_email_verification key; a non-JSON
                    // reply or a missing key is caught and only logged, so the screen stays as it
                    // is.
                    JSONObject jsonObject = new JSONObject(msg);
                    // A value of "1" leads to the registration check for the entered email; any
                    // other value skips the OTP path and opens MemberRegistration.
                    if (jsonObject.getString("dt_email_verification").equals("1")){
                        HashMap<String, String> body = new HashMap<>();
                        FieldUtils.putFieldValue(edtEmailID, body, "email");

                        step = MemberRegistrationCheck;
                        ViewResourceHelper obj = new ViewResourceHelper(this, EmailVerification.this, ApiUrls.memberRegistrationCheck, body, this, true);
                        obj.enqueueRequest();
                    }else {
                        Intent i = new Intent(EmailVerification.this, MemberRegistration.class);
                        i.putExtra("MobileNumber", strMobileNo);
                        i.putExtra("EmailID", edtEmailID.getText().toString().trim());
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        edtEmailID = findViewById(R.id.edtEmailID);
        btnSend = findViewById(R.id.btnSend);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            strMobileNo = intent.getStringExtra("MobileNumber");
        }

        ViewUtils.applyClickEffect(btnSend);
    }

    public void onSendClick(View v) {
        Boolean isReady = false;

        if (FieldUtils.textEquals(edtEmailID, "")) {
            isReady = false;
            edtEmailID.setError(getResources().getString(R.string.enter_email));
            edtEmailID.requestFocus();
        } else if (!FieldUtils.textEquals(edtEmailID, "") && !Patterns.EMAIL_ADDRESS.matcher(edtEmailID.getText().toString().trim()).matches()) {
            isReady = false;
            edtEmailID.setError(getResources().getString(R.string.invalid_email_id));
            edtEmailID.requestFocus();
        } else {
            isReady = true;
        }

        if (isReady) {
            HashMap<String, String> body = new HashMap<>();
            FieldUtils.putFieldValue(edtEmailID, body, "email");

            // Step must be set before the request is queued so the reply is routed to the
            // submission branch.
            step = SubmitEmailID;
            ViewResourceHelper obj = new ViewResourceHelper(this, EmailVerification.this, ApiUrls.editEmail, body, this, true);
            obj.enqueueRequest();
        }
    }
}
