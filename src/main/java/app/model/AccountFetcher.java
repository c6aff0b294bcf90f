/*
 * Fetches one of two server replies for a screen and hands the parsed result to the listener given
 * at construction. fetch sends a request with no parameters through ViewResourceHelper, with this
 * object as its callback, and picks the balance or the state-list address by the listener's type.
 * The reply text then arrives in onChecked, which parses it by the same test on the listener's
 * type. Each fetch call makes a fresh request.
 */
package app.model;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import app.network.ViewResourceHelper;

/**
 * Loads what a screen's listener takes: the wallet balance for a BalanceListener, the state list
 * for a ResponseListener.
 */
public final class AccountFetcher implements ToggleListener {
    public final Context context;
    public final Activity activity;
    public final Object listener;

    public AccountFetcher(Context context, Activity activity, Object listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public void fetch() {
        String url = this.listener instanceof BalanceListener ? ApiUrls.balanceUrl : ApiUrls.stateListUrl;
        new ViewResourceHelper(this.context, this.activity, url, new HashMap<String, String>(), this, false).enqueueRequest();
    }

    @Override
    public final void onChecked(String reply, boolean isError) {
        // An error reply ends here, so the listener is not called for that load.
        if (isError) {
            return;
        }
        try {
            if (this.listener instanceof BalanceListener) {
                BigDecimal balance;
                try {
                    // The balance is read as text and parsed exactly. Text that is not a number
                    // becomes zero, and the shown value is rounded half up to two places, so
                    // "12.345" gives "12.35" and "7" gives "7.00".
                    balance = new BigDecimal(new JSONObject(reply).getString("balance"));
                } catch (NumberFormatException e) {
                    balance = BigDecimal.ZERO;
                }
                ((BalanceListener) this.listener).onBalanceLoaded(balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
            } else {
                JSONArray states = new JSONArray(reply);
                ArrayList<LabelPair> list = new ArrayList<>();
                for (int i = 0; i < states.length(); i++) {
                    JSONObject state = states.getJSONObject(i);
                    LabelPair pair = new LabelPair();
                    pair.key = state.getString("id");
                    pair.label = state.getString("name");
                    list.add(pair);
                }
                ((ResponseListener) this.listener).onListLoaded(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
