/*
 * Gathers many callback roles into one class, chosen by target, the object each method casts to
 * the type it needs, and kind, which picks a branch inside the shared listener methods. Roles
 * include Glide Uri loaders, an RxJava zip function, a jsoup text flattener, Volley, OTP, Firebase
 * and location-failure listeners that move between screens, a network file cache, a
 * compare-and-set view state, a work-item map, a bottom-sheet dialog builder and QR pattern
 * geometry on a BitMatrix. Most methods cast target, so calling one on an instance built for
 * another role fails at that cast. Dialogs need construction with a Context, then title, message
 * and buttons, then show.
 */
package app.callback

import common.AppUtils as CommonUtils
import common.ColorHelper
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UriLoader
import flow.StateException
import symbols.EmptyValues
import com.google.zxing.NotFoundException
import com.google.zxing.common.BitMatrix
import io.reactivex.functions.Function
import io.reactivex.internal.functions.ObjectHelper
import zip.ZipperHolder
import org.jsoup.internal.StringUtil
import store.CacheHolder
import store.WorkItem
import org.jsoup.nodes.CDataNode
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import datastate.ViewState
import datastate.ViewStateEmpty
import datastate.ViewStateError
import datastate.ViewStateInitial
import datastate.ViewStateValue
import org.jsoup.select.NodeVisitor
import camera.CameraStateListener
import app.dialog.BottomSheetDialog
import app.dialog.DialogButtonSpec
import app.dialog.DialogParams
import app.detector.FinderPattern
import app.detector.PatternFinder
import app.detector.SizedPoint
import callbacks.ApiContext
import callbacks.ApiTask
import callbacks.ContextHolder
import api.WorkKey
import app.listeners.DismissDialogListener
import app.network.ViewResourceHelper
import com.mukesh.OnOtpCompletionListener
import com.otaliastudios.cameraview.FileCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import base.BaseActivity
import com.android.volley.NetworkResponse
import com.android.volley.Response
import util.StringUtils
import stateflow.StateStore
import app.model.ApiResponseCallback
import app.model.ApiUrls
import app.model.AppUtils
import app.model.RequestCallback
import app.model.ToggleListener
import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fennotro.recharge.CustomerVerifyMobileOTP
import com.fennotro.recharge.EnterPIN
import com.fennotro.recharge.ForgotPassword
import com.fennotro.recharge.MainActivity
import com.fennotro.recharge.R
import com.fennotro.recharge.UserRegVerifyOTP
import com.fennotro.recharge.UserRegistration
import com.fennotro.recharge.VerifyLoginOTP
import com.fennotro.recharge.VerifyOTP
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin2FA
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTVerificationCode
import com.fennotro.recharge.others.EditMember
import com.fennotro.recharge.others.VerifyMobileOTP
import com.fennotro.recharge.profile.PhotoCameraActivity
import com.fennotro.recharge.profile.Profile
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.res.AssetManager
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONObject

/**
 * target holds the object for the instance's role and can be reassigned; kind is read only by
 * build, onResponse, onOtpCompleted, onFailure and onComplete, each sending unmatched values to
 * its else branch.
 */
