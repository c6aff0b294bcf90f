/*
 * Handles clicks on a Service form, and the action code fixed at construction decides what each
 * click does. Codes 0, 2 and 3 and the default branch open picker or plan screens for a result,
 * under request codes 9876, 5477, 5477 and 6666. Code 1 shows a date picker for the form's first
 * date field, code 4 validates the form and enqueues an encrypted bill-fetch request, and code 5
 * opens HeavyRefresh without waiting for a result. Fields are found by index in
 * serviceParams.history, and the same index is used on fieldContainer, so the two must list fields
 * in the same order.
 */
package app.recharge.ui2;

import com.fennotro.recharge.R;

import app.listeners.DatePickerListener;

import app.model.ApiUrls;
import app.model.AppUtils;


import app.util.DateUtils;
import app.util.FieldUtils;

import app.network.ViewResourceHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotro.recharge.services.HeavyRefresh;
import com.fennotro.recharge.services.MobilePlansActivity;
import com.fennotro.recharge.services.MobileToDTHID;
import com.fennotro.recharge.services.PlansActivity;
import com.fennotro.recharge.services.SelectOperator;
import com.fennotro.recharge.services.Service;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class ServiceClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick. Values other than 0 to 5 fall to the default MobileToDTHID
    * branch.
    */
   public final int action;
   public final Service service;

   public ServiceClickListener(Service service, int i) {
      super();
      this.action = i;
      this.service = service;
   }

   @Override
   public final void onClick(View view) {
      Service service = this.service;
      switch (action) {
         case 0: {
            int i = Service.NONE;
            service.saveFormValues();
            Intent intentSelect = new Intent(service, SelectOperator.class);
            intentSelect.putExtra("OperatorList", service.operators);
            // The chosen operator comes back to Service under request code 9876.
            service.startActivityForResult(intentSelect, 9876);
            return;
         }
         case 1: {
            Service serviceActual = this.service;

            // Find the index of the 'date' field
            java.util.ArrayList<app.model.FormField> formFields = serviceActual.serviceParams.history;
            int dateIndex = -1;
            // Only the first field of type date is used, so any later date field never gets this
            // picker.
            for (int j = 0; j < formFields.size(); j++) {
               app.model.FormField currentFormField = formFields.get(j);
               if (currentFormField.fieldType.equals("date")) {
                  dateIndex = j;
                  break;
               }
            }

            // Get the EditText from the field's view
            android.widget.EditText dateInput = null;
            // If there is no date field, or its row has no textValue view, the click does nothing.
            if (dateIndex > -1) {
               android.view.View dateFieldView = (android.view.View) serviceActual.fieldContainer.getChildAt(dateIndex);
               dateInput = dateFieldView.findViewById(R.id.textValue);
            }

            // Set up and show the DatePickerDialog, starting at the entered date if any
            if (dateInput != null) {
               java.util.Calendar calendar = java.util.Calendar.getInstance();

               // An empty field leaves the calendar at the current date.
               if (!FieldUtils.textEquals(dateInput, "")) {
                  String dateString = dateInput.getText().toString().trim();
                  java.util.Date date;
                  try {
                     // The text must be in dd/MM/yyyy form. SimpleDateFormat is lenient by
                     // default, so an out-of-range day such as 32/01 rolls into the next month
                     // instead of failing.
                     java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
                     date = sdf.parse(dateString);
                  } catch (java.text.ParseException e) {
                     // Only a ParseException reaches this branch, and the date returned by
                     // DateUtils.fallbackDate is used instead.
                     date = DateUtils.fallbackDate(e);
                  }
                  calendar.setTime(date);
               }

               int currentYear = calendar.get(java.util.Calendar.YEAR);
               // Calendar months are zero-based, as DatePickerDialog expects, so January is 0 and
               // needs no adjustment.
               int currentMonth = calendar.get(java.util.Calendar.MONTH);
               int currentDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);

               android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(
                       serviceActual,
                       new DatePickerListener(dateInput, 5),
                       currentYear,
                       currentMonth,
                       currentDay
               );

               DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
            }
            return;
         }
         case 2: {

            int i = Service.NONE;
            // The circle field is looked up by extra_parameter "1". Without it, circleId stays "13" and
            // the circle name stays empty, so plans can still open.
            int circleFieldIndex = service.indexOfExtraParameter(Integer.valueOf(1).toString());

            String circleId = "13";
            String circle = "";

            if (circleFieldIndex > -1) {
               android.view.View fieldView = (android.view.View) service.fieldContainer.getChildAt(circleFieldIndex);

               // The circle row keeps its id in textKey and its display name in textValue, and
               // both are trimmed.
               TextView idView = (TextView) fieldView.findViewById(R.id.textKey);
               EditText circleEditText = (EditText) fieldView.findViewById(R.id.textValue);

               circleId = idView.getText().toString().trim();
               circle = circleEditText.getText().toString().trim();
            }
            // The operator is checked before the circle, so when neither is chosen only the
            // operator toast appears. An id of "0" counts as not chosen, the same as an empty one.
            if (FieldUtils.textEquals(service.operatorIdText, "") || FieldUtils.textEquals(service.operatorIdText, "0")) {
               String selectOperator = service.getResources().getString(R.string.Please_select_operator);
               AppUtils.showStatusToast(service, 3, selectOperator);
            } else if (circleId.equals("") || circleId.equals("0")) {
               String selectCircle = service.getResources().getString(R.string.Please_select_circle);
               AppUtils.showStatusToast(service, 3, selectCircle);
            } else {
               Intent intentPlans = new Intent(service, MobilePlansActivity.class);
               FieldUtils.putTextExtra(service.operatorIdText, intentPlans, "OperatorID");
               String operatorName = service.operatorNameText.getText().toString().trim();
               intentPlans.putExtra("Operator", operatorName);
               intentPlans.putExtra("CircleID", circleId);
               intentPlans.putExtra("Circle", circle);
               // The operator image is looked up by the operator id text in service.operators and
               // sent as PNG bytes under OperatorImage.
               Bitmap bitmap = AppUtils.findBitmapByKey(service.operatorIdText.getText().toString(), service.operators);
               byte[] byteArray = AppUtils.bitmapToPngBytes(bitmap);
               intentPlans.putExtra("OperatorImage", byteArray);
               // The circle path here and the number path in case 3 both return under request code
               // 5477.
               service.startActivityForResult(intentPlans, 5477);
            }
            return;
         }
         case 3: {

            int i = Service.NONE;
            // If no field has the backend name number, or its row lacks textValue, the click does
            // nothing and no message is shown.
            int mobileFieldIndex = service.indexOfBackendName("number");
            View mobileFieldView = null;
            if (mobileFieldIndex > -1) {
               mobileFieldView = service.fieldContainer.getChildAt(mobileFieldIndex);
            }

            EditText mobileEditText = null;
            if (mobileFieldView != null) {
               mobileEditText = (EditText) mobileFieldView.findViewById(R.id.textValue);
            }
            if (mobileEditText != null) {
               // The operator is checked before the number. break leaves the switch just as return
               // does, because nothing follows the switch.
               if (FieldUtils.textEquals(service.operatorIdText, "") || FieldUtils.textEquals(service.operatorIdText, "0")) {
                  String selectOperator2 = service.getResources().getString(R.string.Please_select_operator);
                  AppUtils.showStatusToast(service, 3, selectOperator2);
                  break;
               }
               if (FieldUtils.textEquals(mobileEditText, "")) {
                  String errorEmpty = service.getResources().getString(R.string.please_enter_your_mobile_number);
                  mobileEditText.setError(errorEmpty);
                  mobileEditText.requestFocus();
               } else if (mobileEditText.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(mobileEditText.getText().toString().trim())) {
                  String errorInvalid = service.getResources().getString(R.string.invalid_mobile_no);
                  mobileEditText.setError(errorInvalid);
                  mobileEditText.requestFocus();
               } else {
                  Intent intentPlans = new Intent(service, PlansActivity.class);
                  String mobile = mobileEditText.getText().toString().trim();
                  intentPlans.putExtra("MobileNumber", mobile);
                  FieldUtils.putTextExtra(service.operatorIdText, intentPlans, "OperatorID");
                  FieldUtils.putTextExtra(service.operatorNameText, intentPlans, "Operator");
                  Bitmap bitmap = AppUtils.findBitmapByKey(service.operatorIdText.getText().toString(), service.operators);
                  byte[] byteArray = AppUtils.bitmapToPngBytes(bitmap);
                  intentPlans.putExtra("OperatorImage", byteArray);
                  service.startActivityForResult(intentPlans, 5477);
               }
            }
            break;
         }
         case 4: {
            Boolean isValid = false;
            int i = Service.NONE;
            // validateInputs receives false and returns the verdict. Only a true result collects
            // the values and builds the request.
            isValid = service.validateInputs(isValid);
            if (isValid) {
               try {
                  // Runs before the loop below reads each field.value.
                  service.collectFormValues();
                  // Every value sent passes through AppUtils.encryptAes, including service_type
                  // and operator_id.
                  HashMap<String, String> params = new HashMap();

                  String seviceType = service.serviceStatus.code;
                  String encryptedServiceType = AppUtils.encryptAes(seviceType);
                  params.put("service_type", encryptedServiceType);

                  String operatorId = service.operatorIdText.getText().toString().trim();
                  String encryptedOperatorID = AppUtils.encryptAes(operatorId);
                  params.put("operator_id", encryptedOperatorID);

                  ArrayList<app.model.FormField> formFields = service.serviceParams.history;
                  for (int i2 = 0; i2 < formFields.size(); i2++) {

                     app.model.FormField field = (app.model.FormField) formFields.get(i2);

                     String fieldName = field.backendName;
                     String fieldType = field.fieldType;

                     if (fieldName.equals("amount")) {
                        // the amount field is not sent with this request
                     } else if (fieldType.equals("select")) {
                        // A select field's value is a JSON object and only its key is sent: for
                        // {"key":"7"}, the encrypted "7" goes under the field's backend name.
                        // Invalid JSON or a missing key throws and is caught below.
                        JSONObject jsonObject = new JSONObject(field.value);
                        String key = jsonObject.getString("key");
                        String encryptedKey = AppUtils.encryptAes(key);
                        params.put(field.backendName, encryptedKey);
                     } else {
                        if (fieldType.equals("date")) {
                           String dateFormat = field.dateFormat;
                           String dateValue = field.value;
                           // DateUtils.convertDate rewrites date values using the field's own
                           // dateFormat before they are encrypted.
                           String formattedDate = DateUtils.convertDate(dateFormat, dateValue);
                           params.put(field.backendName, AppUtils.encryptAes(formattedDate));
                        } else {
                           params.put(field.backendName, AppUtils.encryptAes(field.value));
                        }
                     }
                  }
                  // state is set only after every field has been added, so a failure in the loop
                  // leaves state unchanged and sends nothing.
                  service.state = service.STATE_BILL;
                  // The Service instance fills three argument positions here, next to the
                  // bill-fetch URL and the encrypted params.
                  ViewResourceHelper vrh = new ViewResourceHelper(service, service, ApiUrls.BILL_FETCH_URL, params, service, Boolean.TRUE);
                  vrh.enqueueRequest();
               } catch (Exception e2) {
                  e2.printStackTrace();
               }
            }
            break;
         }
         case 5: {
            Intent intentHeavyRefresh = new Intent(service, HeavyRefresh.class);
            // service_id carries serviceStatus.code, the same code that case 4 sends encrypted as
            // service_type.
            intentHeavyRefresh.putExtra("service_id", service.serviceStatus.code);
            service.startActivity(intentHeavyRefresh);
            break;
         }
         default: {
            Intent intentMobileToDth = new Intent(service, MobileToDTHID.class);
            intentMobileToDth.putExtra("service_id", service.serviceStatus.code);
            // The default branch is the only one that uses request code 6666.
            service.startActivityForResult(intentMobileToDth, 6666);
            break;
         }
      }
   }
}
