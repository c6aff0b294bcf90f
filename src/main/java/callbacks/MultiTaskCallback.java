/*
 * Carries several unrelated roles in one pair of untyped slots, left and right, and kind picks how
 * the overridden methods read them. As a polynomial, left is a PrimeField and right is an int
 * array of coefficients stored highest degree first. The PrimeField constructor trims leading
 * zeros so that add2, subtract, scale, multiply and evaluate can rely on a nonzero leading term.
 * As a URL builder, left is the URL and right its query text, and toEncodedUrl percent-encodes
 * them through appendEncoded. Other kinds pair a string list with a map for typed lookups, forward
 * Glide, location and Rx results, or parse JSON replies for transfer screens.
 */
package callbacks;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

import io.reactivex.disposables.Disposable;

import transfer.Beneficiary;
import transfer.TransferCallback;

import app.model.ToggleListener;
import app.model.AppUtils;

import io.reactivex.SingleObserver;

import app.listeners.LocationUpdateCallback;

import io.reactivex.exceptions.CompositeException;

import androidx.core.util.Pair;

import java.nio.charset.StandardCharsets;

import org.jsoup.internal.StringUtil;

import io.reactivex.exceptions.Exceptions;

import galois.PrimeField;

import entries.TypeEntry;

import androidx.room.RoomSQLiteQuery;

import status.ResponseCodes;

import base.BaseActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solver.BlockSource;
import solver.IntBlock;
import androidx.appcompat.app.AppCompatActivity;

import androidx.work.impl.model.WorkTagDao_Impl;
import engine.LoadGenerator;

import android.database.Cursor;
import android.os.Looper;
import android.util.SparseIntArray;

import androidx.work.impl.WorkDatabase_Impl;

import com.bumptech.glide.load.data.DataFetcher;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.MoneyTransferInstructions;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance uses only the interface methods that match the objects its constructor stored. For
 * example, onLoadFailed expects a LoadGenerator in right and a LoadData in left, and calling it on
 * a polynomial instance fails with a ClassCastException.
 */
public final class MultiTaskCallback implements OnSuccessListener, ToggleListener, SingleObserver, DataFetcher.DataCallback {
    public final int kind;
    /**
     * Its meaning depends on kind: a PrimeField, URL, activity, downstream observer, key list,
     * SparseIntArray, AtomicLong or IntBlock, as the constructors below set it.
     */
    public Object left;
    /**
     * The partner of left: coefficient array, query builder, key-to-list map, generator, callback
     * activity or second counter. It stays null for the URL kind when there is no query.
     */
    public Object right;

    /**
     * Percent-encodes str into sb while keeping existing escapes. With z false, "a b%2Fc%" becomes
     * "a%20b%2Fc%25". With z true, as for query text, the space becomes '+' instead.
     */
    public static void appendEncoded(String str, StringBuilder sb, boolean z) throws UnsupportedEncodingException {
        for (int i = 0; i < str.length(); i++) {
            int codePointAt = str.codePointAt(i);
            if (codePointAt == 32) {
                sb.append(z ? '+' : "%20");
            } else if (codePointAt == 37) {
                // an existing "%XX" escape is kept, a lone percent sign is escaped
                if (i < str.length() - 2) {
                    int i2 = i + 1;
                    if (isHexDigit(str.charAt(i2))) {
                        int i3 = i + 2;
                        if (isHexDigit(str.charAt(i3))) {
                            sb.append('%');
                            sb.append(str.charAt(i2));
                            sb.append(str.charAt(i3));
                            i = i3;
                            continue;
                        }
                    }
                }
                sb.append("%25");
            } else if (codePointAt <= 127 && "<>\"{}|\\^[]`".indexOf(codePointAt) == -1) {
                sb.append((char) codePointAt);
            } else {
                // A code point outside the BMP is passed as both of its surrogate chars, so
                // URLEncoder emits its four UTF-8 bytes as four %XX escapes.
                sb.append(URLEncoder.encode(new String(Character.toChars(codePointAt)), StandardCharsets.UTF_8.name()));
                // The loop indexes chars, not code points, so the low surrogate just consumed is
                // skipped here.
                if (Character.charCount(codePointAt) == 2) {
                    i++;
                }
            }
        }
    }

