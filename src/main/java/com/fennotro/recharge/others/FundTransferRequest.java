/*
 * Collects amount, transfer type, remark and an advance flag for moving wallet balance to one
 * downline member whose details arrive as intent extras. onCreate fills the header from those
 * extras and offers Credit and/or Debit according to the launch flags. It also shows a commission
 * card when the member has a commission type other than "1". onSubmitClick validates the input,
 * builds an AES-encrypted request body and posts it to the wallet or DMT-wallet transfer endpoint.
 * The raw reply is returned to FundTransfer through setResult, and this screen finishes, so the
 * status toast is shown by the list screen.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.MultiTextWatcher;
import app.listeners.ItemClickListener;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

public class FundTransferRequest extends AppCompatActivity implements ToggleListener {

    public TextView displayIDView, nameView, balanceTitleView, balanceView, businessNameView, commissionPercentView, commissionAmountView;
    /**
     * Balance is kept as the raw extra string and parsed only on submit; the commission fields
     * default to empty so the checks on them still work when extras are missing.
     */
    public String balance, downlineID, commissionType = "", commission = "", isPercent = "";
    public AutoCompleteTextView edtTransferType;
    public TextInputEditText edtAmount, edtRemark;
    public ArrayList<String> transferType;
    public CheckBox isAdvance;
    public Button btnSubmit;
    public Boolean isCredit = false, isDebit = false, isDmtWallet = false;
    public CardView commissionCard;

    @Override
    public final void onChecked(String msg, boolean error) {
        // Error replies leave the screen open; successful ones are passed back unchanged under the
        // Response key.
        if (!error) {
            Intent i = new Intent(FundTransferRequest.this, FundTransfer.class);
            i.putExtra("Response", msg);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_request);

        getSupportActionBar().setTitle(R.string.transfer_fund);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        displayIDView = findViewById(R.id.displayIDView);
        nameView = findViewById(R.id.nameView);
        balanceTitleView = findViewById(R.id.balanceTitleView);
        balanceView = findViewById(R.id.balanceView);
        edtAmount = findViewById(R.id.edtAmount);
        edtRemark = findViewById(R.id.edtRemark);
        isAdvance = findViewById(R.id.isAdvance);
        btnSubmit = findViewById(R.id.btnSubmit);
        edtTransferType = findViewById(R.id.edtTransferType);
        businessNameView = findViewById(R.id.businessNameView);
        commissionCard = findViewById(R.id.commissionCard);
        commissionPercentView = findViewById(R.id.commissionPercentView);
        commissionAmountView = findViewById(R.id.commissionAmountView);

        // Watcher mode 4 is bound to the remark field; its behaviour lives in MultiTextWatcher.
        edtRemark.addTextChangedListener(new MultiTextWatcher(edtRemark,4));

        balanceTitleView.setText(getResources().getString(R.string.balance) + ":");

        Intent intent = getIntent();
        // Header, flags and transfer types are filled only when every listed extra is present;
        // otherwise the flags stay false and the dropdown gets no adapter.
        if (intent.hasExtra("ID") & intent.hasExtra("FirstName") & intent.hasExtra("LastName") & intent.hasExtra("Balance") & intent.hasExtra("DisplayID") & intent.hasExtra("is_credit") && intent.hasExtra("is_debit") && intent.hasExtra("is_dmt_wallet") & intent.hasExtra("BusinessName")
                && intent.hasExtra("commission_type") && intent.hasExtra("commission") && intent.hasExtra("is_percent")){
            displayIDView.setText(intent.getStringExtra("DisplayID"));
            nameView.setText(intent.getStringExtra("FirstName") + " " + intent.getStringExtra("LastName"));
            balanceView.setText("₹" + intent.getStringExtra("Balance"));
            balance = intent.getStringExtra("Balance");
            downlineID = intent.getStringExtra("ID");
            isCredit = intent.getBooleanExtra("is_credit", false);
            isDebit = intent.getBooleanExtra("is_debit", false);
            isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);
            businessNameView.setText(intent.getStringExtra("BusinessName"));
            commissionType = intent.getStringExtra("commission_type");
            commission = intent.getStringExtra("commission");
            isPercent = intent.getStringExtra("is_percent");

            // The business-name row is hidden when that extra is an empty string.
            if(!intent.getStringExtra("BusinessName").equals("")){
                businessNameView.setVisibility(View.VISIBLE);
            }else{
                businessNameView.setVisibility(View.GONE);
            }

            transferType = new ArrayList<>();
            // The dropdown lists only the types the launch flags allow; with both flags false it
            // has no entries.
            if(isCredit){
                transferType.add(getResources().getString(R.string.credit));
            }
            if(isDebit){
                transferType.add(getResources().getString(R.string.debit));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(FundTransferRequest.this, R.layout.app_dropdown_item, R.id.lblTitle, transferType);
            edtTransferType.setAdapter(adapter);

            // A commission type that is empty or "1" hides the card and adds no amount watcher.
            if (!commissionType.equals("") && !commissionType.equals("1")){
                commissionCard.setVisibility(View.VISIBLE);
                // When is_percent matches code 1 the commission is shown as a percentage with
                // trailing zeros removed, so "2.50" becomes "(2.5%)". A zero or unparsable value
                // is forced to scale 0 so it prints "(0%)" rather than with decimals.
                if (StatusCodes.matchesCode(1, isPercent)){
                    BigDecimal commissionValue;
                    try{
                        commissionValue = new BigDecimal(commission);
                    } catch (Exception e){
                        commissionValue = BigDecimal.ZERO;
                    }

                    if (commissionValue.signum() == 0){
                        commissionValue = new BigDecimal(BigInteger.ZERO, 0);
                    }else{
                        commissionValue = commissionValue.stripTrailingZeros();
                    }
                    commissionPercentView.setText("(" + commissionValue.toPlainString() + "%)");
                }else{
                    // Otherwise the commission string is shown as a flat amount; onSubmitClick
                    // later adds this text to a credit amount.
                    commissionAmountView.setText(commission);
                }

                // Watcher mode 6 is attached to the amount field only when the commission card is
                // shown.
                edtAmount.addTextChangedListener(new MultiTextWatcher(FundTransferRequest.this, 6));
            }else{
                commissionCard.setVisibility(View.GONE);
            }
        }

        // Item selection in the transfer-type dropdown is handled by ItemClickListener mode 9.
        edtTransferType.setOnItemClickListener(new ItemClickListener(this, 9));

        ViewUtils.applyClickEffect(btnSubmit);
    }

    public void onSubmitClick(View v){
        Boolean isReady = true;
        // An unparsable amount or balance counts as 0.0. So an empty amount fails the
        // positive-amount check, and an unreadable balance refuses any positive debit.
        Double enteredAmount = 0.0;

        try {
            enteredAmount = Double.parseDouble(edtAmount.getText().toString().trim());
        } catch (Exception e) {
            enteredAmount = 0.0;
        }

        Double balanceAmount = 0.0;
        try {
            balanceAmount = Double.parseDouble(balance);
        } catch (Exception e) {
            balanceAmount = 0.0;
        }

        String strTransferType = edtTransferType.getText().toString().trim();
        // Checks run in order and only the first failure is reported: missing type, then a
        // non-positive amount, then a debit above the balance. For example, with a balance of 500
        // a debit of 600 shows the max-amount toast, while a credit of 600 passes.
        if (strTransferType.equals("")){
            isReady = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.select_transfer_type));
        }
        else if (enteredAmount.compareTo(0.0) <= 0) {
            isReady = false;
            edtAmount.setError(getResources().getString(R.string.enter_amount));
            edtAmount.requestFocus();
        } else if (strTransferType.equals(getResources().getString(R.string.debit)) && (enteredAmount.compareTo(balanceAmount) == 1)) {
            isReady = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.max_amount_transfer_error));
        }

        if (isReady) {
            HashMap<String, String> body = new HashMap<>();
            FieldUtils.putFieldValue(edtRemark, body, "remark");

            String isAdv = "";
            if (isAdvance.isChecked()) {
                isAdv = "1";
            } else {
                isAdv = "0";
            }
            // The advance flag is sent as an encrypted "1" or "0".
            body.put("is_advance", AppUtils.encryptAes(isAdv));

            if (edtTransferType.getText().toString().trim().equals(getResources().getString(R.string.credit))) {
                // Credit sends status 1. When the commission card applies, the amount sent is the
                // entered amount plus the number shown in commissionAmountView, so 1000 plus "20"
                // sends "1020". If that view's text does not parse, zero is added.
                body.put("status", AppUtils.encryptAes("1"));
                if (!commissionType.equals("") && !commissionType.equals("1")){
                    BigDecimal amount;
                    try {
                        amount = new BigDecimal(edtAmount.getText().toString().trim());
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    BigDecimal commissionAmount;
                    try {
                        commissionAmount = new BigDecimal(commissionAmountView.getText().toString().trim());
                    } catch (Exception e){
                        commissionAmount = BigDecimal.ZERO;
                    }

                    BigDecimal transferAmount = amount.add(commissionAmount);
                    body.put("amount", AppUtils.encryptAes(transferAmount.toPlainString()));
                }else{
                    FieldUtils.putFieldValue(edtAmount, body, "amount");
                }
            } else {
                // Debit sends status 0 and the amount as entered.
                body.put("status", AppUtils.encryptAes("0"));
                FieldUtils.putFieldValue(edtAmount, body, "amount");
            }
            body.put("downline_id", AppUtils.encryptAes(downlineID));
            // The transferer is identified by AppUtils.authToken, encrypted like every other
            // value.
            body.put("transferer_id", AppUtils.encryptAes(AppUtils.authToken));

            String url = "";
            // The endpoint follows the same DMT-wallet flag used by the list screen.
            if (isDmtWallet) {
                url = ApiUrls.transferDMTWalletBalance;
            } else {
                url = ApiUrls.transferWalletBalance;
            }

            ViewResourceHelper helper = new ViewResourceHelper(FundTransferRequest.this, FundTransferRequest.this, url, body, FundTransferRequest.this, true);
            helper.enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
