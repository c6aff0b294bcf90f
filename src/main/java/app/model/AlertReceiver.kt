/*
 * Reacts to broadcasts in one of five ways fixed when the receiver is built. It can show a status
 * or payment dialog with a sound over the application's current activity, hand the intent to a
 * listener, run a task on a thread pool, reset a registrar, or turn airplane-mode and connectivity
 * broadcasts into handler messages. The constructor stores target and kind together, and onReceive
 * reads both on every broadcast, so they must agree before the receiver is registered. Neither
 * field changes after construction.
 */
package app.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.glide.ReceiverRegistrar
import app.network.ConnectivityHandler
import app.network.NetworkUtils
import app.tracker.IntentListener
import android.os.AsyncTask
import com.fennotro.recharge.R
import com.fennotro.recharge.data.Application
import io.github.florent37.shapeofview.shapes.RoundRectView

/**
 * kind picks the branch in onReceive and the type target is cast to. 0 expects an Application, 1
 * an IntentListener, 2 a Runnable and 3 a ReceiverRegistrar. Any other value expects a
 * ConnectivityHandler. A mismatched target throws ClassCastException on the first broadcast.
 */
class AlertReceiver : BroadcastReceiver {
    /**
     * Held as Any and cast again on each broadcast, so a wrong type only shows up when a broadcast
     * arrives, not at construction.
     */
    val target: Any;
    // Selects how onReceive treats the target
    val kind: Int;

