/*
 * Single click listener whose mode picks one of four behaviours, and the untyped primary,
 * secondary and tertiary values mean something different in each. Mode 0 returns a chosen plan
 * from a plans list to the calling activity, and mode 1 returns a DTH customer number chosen in a
 * radio dialog. Mode 2 records a tapped promo code and sends it to the promo code URL, and mode 3
 * finds and calls a method named in a layout's onClick attribute. The two-argument constructor
 * builds mode 3, while other callers pass all five values.
 */
package app.recharge.ui2;

import app.adapter.BeneficiaryListAdapter;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OperatorInfo;
import app.network.ViewResourceHelper;
import app.util.FieldUtils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.services.MobileToDTHID;
import com.fennotro.recharge.services.Service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public Object host;
    public final Object primary;
    public final Object secondary;

    /**
     * In mode 3 this caches the resolved Method, and host caches the Context that declares it, so
     * the search runs only on the first click.
     */
    public Object tertiary;

    public MultiActionClickListener(Object host, Object primary, Object secondary, Object tertiary, int mode) {
        this.mode = mode;
        this.host = host;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void onClick(View v) {
        String str = "";
        Object secondValue = secondary;
        Object firstValue = primary;
        switch (mode) {
            case 0:
                // host is a RecordAdapter whose host is a PlansFragment. The plan text (tertiary) and
                // validity are joined with a newline into Description, and the price supplies Amount.
                BeneficiaryListAdapter adapter = (BeneficiaryListAdapter) host;
                Intent intent = new Intent(adapter.context, Service.class);
                intent.putExtra("Description",
                        ((TextView) tertiary).getText().toString().trim() + "\n" + ((TextView) secondValue).getText().toString().trim());
                // After Amount is filled in, the result is set with -1, which is
                // Activity.RESULT_OK, and finishing the fragment's activity delivers the intent to
                // the activity that started it.
                FieldUtils.putTextExtra((TextView) firstValue, intent, "Amount");
                ((PlansFragment) adapter.host).requireActivity().setResult(-1, intent);
                ((PlansFragment) adapter.host).requireActivity().finish();
                break;
            case 1:
                AlertDialog dialog = (AlertDialog) firstValue;
                dialog.dismiss();
                RadioGroup radioGroup = (RadioGroup) secondValue;
                // The checked button is looked up by its id. An empty or literal "null" label sets
                // no result, but the dialog has already been dismissed either way.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                RadioButton checkedButton = radioGroup.findViewById(checkedId);
                String selectedValue = checkedButton.getText().toString().trim();
                if (!selectedValue.equals("") && !selectedValue.equals("null")) {
                    MobileToDTHID activity = (MobileToDTHID) host;
                    Intent resultIntent = new Intent(activity, Service.class);
                    OperatorInfo operatorInfo = (OperatorInfo) tertiary;
                    resultIntent.putExtra("OperatorID", operatorInfo.id);
                    resultIntent.putExtra("OperatorName", operatorInfo.name);
                    resultIntent.putExtra("CustomerNumber", selectedValue);
                    activity.setResult(-1, resultIntent);
                    activity.finish();
                }
                break;
            case 2:
                PromocodeAdapter promoAdapter = (PromocodeAdapter) host;
                // The chosen id, code and description are stored on the adapter before the request
                // is sent, and the adapter is also passed as the response target.
                promoAdapter.selectedPromocodeId = (String) firstValue;
                promoAdapter.selectedPromocode = (String) secondValue;
                promoAdapter.selectedDescription = (String) tertiary;
                HashMap<String, String> params = new HashMap<>();
                // Only the promo code id is sent, together with the recharge amount and operator
                // id held by the adapter's activity, each encrypted.
                params.put("promocode_id", AppUtils.encryptAes(promoAdapter.selectedPromocodeId));
                params.put("amount", AppUtils.encryptAes(promoAdapter.activity.rechargeAmount));
                params.put("operator_id", AppUtils.encryptAes(promoAdapter.activity.operatorId));
                new ViewResourceHelper(promoAdapter.context, promoAdapter.activity, ApiUrls.promocodeUrl, params, promoAdapter, Boolean.TRUE).enqueueRequest();
                break;
            default:
                if (tertiary == null) {
                    Context context = ((View) firstValue).getContext();
                    // Walks up the ContextWrapper chain from the view's context until a
                    // non-restricted context has a public method with this name taking one View;
                    // getMethod also finds inherited public methods. A context that is not a
                    // wrapper ends the chain with null, which throws an exception naming the
                    // method and, when the view has an id, its resource entry name.
                    while (true) {
                        String methodName = (String) secondValue;
                        if (context == null) {
                            int id = ((View) firstValue).getId();
                            if (id != -1) {
                                str = " with id '" + ((View) firstValue).getContext().getResources().getResourceEntryName(id) + "'";
                            }
                            throw new IllegalStateException("Could not find method " + methodName + "(View) in a parent or ancestor Context for android:onClick attribute defined on view " + ((View) firstValue).getClass() + str);
                        }

                        try {
                            if (!context.isRestricted()) {
                                Method method = context.getClass().getMethod(methodName, View.class);
                                if (method != null) {
                                    tertiary = method;
                                    host = context;
                                    break;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                        }
                        if (context instanceof ContextWrapper) {
                            context = ((ContextWrapper) context).getBaseContext();
                        } else {
                            context = null;
                        }
                    }
                }

                try {
                    Method targetMethod = (Method) tertiary;
                    // Invocation failures are wrapped in IllegalStateException, with separate
                    // messages for access problems and for exceptions thrown by the target method.
                    targetMethod.invoke((Context) host, v);
                } catch (IllegalAccessException e2) {
                    throw new IllegalStateException("Could not execute non-public method for android:onClick", e2);
                } catch (InvocationTargetException e3) {
                    throw new IllegalStateException("Could not execute method for android:onClick", e3);
                }
                break;
        }
    }

    /**
     * Leaves host and tertiary null, so the first mode 3 click performs the method lookup.
     */
    public MultiActionClickListener(View view, String methodName) {
        this.mode = 3;
        this.primary = view;
        this.secondary = methodName;
    }
}
