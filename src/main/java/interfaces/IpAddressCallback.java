package interfaces;

/**
 * Shows the account verification result before a transfer or beneficiary is confirmed.
 */
public interface IpAddressCallback {
    void showConfirmDialog(String name);
}
