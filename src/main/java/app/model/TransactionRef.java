/*
 * Serializable holder of profile text fields with no behaviour of its own. Every field starts as
 * the empty string, so a field that was never set reads as "" and not null. It can be joined to
 * other text or compared with equals without a null check, unless code assigns null to it.
 */
package app.model;

import java.io.Serializable;

/**
 * The logged-in user's profile (AppUtils.userProfile); kept across process restarts through the
 * saved instance state.
 */
public final class TransactionRef implements Serializable {
    public String code = "";
    public String displayId = "";
    public String userId = "";
    public String memberCode = "";
    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String mobileNumber = "";
    public String secondaryNumber = "";
    public String email = "";
    public String customerType = "";
    public String type = "";
    public String role = "";
    public String businessName = "";
    public String address = "";
    public String addressLine1 = "";
    public String addressLine2 = "";
    public String city = "";
    public String district = "";
    public String taluka = "";
    public String stateCode = "";
    public String stateName = "";
    public String stateValue = "";
    public String pincode = "";
    public String dateOfBirth = "";
    public String panNumber = "";
    public String gstNumber = "";
    public String aadhaarNumber = "";
    public String aadhaarFrontPath = "";
    public String aadhaarBackPath = "";
    public String panPath = "";
    public String photoPath = "";
    public String profilePhoto = "";
    public String profileImageName = "";
    public String kycStatus = "";
    public String ekycStatus = "";
    public String reference = "";
    /**
     * Bank accounts are kept as a single text value, not a list; any structure inside it depends
     * on the code that writes and reads it.
     */
    public String bankAccounts = "";
    public String subtitle = "";
    public String logo = "";
}
