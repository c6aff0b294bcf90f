/*
 * Drives the resend countdown on the OTP screens. The variant picks the screen class the target is
 * cast to. onTick writes the remaining whole seconds into that screen's label, and onFinish swaps
 * which views are shown so a new code can be requested. The target must be the class its variant
 * expects, or the cast throws ClassCastException on the first tick.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import com.fennotro.recharge.CustomerVerifyEmailOTP;
import com.fennotro.recharge.CustomerVerifyMobileOTP;
import com.fennotro.recharge.UserRegVerifyOTP;
import com.fennotro.recharge.VerifyLoginEmailOTP;
import com.fennotro.recharge.VerifyLoginOTP;
import com.fennotro.recharge.VerifyMobileOTPNormal;
import com.fennotro.recharge.VerifyOTP;
import com.fennotro.recharge.others.VerifyEmailOTP;
import com.fennotro.recharge.others.VerifyMobileOTP;

import androidx.appcompat.app.AppCompatActivity;

public final class OtpCountDownTimer extends CountDownTimer {

    public final int variant;
    /**
     * Held as the shared AppCompatActivity type and cast to the variant's class in each callback.
     */
    public final AppCompatActivity target;

    public OtpCountDownTimer(AppCompatActivity target, long totalTime, int variant) {
        // The interval is 1000 ms, so onTick fires about once a second until totalTime runs out.
        super(totalTime, 1000);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Variants 0 to 7 each map to one screen class; any other value is treated as
        // VerifyMobileOTP. Integer division drops the fraction, so 45300 ms left shows "45".
        switch (variant) {
            case 0: ((CustomerVerifyEmailOTP) target).otpResendTimerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 1: ((CustomerVerifyMobileOTP) target).otpResendTimerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 2: ((UserRegVerifyOTP) target).resendText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 3: ((VerifyLoginEmailOTP) target).timerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 4: ((VerifyLoginOTP) target).timerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 5: ((VerifyMobileOTPNormal) target).timerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 6: ((VerifyOTP) target).timerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            case 7: ((VerifyEmailOTP) target).timerText.setText(String.valueOf(millisUntilFinished / 1000)); break;
            default: ((VerifyMobileOTP) target).resendText.setText(String.valueOf(millisUntilFinished / 1000)); break;
        }
    }

    @Override
    public final void onFinish() {
        // Each branch first writes the screen's timeout in seconds and then overwrites it with
        // "60", so the label ends at "60" whatever the timeout is. For example, a 30000 ms timeout
        // still leaves "60" showing.
        switch (variant) {
            case 0:
                CustomerVerifyEmailOTP activityEmail = (CustomerVerifyEmailOTP) target;
                activityEmail.otpResendTimerText.setText(String.valueOf(activityEmail.resendTimeoutMillis / 1000));
                activityEmail.otpResendTimerText.setText("60");
                // Hides the countdown row and shows the resend link. Variant 1 does the same on
                // the mobile screen.
                activityEmail.otpResendTimerView.setVisibility(View.GONE);
                activityEmail.linkResendCode.setVisibility(View.VISIBLE);
                break;
            case 1:
                CustomerVerifyMobileOTP activityMobile = (CustomerVerifyMobileOTP) target;
                activityMobile.otpResendTimerText.setText(String.valueOf(activityMobile.resendTimeoutMillis / 1000));
                activityMobile.otpResendTimerText.setText("60");
                activityMobile.otpResendTimerView.setVisibility(View.GONE);
                activityMobile.linkResendCode.setVisibility(View.VISIBLE);
                break;
            case 2:
                UserRegVerifyOTP activityUserReg = (UserRegVerifyOTP) target;
                activityUserReg.resendText.setText(String.valueOf(activityUserReg.resendTimeoutMillis / 1000));
                activityUserReg.resendText.setText("60");
                // On this screen the countdown is written to resendText, while timerText is the
                // view shown when time runs out.
                activityUserReg.resendLayout.setVisibility(View.GONE);
                activityUserReg.timerText.setVisibility(View.VISIBLE);
                break;
            case 3:
                VerifyLoginEmailOTP activityLoginEmail = (VerifyLoginEmailOTP) target;
                activityLoginEmail.timerText.setText(String.valueOf(activityLoginEmail.resendTimeoutMillis / 1000));
                activityLoginEmail.timerText.setText("60");
                activityLoginEmail.resendLayout.setVisibility(View.GONE);
                // The resend layout is hidden and the send button is shown.
                activityLoginEmail.sendButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                VerifyLoginOTP activityLoginMobile = (VerifyLoginOTP) target;
                activityLoginMobile.timerText.setText(String.valueOf(activityLoginMobile.resendTimeoutMillis / 1000));
                activityLoginMobile.timerText.setText("60");
                // This is the reverse of variant 3: the send button is hidden and the resend
                // layout is shown.
                activityLoginMobile.sendButton.setVisibility(View.GONE);
                activityLoginMobile.resendLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                VerifyMobileOTPNormal activityNormalMobile = (VerifyMobileOTPNormal) target;
                activityNormalMobile.timerText.setText(String.valueOf(activityNormalMobile.timeoutMillis / 1000));
                activityNormalMobile.timerText.setText("60");
                // Variants 5 and 6 read timeoutMillis rather than resendTimeoutMillis, and show
                // resendText in place of resendLayout.
                activityNormalMobile.resendLayout.setVisibility(View.GONE);
                activityNormalMobile.resendText.setVisibility(View.VISIBLE);
                break;
            case 6:
                VerifyOTP activityVerifyOTP = (VerifyOTP) target;
                activityVerifyOTP.timerText.setText(String.valueOf(activityVerifyOTP.timeoutMillis / 1000));
                activityVerifyOTP.timerText.setText("60");
                activityVerifyOTP.resendLayout.setVisibility(View.GONE);
                activityVerifyOTP.resendText.setVisibility(View.VISIBLE);
                break;
            case 7:
                VerifyEmailOTP activityVerifyEmail = (VerifyEmailOTP) target;
                activityVerifyEmail.timerText.setText(String.valueOf(activityVerifyEmail.timeoutMillis / 1000));
                activityVerifyEmail.timerText.setText("60");
                // timerLayout is hidden and resendButton is shown.
                activityVerifyEmail.timerLayout.setVisibility(View.GONE);
                activityVerifyEmail.resendButton.setVisibility(View.VISIBLE);
                break;
            default:
                VerifyMobileOTP activityVerifyMobile = (VerifyMobileOTP) target;
                activityVerifyMobile.resendText.setText(String.valueOf(activityVerifyMobile.timeoutMillis / 1000));
                activityVerifyMobile.resendText.setText("60");
                // The default branch serves VerifyMobileOTP, whose countdown label is resendText.
                // containerLayout is hidden and messageText is shown.
                activityVerifyMobile.containerLayout.setVisibility(View.GONE);
                activityVerifyMobile.messageText.setVisibility(View.VISIBLE);
                break;
        }
    }
}
