/** Stand-in for the listener of android-otpview-pinview's OtpView (com.mukesh), not served by a registry. */
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
