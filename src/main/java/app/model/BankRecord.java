/*
 * Serializable mutable holder for one bank account's holder, bank, account number, IFSC, branch
 * and type, with no checks.
 */
package app.model;

import java.io.Serializable;

public final class BankRecord implements Serializable {
    public String holder;
    public String bankName;
    public String accountNo;
    public String ifsc;
    public String branch;
    public String accountType;
}
