package transfer;

import java.io.Serializable;

/**
 * One DMT beneficiary of a remitter, as the lookup reply lists it.
 */
public final class Beneficiary implements Serializable {
    public String id;
    public String name;
    public String account;
    public String ifsc;
    public String bank;
    public String mobile;
}
