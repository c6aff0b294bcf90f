/*
 * Serves several unrelated roles. kind records which constructor built the instance, and the six
 * Object fields are cast to different types in each role, so a method works only on an instance
 * whose fields hold what it casts them to. Kind 1 posts a UI-thread task and sends one request to
 * a URL; kind 3 holds id sets for resolveColorStateList; kind 5 backs loadScaledBitmap with a
 * bitmap cache and two pending-request maps. After initStorage, getKeyset puts a keystore Aead in
 * holder, then readOrCreateKeyset loads or creates a Tink keyset whose manager goes to flag.
 */
package app.network;

import androidx.appcompat.widget.ResourceManagerInternal;
import app.model.ParamsRequest;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import callbacks.ApiContext;
import callbacks.AppLinks;
import callbacks.SuccessListenerWrapper;

import androidx.appcompat.widget.ThemeUtils;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.ColorUtils;

import imageloading.ImageCallback;
import imageloading.ImageHandle;
import imageloading.PendingImageBatch;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.Request;

import com.android.volley.RequestQueue;

import keystore.KeystoreAccess;

import com.android.volley.toolbox.ImageLoader;

import com.android.volley.toolbox.ImageRequest;
import com.google.crypto.tink.Aead;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;

import com.google.crypto.tink.KeysetManager;
import com.google.crypto.tink.proto.EncryptedKeyset;
import com.google.crypto.tink.proto.Keyset;

import runnables.DispatchTask;

import com.google.crypto.tink.proto.KeysetInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.subtle.Hex;

import com.fennotro.recharge.views.CustomBottomNavigationView;
import io.github.florent37.shapeofview.shapes.CircleView;
import java.io.FileNotFoundException;
import java.io.IOException;

import java.security.GeneralSecurityException;

import java.security.KeyStoreException;
import java.security.ProviderException;
import java.util.HashMap;
import java.util.Map;

/* Multi-role helper: "kind" tells which constructor built it and how the untyped fields are used. */
public final class ViewResourceHelper {
    /**
     * Fixed at construction: 1, 2 and 5 come from their own constructors, and any value from the
     * int constructor; toString treats 0 specially.
     */
    public final int kind;
    /**
     * Context (kind 1), CircleView (kind 2), int[] (kind 3), ImageLoader.ImageCache (kind 5), or
     * the ApiContext keyset reader after initStorage.
     */
    public Object storage;
    /**
     * Request data Map (kind 1), CircleView (kind 2), int[] (kind 3), in-flight map from cache key
     * to PendingImageBatch (kind 5), or the AppLinks writer after initStorage.
     */
    public Object requests;
    /**
     * URL String (kind 1), RelativeLayout (kind 2), int[] (kind 3), RequestQueue (kind 5), or the
     * master key name (a String or null) for the keyset helpers.
     */
    public Object target;
    /**
     * ToggleListener (kind 1), ImageView (kind 2), int[] (kind 3), second map of pending batches
     * (kind 5), or the master Aead, possibly null.
     */
    public Object holder;
    /**
     * Dialog read by dismissDialog (kind 1), navigation view (kind 2), int[] (kind 3), main-thread
     * Handler (kind 5), or the KeyTemplate for a new keyset.
     */
    public Object callback;
    /**
     * Boolean (kind 1), Toolbar (kind 2), int[] (kind 3), or the KeysetManager stored by
     * getKeyset.
     */
    public Object flag;

    /**
     * Every field is set before the task is posted, because runOnUiThread runs the task at once
     * when called on the UI thread. The activity is used only for this post and is not kept.
     */
    public ViewResourceHelper(Context db, Activity dialog, String hold, Map data , ToggleListener sel , Boolean loginCall ) {
        kind = 1;
        this.storage = db;
        this.target = hold;
        this.requests = data;
        this.holder = sel;
        this.flag = loginCall;

        dialog.runOnUiThread(new DispatchTask(this,4));

    }

