/*
 * Gathers many unrelated callbacks in one class: kind selects the behaviour and target holds
 * whatever that behaviour needs, so the two must be paired on construction (kind 20, for one,
 * needs a ContentProviderClient). Glide loading uses the model loader factories, the URI fetcher
 * factory and the stream encoder; RxJava Maybe events pass to an ObserverLink's downstream; other
 * methods handle Play services tasks, OTP entry, toggles and Volley responses, read bytes from an
 * InputStream, or correct Reed-Solomon code words over a GaloisField. getInstance keeps one shared
 * instance holding a started Volley RequestQueue.
 */
package app.model;

import com.fennotro.recharge.R;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.recharge.CustomerVerifyEmailOTP;
import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.LoginActivity;
import com.fennotro.recharge.UserRegVerifyOTP;
import com.fennotro.recharge.VerifyLoginOTP;
import com.fennotro.recharge.VerifyOTP;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.others.AddBank;
import com.fennotro.recharge.others.MemberRegistration;
import com.fennotro.recharge.others.VerifyEmailOTP;
import com.fennotro.recharge.profile.CameraActivity;
import com.fennotro.recharge.profile.Profile;

import callbacks.ContextHolder;
import camera.CameraStateListener;
import app.listeners.ItemClickListener;
import app.network.ViewResourceHelper;
import status.ResponseCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.model.UriLoader;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.mukesh.OnOtpCompletionListener;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import reactive.ObserverLink;
import java.io.EOFException;
import java.util.Comparator;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.otaliastudios.cameraview.FileCallback;

/**
 * A single onSuccess serves the Play Core listener, the Play services listener and MaybeObserver
 * alike, so its kind switch must cover each use; onComplete() for MaybeObserver and
 * onComplete(Task) for OnCompleteListener are separate overloads.
 */
public final class RechargeCallbackDispatcher implements ModelLoaderFactory, Encoder, UriLoader.LocalUriFetcherFactory, com.google.android.play.core.tasks.OnSuccessListener, OnSuccessListener, OnCompleteListener, OnFailureListener, OnOtpCompletionListener, Function, ToggleListener, Response.Listener, MaybeObserver, FileCallback {
    // Selects which of the callback behaviours this instance provides.
    public final int kind;
    /**
     * Holds the collaborator for the chosen kind: a RequestQueue for the shared instance, a
     * ContentProviderClient, Handler, InputStream, GaloisField, Comparator, ObserverLink, or the
     * activity a callback acts on. Methods cast it without checking, so a mismatched kind fails
     * only when the callback runs.
     */
    public Object target;
    /**
     * Set by the first getInstance call and read by createRequestQueue; the context passed to
     * later getInstance calls is ignored.
     */
    public static Context appContext;
    /**
     * getInstance assigns it only while it is null.
     */
    public static RechargeCallbackDispatcher instance;

    /**
     * Leaves target null, which createRequestQueue needs in order to build a new queue.
     */
    public RechargeCallbackDispatcher(int i, boolean z) {
        this.kind = i;
    }