    /**
     * URLDecoder also turns '+' into a space. The Java platform must support UTF-8, so the catch
     * only converts a checked exception into an unchecked one.
     */
    public static String urlDecode(String str) {
        try {
            return URLDecoder.decode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts how often a running tally of i items reaches i2, then adds one more when the leftover
     * tally plus one exceeds i2. For i=5 and i2=2, the tally hits 2 twice and ends at 1, and 1+1
     * is not greater than 2, so the result is 2. With i2=1 the result equals i.
     */
    public static int countChunks(int i, int i2) {
        int i3 = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < i; i5++) {
            i4++;
            if (i4 == i2) {
                i3++;
                i4 = 0;
            } else if (i4 > i2) {
                i3++;
                i4 = 1;
            }
        }
        return i4 + 1 > i2 ? i3 + 1 : i3;
    }

    public static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }

    /**
     * Forwards the subscription unchanged to the downstream SingleObserver held in left.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        ((SingleObserver) this.left).onSubscribe(disposable);
    }

    /**
     * Sets only kind. Both slots stay null until a caller assigns them.
     */
    public MultiTaskCallback(int i, boolean z) {
        this.kind = i;
    }

    /**
     * Adds two polynomials over the same field. The shorter array is aligned to the low-degree
     * end: [1,2,3] plus [4,5] copies the leading 1 and then sums pairwise to [1, 2+4, 3+5] under
     * field addition. If either operand is zero, the other operand itself is returned, not a copy.
     */
    public MultiTaskCallback add2(MultiTaskCallback multiTaskCallback) {
        PrimeField primeField = (PrimeField) this.left;
        if (!primeField.equals(multiTaskCallback.left)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return multiTaskCallback;
        }
        if (multiTaskCallback.isZero()) {
            return this;
        }
        int[] iArr = (int[]) this.right;
        int[] iArr2 = (int[]) multiTaskCallback.right;
        // iArr holds the longer coefficient array
        if (iArr.length <= iArr2.length) {
            int[] iArr3 = iArr;
            iArr = iArr2;
            iArr2 = iArr3;
        }
        int[] iArr4 = new int[iArr.length];
        // i is how many leading, high-degree terms exist only in the longer polynomial. They are
        // copied as they are.
        int i = iArr.length - iArr2.length;
        System.arraycopy(iArr, 0, iArr4, 0, i);
        for (int i2 = i; i2 < iArr.length; i2++) {
            iArr4[i2] = primeField.add(iArr2[i2 - i], iArr[i2]);
        }
        // Building through the PrimeField constructor drops leading zeros, for example when the
        // top terms cancel.
        return new MultiTaskCallback(primeField, iArr4);
    }

