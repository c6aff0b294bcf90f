/*
 * Collects a bank account's details to add a new account or edit an existing one, checks each
 * field, and posts the values to the ADD_BANK endpoint. onCreate reads one mode flag from the
 * launching intent and fills the form in edit mode. It also requests the bank list through a
 * separate RechargeCallbackDispatcher, so that reply does not go through this class's onChecked.
 * onAddClick checks the fields, builds the request parameters and sets requestStatus to
 * pendingStatus before sending. onChecked acts only on that submission's reply; on success it sets
 * a result whose intent depends on the mode flag, then finishes.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.ViewClickListener;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.RechargeCallbackDispatcher;
import app.model.BankItem;
import app.model.ViewUtils;
import app.model.BankAccount;
import app.model.AppUtils;

import app.data.ModeArrayAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.wallet.FundRequest;
import com.fennotro.recharge.wallet.Payout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AddBank extends AppCompatActivity implements ToggleListener {
    /**
     * bankNameView holds the selected bank's id, not a name: edit mode fills it with bank.bankId,
     * onAddClick treats "0" as no bank chosen, and its text is sent as bank_id.
     */
    public TextView bankNameView;
    public AutoCompleteTextView bankDropdown, accountTypeDropdown;
    public TextInputEditText holderNameInput, accountNumberInput, ifscInput, branchInput, mobileInput;
    public Button submitButton;

    /**
     * At most one of these flags is set per launch, because onCreate reads the intent extras in an
     * else-if chain. fromFundRequest, isPayout and isEkyc only choose the result intent; isEdit
     * adds the id parameter and switches labels and messages.
     */
    public Boolean fromFundRequest = false, isEdit = false, isPayout = false, isEkyc = false;
    public String bankId = "";
    /**
     * requestStatus starts at 0 and becomes pendingStatus (2) only when a submission is sent;
     * onChecked ignores every response while the two differ.
     */
    public Integer requestStatus = 0;
    public final Integer pendingStatus = 2;

    /**
     * Raw list passed to BankItem.isValidSelection to check the chosen bank; nothing in this class
     * adds to it.
     */
    public ArrayList existingBanks = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);

        getSupportActionBar().setTitle(R.string.add_bank);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        bankNameView = findViewById(R.id.bankNameView);
        bankDropdown = findViewById(R.id.bankDropdown);
        holderNameInput = findViewById(R.id.holderNameInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        branchInput = findViewById(R.id.branchInput);
        mobileInput = findViewById(R.id.mobileInput);
        submitButton = findViewById(R.id.submitButton);
        accountTypeDropdown = findViewById(R.id.accountTypeDropdown);

        accountTypeDropdown.setOnClickListener(new ViewClickListener(this, 7));

        // Upper-cases typed IFSC text and caps it at 11 characters, the exact length onAddClick
        // later requires.
        ifscInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        ArrayList<String> accountTypeList = new ArrayList<>();
        accountTypeList.add(getResources().getString(R.string.for_savings));
        accountTypeList.add(getResources().getString(R.string.for_current));

        ModeArrayAdapter accountTypeAdapter = new ModeArrayAdapter(this, R.layout.inflate_simple_item, R.id.title, accountTypeList, 0);
        accountTypeDropdown.setAdapter(accountTypeAdapter);

        Intent intent = getIntent();

        // Extras are checked in this order and only the first match is read. For example, an
        // intent carrying both isFundRequest and isEdit opens in add mode with nothing filled in.
        // Edit mode needs both the isEdit and Bank extras.
        if (intent.hasExtra("isFundRequest")) {
            fromFundRequest = intent.getBooleanExtra("isFundRequest", false);
        } else if (intent.hasExtra("isEdit") && intent.hasExtra("Bank")) {
            isEdit = intent.getBooleanExtra("isEdit", false);
            BankAccount bank = (BankAccount) intent.getSerializableExtra("Bank");
            bankId = bank.id;
            bankNameView.setText(bank.bankId);
            bankDropdown.setText(bank.bankName);
            holderNameInput.setText(bank.holderName);
            accountNumberInput.setText(bank.accountNumber);
            ifscInput.setText(bank.ifsc);
            branchInput.setText(bank.branch);
            mobileInput.setText(bank.mobile);

            // Stored account types are compared as strings: "1" shows the savings label, and a
            // value that matches code 2 shows the current label. Any other value leaves the
            // dropdown empty, so onAddClick will then ask for a type.
            String savingAcType = Integer.valueOf(1).toString();
            if (bank.accountType.equals(savingAcType)) {
                accountTypeDropdown.setText(R.string.for_savings);
            } else if (StatusCodes.matchesCode(2, bank.accountType)) {
                accountTypeDropdown.setText(R.string.for_current);
            }

            submitButton.setText(R.string.update);
        } else if (intent.hasExtra("isPayout")){
            isPayout = intent.getBooleanExtra("isPayout", false);
        } else if (intent.hasExtra("isEKYC")) {
            isEkyc = intent.getBooleanExtra("isEKYC", false);
        }

        // The bank list reply goes to this dispatcher, whose target is this activity, not to
        // onChecked; requestStatus is still 0 at this point, so onChecked would ignore such a
        // reply anyway.
        RechargeCallbackDispatcher callback = new RechargeCallbackDispatcher(21, false);
        callback.target = this;
        new ViewResourceHelper(this, this, ApiUrls.BANK_LIST, new HashMap<>(), callback, true).enqueueRequest();

        ViewUtils.applyClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one problem is
     * reported at a time. Most failures set an error on the field and focus it; a missing account
     * type shows a toast instead.
     */
    public void onAddClick(View v) {
        boolean isValid;
        if (FieldUtils.textEquals(bankNameView, "0")) {
            isValid = false;
            bankDropdown.setError(getResources().getString(R.string.bank_required));
            bankDropdown.requestFocus();
        } else if (!BankItem.isValidSelection(bankNameView.getText().toString().trim(), bankDropdown.getText().toString().trim(), existingBanks)) {
            isValid = false;
            bankDropdown.setError(getString(R.string.bank_not_listed));
            bankDropdown.requestFocus();
        } else if (FieldUtils.textEquals(holderNameInput, "")) {
            isValid = false;
            holderNameInput.setError(getResources().getString(R.string.holder_name_required));
            holderNameInput.requestFocus();
        } else if (FieldUtils.textEquals(accountNumberInput, "")) {
            isValid = false;
            accountNumberInput.setError(getResources().getString(R.string.account_number_required));
            accountNumberInput.requestFocus();
        } else if (accountTypeDropdown.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.select_account_type));
        } else if (FieldUtils.textEquals(ifscInput, "")){
            isValid = false;
            ifscInput.setError(getResources().getString(R.string.ifsc_required));
            ifscInput.requestFocus();
        } else if (FieldUtils.inputLength(ifscInput) != 11) {
            isValid = false;
            ifscInput.setError(getResources().getString(R.string.ifsc_code_check));
            ifscInput.requestFocus();
        } else if (FieldUtils.textEquals(branchInput, "")) {
            isValid = false;
            branchInput.setError(getResources().getString(R.string.branch_required));
            branchInput.requestFocus();
        } else if (FieldUtils.textEquals(mobileInput, "")) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.mobile_required));
            mobileInput.requestFocus();
        } else if ((FieldUtils.inputLength(mobileInput) != 10) || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.mobile_check));
            mobileInput.requestFocus();
        } else {
            isValid = true;
        }

        if (isValid) {
            HashMap<String, String> params = new HashMap<>();
            // bank_id and ac_type are encrypted here with AppUtils.encryptAes; the other fields
            // are added through FieldUtils.putFieldValue.
            params.put("bank_id", AppUtils.encryptAes(bankNameView.getText().toString().trim()));
            FieldUtils.putFieldValue(holderNameInput, params, "ac_holder_name");
            FieldUtils.putFieldValue(accountNumberInput, params, "account_number");

            String accountType = accountTypeDropdown.getText().toString().trim();
            // Maps the displayed label back to the code that onCreate reads: savings becomes 1,
            // current becomes 2, and any other text stays 0.
            int accountTypeId = 0;
            if (accountType.equals(getResources().getString(R.string.for_savings))) {
                accountTypeId = 1;
            } else if (accountType.equals(getResources().getString(R.string.for_current))) {
                accountTypeId = 2;
            }

            params.put("ac_type", AppUtils.encryptAes(String.valueOf(accountTypeId)));
            FieldUtils.putFieldValue(ifscInput, params, "ifsc");
            FieldUtils.putFieldValue(branchInput, params, "branch");
            FieldUtils.putFieldValue(mobileInput, params, "mobile_number");
            // Only an edit sends the id of the account being changed; an add posts the same fields
            // without it.
            if (isEdit) {
                params.put("id", AppUtils.encryptAes(bankId));
            }
            // Must be set before the request is enqueued, or the reply would fail the check in
            // onChecked and be ignored.
            requestStatus = pendingStatus;
            new ViewResourceHelper(this, this, ApiUrls.ADD_BANK, params, this, true).enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean hasError) {
        // Acts only when the call succeeded and a submission is pending; a reply that matches
        // neither code 1 nor code 2 is ignored without a message.
        if (!hasError && (requestStatus.compareTo(pendingStatus) == 0)) {
            if (StatusCodes.matchesCode(1, response)) {
                if (isEdit) {
                    AppUtils.showStatusToast(this, 2, getResources().getString(R.string.success_update));
                } else {
                    AppUtils.showStatusToast(this, 2, getResources().getString(R.string.success_add));
                }

                // The result intent's target is chosen in the order fund request, payout, eKYC,
                // and otherwise CustomerBanks; CustomerBanks reloads its list when it receives
                // RESULT_OK for its request code.
                setResult(RESULT_OK, fromFundRequest ? new Intent(this, FundRequest.class) : isPayout ? new Intent(this, Payout.class) : isEkyc ? new Intent(this, EKYC.class) : new Intent(this, CustomerBanks.class));
                finish();
            } else if (StatusCodes.matchesCode(2, response)) {
                if (isEdit) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_to_update));
                } else {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_to_add));
                }
            }
        }
    }
}