    /**
     * Accepts kind as given, without checking it against the type of target.
     */
    constructor(target: Any, kind: Int) : super() {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores kind 4, which no branch names, so onReceive takes the else path and treats target as
     * a ConnectivityHandler.
     */
    constructor(handler: ConnectivityHandler) : super() {
        this.target = handler;
        this.kind = 4;
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            // Kind 0 turns every broadcast into a dialog on the activity the Application currently
            // reports, plus a sound chosen from the title.
            0 -> {
                val title = intent.getStringExtra("title");
                val message = intent.getStringExtra("message")
                // Defaults to 0 when the extra is absent, and is only passed on to the scratch
                // card dialog.
                val id = intent.getIntExtra("id", 0);
                var application = target as Application;


                // String?.equals returns false for a null title, so a missing title skips this
                // branch. A PAYMENT ADDED title that lacks any of the three extras also falls
                // through to the generic dialog below, where it is drawn green.
                if (title.equals("PAYMENT ADDED") && intent.hasExtra("payee_name") && intent.hasExtra("upi_id") && intent.hasExtra(
                        "amount"
                    )
                ) {
                    val payeeName = intent.getStringExtra("payee_name")
                    val upiId = intent.getStringExtra("upi_id")
                    val amount = intent.getStringExtra("amount")

                    val currentActivity = application.currentActivity

                    try {
                        // currentActivity!! throws when no activity is current, and the catch
                        // below swallows it, so neither the dialog nor the sound appears.
                        val builder = AlertDialog.Builder(currentActivity!!)
                        val view =
                            LayoutInflater.from(application).inflate(R.layout.lay_order_status, null)
                        val lblTitle = view.findViewById<TextView>(R.id.lblMessage)
                        val lblPayeeName = view.findViewById<TextView>(R.id.lblOperator)
                        val lblUPIId = view.findViewById<TextView>(R.id.lblMobileNo)
                        val lblAmount = view.findViewById<TextView>(R.id.lblAmount)
                        val imgStatus = view.findViewById<ImageView>(R.id.imgStatus)
                        val btnOK = view.findViewById<Button>(R.id.btnOK)
                        val layDetails = view.findViewById<RoundRectView>(R.id.layDetails)
                        layDetails.visibility = View.GONE
                        lblTitle.setText(R.string.payment_added)
                        imgStatus.setImageResource(R.drawable.ic_completed)
                        lblPayeeName.text = payeeName
                        lblUPIId.text = upiId
                        lblAmount.text = amount
                        builder.setView(view)
                        // Not cancellable, so back presses and taps outside leave it open, and the
                        // listener on btnOK is the only handler attached here.
                        builder.setCancelable(false)
                        val dialog = builder.create()
                        dialog.show()
                        // The sound is chosen by AppUtils from the fixed PAYMENT ADDED key and
                        // played after show, so a failure here is caught while the dialog is
                        // already visible.
                        val ringtoneUri =
                            AppUtils.getRechargeStatusUri(application, "PAYMENT ADDED");
                        val ringtones = RingtoneManager.getRingtone(
                            application.applicationContext,
                            ringtoneUri
                        )
                        ringtones.play()

                        // This dialog passes 1 to DialogClickListener, where the generic dialog
                        // passes 0.
                        btnOK.setOnClickListener(DialogClickListener(dialog, currentActivity, 1))
                        ViewUtils.applyClickEffect(btnOK)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val currentActivity = application.currentActivity
                    try {
                        // CASHBACK titles skip the local dialog entirely; AppUtils gets the title,
                        // message and id, and currentActivity is passed along even when it is
                        // null.
                        if (title.equals("CASHBACK")) {
                            AppUtils.showScratchCardDialog(
                                application,
                                currentActivity,
                                title,
                                message,
                                id
                            )
                        } else {
                            val dialog = AlertDialog.Builder(currentActivity!!)
                            dialog.setCancelable(false)
                            val view =
                                LayoutInflater.from(application).inflate(R.layout.lay_message, null)
                            val lblTitle = view.findViewById<TextView>(R.id.lblTitle)
                            val imgIcon = view.findViewById<ImageView>(R.id.imgIcon)
                            val lblMessage = view.findViewById<TextView>(R.id.lblMessage)
                            val btnOK = view.findViewById<Button>(R.id.btnOK)
                            val layOK = view.findViewById<LinearLayout>(R.id.layOK)

                            lblTitle.setText(title)
                            lblMessage.setText(AppUtils.toSpanned(message))
                            // Only these two titles get green text and the completed icon. Any
                            // other title, including null, gets red text and the cancelled icon.
                            if (title.equals("RECHARGE SUCCESS") || title.equals("PAYMENT ADDED")
                            ) {
                                lblTitle.setTextColor(
                                    application.resources.getColor(
                                        android.R.color.holo_green_dark
                                    )
                                )
                                imgIcon.setImageResource(R.drawable.ic_completed)
                            } else {
                                lblTitle.setTextColor(
                                    application.resources.getColor(
                                        android.R.color.holo_red_dark
                                    )
                                )
                                imgIcon.setImageResource(R.drawable.ic_cancelled)
                            }
                            dialog.setView(view)
                            val msgDialog = dialog.create()
                            // Making the window background transparent leaves only the inflated
                            // layout drawn. getWindow()!! throws if the dialog has no window, and
                            // the catch below handles that.
                            msgDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            msgDialog.show()
                            // Unlike the payment branch, the sound key here is the broadcast title
                            // itself, which may be null.
                            val ringtoneUri = AppUtils.getRechargeStatusUri(application, title)
                            val ringtones = RingtoneManager.getRingtone(
                                application.applicationContext,
                                ringtoneUri
                            )
                            ringtones.play()
                            btnOK.setOnClickListener(DialogClickListener(msgDialog, currentActivity, 0))
                            ViewUtils.applyClickEffect(btnOK)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

            }

            // Kind 1 passes the intent through unchanged, so the listener does all the work.
            1 -> {
                (target as IntentListener).handleIntent(intent);
            }
            2 ->{
                // The cast runs before submission, so a wrong target throws inside onReceive.
                // onReceive then returns without waiting for the task.
                val monitor = target as Runnable
                // The work is passed to an executor rather than run inline in onReceive.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(monitor)
            }
            // Kind 3 ignores the intent and its action; every broadcast just calls reset.
            3->
            {
                (target as ReceiverRegistrar).reset();

            }
            else -> {

                // Only the two actions below produce a message; any other action is ignored.
                if (intent != null) {
                    val action = intent.action
                    val connectivity = target as ConnectivityHandler
                    if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                        if (intent.hasExtra("state")) {
                            // The boolean extra becomes arg1: state true gives obtainMessage(10,
                            // 1, 0) and false gives (10, 0, 0). Without a state extra, nothing is
                            // sent.
                            val airPlaneMode = if (intent.getBooleanExtra("state", false)) 1 else 0
                            val handler = connectivity.handler
                            handler.sendMessage(handler.obtainMessage(10, airPlaneMode, 0))
                        }
                    } else if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                        val keyBuilder = NetworkUtils.keyBuilder
                        // activeNetworkInfo is null when no network is active, and that null is
                        // still sent as the message object under what 9.
                        val info: NetworkInfo? =
                            (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
                        val handler = connectivity.handler
                        // sendMessage queues the info for the handler's own looper instead of
                        // processing it inside onReceive.
                        handler.sendMessage(handler.obtainMessage(9, info))
                    }
                }
            }
        }
    }

}
