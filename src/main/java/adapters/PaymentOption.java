package adapters;

/**
 * One payment option of the SafexPay screen: the gateway's mode code, an icon and title resource,
 * and the server's message for it.
 */
public final class PaymentOption {
    public final String code;
    public final int icon;
    public final int title;
    public final String message;

    public PaymentOption(String code, int icon, int title, String message) {
        this.code = code;
        this.icon = icon;
        this.title = title;
        this.message = message;
    }
}
