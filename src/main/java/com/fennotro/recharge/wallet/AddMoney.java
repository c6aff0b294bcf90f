/*
 * Lets the user enter an amount, checks it against server-supplied limits, pays it through a UPI
 * app, and then reports the outcome to the server as a fund request. Every server call goes
 * through ViewResourceHelper and returns in onChecked, which picks its branch from pendingAction,
 * so pendingAction must be set before each request is enqueued. The usual order is: the payee
 * account (unless a UPI app record came in the intent), then the limits, then a transaction id,
 * then the UPI app via an activity result, then a fund request whose reply opens a status dialog.
 * Preset amount boxes fill the amount field and highlight the chosen box.
 */
package com.fennotro.recharge.wallet;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import app.model.AppUtils;
import app.util.StatusCodes;

import app.listeners.AppConfig;
import app.listeners.MultiTextWatcher;
import app.listeners.SwitchClickListener;

import app.model.ApiUrls;
import app.model.BankRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotro.recharge.R;
import com.fennotro.recharge.data.MyReceiver;

import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * ToggleListener supplies onChecked, the single callback for every request this screen makes.
 */
public class AddMoney extends AppCompatActivity implements ToggleListener {

    /**
     * Static, so shared by all instances. It is sent as upi_app_name and shown in the status
     * dialog.
     */
    public static String upiAppName = "";
    public static Drawable upiAppIcon;
    public EditText amountInput;
    public TextView minAmountText, maxAmountText;
    public Button payButton;
    public LinearLayout upiAppLayout;
    public ImageView upiAppLogoView;
    public TextView upiAppNameText;

    /**
     * Holds the code of the request in flight, and onChecked compares the reply against the codes
     * below. Only one value is kept, so the most recently set code decides how any reply is read.
     */
    public Integer pendingAction = 0;
    /**
     * The six codes are distinct from each other and from the initial 0, which no branch of
     * onChecked handles.
     */
    public final Integer actionLoadAccount = 3;
    public final Integer actionLoadLimits = 7;
    public final Integer actionInitiatePayment = 5;
    public final Integer actionShowSuccess = 4;
    public final Integer actionShowPending = 6;
    public final Integer actionShowFailed = 9;

    /**
     * Filled either from the intent's BankRecord or from the account reply. An empty payeeUpiId
     * blocks payment in onPayAmountClick.
     */
    public String payeeUpiId = "";
    public String payeeName = "";
    public String toBankId = "";
    /**
     * Stored as display-ready strings and left empty until a limits reply succeeds.
     */
    public String minAmount = "";
    public String maxAmount = "";
    public String transactionRemark = "";
    public BankRecord selectedUpiApp = null;
    /**
     * When true, every fund request carries fund_request_type.
     */
    public Boolean isDmtRequest = false;

    public LinearLayout optionsLayout;

    public RoundRectView box500, box1000, box1500, box2000, box3000, box4000, box5000, box10000;
    public TextView label500, amount500, label1000, amount1000, label1500, amount1500;
    public TextView label2000, amount2000, label3000, amount3000, label4000, amount4000;
    public TextView label5000, amount5000, label10000, amount10000;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        // Assumes the activity theme provides an action bar; getSupportActionBar returning null
        // would throw here.
        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        amountInput = findViewById(R.id.amountInput);
        minAmountText = findViewById(R.id.minAmountText);
        payButton = findViewById(R.id.payButton);
        upiAppLayout = findViewById(R.id.upiAppLayout);
        upiAppLogoView = findViewById(R.id.upiAppLogoView);
        upiAppNameText = findViewById(R.id.upiAppNameText);

        optionsLayout = findViewById(R.id.buttonLayout);
        box500 = findViewById(R.id.button500);
        box1000 = findViewById(R.id.button1000);
        box1500 = findViewById(R.id.button1500);
        box2000 = findViewById(R.id.button2000);
        box3000 = findViewById(R.id.button3000);
        box4000 = findViewById(R.id.button4000);
        box5000 = findViewById(R.id.button5000);
        box10000 = findViewById(R.id.button10000);

