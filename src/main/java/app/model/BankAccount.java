/*
 * Serializable value object that holds one bank account's fields exactly as they are passed to the
 * constructor, with no checks or conversion.
 */
package app.model;

import java.io.Serializable;

/**
 * A customer's bank account as the bank list replies give it.
 */
public final class BankAccount implements Serializable {
    public String id;
    public String holderName;
    public String bankId;
    public String bankName;
    public String accountType;
    public String accountNumber;
    public String ifsc;
    public String branch;
    public String mobile;

    public BankAccount(String id, String holderName, String bankId, String bankName, String accountType,
                       String accountNumber, String ifsc, String branch, String mobile) {
        this.id = id;
        this.holderName = holderName;
        this.bankId = bankId;
        this.bankName = bankName;
        this.accountType = accountType;
        this.accountNumber = accountNumber;
        this.ifsc = ifsc;
        this.branch = branch;
        this.mobile = mobile;
    }

    /**
     * Picker text is the bank name and the account number joined by a dash, so bankName "City
     * Bank" and accountNumber "0042" give "City Bank - 0042"; a null field prints as "null".
     */
    @Override
    public final String toString() {
        return this.bankName + " - " + this.accountNumber;
    }
}
