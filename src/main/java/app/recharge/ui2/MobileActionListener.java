/*
 * Click handler for the Mobile recharge screen, where the action code picks what the tapped view
 * does. Actions 0 and 1 open the operator and circle pickers with the screen's lists. Actions 2
 * and 3 check the chosen operator, plus the circle or the mobile number, before opening a plans
 * screen. Action 4 handles the contacts permission before picking a contact, and any other code
 * validates the form and posts an encrypted recharge request. Each plans launch also carries the
 * operator's image as PNG bytes, looked up by operator id in operatorList.
 */
package app.recharge.ui2;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OperatorInfo;
import app.network.ViewResourceHelper;
import app.util.FieldUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.R;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.MobilePlansActivity;
import com.fennotro.recharge.services.PlansActivity;
import com.fennotro.recharge.services.SelectCircle;
import com.fennotro.recharge.services.SelectOperator;

import java.util.ArrayList;
import java.util.HashMap;

public final class MobileActionListener implements View.OnClickListener {
    public final int action;
    public final Mobile mobileScreen;

    public MobileActionListener(Mobile mobileScreen, int action) {
        this.action = action;
        this.mobileScreen = mobileScreen;
    }

    @Override
    public final void onClick(View v) {
        Mobile screen = mobileScreen;
        switch (action) {
            case 0:
                Intent operatorIntent = new Intent(screen, SelectOperator.class);
                operatorIntent.putExtra("OperatorList", screen.operatorList);
                // Request code 9876 marks the operator picker's result for this screen, and the
                // circle picker below uses 1654.
                screen.startActivityForResult(operatorIntent, 9876);
                break;
            case 1:
                Intent circleIntent = new Intent(screen, SelectCircle.class);
                circleIntent.putExtra("CircleList", screen.operatorIcons);
                screen.startActivityForResult(circleIntent, 1654);
                break;
            case 2:
                // An operator id that is empty or "0" counts as not chosen. The circle id is then
                // checked the same way, and each failed check shows a status toast instead of
                // opening plans.
                boolean isInvalidOperator = FieldUtils.textEquals(screen.operatorIdText, "") || FieldUtils.textEquals(screen.operatorIdText, "0");
                if (!isInvalidOperator) {
                    boolean isInvalidCircle = FieldUtils.textEquals(screen.circleIdText, "") || FieldUtils.textEquals(screen.circleIdText, "0");
                    if (!isInvalidCircle) {
                        Intent plansIntent = new Intent(screen, MobilePlansActivity.class);
                        FieldUtils.putTextExtra(screen.operatorIdText, plansIntent, "OperatorID");
                        plansIntent.putExtra("Operator", screen.operatorNameText.getText().toString().trim());
                        FieldUtils.putTextExtra(screen.circleIdText, plansIntent, "CircleID");
                        plansIntent.putExtra("Circle", screen.circleNameInput.getText().toString().trim());
                        ArrayList<OperatorInfo> operatorList = screen.operatorList;
                        Bitmap operatorImage = AppUtils.findBitmapByKey(screen.operatorIdText.getText().toString(), operatorList);
                        plansIntent.putExtra("OperatorImage", AppUtils.bitmapToPngBytes(operatorImage));
                        // Cases 2 and 3 launch their different plans screens with the same request
                        // code, 5477.
                        screen.startActivityForResult(plansIntent, 5477);
                    } else {
                        AppUtils.showStatusToast(screen, 3, screen.getResources().getString(R.string.Please_select_circle));
                    }
                } else {
                    AppUtils.showStatusToast(screen, 3, screen.getResources().getString(R.string.Please_select_operator));
                }
                break;
            case 3:
                // Case 3 needs only the operator, not the circle. An empty mobile number gets an
                // inline error and focus before any length check runs.
                boolean isOperatorEmpty = FieldUtils.textEquals(screen.operatorIdText, "") || FieldUtils.textEquals(screen.operatorIdText, "0");
                if (!isOperatorEmpty) {
                    boolean isMobileEmpty = FieldUtils.textEquals(screen.mobileNumberInput, "");
                    if (isMobileEmpty) {
                        screen.mobileNumberInput.setError(screen.getResources().getString(R.string.please_enter_your_mobile_number));
                        screen.mobileNumberInput.requestFocus();
                    } else {
                        // The flag holds when the number is valid: exactly 10 characters after
                        // trimming and accepted by AppUtils.isValidMobile. For " 9876543210 ",
                        // trimming leaves 10 characters, so only the isValidMobile check decides.
                        boolean isInvalidMobile = screen.mobileNumberInput.getText().toString().trim().length() == 10
                                && AppUtils.isValidMobile(screen.mobileNumberInput.getText().toString().trim());
                        if (isInvalidMobile) {
                            Intent plansIntent = new Intent(screen, PlansActivity.class);
                            plansIntent.putExtra("MobileNumber", screen.mobileNumberInput.getText().toString().trim());
                            FieldUtils.putTextExtra(screen.operatorIdText, plansIntent, "OperatorID");
                            plansIntent.putExtra("Operator", screen.operatorNameText.getText().toString().trim());
                            Bitmap operatorImage = AppUtils.findBitmapByKey(screen.operatorIdText.getText().toString(), screen.operatorList);
                            plansIntent.putExtra("OperatorImage", AppUtils.bitmapToPngBytes(operatorImage));
                            screen.startActivityForResult(plansIntent, 5477);
                        } else {
                            screen.mobileNumberInput.setError(screen.getResources().getString(R.string.invalid_mobile_no));
                            screen.mobileNumberInput.requestFocus();
                        }
                    }
                } else {
                    AppUtils.showStatusToast(screen, 3, screen.getResources().getString(R.string.Please_select_operator));
                }
                break;
            case 4:
                // A result of 0 is PackageManager.PERMISSION_GRANTED. With the permission already
                // held, the contact picker opens at once; otherwise READ_CONTACTS is requested
                // with code 6571, whether or not a rationale would be shown.
                boolean permissionGranted = ContextCompat.checkSelfPermission(screen, "android.permission.READ_CONTACTS") == 0;
                if (!permissionGranted) {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(screen, "android.permission.READ_CONTACTS");
                    if (shouldShowRationale) {
                        ActivityCompat.requestPermissions(screen, new String[]{"android.permission.READ_CONTACTS"}, 6571);
                    } else {
                        ActivityCompat.requestPermissions(screen, new String[]{"android.permission.READ_CONTACTS"}, 6571);
                    }
                } else {
                    screen.pickContact();
                }
                break;
            default:
                // Boolean.FALSE is handed to validateInputs, and the recharge request is sent only
                // when that call returns true.
                Boolean shouldProceed = Boolean.FALSE;
                if (screen.validateInputs(shouldProceed)) {
                    try {
                        HashMap<String, String> payload = new HashMap<>();
                        // Every field is encrypted with AppUtils.encryptAes before it goes into
                        // the payload. Any exception while building or enqueueing is logged, and
                        // the click then does nothing more.
                        payload.put("service_type", AppUtils.encryptAes(screen.serviceStatus.code));
                        payload.put("operator_id", AppUtils.encryptAes(screen.operatorIdText.getText().toString().trim()));
                        payload.put("number", AppUtils.encryptAes(screen.mobileNumberInput.getText().toString().trim()));
                        payload.put("circle", AppUtils.encryptAes(screen.circleIdText.getText().toString().trim()));
                        // The screen's currentStep is set to stepBill before the request is
                        // enqueued, and the screen itself is passed to ViewResourceHelper in three
                        // argument positions.
                        screen.currentStep = screen.stepBill;
                        new ViewResourceHelper(screen, screen, ApiUrls.rechargeUrl, payload, screen, Boolean.TRUE).enqueueRequest();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }
}
