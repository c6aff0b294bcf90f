package app.network;

import android.os.Handler;

/**
 * Receives airplane-mode (message 10, arg1 1 or 0) and network-state (message 9, the NetworkInfo)
 * changes on its handler.
 */
public final class ConnectivityHandler {
    public final Handler handler;

    public ConnectivityHandler(Handler handler) {
        this.handler = handler;
    }
}
