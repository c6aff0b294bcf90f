/*
 * Serializable holder of a status, amount, commission, balance, message and reference, all public
 * mutable fields.
 */
package app.model;

import java.io.Serializable;
import java.math.BigDecimal;

public final class AmountDetails implements Serializable {
    public String status;
    public BigDecimal amount;
    public BigDecimal commission;
    public BigDecimal balance;
    public String message;
    public String reference;
}
