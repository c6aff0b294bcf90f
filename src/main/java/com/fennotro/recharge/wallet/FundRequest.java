/*
 * Collects a fund request and posts it to the fund request URL. The request holds a source bank,
 * destination bank, deposit date, payment mode, reference number, remark and amount. Every reply
 * comes back through onChecked, which reads requestState to tell which request answered. onCreate
 * starts a chain that loads the destination banks, then the minimum amount, then the user's own
 * banks, and each step queues the next. If the user has no saved bank, AddBank opens for a result,
 * and a successful return reloads the list. onSendRequestClick validates the fields in a fixed
 * order and stops at the first failure.
 */
package com.fennotro.recharge.wallet;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.util.FieldUtils;
import app.util.StatusCodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import app.model.BankItem;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;
import app.wallet.FundRequestDateClickListener;
import app.wallet.FundRequestItemClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.recharge.R;
import com.fennotro.recharge.others.AddBank;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundRequest extends AppCompatActivity implements ToggleListener {

    /**
     * These views hold the selected ids rather than the display names. onSendRequestClick treats
     * "0" as nothing chosen and sends their text as the request ids.
     */
    public TextView fromBankView, toBankView, paymentModeView;
    public AutoCompleteTextView fromBankInput, toBankInput, paymentModeInput;
    public TextInputEditText dateInput, utrInput, amountInput, remarkInput;
    public TextInputLayout amountLayout, utrLayout;
    public Button submitButton;
    /**
     * Raw list of payment mode labels, kept in the order onCreate adds them. It backs the payment
     * mode dropdown.
     */
    public ArrayList paymentModes;
    /**
     * The user's saved banks from the last customer banks load. Each load replaces the list.
     * onSendRequestClick uses it to check that the typed bank text matches a loaded entry.
     */
    public ArrayList<BankItem> banks = new ArrayList<>();
    public static final int DEFAULT_STATE = 0;
    // Tells the response handler which request is pending
    public Integer requestState = DEFAULT_STATE;
    /**
     * The state values only need to be distinct; their numbers imply no order. onChecked tests
     * them with compareTo equal to zero.
     */
    public final Integer stateLoadToBanks = 1;
    public final Integer stateLoadBanks = 8;
    public final Integer stateLoadFundLock = 7;
    public final Integer stateSubmit = 2;
    /**
     * Minimum request amount as plain text. It stays empty until the lock reply is parsed, and
     * while empty the amount check treats the minimum as 0.
     */
    public String fundLockAmount = "";
    /**
     * True only when the launching intent carries isDMT true. It adds fund_request_type 2 to the
     * submission.
     */
    public Boolean isDMT = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);

        getSupportActionBar().setTitle(R.string.title_fund_request);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        fromBankView = (TextView) findViewById(R.id.fromBankView);
        fromBankInput = (AutoCompleteTextView) findViewById(R.id.fromBankInput);
        dateInput = (TextInputEditText) findViewById(R.id.dateInput);
        utrInput = (TextInputEditText) findViewById(R.id.utrInput);
        amountInput = (TextInputEditText) findViewById(R.id.amountInput);
        remarkInput = (TextInputEditText) findViewById(R.id.remarkInput);
        amountLayout = (TextInputLayout) findViewById(R.id.amountLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        utrLayout = (TextInputLayout) findViewById(R.id.utrLayout);
        toBankView = (TextView) findViewById(R.id.toBankView);
        toBankInput = (AutoCompleteTextView) findViewById(R.id.toBankInput);
        paymentModeView = (TextView) findViewById(R.id.paymentModeView);
        paymentModeInput = (AutoCompleteTextView) findViewById(R.id.paymentModeInput);

        // One listener class serves all four fields; the index 0 to 3 tells the instances apart.
        fromBankInput.setOnClickListener(new FundRequestDateClickListener(FundRequest.this, 0));
        toBankInput.setOnClickListener(new FundRequestDateClickListener(FundRequest.this, 1));
        paymentModeInput.setOnClickListener(new FundRequestDateClickListener(FundRequest.this, 2));
        dateInput.setOnClickListener(new FundRequestDateClickListener(FundRequest.this, 3));

        paymentModes = new ArrayList();
        paymentModes.add(getResources().getString(R.string.cash_deposit));
        paymentModes.add(getResources().getString(R.string.aeps_deposit));
        paymentModes.add(getResources().getString(R.string.imps));
        paymentModes.add(getResources().getString(R.string.neft));
        paymentModes.add(getResources().getString(R.string.cheque));
        paymentModes.add(getResources().getString(R.string.qr_code));
        paymentModes.add(getResources().getString(R.string.tpin));
        paymentModes.add(getResources().getString(R.string.upi));
        paymentModes.add(getResources().getString(R.string.others));
        paymentModes.add(getResources().getString(R.string.app_upi));
        paymentModes.add(getResources().getString(R.string.internet_banking));
        // The adapter wraps paymentModes directly, so the dropdown lists the labels in the order
        // they were added.
        ArrayAdapter adapter = new ArrayAdapter(FundRequest.this, R.layout.list_item, R.id.txt_item, paymentModes);
        paymentModeInput.setAdapter(adapter);
        paymentModeInput.setOnItemClickListener(new FundRequestItemClickListener(this, 0));

        Intent intent = getIntent();
        // isDMT takes priority: when both extras are present, the preset Amount is ignored.
        if(intent.hasExtra("isDMT")) {
            isDMT = intent.getBooleanExtra("isDMT", false);
        } else if(intent.hasExtra("Amount")) {
            String data = intent.getStringExtra("Amount");
            amountInput.setText(data);
        }

        // Starts the load chain. requestState must be set before the request so that onChecked
        // treats the reply as the destination bank list.
        requestState = stateLoadToBanks;
        String url = ApiUrls.fundRequestBanksUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        // The activity is passed as the response listener, so the reply arrives in onChecked.
        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, this, url, params, this, true);
        viewResourceHelper.enqueueRequest();

        ViewUtils.applyClickEffect(submitButton, dateInput);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The amount and the minimum are parsed as doubles, and text that does not parse becomes 0.0.
     * For example, an amount of "abc" fails the positive check, and an empty fundLockAmount lets
     * any positive amount pass the minimum check.
     */
    public void onSendRequestClick(View view) {
        String amount = amountInput.getText().toString().trim();
        String paymentModeId =paymentModeView.getText().toString().trim();
        Double amt, fundAmt;
        try {
            amt = Double.parseDouble(amount);
        } catch (Exception e) {
            amt = 0.0;
        }

        try {
            fundAmt = Double.parseDouble(fundLockAmount);
        } catch (Exception e) {
            fundAmt = 0.0;
        }

        Boolean isValidated = false;
        // The checks run top to bottom and only the first failure is reported. isValidated becomes
        // true only in the final else.
        if (FieldUtils.textEquals(fromBankView, "0")) {
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.select_bank));
        } else if (!BankItem.isValidSelection(fromBankView.getText().toString().trim(), fromBankInput.getText().toString().trim(), banks)) {
            // Rejects bank text that no longer matches the stored bank id, checked against the
            // loaded banks list.
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.select_bank_from_list));
        }else if (FieldUtils.textEquals(toBankView, "0")) {
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.select_to_bank));
        } else if (FieldUtils.textEquals(dateInput, "")) {
            isValidated = false;
            AppUtils.showMessage(this, 3,   getResources().getString(R.string.select_date));
        } else if (FieldUtils.textEquals(paymentModeView, "0")) {
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.select_payment_mode));
        } else if (FieldUtils.textEquals(utrInput, "")) {
            isValidated = false;
            utrInput.requestFocus();
            // The error for an empty reference depends on the mode id. Mode 2 asks for an RRN or
            // ATM number, 3 and 4 for a UTR, 5 for a cheque number, 6 and 8 to 11 for a
            // transaction number and 7 for a TPIN. Any other id gets a generic reference message.
            if (paymentModeId.equals(String.valueOf(2))) {
                utrInput.setError(getResources().getString(R.string.enter_rrn_no_atm_no));
            } else if (paymentModeId.equals(String.valueOf(3)) || paymentModeId.equals(String.valueOf(4))) {
                utrInput.setError(getResources().getString(R.string.enter_utr_number));
            } else if (paymentModeId.equals(String.valueOf(5))) {
                utrInput.setError(getResources().getString(R.string.enter_cheque_no));
            } else if (paymentModeId.equals(String.valueOf(6)) || paymentModeId.equals(String.valueOf(8)) || paymentModeId.equals(String.valueOf(9)) || paymentModeId.equals(String.valueOf(10)) || paymentModeId.equals(String.valueOf(11))) {
                utrInput.setError(getResources().getString(R.string.enter_transaction_number));
            } else if (paymentModeId.equals(String.valueOf(7))) {
                utrInput.setError(getResources().getString(R.string.enter_tpin_number));
            } else {
                utrInput.setError(getResources().getString(R.string.enter_reference_number));
            }
        } else if ((paymentModeId.equals(String.valueOf(5))) && (FieldUtils.inputLength(utrInput) != 12)) {
            // Mode ids 5 and 6 need a reference of exactly 12 characters. For example, an
            // 11-character cheque number is rejected here.
            isValidated = false;
            utrInput.setError(getResources().getString(R.string.enter_valid_cheque_no));
            utrInput.requestFocus();
        } else if ((paymentModeId.equals(String.valueOf(6))) && (FieldUtils.inputLength(utrInput) != 12)) {
            isValidated = false;
            utrInput.setError(getResources().getString(R.string.enter_valid_qr_no));
            utrInput.requestFocus();
        } else if (FieldUtils.textEquals(remarkInput, "")) {
            isValidated = false;
            remarkInput.setError(getResources().getString(R.string.enter_remark));
            remarkInput.requestFocus();
        } else if(amt.compareTo(0.0) <= 0) {
            isValidated = false;
            amountInput.setError(getResources().getString(R.string.enter_valid_amount));
            amountInput.requestFocus();
        } else if(amt.compareTo(fundAmt) < 0) {
            // Example: with fundLockAmount "500", an amount of 499.5 fails here and the message
            // quotes 500. 500 itself passes, since only a smaller amount fails.
            isValidated = false;
            amountInput.setError(getResources().getString(R.string.minimum_fund_amt, fundLockAmount));
            amountInput.requestFocus();
        } else {
            isValidated = true;
        }

        if(isValidated) {
            HashMap<String, String> params = new HashMap<String, String>();
            // from_bank and to_bank carry the stored ids, not the names shown in the text boxes.
            params.put("from_bank", AppUtils.encode(fromBankView.getText().toString().trim()));
            params.put("to_bank", AppUtils.encode(toBankView.getText().toString().trim()));

            // putFieldValue fills amount, utr_number and remark from their inputs under the given
            // keys.
            FieldUtils.putFieldValue(amountInput, params, "amount");
            params.put("payment_mode", AppUtils.encode(paymentModeView.getText().toString().trim()));

            FieldUtils.putFieldValue(utrInput, params, "utr_number");

            String formattedDate = "";
            // The date field holds dd/MM/yyyy text and the server receives yyyy-MM-dd. If parsing
            // fails, formattedDate stays empty and an empty payment_date is still sent.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = inputFormat.parse(dateInput.getText().toString().trim());
                formattedDate = outputFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            params.put("payment_date", AppUtils.encode(formattedDate));
            FieldUtils.putFieldValue(remarkInput, params, "remark");

            if(isDMT) {
                params.put("fund_request_type", AppUtils.encode("2"));
            }

            String url = ApiUrls.fundRequestUrl;

            // Set just before queuing so that onChecked handles the reply as the submit result.
            requestState = stateSubmit;
            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(FundRequest.this, FundRequest.this, url, params, FundRequest.this, true);
            viewResourceHelper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // On error nothing happens and requestState is unchanged, so the load chain stops at the
        // step that failed.
        if (!isError) {
            // Each branch matches the state that the previous step set just before queuing its
            // request.
            if (requestState.compareTo(stateLoadBanks) == 0) {
                // A fresh list replaces the old one. If parsing throws midway, banks keeps the
                // entries read before the failure.
                banks = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String bankId = jsonObject.getString("bank_id");
                        String name = jsonObject.getString("name");

                        BankItem bankItem = new BankItem(bankId, name);
                        banks.add(bankItem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt_item, banks);
                fromBankInput.setAdapter(adapter);
                // Suggestions appear only after three characters are typed.
                fromBankInput.setThreshold(3);
                fromBankInput.setOnItemClickListener(new FundRequestItemClickListener(this, 1));
                // With no saved bank, AddBank opens with request code 1. Nothing limits this to
                // one launch, so an empty reload after returning opens it again.
                if (banks.size() == 0) {
                    Intent intent = new Intent(this, AddBank.class);
                    intent.putExtra("isFundRequest", true);
                    startActivityForResult(intent, 1);
                }
            } else if(requestState.compareTo(stateLoadToBanks) == 0) {
                // Destination banks are read from the id key rather than bank_id, and they are
                // kept only in the adapter, not in a field.
                ArrayList<BankItem> toBanks = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        BankItem bankItem = new BankItem(id, name);
                        toBanks.add(bankItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt_item, toBanks);
                toBankInput.setAdapter(adapter);
                toBankInput.setOnItemClickListener(new FundRequestItemClickListener(this, 2));

                // Moves the chain on to the minimum amount load.
                requestState = stateLoadFundLock;
                String url = ApiUrls.fundRequestLockUrl;
                HashMap<String, String> params = new HashMap<String, String>();
                ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, this, url, params, this, true);
                viewResourceHelper.enqueueRequest();
            } else if(requestState.compareTo(stateLoadFundLock) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    BigDecimal fund;
                    try {
                        // A missing or non-numeric fund_request_lock falls back to zero.
                        fund = new BigDecimal(jsonObject.getString("fund_request_lock"));
                    } catch (Exception e) {
                        fund = BigDecimal.ZERO;
                    }
                    // Zero becomes a scale-0 zero, so it prints as "0". Other values lose their
                    // trailing zeros: "100.00" becomes 1E+2, which toPlainString prints as "100",
                    // and "150.50" prints as "150.5".
                    fund = (fund.signum() == 0) ?
                            new BigDecimal(BigInteger.ZERO, 0) :
                            fund.stripTrailingZeros();

                    fundLockAmount = fund.toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the JSON could not be parsed; fundLockAmount then keeps whatever
                // it held before.
                amountLayout.setHelperText(getResources().getString(R.string.minimum_fund_amt, fundLockAmount));

                // Final load in the chain: the user's own banks.
                requestState = stateLoadBanks;
                String url = ApiUrls.customerBanksUrl;
                HashMap<String, String> params = new HashMap<String, String>();
                ViewResourceHelper viewResourceHelper = new ViewResourceHelper(FundRequest.this, FundRequest.this, url, params, FundRequest.this, true);
                viewResourceHelper.enqueueRequest();
            } else {
                // Codes 1, 2 and 3 mean, in turn: success, which shows a message and closes the
                // screen; an invalid UTR; and a duplicate, whose message is built from utrLayout's
                // hint. Any other reply shows nothing.
                if (requestState.compareTo(stateSubmit) == 0) {
                    if (StatusCodes.matchesCode(1, response)) {
                        AppUtils.showMessage(this, 2, getResources().getString(R.string.bank_transfer_message));
                        finish();
                    } else if (StatusCodes.matchesCode(2, response)) {
                        AppUtils.showMessage(this, 3, getResources().getString(R.string.invalid_utr_no));
                    } else if (StatusCodes.matchesCode(3, response)) {
                        String message = String.format(getResources().getString(R.string.already_exist), utrLayout.getHint().toString().trim());
                        AppUtils.showMessage(this, 4, message);
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the banks. A cancelled AddBank leaves the
        // list as it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String url = ApiUrls.customerBanksUrl;
                requestState = stateLoadBanks;
                HashMap<String, String> params = new HashMap<String, String>();
                ViewResourceHelper viewResourceHelper = new ViewResourceHelper(FundRequest.this, FundRequest.this, url, params, FundRequest.this, true);
                viewResourceHelper.enqueueRequest();
            }
        }
    }
}