class CallbackDispatcher(var target: Any?, val kind: Int) :
    ModelLoaderFactory<Uri, InputStream>,
    UriLoader.LocalUriFetcherFactory<InputStream>,
    AssetUriLoader.AssetFetcherFactory<InputStream>,
    Function<Any, Any?>,
    OnOtpCompletionListener,
    ActivityResultCallback<ActivityResult>,
    OnCompleteListener<Any?>,
    OnFailureListener,
    Response.Listener<Any?>,
    ToggleListener,
    NodeVisitor,
    FileCallback {

    companion object {
        /**
         * Builds prefix + key stripped of non-word characters + extension; temp puts ".temp"
         * before the extension, so findCachedFile, which asks for non-temp names, never matches a
         * file still named so.
         */
        @JvmStatic
        fun buildCacheName(s: String, format: CacheFormat, temp: Boolean): String {
            var extension = format.extension
            if (temp) {
                extension = ".temp$extension"
            }
            // \\W+ drops everything but letters, digits and underscore: "key-1 v2.json" becomes
            // "key1v2json".
            var sanitized = s.replace(Regex("\\W+"), "")
            // The budget covers key and extension: a 5-character extension leaves 237 for the key.
            val maxLength = 242 - extension.length
            // Names that would be too long are replaced by their MD5 hex digest
            if (sanitized.length > maxLength) {
                val digest: MessageDigest
                try {
                    digest = MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    // Without MD5 the key is cut to maxLength instead of hashed.
                    sanitized = sanitized.substring(0, maxLength)
                    return CommonUtils.joinParts("lottie_cache_", sanitized, extension)
                }
                val bytes = digest.digest(sanitized.toByteArray())
                val builder = StringBuilder()
                for (value in bytes) {
                    // %02x writes two lowercase hex digits per byte, negative bytes included, so
                    // the 16 digest bytes give 32 characters.
                    builder.append(String.format("%02x", value))
                }
                sanitized = builder.toString()
            }
            return CommonUtils.joinParts("lottie_cache_", sanitized, extension)
        }
    }

    /**
     * Keeps only callback, as target, under kind 12; first, second and params are unused.
     * onChecked casts this target back to RequestCallback to deliver its list.
     */
    constructor(first: BaseActivity, second: BaseActivity, callback: RequestCallback, params: HashMap<*, *>) : this(callback as BaseActivity, 12)

    /**
     * Dialog role, kind 19: DialogParams with a translucent backdrop, an empty button list and the
     * context, to be filled by setTitle, setMessage and addDialogButton before show.
     */
    constructor(context: Context) : this(
        DialogParams().apply {
            backgroundColor = Color.parseColor("#B3000000")
            contentBackgroundColor = Color.parseColor("#FFFFFF")
            position = 2
            headerLayoutId = -1
            footerLayoutId = -1
            buttons = ArrayList<Any?>()
            cancelable = true
            delayMillis = -1L
            this.context = context
        },
        19
    )

    /**
     * 24 gives a StateStore starting at ViewStateInitial for setState and getState, 26 a null
     * target, and any other value an empty insertion-ordered map for the work-item methods.
     */
    constructor(state: Int) : this(
        if (state == 24) StateStore(ViewStateInitial)
        else if (state == 26) null else LinkedHashMap<WorkKey, WorkItem>(),
        state
    )

    /**
     * Kind 1 wraps the AssetManager target in an AssetUriLoader that calls back into buildFetcher;
     * any other kind builds a UriLoader that calls back into build(uri), which needs a
     * ContentResolver target.
     */
    override fun build(requestContext: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> =
        when (kind) {
            1 -> AssetUriLoader(target as AssetManager, this)
            else -> UriLoader(this)
        }

    /** Nothing is held that needs releasing. */
    override fun teardown() {
    }

    /**
     * The value is wrapped in a one-element array for the zipper held by target; a null result
     * becomes a NullPointerException with this message.
     */
    override fun apply(o: Any): Any? {
        val result = (target as ZipperHolder).function.apply(arrayOf(o))
        ObjectHelper.requireNonNull(result, "The zipper returned a null value")
        return result
    }

    /**
     * Entering each node, appends to the StringBuilder target: text has whitespace runs collapsed,
     * except in whitespace-preserving elements and CDATA, and drops leading whitespace when the
     * builder already ends in a space. A block element or br adds one space before itself, never
     * at the very start, so <p>a</p><p>b</p> gives "a b".
     */
    override fun head(node: Node, depth: Int) {
        val isText = node is TextNode
        val builder = target as StringBuilder
        if (isText) {
            val textNode = node as TextNode
            val text = textNode.wholeText
            if (!preservesWhitespace(textNode.parentNode()) && textNode !is CDataNode) StringUtil.appendNormalisedWhitespace(builder, text, endsWithSpace(builder))
            else builder.append(text)
        } else if (node is Element && builder.isNotEmpty()) {
            val element = node
            if ((element.isBlock || element.normalName() == "br") && !endsWithSpace(builder)) builder.append(' ')
        }
    }

    /** True when the node or one of its five nearest ancestors keeps whitespace (pre, textarea...). */
    private fun preservesWhitespace(node: Node?): Boolean {
        // A parent that is not an Element gives false, so its text is normalised.
        var element = node as? Element
        var depth = 0
        while (element != null && depth < 6) {
            if (element.tag().preserveWhitespace()) return true
            element = element.parent()
            depth++
        }
        return false
    }

    private fun endsWithSpace(builder: StringBuilder): Boolean = builder.isNotEmpty() && builder[builder.length - 1] == ' '


    /**
     * After a node's children: a block element followed by text or an inline element gets a
     * trailing space, so <div>a</div>b gives "a b"; before a block sibling, head adds the space
     * instead.
     */
    override fun tail(node: Node, depth: Int) {
        if (node is Element) {
            val next = node.nextSibling()
            if (node.isBlock && (next is TextNode || next is Element && !next.tag().formatAsBlock())) {
                val builder = target as StringBuilder
                if (!endsWithSpace(builder)) {
                    builder.append(' ')
                }
            }
        }
    }

    /**
     * The result itself is ignored; any return reruns the MainActivity target's configuration and
     * login check.
     */
    override fun onActivityResult(result: ActivityResult) {
        MainActivity.NO_REQUEST
        (target as MainActivity).checkConfigAndLogin()
    }

    /**
     * Acts only when z is false; the error paths of onResponse pass z true with an empty string.
     * Records are copied into maps with operator_name renamed operator, recharge_amount amount,
     * recharge_date date and icon operator_image, and the list reaches the RequestCallback even
     * when empty.
     */
    override fun onChecked(s: String, z: Boolean) {
        if (!z) {
            val historyList = ArrayList<HashMap<String, String>>()
            try {
                val jsonArray = JSONArray(s)
                // The try wraps the whole loop, so one bad record stops parsing and only the
                // records before it are delivered.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val operatorId = jsonObject.getString("operator_id")
                    val operatorName = jsonObject.getString("operator_name")
                    val number = jsonObject.getString("number")
                    val amount = jsonObject.getString("recharge_amount")
                    val date = jsonObject.getString("recharge_date")
                    val status = jsonObject.getString("status")
                    val rechargeId = jsonObject.getString("recharge_id")
                    val icon = jsonObject.getString("icon")

                    // A non-numeric amount shows as 0 rather than dropping the record.
                    val amt = try {
                        amount.toBigDecimal()
                    } catch (e: Exception) {
                        BigDecimal.ZERO
                    }
                    // Zero is forced to scale 0 to print "0"; others lose trailing zeros, so
                    // "150.00" prints "150" and "99.50" prints "99.5".
                    val stripped = if (amt.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else amt.stripTrailingZeros()
                    val displayAmount = stripped.toPlainString()

                    // Turns year-first 24-hour text into day/month/year with a 12-hour clock and
                    // AM/PM marker in the default locale; an unparsable date throws into the outer
                    // catch.
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val outputFormat =
                        SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa")
                    val formattedDate = outputFormat.format(inputFormat.parse(date)!!)

                    val map = HashMap<String, String>()
                    map["operator_id"] = operatorId
                    map["operator"] = operatorName
                    map["number"] = number
                    map["amount"] = displayAmount
                    map["date"] = formattedDate
                    map["status"] = status
                    map["recharge_id"] = rechargeId
                    map["operator_image"] = icon

                    historyList.add(map)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ((target as BaseActivity) as RequestCallback).onResult(historyList)
        }
    }

    /**
     * Kind 13 expects an encrypted String for a ViewResourceHelper, kind 11 a plain String for a
     * ContextHolder, and any other kind a NetworkResponse for the EditMember screen.
     */
    override fun onResponse(o: Any?) {
        when (kind) {
            13 -> {
                val response = o as String
                val helper = target as ViewResourceHelper
                ViewResourceHelper.dismissDialog(helper)
                // Null means decryption failed and leads to the logged error branch.
                val decrypted = AppUtils.decryptAes(response)

                val toggleListener = helper.holder as ToggleListener
                val context = helper.storage as Context

                if (decrypted != null) {
                    // Checked in this order, first match wins: 10, -14, 9 and -10 notify the
                    // listener with "" and z true, -11 and -12 clear the session without
                    // notifying, and -9, -8 and -7 only toast; only an unmatched response reaches
                    // onChecked with z false.
                    if (CommonUtils.hasErrorCode(10, decrypted) || CommonUtils.hasErrorCode(-14, decrypted)) {
                        AppUtils.showStatusToast(context, 4, context.resources.getString(R.string.warning))
                        toggleListener.onChecked("", true)
                    } else if (CommonUtils.hasErrorCode(9, decrypted)) {
                        AppUtils.showStatusToast(context, 4, context.resources.getString(R.string.api_14))
                        toggleListener.onChecked("", true)
                    } else if (CommonUtils.hasErrorCode(-10, decrypted)) {
                        toggleListener.onChecked("", true)
                        context.startActivity(Intent(context, EnterPIN::class.java))
                    } else if (CommonUtils.hasErrorCode(-11, decrypted)) {
                        AppUtils.showStatusToast(context, 4, context.resources.getString(R.string.api_15))
                        AppUtils.clearAllSessionData(context)
                    } else if (CommonUtils.hasErrorCode(-12, decrypted)) {
                        AppUtils.showStatusToast(context, 4, context.resources.getString(R.string.api_24))
                        AppUtils.clearAllSessionData(context)
                    } else if (CommonUtils.hasErrorCode(-9, decrypted) || CommonUtils.hasErrorCode(-8, decrypted) || CommonUtils.hasErrorCode(-7, decrypted)) {
                        AppUtils.showStatusToast(context, 4, context.resources.getString(R.string.failed_to_fetch_beneficiary_bank_details))
                    } else {
                        toggleListener.onChecked(decrypted, false)
                    }
                } else {
                    // The helper's target, read as a String, and the raw response go to
                    // Crashlytics with a recorded exception before a non-cancellable error sheet
                    // appears.
                    FirebaseCrashlytics.getInstance().log(helper.target as String)
                    FirebaseCrashlytics.getInstance().log(response)
                    FirebaseCrashlytics.getInstance().recordException(RuntimeException("Decryption Error"))

                    // Inside with, target and the dialog calls refer to the new dispatcher built
                    // from the Context, so these edits change its DialogParams, not this
                    // instance's.
                    with(CallbackDispatcher(context)) {
                        (target as DialogParams).position = 2
                        setTitle(R.string.error)
                        setMessage(R.string.network_error)
                        (target as DialogParams).cancelable = false
                        addDialogButton(context.resources.getString(R.string.ok), 1, DismissDialogListener(13))
                        show()
                    }
                    toggleListener.onChecked("", true)
                }
            }

            11 -> {
                // Trimmed only; nothing is decrypted on this path.
                val response = o as String
                ((target as ContextHolder).listener as ApiResponseCallback).onResponse(response.trim())
            }

            else -> {
                val responseData = o as NetworkResponse

                val apiContext = target as ApiContext
                val dialog = apiContext.dialog as Dialog?
                if (dialog != null && dialog.isShowing) {
                    try {
                        (apiContext.dialog as Dialog).dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val body = String(responseData.data)
                val decryptedResponse = AppUtils.decryptAes(body)

                val activity = apiContext.activity as EditMember
                if (decryptedResponse != null) {
                    // Same code order as kind 13, but there is no listener: matches only toast,
                    // open EnterPIN or clear the session.
                    if (CommonUtils.hasErrorCode(10, decryptedResponse) || CommonUtils.hasErrorCode(-14, decryptedResponse)) {
                        AppUtils.showStatusToast(activity, 4, activity.resources.getString(R.string.warning))
                    } else if (CommonUtils.hasErrorCode(9, decryptedResponse)) {
                        AppUtils.showStatusToast(activity, 4, activity.resources.getString(R.string.api_14))
                    } else if (CommonUtils.hasErrorCode(-10, decryptedResponse)) {
                        activity.startActivity(Intent(activity, EnterPIN::class.java))
                    } else if (CommonUtils.hasErrorCode(-11, decryptedResponse)) {
                        AppUtils.showStatusToast(activity, 4, activity.resources.getString(R.string.api_15))
                        AppUtils.clearAllSessionData(activity)
                    } else if (CommonUtils.hasErrorCode(-12, decryptedResponse)) {
                        AppUtils.showStatusToast(activity, 4, activity.resources.getString(R.string.api_24))
                        AppUtils.clearAllSessionData(activity)
                    } else {
                        // A non-empty error array fills a dialog with each error object's JSON
                        // text on its own line; otherwise status "1" toasts success and closes the
                        // screen, "2" toasts not-updated, and other statuses do nothing. Missing
                        // keys or bad JSON give the generic failure toast.
                        try {
                            val jsonObject = JSONObject(decryptedResponse)
                            val status = jsonObject.getString("status")
                            val error = jsonObject.getJSONArray("error")

                            if (error.length() > 0) {
                                val errors = StringBuilder()
                                for (j in 0 until error.length()) {
                                    if (j > 0) errors.append("\n")
                                    errors.append(error.getJSONObject(j).toString())
                                }
                                with(CallbackDispatcher(activity)) {
                                    (target as DialogParams).position = 2
                                    setTitle(R.string.error)
                                    (target as DialogParams).message = errors.toString()
                                    (target as DialogParams).cancelable = false
                                    addDialogButton(activity.resources.getString(R.string.ok), 1, DismissDialogListener(15))
                                    show()
                                }
                            } else {
                                if (status == 1.toString()) {
                                    AppUtils.showStatusToast(activity, 2, activity.resources.getString(R.string.edit_member_success_message))
                                    activity.finish()
                                } else if (status == 2.toString()) {
                                    AppUtils.showStatusToast(activity, 3, activity.resources.getString(R.string.details_not_updated))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils.showStatusToast(activity, 4, activity.resources.getString(R.string.api_1))
                        }
                    }
                } else {
                    // Logs a fixed marker and the raw body, then shows the same network-error
                    // sheet as kind 13.
                    FirebaseCrashlytics.getInstance().log(ApiUrls.DECRYPTION_ERROR_LOG)
                    FirebaseCrashlytics.getInstance().log(body)
                    FirebaseCrashlytics.getInstance().recordException(RuntimeException("Decryption Error"))

                    with(CallbackDispatcher(activity)) {
                        (target as DialogParams).position = 2
                        setTitle(R.string.error)
                        setMessage(R.string.network_error)
                        (target as DialogParams).cancelable = false
                        addDialogButton(activity.resources.getString(R.string.ok), 1, DismissDialogListener(16))
                        show()
                    }
                }
            }
        }
    }

    /**
     * The otp text is not passed; each screen's method takes no argument. Kinds 10 and 3 pick
     * their screens; every other kind is treated as VerifyMobileOTP.
     */
    override fun onOtpCompleted(otp: String) {
        when (kind) {
            10 -> {
                val result = Pay2NewDMTVerificationCode.DEFAULT_VALUE
                (target as Pay2NewDMTVerificationCode).submitOtp()
            }

            3 -> {
                val result = CustomerVerifyMobileOTP.NO_RESULT
                (target as CustomerVerifyMobileOTP).verifyMobileOtp()
            }

            else -> {
                val result = VerifyMobileOTP.STATE_NONE
                (target as VerifyMobileOTP).verifyOtp()
            }
        }
    }

    /**
     * The exception is cast to ApiException. Status 6 starts its resolution with request code 100,
     * so the outcome returns through the activity's result handling; 8502 shows a toast; other
     * statuses are ignored. Kind 8 targets AEPSLogin2FA and other kinds Pay2NewAEPSSettlement,
     * with the same steps.
     */
    override fun onFailure(exception: Exception) {
        when (kind) {
            8 -> {
                val statusCode = (exception as ApiException).statusCode
                val activity: BaseActivity = target as AEPSLogin2FA

                if (statusCode != 6) {
                    if (statusCode == 8502) {
                        val string = activity.resources.getString(R.string.unable_to_start_location)
                        AppUtils.showStatusToast(activity, 3, string)
                    }
                } else {
                    try {
                        val resolvableApiException = exception as ResolvableApiException
                        resolvableApiException.startResolutionForResult(activity, 100)
                    } catch (_: IntentSender.SendIntentException) {
                        // Reached when the resolution cannot be sent; the user is told the
                        // settings were not changed.
                        AppUtils.showStatusToast(activity, 1, activity.resources.getString(R.string.location_settings_not_changed))
                    }
                }
            }

            else -> {
                val statusCode = (exception as ApiException).statusCode
                val activity: BaseActivity = target as Pay2NewAEPSSettlement

                if (statusCode != 6) {
                    if (statusCode == 8502) {
                        val string = activity.resources.getString(R.string.unable_to_start_location)
                        AppUtils.showStatusToast(activity, 3, string)
                    }
                } else {
                    try {
                        val resolvableApiException = exception as ResolvableApiException
                        resolvableApiException.startResolutionForResult(activity, 100)
                    } catch (_: IntentSender.SendIntentException) {
                        AppUtils.showStatusToast(activity, 1, activity.resources.getString(R.string.location_settings_not_changed))
                    }
                }
            }
        }
    }

    /**
     * Tries non-temp names in JSON, ZIP, GZIP order and returns the first existing file, or null.
     */
    fun findCachedFile(s: String): File? {
        val file = File(getNetworkCacheDir(), buildCacheName(s, CacheFormat.JSON, false))
        if (file.exists()) return file

        val file2 = File(getNetworkCacheDir(), buildCacheName(s, CacheFormat.ZIP, false))
        if (file2.exists()) return file2

        val file3 =
            File(getNetworkCacheDir(), buildCacheName(s, CacheFormat.GZIP, false))
        return if (file3.exists()) file3 else null
    }

    /**
     * Kind 5 returns RESULT_OK (-1) to the caller and closes; kind 6 saves the login credentials,
     * then runs ApiTask; other kinds open ForgotPassword with the mobile number. Only
     * FirebaseAuthInvalidCredentialsException failures show a toast; other failures do nothing.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            5 -> {
                val activity = target as UserRegVerifyOTP
                if (task.isSuccessful) {
                    activity.setResult(-1, Intent(activity, UserRegistration::class.java))
                    activity.finish()
                } else if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showStatusToast(activity, 3, activity.resources.getString(R.string.invalid_otp))
                }
            }

            6 -> {
                val activity = target as VerifyLoginOTP
                if (task.isSuccessful) {
                    AppUtils.saveLoginCredentials(activity, activity.mobileNumber, activity.password)
                    ApiTask(true, false).execute(activity, activity)
                } else if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showStatusToast(activity, 3, activity.resources.getString(R.string.invalid_otp))
                }
            }

            else -> {
                val activity = target as VerifyOTP
                if (task.isSuccessful) {
                    val intent = Intent(activity, ForgotPassword::class.java).apply {
                        putExtra("MobileNumber", activity.mobileNumber)
                    }
                    activity.startActivity(intent)
                    activity.finish()
                } else if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showStatusToast(activity, 3, activity.resources.getString(R.string.invalid_otp))
                }
            }
        }
    }

    /**
     * A plain file at the cache path is deleted so the directory can be made; neither delete nor
     * mkdirs is checked.
     */
    fun getNetworkCacheDir(): File {
        val cacheHolder = target as CacheHolder
        return File(cacheHolder.context.cacheDir, "lottie_network_cache").apply {
            if (this.isFile) this.delete()
            if (!this.exists()) this.mkdirs()
        }
    }

    /**
     * Reads, decides and retries until compareAndSet succeeds, so a change made between read and
     * write is re-evaluated. From empty or initial any state is taken; from a value only a higher
     * rank replaces it (rank 2 to 3 moves, 2 to 2 stays); an error is written back unchanged;
     * anything else, null included, throws StateException(5).
     */
    fun setState(newState: ViewState) {
        while (true) {
            val store = target as StateStore

            val currentObj = store.currentValue()
            var nextObj: Any? = currentObj

            if (nextObj is ViewStateEmpty || nextObj == ViewStateInitial) {
                // Allow all state transitions from empty or initial state
                nextObj = newState
            } else if (nextObj is ViewStateValue) {
                if (newState.rank > (currentObj as ViewState?)!!.rank) nextObj = newState
            } else if (nextObj !is ViewStateError) throw StateException(5)

            // Null is handed to compareAndSet as EmptyValues.NULL.
            val current = currentObj ?: EmptyValues.NULL
            val next = nextObj ?: EmptyValues.NULL
            if (store.compareAndSet(current, next)) break
        }
    }

    fun getState(): ViewState = (target as StateStore).currentValue() as ViewState

    override fun build(uri: Uri): DataFetcher<InputStream> =
        StreamLocalUriFetcher(target as ContentResolver, uri)

    /**
     * Uses the AssetManager passed in, not target.
     */
    override fun buildFetcher(manager: AssetManager, s: String): DataFetcher<InputStream> =
        StreamAssetPathFetcher(manager, s)

    /**
     * Copies the stream in 1 KB chunks into the temp-named file and returns it still under that
     * name. The input stream is closed in finally even if writing fails; use closes the output.
     */
    @Throws(IOException::class)
    fun writeCacheFile(s: String, stream: InputStream, format: CacheFormat): File {
        val fileName = buildCacheName(s, format, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            FileOutputStream(file).use { fileOutputStream ->
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) break
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.flush()
            }
            return file
        } finally {
            stream.close()
        }
    }

    /**
     * Shows a biometric prompt from the FragmentManager target; a null manager or one whose state
     * is saved only logs and returns.
     */
    fun authenticate(info: BiometricPrompt.PromptInfo) {
        val manager = target as FragmentManager?
        if (manager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
            return
        }

        if (manager.isStateSaved) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
            return
        }

        val fragmentManager = target as FragmentManager

        // An existing fragment under the library's tag is reused, so repeated calls add one;
        // executePendingTransactions attaches a new one at once so its activity is readable below.
        var fragment = fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") as BiometricFragment?
        if (fragment == null) {
            fragment = BiometricFragment()
            fragmentManager.beginTransaction().add(fragment, "androidx.biometric.BiometricFragment").commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }

        val activity = fragment.activity
        if (activity == null) {
            Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
            return
        }

        // The prompt itself runs through the library's public entry point; the outcome is only
        // logged, since no caller waits for it here.
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Log.e("BiometricFragment", "Authentication error $errorCode: $errString")
            }
        }).authenticate(info)
    }

    /**
     * Returns the stored item for the key, or stores and returns a new one.
     */
    fun getOrCreateWork(key: WorkKey): WorkItem =
        (target as LinkedHashMap<WorkKey, WorkItem>).getOrPut(key) { WorkItem(key) }

    fun removeWork(id: WorkKey): WorkItem? =
        (target as LinkedHashMap<WorkKey, WorkItem>).remove(id)

    fun cancelWorkSpec(workSpecId: String): List<WorkItem> {
        val workMap = target as LinkedHashMap<WorkKey, WorkItem>
        // Matches are copied out before removal so iteration is not disturbed; results keep the
        // map's insertion order, and no match gives an empty list.
        val filtered = workMap.entries.associate { (key, value) -> key to value }.filterKeys { it.workSpecId == workSpecId }
        filtered.keys.forEach { workMap.remove(it) }
        return filtered.values.toList()
    }

    /**
     * Appends to the shared params' buttons. StringUtils.ordinal(style) 0, 1 and 2 choose the
     * accept, info or reject drawable with white or error text colour; any other result leaves
     * background 0 and text colour -1. gravity and backgroundResId are each set twice; the later
     * value stands.
     */
    fun addDialogButton(label: String, style: Int, listener: DialogInterface.OnClickListener?) {
        val params = target as DialogParams
        val dialogContext = params.context
        params.buttons.add(
            DialogButtonSpec().apply {
                gravity = 4
                backgroundResId = -1
                text = label
                textColor = -1
                backgroundColor = -1
                backgroundResId = when (StringUtils.ordinal(style)) {
                    0 -> R.drawable.accept_drawable
                    1 -> R.drawable.info_drawable
                    2 -> R.drawable.reject_drawable
                    else -> 0
                }
                gravity = 4
                this.listener = listener
                textColor = when (StringUtils.ordinal(style)) {
                    0 -> ColorHelper.getColor(dialogContext, R.color.white)
                    1 -> ColorHelper.getColor(dialogContext, R.color.summary_error)
                    2 -> ColorHelper.getColor(dialogContext, R.color.summary_error)
                    else -> -1
                }
            }
        )
    }

    fun setMessage(resId: Int) {
        val params = target as DialogParams
        // Resolved through the params' context at call time.
        params.message = params.context.getString(resId)
    }

    fun setTitle(resId: Int) {
        val params = target as DialogParams
        params.title = params.context.getString(resId)
    }

    /**
     * Each call creates a new sheet over the same params, so title, message and buttons must be
     * set first.
     */
    fun show() {
        val params = target as DialogParams
        val bottomSheetDialog =
            BottomSheetDialog(params.context, R.style.BottomSheetDialogTheme).apply {
                setOnDismissListener(null)
            }
        bottomSheetDialog.params = params
        bottomSheetDialog.show()
    }

    /**
     * The saved photo's absolute path goes back to PhotoCameraActivity's caller under file_path
     * with RESULT_OK (-1), then the activity finishes.
     */
    override fun onFileReady(file: File?) {
        val cameraListener = target as CameraStateListener
        val intent = Intent(cameraListener.activity as PhotoCameraActivity, Profile::class.java)
        intent.putExtra(
            "file_path",
            file!!.absolutePath
        )
        (cameraListener.activity as PhotoCameraActivity).setResult(-1, intent)
        (cameraListener.activity as PhotoCameraActivity).finish()
    }

    /**
     * Searches a window of centre ± allowanceFactor × moduleSize, clipped to the matrix, that must
     * be at least three modules wide and high. With moduleSize 4, allowanceFactor 5 and centre
     * (100, 50) on a 200×200 matrix, the allowance is 20, so x runs 80 to 120 and y 30 to 70, 40
     * each, which passes the 12 minimum.
     */
    @Throws(NotFoundException::class)
    fun detectQrCode(moduleSize: Float, allowanceFactor: Float, centerX: Int, centerY: Int): SizedPoint {
        val allowance = (allowanceFactor * moduleSize).toInt()
        val left = Math.max(0, centerX - allowance)
        val matrix = target as BitMatrix

        val right = Math.min(matrix.width - 1, centerX + allowance)
        val searchWidth = right - left
        if (searchWidth.toFloat() < moduleSize * 3.0f) throw NotFoundException.getNotFoundInstance()

        val top = Math.max(0, centerY - allowance)
        val searchHeight = Math.min(matrix.height - 1, centerY + allowance) - top
        if (searchHeight.toFloat() < moduleSize * 3.0f) throw NotFoundException.getNotFoundInstance()

        val finder = PatternFinder(target as BitMatrix, left, top, searchWidth, searchHeight, moduleSize)

        val startX = finder.startX
        val endX = finder.width + startX
        val middleY = (finder.height / 2) + finder.startY

        val counts = IntArray(3)
        for (row in 0 until finder.height) {
            // Rows go outward from the middle: offsets 0, -1, +1, -2, +2 and so on.
            val y =
                middleY + (if ((row and 1) == 0) (row + 1) / 2 else -((row + 1) / 2))
            counts[0] = 0
            counts[1] = 0
            counts[2] = 0
            var x = startX
            while (x < endX && !finder.image.get(x, y)) {
                x++
            }
            // counts holds white, black, white runs and countsIndex the current one; the first
            // white stays 0 on the first try, since leading white was skipped. A black pixel after
            // the second white run ends a candidate: it is ratio-checked and cross-checked
            // vertically, then the last white run becomes the first and counting continues.
            var countsIndex = 0
            while (x < endX) {
                if (finder.image.get(x, y)) {
                    if (countsIndex == 1) {
                        counts[1]++
                    } else if (countsIndex == 2) {
                        if (finder.hasValidRatio(counts)) {
                            val result = finder.crossCheckVertical(y, x, counts)
                            if (result != null) return result
                        }
                        counts[0] = counts[2]
                        counts[1] = 1
                        counts[2] = 0
                        countsIndex = 1
                    } else {
                        countsIndex++
                        counts[countsIndex]++
                    }
                } else {
                    if (countsIndex == 1) countsIndex++
                    counts[countsIndex]++
                }
                x++
            }
            // The triple left open at the row's end is checked at endX.
            if (finder.hasValidRatio(counts)) {
                val result = finder.crossCheckVertical(y, endX, counts)
                if (result != null) return result
            }
        }
        // Without a confirmed centre the finder's first stored candidate is returned; with none,
        // NotFoundException.
        val possibleCenters = finder.possibleCenters
        if (possibleCenters.isEmpty()) throw NotFoundException.getNotFoundInstance()
        return possibleCenters[0] as SizedPoint
    }

    /**
     * Each both-ways run spans a 7-module finder pattern along the line between the two patterns,
     * so one result is divided by 7 and two are summed and divided by 14: 28 and 29 give 57 / 14 ≈
     * 4.07. Both NaN gives NaN.
     */
    fun computeModuleSize(from: FinderPattern, to: FinderPattern): Float {
        val forward = measureBlackLineBothWays(
            from.x.toInt(),
            from.y.toInt(),
            to.x.toInt(),
            to.y.toInt()
        )
        val backward = measureBlackLineBothWays(
            to.x.toInt(),
            to.y.toInt(),
            from.x.toInt(),
            from.y.toInt()
        )
        return if (forward.isNaN()) backward / 7.0f
        else if (backward.isNaN()) forward / 7.0f
        else (forward + backward) / 14.0f
    }

    /**
     * Bresenham walk, axes swapped when steep so x is the major axis. state counts colour changes
     * from a black start: 1 at the first white, 2 at the next black, and the distance is returned
     * at the white after it. With pixels 0-2 black, 3-4 white, 5-6 black and 7 white, a walk from
     * 0 returns 7.
     */
    fun measureBlackLine(startX: Int, startY: Int, endX: Int, endY: Int): Float {
        var fromX = startX
        var fromY = startY
        var toX = endX
        var toY = endY
        val steep = Math.abs(toY - fromY) > Math.abs(toX - fromX)
        if (steep) {
            fromY = fromX.also { fromX = fromY }
            toY = toX.also { toX = toY }
        }
        val dx = Math.abs(toX - fromX)
        val dy = Math.abs(toY - fromY)
        var error = (-dx) / 2
        val xStep = if (fromX < toX) 1 else -1
        val yStep = if (fromY < toY) 1 else -1
        var state = 0
        var x = fromX
        var y = fromY
        val limitX = toX + xStep
        while (x != limitX) {
            val realX = if (steep) y else x
            val realY = if (steep) x else y
            if ((state == 1) == (target as BitMatrix).get(realX, realY)) {
                if (state == 2) {
                    return Math.sqrt(((y - fromY) * (y - fromY) + (x - fromX) * (x - fromX)).toDouble())
                        .toFloat()
                }
                state++
            }
            error += dy
            if (error > 0) {
                if (y == toY) break
                y += yStep
                error -= dx
            }
            x += xStep
        }
        // Ending inside the second black run gives the distance to one step past the end;
        // otherwise the pattern was not crossed and NaN results.
        return if (state == 2) Math.sqrt(((toY - fromY) * (toY - fromY) + (limitX - fromX) * (limitX - fromX)).toDouble())
            .toFloat()
        else Float.NaN
    }

    /**
     * Measures toward the other point and along the mirrored direction, clipped to the matrix with
     * the same slope, then subtracts 1 for the start pixel counted twice. From (10, 10) towards
     * (50, 30) the mirror (-30, -10) is clipped by scale 10 / 40 = 0.25 to (0, 5).
     */
    fun measureBlackLineBothWays(fromX: Int, fromY: Int, toX: Int, toY: Int): Float {
        val forward = measureBlackLine(fromX, fromY, toX, toY)
        var otherToX = (fromX - (toX - fromX))
        val matrix = target as BitMatrix

        var scale = 1.0f
        if (otherToX < 0) {
            scale = fromX.toFloat() / (fromX - otherToX)
            otherToX = 0
        } else if (otherToX >= matrix.width) {
            scale = (matrix.width - 1 - fromX).toFloat() / (otherToX - fromX)
            otherToX = matrix.width - 1
        }
        // The y clip resets scale, which then shortens the x end as well to keep the direction.
        var otherToY = (fromY - (toY - fromY) * scale).toInt()

        scale = 1.0f
        if (otherToY < 0) {
            scale = fromY.toFloat() / (fromY - otherToY)
            otherToY = 0
        } else if (otherToY >= matrix.height) {
            scale = (matrix.height - 1 - fromY).toFloat() / (otherToY - fromY)
            otherToY = matrix.height - 1
        }
        val scaledToX = (fromX + (otherToX - fromX) * scale).toInt()
        return (measureBlackLine(fromX, fromY, scaledToX, otherToY) + forward) - 1.0f
    }
}
