/*
 * Reads a remitter's mobile number through an in-app keyboard, checks it, and looks it up at the
 * beneficiary-lookup endpoint. The keyboard's submit reaches onSubmit, which validates the number
 * and calls verifyMobile. onCustomerDetails then routes by status to the beneficiary list, to
 * remitter registration, or to OTP verification. Registration and OTP are started for result 1234,
 * and an OK result repeats the lookup with the number still in the field.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.listeners.OtpTouchListener;

import transfer.TransferCallback;

import keyboard.OtpSubmitListener;

import app.model.ApiUrls;
import app.model.AppUtils;

import callbacks.MultiTaskCallback;

import app.network.ViewResourceHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Pay2NewDMTMobileVerification extends BaseActivity implements OtpSubmitListener, TransferCallback {

    public InAppKeyboard keyboard;
    public TextInputEditText mobileInput;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1234){
            if(resultCode == Activity.RESULT_OK) {
                verifyMobile();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_banking_pay2new_dmt_mobile_verification);

        keyboard = findViewById(R.id.fullKeyboard);
        mobileInput = findViewById(R.id.etDRMobileNumber);

        mobileInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobileInput.setTextIsSelectable(true);
        mobileInput.setOnTouchListener(new OtpTouchListener(7));

        // The field's own InputConnection is handed to InAppKeyboard, so keys pressed there edit
        // this field.
        InputConnection connection = mobileInput.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(connection);
        keyboard.setSubmitListener(this);
    }

    /**
     * An empty entry gets its own message first. Any other entry must be exactly 10 characters and
     * also pass AppUtils.isValidMobile, so "12345" fails on length alone.
     */
    @Override
    public final void onSubmit() {
        Boolean flag;
        if (mobileInput.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_mobile_number));
        } else if (mobileInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())){
            flag = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_valid_mobile_number));
        } else {
            flag = true;
        }

        if (flag) {
            verifyMobile();
        }
    }

    @Override
    public final void onCustomerDetails(String status, String mobile, String firstName, String lastName,
                                           String address, String city, String state, String pincode,
                                           String limitConsumed, String limitAvailable,
                                           ArrayList beneficiaries, String otpReference) {
        // Status "1" passes all ten extras that Pay2NewDMTBeneficiaries requires before it shows
        // anything, then finishes so that back does not return here.
        if (status.equals("1")) {
            Intent beneficiaryList = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTBeneficiaries.class);
            beneficiaryList.putExtra("mobile", mobile);
            beneficiaryList.putExtra("firstName", firstName);
            beneficiaryList.putExtra("lastName", lastName);
            beneficiaryList.putExtra("address", address);
            beneficiaryList.putExtra("city", city);
            beneficiaryList.putExtra("state", state);
            beneficiaryList.putExtra("pincode", pincode);
            beneficiaryList.putExtra("limitConsumed", limitConsumed);
            beneficiaryList.putExtra("limitAvailable", limitAvailable);
            beneficiaryList.putExtra("beneficiaries", beneficiaries);
            startActivity(beneficiaryList);
            finish();
        } else if (status.equals("3")) {
            Intent registration = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTRemitterRegistration.class);
            registration.putExtra("MobileNumber", mobileInput.getText().toString().trim());
            startActivityForResult(registration, 1234);
        } else if (status.equals("4")) {
            Intent customerActivity = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTVerificationCode.class);
            customerActivity.putExtra("otpReference", otpReference);
            customerActivity.putExtra("isMobileVerification", true);
            startActivityForResult(customerActivity, 1234);
        }
    }

    /**
     * Reads the number from the field at call time, so the repeat lookup after registration or OTP
     * uses whatever the field then holds.
     */
    public final void verifyMobile(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", AppUtils.encryptAes(mobileInput.getText().toString().trim()));

        new ViewResourceHelper(
                this,
                this,
                ApiUrls.beneficiaryLookupUrl,
                hashMap,
                new MultiTaskCallback(this, this, ApiUrls.beneficiaryLookupUrl, hashMap, this),
                true
        ).enqueueRequest();
    }
}
