/*
 * Supplies list rows for many unrelated screens from one ArrayAdapter subclass. Each constructor
 * records a row layout, the backing list, the owning screen and an adapter type, and getView
 * switches on that type to inflate the layout, bind one record of the matching class and attach a
 * click listener. The owning screen is kept as an untyped host and cast back to its concrete class
 * inside the branch that needs its resources or state, so a branch works only when the adapter was
 * built by its matching constructor. Row clicks go to shared listener classes, which receive this
 * adapter, the record or the row's views, and an integer action code. As a ToggleListener, the
 * adapter also handles onChecked replies: it parses a status and message JSON object, shows a
 * toast and, on success, asks the beneficiary screen to reload its list.
 */
package app.adapter;

import com.fennotro.recharge.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.recharge.others.BankDetails;
import com.fennotro.recharge.others.CustomerBanks;
import com.fennotro.recharge.others.DisputeSummary;
import com.fennotro.recharge.others.EditPackage;
import com.fennotro.recharge.others.Packages;
import com.fennotro.recharge.reports.FundRequestSummary;
import com.fennotro.recharge.reports.MemberCreditDebit;
import com.fennotro.recharge.services.PlansActivity;
import com.fennotro.recharge.services.SelectBillingUnit;
import com.fennotro.recharge.services.SelectCircle;
import com.fennotro.recharge.services.SelectOperator;
import com.fennotro.recharge.wallet.SelectUPIApp;