    public static void dismissDialog(ViewResourceHelper block) {
        // flag must hold a Boolean, since a null flag throws NullPointerException on unboxing. The
        // dialog closes only when flag is true and callback holds a showing Dialog, and any
        // exception from dismiss is printed and swallowed.
        if ((boolean) block.flag) {
            if (block.callback != null) {
                if (((Dialog)block.callback).isShowing()) {
                    try {
                        ((Dialog) block.callback).dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    public void enqueueRequest() {
        // Needs a kind 1 instance: storage is cast to Context and target to the URL. The queue
        // comes from the dispatcher instance for the application context.
        RequestQueue rl = RechargeCallbackDispatcher.getInstance(((Context) storage).getApplicationContext()).createRequestQueue();
        CallbackDispatcher tr =  new CallbackDispatcher(this, 13);
        ActivityHolder startTransaction = new ActivityHolder(this,21);

        String localURL = (String) target;

        Request allTransactionRequest = new ParamsRequest(this, localURL, tr, startTransaction, 1);
        // A 60,000 ms timeout, zero retries and a backoff multiplier of 1 mean a timeout or
        // failure is reported once and the request is not resent.
        allTransactionRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));

        rl.add(allTransactionRequest);
    }

    public ImageHandle loadScaledBitmap(String url, ImageCallback Listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // The request maps are plain HashMaps with no locking, and allowing calls only from the
        // main thread keeps all their reads and writes on one thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be invoked from the main thread.");
        }

// 1) Cache key from size, scale type and URL
        String cacheKey = new StringBuilder(url.length() + 12)
                .append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append("#S").append(scaleType.ordinal()).append(url).toString();

// 2) Cache hit → deliver synchronously
        Bitmap cached = ((ImageLoader.ImageCache) storage).getBitmap(cacheKey);
        // The key includes the bounds and scale type, so the same URL at another size is cached
        // separately. For example, a.png at 200 by 100 with FIT_XY (ordinal 1) gives
        // #W200#H100#S1a.png. The capacity of url length plus 12 is only a starting size, and the
        // builder grows as needed.
        if (cached != null) {
            ImageHandle imageContainer = new ImageHandle(this, cached, url, null , null);
            Listener.onResponse(imageContainer, true); // onResponse fires synchronously here
            return imageContainer;
        }

// 3) Cache miss → create placeholder container FIRST
        ImageHandle imageContainer = new ImageHandle(this, null, url, cacheKey, Listener);
        Listener.onResponse(imageContainer, true); // listener gets the empty container first

// 4) If a request is already in-flight or pending for this cacheKey, join it
        HashMap<String, PendingImageBatch> inFlight = (HashMap<String, PendingImageBatch>) requests;
        PendingImageBatch existing = inFlight.get(cacheKey);
        if (existing == null) {
            // check batched pending list
            existing = ((HashMap<String, PendingImageBatch>) holder).get(cacheKey);
        }
        // A batch found in either map means a request for this key is already underway, so the
        // handle waits on it and no second request is sent.
        if (existing != null) {
            existing.waiters.add(imageContainer); // attach waiter
            return imageContainer;
        }

// 5) Start a new request
        Bitmap.Config decodeConfig = Bitmap.Config.RGB_565;

        // RGB_565 keeps no alpha and uses two bytes per pixel. By Volley's ImageRequest signature,
        // the AppLinks object is the response listener and SuccessListenerWrapper is the error
        // listener; both get this helper, the key and tag 12.
        ImageRequest newRequest = new ImageRequest(url,
                new AppLinks(12, this, cacheKey),
                maxWidth, maxHeight, scaleType,
                decodeConfig,
                new SuccessListenerWrapper(12, this, cacheKey));

        ((RequestQueue) target).add(newRequest);
        // The batch is registered only after the request is queued, with this handle as its first
        // waiter, so later calls for the key join it at step 4.
        inFlight.put(cacheKey, new PendingImageBatch(newRequest, imageContainer));

        return imageContainer;
    }


    /**
     * Checks the fixed ids first, then membership in the kind 3 id arrays, and returns null when
     * nothing matches. Reaching the array checks needs storage, callback and flag to be non-null
     * int arrays, as only the kind 3 constructor sets them.
     */
    public ColorStateList resolveColorStateList(Context context, int resId) {

        if (resId == 2131230783)
            return ContextCompat.getColorStateList(context, 2131099669);
        if (resId == 2131230829)
            return ContextCompat.getColorStateList(context, 2131099672);

        // Three-state list built from theme attributes
        if (resId == 2131230828) {
            // ColorStateList uses the first state set that matches, so order matters. A disabled
            // checked view gets colors[0], an enabled checked view gets colors[1], and the empty
            // set at index 2 matches every other state.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList baseTint = ThemeUtils.getThemeAttrColorStateList(context, 2130968957);

            // A stateful theme list supplies its own disabled color (transparent if it has none)
            // and its default color. Otherwise both come from the plain attribute color, with the
            // disabled one from getDisabledThemeAttrColor.
            if (baseTint != null && baseTint.isStateful()) {
                states[0] = new int[]{-android.R.attr.state_enabled};
                colors[0] = baseTint.getColorForState(states[0], Color.TRANSPARENT);

                states[1] = new int[]{android.R.attr.state_checked};
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968905);

                states[2] = new int[0];
                colors[2] = baseTint.getDefaultColor();
            } else {
                states[0] = new int[]{-android.R.attr.state_enabled};
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130968957);

                states[1] = new int[]{android.R.attr.state_checked};
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968905);

                states[2] = new int[0];
                colors[2] = ThemeUtils.getThemeAttrColor(context, 2130968957);
            }

            return new ColorStateList(states, colors);
        }

