package transfer;

import java.util.ArrayList;

/**
 * Receives the remitter lookup reply. Fields the reply did not carry arrive as "".
 */
public interface TransferCallback {
    void onCustomerDetails(String status, String mobile, String firstName, String lastName,
                           String address, String city, String state, String pincode,
                           String limitConsumed, String limitAvailable,
                           ArrayList beneficiaries, String otpReference);
}