        label500 = findViewById(R.id.textView1);
        amount500 = findViewById(R.id.amount1);
        label1000 = findViewById(R.id.textView2);
        amount1000 = findViewById(R.id.amount2);
        label1500 = findViewById(R.id.textView3);
        amount1500 = findViewById(R.id.amount3);
        label2000 = findViewById(R.id.textView4);
        amount2000 = findViewById(R.id.amount4);
        label3000 = findViewById(R.id.textView5);
        amount3000 = findViewById(R.id.amount5);
        label4000 = findViewById(R.id.textView6);
        amount4000 = findViewById(R.id.amount6);
        label5000 = findViewById(R.id.textView7);
        amount5000 = findViewById(R.id.amount7);
        label10000 = findViewById(R.id.textView8);
        amount10000 = findViewById(R.id.amount8);

        maxAmountText = findViewById(R.id.maxAmountText);

        // Both start hidden. The UPI app row is shown only when a record arrives in the intent.
        upiAppLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The record's fields map as follows: bankName is the label, accountNo the logo path,
        // accountType the payee name, branch the UPI id, holder the bank id, and ifsc (used later)
        // the target package.
        if (intent.hasExtra("UPIApp")) {
            selectedUpiApp = (BankRecord) intent.getSerializableExtra("UPIApp");
            if (selectedUpiApp != null) {
                upiAppLayout.setVisibility(View.VISIBLE);

                upiAppNameText.setText(selectedUpiApp.bankName);
                AppUtils.loadImageInto(AddMoney.this, upiAppLogoView, AppConfig.imageBaseUrl + selectedUpiApp.accountNo);

                payeeName = selectedUpiApp.accountType;
                payeeUpiId = selectedUpiApp.branch;
                toBankId = selectedUpiApp.holder;

                // fetchLimits for UPI App
                fetchLimits();
            }
        }else {
            // No UPI app given: load the payee account from the server
            pendingAction = actionLoadAccount;
            // The reply is handled in onChecked's account branch, which then calls fetchLimits, so
            // the limits always load after the account.
            new ViewResourceHelper(this, AddMoney.this, ApiUrls.upiAccountUrl, new HashMap<>(), this, Boolean.TRUE).enqueueRequest();
        }

        amountInput.addTextChangedListener(new MultiTextWatcher(this, 13));

        if (intent.hasExtra("isDMT")) {
            // If the extra is missing, isDmtRequest stays false.
            isDmtRequest = intent.getBooleanExtra("isDMT", false);
        }

