/*
 * Runs one AEPS screen for four services chosen by the "AEPSService" extra: 1 balance enquiry, 2
 * mini statement, 3 cash withdrawal and 4 Aadhaar pay. On creation it requests the bank list from
 * the server, builds quick-pick chips for three banks and starts location updates. Submitting
 * validates the form and then runs a chain of activity results. Cash withdrawal first passes
 * AEPSLogin2FA (request 9999), then every service asks the chosen RD service app for device info
 * (request 0) and a biometric capture (request 1). onResponse packs the form, location, IP and
 * capture into AES-encrypted fields and posts them. The shared requestType field tells onChecked
 * whether a reply is the bank list or a transaction result, which it shows in a dialog or a
 * statement screen for each service.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.listeners.LocationUpdateCallback;

import app.adapter.AmountChipCheckListener;
import app.adapter.BankChipCheckListener;
import app.adapter.BankChipClickListener;
import app.adapter.BarcodeIconTouchListener;
import app.adapter.DialogButtonListener;
import app.adapter.DialogClickListener;
import app.adapter.DialogCloseClickListener;
import app.adapter.RechargeClickListener;
import app.adapter.ServiceChipCheckListener;

import app.network.CaptureResponse;
import app.network.ItemList;
import app.network.NamedValue;
import app.network.TaggedText;
import app.network.ViewResourceHelper;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import callbacks.ContextHolder;
import callbacks.MultiTaskCallback;

import app.callback.ActivityHolder;

import androidx.core.app.ActivityCompat;

import app.util.FieldUtils;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import app.network.RdServiceReplies;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network.PidOptions;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay2NewAEPSActivity extends BaseActivity implements ToggleListener, ApiResponseCallback {

    /**
     * Form fields read at validation and again in onResponse, so the values posted are whatever
     * the fields hold when the capture finishes, not when the button was pressed.
     */
    public EditText bankNameInput, mobileInput, aadhaarInput, amountInput;
    public ChipGroup serviceTypeChipGroup, optionChipGroup, bankChipGroup;
    public LinearLayout optionsLayout;

    /**
     * Filled from the capture reply in onActivityResult case 1; onResponse refuses to post
     * anything until this holds a non-empty dc value.
     */
    public CaptureResponse biometricData;
    /**
     * Device info from the RD service's info reply (case 0), kept so the later capture reply can
     * be parsed against it by RdServiceReplies.capture.
     */
    public ViewResourceHelper captureResult;
    public Button submitButton;

    /**
     * Every bank from the last bank-list reply; typed bank names must match one of these entries
     * before a capture can start.
     */
    public ArrayList<NamedValue> bankList;
    /**
     * Subset of bankList shown as chips, chosen by bank name when the list reply is parsed.
     */
    public ArrayList<NamedValue> popularBankList;

    /**
     * Which request is in flight; onChecked compares it with bankListRequest or submitRequest to
     * decide how to parse a reply, so it must be set before each enqueueRequest. While it is 0 a
     * reply matches neither branch and is ignored.
     */
    public Integer requestType = 0;
    public final Integer bankListRequest = 1;
    public final Integer submitRequest = 2;
    /**
     * Null until a bank arrives through the intent extra or the bank picker result (request 3333);
     * its label is posted as the bank IIN and its value is shown in bankNameInput.
     */
    public NamedValue selectedBank = null;

    /**
     * 1 to 4 pick the service; when the extra is absent it stays 0, so the title stays generic, no
     * operator code is set and onChecked shows nothing for submit replies.
     */
    public Integer serviceType = 0;
    public static final int defaultCode = 0;
    /**
     * 0.0 for both means no position yet; onCaptureFingerprintClick shows the GPS dialog and
     * blocks submission while both are exactly zero.
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * Client and callback are kept as fields so startLocationUpdates and onDestroy can unregister
     * the previous callback.
     */
    public FusedLocationProviderClient fusedLocationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * the location grant from the camera grant (6874).
     */
    public final Integer locationPermissionRequestCode = 101;
    public ImageView helpImage, infoImage;

    /**
     * Lays out the form, reads the service type and any pre-filled values from the intent, sends
     * the bank-list request and asks for location permission. The bank-list reply arrives later in
     * onChecked, so bankList is empty until then.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_aeps);

        bankList = new ArrayList<>();
        popularBankList = new ArrayList<>();

        // getSupportActionBar is assumed non-null here; the title set now is replaced below when a
        // known service type is passed.
        getSupportActionBar().setTitle(R.string.banking);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankNameInput = findViewById(R.id.bankNameInput);
        mobileInput= findViewById(R.id.mobileInput);
        aadhaarInput = findViewById(R.id.aadhaarInput);
        submitButton = findViewById(R.id.submitButton);
        optionsLayout = findViewById(R.id.optionsLayout);
        amountInput = findViewById(R.id.amountInput);
        serviceTypeChipGroup = findViewById(R.id.serviceTypeChipGroup);
        optionChipGroup = findViewById(R.id.optionChipGroup);
        bankChipGroup = findViewById(R.id.bankChipGroup);
        helpImage = findViewById(R.id.helpImage);
        infoImage = findViewById(R.id.infoImage);

        // One listener class serves the close icon, info icon, help icon and bank field, told
        // apart by the index 0 to 3.
        findViewById(R.id.closeImage).setOnClickListener(new BankChipClickListener(this, 0));
        infoImage.setOnClickListener(new BankChipClickListener(this, 1));
        helpImage.setOnClickListener(new BankChipClickListener(this, 2));

        Intent intent = getIntent();
        // Without this extra none of the service branches run, so the screen keeps the generic
        // title and shows the amount options.
        if(intent.hasExtra("AEPSService")) {
            serviceType = intent.getIntExtra("AEPSService", 0);
            // Balance enquiry and mini statement take no amount, so the options layout is hidden;
            // types 3 and 4 keep it and later require a positive amount.
            if (serviceType.compareTo(1) == 0) {
                getSupportActionBar().setTitle(R.string.balance_enquiry);
                optionsLayout.setVisibility(View.GONE);
            } else if (serviceType.compareTo(2) == 0) {
                getSupportActionBar().setTitle(R.string.mini_statement);
                optionsLayout.setVisibility(View.GONE);
            } else if (serviceType.compareTo(3) == 0) {
                getSupportActionBar().setTitle(R.string.cash_withdrawal);
            } else if (serviceType.compareTo(4) == 0) {
                getSupportActionBar().setTitle(R.string.aadhaar_pay);
            }

            // Pre-fills only when both extras are present; one alone is ignored.
            if(intent.hasExtra("aadhaar_number") && intent.hasExtra("mobile_number")) {
                String aadhaar_number = intent.getStringExtra("aadhaar_number");
                String mobile_number = intent.getStringExtra("mobile_number");
                aadhaarInput.setText(aadhaar_number);
                mobileInput.setText(mobile_number);
            }

            if(intent.hasExtra("instant_pay_bank")) {
                // A bank passed in counts as selected, but onCaptureFingerprintClick still checks
                // its display name against the loaded bankList.
                selectedBank = (NamedValue) intent.getSerializableExtra("instant_pay_bank");
                bankNameInput.setText(selectedBank.value);
            }
        }

        ViewUtils.applyClickEffect(submitButton);
        // Set before enqueuing so the shared onChecked callback parses the reply as a bank list.
        requestType = bankListRequest;
        // Empty post body; the trailing true is passed to ViewResourceHelper as given.
        ViewResourceHelper resourceHelper = new ViewResourceHelper(this, this, ApiUrls.PAY2NEW_BANK_LIST, new HashMap<>(), this, true);
        resourceHelper.enqueueRequest();
        serviceTypeChipGroup.setOnCheckedChangeListener(new ServiceChipCheckListener(this));
        optionChipGroup.setOnCheckedChangeListener(new AmountChipCheckListener(this));
        bankChipGroup.setOnCheckedChangeListener(new BankChipCheckListener(this));
        // Touch on the Aadhaar field is handled by BarcodeIconTouchListener; the scan result
        // returns through request code 3.
        aadhaarInput.setOnTouchListener(new BarcodeIconTouchListener(this));
        bankNameInput.setOnClickListener(new BankChipClickListener(this, 3));

        // Location is requested at start because submission is blocked while latitude and
        // longitude are both zero.
        requestLocationPermission();

    }

    /**
     * Up navigation runs the normal back handling and then the default up behaviour.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Handles every server reply for this screen, routing on requestType: a bank-list reply
     * rebuilds bankList, popularBankList and the chips, and a submit reply is shown according to
     * serviceType. Replies flagged hasError are dropped without any message, and parse failures
     * only print a stack trace.
     */
    @Override
    public final void onChecked(String result, boolean hasError) {
        if (!hasError) {
            if (requestType.compareTo(bankListRequest) == 0) {
                // Lists are replaced on each bank-list reply so repeated loads do not duplicate
                // entries; rows parsed before an exception stay in the new lists.
                bankList = new ArrayList<>();
                popularBankList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);
                    String message = json.getString("status");
                    // status "1" means success; any other value shows the server message as a
                    // toast and leaves both lists empty.
                    if (message.equals("1")) {
                        JSONArray records = json.getJSONArray("data");
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject objects = records.getJSONObject(i);
                            String name = objects.getString("name");
                            String iin = objects.getString("iin");

                            NamedValue namedValue = new NamedValue();
                            namedValue.value = name;
                            // label carries the IIN, which onResponse sends as "bankiin".
                            // value is the display name that the bank check compares against.
                            namedValue.label = iin;
                            bankList.add(namedValue);

                            // Only these three names, compared ignoring case, become quick-pick
                            // chips; every other bank is still in bankList.
                            if(name.equalsIgnoreCase("STATE BANK OF INDIA") || name.equalsIgnoreCase("ICICI Bank") || name.equalsIgnoreCase("AXIS BANK")) {
                                popularBankList.add(namedValue);
                            }
                        }
                    } else {
                        String response_message = json.getString("message");
                        AppUtils.showStatusToast(Pay2NewAEPSActivity.this, 3, response_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after an error status or a parse failure, so the chips then reflect
                // whatever popularBankList holds, possibly nothing.
                bankChipGroup.removeAllViews();
                for (int position = 0; position < popularBankList.size(); position++) {
                    Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.chip_layout, null);
                    chip.setText(popularBankList.get(position).value);
                    bankChipGroup.addView(chip);
                }
            } else if (requestType.compareTo(submitRequest) == 0) {
                // Balance enquiry: on status "1" a success dialog shows the balance, the bank
                // reference if the reply has one, and the bank name from the form.
                if (serviceType.compareTo(1) == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            String account_balance = json.getString("account_balance");
                            String bank_reference = "";
                            if (json.has("bank_reference")) {
                                bank_reference = json.getString("bank_reference");
                            }

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            View dialogView = LayoutInflater.from(this).inflate(R.layout.aeps_balance_enquiry_success_layout, null);

                            TextView account_balanceText = dialogView.findViewById(R.id.account_balanceText);
                            Button okButton = dialogView.findViewById(R.id.okButton);
                            Button printButton = dialogView.findViewById(R.id.printButton);
                            TextView bankNameText = dialogView.findViewById(R.id.bankNameText);
                            TextView bankRefText = dialogView.findViewById(R.id.bankRefText);

                            account_balanceText.setText(account_balance);
                            bankRefText.setText(bank_reference);
                            bankNameText.setText(bankNameInput.getText().toString().trim());

                            // Not cancelable, so the user must leave through OK or print, which
                            // DialogButtonListener tells apart by index 0 and 1.
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setView(dialogView);
                            final AlertDialog dialog = dialogBuilder.create();
                            // Transparent window background so only the inflated layout's own
                            // shape is visible.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            try {
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            okButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
                            printButton.setOnClickListener(new DialogButtonListener(this, dialog, 1));
                        } else {
                            // Failure path: the message is required here, so a reply without it
                            // throws and no dialog appears.
                            String response_message = json.getString("message");
                            Boolean isLoggedOut = false;
                            if (json.has("login_status")) {
                                // login_status "2" marks the user as logged out; showMessageDialog
                                // hands this flag to the OK button's listener.
                                if (json.getString("login_status").equals("2")) {
                                    isLoggedOut = true;
                                }
                            }
                            showMessageDialog(response_message, isLoggedOut);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (serviceType.compareTo(2) == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            String account_balance = json.getString("account_balance");
                            String reference = "";
                            if(json.has("bank_reference")) {
                                reference = json.getString("bank_reference");
                            }

                            // Rows are grouped by their date string in first-seen order, e.g. rows
                            // dated A, B, A give two groups: A with two entries, then B with one.
                            JSONArray jsonArray = json.getJSONArray("statement");
                            ArrayList<ItemList> mini_statement = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = jsonArray.getJSONObject(i);
                                String date = objects.getString("date");
                                String txnType = objects.getString("txnType");
                                String amount = objects.getString("amount");
                                String narration = objects.getString("narration");

                                // key, label and detail carry transaction type, amount and
                                // narration for one statement row.
                                TaggedText naming = new TaggedText();
                                naming.key = txnType;
                                naming.label = amount;
                                naming.detail = narration;

                                // Check if the date already exists in the mini_statement
                                Boolean dateExists = false;
                                // Linear scan, so grouping costs one pass over the groups per row;
                                // dates must match exactly as strings.
                                for (ItemList item : mini_statement) {
                                    if (item.title.equals(date)) {
                                        dateExists = true;
                                        break;
                                    }
                                }

                                if (dateExists) {
                                    for (int j = 0; j < mini_statement.size(); j++) {
                                        ItemList item = mini_statement.get(j);
                                        if (item.title.equals(date)) {
                                            // Add the entry to the existing list for this date
                                            ArrayList<TaggedText> updatedNamingList = item.items;
                                            updatedNamingList.add(naming);
                                            item.items = updatedNamingList;
                                            mini_statement.set(j, item); // Update the ItemList in the ArrayList
                                            break;
                                        }
                                    }
                                } else {
                                    // If the date does not exist, create a new ItemList entry
                                    ArrayList<TaggedText> newNamingList = new ArrayList<>();
                                    newNamingList.add(naming);

                                    ItemList newItemList = new ItemList();
                                    newItemList.title = date;
                                    newItemList.items = newNamingList;

                                    mini_statement.add(newItemList);
                                }
                            }
                            // Passes balance, grouped statement, form values and bank on, then
                            // finishes so back does not return to this form.
                            Intent intent = new Intent(this, Pay2NewViewStatement.class);
                            intent.putExtra("balance", account_balance);
                            intent.putExtra("mini_statement", mini_statement);
                            intent.putExtra("aadhaar_number", aadhaarInput.getText().toString().trim());
                            intent.putExtra("mobile_number", mobileInput.getText().toString().trim());
                            intent.putExtra("instant_pay_bank", selectedBank);
                            intent.putExtra("reference_no", reference);
                            startActivity(intent);
                            finish();
                        } else {
                            String response_message = json.getString("message");
                            Boolean isLoggedOut = false;
                            if (json.has("login_status")) {
                                if (json.getString("login_status").equals("2")) {
                                    isLoggedOut = true;
                                }
                            }
                            showMessageDialog(response_message, isLoggedOut);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (serviceType.compareTo(3) == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        // Defaults keep the dialog readable when the reply omits a field; balance
                        // shows "0.00" rather than blank.
                        String amount = "", bank_reference = "", txn_id = "", account_balance = "0.00", message = "";

                        if (json.has("amount")) {
                            amount = json.getString("amount");
                        }
                        if (json.has("bank_reference")) {
                            bank_reference = json.getString("bank_reference");
                        }
                        if (json.has("txn_id")) {
                            txn_id = json.getString("txn_id");
                        }
                        if (json.has("account_balance")) {
                            account_balance = json.getString("account_balance");
                        }
                        if (json.has("message")) {
                            message = json.getString("message");
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.aeps_cash_withraw_success_dialog, null);
                        FloatingActionButton statusButton = dialogView.findViewById(R.id.statusButton);
                        TextView amountText = dialogView.findViewById(R.id.amountText);
                        TextView bankRefText = dialogView.findViewById(R.id.bankRefText);
                        TextView txnIdText = dialogView.findViewById(R.id.txnIdText);
                        TextView statusText = dialogView.findViewById(R.id.statusText);
                        Button okButton = dialogView.findViewById(R.id.okButton);
                        TextView balanceText = dialogView.findViewById(R.id.balanceText);
                        TextView messageText = dialogView.findViewById(R.id.messageText);
                        TextView bankNameText = dialogView.findViewById(R.id.bankNameText);

                        amountText.setText(amount);
                        bankRefText.setText(bank_reference);
                        txnIdText.setText(txn_id);
                        balanceText.setText(account_balance);
                        messageText.setText(message);
                        bankNameText.setText(bankNameInput.getText().toString().trim());

                        // 1 success, 2 failed, 3 pending each set icon, text and colour; any other
                        // status leaves the layout's defaults.
                        if(status.equals("1")) {
                            statusButton.setImageResource(R.drawable.success);
                            statusText.setText(R.string.txn_success);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
                        } else if(status.equals("2")) {
                            statusButton.setImageResource(R.drawable.error);
                            statusText.setText(R.string.txn_failed);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                        } else if(status.equals("3")) {
                            statusButton.setImageResource(R.drawable.pending);
                            statusText.setText(R.string.txn_pending);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark));
                        }

                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Logout flag is read after the dialog is shown; it only affects what the
                        // OK button does.
                        Boolean isLoggedOut = false;
                        if (json.has("login_status")) {
                            if (json.getString("login_status").equals("2")) {
                                isLoggedOut = true;
                            }
                        }
                        // The OK handler gets the status and logout flag; the last argument is 0
                        // here and 1 for Aadhaar pay so the two are told apart.
                        okButton.setOnClickListener(new DialogCloseClickListener(Pay2NewAEPSActivity.this, dialog, status, isLoggedOut, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (serviceType.compareTo(4) == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        String amount = "", bank_reference = "", txn_id = "", account_balance = "0.00", message = "";

                        if (json.has("amount")) {
                            amount = json.getString("amount");
                        }
                        if (json.has("bank_reference")) {
                            bank_reference = json.getString("bank_reference");
                        }
                        if (json.has("txn_id")) {
                            txn_id = json.getString("txn_id");
                        }
                        if (json.has("account_balance")) {
                            account_balance = json.getString("account_balance");
                        }
                        if (json.has("message")) {
                            message = json.getString("message");
                        }

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.aeps_aadhaar_pay_success_dialog, null);
                        FloatingActionButton statusButton = dialogView.findViewById(R.id.statusButton);
                        TextView amountText = dialogView.findViewById(R.id.amountText);
                        TextView bankRefText = dialogView.findViewById(R.id.bankRefText);
                        TextView txnIdText = dialogView.findViewById(R.id.txnIdText);
                        TextView statusText = dialogView.findViewById(R.id.statusText);
                        Button okButton = dialogView.findViewById(R.id.okButton);
                        TextView balanceText = dialogView.findViewById(R.id.balanceText);
                        TextView messageText = dialogView.findViewById(R.id.messageText);
                        TextView bankNameText = dialogView.findViewById(R.id.bankNameText);

                        amountText.setText(amount);
                        bankRefText.setText(bank_reference);
                        txnIdText.setText(txn_id);
                        balanceText.setText(account_balance);
                        messageText.setText(message);
                        bankNameText.setText(bankNameInput.getText().toString().trim());

                        if(status.equals("1")) {
                            statusButton.setImageResource(R.drawable.success);
                            statusText.setText(R.string.txn_success);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
                        } else if(status.equals("2")) {
                            statusButton.setImageResource(R.drawable.error);
                            statusText.setText(R.string.txn_failed);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                        } else if(status.equals("3")) {
                            statusButton.setImageResource(R.drawable.pending);
                            statusText.setText(R.string.txn_pending);
                            statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark));
                        }

                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Boolean isLoggedOut = false;
                        if (json.has("login_status")) {
                            if (json.getString("login_status").equals("2")) {
                                isLoggedOut = true;
                            }
                        }
                        okButton.setOnClickListener(new DialogCloseClickListener(Pay2NewAEPSActivity.this, dialog, status, isLoggedOut, 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Click handler that validates the form in a fixed order, stops at the first failure and marks
     * that field. Checks: location known, bank selected, bank name in bankList, Aadhaar present
     * and 12 characters, mobile present, 10 characters and valid, positive amount for types 3 and
     * 4, and a device chip chosen. Only when all pass does it start the RD service flow.
     */
    public void onCaptureFingerprintClick(View view) {

        // Empty or unparseable text leaves 0.0, e.g. "abc" gives 0.0, which fails the amount check
        // only for types 3 and 4.
        Double amount = 0.0;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception ignored) {
        }

        Boolean isAllowed = false;
        // Both coordinates must be exactly zero to count as missing; a real fix at one zero
        // coordinate still passes.
        if(latitude.compareTo(0.0) == 0 && longitude.compareTo(0.0) == 0) {
            showErrorDialog();
        } else if (selectedBank == null) {
            bankNameInput.setError(getResources().getString(R.string.please_select_bank));
            bankNameInput.requestFocus();
        } else {
            String bankNameInputText = bankNameInput.getText().toString().trim();
            Boolean bankFound = false;
            // Exact, case-sensitive match against the trimmed list value; a name edited after
            // picking is rejected even though selectedBank is set, and an empty bankList rejects
            // every name.
            for (int i = 0; i < bankList.size(); i++) {
                if (bankList.get(i).value.trim().equals(bankNameInputText)) {
                    bankFound = true;
                }
            }
            if (!bankFound) {
                bankNameInput.setError(getResources().getString(R.string.please_select_bank_from_the_suggestions));
                bankNameInput.requestFocus();
            } else if (FieldUtils.textEquals(aadhaarInput, "")) {
                aadhaarInput.setError(getResources().getString(R.string.please_enter_aadhaar_number));
                aadhaarInput.requestFocus();
            } else if (!(aadhaarInput.getText().toString().trim().length() == 12)) {
                aadhaarInput.setError(getResources().getString(R.string.please_enter_valid_aadhaar_number));
                aadhaarInput.requestFocus();
            } else if (FieldUtils.textEquals(mobileInput, "")) {
                mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
                mobileInput.requestFocus();
            } else if (!(mobileInput.getText().toString().trim().length() == 10 && AppUtils.isValidMobile(mobileInput.getText().toString().trim()))) {
                mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                mobileInput.requestFocus();
            } else if ((serviceType.compareTo(3) == 0 || serviceType.compareTo(4) == 0) && (!(amount.compareTo(0.0) > 0))) {
                amountInput.setError(getResources().getString(R.string.please_enter_amount));
                amountInput.requestFocus();
            } else if (serviceTypeChipGroup.getCheckedChipId() == -1) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.device_type_empty));
            } else {
                isAllowed = true;
            }
        }

        if (isAllowed) {
            String rdService = getRdServicePackage(serviceTypeChipGroup.getCheckedChipId());
            // A missing RD service app sends the user to the store page instead of starting any
            // capture.
            if (AppUtils.isPackageInstalled(this, rdService)) {
                // Only cash withdrawal goes through AEPSLogin2FA first; its OK result (request
                // 9999) resumes with the device-info request.
                if (serviceType.compareTo(3) == 0) {

                    Intent intent = new Intent(this, AEPSLogin2FA.class);
                    intent.putExtra("instant_pay_bank", selectedBank);
                    intent.putExtra("pkg", rdService);
                    startActivityForResult(intent, 9999);
                } else {
                    try {
                        Intent i = new Intent();
                        i.setAction("in.gov.uidai.rdservice.fp.INFO");
                        i.setPackage(rdService);
                        // Request code 0 routes the info reply to onActivityResult, which then
                        // starts the capture.
                        startActivityForResult(i, 0);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        AppUtils.showStatusToast(Pay2NewAEPSActivity.this, 3, getResources().getString(R.string.rdservice_not_installed));
                    }
                }
            } else {
                openPlayStore(rdService);
            }
        }
    }

    /**
     * Maps the checked device chip id to the RD service package to target; an unknown id gives an
     * empty string. Static, so it reads no activity state.
     */
    public static String getRdServicePackage(int id) {
        if (id == R.id.mantraRDService) {
            return "com.mantra.rdservice";
        } else if (id == R.id.morphoRDService) {
            return "com.scl.rdservice";
        } else if (id == R.id.startekRDService) {
            return "com.acpl.registersdk";
        } else if (id == R.id.tatvikRDService) {
            return "com.tatvik.bio.tmf20";
        } else if (id == R.id.evolutesRDService) {
            return "com.evolute.rdservice";
        } else if (id == R.id.secugenRDService) {
            return "com.secugen.rdservice";
        } else if (id == R.id.aratekRDService) {
            return "co.aratek.asix_gms.rdservice";
        } else if (id == R.id.HUBlyPB510RDService) {
            return "com.precision.pb510.rdservice";
        } else if (id == R.id.nextBiometricsRDService) {
            return "com.nextbiometrics.onetouchrdservice";
        } else if (id == R.id.LJMantraRDService) {
            return "com.mantra.mfs110.rdservice";
        } else if (id == R.id.IDemiaFaceRDService) {
            return "com.idemia.l1rdservice";
        } else if (id == R.id.innAiFaceRDService) {
            return "in.co.precisionit.innaitaadhaar";
        } else {
            return "";
        }
    }

    /**
     * Drives the multi-step flow by request code: 9999 second-factor done, 0 device info, 1
     * capture, 3 scanned Aadhaar, 3333 picked bank, 100 location settings. Cases 0 and 1 do not
     * check resultCode and rely on the reply parsers and the catch.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    // A null device info stops the chain here with no message.
                    captureResult = RdServiceReplies.deviceInfo(this, data);
                    if (captureResult != null) {
                        // Static PidOptions fields are set and built before the capture intent is
                        // made.
                        PidOptions.fingerCount = "1";
                        PidOptions.fingerType = "0";
                        PidOptions.irisCount = "0";
                        PidOptions.photoCount = "1";
                        PidOptions.timeout = "15000";
                        PidOptions.wadh = "";
                        PidOptions.environment = "P";
                        PidOptions.build();
                        Intent captureIntent = new Intent();
                        captureIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                        // The capture request sends this literal option string, and its reply
                        // comes back as request code 1.
                        captureIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
                        // The package is read again from the currently checked chip rather than
                        // kept from the info step.
                        captureIntent.setPackage(getRdServicePackage(serviceTypeChipGroup.getCheckedChipId()));
                        startActivityForResult(captureIntent, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // The capture is stored before the ContextHolder task starts, since onResponse
                    // reads biometricData.
                    biometricData = RdServiceReplies.capture(this, data, captureResult);
                    new ContextHolder(this, this, Pay2NewAEPSActivity.this, 9).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Scanner reply from the camera-permission path; only a successful result with
                // data replaces the Aadhaar text.
                if (resultCode == RESULT_OK && data != null) {
                    String aadhaarNumber = data.getStringExtra("AadhaarNumber");
                    aadhaarInput.setText(aadhaarNumber);
                }
                break;
            case 3333:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Bank picker reply; the chosen bank replaces selectedBank and its display
                        // name fills the field.
                        selectedBank = (NamedValue) data.getSerializableExtra("Bank");
                        bankNameInput.setText(selectedBank.value);
                    }
                }
                break;
            case 100:
                // OK starts location updates; cancel shows the GPS dialog, and any other result
                // does nothing.
                if (resultCode == RESULT_OK) {
                    startLocationUpdates();
                } else if (resultCode == RESULT_CANCELED) {
                    showErrorDialog();
                }
                break;
            case 9999:
                // Cancelling the second-factor screen ends the flow with no message.
                if (resultCode == RESULT_OK) {
                    try {
                        String rdService = getRdServicePackage(serviceTypeChipGroup.getCheckedChipId());
                        Intent i = new Intent();
                        i.setAction("in.gov.uidai.rdservice.fp.INFO");
                        i.setPackage(rdService);
                        startActivityForResult(i, 0);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        AppUtils.showStatusToast(Pay2NewAEPSActivity.this, 3, getResources().getString(R.string.rdservice_not_installed));
                    }
                }
                break;
        }
    }

    /**
     * Receives an IP address and, if a capture with a non-empty dc exists, plays the notification
     * sound and posts the transaction with every field AES-encrypted through AppUtils.encryptAes.
     * Any exception is only printed, so no request goes out and the user sees nothing.
     */
    @Override
    public final void onResponse(String ipAddress) {
        try {
            if ((biometricData != null) && !(biometricData.dc == null || biometricData.dc.equals(""))) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                // getRingtone can return null when no default sound is set, so playback is skipped
                // then.
                if (r != null) {
                    r.play();
                }

                // Locale.US forces a '.' separator on any device locale, and four fixed decimals
                // give e.g. 12.5 as "12.5000" and 77.594563 as "77.5946".
                DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                df.setMinimumFractionDigits(4);
                df.setMaximumFractionDigits(4);

                HashMap<String, String> postData = new HashMap<>();
                // Only cash withdrawal and Aadhaar pay send the typed amount; the other services
                // send "0".
                postData.put("amount", AppUtils.encryptAes((serviceType.compareTo(3) == 0 || serviceType.compareTo(4) == 0) ? amountInput.getText().toString().trim() : "0"));
                postData.put("bankiin", AppUtils.encryptAes(selectedBank.label));
                postData.put("customer_mobile", AppUtils.encryptAes(mobileInput.getText().toString().trim()));
                postData.put("bank", AppUtils.encryptAes(bankNameInput.getText().toString().trim()));
                postData.put("latitude", AppUtils.encryptAes(df.format(latitude)));
                postData.put("longitude", AppUtils.encryptAes(df.format(longitude)));
                postData.put("ip", AppUtils.encryptAes(ipAddress));
                postData.put("aadhaar_number", AppUtils.encryptAes(aadhaarInput.getText().toString().trim()));

                // The service type selects the operator code; type 0 leaves it empty.
                String operatorCode = "";
                if(serviceType.compareTo(1) == 0) {
                    operatorCode = "BCHECK";
                } else if(serviceType.compareTo(2) == 0) {
                    operatorCode = "MSTMT";
                } else if(serviceType.compareTo(3) == 0) {
                    operatorCode = "AEPSCWD";
                } else if(serviceType.compareTo(4) == 0) {
                    operatorCode = "AEPSPAY";
                }
                postData.put("operator_code", AppUtils.encryptAes(operatorCode));

                JSONObject biometric = new JSONObject();
                biometric.put("dc", biometricData.dc);
                biometric.put("ci", biometricData.ci);
                biometric.put("hmac", biometricData.hmac);
                biometric.put("dpId", biometricData.dpId);
                biometric.put("mc", biometricData.mc);
                biometric.put("pidDataType", biometricData.pidDatatype);
                biometric.put("sessionKey", biometricData.sessionKey);
                biometric.put("mi", biometricData.mi);
                biometric.put("rdsId", biometricData.rdsId);
                biometric.put("errCode", biometricData.errCode);
                biometric.put("errInfo", biometricData.errInfo);
                biometric.put("fCount", biometricData.fCount);
                biometric.put("fType", biometricData.fType);

                // Empty iCount and pCount become "0" on the stored capture object as well as in
                // the JSON.
                if(biometricData.iCount.equals("")) {
                    biometricData.iCount = "0";
                }
                biometric.put("iCount", biometricData.iCount);

                biometric.put("iType", biometricData.iType);

                if(biometricData.pCount.equals("")) {
                    biometricData.pCount = "0";
                }
                biometric.put("pCount", biometricData.pCount);

                biometric.put("pType", biometricData.pType);
                biometric.put("srno", biometricData.srno);
                biometric.put("pidData", biometricData.pidData);
                biometric.put("qScore", biometricData.qScore);
                biometric.put("nmPoints", biometricData.nmPoints);
                biometric.put("rdsVer", biometricData.rdsVer);
                // The whole biometric JSON is encrypted as a single post field.
                postData.put("biometricData", AppUtils.encryptAes(biometric.toString()));

                // Set before enqueuing so onChecked treats the reply as a transaction result.
                requestType = submitRequest;
                ViewResourceHelper resourceHelper = new ViewResourceHelper(Pay2NewAEPSActivity.this, Pay2NewAEPSActivity.this, ApiUrls.PAY2NEW_TRANSACTION, postData, Pay2NewAEPSActivity.this, true);
                resourceHelper.enqueueRequest();
            } else {
                // Reached when no capture exists or its dc is empty.
                AppUtils.showStatusToast(Pay2NewAEPSActivity.this, 3, getResources().getString(R.string.please_capture_your_biometric));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the permission already granted, updates start at once; otherwise the request uses code
     * 101 and the outcome arrives in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Routes permission results by request code: the location grant starts updates and a denial
     * shows the GPS dialog; the camera grant (6874) opens BarcodeScanner with request 3 and a
     * denial shows a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationPermissionRequestCode) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showErrorDialog();
            }
        } else if (requestCode == 6874) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                startActivityForResult(intent, 3);
            } else {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.camera_permission_required));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so location updates stop once the activity is gone.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Replaces any earlier client and callback, then checks device location settings for a
     * high-accuracy request. The success listener receives the request and the failure goes to
     * ActivityHolder with code 13.
     */
    public final void startLocationUpdates() {
        // Removing the old callback first keeps one registration even when this runs again after a
        // permission grant or a settings result.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationUpdateCallback(this, 3);
        LocationRequest locationRequest = new LocationRequest();
        // Updates every 10 seconds, no faster than every 5 seconds, at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new MultiTaskCallback(2, this, locationRequest))
                .addOnFailureListener(this, new ActivityHolder(this, 13));
    }

    /**
     * Opens the store listing for the package; if no app handles the market URI, the exception is
     * printed and nothing is shown.
     */
    public final void openPlayStore(String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable message box; its OK button goes to RechargeClickListener with the
     * logout flag, index 0.
     */
    public final void showMessageDialog(String message, final Boolean isLoggedOut) {
        final Dialog dialog;
        View dialogView = LayoutInflater.from(Pay2NewAEPSActivity.this).inflate(R.layout.alert_message_box, null);

        TextView messageText = dialogView.findViewById(R.id.messageText);
        Button okButton = dialogView.findViewById(R.id.okButton);

        messageText.setText(message);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // show can throw when the window is no longer valid; the failure is only printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        okButton.setOnClickListener(new RechargeClickListener(Pay2NewAEPSActivity.this, dialog, isLoggedOut, 0));
    }

    /**
     * Non-cancelable GPS prompt shown when location is missing, permission is denied or the
     * settings result is cancelled; OK goes to DialogClickListener with index 1.
     */
    public final void showErrorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.app_name);
        dialogBuilder.setMessage(R.string.please_enable_gps_and_restart_the_app);
        dialogBuilder.setNeutralButton(R.string.ok, new DialogClickListener(this, 1));
        Dialog dialog = dialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
