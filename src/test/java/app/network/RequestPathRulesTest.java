/*
 * Checks that the app's AES and the stub backend's cipher read each other's output, then routes
 * sealed replies through a kind-13 CallbackDispatcher. The deliver helper records each listener
 * call, so a test can see which codes call the listener and which end in a toast, a started screen
 * or a dialog without calling it.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.CallbackDispatcher;
import app.model.ApiUrls;
import app.model.AppUtils;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.ForgotPIN;
import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubs.backend.BackendServer;

/** The request path's rules: the cipher both sides share, and how a reply's code is routed. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathRulesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void aesRoundTripsWithTheServer() {
        // Long enough for the app's Base64 to break lines; not ASCII only.
        String text = "{\"message\":\"\u20B9 5,000.50 credited \u0928\u092E\u0938\u094D\u0924\u0947\",\"list\":\"" + "0123456789".repeat(20) + "\"}";
        // Each direction is checked: app-sealed text opens on the backend, and backend-sealed text
        // opens in the app.
        String sealed = AppUtils.encryptAes(text);
        assertEquals(text, BackendServer.decrypt(sealed));
        assertEquals(text, AppUtils.decryptAes(BackendServer.encrypt(text)));
        // Sealing the same text twice gives different output, so encryption is not deterministic.
        assertNotEquals(sealed, AppUtils.encryptAes(text));
        // A Base64 string that is not a sealed reply decrypts to null, not an exception.
        assertNull(AppUtils.decryptAes("bm90IGEgY2lwaGVyIHRleHQgYXQgYWxs"));
    }

    /**
     * Reads the message view of the app's custom toast layout; null when no toast has been shown.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    /** Delivers one sealed reply as Volley would; returns what the screen's listener was told. */
    static List<String> deliver(Activity screen, String sealedBody) {
        List<String> told = new ArrayList<>();
        // The listener records "ok:" or "failed:" followed by the body it was given.
        ViewResourceHelper request = new ViewResourceHelper(screen, screen, ApiUrls.VERIFY_PIN, new HashMap<String, String>(),
                (body, failed) -> told.add((failed ? "failed:" : "ok:") + body), false);
        // Hands the sealed body straight to onResponse, as Volley would on success.
        new CallbackDispatcher(request, 13).onResponse(sealedBody);
        return told;
    }

    @Test
    public void replyCodesTakeTheirBranches() {
        Activity screen = Robolectric.buildActivity(ForgotPIN.class).setup().get();

        // A JSON reply reaches the listener as success with the decrypted body.
        assertEquals(List.of("ok:{\"status\":\"1\"}"), deliver(screen, AppUtils.encryptAes("{\"status\":\"1\"}")));

        // Codes 10, 9 and -10 each tell the listener "failed" with an empty body, beside their
        // toast or started screen.
        assertEquals(List.of("failed:"), deliver(screen, AppUtils.encryptAes("10")));
        assertEquals(screen.getString(R.string.warning), toast());

        assertEquals(List.of("failed:"), deliver(screen, AppUtils.encryptAes("9")));
        assertEquals(screen.getString(R.string.api_14), toast());

        assertEquals(List.of("failed:"), deliver(screen, AppUtils.encryptAes("-10")));
        Intent pin = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterPIN.class.getName(), pin.getComponent().getClassName());

        // Code -8 shows its toast and does not call the listener at all.
        assertTrue(deliver(screen, AppUtils.encryptAes("-8")).isEmpty());
        assertEquals(screen.getString(R.string.failed_to_fetch_beneficiary_bank_details), toast());

        // A body that cannot be decrypted reports failure and also leaves an error dialog showing.
        assertEquals(List.of("failed:"), deliver(screen, "not a sealed reply"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
