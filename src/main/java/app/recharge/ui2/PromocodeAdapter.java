/*
 * Renders each promocode map as a row in a SelectPromocode list and hands the chosen code back to
 * the caller. getView reads one HashMap<String, String> per position and fills in the code and
 * description, a flat or a percentage cashback block, a terms sentence built from the minimum
 * amount, the first-recharge flag and the usage count, and one icon per operator from a JSON
 * array. Each row's card click goes to a MultiActionClickListener that holds this adapter as its
 * ToggleListener. onChecked with id "1" packs the selected promocode fields into a RESULT_OK
 * intent and finishes the activity, while id "2" only shows a not-applicable toast.
 */
package app.recharge.ui2;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.fennotro.recharge.R;
import com.fennotro.recharge.custom_views.VerticalTextView;
import com.fennotro.recharge.services.MobileConfirm;
import com.fennotro.recharge.services.SelectPromocode;
import com.fennotro.recharge.services.ServiceConfirm;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PromocodeAdapter extends ArrayAdapter implements ToggleListener {
    /**
     * Used for string resources, serviceId and returning the result, while context is used for
     * inflation and toasts; both are a SelectPromocode.
     */
    public final SelectPromocode activity;
    /**
     * Raw list whose elements must each be a HashMap<String, String>, because getView casts them
     * and throws ClassCastException otherwise.
     */
    public final ArrayList items;
    /**
     * onChecked with id "1" sends these as promocode_id, promocode and description. Nothing in
     * this class assigns them, so they must be set before that call.
     */
    public String selectedPromocode, selectedDescription, selectedPromocodeId;
    public final int layoutResId;
    public final SelectPromocode context;

    public PromocodeAdapter(SelectPromocode activity, SelectPromocode context, ArrayList items) {
        super(context, R.layout.row_promocode, items);
        layoutResId = R.layout.row_promocode;
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onChecked(String id, boolean isChecked) {
        // Integer.valueOf(1).toString() is just "1". Any id other than "1" or "2" is ignored.
        if (id.equals(Integer.valueOf(1).toString())) {
            Intent intent;
            // Service ids "1" and "2" target MobileConfirm and every other id targets
            // ServiceConfirm. The intent is handed back through setResult, not started, so the
            // class only becomes part of the returned intent's component.
            if (activity.serviceId.equals(Integer.valueOf(1).toString()) || activity.serviceId.equals(Integer.valueOf(2).toString())) {
                intent = new Intent(activity, MobileConfirm.class);
            } else {
                intent = new Intent(activity, ServiceConfirm.class);
            }
            intent.putExtra("promocode_id", selectedPromocodeId);
            intent.putExtra("promocode", selectedPromocode);
            intent.putExtra("description", selectedDescription);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (id.equals(Integer.valueOf(2).toString())) {
            String notApplicableOnSelectedOperator = activity.getResources().getString(R.string.not_applicable_on_selected_operator);
            AppUtils.showStatusToast(context, 1, notApplicableOnSelectedOperator);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so operatorLayout
        // always starts empty. Reusing convertView would keep the icons from the row shown there
        // before.
        View view = LayoutInflater.from(context).inflate(layoutResId, null, false);
        VerticalTextView txtPromocode = (VerticalTextView) view.findViewById(R.id.txt_promocode);
        TextView txtDescription = (TextView) view.findViewById(R.id.txt_description);
        TextView txtToggle = (TextView) view.findViewById(R.id.txt_toggle);
        LinearLayout percentageCashbackLayout = (LinearLayout) view.findViewById(R.id.percentage_cashback_layout);
        TextView txtPercentageCashback = (TextView) view.findViewById(R.id.txt_percentage_cashback);
        LinearLayout flatCashbackLayout = (LinearLayout) view.findViewById(R.id.flat_cashback_layout);
        TextView txtFlatCashback = (TextView) view.findViewById(R.id.txt_flat_cashback);
        FlexboxLayout operatorLayout = (FlexboxLayout) view.findViewById(R.id.operator_layout);
        RoundRectView rectView = (RoundRectView) view.findViewById(R.id.rectview);

        // Missing keys come back as null. cashback_type and is_for_first_recharge are dereferenced
        // below, so every map needs them.
        HashMap<String, String> map = (HashMap<String, String>) items.get(position);
        String promocodeId = map.get("promocode_id");
        String promocode = map.get("promocode");
        String description = map.get("description");
        String minRechargeAmount = map.get("min_amount");
        String forFirstRecharge = map.get("is_for_first_recharge");
        String numberOfTimes = map.get("number_of_times");
        String cashBack = map.get("cashback");
        String cashbackType = map.get("cashback_type");
        String operators = map.get("operators");

        txtPromocode.setText(promocode);
        txtDescription.setText(description);

        // cashback_type "1" shows the flat block. Any other value, including "2" or "", shows the
        // percentage block.
        if (cashbackType.equals(Integer.valueOf(1).toString())) {
            percentageCashbackLayout.setVisibility(View.GONE);
            flatCashbackLayout.setVisibility(View.VISIBLE);
            txtFlatCashback.setText(cashBack);
        } else {
            percentageCashbackLayout.setVisibility(View.VISIBLE);
            flatCashbackLayout.setVisibility(View.GONE);
            txtPercentageCashback.setText(cashBack);
        }

        BigDecimal minAmount;
        // Any parse failure, such as "abc" or a null amount, counts as zero, which drops the
        // minimum-recharge clause.
        try {
            minAmount = new BigDecimal(minRechargeAmount);
        } catch (Exception e) {
            minAmount = BigDecimal.ZERO;
        }

        String minRecharge = activity.getResources().getString(R.string.minimum_recharge);
        // Formatted with the raw min_amount text, so "100.00" is shown as written rather than as
        // the parsed BigDecimal.
        String benefitOnMinimumRecharge = activity.getResources().getString(R.string.benefit_on_minimum_recharge, minRechargeAmount);

        String and = activity.getResources().getString(R.string.and);
        String benefitFirstRecharge = activity.getResources().getString(R.string.benefit_first_recharge);

        String use = activity.getResources().getString(R.string.use);
        String timesOnThisOperator = activity.getResources().getString(R.string.times_on_this_operator);

        // Example: min_amount "100", is_for_first_recharge "1" and number_of_times "3" give
        // minimum_recharge, benefit(100), and, benefit_first_recharge, then ". ", then use, 3 and
        // times_on_this_operator, joined by spaces. With only the first-recharge flag, the text
        // starts with minimum_recharge and then benefit_first_recharge.
        String promocodeTerm = "";
        // compareTo returns -1, 0 or 1, so this means strictly above zero.
        if (minAmount.compareTo(BigDecimal.ZERO) == 1) {
            promocodeTerm = promocodeTerm + minRecharge + " " + benefitOnMinimumRecharge;
        }
        if (forFirstRecharge.equals("1")) {
            // minimum_recharge is written once. It is prefixed here only when no minimum clause
            // came first; otherwise the two clauses are joined with and.
            if (promocodeTerm.equals("")) {
                promocodeTerm = promocodeTerm + minRecharge;
            } else {
                promocodeTerm = promocodeTerm + " " + and;
            }
            promocodeTerm = promocodeTerm + " " + benefitFirstRecharge;
        }

        // The ". " separator follows only a non-empty clause, so a code with just a usage limit
        // starts directly with use.
        if (!promocodeTerm.equals("")) {
            promocodeTerm = promocodeTerm + ". ";
        }

        Integer allowedNumberOfTimes;
        try {
            // A missing or non-numeric count becomes 0, and zero or negative counts add no usage
            // clause.
            allowedNumberOfTimes = Integer.parseInt(numberOfTimes);
        } catch (Exception e) {
            allowedNumberOfTimes = 0;
        }

        if (allowedNumberOfTimes > 0) {
            promocodeTerm = promocodeTerm + use + " " + allowedNumberOfTimes + " " + timesOnThisOperator;
        }

        try {
            // Each entry needs operator_id, operator_name and icon. A missing key throws
            // JSONException, which stops the loop but keeps the icons already added.
            JSONArray jArray = new JSONArray(operators);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                String operatorId = jObject.getString("operator_id");
                String operatorName = jObject.getString("operator_name");
                String operatorIcon = jObject.getString("icon");

                View view1 = LayoutInflater.from(context).inflate(R.layout.row_promocode_operators, null, false);
                ImageView imgOperatorIcon = (ImageView) view1.findViewById(R.id.operator_icon);
                // The icon value is a path that is appended to ApiUrls.BASE_URL.
                AppUtils.loadImageInto(context, imgOperatorIcon, ApiUrls.BASE_URL + operatorIcon);

                operatorLayout.addView(view1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        txtToggle.setText(promocodeTerm);

        // The click carries this row's id, code and description with action 2, and this adapter as
        // its target.
        rectView.setOnClickListener(new MultiActionClickListener(this, promocodeId, promocode, description, 2));
        ViewUtils.applyClickEffect(rectView);

        return view;
    }
}
