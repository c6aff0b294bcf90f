package app.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One wallet summary row: reference holds the shown date, amount the credit, commission the debit,
 * balance the wallet balance after it, status the transaction type and message the number (or null).
 */
public final class TransactionRecord implements Serializable {
    public String reference;
    public String status;
    public String message;
    public BigDecimal amount;
    public BigDecimal commission;
    public BigDecimal balance;
}
