package web;

import android.app.Activity;

/**
 * The JavaScript interface ("Interface") that the payment page of TezGatewayOrder is given. It keeps
 * the hosting screen; the page calls no method on it.
 */
public final class JsBridge {
    public final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
