/*
 * Edits one commission entry passed in as an OrderRecord under PackageDetails. onCreate maps the
 * record's code fields ("1", or a value matching code 2) to input hints, the formatted commission
 * and radio selections. onOkClick checks the entered value, writes the radio choices and value
 * back into the same record, and returns it with RESULT_OK. The field names do not match their
 * content: EditPackage fills status with self_commission, product with self_type, quantity with
 * self_flat_percent, customerName with commission_surcharge, customerPhone with type, paymentMode
 * with is_flat_percent, and amount with status.
 */
package com.fennotro.recharge.others;

import app.util.StatusCodes;

import app.model.OrderRecord;
import app.model.ViewUtils;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.BigInteger;

public class EditCommission extends BaseActivity {

    /**
     * Set only when the PackageDetails extra is present, and onOkClick relies on it being set.
     */
    public OrderRecord packageDetails;
    public TextInputEditText commissionInput, amountInput;
    public RadioButton selfFlatRadio, selfPercentRadio, distributorFlatRadio, distributorPercentRadio, typeFlatRadio, typePercentRadio;
    public TextInputLayout amountLayout, valueLayout;
    public Button saveButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_commission);

        getTitleBar().setTitle(R.string.commission_details);
        getTitleBar().show();
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setElevation(0f);

        amountLayout = findViewById(R.id.amountLayout);
        commissionInput = findViewById(R.id.commissionInput);
        amountInput = findViewById(R.id.amountInput);
        selfFlatRadio = findViewById(R.id.selfFlatRadio);
        selfPercentRadio = findViewById(R.id.selfPercentRadio);
        distributorFlatRadio = findViewById(R.id.distributorFlatRadio);
        distributorPercentRadio = findViewById(R.id.distributorPercentRadio);
        typeFlatRadio = findViewById(R.id.typeFlatRadio);
        typePercentRadio = findViewById(R.id.typePercentRadio);
        saveButton = findViewById(R.id.saveButton);
        valueLayout = findViewById(R.id.valueLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("PackageDetails")) {
            packageDetails = (OrderRecord) intent.getSerializableExtra("PackageDetails");
            getTitleBar().setSubtitle(packageDetails.orderDate);
            // product picks the hint of the amount field: "1" for an amount, a value matching code
            // 2 for a percent. Otherwise the layout keeps its own hint.
            if (packageDetails.product.equals("1")) {
                amountLayout.setHint(getResources().getString(R.string.commission_amount));
            } else if (StatusCodes.matchesCode(2, packageDetails.product)) {
                amountLayout.setHint(getResources().getString(R.string.commission_percent));
            }

            // For example, status "2.5" with quantity "1" shows "2.5%". With a quantity matching
            // code 2 it shows the Rs string followed by "2.5", and any other quantity leaves the
            // field empty.
            String commission = "";
            if (packageDetails.quantity.equals("1")) {
                commission = packageDetails.status + "%";
            } else if (StatusCodes.matchesCode(2, packageDetails.quantity)) {
                commission = getResources().getString(R.string.Rs) + packageDetails.status;
            }
            commissionInput.setText(commission);
            amountInput.setText(packageDetails.customerName);

            // customerPhone selects the self radio and the value hint, paymentMode the distributor
            // radio, and amount the type radio. A code other than these leaves that group
            // unselected.
            if (packageDetails.customerPhone.equals("1")) {
                selfFlatRadio.setChecked(true);
                valueLayout.setHint(getResources().getString(R.string.commission_amount_value));
            } else if (StatusCodes.matchesCode(2, packageDetails.customerPhone)) {
                selfPercentRadio.setChecked(true);
                valueLayout.setHint(getResources().getString(R.string.commission_percentage_value));
            }

            if (packageDetails.paymentMode.equals("1")) {
                distributorFlatRadio.setChecked(true);
            } else if (StatusCodes.matchesCode(2, packageDetails.paymentMode)) {
                distributorPercentRadio.setChecked(true);
            }

            if (packageDetails.amount.equals("1")) {
                typeFlatRadio.setChecked(true);
            } else if (StatusCodes.matchesCode(2, packageDetails.amount)) {
                typePercentRadio.setChecked(true);
            }
        }

        ViewUtils.applyClickEffect(saveButton);
    }

    /**
     * Any text BigDecimal cannot parse, including an empty field, counts as zero for both the
     * stored commission and the entered value.
     */
    public void onOkClick(View view) {
        Boolean amountCheck = false;
        BigDecimal commissionAmount;
        try {
            commissionAmount = new BigDecimal(packageDetails.status);
        } catch (Exception e) {
            commissionAmount = new BigDecimal(BigInteger.ZERO);
        }

        BigDecimal value;
        try {
            value = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            value = new BigDecimal(BigInteger.ZERO);
        }

        // Radio choices are encoded as "1" for flat, "2" for percent and "0" for none, the same
        // codes the record holds.
        String customerCommission = "0";
        if (selfFlatRadio.isChecked()) {
            customerCommission = Integer.valueOf(1).toString();
        } else if (selfPercentRadio.isChecked()) {
            customerCommission = Integer.valueOf(2).toString();
        }

        String distributorCommission = "0";
        if (distributorFlatRadio.isChecked()) {
            distributorCommission = Integer.valueOf(1).toString();
        } else if (distributorPercentRadio.isChecked()) {
            distributorCommission = Integer.valueOf(2).toString();
        }

        // The entered value is only limited when both commission types are unchanged
        if (packageDetails.product.equals(customerCommission)) {
            if (packageDetails.quantity.equals(distributorCommission)) {
                // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so "5.00" equals
                // "5". With a stored commission of 5, a flat self commission rejects 6 but accepts
                // 5, and a percent self commission rejects 4 but accepts 5.
                if (StatusCodes.matchesCode(1, customerCommission)) {
                    if (value.compareTo(commissionAmount) == 1) {
                        amountInput.setError(getResources().getString(R.string.self_commission_amount_value_error));
                        amountInput.requestFocus();
                    } else {
                        amountCheck = true;
                    }
                } else if (StatusCodes.matchesCode(2, customerCommission)) {
                    if (value.compareTo(commissionAmount) == -1) {
                        amountInput.setError(getResources().getString(R.string.self_commission_percent_value_error));
                        amountInput.requestFocus();
                    } else {
                        amountCheck = true;
                    }
                } else {
                    amountCheck = true;
                }
            } else {
                amountCheck = true;
            }
        } else {
            amountCheck = true;
        }

        // Any error above leaves amountCheck false, so nothing is saved and the screen stays open.
        if (amountCheck) {
            try {
                value = new BigDecimal(amountInput.getText().toString().trim());
            } catch (Exception e) {
                value = new BigDecimal(BigInteger.ZERO);
            }

            // Zero is stored as "0" whatever its scale, e.g. "0.00". Other values lose trailing
            // zeros without exponent notation, so "12.50" becomes "12.5" and "100" stays "100".
            packageDetails.customerName = ((value.signum() == 0) ? new BigDecimal(BigInteger.ZERO, 0) : value.stripTrailingZeros()).toPlainString();

            if (selfFlatRadio.isChecked()) {
                packageDetails.customerPhone = Integer.valueOf(1).toString();
            } else if (selfPercentRadio.isChecked()) {
                packageDetails.customerPhone = Integer.valueOf(2).toString();
            } else {
                packageDetails.customerPhone = "0";
            }

            if (distributorFlatRadio.isChecked()) {
                packageDetails.paymentMode = Integer.valueOf(1).toString();
            } else if (distributorPercentRadio.isChecked()) {
                packageDetails.paymentMode = Integer.valueOf(2).toString();
            } else {
                packageDetails.paymentMode = "0";
            }

            if (typeFlatRadio.isChecked()) {
                packageDetails.amount = Integer.valueOf(1).toString();
            } else if (typePercentRadio.isChecked()) {
                packageDetails.amount = Integer.valueOf(2).toString();
            } else {
                packageDetails.amount = "0";
            }

            // EditPackageDetails.onActivityResult reads this PackageDetails extra for request code
            // 1111 and matches the record by orderId.
            Intent result = new Intent(EditCommission.this, EditPackageDetails.class);
            result.putExtra("PackageDetails", packageDetails);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