    /**
     * The argument order is swapped: obj goes to right and obj2 to left. This is the layout
     * onLoadFailed and onDataReady expect, with the generator in right and the load request in
     * left.
     */
    public MultiTaskCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.right = obj;
        this.left = obj2;
    }

    /**
     * Keeps the arguments in order: the first goes to left, and the Serializable goes to right.
     */
    public MultiTaskCallback(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.left = obj;
        this.right = serializable;
    }

    /**
     * Sets kind 0 and builds a tag DAO on the same database. queryTags reads the database from
     * left.
     */
    public MultiTaskCallback(WorkDatabase_Impl workDatabase_Impl) {
        this.kind = 0;
        this.left = workDatabase_Impl;
        this.right = new WorkTagDao_Impl(workDatabase_Impl);
    }

    /**
     * The failure is reported only while the generator's current request is still this load. A
     * stale or replaced request is ignored, so its error cannot reach the callback.
     */
    @Override
    public void onLoadFailed(Exception exc) {
        LoadGenerator loadGenerator = (LoadGenerator) this.right;
        LoadData loadRequest = (LoadData) this.left;
        if (loadGenerator.currentRequest != null && loadGenerator.currentRequest == loadRequest) {
            LoadGenerator loadGenerator2 = (LoadGenerator) this.right;
            LoadData loadRequest2 = (LoadData) this.left;
            loadGenerator2.callback.onDataFetcherFailed(loadGenerator2.key, exc, loadRequest2.fetcher, loadRequest2.fetcher.getDataSource());
        }
    }

    /**
     * Handles a server reply string. When z is true the call returns at once and does nothing.
     */
    @Override
    public void onChecked(final String str, final boolean z) {
        switch (this.kind) {
            case 3:
                if (z) {
                    return;
                }
                // The reply is first compared with response codes 1 to 5 through ResponseCodes.
                // Only code 1 continues with success and passes the raw reply on. Codes 2, 4 and 5
                // show an error toast before failing, and code 3 fails without a toast.
                if (ResponseCodes.matchesCode(1, str)) {
                    MoneyTransferInstructions moneyTransferInstructions = (MoneyTransferInstructions) this.right;
                    moneyTransferInstructions.proceedToRequest(true, str);
                    return;
                }
                if (ResponseCodes.matchesCode(2, str)) {
                    AppCompatActivity baseActivity = (MoneyTransferInstructions) this.left;
                    AppUtils.showStatusToast(baseActivity, 3, baseActivity.getResources().getString(R.string.Please_enter_valid_OTP));
                    MoneyTransferInstructions moneyTransferInstructions2 = (MoneyTransferInstructions) this.right;
                    moneyTransferInstructions2.proceedToRequest(false, str);
                    return;
                }
                if (ResponseCodes.matchesCode(3, str)) {
                    MoneyTransferInstructions moneyTransferInstructions3 = (MoneyTransferInstructions) this.right;
                    moneyTransferInstructions3.proceedToRequest(false, str);
                    return;
                }
                if (ResponseCodes.matchesCode(4, str)) {
                    AppCompatActivity baseActivity2 = (MoneyTransferInstructions) this.left;
                    AppUtils.showStatusToast(baseActivity2, 3, baseActivity2.getResources().getString(R.string.Account_verification_failed_Please_try_again));
                    MoneyTransferInstructions moneyTransferInstructions4 = (MoneyTransferInstructions) this.right;
                    moneyTransferInstructions4.proceedToRequest(false, str);
                    return;
                }
                if (ResponseCodes.matchesCode(5, str)) {
                    AppCompatActivity baseActivity3 = (MoneyTransferInstructions) this.left;
                    AppUtils.showStatusToast(baseActivity3, 3, baseActivity3.getResources().getString(R.string.Bank_details_not_found));
                    MoneyTransferInstructions moneyTransferInstructions5 = (MoneyTransferInstructions) this.right;
                    moneyTransferInstructions5.proceedToRequest(false, str);
                    return;
                }
                // A reply matching none of the codes is read as JSON. Status "1" continues with
                // success and an empty string. Any other status shows the server's message and
                // fails. A parse error is only printed, and proceedToRequest is not called.
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    final String string = jSONObject.getString("status");
                    final String string2 = jSONObject.getString("message");
                    if (string.equals("1")) {
                        MoneyTransferInstructions moneyTransferInstructions6 = (MoneyTransferInstructions) this.right;
                        moneyTransferInstructions6.proceedToRequest(true, "");
                        return;
                    } else {
                        AppCompatActivity baseActivity4 = (MoneyTransferInstructions) this.left;
                        AppUtils.showStatusToast(baseActivity4, 3, string2);
                        MoneyTransferInstructions moneyTransferInstructions7 = (MoneyTransferInstructions) this.right;
                        moneyTransferInstructions7.proceedToRequest(false, "");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                if (z) {
                    return;
                }
                try {
                    JSONObject jSONObject2 = new JSONObject(str);
                    final String string3 = jSONObject2.getString("status");
                    final String string4 = jSONObject2.getString("message");
                    boolean isSuccess = string3.equals("1");
                    // In this branch left is the activity used for toasts, and right is the
                    // TransferCallback cast to BaseActivity by the kind 4 constructor.
                    BaseActivity baseActivity5 = (BaseActivity) this.left;
                    // The success toast is shown before the data object is read. If any field
                    // below is missing, getString throws JSONException, and the user sees the
                    // toast but onCustomerDetails is never called.
                    if (isSuccess) {
                        AppUtils.showStatusToast(baseActivity5, 2, string4);
                        JSONObject jSONObject22 = jSONObject2.getJSONObject("data");
                        String string5 = jSONObject22.getString("mobile");
                        String string6 = jSONObject22.getString("firstName");
                        String string7 = jSONObject22.getString("lastName");
                        String string8 = jSONObject22.getString("address");
                        String string9 = jSONObject22.getString("city");
                        String string10 = jSONObject22.getString("state");
                        String string11 = jSONObject22.getString("pincode");
                        String string12 = jSONObject22.getString("limitConsumed");
                        String string13 = jSONObject22.getString("limitAvailable");
                        ArrayList arrayList = new ArrayList();
                        JSONArray jSONArray = jSONObject22.getJSONArray("beneficiaries");
                        // Every beneficiary must have all five fields. One incomplete entry aborts
                        // the whole reply through the JSONException handler.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                            String string14 = jSONObject3.getString("id");
                            String string15 = jSONObject3.getString("name");
                            String string16 = jSONObject3.getString("account");
                            String string17 = jSONObject3.getString("ifsc");
                            String string18 = jSONObject3.getString("bank");
                            Beneficiary beneficiary = new Beneficiary();
                            beneficiary.id = string14;
                            beneficiary.name = string15;
                            beneficiary.account = string16;
                            beneficiary.ifsc = string17;
                            beneficiary.bank = string18;
                            arrayList.add(beneficiary);
                        }
                        ((TransferCallback) (BaseActivity) this.right).onCustomerDetails(string3, string5, string6, string7, string8,
                                string9, string10, string11, string12, string13, arrayList, "");
                        return;
                    }
                    // Status "3" and status "4" pass empty customer fields and an empty list. Only
                    // status "4" also reads data.otpReference and passes it as the last argument.
                    if (string3.equals("3")) {
                        AppUtils.showStatusToast(baseActivity5, 1, string4);
                        ((TransferCallback) (BaseActivity) this.right)
                                .onCustomerDetails(string3, "", "", "", "", "", "", "", "", "", new ArrayList(), "");
                        return;
                    }
                    if (string3.equals("4")) {
                        AppUtils.showStatusToast(baseActivity5, 1, string4);
                        String otpReference = jSONObject2.getJSONObject("data").getString("otpReference");
                        ((TransferCallback) (BaseActivity) this.right)
                                .onCustomerDetails(string3, "", "", "", "", "", "", "", "", "", new ArrayList(), otpReference);
                        return;
                    }
                    // Any other status only shows the message, and the callback gets no result.
                    AppUtils.showStatusToast(baseActivity5, 3, string4);
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }

    /**
     * Multiplies each coefficient by i in the field. A factor of 0 returns the field's shared zero
     * polynomial, and a factor of 1 returns this same instance, not a copy.
     */
    public MultiTaskCallback scale(int i) {
        PrimeField primeField = (PrimeField) this.left;
        if (i == 0) {
            return primeField.zero;
        }
        if (i == 1) {
            return this;
        }
        int[] iArr = (int[]) this.right;
        int length = iArr.length;
        int[] iArr2 = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            iArr2[i2] = primeField.multiply(iArr[i2], i);
        }
        return new MultiTaskCallback(primeField, iArr2);
    }

    /**
     * Delivers fetched data only if this load is still the generator's current request. Null data,
     * or data whose source the disk cache strategy says is not cacheable, goes straight to
     * onDataFetcherReady. Other data is kept as pendingData, and the callback gets updateState(2)
     * instead of the data.
     */
    @Override
    public void onDataReady(Object obj) {
        LoadGenerator loadGenerator = (LoadGenerator) this.right;
        LoadData loadRequest = (LoadData) this.left;
        if (loadGenerator.currentRequest != null && loadGenerator.currentRequest == loadRequest) {
            LoadGenerator loadGenerator2 = (LoadGenerator) this.right;
            LoadData loadRequest2 = (LoadData) this.left;
            DiskCacheStrategy appImageConfig = loadGenerator2.helper.config;
            if (obj == null || !appImageConfig.isDataCacheable(loadRequest2.fetcher.getDataSource())) {
                loadGenerator2.callback.onDataFetcherReady(loadRequest2.sourceKey, obj, loadRequest2.fetcher, loadRequest2.fetcher.getDataSource(), loadGenerator2.key);
            } else {
                loadGenerator2.pendingData = obj;
                loadGenerator2.callback.updateState(2);
            }
        }
    }

    /**
     * For kind 10, equality is tested against an androidx Pair, not against another
     * MultiTaskCallback. The Pair's first must equal left and its second must equal right, and two
     * null values count as equal.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        switch (this.kind) {
            case 10:
                boolean z = false;
                if (obj instanceof Pair) {
                    Pair poolEntry = (Pair) obj;
                    Object obj2 = poolEntry.first;
                    String str = (String) this.left;
                    if (obj2 == str || (obj2 != null && obj2.equals(str))) {
                        String str2 = (String) this.right;
                        Object obj3 = poolEntry.second;
                        if (obj3 == str2 || (obj3 != null && obj3.equals(str2))) {
                            z = true;
                        }
                    }
                }
                return z;
            default:
                return super.equals(obj);
        }
    }

    /**
     * Registers str in the ordered key list once and returns its entry list from the map, creating
     * the list on first use. The returned list is the live map entry, so callers that add to it
     * change what findMatching later sees, and those adds happen outside this lock.
     */
    public List getOrCreateList(String str) {
        List arrayList;
        synchronized (this) {
            if (!((ArrayList) this.left).contains(str)) {
                ((ArrayList) this.left).add(str);
            }
            arrayList = (List) ((HashMap) this.right).get(str);
            if (arrayList == null) {
                arrayList = new ArrayList();
                ((HashMap) this.right).put(str, arrayList);
            }
        }
        return arrayList;
    }

    /**
     * Rebuilds left as an encoded URL. The URI constructor yields scheme, user info,
     * ASCII-compatible host and port, and port -1 is left out. The encoded path, the query from
     * right and the fragment are then appended. A path "/a b" becomes "/a%20b", and a query "q=x
     * y" becomes "q=x+y".
     */
    public URL toEncodedUrl() {
        try {
            // The host is URL-decoded before IDN conversion, so an already-escaped host is not
            // escaped twice.
            URI uri = new URI(((URL) this.left).getProtocol(), ((URL) this.left).getUserInfo(), IDN.toASCII(urlDecode(((URL) this.left).getHost())), ((URL) this.left).getPort(), null, null, null);
            StringBuilder sB = StringUtil.borrowBuilder();
            sB.append(uri.toASCIIString());
            appendEncoded(((URL) this.left).getPath(), sB, false);
            StringBuilder sb = (StringBuilder) this.right;
            if (sb != null) {
                sB.append('?');
                appendEncoded(sb.toString(), sB, true);
            }
            if (((URL) this.left).getRef() != null) {
                sB.append('#');
                appendEncoded(((URL) this.left).getRef(), sB, false);
            }
            // left is replaced with the result. Because appendEncoded keeps existing %XX escapes,
            // a second call leaves an already-encoded URL unchanged. On any listed exception, left
            // keeps its previous value and is returned as it is.
            this.left = new URL(StringUtil.releaseBuilder(sB));
        } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException unused) {
        }
        return (URL) this.left;
    }

    /**
     * For kind 10, a null string hashes to 0, and the hashes of the two strings are XORed.
     */
    @Override // java.lang.Object
    public int hashCode() {
        switch (this.kind) {
            case 10:
                String str = (String) this.left;
                int iHashCode = str == null ? 0 : str.hashCode();
                String str2 = (String) this.right;
                return iHashCode ^ (str2 != null ? str2.hashCode() : 0);
            default:
                return super.hashCode();
        }
    }

    /**
     * Logs the stream error, then always passes an error downstream. If logging itself throws a
     * fatal error, throwIfFatal rethrows it. Any other logging failure is combined with the
     * original error in a CompositeException.
     */
    @Override
    public void onError(Throwable th) {
        try {
            InAppMessageStreamManager.logStreamError(th);
        } catch (Throwable th2) {
            Exceptions.throwIfFatal(th2);
            th = new CompositeException(th, th2);
        }
        ((SingleObserver) this.left).onError(th);
    }

    /**
     * For kind 2, the location settings check has succeeded, so location updates begin with the
     * LocationRequest in left. The activity's callback runs on the looper of the thread that
     * receives this success. Other kinds forward the value to the SingleObserver in left.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 2:
                LocationSettingsResponse locationSettingsResponse = (LocationSettingsResponse) obj;
                Pay2NewAEPSActivity pay2NewAEPSActivity = (Pay2NewAEPSActivity) this.right;
                FusedLocationProviderClient fusedLocationProviderClient = pay2NewAEPSActivity.fusedLocationClient;
                LocationUpdateCallback locationUpdateCallback = pay2NewAEPSActivity.locationCallback;
                Looper looperMyLooper = Looper.myLooper();
                fusedLocationProviderClient.requestLocationUpdates((LocationRequest) this.left, locationUpdateCallback, looperMyLooper);
                break;
            default:
                ((SingleObserver) this.left).onSuccess(obj);
                break;
        }
    }

    /**
     * Clears only the SparseIntArray in left. The one in right, set by kind 9, is left as it is.
     */
    public void clear2() {
        ((SparseIntArray) this.left).clear();
    }

    /**
     * Subtracts by adding the negation of the other polynomial. Negating coefficient 5 gives 924,
     * and 0 stays 0 because 929 % 929 is 0. This holds for coefficients in 0 to 928. If the other
     * polynomial is zero, this instance is returned.
     */
    public MultiTaskCallback subtract(MultiTaskCallback multiTaskCallback) {
        if (!((PrimeField) this.left).equals(multiTaskCallback.left)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (multiTaskCallback.isZero()) {
            return this;
        }
        int[] iArr = (int[]) multiTaskCallback.right;
        int length = iArr.length;
        int[] iArr2 = new int[length];
        for (int i = 0; i < length; i++) {
            // negation modulo 929
            iArr2[i] = (929 - iArr[i]) % 929;
        }
        return add2(new MultiTaskCallback((PrimeField) multiTaskCallback.left, iArr2));
    }

    /**
     * Evaluates the polynomial at i. At 0 it returns the constant term, at 1 the field sum of all
     * coefficients, and otherwise it uses Horner's rule from the highest degree. For [2,3,4] at 5,
     * the steps are 2, then 2·5+3=13, then 13·5+4=69, all reduced by the field.
     */
    public int evaluate(int i) {
        if (i == 0) {
            return coefficientAt(0);
        }
        PrimeField primeField = (PrimeField) this.left;
        int[] iArr = (int[]) this.right;
        int i2 = 0;
        if (i == 1) {
            int length = iArr.length;
            int i3 = 0;
            while (i2 < length) {
                i3 = primeField.add(i3, iArr[i2]);
                i2++;
            }
            return i3;
        }
        int i5 = iArr[0];
        int length2 = iArr.length;
        for (int i6 = 1; i6 < length2; i6++) {
            i5 = primeField.add(primeField.multiply(i, i5), iArr[i6]);
        }
        return i5;
    }

    /**
     * Index 0 of the array holds the highest degree, so the index is mirrored: coefficientAt(0) is
     * the constant term. A degree above degree() throws ArrayIndexOutOfBoundsException.
     */
    public int coefficientAt(int i) {
        int[] iArr = (int[]) this.right;
        return iArr[(iArr.length - 1) - i];
    }

    /**
     * The zero polynomial [0] has degree 0.
     */
    public int degree() {
        return ((int[]) this.right).length - 1;
    }

    /**
     * This test works only because the PrimeField constructor strips leading zeros, so a zero
     * first coefficient occurs only in the one-element zero polynomial.
     */
    public boolean isZero() {
        return ((int[]) this.right)[0] == 0;
    }

    /**
     * Schoolbook product: each pair of terms adds into the slot i+i2, so the result has
     * length+length2-1 coefficients. For example, (x+2)(x+3), stored as [1,2] and [1,3], gives
     * [1,5,6]. If either factor is zero, the field's zero polynomial is returned.
     */
    public MultiTaskCallback multiply(MultiTaskCallback multiTaskCallback) {
        PrimeField primeField = (PrimeField) this.left;
        if (!primeField.equals(multiTaskCallback.left)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || multiTaskCallback.isZero()) {
            return primeField.zero;
        }
        int[] iArr = (int[]) this.right;
        int length = iArr.length;
        int[] iArr2 = (int[]) multiTaskCallback.right;
        int length2 = iArr2.length;
        int[] iArr3 = new int[(length + length2) - 1];
        for (int i = 0; i < length; i++) {
            int coefficient = iArr[i];
            for (int i2 = 0; i2 < length2; i2++) {
                iArr3[i + i2] = primeField.add(iArr3[i + i2], primeField.multiply(coefficient, iArr2[i2]));
            }
        }
        return new MultiTaskCallback(primeField, iArr3);
    }

    /**
     * Holds the same monitor as getOrCreateList. It walks the keys in registration order and
     * collects each distinct valueType whose keyType accepts cls and which is itself a cls2. Keys
     * that have no list yet are skipped.
     */
    public synchronized ArrayList findMatching(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator it = ((ArrayList) this.left).iterator();
        while (it.hasNext()) {
            List list = (List) ((HashMap) this.right).get((String) it.next());
            if (list != null) {
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    TypeEntry typeEntry = (TypeEntry) it2.next();
                    if (typeEntry.keyType.isAssignableFrom(cls) && cls2.isAssignableFrom(typeEntry.valueType) && !arrayList.contains(typeEntry.valueType)) {
                        arrayList.add(typeEntry.valueType);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Binds the work spec id to the single placeholder, which is 1-based. It then reads the
     * distinct tags from column 0.
     */
    public ArrayList queryTags(String str) {
        RoomSQLiteQuery sqlQueryAcquire = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        sqlQueryAcquire.bindString(1, str);
        WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) this.left;
        // Room rejects this blocking query while a suspending transaction is in progress on the
        // database.
        workDatabase_Impl.assertNotSuspendingTransaction();
        Cursor cursorM = workDatabase_Impl.query(sqlQueryAcquire, null);
        try {
            ArrayList arrayList = new ArrayList(cursorM.getCount());
            while (cursorM.moveToNext()) {
                arrayList.add(cursorM.getString(0));
            }
            return arrayList;
        } finally {
            cursorM.close();
            sqlQueryAcquire.release();
        }
    }

    /**
     * For kind 8, prints the polynomial from highest to lowest degree. Zero terms are skipped, and
     * a coefficient of 1 is left out except on the constant, so [1,0,5] prints "x^2 + 5". Negative
     * coefficients are written after " - ".
     */
    public String toString() {
        switch (this.kind) {
            case 8:
                StringBuilder sb = new StringBuilder(degree() * 8);
                for (int iDegree = degree(); iDegree >= 0; iDegree--) {
                    int iCoefficientAt = coefficientAt(iDegree);
                    if (iCoefficientAt != 0) {
                        if (iCoefficientAt < 0) {
                            sb.append(" - ");
                            iCoefficientAt = -iCoefficientAt;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (iDegree == 0 || iCoefficientAt != 1) {
                            sb.append(iCoefficientAt);
                        }
                        if (iDegree != 0) {
                            if (iDegree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(iDegree);
                            }
                        }
                    }
                }
                return sb.toString();
            case 10:
                return "Pair{" + ((String) this.left) + " " + ((String) this.right) + "}";
            // Lists the first nine values of the IntBlock in left, then appends the block's own
            // toString. When left is null, the output is "[ ] null".
            case 13:
                IntBlock intBlock = (IntBlock) this.left;
                String str = "[ ";
                if (intBlock != null) {
                    for (int i = 0; i < 9; i++) {
                        str = new StringBuilder(str).append(((IntBlock) this.left).values[i]).append(" ").toString();
                    }
                }
                return new StringBuilder(str).append("] ").append((IntBlock) this.left).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Stores the block source in right. left, which toString reads for kind 13, stays null until
     * it is assigned.
     */
    public MultiTaskCallback(BlockSource blockSource) {
        this.kind = 13;
        this.right = blockSource;
    }

    /**
     * Kind 9 gets two SparseIntArrays and kind 15 gets two AtomicLongs. Every other kind gets the
     * key list and the key-to-list map that getOrCreateList and findMatching share.
     */
    public MultiTaskCallback(int i) {
        this.kind = i;
        switch (i) {
            case 9:
                this.left = new SparseIntArray();
                this.right = new SparseIntArray();
                return;
            case 15:
                this.left = new AtomicLong();
                this.right = new AtomicLong();
                return;
            default:
                this.left = new ArrayList();
                this.right = new HashMap();
                return;
        }
    }

    /**
     * Three ints with evenly spaced positions at 0, 0.5 and 1. The int and float arrays always
     * have the same length.
     */
    public MultiTaskCallback(int i, int i2, int i3) {
        this.kind = 1;
        this.left = new int[]{i, i2, i3};
        this.right = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Keeps only the first activity, for toasts, and the callback, for results. The cast throws a
     * ClassCastException if transferCallback is not a BaseActivity.
     */
    public MultiTaskCallback(BaseActivity baseActivity, final BaseActivity baseActivity2, final String str, final HashMap map, TransferCallback transferCallback) {
        this.kind = 4;
        this.left = baseActivity;
        this.right = (BaseActivity) transferCallback;
    }

    /**
     * Two ints placed at positions 0 and 1.
     */
    public MultiTaskCallback(int i, int i2) {
        this.kind = 1;
        this.left = new int[]{i, i2};
        this.right = new float[]{0.0f, 1.0f};
    }

    /**
     * Copies two parallel lists into the int and float arrays. The second list must be at least as
     * long as the first, and neither may hold null, or the unboxing or get call throws.
     */
    public MultiTaskCallback(ArrayList arrayList, ArrayList arrayList2) {
        this.kind = 1;
        int size = arrayList.size();
        this.left = new int[size];
        this.right = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.left)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.right)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * right stays null when the URL has no query, which makes toEncodedUrl leave out the '?'.
     */
    public MultiTaskCallback(URL url) {
        this.kind = 6;
        this.left = url;
        if (url.getQuery() != null) {
            this.right = StringUtil.borrowBuilder().append(((URL) this.left).getQuery());
        }
    }

    /**
     * An empty array is rejected. Leading zeros are trimmed: [0,0,3,1] becomes [3,1], and [0,0]
     * becomes [0]. If no trimming is needed, the caller's array is kept by reference, so later
     * changes to that array change the polynomial.
     */
    public MultiTaskCallback(PrimeField primeField, int[] iArr) {
        this.kind = 8;
        if (iArr.length == 0) {
            throw new IllegalArgumentException();
        }
        this.left = primeField;
        int length = iArr.length;
        int i = 1;
        // leading zero coefficients are dropped
        if (length > 1 && iArr[0] == 0) {
            while (i < length && iArr[i] == 0) {
                i++;
            }
            if (i == length) {
                this.right = new int[]{0};
            } else {
                int[] iArr2 = new int[length - i];
                this.right = iArr2;
                System.arraycopy(iArr, i, iArr2, 0, iArr2.length);
            }
        } else {
            this.right = iArr;
        }
    }
}
