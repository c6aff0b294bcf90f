/*
 * List adapter shared by five screens, where the constructor chosen fixes kind and row layout: 0
 * beneficiaries, 1 DTH customer-care operators, 2 fund-transfer members, 3 commissions, 4 member
 * transaction history. getView casts each item to the type its kind expects and binds it into a
 * row, wiring clicks through SwitchClickListener with this adapter as target. getFilter lazily
 * creates a ListFilter for kinds 2 to 4 and caches it in host. onChecked handles a JSON server
 * reply and works only when the context is the beneficiaries screen.
 */
package app.dmt.ui;

import app.util.StatusCodes;

import app.data.Commission;
import app.data.ListFilter;
import app.data.MemberInfo;

import app.listeners.SwitchClickListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.DetailsExtra;
import app.model.ToggleListener;
import app.model.ViewUtils;

import transfer.Beneficiary;

import base.BaseActivity;


import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTVerificationCode;
import com.fennotro.recharge.others.DTHCustomerCare;
import com.fennotro.recharge.others.FundTransfer;
import com.fennotro.recharge.others.MyCommission;
import com.fennotro.recharge.reports.MemberTransactionHistory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One adapter for several list screens; {@code kind} is set by the constructor
 * used and selects the row binding in {@link #getView}.
 */
public final class MultiTypeListAdapter extends ArrayAdapter implements ToggleListener {

    /**
     * Kind 4 has no case of its own in getView and is bound by the default branch.
     */
    public final int kind;
    /**
     * Holds the owning activity for kinds 0 and 1; kinds 2 to 4 leave it null at construction and
     * getFilter later stores their ListFilter here, so its type depends on kind.
     */
    public Object host;
    /**
     * The owning screen for kinds 2 to 4, read for resources in getView; kind 0 sets it to an
     * empty string and kind 1 leaves it null.
     */
    public Object source;
    public final Context context;
    /**
     * getView reads rows straight from this list by position, so every element must be of the type
     * the kind expects.
     */
    public final ArrayList items;

    public final int layoutRes;

    /**
     * Kind 1: the customer-care screen serves as both host and context, and source stays null.
     */
    public MultiTypeListAdapter(DTHCustomerCare source, DTHCustomerCare context, ArrayList items) {
        super(context, R.layout.item_layout_details, items);
        this.kind = 1;
        this.host = source;
        this.context = context;
        this.layoutRes = R.layout.item_layout_details;
        this.items = items;
    }

    /**
     * Callback from ToggleListener carrying a JSON reply; nothing happens when hasError is true.
     * Status "1" shows a toast and reloads the beneficiary list, status "4" starts OTP
     * verification, and any other status shows the message with toast type 3. JSON errors and
     * failed casts are caught and only printed. A failed cast happens when context or host is not
     * a Pay2NewDMTBeneficiaries.
     */
    @Override
    public void onChecked(String response, boolean hasError) {

        if (!hasError) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String message = object.getString("message");

                Pay2NewDMTBeneficiaries context = (Pay2NewDMTBeneficiaries) this.context;
                Pay2NewDMTBeneficiaries host = (Pay2NewDMTBeneficiaries) this.host;

                if (status.equals("1")) {

                    AppUtils.showStatusToast(context, 2, message);
                    int beneficiaryState = Pay2NewDMTBeneficiaries.ZERO;
                    host.fetchBeneficiaries();

                } else if (status.equals("4")) {

                    AppUtils.showStatusToast(host, 1, message);

                    // A status 4 reply must carry data.otpReference; if it is missing, the
                    // JSONException lands in the catch and no verification screen opens.
                    String otpReference = object
                            .getJSONObject("data")
                            .getString("otpReference");

                    Intent intent = new Intent(host, Pay2NewDMTVerificationCode.class);
                    intent.putExtra("otpReference", otpReference);
                    intent.putExtra("isDelete", true);
                    // The verification screen gets the reference and isDelete set to true, and its
                    // result comes back to the host with request code 2222.
                    host.startActivityForResult(intent, 2222);

                } else {

                    AppUtils.showStatusToast(context, 3, message);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each call inflates a new row from layoutRes rather than reusing the view argument, then
     * binds item i according to kind.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        ArrayList items = this.items;
        int layoutRes = this.layoutRes;
        Context context = this.context;

        switch (this.kind) {
            case 0: {

                row = LayoutInflater.from((Pay2NewDMTBeneficiaries) context).inflate(layoutRes, (ViewGroup) null);
                TextView nameTxt = (TextView) row.findViewById(R.id.txt_Name);
                TextView accountNumberTxt = (TextView) row.findViewById(R.id.txt_AccountNumber);
                TextView bankNameTxt = (TextView) row.findViewById(R.id.txt_BankName);
                TextView ifscTxt = (TextView) row.findViewById(R.id.txt_IFSCCode);
                TextView mobileTxt = (TextView) row.findViewById(R.id.txt_MobileNumber);
                Button deleteBtn = (Button) row.findViewById(R.id.btnDelete);
                Button verifyBtn = (Button) row.findViewById(R.id.btnVerify);
                // Items for kind 0 must be Beneficiary objects, or this cast throws.
                Beneficiary beneficiary = (Beneficiary) items.get(i);
                nameTxt.setText(beneficiary.name);
                accountNumberTxt.setText(beneficiary.account);
                bankNameTxt.setText(beneficiary.bank);
                ifscTxt.setText(beneficiary.ifsc);
                mobileTxt.setText(beneficiary.mobile);
                // Delete hands SwitchClickListener the Beneficiary itself, while verify hands it
                // the account-number TextView; codes 3 and 4 choose its branch.
                deleteBtn.setOnClickListener(new SwitchClickListener(3, this, beneficiary));
                verifyBtn.setOnClickListener(new SwitchClickListener(4, this, accountNumberTxt));
                ViewUtils.applyClickEffect(verifyBtn, deleteBtn);
                break;
            }
            case 1: {

                DTHCustomerCare care = (DTHCustomerCare) context;
                row = LayoutInflater.from(care).inflate(layoutRes, null);
                ImageView iconView = (ImageView) row.findViewById(R.id.img_Operator);
                ImageView navView = (ImageView) row.findViewById(R.id.img_nav);
                TextView opName = (TextView) row.findViewById(R.id.txt_OperatorName);
                TextView careTxt = (TextView) row.findViewById(R.id.txt_CareNumber);

                // Kind 1 items are maps keyed operator_id, operator_name, care_number and
                // operator_image; the image value is a path appended to ApiUrls.BASE_URL.
                HashMap operator = (HashMap) items.get(i);
                String operatorId = (String) operator.get("operator_id");
                String operatorName = (String) operator.get("operator_name");
                String careNumber = (String) operator.get("care_number");
                String img = (String) operator.get("operator_image");

                AppUtils.loadImageInto(care, iconView, ApiUrls.BASE_URL + img);

                opName.setText(operatorName);
                careTxt.setText(careNumber);

                // A click anywhere on the row passes the care-number TextView to
                // SwitchClickListener with code 8.
                row.setOnClickListener(new SwitchClickListener(8, this, careTxt));
                ViewUtils.applyClickEffect(row);
                break;
            }
            case 2: {

                row = LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) null);
                TextView username = (TextView) row.findViewById(R.id.txt_Mobile);
                TextView namemobileTxt = (TextView) row.findViewById(R.id.txt_NameAndMobile);
                TextView emailTxt = (TextView) row.findViewById(R.id.txt_EmailId);
                TextView addressLabel = (TextView) row.findViewById(R.id.txt_Address);
                TextView addressTxt = (TextView) row.findViewById(R.id.txt_address1);
                // The label is the address string from the FundTransfer screen's resources plus a
                // colon, so source must be a FundTransfer.
                addressLabel.setText(((FundTransfer) this.source).getResources().getString(R.string.address) + ":");

                MemberInfo members = (MemberInfo) items.get(i);

                username.setText(members.username);
                namemobileTxt.setText(members.name + " " + members.mobile);
                // The email field is shown with a rupee sign in front.
                emailTxt.setText("\u20b9" + members.email);
                String address = members.address;
                addressTxt.setText(address);

                // An empty address hides the line with GONE so it takes no space; a null address
                // would throw here.
                if (!address.equals("")) {
                    addressTxt.setVisibility(View.VISIBLE);
                } else {
                    addressTxt.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {

                row = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView opTxt = (TextView) row.findViewById(R.id.txt_operator);
                TextView earn = (TextView) row.findViewById(R.id.txt_EarnCommission);
                TextView serviceTxt = (TextView) row.findViewById(R.id.txt_service);
                ImageView operatorIconView = (ImageView) row.findViewById(R.id.iv_icon);

                Commission commission = (Commission) items.get(i);
                opTxt.setText(commission.operatorName);
                serviceTxt.setText(commission.serviceType);

                AppUtils.loadImageInto(context, operatorIconView, ApiUrls.BASE_URL + commission.operatorImage);

                // surchargeCode is the string "2", so the first branch tests isSurcharge by plain
                // equality, while later branches go through StatusCodes.matchesCode.
                String surchargeCode = Integer.valueOf(2).toString();
                // isSurcharge must be non-null, since equals is called on it.
                String isSurcharge = commission.isSurcharge;
                boolean surcharge = isSurcharge.equals(surchargeCode);
                String amount = commission.commissionSurcharge;
                String isFlat = commission.isFlat;
                // Resource strings for the label come from the MyCommission screen held in source.
                BaseActivity commissionScreen = (MyCommission) this.source;
                String earnText;
                // Branches are tried in order and the first match wins. isSurcharge "2" with
                // isFlat matching 1 gives amount, percent and the plus-GST text. Surcharge
                // matching 1 with flat matching 2 gives the rupee prefix, amount and GST text.
                // Both matching 1 gives amount and percent, so amount "5" shows "5%". Both
                // matching 2 gives the rupee prefix, amount and plus-GST text. Any other pair
                // leaves the label empty.
                if (surcharge && StatusCodes.matchesCode(1, isFlat)) {
                    earnText = new StringBuilder(amount).append("% ").append(commissionScreen.getResources().getString(R.string.plus_gst_)).toString();
                } else if (StatusCodes.matchesCode(1, isSurcharge) && StatusCodes.matchesCode(2, isFlat)) {
                    earnText = commissionScreen.getResources().getString(R.string.rs) + amount + " " + commissionScreen.getResources().getString(R.string.gst);
                } else if (StatusCodes.matchesCode(1, isSurcharge) && StatusCodes.matchesCode(1, isFlat)) {
                    earnText = amount + "%";
                } else if (StatusCodes.matchesCode(2, isSurcharge) && StatusCodes.matchesCode(2, isFlat)) {
                    earnText = commissionScreen.getResources().getString(R.string.rs) + amount + " " + commissionScreen.getResources().getString(R.string.plus_gst_);
                } else {
                    earnText = "";
                }

                earn.setText(earnText);
                break;
            }

            default: {
                row = LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) null);
                TextView titleTxt = (TextView) row.findViewById(R.id.txt_Title);
                TextView detailTxt = (TextView) row.findViewById(R.id.txt_Details);

                // The default branch, reached by kind 4, expects DetailsExtra items; the title
                // joins first and last name with a space.
                DetailsExtra details = (DetailsExtra) items.get(i);
                titleTxt.setText(details.firstName + " " + details.lastName);
                detailTxt.setText(details.displayId);
                // A row click hands the DetailsExtra to SwitchClickListener with code 14.
                row.setOnClickListener(new SwitchClickListener(14, this, details));
                ViewUtils.applyClickEffect(row);
            }
        }

        return row;
    }

    /**
     * Kinds 2, 3 and 4 create a ListFilter on the first call, with modes 0, 1 and 3. It is stored
     * in host and the same instance is returned afterwards, so filter state persists between
     * calls. Kinds 0 and 1 use ArrayAdapter's own filter. The casts need host to be null or a
     * ListFilter, which holds for kinds 2 to 4 because their constructors never set host.
     */
    @Override
    public Filter getFilter() {
        ListFilter siblingObj;
        switch (this.kind) {
            case 2:
                siblingObj = (ListFilter) this.host;
                if (siblingObj == null) {
                    this.host = new ListFilter(this, 0);
                }

                return (ListFilter) this.host;
            case 3:
                siblingObj = (ListFilter) this.host;
                if (siblingObj == null) {
                    this.host = new ListFilter(this, 1);
                }

                return (ListFilter) this.host;
            case 4:
                siblingObj = (ListFilter) this.host;
                if (siblingObj == null) {
                    this.host = new ListFilter(this, 3);
                }

                return (ListFilter) this.host;
            default:
                return super.getFilter();
        }
    }

    /**
     * Kind 2, for fund transfer; host stays null until getFilter fills it.
     */
    public MultiTypeListAdapter(FundTransfer source, Context context, ArrayList items) {
        super(context, R.layout.item_layout_member_info, items);
        this.kind = 2;
        this.source = source;
        this.context = context;
        this.layoutRes = R.layout.item_layout_member_info;
        this.items = items;
    }

    /**
     * Kind 3; source must be the MyCommission screen, because getView reads resource strings from
     * it.
     */
    public MultiTypeListAdapter(MyCommission source, Context context, ArrayList items) {
        super(context, R.layout.item_layout_my_commission, items);
        this.kind = 3;
        this.source = source;
        this.context = context;
        this.layoutRes = R.layout.item_layout_my_commission;
        this.items = items;
    }

    /**
     * Kind 4; its rows are bound by getView's default branch, and getFilter gives it a ListFilter
     * with mode 3.
     */
    public MultiTypeListAdapter(MemberTransactionHistory source, Context context, ArrayList items) {
        super(context, R.layout.item_layout_transaction_history, items);
        this.kind = 4;
        this.source = source;
        this.context = context;
        this.items = items;
        this.layoutRes = R.layout.item_layout_transaction_history;
    }

    /**
     * Kind 0; host must be the beneficiaries screen, because onChecked casts it to reload the list
     * and start activities.
     */
    public MultiTypeListAdapter(Pay2NewDMTBeneficiaries host, Pay2NewDMTBeneficiaries context, ArrayList items) {
        super(context, R.layout.item_layout_beneficiary_list, items);
        this.kind = 0;
        this.host = host;
        this.source = "";
        this.context = context;
        this.layoutRes = R.layout.item_layout_beneficiary_list;
        this.items = items;
    }
}