        ViewUtils.applyClickEffect(payButton);
    }

    /**
     * Sets pendingAction before enqueueing, so the reply is read as limits. payment_mode is 2 when
     * a UPI app record was given and 9 otherwise, and it is encrypted like every other parameter.
     */
    public final void fetchLimits() {
        pendingAction = actionLoadLimits;

        int paymentMode = (selectedUpiApp != null) ? 2 : 9;

        HashMap<String, String> params = new HashMap<>();
        params.put("payment_mode", AppUtils.encryptAes(String.valueOf(paymentMode)));
        new ViewResourceHelper(AddMoney.this, this, ApiUrls.amountLimitsUrl, params, this, Boolean.TRUE).enqueueRequest();
    }

    /**
     * Checks run in order: amount, then minimum, then maximum, then payee. Empty or non-numeric
     * input parses to 0 and fails the first check. Limits that cannot be parsed become 0, so if
     * maxAmount never loaded, every positive amount fails the maximum check. Example: with limits
     * "100" and "5000", input "50" shows the minimum error, "6000" the maximum error, and "1500"
     * passes.
     */
    public void onPayAmountClick(View v) {
        String a = amountInput.getText().toString().trim();
        Double amt;
        try {
            amt = Double.parseDouble(a);
        } catch (Exception e) {
            amt = 0.0;
        }

        Double min;
        try {
            min = Double.parseDouble(minAmount);
        } catch (Exception e) {
            min = 0.0;
        }

        Double max;
        try {
            max = Double.parseDouble(maxAmount);
        } catch (Exception e) {
            max = 0.0;
        }
        Boolean valid = Boolean.TRUE;

        if (amt.compareTo(0.0) <= 0) {
            valid = Boolean.FALSE;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (amt.compareTo(min) < 0) {
            valid = Boolean.FALSE;
            amountInput.setError(getResources().getString(R.string.the_minimum_amount_is, minAmount));
            amountInput.requestFocus();
        } else if (amt.compareTo(max) > 0) {
            valid = Boolean.FALSE;
            amountInput.setError(getResources().getString(R.string.the_maximum_amount_is, maxAmount));
            amountInput.requestFocus();
        } else if (payeeUpiId.equals("")) {
            valid = false;
            AppUtils.showStatusToast(AddMoney.this, 3, getResources().getString(R.string.please_select_payee_app));
        }

        // Only a valid form requests a transaction id; the reply is handled in onChecked's payment
        // branch.
        if (valid) {
            pendingAction = actionInitiatePayment;
            new ViewResourceHelper(AddMoney.this, this, ApiUrls.transactionIdUrl, new HashMap<>(), this, Boolean.TRUE).enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // Each branch matches one pendingAction code. A code with no branch means the reply is
        // ignored.
        if (pendingAction.compareTo(actionLoadAccount) == 0) {
            try {
                JSONObject object = new JSONObject(response);
                // The value is discarded, but a missing "name" key throws here and skips the three
                // assignments below, leaving the payee fields as they were. fetchLimits still runs
                // afterwards.
                object.getString("name");
                payeeName = object.getString("ac_holder_name");
                payeeUpiId = object.getString("upi_id");
                toBankId = object.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fetchLimits for the loaded payee account
            fetchLimits();
        } else if (pendingAction.compareTo(actionLoadLimits) == 0) {
            // Limits are applied only when status is "1". Otherwise the server's message is
            // toasted and the previous limits stay.
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("1")) {
                    JSONObject data = object.getJSONObject("data");
                    BigDecimal dMin;
                    try {
                        dMin = new BigDecimal(data.getString("min_amount"));
                    } catch (Exception e) {
                        dMin = BigDecimal.ZERO;
                    }
                    BigDecimal dMax;
                    try {
                        dMax = new BigDecimal(data.getString("max_amount"));
                    } catch (Exception e) {
                        dMax = BigDecimal.ZERO;
                    }
                    // stripTrailingZeros gives the shortest plain form, so "500.00" becomes "500".
                    // Zero is mapped to "0" explicitly, and a missing or unparseable amount also
                    // ends up as "0".
                    minAmount = (dMin.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : dMin.stripTrailingZeros().toPlainString();
                    maxAmount = (dMax.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : dMax.stripTrailingZeros().toPlainString();
                } else {
                    Toast.makeText(AddMoney.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when status was not "1" or parsing failed, in which case it shows whatever
            // minAmount and maxAmount held before, which are empty strings on a first failure.
            minAmountText.setText(getResources().getString(R.string.the_minimum_amount_is, minAmount));
            String maxText = getResources().getString(R.string.the_maximum_amount_is, maxAmount);
            maxAmountText.setText(maxText);
        } else if (pendingAction.compareTo(actionInitiatePayment) == 0) {
            // A transport error, or a reply matching code 1, means no transaction id was issued.
            // Any other reply is taken as the id itself.
            if (isError || StatusCodes.matchesCode(1, response)) {
                AppUtils.showStatusToast(AddMoney.this, 4, getResources().getString(R.string.unable_to_initiate_transaction));
            } else {
                // The remark joins the display id and the returned id, so "R1" and "42" give
                // "R1.42". It is sent as the UPI note, later as the fund request remark, and as
                // the fallback UTR.
                transactionRemark = AppUtils.userProfile.displayId + "." + response;
                Uri uri = getUri(amountInput.getText().toString().trim(), payeeUpiId, payeeName, transactionRemark);

                PendingIntent pendingIntent;
                Intent mainIntent = new Intent(AddMoney.this, MyReceiver.class);
                // Android 12 and above require an explicit mutability flag on a PendingIntent;
                // older versions get only FLAG_UPDATE_CURRENT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(AddMoney.this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(AddMoney.this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);

                // Setting the package from ifsc sends the intent straight to that app. Without a
                // record, any installed UPI handler can be chosen.
                if (selectedUpiApp != null) {
                    intent.setPackage(selectedUpiApp.ifsc);
                }

                // The IntentSender makes the system broadcast to MyReceiver when a chooser target
                // is picked.
                Intent openInUpiApp = Intent.createChooser(intent, getResources().getString(R.string.pay_with_), pendingIntent.getIntentSender());
                if (openInUpiApp.resolveActivity(getPackageManager()) != null) {
                    // Request code 0 must match the check in onActivityResult, or the result is
                    // dropped.
                    startActivityForResult(openInUpiApp, 0);
                } else {
                    AppUtils.showStatusToast(AddMoney.this, 4, getResources().getString(R.string.no_app_found_to_handle_the_request));
                }
            }
        } else if (pendingAction.compareTo(actionShowSuccess) == 0) {
            // For each status, replies matching code 1 and code 2 show different messages, and any
            // other reply shows no dialog.
            if (StatusCodes.matchesCode(1, response)) {
                showStatusDialog(getResources().getString(R.string.the_transaction_was_completed_successfully), "SUCCESS");
            } else if (StatusCodes.matchesCode(2, response)) {
                showStatusDialog(getResources().getString(R.string.fund_request_submitted_successfully), "SUCCESS");
            }
        } else if (pendingAction.compareTo(actionShowPending) == 0) {
            if (StatusCodes.matchesCode(1, response)) {
                showStatusDialog(getResources().getString(R.string.your_fund_request_is_in_pending_state), "PENDING");
            } else if (StatusCodes.matchesCode(2, response)) {
                showStatusDialog(getResources().getString(R.string.transaction_is_in_pending_state), "PENDING");
            }
        } else if (pendingAction.compareTo(actionShowFailed) == 0) {
            if (StatusCodes.matchesCode(1, response)) {
                showStatusDialog(getResources().getString(R.string.your_transaction_fail), "FAILED");
            } else if (StatusCodes.matchesCode(2, response)) {
                showStatusDialog(getResources().getString(R.string.your_transaction_fail), "FAILED");
            }
        }
    }

    private Uri getUri(String amount, String payeeUpiId, String payeeName, String remark) {
        String nonNull_upiId = payeeUpiId;
        String nonNull_name = payeeName;
        String nonNull_merchantCode = "000000";
        String nonNull_transactionId = Long.toString(System.currentTimeMillis());
        String nonNull_transactionRef = remark;
        String nonNull_amount = new BigDecimal(amount)
                .setScale(2, RoundingMode.HALF_UP)
                .toPlainString();
        String nonNull_currency = "INR";

        Uri uri = Uri.parse("upi://pay")
                .buildUpon()
                .appendQueryParameter("mode", "04")
                .appendQueryParameter("pa", nonNull_upiId)
                .appendQueryParameter("pn", nonNull_name)
                .appendQueryParameter("orgid", nonNull_merchantCode)
                .appendQueryParameter("tr", nonNull_transactionId)
                .appendQueryParameter("tn", nonNull_transactionRef)
                .appendQueryParameter("am", nonNull_amount)
                .appendQueryParameter("cu", nonNull_currency)
                .build();
        return uri;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<String> dataList = new ArrayList<>();
        // Accepts RESULT_OK (-1) and code 11. Any other result, such as a dismissed chooser, sends
        // nothing to the server.
        if (requestCode == 0 && (-1 == resultCode || resultCode == 11)) {
            if (data != null) {
                String trxt = data.getStringExtra("response");
                dataList.add(trxt);
                handlePaymentResponse(dataList);
            } else {
                // "nothing" contains no "=", so handlePaymentResponse treats it as a cancelled
                // payment and submits a failure.
                dataList.add("nothing");
                handlePaymentResponse(dataList);
            }
        }
    }

    // Parses the UPI app's "key=value&key=value" response and reports the result
    public final void handlePaymentResponse(ArrayList<String> data) {
        // A null "response" extra becomes "discard", which likewise ends as a failure.
        String str = data.get(0);
        String payStatus = "";
        String resultData = (str == null) ? "discard" : str;

        String approvalRefNo = "";
        String txnId = "";
        String txnRef = "";
        String paymentCancel = "";
        // Example: "txnId=T1&Status=SUCCESS&ApprovalRefNo=99" gives payStatus "success", txnId
        // "T1" and approvalRefNo "99". Keys match regardless of case, and only the text between
        // the first and second "=" is kept as the value.
        String[] response = resultData.split("&");

        for (int i = 0; i < response.length; i++) {
            String[] equalStr = response[i].split("=");
            if (equalStr.length >= 2) {
                if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                    payStatus = equalStr[1].toLowerCase();
                } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                    approvalRefNo = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    txnRef = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnId".toLowerCase())) {
                    txnId = equalStr[1];
                }
            } else {
                // Any piece without a value, including an empty response, marks the payment as
                // cancelled.
                paymentCancel = "Payment cancelled by user.";
            }
        }

        // A literal "null" value is cleared so it is never sent as a reference.
        if (approvalRefNo.equals(null) || approvalRefNo.equals("null")) {
            approvalRefNo = "";
        }
        if (txnId.equals(null) || txnId.equals("null")) {
            txnId = "";
        }
        if (txnRef.equals(null) || txnRef.equals("null")) {
            txnRef = "";
        }
        // With no approval reference, the remark built from the transaction id is sent as the UTR
        // instead.
        if (approvalRefNo.equals("")) {
            approvalRefNo = transactionRemark;
        }

        // Success and submitted send the same fields, with txn_status 1 or 2, and set the matching
        // dialog action. Every other status, including a cancel or an unrecognised value, goes to
        // submitFailure with txn_status 3.
        if (payStatus.equals("success")) {
            // submit request for its success status
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encryptAes(toBankId));
            params.put("utr_number", AppUtils.encryptAes(approvalRefNo));
            // The amount is read again from the field, so it reports the field's current trimmed
            // text rather than the rounded value put in the UPI link.
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encryptAes(txnId));
            params.put("upi_ref_id", AppUtils.encryptAes(txnRef));
            params.put("remark", AppUtils.encryptAes(transactionRemark));
            params.put("txn_status", AppUtils.encryptAes("1"));
            params.put("upi_app_name", AppUtils.encryptAes(upiAppName));
            if (isDmtRequest) {
                params.put("fund_request_type", AppUtils.encryptAes("2"));
            }

            pendingAction = actionShowSuccess;
            new ViewResourceHelper(AddMoney.this, this, ApiUrls.fundRequestUrl, params, this, Boolean.TRUE).enqueueRequest();
        } else if (payStatus.equals("submitted")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encryptAes(toBankId));
            params.put("utr_number", AppUtils.encryptAes(approvalRefNo));
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encryptAes(txnId));
            params.put("upi_ref_id", AppUtils.encryptAes(txnRef));
            params.put("remark", AppUtils.encryptAes(transactionRemark));
            params.put("txn_status", AppUtils.encryptAes("2"));
            params.put("upi_app_name", AppUtils.encryptAes(upiAppName));
            if (isDmtRequest) {
                params.put("fund_request_type", AppUtils.encryptAes("2"));
            }

            pendingAction = actionShowPending;
            new ViewResourceHelper(AddMoney.this, this, ApiUrls.fundRequestUrl, params, this, Boolean.TRUE).enqueueRequest();
        } else if (payStatus.equals("failure")) {
            submitFailure(approvalRefNo, txnId, txnRef);
        } else if ("Payment cancelled by user.".equals(paymentCancel)) {
            submitFailure(approvalRefNo, txnId, txnRef);
        } else {
            submitFailure(approvalRefNo, txnId, txnRef);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends the same fund request fields as the success path, but with txn_status 3, and sets the
     * action so the reply opens a failed dialog.
     */
    public final void submitFailure(String approvalRefNo, String txnId, String txnRef) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_bank", AppUtils.encryptAes(toBankId));
        params.put("utr_number", AppUtils.encryptAes(approvalRefNo));
        params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
        params.put("upi_txn_id", AppUtils.encryptAes(txnId));
        params.put("upi_ref_id", AppUtils.encryptAes(txnRef));
        params.put("remark", AppUtils.encryptAes(transactionRemark));
        params.put("txn_status", AppUtils.encryptAes("3"));
        params.put("upi_app_name", AppUtils.encryptAes(upiAppName));
        if (isDmtRequest) {
            params.put("fund_request_type", AppUtils.encryptAes("2"));
        }

        pendingAction = actionShowFailed;
        new ViewResourceHelper(AddMoney.this, this, ApiUrls.fundRequestUrl, params, this, Boolean.TRUE).enqueueRequest();
    }

    /**
     * Fills dialog_payment with the message, a status icon chosen by "SUCCESS", "FAILED" or
     * "PENDING", and the payee, amount and app details. Any other status leaves the icon unset.
     */
    public final void showStatusDialog(String message, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_payment, null);

        TextView title = view.findViewById(R.id.msg);
        TextView title2 = view.findViewById(R.id.title);
        TextView upiId = view.findViewById(R.id.upiId);
        TextView amount = view.findViewById(R.id.amount);
        TextView method = view.findViewById(R.id.upiAppNameText);
        ImageView paymentStatus = view.findViewById(R.id.paymentStatus);
        ImageView paymentMethodLogo = view.findViewById(R.id.paymentMethodLogo);
        Button okBtn = view.findViewById(R.id.ok);

        title.setText(message);
        if (status.equals("SUCCESS")) {
            paymentStatus.setImageResource(R.drawable.success);
        } else if (status.equals("FAILED")) {
            paymentStatus.setImageResource(R.drawable.failed);
        } else if (status.equals("PENDING")) {
            paymentStatus.setImageResource(R.drawable.pending);
        }

        title2.setText(payeeName);

        upiId.setText(payeeUpiId);

        amount.setText(amountInput.getText().toString().trim());

        method.setText(upiAppName);

        paymentMethodLogo.setImageDrawable(upiAppIcon);

        builder.setView(view);
        // Not cancelable, so the dialog closes only through the OK button's listener.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.show();

        okBtn.setOnClickListener(new SwitchClickListener(21, this, dialog));
        ViewUtils.applyClickEffect(okBtn);
    }

    /**
     * A selected box uses the primary colour for its border, amount and label; an unselected box
     * uses black for all three.
     */
    public final void setSelectedStyle(RoundRectView box, TextView amount, TextView label) {
        box.setBorderColor(ContextCompat.getColor(this, R.color.primary));
        amount.setTextColor(ContextCompat.getColor(this, R.color.primary));
        label.setTextColor(ContextCompat.getColor(this, R.color.primary));
    }

    public final void setUnselectedStyle(RoundRectView box, TextView amount, TextView label) {
        box.setBorderColor(ContextCompat.getColor(this, android.R.color.black));
        amount.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        label.setTextColor(ContextCompat.getColor(this, android.R.color.black));
    }

    /**
     * Each highlight method selects one preset box and resets the other seven, so exactly one box
     * appears selected after any preset click.
     */
    public final void highlight500() {
        setSelectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight1000() {
        setUnselectedStyle(box500, amount500, label500);
        setSelectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight1500() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setSelectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight2000() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setSelectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight3000() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setSelectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight4000() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setSelectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight5000() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setSelectedStyle(box5000, amount5000, label5000);
        setUnselectedStyle(box10000, amount10000, label10000);
    }

    public final void highlight10000() {
        setUnselectedStyle(box500, amount500, label500);
        setUnselectedStyle(box1000, amount1000, label1000);
        setUnselectedStyle(box1500, amount1500, label1500);
        setUnselectedStyle(box2000, amount2000, label2000);
        setUnselectedStyle(box3000, amount3000, label3000);
        setUnselectedStyle(box4000, amount4000, label4000);
        setUnselectedStyle(box5000, amount5000, label5000);
        setSelectedStyle(box10000, amount10000, label10000);
    }

    /**
     * Copies the amount TextView's text, so the preset value comes from the layout, not from the
     * method name. setText also fires the text watcher on amountInput, just as typing would.
     */
    public void on500Click(View view) {
        amountInput.setText(amount500.getText().toString().trim());
        highlight500();
    }

    public void on1000Click(View view) {
        amountInput.setText(amount1000.getText().toString().trim());
        highlight1000();
    }

    public void on1500Click(View view) {
        amountInput.setText(amount1500.getText().toString().trim());
        highlight1500();
    }

    public void on2000Click(View view) {
        amountInput.setText(amount2000.getText().toString().trim());
        highlight2000();
    }

    public void on3000Click(View view) {
        amountInput.setText(amount3000.getText().toString().trim());
        highlight3000();
    }

    public void on4000Click(View view) {
        amountInput.setText(amount4000.getText().toString().trim());
        highlight4000();
    }

    public void on5000Click(View view) {
        amountInput.setText(amount5000.getText().toString().trim());
        highlight5000();
    }

    public void on10000Click(View view) {
        amountInput.setText(amount10000.getText().toString().trim());
        highlight10000();
    }

}
