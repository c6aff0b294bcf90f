/*
 * Serializable mutable record of one order; every field, amount and quantity included, is kept as
 * an unparsed string.
 */
package app.model;

import java.io.Serializable;

public final class OrderRecord implements Serializable {
    public String orderId;
    public String customerName;
    public String customerPhone;
    public String product;
    public String amount;
    public String quantity;
    public String paymentMode;
    public String status;
    public String orderDate;
    public String remarks;
}