import app.listeners.AppConfig;
import app.listeners.SwitchClickListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.BankAccount;
import app.model.BankRecord;
import app.model.CircleItem;
import app.model.OperatorInfo;
import app.model.OptionEntry;
import app.model.ContactRecord;
import app.model.LabelValuePair;
import app.model.TextTriple;
import app.model.ToggleListener;
import app.model.ProfileRecord;
import app.model.ViewUtils;
import app.data.PackageClickListener;
import app.data.PackageGroup;
import app.data.TextRecordA;
import app.data.TextRecordB;
import app.network.DeviceInfoRecord;
import app.network.NamedValue;
import app.listener.FundRequestItem;
import app.recharge.ui2.LabeledOption;
import app.recharge.ui2.MultiActionClickListener;
import app.recharge.ui2.PlansFragment;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.util.StatusCodes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class BeneficiaryListAdapter extends ArrayAdapter implements ToggleListener {
    /**
     * Chooses the getView branch. Every constructor except the shared picker one fixes it, to 0, 2
     * through 13, 15 or 16. The picker constructor takes it from the caller, and that is the only
     * way to reach case 1 or case 14.
     */
    public final int adapterType;
    /**
     * Used to inflate every row, and in most branches cast to the concrete screen class. For type
     * 11 it is the separate Context passed next to the fragment, not the host.
     */
    public final Context context;
    /**
     * getView reads records from this field by position rather than through getItem. Its element
     * class differs per adapter type and is checked only by the cast in getView, so a list holding
     * the wrong class fails only when a row is bound.
     */
    public final ArrayList list;
    /**
     * Owning screen, or a Boolean for type 3. It is stored as Object and cast back where used:
     * onChecked calls fetchBeneficiaries on it, and cases 2, 4, 6, 7, 8, 9 and 10 read its
     * resources or fields.
     */
    public final Object host;
    /**
     * Row layout inflated for every row of this adapter. It is the same id given to super, and for
     * type 15 it comes from the caller.
     */
    public final int layoutResource;

    /**
     * Type 0, the AEPS beneficiary list. onChecked casts both the context and the host to
     * Pay2NewAEPSBeneficiaries, so only an adapter built here may receive toggle replies.
     */
    public BeneficiaryListAdapter(Pay2NewAEPSBeneficiaries owner, Pay2NewAEPSBeneficiaries context, ArrayList beneficiariesList) {
        super(context, R.layout.list_item_aeps_beneficiary, beneficiariesList);
        this.adapterType = 0;
        this.host = owner;
        this.layoutResource = R.layout.list_item_aeps_beneficiary;
        this.context = context;
        this.list = beneficiariesList;
    }

    // Shared by the bank and circle pickers; the caller passes the adapter type.
    public BeneficiaryListAdapter(BaseActivity owner, BaseActivity context, ArrayList bankList, int adapterType) {
        // Whatever type the caller passes, rows inflate item_bank_name. Case 1 casts the context
        // to Pay2NewSelectBank and case 14 casts it to SelectCircle, so the activity passed must
        // match the chosen type. Any other value falls to the default branch, which expects a
        // SelectUPIApp.
        super(context, R.layout.item_bank_name, bankList);
        this.adapterType = adapterType;
        this.host = owner;
        this.layoutResource = R.layout.item_bank_name;
        this.context = context;
        this.list = bankList;
    }

    /**
     * Type 2. Each list element is a raw JSON string for one transaction, parsed again every time
     * its row is bound.
     */
    public BeneficiaryListAdapter(Pay2NewDMTTransactionHistory owner, Pay2NewDMTTransactionHistory context, ArrayList transactionHistoryList) {
        super(context, R.layout.list_item_dmt_history, transactionHistoryList);
        this.adapterType = 2;
        this.host = owner;
        this.layoutResource = R.layout.list_item_dmt_history;
        this.context = context;
        this.list = transactionHistoryList;
    }

    /**
     * Type 3. The Boolean is stored as the host, and getView never reads the host for this type.
     * Any BaseActivity can serve as context, because case 3 casts only to BaseActivity.
     */
    public BeneficiaryListAdapter(BaseActivity context, ArrayList transactionList, Boolean owner) {
        super(context, R.layout.item_transaction, transactionList);
        this.adapterType = 3;
        this.layoutResource = R.layout.item_transaction;
        this.context = context;
        this.list = transactionList;
        this.host = owner;
    }

    /**
     * Type 4. The list holds TextRecordA entries, and case 4 reads string resources from this host
     * to relabel two row labels.
     */
    public BeneficiaryListAdapter(BankDetails owner, BankDetails context, ArrayList beneficiariesList) {
        super(context, R.layout.item_bank_details, beneficiariesList);
        this.adapterType = 4;
        this.host = owner;
        this.layoutResource = R.layout.item_bank_details;
        this.context = context;
        this.list = beneficiariesList;
    }

    /**
     * Type 5. The list holds BankAccount entries, and each row binds an edit button.
     */
    public BeneficiaryListAdapter(CustomerBanks owner, CustomerBanks context, ArrayList customerBanksList) {
        super(context, R.layout.item_customer_bank, customerBanksList);
        this.adapterType = 5;
        this.host = owner;
        this.layoutResource = R.layout.item_customer_bank;
        this.context = context;
        this.list = customerBanksList;
    }

    /**
     * Type 6. The list holds TextRecordB entries, and the rows are display only, with no listener
     * attached.
     */
    public BeneficiaryListAdapter(DisputeSummary owner, DisputeSummary context, ArrayList disputeList) {
        super(context, R.layout.item_dispute, disputeList);
        this.adapterType = 6;
        this.host = owner;
        this.layoutResource = R.layout.item_dispute;
        this.context = context;
        this.list = disputeList;
    }

    /**
     * Type 7. The list holds PackageGroup entries, and the host must expose changedIndexes, which
     * is read on every bind to set the check mark.
     */
    public BeneficiaryListAdapter(EditPackage owner, EditPackage context, ArrayList serviceList) {
        super(context, R.layout.item_edit_package_service, serviceList);
        this.adapterType = 7;
        this.host = owner;
        this.context = context;
        this.list = serviceList;
        this.layoutResource = R.layout.item_edit_package_service;
    }

    /**
     * Type 8. The list holds ContactRecord entries, and the host's isEditPackage flag is read on
     * every bind.
     */
    public BeneficiaryListAdapter(Packages owner, Packages context, ArrayList packageList) {
        super(context, R.layout.list_item_package, packageList);
        this.adapterType = 8;
        this.host = owner;
        this.layoutResource = R.layout.list_item_package;
        this.context = context;
        this.list = packageList;
    }

    /**
     * Type 9. The list holds FundRequestItem entries, shown with their own status code mapping.
     */
    public BeneficiaryListAdapter(FundRequestSummary owner, FundRequestSummary context, ArrayList fundRequestList) {
        super(context, R.layout.item_fund_request, fundRequestList);
        this.adapterType = 9;
        this.host = owner;
        this.layoutResource = R.layout.item_fund_request;
        this.context = context;
        this.list = fundRequestList;
    }

    /**
     * Type 10. The list holds HashMap<String, String> entries keyed member_name, date, amount and
     * status.
     */
    public BeneficiaryListAdapter(MemberCreditDebit owner, MemberCreditDebit context, ArrayList creditDebitList) {
        super(context, R.layout.item_member_credit_debit, creditDebitList);
        this.adapterType = 10;
        this.host = owner;
        this.context = context;
        this.list = creditDebitList;
        this.layoutResource = R.layout.item_member_credit_debit;
    }

    /**
     * Type 11. The fragment is stored only as the host, and all inflation uses contextForAdapter.
     */
    public BeneficiaryListAdapter(PlansFragment context, Context contextForAdapter, ArrayList plansList) {
        super(contextForAdapter, R.layout.list_item_plan, plansList);
        this.adapterType = 11;
        this.host = context;
        this.context = contextForAdapter;
        this.list = plansList;
        this.layoutResource = R.layout.list_item_plan;
    }

    /**
     * Type 12. The list holds LabelValuePair entries shown as plan and price.
     */
    public BeneficiaryListAdapter(PlansActivity context, PlansActivity plansListActivity, ArrayList plansList) {
        super(plansListActivity, R.layout.list_item_plan_price, plansList);
        this.adapterType = 12;
        this.host = context;
        this.context = plansListActivity;
        this.list = plansList;
        this.layoutResource = R.layout.list_item_plan_price;
    }

    /**
     * Type 15, the only constructor that takes the row layout from the caller. That layout must
     * provide iv_operator_thumb and txt_operator, which case 15 looks up.
     */
    public BeneficiaryListAdapter(SelectOperator context, SelectOperator selectOperator, int selectOperatorRowView, ArrayList operatorArrayList) {
        super(selectOperator, selectOperatorRowView, operatorArrayList);
        this.adapterType = 15;
        this.host = context;
        this.context = selectOperator;
        this.layoutResource = selectOperatorRowView;
        this.list = operatorArrayList;
    }

    /**
     * Type 13. The list holds LabeledOption entries for billing units.
     */
    public BeneficiaryListAdapter(SelectBillingUnit context, SelectBillingUnit operators, ArrayList operatorArrayList) {
        super(operators, R.layout.item_billing_unit, operatorArrayList);
        this.adapterType = 13;
        this.host = context;
        this.layoutResource = R.layout.item_billing_unit;
        this.context = operators;
        this.list = operatorArrayList;
    }

    /**
     * Type 16. The list holds BankRecord entries and is bound by the default branch of getView.
     */
    public BeneficiaryListAdapter(SelectUPIApp context, SelectUPIApp operators, ArrayList operatorArrayList) {
        super(operators, R.layout.upi_app_item, operatorArrayList);
        this.adapterType = 16;
        this.host = context;
        this.layoutResource = R.layout.upi_app_item;
        this.context = operators;
        this.list = operatorArrayList;
    }

    /**
     * Handles the reply to a toggle request. An error reply is ignored, with no feedback at all.
     * Otherwise the reply must be a JSON object with status and message strings; a parse failure
     * or missing key is logged and returns before any UI change. A status of exactly "1" shows the
     * message with code 2 and reloads the list through the host. Any other status, such as "0" or
     * "01", shows the message with code 3.
     */
    @Override
    public void onChecked(String resultMessage, boolean isError) {
        if (!isError) {
            String message;
            boolean status;
            try {
                JSONObject object = new JSONObject(resultMessage);
                String statusStr = object.getString("status");
                message = object.getString("message");
                status = statusStr.equals("1");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // This cast, and the host cast below, hold only for a type 0 adapter.
            Pay2NewAEPSBeneficiaries context = (Pay2NewAEPSBeneficiaries) this.context;
            try {
                if (status) {
                    AppUtils.showStatusToast(context, 2, message);
                    ((Pay2NewAEPSBeneficiaries) this.host).fetchBeneficiaries();
                    // Returning here keeps the failure toast below from also showing after a
                    // successful reload request.
                    return;
                }
                AppUtils.showStatusToast(context, 3, message);
            } catch (Exception e) {
                // Errors from the toast or the reload are logged and swallowed, so the callback
                // never throws to its caller.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the row at position by switching on adapterType. The view argument is overwritten in
     * every branch, so each call inflates a fresh row with a null parent instead of reusing a
     * recycled one. Only case 2 catches binding errors, returning its partly bound row. In every
     * other case a bad record or cast throws out of getView.
     */
    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        Object owner = this.host;
        ArrayList recordList = this.list;
        int layout = this.layoutResource;
        Context adapterContext = this.context;
        // Each adapter type binds its own row layout and record type.
        switch (this.adapterType) {
            // AEPS beneficiary rows. The record is a DeviceInfoRecord, and its deviceModel,
            // apiKey, serialNumber and firmwareVersion fill the name, bank, account and IFSC views
            // in that order.
            case 0:
                Pay2NewAEPSBeneficiaries beneficiaries = (Pay2NewAEPSBeneficiaries) adapterContext;
                LayoutInflater inflater = LayoutInflater.from(beneficiaries);
                view = inflater.inflate(layout, null);
                TextView textView = view.findViewById(R.id.txt_beneficiary_name);
                TextView txtToken = view.findViewById(R.id.txt_bank_name);
                TextView txtSerialNo = view.findViewById(R.id.txt_account_number);
                TextView txtFirmwareVersion = view.findViewById(R.id.txt_ifsc);
                Button btnEnable = view.findViewById(R.id.btn_enable);
                Button btnDisable = view.findViewById(R.id.btn_disable);
                TextView txtStatus = view.findViewById(R.id.txt_verified_status);

                final DeviceInfoRecord record = (DeviceInfoRecord) recordList.get(position);
                textView.setText(record.deviceModel);
                txtToken.setText(record.apiKey);
                txtSerialNo.setText(record.serialNumber);
                txtFirmwareVersion.setText(record.firmwareVersion);

                // An authToken of exactly "1" marks the row verified in green and shows the enable
                // button. Any other value, including an empty one, marks it not verified in red
                // and hides that button. The field must be non-null, since equals is called on it.
                if (record.authToken.equals("1")) {
                    txtStatus.setText(R.string.verified);
                    txtStatus.setTextColor(ContextCompat.getColor(beneficiaries, android.R.color.holo_green_dark));
                    btnEnable.setVisibility(View.VISIBLE);
                } else {
                    txtStatus.setText(R.string.not_verified);
                    txtStatus.setTextColor(ContextCompat.getColor(beneficiaries, android.R.color.holo_red_dark));
                    btnEnable.setVisibility(View.GONE);
                }

                // Both buttons use one listener class, told apart by action 0 on the enable button
                // and 1 on the disable button. The disable button keeps its layout visibility
                // whatever the status.
                btnEnable.setOnClickListener(new BeneficiaryItemClickListener(this, record, 0));
                btnDisable.setOnClickListener(new BeneficiaryItemClickListener(this, record, 1));
                ViewUtils.applyClickEffect(btnEnable, btnDisable);
                break;

            // Bank picker rows. Only the NamedValue's value is shown, in the view with id
            // txt_circle_name, and tapping the whole row sends action 1 with the record.
            case 1:
                Pay2NewSelectBank selectBank = (Pay2NewSelectBank) adapterContext;
                inflater = LayoutInflater.from(selectBank);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(R.id.txt_circle_name);

                final NamedValue bank = (NamedValue) recordList.get(position);
                textView.setText(bank.value);
                view.setOnClickListener(new SwitchClickListener(1, this, bank));
                ViewUtils.applyClickEffect(view);
                break;

            case 2:
                Pay2NewDMTTransactionHistory dmtHistory = (Pay2NewDMTTransactionHistory) adapterContext;
                inflater = LayoutInflater.from(dmtHistory);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(R.id.txt_amount);
                TextView txtTransactionStatus = view.findViewById(R.id.txt_status);
                ImageView operatorLogo = view.findViewById(R.id.iv_operator);
                TextView txtOperatorName = view.findViewById(R.id.txt_operator_name);
                TextView txtSender = view.findViewById(R.id.txt_sender);
                TextView txtBankName = view.findViewById(R.id.txt_bank_name);
                TextView txtAccountNumber = view.findViewById(R.id.txt_account_number);
                TextView txtTransactionID = view.findViewById(R.id.txt_transaction_id);
                TextView txtTransactionDate = view.findViewById(R.id.txt_date);
                // One try covers the whole binding. A JSON error, such as a missing key, stops
                // binding at that field and leaves the later views as inflated and the row without
                // a click listener. The view is still returned.
                try {
                    final String jsonData = (String) recordList.get(position);
                    final JSONObject object = new JSONObject(jsonData);
                    String amt = object.getString("amount");
                    BigDecimal amount;
                    // An amount that is not a decimal number falls back to zero instead of
                    // aborting the row.
                    try {
                        amount = new BigDecimal(amt);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    // Shown with two decimals, rounded half up, in plain notation. For example,
                    // "12.345" shows as 12.35, "1E+3" as 1000.00, and an unparsable "abc" as 0.00.
                    textView.setText(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    String transactionStatus = object.getString("status");

                    // Status codes 1 to 5 map to success, failed, pending, refunded and reversed.
                    // Integer.valueOf(n).toString() is just "n", so each test is exact string
                    // equality, and any other value leaves the layout's text and colour.
                    if (transactionStatus.equals(Integer.valueOf(1).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_green_dark));
                        txtTransactionStatus.setText(R.string.label_success);
                    } else if (transactionStatus.equals(Integer.valueOf(2).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_red_dark));
                        txtTransactionStatus.setText(R.string.label_failed);
                    } else if (transactionStatus.equals(Integer.valueOf(3).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_orange_dark));
                        txtTransactionStatus.setText(R.string.label_pending);
                    } else if (transactionStatus.equals(Integer.valueOf(4).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_blue_dark));
                        txtTransactionStatus.setText(R.string.label_refunded);
                    } else if (transactionStatus.equals(Integer.valueOf(5).toString())) {
                        // Code 5 reads its colour through the host instead of the context. For
                        // this constructor both are the same screen.
                        txtTransactionStatus.setTextColor(((Pay2NewDMTTransactionHistory) owner).getResources().getColor(R.color.pending));
                        txtTransactionStatus.setText(R.string.label_reversed);
                    }

                    // The icon URL is the image base URL joined directly to the record's icon
                    // path, with no separator added here.
                    AppUtils.loadImageInto(dmtHistory, operatorLogo, ApiUrls.imageBaseUrl + object.getString("icon"));
                    txtOperatorName.setText(object.getString("operator_name"));
                    txtSender.setText(object.getString("sender"));
                    txtBankName.setText(object.getString("bank_name"));
                    txtAccountNumber.setText(object.getString("account_number"));
                    txtTransactionID.setText("Tx. ID " + object.getString("txn_id"));
                    // Timestamps are read as 24-hour yyyy-MM-dd HH:mm:ss and shown as
                    // day/month/year with 12-hour time and an AM/PM marker from the default
                    // locale. For example, 14:05:09 shows as 02:05:09 PM in an English locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdfTransactionDateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    // Defaults to the current time, which is what the row shows when created_at
                    // does not parse. A missing created_at key instead throws to the outer catch.
                    Date transactionDate = new Date();

                    try {
                        transactionDate = sdf.parse(object.getString("created_at"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txtTransactionDate.setText(sdfTransactionDateTime.format(transactionDate));
                    // The raw JSON string, not the parsed object, goes to the listener with action
                    // 5.
                    view.setOnClickListener(new SwitchClickListener(5, this, jsonData));
                    ViewUtils.applyClickEffect(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Recharge transaction rows, usable from any BaseActivity. ProfileRecord fields fill
            // the row as the setters show: dob is the number, address the amount, city the
            // transaction id, state the date, name the operator, photo the icon path and gender
            // the status.
            case 3:
                BaseActivity transactionActivity = (BaseActivity) adapterContext;
                inflater = LayoutInflater.from(transactionActivity);
                view = inflater.inflate(layout, null);
                ImageView imgOperatorLogo = view.findViewById(R.id.iv_operator);
                TextView txtRechargeStatus = view.findViewById(R.id.txt_status);
                TextView txtNumber = view.findViewById(R.id.txt_number);
                TextView txtAmount = view.findViewById(R.id.txt_amount);
                TextView txtOperator = view.findViewById(R.id.txt_operator);
                TextView txtDate = view.findViewById(R.id.txt_date);
                TextView txnID = view.findViewById(R.id.txt_transaction_id);
                ProfileRecord transaction = (ProfileRecord) recordList.get(position);
                txtNumber.setText(transaction.dob);
                txtAmount.setText(transaction.address);
                txnID.setText("Tx. ID " + transaction.city);
                txtDate.setText(transaction.state);
                txtOperator.setText(transaction.name);
                AppUtils.loadImageInto(transactionActivity, imgOperatorLogo, ApiUrls.imageBaseUrl + transaction.photo);

                // The status must be non-null, since equals is called on it first.
                String rechargeStatus = transaction.gender;
                // Status "1" uses a plain string comparison, and the others go through
                // StatusCodes.matchesCode. Statuses outside 1 to 5 leave the layout default.
                if (rechargeStatus.equals(Integer.valueOf(1).toString())) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_green_dark));
                    txtRechargeStatus.setText(R.string.label_success);
                } else if (StatusCodes.matchesCode(2, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_red_dark));
                    txtRechargeStatus.setText(R.string.label_failed);
                } else if (StatusCodes.matchesCode(3, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_orange_dark));
                    txtRechargeStatus.setText(R.string.label_pending);
                } else if (StatusCodes.matchesCode(4, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_blue_dark));
                    txtRechargeStatus.setText(R.string.label_refunded);
                } else if (StatusCodes.matchesCode(5, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(R.color.pending));
                    txtRechargeStatus.setText(R.string.label_reversed);
                }

                // Tapping the row sends action 6 with the whole ProfileRecord.
                view.setOnClickListener(new SwitchClickListener(6, this, transaction));
                ViewUtils.applyClickEffect(view);
                break;

            // Saved bank rows. Two layout labels are relabelled from the host's strings, so the
            // account-number label reads as account type and the holder-name label as branch, each
            // followed by a colon.
            case 4:
                BankDetails bankDetails = (BankDetails) adapterContext;
                inflater = LayoutInflater.from(bankDetails);
                view = inflater.inflate(layout, null);
                final TextView txtBankTitle = view.findViewById(R.id.txt_bank_title);
                TextView txtBranchName = view.findViewById(R.id.txt_branch_name);
                TextView txtIfscCode = view.findViewById(R.id.txt_ifsc_code);
                TextView account_number_text = view.findViewById(R.id.lbl_account_number);
                txtStatus = view.findViewById(R.id.txt_bank_status);
                TextView txtHolderNameLabel = view.findViewById(R.id.lbl_holder_name);
                TextView txtHolderName = view.findViewById(R.id.txt_holder_name);
                TextView addedDateTime = view.findViewById(R.id.txt_ifsc);
                ImageButton btnDelete = view.findViewById(R.id.ib_delete);
                final ImageView imgView = view.findViewById(R.id.iv_bank_logo);

                BankDetails bankDetailsOwner = (BankDetails) owner;
                account_number_text.setText(bankDetailsOwner.getResources().getString(R.string.account_type) + ":");
                txtHolderNameLabel.setText(bankDetailsOwner.getResources().getString(R.string.branch) + ":");

                final TextRecordA bankInfo = (TextRecordA) recordList.get(position);
                txtBankTitle.setText(bankInfo.first);
                txtBranchName.setText(bankInfo.second);
                txtIfscCode.setText(bankInfo.third);

                // fourth holds the account type. "1" gives savings, code 2 through StatusCodes
                // gives current, and anything else keeps the layout's text.
                String status2 = bankInfo.fourth;
                if (status2.equals(Integer.valueOf(1).toString())) {
                    txtStatus.setText(R.string.savings);
                } else if (StatusCodes.matchesCode(2, status2)) {
                    txtStatus.setText(R.string.current);
                }

                // fifth fills the holder-name view, now labelled branch, and sixth goes into the
                // view with id txt_ifsc.
                txtHolderName.setText(bankInfo.fifth);
                addedDateTime.setText(bankInfo.sixth);
                // The delete listener receives the status view as well as the record, with action
                // 1.
                btnDelete.setOnClickListener(new RechargeClickListener(this, bankInfo, txtStatus, 1));
                ViewUtils.applyClickEffect(btnDelete);

                // Only a trimmed, case-insensitive match on one bank name shows a bundled logo.
                // Every other bank hides the logo and shows the title text instead. In the
                // matching branch the title keeps its layout visibility.
                if (bankInfo.first.trim().equalsIgnoreCase("ICICI Bank")) {
                    imgView.setImageResource(R.drawable.icici_bank);
                } else {
                    txtBankTitle.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                }

                break;

            // Customer bank account rows. mobile goes into the view with id txt_holder_name, and
            // holderName goes into txt_account_holder.
            case 5:
                CustomerBanks customerBanks = (CustomerBanks) adapterContext;
                inflater = LayoutInflater.from(customerBanks);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(R.id.txt_bank);
                TextView txtCustomerBankName = view.findViewById(R.id.txt_bank_name);
                TextView txtBankStatus = view.findViewById(R.id.txt_account_status);
                TextView txtCustomerAccountNumber = view.findViewById(R.id.txt_account_number);
                TextView txtCustomerBankIFSC = view.findViewById(R.id.txt_ifsc);
                TextView txtCustomerBankAccountName = view.findViewById(R.id.txt_holder_name);
                TextView txtCustomerBankAccountHolder = view.findViewById(R.id.txt_account_holder);
                Button btnCustomerBankDelete = view.findViewById(R.id.btn_edit);
                BankAccount account = (BankAccount) recordList.get(position);
                textView.setText(account.bankName);
                txtCustomerBankName.setText(account.branch);

                // An account type other than 1 or 2 clears the text to empty, whereas case 4 keeps
                // the layout's text.
                String status4 = account.accountType;
                if (status4.equals(Integer.valueOf(1).toString())) {
                    txtBankStatus.setText(R.string.savings);
                } else if (StatusCodes.matchesCode(2, status4)) {
                    txtBankStatus.setText(R.string.current);
                } else {
                    txtBankStatus.setText("");
                }

                txtCustomerAccountNumber.setText(account.accountNumber);
                txtCustomerBankIFSC.setText(account.ifsc);
                txtCustomerBankAccountName.setText(account.mobile);
                txtCustomerBankAccountHolder.setText(account.holderName);
                // The btn_edit button sends action 7 with the account. It is the only clickable
                // view in this row.
                btnCustomerBankDelete.setOnClickListener(new SwitchClickListener(7, this, account));
                ViewUtils.applyClickEffect(btnCustomerBankDelete);
                break;

            // Dispute rows. first is the transaction id, second the amount, fifth the date, fourth
            // the admin message and sixth the response. No click listener is set.
            case 6:
                inflater = LayoutInflater.from((DisputeSummary) adapterContext);
                view = inflater.inflate(layout, null);
                TextView txnId = view.findViewById(R.id.txt_transaction_id);
                TextView txtDisputeStatus = view.findViewById(R.id.txt_status);
                TextView txtDisputeDate = view.findViewById(R.id.txt_date);
                TextView txtDisputeAmount = view.findViewById(R.id.txt_dispute_amount);
                TextView txtDisputeMessage = view.findViewById(R.id.txt_dispute_message);
                TextView txtDisputeResponse = view.findViewById(R.id.txt_dispute_response);
                TextRecordB dispute = (TextRecordB) recordList.get(position);
                txnId.setText("Tx. ID " + dispute.first);
                txtDisputeDate.setText(dispute.fifth);
                txtDisputeAmount.setText(dispute.second);
                DisputeSummary disputeSummary = (DisputeSummary) owner;
                // The admin message is prefixed with the host's admin_message string and a colon.
                txtDisputeMessage.setText(disputeSummary.getResources().getString(R.string.admin_message) + ": " + dispute.fourth);
                txtDisputeResponse.setText(dispute.sixth);
                // equalsIgnoreCase on digit strings behaves like equals. Code 3 is processed in
                // green, 2 is processing and 1 is pending, both in orange, and any other code
                // leaves the status view as inflated.
                String disputeStatus = dispute.third;
                if (disputeStatus.equalsIgnoreCase(Integer.valueOf(3).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_green_dark));
                    txtDisputeStatus.setText(R.string.processed);
                } else if (disputeStatus.equalsIgnoreCase(Integer.valueOf(2).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_orange_dark));
                    txtDisputeStatus.setText(R.string.label_processing);
                } else if (disputeStatus.equalsIgnoreCase(Integer.valueOf(1).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_orange_dark));
                    txtDisputeStatus.setText(R.string.label_pending);
                }
                break;

            // Package service rows built from each group's header entry. label is the image path
            // appended to the service image base URL, and key is the shown service name.
            case 7:
                EditPackage editPackage = (EditPackage) adapterContext;
                inflater = LayoutInflater.from(editPackage);
                view = inflater.inflate(layout, null);
                ImageView icon = view.findViewById(R.id.iv_icon);
                TextView txtService = view.findViewById(R.id.txt_service);
                ImageView imgCheck = view.findViewById(R.id.iv_check);
                PackageGroup packageGroup = (PackageGroup) recordList.get(position);
                final OptionEntry option = packageGroup.header;
                AppUtils.loadImageInto(editPackage, icon, ApiUrls.serviceImageBaseUrl + option.label);
                txtService.setText(option.key);
                // The check mark mirrors whether the host's changedIndexes holds this row's list
                // position, so that collection must be kept in positions of this same list.
                if (((EditPackage) owner).changedIndexes.contains(position)) {
                    imgCheck.setVisibility(View.VISIBLE);
                } else {
                    imgCheck.setVisibility(View.GONE);
                }

                // Tapping sends action 2 with both the header entry and its whole group.
                view.setOnClickListener(new RechargeClickListener(this, option, packageGroup, 2));
                ViewUtils.applyClickEffect(view);
                break;

            case 8:
                Packages packages = (Packages) adapterContext;
                inflater = LayoutInflater.from(packages);
                view = inflater.inflate(layout, null);
                TextView txtPackageName = view.findViewById(R.id.txt_package_name);
                Button btnEdit = view.findViewById(R.id.btn_edit);
                Button btnRemove = view.findViewById(R.id.btn_remove);

                // When the host is not in edit mode, both buttons are hidden, though their
                // listeners are still attached below. In edit mode they keep their layout
                // visibility.
                if (!((Packages) owner).isEditPackage) {
                    btnEdit.setVisibility(View.GONE);
                    btnRemove.setVisibility(View.GONE);
                }

                ContactRecord packageInfo = (ContactRecord) recordList.get(position);
                txtPackageName.setText(packageInfo.phone);
                // Edit and remove use one listener class, split by action 0 and 1. Each receives
                // the ContactRecord, whose phone field holds the shown package name.
                btnEdit.setOnClickListener(new PackageClickListener(this, packageInfo, 0));
                btnRemove.setOnClickListener(new PackageClickListener(this, packageInfo, 1));
                ViewUtils.applyClickEffect(btnEdit, btnRemove);
                break;

            // Fund request rows. The amount is prefixed with the rupee sign and utrNumber with
            // "Tx. No.". fromBank goes into the view with id txt_full_name and toBank into
            // txt_bank_account. No click listener is set.
            case 9:
                FundRequestSummary fundReqActivity = (FundRequestSummary) adapterContext;
                inflater = LayoutInflater.from(fundReqActivity);
                view = inflater.inflate(layout, null);
                TextView txtFundAmount = view.findViewById(R.id.txt_amount);
                TextView txtTransactionNo = view.findViewById(R.id.txt_transaction_no);
                TextView amountTxt = view.findViewById(R.id.txt_full_name);
                TextView txtBankName1 = view.findViewById(R.id.txt_bank_account);
                TextView txtFundStatus = view.findViewById(R.id.txt_status);
                TextView txtRemark = view.findViewById(R.id.txt_remark);
                FundRequestItem fundRequestItem = (FundRequestItem) recordList.get(position);
                txtFundAmount.setText("₹" + fundRequestItem.amount);
                txtTransactionNo.setText("Tx. No. " + fundRequestItem.utrNumber);
                amountTxt.setText(fundRequestItem.fromBank);
                txtBankName1.setText(fundRequestItem.toBank);
                txtRemark.setText(fundRequestItem.remark);

                // Fund request codes differ from the transaction codes above. "2" is approved in
                // green, 3 is rejected and 4 is failed in red, and 1 is processing in orange. Any
                // other value leaves the layout default.
                String status5 = fundRequestItem.status;
                FundRequestSummary fundReqOwner = (FundRequestSummary) owner;
                if (status5.equals(Integer.valueOf(2).toString())) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_green_dark));
                    txtFundStatus.setText(R.string.label_approved);
                } else if (StatusCodes.matchesCode(3, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_red_dark));
                    txtFundStatus.setText(R.string.label_rejected);
                } else if (StatusCodes.matchesCode(1, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_orange_dark));
                    txtFundStatus.setText(R.string.label_processing);
                } else if (StatusCodes.matchesCode(4, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_red_dark));
                    txtFundStatus.setText(R.string.label_failed);
                }
                break;

            // Member credit and debit rows built from plain string maps. The amount is prefixed
            // with the host's rupee string, so a missing amount key shows the prefix followed by
            // "null".
            case 10:
                MemberCreditDebit memberCreditDebitActivity = (MemberCreditDebit) adapterContext;
                inflater = LayoutInflater.from(memberCreditDebitActivity);
                view = inflater.inflate(layout, null);
                TextView memberName = view.findViewById(R.id.txt_member_name);
                TextView amount = view.findViewById(R.id.txt_amount);
                TextView date = view.findViewById(R.id.txt_date);
                TextView txtStatus1 = view.findViewById(R.id.txt_status);

                HashMap<String, String> hashMap = (HashMap<String, String>) recordList.get(position);
                memberName.setText(hashMap.get("member_name"));
                date.setText(hashMap.get("date"));
                amount.setText(((MemberCreditDebit) owner).getResources().getString(R.string.rs) + hashMap.get("amount"));

                // Only status "1" is a credit. Every other value, such as "0" or "2", is shown as
                // a debit. Each map must have a status key, because HashMap.get returns null for a
                // missing one.
                if (hashMap.get("status").equals("1")) {
                    txtStatus1.setText(R.string.label_credit);
                    txtStatus1.setTextColor(ContextCompat.getColor(memberCreditDebitActivity, android.R.color.holo_green_dark));
                } else {
                    txtStatus1.setText(R.string.label_debit);
                    txtStatus1.setTextColor(ContextCompat.getColor(memberCreditDebitActivity, android.R.color.holo_red_dark));
                }

                // Tapping the row sends action 12 with the whole map.
                view.setOnClickListener(new SwitchClickListener(12, this, hashMap));
                ViewUtils.applyClickEffect(view);
                break;

            // Plan rows for the fragment, inflated from the separate Context, because the host
            // here is the fragment itself.
            case 11:
                inflater = LayoutInflater.from(adapterContext);
                view = inflater.inflate(layout, null);
                TextView txtPlan = view.findViewById(R.id.txt_plan);
                TextView txtPlanPrice = view.findViewById(R.id.txt_plan_price);
                TextView txtPlanValidity = view.findViewById(R.id.txt_plan_validity);
                final TextTriple plansArray = (TextTriple) recordList.get(position);

                // secondary fills the price view, primary the plan text, and tertiary the validity
                // line after its "Validity: " prefix.
                txtPlanPrice.setText(plansArray.secondary);
                txtPlan.setText(plansArray.primary);
                txtPlanValidity.setText("Validity: " + plansArray.tertiary);
                // The listener receives the row's price, validity and plan text views rather than
                // the TextTriple record.
                view.setOnClickListener(new MultiActionClickListener(this, txtPlanPrice, txtPlanValidity, txtPlan, 0));
                ViewUtils.applyClickEffect(view);
                break;

            // Plan price rows. The pair's value fills the price view and its label fills the plan
            // view. Both views are final so they can be handed to the listener below.
            case 12:
                PlansActivity plansActivity = (PlansActivity) adapterContext;
                inflater = LayoutInflater.from(plansActivity);
                view = inflater.inflate(layout, null);
                final TextView txtPlan1 = view.findViewById(R.id.txt_plan);
                final TextView txtPlanPrice1 = view.findViewById(R.id.txt_plan_price);
                final LabelValuePair queue = (LabelValuePair) recordList.get(position);
                txtPlanPrice1.setText(queue.value);
                txtPlan1.setText(queue.label);
                // As in case 11, the listener is handed the row's text views rather than the
                // LabelValuePair record.
                view.setOnClickListener(new RechargeClickListener(this, txtPlanPrice1, txtPlan1, 5));
                ViewUtils.applyClickEffect(view);
                break;

            // Billing unit rows. title and detail fill the two text views, and tapping sends
            // action 16 with the LabeledOption.
            case 13:
                SelectBillingUnit selectBillingUnit = (SelectBillingUnit) adapterContext;
                inflater = LayoutInflater.from(selectBillingUnit);
                view = inflater.inflate(layout, null);
                TextView billingUnit = view.findViewById(R.id.txt_billing_unit);
                TextView paymentUnitPayload = view.findViewById(R.id.txt_payment_unit);
                LabeledOption operatorArray = (LabeledOption) recordList.get(position);
                billingUnit.setText(operatorArray.title);
                paymentUnitPayload.setText(operatorArray.detail);
                view.setOnClickListener(new SwitchClickListener(16, this, operatorArray));
                ViewUtils.applyClickEffect(view);
                break;

            // Circle rows, reached only through the shared picker constructor with type 14. Its
            // context must then be a SelectCircle, and the row layout is item_bank_name, which
            // supplies txt_circle_name.
            case 14:
                SelectCircle selectCircle = (SelectCircle) adapterContext;
                inflater = LayoutInflater.from(selectCircle);
                view = inflater.inflate(layout, null);
                TextView txtCircleName = view.findViewById(R.id.txt_circle_name);
                CircleItem circleRecord = (CircleItem) recordList.get(position);
                txtCircleName.setText(circleRecord.name);
                view.setOnClickListener(new SwitchClickListener(17, this, circleRecord));
                ViewUtils.applyClickEffect(view);
                break;

            // Operator rows in the caller-chosen layout. The name is shown next to a thumbnail
            // whose URL is the image base URL joined to imagePath. Tapping sends action 18 with
            // the OperatorInfo.
            case 15:
                SelectOperator selectOperatorActivity = (SelectOperator) adapterContext;
                inflater = LayoutInflater.from(selectOperatorActivity);
                view = inflater.inflate(layout, null);
                ImageView imgViewOperatorThumb = view.findViewById(R.id.iv_operator_thumb);
                TextView txtOperatorName1 = view.findViewById(R.id.txt_operator);
                OperatorInfo operator = (OperatorInfo) recordList.get(position);
                txtOperatorName1.setText(operator.name);
                AppUtils.loadImageInto(selectOperatorActivity, imgViewOperatorThumb, ApiUrls.imageBaseUrl + operator.imagePath);
                view.setOnClickListener(new SwitchClickListener(18, this, operator));
                ViewUtils.applyClickEffect(view);
                break;

            // Reached by type 16 and by any type not listed above, such as an unexpected value
            // given to the shared picker constructor. The context must be a SelectUPIApp, or the
            // cast throws.
            default:
                SelectUPIApp selectUPIApp = (SelectUPIApp) adapterContext;
                inflater = LayoutInflater.from(selectUPIApp);
                view = inflater.inflate(layout, null);
                ImageView imgAppIcon = view.findViewById(R.id.iv_app_icon);
                TextView txtAppName = view.findViewById(R.id.txt_app_name);
                BankRecord p2n = (BankRecord) recordList.get(position);
                txtAppName.setText(p2n.bankName);
                // The icon URL uses a different base URL from the other rows, joined with the
                // record's accountNo, while bankName supplies the shown app name.
                AppUtils.loadImageInto(selectUPIApp, imgAppIcon, AppConfig.upiAppImageBaseUrl + p2n.accountNo);
                view.setOnClickListener(new SwitchClickListener(22, this, p2n));
                ViewUtils.applyClickEffect(view);
                break;
        }
        // Every branch assigns view before breaking, so the row returned is always the one
        // inflated in this call.
        return view;
    }
}
