/*
 * Creates a package, or updates one passed in for editing, from a name and a customer type, and
 * sends both to the CREATE_PACKAGE endpoint. onCreate fills the form when launched with the
 * Package and isEdit extras. onAddClick checks the fields, then submits at once when editing or
 * first asks for confirmation when creating. submitPackage builds the parameters with the type
 * encrypted, and onChecked turns the numeric reply into a toast, finishing with RESULT_OK for
 * Packages on success.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.DismissDialogListener;

import app.recharge.ui.ConfirmDialogClickListener;

import app.model.AppUtils;
import app.model.ContactRecord;
import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.data.ModeArrayAdapter;

import app.dialog.DialogParams;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.CallbackDispatcher;

public class CreatePackage extends AppCompatActivity implements ToggleListener {
    /**
     * Customer type code sent when the dropdown text matches neither label.
     */
    public static final int NONE = 0;

    public TextInputEditText packageNameInput;
    public AutoCompleteTextView customerTypeDropdown;
    public Button submitButton;

    public Boolean isEdit = false;
    /**
     * The record's phone field holds the package name, email holds the customer type code, and
     * name holds the package id.
     */
    public ContactRecord packageToEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_package);

        getSupportActionBar().setTitle(R.string.create_package);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        packageNameInput = findViewById(R.id.packageNameInput);
        customerTypeDropdown = findViewById(R.id.customerTypeDropdown);
        submitButton = findViewById(R.id.submitButton);

        // Names are upper-cased as typed and limited to 25 characters.
        packageNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(25)});

        ArrayList<String> customerTypeArray = new ArrayList<>();
        customerTypeArray.add(getResources().getString(R.string.manchant));
        customerTypeArray.add(getResources().getString(R.string.user));

        ModeArrayAdapter customerTypeAdapter = new ModeArrayAdapter(this, R.layout.inflate_simple_item, R.id.title, customerTypeArray, 1);
        customerTypeDropdown.setAdapter(customerTypeAdapter);

        Intent intent = getIntent();
        // Both extras are needed to fill the form. If isEdit is false, the form is still filled,
        // but the title, button and submission stay in create mode.
        if (intent.hasExtra("Package") && intent.hasExtra("isEdit")) {
            packageToEdit = (ContactRecord) intent.getSerializableExtra("Package");
            isEdit = intent.getBooleanExtra("isEdit", false);

            packageNameInput.setText(packageToEdit.phone);
            // Codes 6 and 5 map to the merchant and user labels, matching submitPackage. Any other
            // code leaves the dropdown empty, so onAddClick will ask for a type.
            if (packageToEdit.email.equals(String.valueOf(6))) {
                customerTypeDropdown.setText(R.string.manchant);
            } else if (packageToEdit.email.equals(String.valueOf(5))) {
                customerTypeDropdown.setText(R.string.user);
            }

            if (isEdit) {
                getSupportActionBar().setTitle(R.string.update_package);
                submitButton.setText(R.string.update_package_button);
            }
        }

        ViewUtils.applyClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The name is checked before the customer type, and only the first failure is reported; a
     * missing type shows a toast, not a field error.
     */
    public void onAddClick(View v) {
        boolean isValid;
        if (FieldUtils.textEquals(packageNameInput, "")) {
            isValid = false;
            packageNameInput.setError(getResources().getString(R.string.package_name_required));
            packageNameInput.requestFocus();
        } else if (customerTypeDropdown.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.select_customer_type));
        } else {
            isValid = true;
        }

        if (isValid) {
            // Edits skip confirmation; a new package waits for the dialog, whose yes button gets a
            // ConfirmDialogClickListener holding this activity.
            if (isEdit) {
                submitPackage();
            } else {
                CallbackDispatcher confirmDialog = new CallbackDispatcher(this);
                ((DialogParams) confirmDialog.getTarget()).position = 2;
                confirmDialog.setTitle(R.string.create_package);
                confirmDialog.setMessage(R.string.sure_to_add_package);
                ((DialogParams) confirmDialog.getTarget()).cancelable = false;
                confirmDialog.addDialogButton(getResources().getString(R.string.yes), 3, new ConfirmDialogClickListener(this, 4));
                confirmDialog.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(14));
                confirmDialog.show();
            }
        }
    }

    @Override
    public final void onChecked(String response, boolean hasError) {
        // hasError is not checked here, so the reply text alone decides the outcome. Code 2 is
        // matched by exact string equality, while 1 and 3 go through StatusCodes.matchesCode; any
        // other reply shows nothing.
        if (StatusCodes.matchesCode(1, response)) {
            if (isEdit) {
                AppUtils.showStatusToast(this, 2, getResources().getString(R.string.success_update_package));
            } else {
                AppUtils.showStatusToast(this, 2, getResources().getString(R.string.success_add_package));
            }
            // On success, create and edit mode both return RESULT_OK with an intent naming
            // Packages.
            setResult(RESULT_OK, new Intent(this, Packages.class));
            finish();
        } else if (response.equals(String.valueOf(2))) {
            if (isEdit) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_to_update_package));
            } else {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_to_add_package));
            }
        } else if (StatusCodes.matchesCode(3, response)) {
            AppUtils.showStatusToast(this, 4, getResources().getString(R.string.package_already_exists));
        }
    }

    /**
     * Builds the request from the current form: the name goes through putFieldValue, and the type
     * code is encrypted. In edit mode, packageToEdit.name is also sent encrypted as package_id.
     * For example, choosing the user label sends customer_type as the encryption of "5".
     */
    public final void submitPackage() {
        HashMap<String, String> params = new HashMap<>();
        FieldUtils.putFieldValue(packageNameInput, params, "package_name");

        String customerType = customerTypeDropdown.getText().toString().trim();
        int customerTypeId = NONE;
        if (customerType.equals(getResources().getString(R.string.manchant))) {
            customerTypeId = 6;
        } else if (customerType.equals(getResources().getString(R.string.user))) {
            customerTypeId = 5;
        }
        params.put("customer_type", AppUtils.encryptAes(String.valueOf(customerTypeId)));

        if (isEdit) {
            params.put("package_id", AppUtils.encryptAes(packageToEdit.name));
        }

        new ViewResourceHelper(this, this, ApiUrls.CREATE_PACKAGE, params, this, true).enqueueRequest();
    }
}
