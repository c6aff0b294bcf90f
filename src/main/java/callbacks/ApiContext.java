/*
 * Puts several unrelated callbacks behind one class; the constructor used and the kind field
 * select which one applies. The Activity form shows a progress dialog at once and stores it in
 * dialog, so whichever handler ends the request can dismiss it. The keyset form serves Tink as a
 * KeysetReader: read and readEncrypted both decode one hex preference and parse the bytes as a
 * protobuf. The (activity, request, kind) form answers a location-settings check through
 * onSuccess, or a dynamic-link task through onComplete.
 */
package callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ProgressBar;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.profile.ReferAndEarn;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.KeysetReader;
import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.subtle.Hex;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Holder with several roles. (Activity): a multipart request's screen, with the progress dialog
 * shown while it runs (dismissed by the reply or error handler). (context, keysetName, prefFile):
 * reads a keyset stored as hex in shared preferences. (activity, request, 3 or 4): starts location
 * updates once the location settings are satisfied. (ReferAndEarn, dialog, 9): shares the short
 * referral link once it is built.
 */
public final class ApiContext implements OnSuccessListener, OnCompleteListener, KeysetReader {
    /**
     * 0 for the progress holder, 1 for the keyset reader, otherwise the value passed in; onSuccess
     * checks only for 3 and treats every other kind as Pay2NewDMT.
     */
    public final int kind;
    public Object target;
    public Object activity;
    public Object dialog;
    public Object request;
    public String keysetName;
    public String prefFileName;

    public ApiContext(Activity activity) {
        this.kind = 0;
        this.target = activity;
        this.activity = activity;
        Dialog progress = new Dialog(activity);
        progress.setContentView(new ProgressBar(activity));
        // Not cancelable, so the back key can't close it; the transparent window background leaves
        // only the spinner visible.
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A failing show() is only printed; the dialog is stored either way.
        try {
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dialog = progress;
    }

    public ApiContext(Context context, String keysetName, String prefFileName) {
        this.kind = 1;
        // The application context is kept instead of the caller's, so the reader holds no
        // activity.
        this.target = context.getApplicationContext();
        this.keysetName = keysetName;
        this.prefFileName = prefFileName;
    }

    public ApiContext(Activity activity, Object request, int kind) {
        this.kind = kind;
        this.target = activity;
        this.activity = activity;
        this.request = request;
        // For kind 9 the request argument is the progress dialog, which onComplete dismisses.
        if (kind == 9) {
            this.dialog = request;
        }
    }

    /** The stored keyset bytes; FileNotFoundException when none is stored yet. */
    public byte[] readKeyset() throws IOException {
        Context context = (Context) target;
        // A null file name selects the default shared preferences; otherwise a private file of
        // that name is used.
        SharedPreferences preferences = prefFileName == null ? android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        String keyset = preferences.getString(keysetName, null);
        if (keyset == null) {
            throw new FileNotFoundException("can't read keyset; the pref value " + keysetName + " does not exist");
        }
        try {
            // Malformed hex raises IllegalArgumentException, which is rethrown as an IOException
            // carrying the cause.
            return Hex.decode(keyset);
        } catch (IllegalArgumentException e) {
            throw new IOException("can't read keyset; the pref value " + keysetName + " is not a valid hex string", e);
        }
    }

    @Override
    public Keyset read() throws IOException {
        // The stored bytes are parsed as a plain keyset with no extensions registered.
        return Keyset.parseFrom(readKeyset(), ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public EncryptedKeyset readEncrypted() throws IOException {
        // Parses the same stored bytes as an encrypted keyset; which reader call succeeds depends
        // on what was stored under keysetName.
        return EncryptedKeyset.parseFrom(readKeyset(), ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public void onSuccess(Object response) {
        // Location settings are satisfied: updates are delivered on this (main) looper.
        if (kind == 3) {
            Pay2NewAEPSSettlement screen = (Pay2NewAEPSSettlement) activity;
            // Updates go to the screen's locationHelper callback.
            screen.locationClient.requestLocationUpdates((LocationRequest) request, screen.locationHelper, Looper.myLooper());
        } else {
            Pay2NewDMT screen = (Pay2NewDMT) activity;
            screen.fusedLocationClient.requestLocationUpdates((LocationRequest) request, screen.locationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onComplete(Task task) {
        // Kind 9: the short referral link is shared with the referral message.
        ReferAndEarn screen = (ReferAndEarn) activity;
        Dialog progress = (Dialog) dialog;
        // The dialog is dismissed before the result is checked, on success and failure alike; the
        // checks cover a missing dialog or one that is already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (task.isSuccessful()) {
            ShortDynamicLink link = (ShortDynamicLink) task.getResult();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The message and the short link are joined by a newline; with a null chooser title
            // the system shows its own.
            share.putExtra(Intent.EXTRA_TEXT, screen.referMessage + "\n" + link.getShortLink());
            screen.startActivity(Intent.createChooser(share, null));
        } else if (task.getException() != null) {
            task.getException().printStackTrace();
        }
    }
}
