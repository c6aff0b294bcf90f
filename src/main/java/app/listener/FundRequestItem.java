/*
 * A mutable, serializable record with no constructor; every field starts null until it is set one
 * by one.
 */
package app.listener;

import java.io.Serializable;

/**
 * One fund request as FundRequestSummary lists it.
 */
public final class FundRequestItem implements Serializable {
    public String utrNumber;
    public String amount;
    public String fromBank;
    public String toBank;
    public String status;
    public String requestDate;
    public String paymentMode;
    public String processDate;
    public String remark;
    public String paymentDate;
}
