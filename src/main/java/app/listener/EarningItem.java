/*
 * Holds one earning row's fields as plain strings, exactly as given. It is Serializable, so a
 * whole row can be put in a Bundle or Intent as one value.
 */
package app.listener;

import java.io.Serializable;

/**
 * One earning row of MyEarning and MemberProfitReport; ItemClickListener hands its fields to
 * MyEarningDetails.
 */
public final class EarningItem implements Serializable {
    public String mobileNumber;
    /**
     * Amounts and commission stay strings; nothing here parses or checks them.
     */
    public String rechargeAmount;
    public String operatorId;
    public String transactionId;
    public String commission;
    public String operatorName;
    public String serviceType;
    public String transactionDate;
    public String customerName;
    public String operatorImage;

    /**
     * Arguments follow the field order. All ten are Strings, so two swapped arguments still
     * compile.
     */
    public EarningItem(String mobileNumber, String rechargeAmount, String operatorId, String transactionId, String commission,
                       String operatorName, String serviceType, String transactionDate, String customerName, String operatorImage) {
        this.mobileNumber = mobileNumber;
        this.rechargeAmount = rechargeAmount;
        this.operatorId = operatorId;
        this.transactionId = transactionId;
        this.commission = commission;
        this.operatorName = operatorName;
        this.serviceType = serviceType;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.operatorImage = operatorImage;
    }
}