        // Tints based on theme
        if (resId == 2131230771)
            return createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130968903));
        // Compositing the accent over a fully transparent color yields the accent itself, so this
        // list is transparent at rest and shows the accent when pressed or focused.
        if (resId == 2131230765)
            return createTintList(context, Color.TRANSPARENT);
        if (resId == 2131230770)
            return createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130968901));

        if (resId == 2131230824 || resId == 2131230825)
            return ContextCompat.getColorStateList(context, 2131099671);

        // Id sets filled by the kind 3 constructor
        if (containsId((int[]) storage, resId))
            return ThemeUtils.getThemeAttrColorStateList(context, 2130968907);

        // The sets are checked in the order storage, callback, flag, and the first set that
        // contains the id decides the result.
        if (containsId((int[]) callback, resId))
            return ContextCompat.getColorStateList(context, 2131099668);

        if (containsId((int[]) flag, resId))
            return ContextCompat.getColorStateList(context, 2131099667);

        if (resId == 2131230821)
            return ContextCompat.getColorStateList(context, 2131099670);

        return null;
    }


    /** Static helpers **/

    public static boolean containsId(int[] array, int id) {
        // Linear scan: an empty array gives false, and a null array throws NullPointerException in
        // the loop.
        for (int x : array) if (x == id) return true;
        return false;
    }

    /**
     * The four state sets are matched from first to last. Disabled gets the disabled theme color,
     * pressed and focused get the accent composited over uncheckedColor, and the empty set gives
     * uncheckedColor for every other state.
     */
    public static ColorStateList createTintList(Context context, int uncheckedColor) {
        int accent = ThemeUtils.getThemeAttrColor(context, 2130968906);
        return new ColorStateList(
                new int[][]{ {-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {android.R.attr.state_focused}, {} },
                new int[]{ ThemeUtils.getDisabledThemeAttrColor(context, 2130968903), ColorUtils.compositeColors(accent, uncheckedColor), ColorUtils.compositeColors(accent, uncheckedColor), uncheckedColor }
        );
    }

    /**
     * Every layer is size by size pixels. A source is reused only when it is already a
     * BitmapDrawable of exactly that size; anything else, such as a 36-pixel bitmap when size is
     * 48, is drawn into a new 48 by 48 ARGB_8888 bitmap.
     */
    public static LayerDrawable createProgressDrawable(ResourceManagerInternal resources, Context context, int dimensionRes) {
        int size = context.getResources().getDimensionPixelSize(dimensionRes);
        Drawable background = resources.getDrawable(context, 2131230826);
        Drawable progress = resources.getDrawable(context, 2131230827);

        BitmapDrawable bgBmp, secBgBmp;
        if (background instanceof BitmapDrawable && background.getIntrinsicWidth() == size && background.getIntrinsicHeight() == size) {
            bgBmp = (BitmapDrawable) background;
            // A second BitmapDrawable over the same bitmap has its own tile setting, so tiling it
            // leaves bgBmp as it is.
            secBgBmp = new BitmapDrawable(bgBmp.getBitmap());
        } else {
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // draw paints within the drawable's bounds, so the bounds must match the bitmap first.
            background.setBounds(0, 0, size, size);
            background.draw(canvas);
            bgBmp = new BitmapDrawable(bmp);
            secBgBmp = new BitmapDrawable(bmp);
        }
        secBgBmp.setTileModeX(Shader.TileMode.REPEAT);

        BitmapDrawable progressBmp;
        if (progress instanceof BitmapDrawable && progress.getIntrinsicWidth() == size && progress.getIntrinsicHeight() == size) {
            progressBmp = (BitmapDrawable) progress;
        } else {
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            progress.setBounds(0, 0, size, size);
            progress.draw(canvas);
            progressBmp = new BitmapDrawable(bmp);
        }

        LayerDrawable layers = new LayerDrawable(new Drawable[]{bgBmp, progressBmp, secBgBmp});
        // Ids follow layer index: the progress image gets secondaryProgress and the horizontally
        // tiled copy gets progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * mutate comes first so that the filter changes only this drawable and not others that share
     * its state; a null mode means SRC_IN.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(color, mode != null ? mode : PorterDuff.Mode.SRC_IN));
    }


    /******* Keyset helpers ************/
    public synchronized KeysetHandle getKeyset() throws IOException, GeneralSecurityException {
        // Synchronized so that concurrent calls do not interleave their writes to holder and flag.
        // target must be a String or null; when it is null, holder keeps whatever it already
        // holds. initStorage must run first.
        if ((String) target != null) {
            holder = getOrCreateMasterKey();
        }
        flag = readOrCreateKeyset();

        return ((KeysetManager) flag).getKeysetHandle();
    }

    public Aead getOrCreateMasterKey() throws GeneralSecurityException {
        // Generates the key named target on first use. Null means there is no master key, and a
        // newly generated keyset is then stored unencrypted.
        try {
            boolean masterKeyGenerated;
            KeystoreAccess msk = new KeystoreAccess();

            masterKeyGenerated = msk.hasKey((String) target);
            if (!masterKeyGenerated) {
                try {
                    KeystoreAccess.generateKey((String) target);
                } catch (GeneralSecurityException | ProviderException ex) {
                    Log.w("e", "cannot use Android Keystore, it'll be disabled", ex);
                    return null;
                }
            }
            try {
                return msk.getCipher((String) target);
            } catch (GeneralSecurityException | ProviderException ex) {
                // A key that existed before this call but gives no cipher is an error; only a key
                // generated just now may fall back to null.
                if (masterKeyGenerated) {
                    throw new KeyStoreException("the master key " + (String) target + " exists but is unusable", ex);
                }
                Log.w("e", "cannot use Android Keystore, it'll be disabled", ex);
                return null;
            }
        }catch (Throwable throwing) {
            // Any throwable, checked or not, leaves unchanged, including the KeyStoreException
            // above.
            throw rethrow(throwing);
        }
    }

    public KeysetManager readOrCreateKeyset() throws IOException, GeneralSecurityException {
        // Tries the encrypted keyset via the master Aead first and then the stored bytes as a
        // plaintext Keyset. A FileNotFoundException from either read leads to a new keyset from
        // the template in callback.
        KeysetManager kh;
        try {
            Aead masterKey = (Aead) holder;
            if (masterKey != null) {
                try {
                    Keyset kw = CleartextKeysetHandle.getKeyset(KeysetHandle.read((ApiContext) storage, masterKey));
                    Keyset.Builder ve = kw.toBuilder();

                    kh = KeysetManager.withKeysetHandle(CleartextKeysetHandle.fromKeyset(ve.build()));
                    return kh;
                } catch (InvalidProtocolBufferException | GeneralSecurityException e) {
                    // The failure is only logged, and control falls through to the plaintext read.
                    Log.w("e", "cannot decrypt keyset: ", e);
                }
            }
            Keyset g = Keyset.parseFrom(((ApiContext) storage).readKeyset(), ExtensionRegistryLite.getEmptyRegistry());
            // A keyset with no keys is rejected rather than returned.
            if( g.getKeyCount() <= 0)
            {
                throw new GeneralSecurityException("empty keyset");
            }

            Keyset.Builder vte = g.toBuilder();
            kh = KeysetManager.withKeysetHandle(CleartextKeysetHandle.fromKeyset(vte.build()));
            return kh;
        } catch (FileNotFoundException notFound) {
            Log.w("e", "keyset not found, will generate a new one", notFound);
            if ((KeyTemplate) this.callback == null) {
                throw new GeneralSecurityException("cannot read or generate keyset");
            } else {
                KeysetManager temp_kh = KeysetManager.withEmptyKeyset();
                KeyTemplate keyTemplate = (KeyTemplate) this.callback;


                synchronized (temp_kh) {
                    temp_kh.add(keyTemplate);
                }
                // Tink primitives need a primary key, so the single new key at index 0 becomes
                // primary.
                temp_kh.setPrimary(temp_kh.getKeysetHandle().getKeysetInfo().getKeyInfo(0).getKeyId());
                KeysetHandle keysetHandle;
                // The keyset is encrypted with empty associated data and checked by decrypting it
                // again. It is then wrapped with its KeysetInfo, hex-encoded and written; a failed
                // round trip throws before anything is written.
                if (holder != null) {
                    keysetHandle = temp_kh.getKeysetHandle();
                    AppLinks writer = (AppLinks) this.requests;
                    Aead cipher = (Aead) this.holder;
                    Keyset keyset = CleartextKeysetHandle.getKeyset(keysetHandle);
                    byte[] encrypted = cipher.encrypt(keyset.toByteArray(), new byte[0]);
                    // Decrypt again to make sure the stored copy can be read back
                    try {
                        if (!Keyset.parseFrom(cipher.decrypt(encrypted, new byte[0]), ExtensionRegistryLite.getEmptyRegistry()).equals(keyset)) {
                            throw new GeneralSecurityException("cannot encrypt keyset");
                        }
                    } catch (InvalidProtocolBufferException corrupted) {
                        throw new GeneralSecurityException("invalid keyset, corrupted key material");
                    }
                    EncryptedKeyset.Builder encryptedBuilder = EncryptedKeyset.newBuilder();
                    ByteString encryptedBytes = ByteString.copyFrom(encrypted, 0,
                            encrypted.length);
                    encryptedBuilder.setEncryptedKeyset(encryptedBytes);
                    KeysetInfo info = keysetHandle.getKeysetInfo();
                    encryptedBuilder.setKeysetInfo(info);
                    EncryptedKeyset message = encryptedBuilder.build();
                    String hex = Hex.encode(message.toByteArray());
                    // commit writes synchronously and reports success, so a false result becomes
                    // an IOException rather than returning an unsaved keyset.
                    if (!((SharedPreferences.Editor) writer.editor).putString((String) writer.prefKey, hex).commit()) {
                        throw new IOException("Failed to write to SharedPreferences");
                    }
                }else {
                    // With no master Aead, the cleartext keyset bytes are hex-encoded and written
                    // as they are.
                    keysetHandle = temp_kh.getKeysetHandle();
                    AppLinks writer = (AppLinks) this.requests;
                    Keyset keyset = CleartextKeysetHandle.getKeyset(keysetHandle);
                    String hex = Hex.encode(keyset.toByteArray());
                    if (!((SharedPreferences.Editor) writer.editor).putString((String) writer.prefKey, hex).commit()) {
                        throw new IOException("Failed to write to SharedPreferences");
                    }
                }

                return temp_kh;
            }
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so the original
     * throwable propagates unwrapped; the return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }




    /**
     * Sets the reader in storage and the writer in requests, both from the same keyset name and
     * master key URI, which readOrCreateKeyset needs.
     */
    public void initStorage(Context context, String keysetName, String masterKeyUri) {
        if (context == null) {
            throw new IllegalArgumentException("need an Android context");
        }
        this.storage = new ApiContext(context, keysetName, masterKeyUri);
        this.requests = new AppLinks(context, keysetName, masterKeyUri);
    }

    @Override
    public String toString() {
        // Kind 0 casts six fields to String, so they must hold Strings or null, and pidDataType
        // always prints as null. Other kinds use Object's default form.
        switch (kind){
            case 0:
                return "DeviceInfo{" +
                        "dpId='" + (String) target + '\'' +
                        ", rdsId='" + (String) storage + '\'' +
                        ", rdsVer='" + (String) requests + '\'' +
                        ", dc='" + (String) holder + '\'' +
                        ", mi='" + (String) callback + '\'' +
                        ", mc='" + (String) flag + '\'' +
                        ", pidDataType='" + null + '\'' +
                        '}';
            default:
                return super.toString();
        }
    }

    public ViewResourceHelper(RelativeLayout page, RelativeLayout PageOne, CircleView pageOneDot, CircleView PageTwo, ImageView right, CustomBottomNavigationView logo, Toolbar Back) {

        kind = 2;
        this.target = PageOne;
        this.storage = pageOneDot;
        this.requests = PageTwo;
        this.holder = right;
        this.callback = logo;
        this.flag = Back;
    }

    // Kind 3 fills the drawable id sets used by resolveColorStateList
    public ViewResourceHelper(int kind) {

        this.kind = kind;
        // Only kind 3 fills the fields; kind 4 and every other kind leave all six null, which is
        // the default for Object fields.
        switch (kind) {
            case 3:
                this.target = new int[] {
                        2131230839,
                        2131230837,
                        2131230763
                };
                this.storage = new int[]{
                        2131230787,
                        2131230822,
                        2131230794,
                        2131230789,
                        2131230790,
                        2131230793,
                        2131230792,
                };
                this.requests = new int[]{
                        2131230836,
                        2131230838,
                        2131230780,
                        2131230832,
                        2131230833,
                        2131230834,
                        2131230835,
                };
                this.holder = new int[]{
                        2131230812,
                        2131230778,
                        2131230811,
                };
                this.callback = new int[]{
                        2131230830,
                        2131230840,
                };

                this.flag = new int[]{
                        2131230766,
                        2131230772,
                        2131230767,
                        2131230773,
                };
                return;
            case 4:
                this.storage = null;
                this.requests = null;
                this.target = null;
                this.holder = null;
                this.callback = null;
                return;
            default:
                return;
        }

    }

    public ViewResourceHelper(RequestQueue rl, ImageLoader.ImageCache database) {

        // Both maps start empty, and the Handler's posts run on the main thread, the same thread
        // loadScaledBitmap requires.
        this.kind = 5;
        this.requests = new HashMap<String, PendingImageBatch>();
        this.holder = new HashMap<String, PendingImageBatch>();

        this.callback = new Handler(Looper.getMainLooper());

        this.target = rl;
        this.storage = database;
    }

}