    public static synchronized RechargeCallbackDispatcher getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create a single instance and
        // a single queue.
        if (instance == null) {
            RechargeCallbackDispatcher dispatcher = new RechargeCallbackDispatcher(0, false);
            // appContext must be set before createRequestQueue runs, because that method reads it
            // to find the cache directory.
            appContext = context;
            dispatcher.target = dispatcher.createRequestQueue();
            instance = dispatcher;
        }
        return instance;
    }

    /**
     * DisposableHelper.replace stores the upstream disposable in the ObserverLink without
     * disposing any previous one; if the link was already disposed, the new disposable is disposed
     * instead.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableHelper.replace((ObserverLink) this.target, disposable);
    }

    @Override
    public Object apply(Object obj) {
        // Collections.sort works in place, so the list passed in is reordered and the same list
        // object is returned.
        List list = (List) obj;
        Collections.sort(list, (Comparator) this.target);
        return list;
    }

    /**
     * Queries through the client acquired by the (Context, Uri) constructor, with strArr2 bound to
     * the fixed selection "query = ?". Returns null both when no client was acquired and when the
     * remote call throws, so callers must handle a null Cursor.
     */
    public Cursor b(Uri uri, String[] strArr, String[] strArr2) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, strArr, "query = ?", strArr2, null, null);
        } catch (RemoteException e) {
            android.util.Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Skips up to j bytes and returns how many were skipped; a negative j returns 0 without
     * touching the stream.
     */
    public long c(long j) throws IOException {
        if (j < 0) {
            return 0;
        }
        long remaining = j;
        while (remaining > 0) {
            long skip = ((InputStream) this.target).skip(remaining);
            if (skip > 0) {
                remaining -= skip;
            } else if (((InputStream) this.target).read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
        // For j = 10 on a stream with 4 bytes left: skip returns 4, then skip returns 0 and read()
        // gives -1, so remaining is 6 and the result is 4.
        return j - remaining;
    }

    /**
     * Releases the client from the (Context, Uri) constructor; nothing happens when none was
     * acquired.
     */
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public void onChecked(String str, boolean z) {
        switch (this.kind) {
            // Kind 21 only acts when z is false; str must be a JSON array of objects with id and
            // name.
            case 21:
                if (!z) {
                    ArrayList arrayList = new ArrayList();
                    try {
                        JSONArray jsonArray = new JSONArray(str);
                        // The catch is outside the loop, so a malformed entry stops parsing and
                        // the banks read before it are still used.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bankObject = jsonArray.getJSONObject(i);
                            arrayList.add(new BankItem(bankObject.getString("id"), bankObject.getString("name")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddBank addBank = (AddBank) this.target;
                    addBank.existingBanks = arrayList;
                    ArrayAdapter arrayAdapter = new ArrayAdapter(addBank, R.layout.dropdown_label_item, R.id.label, addBank.existingBanks);
                    addBank.bankDropdown.setAdapter(arrayAdapter);
                    // Suggestions appear only after three characters are typed.
                    addBank.bankDropdown.setThreshold(3);
                    addBank.bankDropdown.setOnItemClickListener(new ItemClickListener(addBank, 5));
                    return;
                }
                return;
            default:
                // The three commission values are read as strings and passed unchanged to
                // applyCommission; any missing key skips the call.
                if (!z) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String string = jsonObject.getString("commission_type");
                        String string2 = jsonObject.getString("commission");
                        String string3 = jsonObject.getString("is_percent");
                        MemberRegistration memberRegistration = (MemberRegistration) this.target;
                        memberRegistration.applyCommission(string, string2, string3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onResponse(Object obj) {
        // A null result from decryption means nothing is shown.
        String decrypted = AppUtils.decryptAes((String) obj);
        if (decrypted == null) {
            return;
        }
        // Codes are tested in order: 10 or -14 shows the generic warning, otherwise 9, -10, -11
        // and -12 each get their own action. A response matching none of them does nothing here.
        boolean isCode10 = ResponseCode.matches(10, decrypted);
        ContextHolder holder = (ContextHolder) this.target;
        if (!isCode10 && !ResponseCode.matches(-14, decrypted)) {
            if (ResponseCode.matches(9, decrypted)) {
                AppUtils.showStatusToast((AppCompatActivity) holder.context, (Integer) 4, ((AppCompatActivity) holder.context).getResources().getString(R.string.api_14));
            } else if (ResponseCode.matches(-10, decrypted)) {
                Intent intent = new Intent((AppCompatActivity) holder.context, EnterPIN.class);
                ((AppCompatActivity) holder.context).startActivity(intent);
            } else if (ResponseCode.matches(-11, decrypted)) {
                AppCompatActivity activity = (AppCompatActivity) holder.context;
                AppUtils.showStatusToast(activity, (Integer) 4, activity.getResources().getString(R.string.api_15));
                AppUtils.clearAllSessionData(activity);
            } else if (ResponseCode.matches(-12, decrypted)) {
                // Codes -11 and -12 differ only in the message; both clear all session data after
                // the toast.
                AppCompatActivity activity = (AppCompatActivity) holder.context;
                AppUtils.showStatusToast(activity, (Integer) 4, activity.getResources().getString(R.string.api_24));
                AppUtils.clearAllSessionData(activity);
            }
        } else {
            AppUtils.showStatusToast((AppCompatActivity) holder.context, (Integer) 4, ((AppCompatActivity) holder.context).getResources().getString(R.string.warning));
        }
    }

    @Override
    public DataFetcher build(Uri uri) {
        // Called by the UriLoader that the default branch of build(MultiModelLoaderFactory)
        // creates with this instance as its factory, so target must then be a ContentResolver.
        return new FileDescriptorLocalUriFetcher((ContentResolver) this.target, uri);
    }

    public short readUInt8() throws IOException {
        // Returns a value from 0 to 255; the end of the stream becomes EOFException rather than
        // -1.
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EOFException();
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // Kind 1 delegates to the StreamFactory made by the (int) constructor, and kind 2 needs a
        // Resources target.
        switch (this.kind) {
            case 1:
                return ((FileLoader.StreamFactory) this.target).build(multiFactory);
            case 2:
                return new ResourceLoader((Resources) this.target, UnitModelLoader.getInstance());
            default:
                // Any other kind, 0 included, passes this instance as the LocalUriFetcherFactory.
                return new UriLoader(this);
        }
    }

    /** Nothing is held that needs releasing. */
    @Override
    public void teardown() {
    }

    @Override
    public void onFileReady(File file) {
        // The saved file's absolute path is returned as the "file_path" extra with result -1
        // (RESULT_OK), and the camera screen is finished.
        CameraStateListener cameraStateListener = (CameraStateListener) this.target;
        Intent intent = new Intent(((CameraActivity) cameraStateListener.activity), Profile.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        ((CameraActivity) cameraStateListener.activity).setResult(-1, intent);
        ((CameraActivity) cameraStateListener.activity).finish();
    }

    @Override
    public boolean encode(Object obj, File file, Options options) {
        // Copies the whole InputStream into file through a 64 KiB buffer borrowed from the
        // ArrayPool in target.
        InputStream inputStream = (InputStream) obj;
        ArrayPool arrayPool = (ArrayPool) this.target;
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            try {
                outputStream = new FileOutputStream(file);
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                // close runs inside the try, so success is set only after both copying and closing
                // complete without an IOException.
                outputStream.close();
                success = true;
            } catch (IOException e) {
                if (Log.isLoggable("StreamEncoder", 3)) {
                    Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
                }
            }
        } finally {
            // On the failure path the stream is still open and is closed here; close errors are
            // dropped.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // The buffer goes back to the pool whether or not the copy succeeded.
            arrayPool.put(buffer);
        }
        return success;
    }

    public int readUInt16() throws IOException {
        // Big-endian: Java evaluates the left operand first, so the first byte is the high one.
        // Bytes 0x12 then 0x34 give 0x1234, or 4660.
        return readUInt8() << 8 | readUInt8();
    }

    public int readBytes(int length, byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;
        // Keeps reading until length bytes are filled at buffer[0..length) or the stream ends.
        while (total < length && (read = ((InputStream) this.target).read(buffer, total, length - total)) != -1) {
            total += read;
        }
        // EOFException is thrown only when the stream ends before any byte; a short read returns
        // the bytes it got. With length 0 the loop never runs, read stays 0 and 0 is returned.
        if (total != 0 || read != -1) {
            return total;
        }
        throw new EOFException();
    }

    @Override
    public void onOtpCompleted(String otp) {
        // Kinds 5, 9, 10 and 11 and the default each start the verify method of their own OTP
        // screen.
        switch (this.kind) {
            case 5: {
                int ignored = CustomerVerifyEmailOTP.NO_RESULT;
                ((CustomerVerifyEmailOTP) this.target).verifyEmailOtp();
                return;
            }
            case 9: {
                int ignored = UserRegVerifyOTP.INITIAL_STATE;
                ((UserRegVerifyOTP) this.target).verifyOtp();
                return;
            }
            case 10: {
                int ignored = VerifyLoginOTP.INITIAL_STATE;
                ((VerifyLoginOTP) this.target).verifyOtp();
                return;
            }
            case 11: {
                int ignored = VerifyOTP.defaultRequest;
                ((VerifyOTP) this.target).verifyOtp();
                return;
            }
            default: {
                int ignored = VerifyEmailOTP.initialIndex;
                ((VerifyEmailOTP) this.target).verifyOtp();
                return;
            }
        }
    }

    // Corrects the received code words in place using the Reed-Solomon error correction symbols.
    public void decodeReedSolomon(int[] received, int twoS) throws ReedSolomonException {
        // Coefficients are taken highest degree first; leading zeros are trimmed for the syndrome
        // step, and an all-zero input becomes the single coefficient 0.
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int trimmedLength = length - firstNonZero;
                coefficients = new int[trimmedLength];
                System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength);
            }
        }
        // Syndrome index is the received polynomial evaluated at expTable[generatorBase + index],
        // for twoS points.
        int[] syndromeCoefficients = new int[twoS];
        int index = 0;
        boolean noError = true;
        galois.GaloisField field;
        while (true) {
            field = (galois.GaloisField) this.target;
            if (index >= twoS) {
                break;
            }
            int point = field.expTable[field.generatorBase + index];
            int evaluation;
            // Shortcuts: at 0 the value is the constant term, at 1 it is the sum of all
            // coefficients, which in a characteristic-2 field is their XOR; other points use
            // Horner's rule.
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                evaluation = 0;
                for (int coefficient : coefficients) {
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            // Stored in reverse so that syndrome index becomes the coefficient of x to the power
            // index.
            syndromeCoefficients[twoS - 1 - index] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
            index++;
        }
        // All syndromes zero means no detectable error, and received is left unchanged.
        if (noError) {
            return;
        }
        galois.GaloisPolynomial divisor = new galois.GaloisPolynomial(field, syndromeCoefficients);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x to the power twoS, the other starting polynomial of the extended Euclidean
        // algorithm.
        int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        galois.GaloisPolynomial dividend = new galois.GaloisPolynomial(field, monomialCoefficients);
        // The syndrome polynomial has at most twoS coefficients, so its degree is below twoS; the
        // two are swapped here and swapped back at the top of the loop, leaving x^twoS as the
        // first dividend.
        if (dividend.degree() >= divisor.degree()) {
            galois.GaloisPolynomial swap = dividend;
            dividend = divisor;
            divisor = swap;
        }
        galois.GaloisPolynomial zero = field.zero;
        // t and tLast are the running Bezout coefficients, starting at one and zero; t ends as the
        // unnormalised error locator.
        galois.GaloisPolynomial t = field.one;
        galois.GaloisPolynomial tLast = zero;
        while (true) {
            galois.GaloisPolynomial swap = dividend;
            dividend = divisor;
            divisor = swap;
            // Stops once the newest remainder has degree below twoS / 2; for twoS = 4 that is
            // degree 1 or less.
            if (divisor.degree() < twoS / 2) {
                break;
            }
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            int dltInverse = field.inverse(divisor.coefficient(divisor.degree()));
            galois.GaloisPolynomial quotient = zero;
            galois.GaloisPolynomial product;
            // Long division: each pass subtracts scale times x^degreeDiff times divisor to cancel
            // the dividend's leading term. With a degree-5 dividend and degree-3 divisor,
            // degreeDiff is 2 and the term is scale times x squared.
            for (; dividend.degree() >= divisor.degree() && !dividend.isZero(); dividend = dividend.addOrSubtract(product)) {
                int degreeDiff = dividend.degree() - divisor.degree();
                int scale = field.multiply(dividend.coefficient(dividend.degree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                galois.GaloisPolynomial term;
                if (scale == 0) {
                    term = zero;
                } else {
                    int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    term = new galois.GaloisPolynomial(field, termCoefficients);
                }
                quotient = quotient.addOrSubtract(term);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                galois.GaloisField divisorField = (galois.GaloisField) divisor.field;
                if (scale == 0) {
                    product = divisorField.zero;
                } else {
                    int[] divisorCoefficients = (int[]) divisor.coefficients;
                    int divisorLength = divisorCoefficients.length;
                    // The divisor's coefficients fill the front and degreeDiff trailing zeros
                    // remain, which multiplies by x^degreeDiff.
                    int[] productCoefficients = new int[degreeDiff + divisorLength];
                    for (int j = 0; j < divisorLength; j++) {
                        productCoefficients[j] = divisorField.multiply(divisorCoefficients[j], scale);
                    }
                    product = new galois.GaloisPolynomial(divisorField, productCoefficients);
                }
            }
            galois.GaloisField tField = (galois.GaloisField) t.field;
            galois.GaloisField quotientField = (galois.GaloisField) quotient.field;
            if (!quotientField.equals(tField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            galois.GaloisPolynomial quotientTimesT;
            // Ordinary polynomial multiplication, with XOR as field addition for each product
            // term.
            if (!quotient.isZero() && !t.isZero()) {
                int[] quotientCoefficients = (int[]) quotient.coefficients;
                int quotientLength = quotientCoefficients.length;
                int[] tCoefficients = (int[]) t.coefficients;
                int tLength = tCoefficients.length;
                int[] productCoefficients = new int[quotientLength + tLength - 1];
                for (int j = 0; j < quotientLength; j++) {
                    int coefficient = quotientCoefficients[j];
                    for (int m = 0; m < tLength; m++) {
                        productCoefficients[j + m] ^= quotientField.multiply(coefficient, tCoefficients[m]);
                    }
                }
                quotientTimesT = new galois.GaloisPolynomial(quotientField, productCoefficients);
            } else {
                quotientTimesT = quotientField.zero;
            }
            // Next coefficient is quotient times t plus tLast; subtraction and addition coincide
            // in characteristic 2.
            galois.GaloisPolynomial nextT = quotientTimesT.addOrSubtract(tLast);
            if (dividend.degree() >= divisor.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            tLast = t;
            t = nextT;
        }
        // Dividing by sigmaTilde(0) normalises the locator so its constant term is 1; a zero there
        // cannot be normalised and the decode fails.
        int sigmaTildeAtZero = t.coefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        // sigma is the error locator and omega, from the last remainder, the error evaluator.
        galois.GaloisPolynomial[] sigmaOmega = {t.multiply(inverse), divisor.multiply(inverse)};
        galois.GaloisPolynomial sigma = sigmaOmega[0];
        galois.GaloisPolynomial omega = sigmaOmega[1];
        int numErrors = sigma.degree();
        int[] errorLocations;
        // With one error sigma is 1 + c·x, whose root is 1/c, so the error location is c itself.
        if (numErrors == 1) {
            errorLocations = new int[]{sigma.coefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Every nonzero field element is tried as a root; each root's inverse is an error
            // location. Fewer roots than sigma's degree means too many errors to correct.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int errorCount = errorLocations.length;
        int[] errorMagnitudes = new int[errorCount];
        for (int i = 0; i < errorCount; i++) {
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Flipping the low bit is the same as adding 1 in a characteristic-2 field, so
                    // each factor is 1 + X_j / X_i.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            // Forney's formula: omega at the inverse location divided by the product of the
            // factors.
            int magnitude = errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
            // The extra factor of xiInverse applies only when field.generatorBase is nonzero.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }
        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // logTable gives the power of the location, counted from the end of received. For a
            // 26-entry received and a location whose log is 5, the corrected index is 20.
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // Adding the magnitude by XOR corrects that entry in place.
            received[position] ^= errorMagnitudes[i];
        }
    }

    /**
     * Completion and errors from the source pass straight to the ObserverLink's downstream.
     */
    @Override
    public void onComplete() {
        ((ObserverLink) this.target).downstream.onComplete();
    }

    @Override
    public void onError(Throwable th) {
        ((ObserverLink) this.target).downstream.onError(th);
    }

    @Override
    public void onFailure(Exception exc) {
        // Kind 15 uses an AEPSLogin target, kind 16 a Pay2NewAEPSAddBeneficiary, any other kind a
        // Pay2NewDMTAddBeneficiary; each branch casts the exception to ApiException.
        int i = this.kind;
        if (i != 15) {
            if (i != 16) {
                int statusCode = ((ApiException) exc).getStatusCode();
                Pay2NewDMTAddBeneficiary pay2NewDMTAddBeneficiary = (Pay2NewDMTAddBeneficiary) this.target;
                if (statusCode == 6) {
                    // Status 6 is treated as resolvable: the resolution dialog is started with
                    // request code 100 and the result returns to that activity. If it cannot be
                    // sent, a toast reports that location settings were not changed.
                    try {
                        ((ResolvableApiException) exc).startResolutionForResult(pay2NewDMTAddBeneficiary, 100);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        AppUtils.showStatusToast(pay2NewDMTAddBeneficiary, (Integer) 1, pay2NewDMTAddBeneficiary.getResources().getString(R.string.location_settings_not_changed));
                        return;
                    }
                } else if (statusCode != 8502) {
                    return;
                }
            } else {
                int statusCode2 = ((ApiException) exc).getStatusCode();
                Pay2NewAEPSAddBeneficiary pay2NewAEPSAddBeneficiary = (Pay2NewAEPSAddBeneficiary) this.target;
                if (statusCode2 == 6) {
                    try {
                        ((ResolvableApiException) exc).startResolutionForResult(pay2NewAEPSAddBeneficiary, 100);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        AppUtils.showStatusToast(pay2NewAEPSAddBeneficiary, (Integer) 1, pay2NewAEPSAddBeneficiary.getResources().getString(R.string.location_settings_not_changed));
                        return;
                    }
                } else if (statusCode2 != 8502) {
                    return;
                }
            }
        } else {
            int statusCode3 = ((ApiException) exc).getStatusCode();
            AEPSLogin aepsLogin = (AEPSLogin) this.target;
            if (statusCode3 == 6) {
                try {
                    ((ResolvableApiException) exc).startResolutionForResult(aepsLogin, 100);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    AppUtils.showStatusToast(aepsLogin, (Integer) 1, aepsLogin.getResources().getString(R.string.location_settings_not_changed));
                    return;
                }
            } else if (statusCode3 != 8502) {
                return;
            }
        }
        // Reached only for status 8502, in any of the three branches.
        String string = ((AppCompatActivity) this.target).getResources().getString(R.string.unable_to_start_location);
        Object obj = this.target;
        AppUtils.showStatusToast((AppCompatActivity) obj, (Integer) 3, string);
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 7:
                // 11 is the install status of a downloaded update.
                if (((AppUpdateInfo) obj).installStatus() == 11) {
                    // Any other install status is ignored.
                    HomeActivity.onUpdateDownloaded((HomeActivity) this.target);
                }
                return;
            // Every kind but 7 forwards the value to the ObserverLink's downstream.
            default:
                ((ObserverLink) this.target).downstream.onSuccess(obj);
                return;
        }
    }

    public RequestQueue createRequestQueue() {
        // Builds the queue only while target is null; later calls return the same queue.
        if (((RequestQueue) this.target) == null) {
            Context applicationContext = appContext.getApplicationContext();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            Context cacheContext = applicationContext.getApplicationContext();
            // Responses are cached on disk in a "volley" folder under the app's cache directory.
            File cacheDirectory = new File(cacheContext.getCacheDir(), "volley");
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDirectory), network);
            // start() stops any running dispatchers, then starts the cache dispatcher and one
            // network worker per slot, all sharing the same queue objects.
            queue.start();
            // Stored so that later calls and the shared instance reuse the started queue.
            this.target = queue;
        }
        return (RequestQueue) this.target;
    }

    /**
     * Used for every callback that needs an outside object; target must be what kind expects.
     */
    public RechargeCallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onComplete(Task task) {
        // After a successful sign-in task, a non-null current user has its email encrypted and
        // posted to the Google login URL, with the request state set first. A null user does
        // nothing.
        if (task.isSuccessful()) {
            LoginActivity loginActivity = (LoginActivity) this.target;
            loginActivity.currentUser = loginActivity.firebaseAuth.getCurrentUser();
            if (loginActivity.currentUser != null) {
                loginActivity.requestState = loginActivity.STATE_GOOGLE_SIGN_IN;
                HashMap params = new HashMap();
                params.put("email", AppUtils.encryptAes(loginActivity.currentUser.getEmail()));
                new ViewResourceHelper(loginActivity, loginActivity, ApiUrls.GOOGLE_LOGIN_URL, params, loginActivity, Boolean.TRUE).enqueueRequest();
                return;
            }
            return;
        }
        // A failed task only prints its exception; the screen is not told.
        task.getException().printStackTrace();
    }

    public RechargeCallbackDispatcher(int i) {
        this.kind = i;
        // Kind 26 builds a Handler on the main looper whose messages are asynchronous.
        switch (i) {
            case 26: {
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                if (Build.VERSION.SDK_INT >= 28) {
                    // Handler.createAsync exists from API 28 onward.
                    handler = Handler.createAsync(mainLooper);
                } else {
                    try {
                        // Earlier releases are reached through reflection on the three-argument
                        // constructor, with async set to true.
                        handler = (Handler) Handler.class
                                .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                .newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        // If that constructor cannot be found or called, a plain Handler on the
                        // main looper is used instead.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // An exception thrown inside the constructor is rethrown unwrapped as its
                        // runtime exception or error, or wrapped in RuntimeException when checked.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
                this.target = handler;
                return;
            }
            default:
                // Every other kind gets a StreamFactory, which build(MultiModelLoaderFactory) uses
                // for kind 1.
                this.target = new FileLoader.StreamFactory();
                return;
        }
    }

    public RechargeCallbackDispatcher(Context context, Uri uri) {
        this.kind = 20;
        // Can be null when no provider matches uri; b and close both check for that.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }
}
