/*
 * Shows support and sales contact details loaded from the support details endpoint and lets the
 * user call the listed numbers. onCreate binds the views, hides both contact blocks when an
 * "email" extra is present, underlines the tappable entries and gives each one a
 * SupportClickListener with its own index. onChecked fills the views, splitting each phone field
 * on a comma into a first and second number. checkCallPermission, onRequestPermissionsResult and
 * dialNumber share one mapping from request code to phone view: the call is placed at once when
 * CALL_PHONE is already granted, or after the user grants it.
 */
package com.fennotro.recharge.others;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.data.SupportClickListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Support extends BaseActivity implements ToggleListener {

    public TextView customerSupportPhone, customerSupportPhone2, salesPhone, salesPhone2, whatsappText, supportEmailText, salesEmailText, addressText;
    public LinearLayout supportBlock, salesBlock;
    // Request codes for the call permission, one per phone number
    public static final int REQUEST_CAUTION_ALERT = 3678;
    public static final int REQUEST_CAUTION_ALERT2 = 3154;
    public static final int REQUEST_ALERT = 6479;
    public static final int REQUEST_ALERT2 = 6578;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        actionBar().setTitle(R.string.support);
        actionBar().show();
        actionBar().setHomeButtonEnabled(true);
        actionBar().setElevation(0);

        customerSupportPhone = findViewById(R.id.customerSupportPhone);
        customerSupportPhone2 = findViewById(R.id.customerSupportPhone2);
        salesPhone = findViewById(R.id.salesPhone);
        salesPhone2 = findViewById(R.id.salesPhone2);
        whatsappText = findViewById(R.id.whatsappText);
        supportEmailText = findViewById(R.id.supportEmailText);
        salesEmailText = findViewById(R.id.salesEmailText);
        addressText = findViewById(R.id.addressText);
        supportBlock = findViewById(R.id.supportBlock);
        salesBlock = findViewById(R.id.salesBlock);

        Intent intent = getIntent();
        // Only the presence of the extra matters; its value is never read, and the contact details
        // are still requested.
        if(intent.hasExtra("email")) {
            supportBlock.setVisibility(View.GONE);
            salesBlock.setVisibility(View.GONE);
        }

        customerSupportPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerSupportPhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesPhone2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        whatsappText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Indexes 0 to 5 tell the shared listener class which view was tapped; the two email views
        // get no listener.
        customerSupportPhone.setOnClickListener(new SupportClickListener(this, 0));
        customerSupportPhone2.setOnClickListener(new SupportClickListener(this, 1));
        salesPhone.setOnClickListener(new SupportClickListener(this, 2));
        salesPhone2.setOnClickListener(new SupportClickListener(this, 3));
        whatsappText.setOnClickListener(new SupportClickListener(this, 4));
        addressText.setOnClickListener(new SupportClickListener(this, 5));

        HashMap<String, String> params = new HashMap<>();
        // Passes this activity as the ToggleListener argument along with an empty parameter map.
        new ViewResourceHelper(this, this, ApiUrls.supportDetailsUrl, params, this, true).enqueueRequest();

        ViewUtils.applyClickEffect(customerSupportPhone, customerSupportPhone2, salesPhone, salesPhone2, whatsappText, addressText);
    }

    @Override
    public void onChecked(String result, boolean hasException) {
        if (!hasException) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String customer_support = "" + jsonObject.getString("customer_support");
                String sales_support = "" + jsonObject.getString("sales_support");
                String whatsapp_support = jsonObject.getString("whatsapp_support");
                String support_email = jsonObject.getString("support_email");
                String sales_email = jsonObject.getString("sales_email");
                String address = jsonObject.getString("address");

                // A comma splits the field into two numbers, so "111, 222" shows 111 and 222
                // trimmed; split with limit -1 always yields at least two parts here, a trailing
                // comma gives an empty second number, and any parts after the second are dropped.
                // Without a comma the second view keeps its layout text.
                if (customer_support.contains(",")) {
                    String[] parts = customer_support.split(",", -1);
                    customerSupportPhone.setText(parts[0].trim());
                    customerSupportPhone2.setText(parts[1].trim());
                } else {
                    customerSupportPhone.setText(customer_support);
                }

                // Sales numbers follow the same comma rule as the support numbers.
                if (sales_support.contains(",")) {
                    String[] parts = sales_support.split(",", -1);
                    salesPhone.setText(parts[0].trim());
                    salesPhone2.setText(parts[1].trim());
                } else {
                    salesPhone.setText(sales_support);
                }

                whatsappText.setText(whatsapp_support);
                supportEmailText.setText(support_email);
                salesEmailText.setText(sales_email);
                addressText.setText(address);
            } catch (JSONException e) {
                // A missing key stops filling at that field; views already set keep their new text
                // and the rest keep their old text.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Requests CALL_PHONE when it is not yet granted, passing requestCode through so
     * onRequestPermissionsResult can dial the matching number; when it is already granted the
     * number is dialed here at once.
     */
    public static void checkCallPermission(Support activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            }
        } else  {
            // REQUEST_ALERT and REQUEST_ALERT2 pick the two support numbers, the two caution codes
            // pick the two sales numbers; since the four values differ, at most one dial happens,
            // and any other code dials nothing.
            if (requestCode == REQUEST_ALERT) {
                // The number is read from the view's current text at call time, so it reflects
                // whatever onChecked last set.
                activity.dialNumber(activity.customerSupportPhone.getText().toString().trim());
            } else if (requestCode == REQUEST_ALERT2) {
                activity.dialNumber(activity.customerSupportPhone2.getText().toString().trim());
            }

            if (requestCode == REQUEST_CAUTION_ALERT) {
                activity.dialNumber(activity.salesPhone.getText().toString().trim());
            } else if (requestCode == REQUEST_CAUTION_ALERT2) {
                activity.dialNumber(activity.salesPhone2.getText().toString().trim());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case dials the same view that checkCallPermission picks for that code, so a grant
        // completes the call the user tapped.
        switch (requestCode) {
            case REQUEST_ALERT:
                // An empty grantResults, as when the permission dialog is cancelled, counts as
                // denied and shows the permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(customerSupportPhone.getText().toString().trim());
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
            case REQUEST_ALERT2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(customerSupportPhone2.getText().toString().trim());
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
            case REQUEST_CAUTION_ALERT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(salesPhone.getText().toString().trim());
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
            case REQUEST_CAUTION_ALERT2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(salesPhone2.getText().toString().trim());
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
        }
    }

    public void dialNumber(String number) {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is checked before every call.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The number is prefixed with "+91", so "12345" becomes "tel:+9112345".
        callIntent.setData(Uri.parse("tel:+91" + number));
        startActivity(callIntent);
    }
}
