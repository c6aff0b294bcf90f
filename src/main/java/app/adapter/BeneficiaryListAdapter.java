package app.adapter;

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

/**
 * One adapter serves many screens. Each constructor fixes adapterType, the row layout, the context
 * and the backing list together. getView then casts the context, the owner and each list item to
 * the classes of that screen. Pairing a type with the wrong activity or item class fails with
 * ClassCastException when a row is bound, not when the adapter is built.
 */
public final class BeneficiaryListAdapter extends ArrayAdapter implements ToggleListener {
    public final int adapterType;
    public final Context context;
    public final ArrayList list;
    public final Object host;
    public final int layoutResource;

    public BeneficiaryListAdapter(Pay2NewAEPSBeneficiaries owner, Pay2NewAEPSBeneficiaries context, ArrayList beneficiariesList) {
        // The same layout id goes to ArrayAdapter and to layoutResource, but getView inflates only
        // layoutResource. Keep the two equal when changing either one.
        super(context, 2131558713, beneficiariesList);
        this.adapterType = 0;
        this.host = owner;
        this.layoutResource = 2131558713;
        this.context = context;
        this.list = beneficiariesList;
    }

    // Shared by the bank and circle pickers; the caller passes the adapter type.
    public BeneficiaryListAdapter(BaseActivity owner, BaseActivity context, ArrayList bankList, int adapterType) {
        super(context, 2131558574, bankList);
        // adapterType must be 1 or 14 here. The context must then be Pay2NewSelectBank or
        // SelectCircle respectively, because getView casts to that class. Any other value reaches
        // a branch that expects a different activity and item type.
        this.adapterType = adapterType;
        this.host = owner;
        this.layoutResource = 2131558574;
        this.context = context;
        this.list = bankList;
    }

    public BeneficiaryListAdapter(Pay2NewDMTTransactionHistory owner, Pay2NewDMTTransactionHistory context, ArrayList transactionHistoryList) {
        super(context, 2131558717, transactionHistoryList);
        this.adapterType = 2;
        this.host = owner;
        this.layoutResource = 2131558717;
        this.context = context;
        this.list = transactionHistoryList;
    }

    /**
     * Here the owner is a Boolean, not an activity. Case 3 never reads owner, so its value has no
     * effect on binding.
     */
    public BeneficiaryListAdapter(BaseActivity context, ArrayList transactionList, Boolean owner) {
        super(context, 2131558630, transactionList);
        this.adapterType = 3;
        this.layoutResource = 2131558630;
        this.context = context;
        this.list = transactionList;
        this.host = owner;
    }

    public BeneficiaryListAdapter(BankDetails owner, BankDetails context, ArrayList beneficiariesList) {
        super(context, 2131558622, beneficiariesList);
        this.adapterType = 4;
        this.host = owner;
        this.layoutResource = 2131558622;
        this.context = context;
        this.list = beneficiariesList;
    }

    public BeneficiaryListAdapter(CustomerBanks owner, CustomerBanks context, ArrayList customerBanksList) {
        super(context, 2131558553, customerBanksList);
        this.adapterType = 5;
        this.host = owner;
        this.layoutResource = 2131558553;
        this.context = context;
        this.list = customerBanksList;
    }

    public BeneficiaryListAdapter(DisputeSummary owner, DisputeSummary context, ArrayList disputeList) {
        super(context, 2131558624, disputeList);
        this.adapterType = 6;
        this.host = owner;
        this.layoutResource = 2131558624;
        this.context = context;
        this.list = disputeList;
    }

    public BeneficiaryListAdapter(EditPackage owner, EditPackage context, ArrayList serviceList) {
        super(context, 2131558601, serviceList);
        this.adapterType = 7;
        this.host = owner;
        this.context = context;
        this.list = serviceList;
        this.layoutResource = 2131558601;
    }

    public BeneficiaryListAdapter(Packages owner, Packages context, ArrayList packageList) {
        super(context, 2131558711, packageList);
        this.adapterType = 8;
        this.host = owner;
        this.layoutResource = 2131558711;
        this.context = context;
        this.list = packageList;
    }

    public BeneficiaryListAdapter(FundRequestSummary owner, FundRequestSummary context, ArrayList fundRequestList) {
        super(context, 2131558626, fundRequestList);
        this.adapterType = 9;
        this.host = owner;
        this.layoutResource = 2131558626;
        this.context = context;
        this.list = fundRequestList;
    }

    public BeneficiaryListAdapter(MemberCreditDebit owner, MemberCreditDebit context, ArrayList creditDebitList) {
        super(context, 2131558651, creditDebitList);
        this.adapterType = 10;
        this.host = owner;
        this.context = context;
        this.list = creditDebitList;
        this.layoutResource = 2131558651;
    }

    /**
     * The fragment is kept as owner, and contextForAdapter supplies both the ArrayAdapter context
     * and the inflater, so the fragment itself never has to be a Context.
     */
    public BeneficiaryListAdapter(PlansFragment context, Context contextForAdapter, ArrayList plansList) {
        super(contextForAdapter, 2131558723, plansList);
        this.adapterType = 11;
        this.host = context;
        this.context = contextForAdapter;
        this.list = plansList;
        this.layoutResource = 2131558723;
    }

    public BeneficiaryListAdapter(PlansActivity context, PlansActivity plansListActivity, ArrayList plansList) {
        super(plansListActivity, 2131558722, plansList);
        this.adapterType = 12;
        this.host = context;
        this.context = plansListActivity;
        this.list = plansList;
        this.layoutResource = 2131558722;
    }

    /**
     * Unlike the other constructors, the row layout comes from the caller. It must contain the ids
     * bound in case 15.
     */
    public BeneficiaryListAdapter(SelectOperator context, SelectOperator selectOperator, int selectOperatorRowView, ArrayList operatorArrayList) {
        super(selectOperator, selectOperatorRowView, operatorArrayList);
        this.adapterType = 15;
        this.host = context;
        this.context = selectOperator;
        this.layoutResource = selectOperatorRowView;
        this.list = operatorArrayList;
    }

    public BeneficiaryListAdapter(SelectBillingUnit context, SelectBillingUnit operators, ArrayList operatorArrayList) {
        super(operators, 2131558556, operatorArrayList);
        this.adapterType = 13;
        this.host = context;
        this.layoutResource = 2131558556;
        this.context = operators;
        this.list = operatorArrayList;
    }

    public BeneficiaryListAdapter(SelectUPIApp context, SelectUPIApp operators, ArrayList operatorArrayList) {
        super(operators, 2131558764, operatorArrayList);
        this.adapterType = 16;
        this.host = context;
        this.layoutResource = 2131558764;
        this.context = operators;
        this.list = operatorArrayList;
    }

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
            Pay2NewAEPSBeneficiaries context = (Pay2NewAEPSBeneficiaries) this.context;
            try {
                // Only the string "1" counts as success. Success shows toast kind 2 and reloads
                // the beneficiaries. Every other status shows kind 3 with the server message and
                // keeps the current list.
                if (status) {
                    AppUtils.showStatusToast(context, 2, message);
                    ((Pay2NewAEPSBeneficiaries) this.host).fetchBeneficiaries();
                    return;
                }
                AppUtils.showStatusToast(context, 3, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        Object owner = this.host;
        ArrayList recordList = this.list;
        int layout = this.layoutResource;
        Context adapterContext = this.context;
        // Each adapter type binds its own row layout and record type.
        switch (this.adapterType) {
            case 0:
                Pay2NewAEPSBeneficiaries beneficiaries = (Pay2NewAEPSBeneficiaries) adapterContext;
                LayoutInflater inflater = LayoutInflater.from(beneficiaries);
                // Inflating with a null parent means the root layout_ attributes of the row layout
                // are not applied.
                view = inflater.inflate(layout, null);
                TextView textView = view.findViewById(2131362798);
                TextView txtToken = view.findViewById(2131362793);
                TextView txtSerialNo = view.findViewById(2131362768);
                TextView txtFirmwareVersion = view.findViewById(2131362844);
                Button btnEnable = view.findViewById(2131361987);
                Button btnDisable = view.findViewById(2131361964);
                TextView txtStatus = view.findViewById(2131362957);

                final DeviceInfoRecord record = (DeviceInfoRecord) recordList.get(position);
                textView.setText(record.deviceModel);
                txtToken.setText(record.apiKey);
                txtSerialNo.setText(record.serialNumber);
                txtFirmwareVersion.setText(record.firmwareVersion);

                // Only an authToken of "1" gives the green status text and a visible enable
                // button; any other value hides that button. The disable button stays visible in
                // both states. A null authToken throws here.
                if (record.authToken.equals("1")) {
                    txtStatus.setText(2132018140);
                    txtStatus.setTextColor(ContextCompat.getColor(beneficiaries, android.R.color.holo_green_dark));
                    btnEnable.setVisibility(View.VISIBLE);
                } else {
                    txtStatus.setText(2132017795);
                    txtStatus.setTextColor(ContextCompat.getColor(beneficiaries, android.R.color.holo_red_dark));
                    btnEnable.setVisibility(View.GONE);
                }

                // The last argument tells the shared listener which of the two buttons was
                // pressed: 0 for enable, 1 for disable.
                btnEnable.setOnClickListener(new BeneficiaryItemClickListener(this, record, 0));
                btnDisable.setOnClickListener(new BeneficiaryItemClickListener(this, record, 1));
                ViewUtils.applyClickEffect(btnEnable, btnDisable);
                break;

            case 1:
                Pay2NewSelectBank selectBank = (Pay2NewSelectBank) adapterContext;
                inflater = LayoutInflater.from(selectBank);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(2131362806);

                // Only the value of the NamedValue is displayed, but the whole entry is handed to
                // the click listener.
                final NamedValue bank = (NamedValue) recordList.get(position);
                textView.setText(bank.value);
                view.setOnClickListener(new SwitchClickListener(1, this, bank));
                ViewUtils.applyClickEffect(view);
                break;

            case 2:
                Pay2NewDMTTransactionHistory dmtHistory = (Pay2NewDMTTransactionHistory) adapterContext;
                inflater = LayoutInflater.from(dmtHistory);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(2131362772);
                TextView txtTransactionStatus = view.findViewById(2131362928);
                ImageView operatorLogo = view.findViewById(2131362320);
                TextView txtOperatorName = view.findViewById(2131362872);
                TextView txtSender = view.findViewById(2131362923);
                TextView txtBankName = view.findViewById(2131362793);
                TextView txtAccountNumber = view.findViewById(2131362768);
                TextView txtTransactionID = view.findViewById(2131362946);
                TextView txtTransactionDate = view.findViewById(2131362825);
                try {
                    // Items of this type are raw JSON strings, parsed again on every bind. A
                    // missing key or a non-String item stops binding at that point through the
                    // outer catch. The row is left partly filled and, if this happens before the
                    // listener is set, not clickable.
                    final String jsonData = (String) recordList.get(position);
                    final JSONObject object = new JSONObject(jsonData);
                    String amt = object.getString("amount");
                    BigDecimal amount;
                    // A malformed amount shows as 0.00 instead of failing the whole row.
                    try {
                        amount = new BigDecimal(amt);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    // The amount is shown with two decimals, rounding half up: "12.345" becomes
                    // "12.35" and "7" becomes "7.00".
                    textView.setText(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    String transactionStatus = object.getString("status");

                    // Status codes "1" to "5" each get their own label and colour. Any other value
                    // keeps the layout's default text and colour.
                    if (transactionStatus.equals(Integer.valueOf(1).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_green_dark));
                        txtTransactionStatus.setText(2132018057);
                    } else if (transactionStatus.equals(Integer.valueOf(2).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_red_dark));
                        txtTransactionStatus.setText(2132017468);
                    } else if (transactionStatus.equals(Integer.valueOf(3).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_orange_dark));
                        txtTransactionStatus.setText(2132017843);
                    } else if (transactionStatus.equals(Integer.valueOf(4).toString())) {
                        txtTransactionStatus.setTextColor(dmtHistory.getResources().getColor(android.R.color.holo_blue_dark));
                        txtTransactionStatus.setText(2132017976);
                    } else if (transactionStatus.equals(Integer.valueOf(5).toString())) {
                        txtTransactionStatus.setTextColor(((Pay2NewDMTTransactionHistory) owner).getResources().getColor(2131099687));
                        txtTransactionStatus.setText(2132017996);
                    }

                    // The base URL and icon value are joined directly, so the icon value must fit
                    // the base URL with no added separator.
                    AppUtils.loadImageInto(dmtHistory, operatorLogo, ApiUrls.imageBaseUrl + object.getString("icon"));
                    txtOperatorName.setText(object.getString("operator_name"));
                    txtSender.setText(object.getString("sender"));
                    txtBankName.setText(object.getString("bank_name"));
                    txtAccountNumber.setText(object.getString("account_number"));
                    txtTransactionID.setText("Tx. ID " + object.getString("txn_id"));
                    // Server timestamps use the 24-hour "yyyy-MM-dd HH:mm:ss" format. They are
                    // shown as day/month/year with a 12-hour clock and AM/PM marker, so 14:05:09
                    // displays as 02:05:09 PM. Both formats use the device's default locale and
                    // time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdfTransactionDateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    // If created_at cannot be parsed, the row shows the current time instead of a
                    // blank.
                    Date transactionDate = new Date();

                    try {
                        transactionDate = sdf.parse(object.getString("created_at"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txtTransactionDate.setText(sdfTransactionDateTime.format(transactionDate));
                    view.setOnClickListener(new SwitchClickListener(5, this, jsonData));
                    ViewUtils.applyClickEffect(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                BaseActivity transactionActivity = (BaseActivity) adapterContext;
                inflater = LayoutInflater.from(transactionActivity);
                view = inflater.inflate(layout, null);
                ImageView imgOperatorLogo = view.findViewById(2131362320);
                TextView txtRechargeStatus = view.findViewById(2131362928);
                TextView txtNumber = view.findViewById(2131362867);
                TextView txtAmount = view.findViewById(2131362772);
                TextView txtOperator = view.findViewById(2131362869);
                TextView txtDate = view.findViewById(2131362825);
                TextView txnID = view.findViewById(2131362946);
                ProfileRecord transaction = (ProfileRecord) recordList.get(position);
                txtNumber.setText(transaction.dob);
                txtAmount.setText(transaction.address);
                txnID.setText("Tx. ID " + transaction.city);
                txtDate.setText(transaction.state);
                txtOperator.setText(transaction.name);
                AppUtils.loadImageInto(transactionActivity, imgOperatorLogo, ApiUrls.imageBaseUrl + transaction.photo);

                String rechargeStatus = transaction.gender;
                // Status "1" uses a plain string comparison, and the others go through
                // StatusCodes.matchesCode. Statuses outside 1 to 5 leave the layout default.
                if (rechargeStatus.equals(Integer.valueOf(1).toString())) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_green_dark));
                    txtRechargeStatus.setText(2132018057);
                } else if (StatusCodes.matchesCode(2, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_red_dark));
                    txtRechargeStatus.setText(2132017468);
                } else if (StatusCodes.matchesCode(3, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_orange_dark));
                    txtRechargeStatus.setText(2132017843);
                } else if (StatusCodes.matchesCode(4, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(android.R.color.holo_blue_dark));
                    txtRechargeStatus.setText(2132017976);
                } else if (StatusCodes.matchesCode(5, rechargeStatus)) {
                    txtRechargeStatus.setTextColor(transactionActivity.getResources().getColor(2131099687));
                    txtRechargeStatus.setText(2132017996);
                }

                view.setOnClickListener(new SwitchClickListener(6, this, transaction));
                ViewUtils.applyClickEffect(view);
                break;

            case 4:
                BankDetails bankDetails = (BankDetails) adapterContext;
                inflater = LayoutInflater.from(bankDetails);
                view = inflater.inflate(layout, null);
                final TextView txtBankTitle = view.findViewById(2131362795);
                TextView txtBranchName = view.findViewById(2131362763);
                TextView txtIfscCode = view.findViewById(2131362762);
                TextView account_number_text = view.findViewById(2131362765);
                txtStatus = view.findViewById(2131362764);
                TextView txtHolderNameLabel = view.findViewById(2131362800);
                TextView txtHolderName = view.findViewById(2131362799);
                TextView addedDateTime = view.findViewById(2131362844);
                ImageButton btnDelete = view.findViewById(2131362289);
                final ImageView imgView = view.findViewById(2131362318);

                BankDetails bankDetailsOwner = (BankDetails) owner;
                account_number_text.setText(bankDetailsOwner.getResources().getString(2132017201) + ":");
                txtHolderNameLabel.setText(bankDetailsOwner.getResources().getString(2132017286) + ":");

                final TextRecordA bankInfo = (TextRecordA) recordList.get(position);
                txtBankTitle.setText(bankInfo.first);
                txtBranchName.setText(bankInfo.second);
                txtIfscCode.setText(bankInfo.third);

                // The fourth field holds the status. "1" and code 2 get their labels, and any
                // other value keeps the layout text.
                String status2 = bankInfo.fourth;
                if (status2.equals(Integer.valueOf(1).toString())) {
                    txtStatus.setText(2132018008);
                } else if (StatusCodes.matchesCode(2, status2)) {
                    txtStatus.setText(2132017398);
                }

                txtHolderName.setText(bankInfo.fifth);
                addedDateTime.setText(bankInfo.sixth);
                btnDelete.setOnClickListener(new RechargeClickListener(this, bankInfo, txtStatus, 1));
                ViewUtils.applyClickEffect(btnDelete);

                // Only this one bank name, compared trimmed and case-insensitively, gets the fixed
                // logo image. Every other bank hides the image and forces the title text visible.
                if (bankInfo.first.trim().equalsIgnoreCase("ICICI Bank")) {
                    imgView.setImageResource(2131231042);
                } else {
                    txtBankTitle.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.GONE);
                }

                break;

            case 5:
                CustomerBanks customerBanks = (CustomerBanks) adapterContext;
                inflater = LayoutInflater.from(customerBanks);
                view = inflater.inflate(layout, null);
                textView = view.findViewById(2131362767);
                TextView txtCustomerBankName = view.findViewById(2131362793);
                TextView txtBankStatus = view.findViewById(2131362769);
                TextView txtCustomerAccountNumber = view.findViewById(2131362768);
                TextView txtCustomerBankIFSC = view.findViewById(2131362844);
                TextView txtCustomerBankAccountName = view.findViewById(2131362799);
                TextView txtCustomerBankAccountHolder = view.findViewById(2131362859);
                Button btnCustomerBankDelete = view.findViewById(2131361965);
                BankAccount account = (BankAccount) recordList.get(position);
                textView.setText(account.bankName);
                txtCustomerBankName.setText(account.branch);

                String status4 = account.accountType;
                if (status4.equals(Integer.valueOf(1).toString())) {
                    txtBankStatus.setText(2132018008);
                } else if (StatusCodes.matchesCode(2, status4)) {
                    txtBankStatus.setText(2132017398);
                } else {
                    // Unknown statuses clear the text here, unlike the bank-details rows, which
                    // keep the layout default.
                    txtBankStatus.setText("");
                }

                txtCustomerAccountNumber.setText(account.accountNumber);
                txtCustomerBankIFSC.setText(account.ifsc);
                txtCustomerBankAccountName.setText(account.mobile);
                txtCustomerBankAccountHolder.setText(account.holderName);
                btnCustomerBankDelete.setOnClickListener(new SwitchClickListener(7, this, account));
                ViewUtils.applyClickEffect(btnCustomerBankDelete);
                break;

            case 6:
                inflater = LayoutInflater.from((DisputeSummary) adapterContext);
                view = inflater.inflate(layout, null);
                TextView txnId = view.findViewById(2131362946);
                TextView txtDisputeStatus = view.findViewById(2131362928);
                TextView txtDisputeDate = view.findViewById(2131362825);
                TextView txtDisputeAmount = view.findViewById(2131362854);
                TextView txtDisputeMessage = view.findViewById(2131362771);
                TextView txtDisputeResponse = view.findViewById(2131362812);
                // TextRecordB fields map as follows: first is the transaction id, second the
                // amount, third the status, fourth the message, fifth the date and sixth the
                // response.
                TextRecordB dispute = (TextRecordB) recordList.get(position);
                txnId.setText("Tx. ID " + dispute.first);
                txtDisputeDate.setText(dispute.fifth);
                txtDisputeAmount.setText(dispute.second);
                DisputeSummary disputeSummary = (DisputeSummary) owner;
                txtDisputeMessage.setText(disputeSummary.getResources().getString(2132017221) + ": " + dispute.fourth);
                txtDisputeResponse.setText(dispute.sixth);
                String disputeStatus = dispute.third;
                // Dispute status 3 is green, while 2 and 1 are orange with different labels. Other
                // values keep the layout default. No click listener is set, so dispute rows are
                // display only.
                if (disputeStatus.equalsIgnoreCase(Integer.valueOf(3).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_green_dark));
                    txtDisputeStatus.setText(2132017935);
                } else if (disputeStatus.equalsIgnoreCase(Integer.valueOf(2).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_orange_dark));
                    txtDisputeStatus.setText(2132017936);
                } else if (disputeStatus.equalsIgnoreCase(Integer.valueOf(1).toString())) {
                    txtDisputeStatus.setTextColor(disputeSummary.getResources().getColor(android.R.color.holo_orange_dark));
                    txtDisputeStatus.setText(2132017843);
                }
                break;

            case 7:
                EditPackage editPackage = (EditPackage) adapterContext;
                inflater = LayoutInflater.from(editPackage);
                view = inflater.inflate(layout, null);
                ImageView icon = view.findViewById(2131362279);
                TextView txtService = view.findViewById(2131362716);
                ImageView imgCheck = view.findViewById(2131362311);
                PackageGroup packageGroup = (PackageGroup) recordList.get(position);
                final OptionEntry option = packageGroup.header;
                AppUtils.loadImageInto(editPackage, icon, ApiUrls.serviceImageBaseUrl + option.label);
                txtService.setText(option.key);
                // The selection is tracked by list position, autoboxed to Integer for contains.
                // The check marks stay on the right rows only while the list keeps its order and
                // size.
                if (((EditPackage) owner).changedIndexes.contains(position)) {
                    imgCheck.setVisibility(View.VISIBLE);
                } else {
                    imgCheck.setVisibility(View.GONE);
                }

                view.setOnClickListener(new RechargeClickListener(this, option, packageGroup, 2));
                ViewUtils.applyClickEffect(view);
                break;

            case 8:
                Packages packages = (Packages) adapterContext;
                inflater = LayoutInflater.from(packages);
                view = inflater.inflate(layout, null);
                TextView txtPackageName = view.findViewById(2131362877);
                Button btnEdit = view.findViewById(2131361965);
                Button btnRemove = view.findViewById(2131361978);

                // The edit and remove buttons are hidden unless the owner is in edit mode. Their
                // listeners are still attached, but a gone view receives no clicks.
                if (!((Packages) owner).isEditPackage) {
                    btnEdit.setVisibility(View.GONE);
                    btnRemove.setVisibility(View.GONE);
                }

                ContactRecord packageInfo = (ContactRecord) recordList.get(position);
                txtPackageName.setText(packageInfo.phone);
                btnEdit.setOnClickListener(new PackageClickListener(this, packageInfo, 0));
                btnRemove.setOnClickListener(new PackageClickListener(this, packageInfo, 1));
                ViewUtils.applyClickEffect(btnEdit, btnRemove);
                break;

            case 9:
                FundRequestSummary fundReqActivity = (FundRequestSummary) adapterContext;
                inflater = LayoutInflater.from(fundReqActivity);
                view = inflater.inflate(layout, null);
                TextView txtFundAmount = view.findViewById(2131362772);
                TextView txtTransactionNo = view.findViewById(2131362947);
                TextView amountTxt = view.findViewById(2131362836);
                TextView txtBankName1 = view.findViewById(2131362936);
                TextView txtFundStatus = view.findViewById(2131362928);
                TextView txtRemark = view.findViewById(2131362907);
                FundRequestItem fundRequestItem = (FundRequestItem) recordList.get(position);
                // The rupee sign is added in code, so the amount is expected as a bare number;
                // "250" shows as "₹250".
                txtFundAmount.setText("₹" + fundRequestItem.amount);
                txtTransactionNo.setText("Tx. No. " + fundRequestItem.utrNumber);
                amountTxt.setText(fundRequestItem.fromBank);
                txtBankName1.setText(fundRequestItem.toBank);
                txtRemark.setText(fundRequestItem.remark);

                String status5 = fundRequestItem.status;
                FundRequestSummary fundReqOwner = (FundRequestSummary) owner;
                // Fund request status 2 is green, 3 and 4 are red with different labels, and 1 is
                // orange. Other values keep the default. These rows have no click listener.
                if (status5.equals(Integer.valueOf(2).toString())) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_green_dark));
                    txtFundStatus.setText(2132017242);
                } else if (StatusCodes.matchesCode(3, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_red_dark));
                    txtFundStatus.setText(2132017988);
                } else if (StatusCodes.matchesCode(1, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_orange_dark));
                    txtFundStatus.setText(2132017936);
                } else if (StatusCodes.matchesCode(4, status5)) {
                    txtFundStatus.setTextColor(fundReqOwner.getResources().getColor(android.R.color.holo_red_dark));
                    txtFundStatus.setText(2132017468);
                }
                break;

            case 10:
                MemberCreditDebit memberCreditDebitActivity = (MemberCreditDebit) adapterContext;
                inflater = LayoutInflater.from(memberCreditDebitActivity);
                view = inflater.inflate(layout, null);
                TextView memberName = view.findViewById(2131362853);
                TextView amount = view.findViewById(2131362772);
                TextView date = view.findViewById(2131362825);
                TextView txtStatus1 = view.findViewById(2131362928);

                // Items here are HashMaps keyed by member_name, date, amount and status. A missing
                // "status" key throws NullPointerException at the comparison below.
                HashMap<String, String> hashMap = (HashMap<String, String>) recordList.get(position);
                memberName.setText(hashMap.get("member_name"));
                date.setText(hashMap.get("date"));
                // The amount text is a string resource from the owner, followed directly by the
                // raw amount value with no separator.
                amount.setText(((MemberCreditDebit) owner).getResources().getString(2132018003) + hashMap.get("amount"));

                // Only "1" gets the green label. Every other value, including an empty string,
                // shows the red label.
                if (hashMap.get("status").equals("1")) {
                    txtStatus1.setText(2132017387);
                    txtStatus1.setTextColor(ContextCompat.getColor(memberCreditDebitActivity, android.R.color.holo_green_dark));
                } else {
                    txtStatus1.setText(2132017409);
                    txtStatus1.setTextColor(ContextCompat.getColor(memberCreditDebitActivity, android.R.color.holo_red_dark));
                }

                view.setOnClickListener(new SwitchClickListener(12, this, hashMap));
                ViewUtils.applyClickEffect(view);
                break;

            case 11:
                // No activity cast is made here, so this branch works with whatever Context the
                // fragment passed in.
                inflater = LayoutInflater.from(adapterContext);
                view = inflater.inflate(layout, null);
                TextView txtPlan = view.findViewById(2131362890);
                TextView txtPlanPrice = view.findViewById(2131362828);
                TextView txtPlanValidity = view.findViewById(2131362955);
                final TextTriple plansArray = (TextTriple) recordList.get(position);

                txtPlanPrice.setText(plansArray.secondary);
                txtPlan.setText(plansArray.primary);
                // The "Validity: " prefix is hard-coded and does not come from a string resource.
                txtPlanValidity.setText("Validity: " + plansArray.tertiary);
                // The listener receives the row's price, validity and plan text views rather than
                // the TextTriple record.
                view.setOnClickListener(new MultiActionClickListener(this, txtPlanPrice, txtPlanValidity, txtPlan, 0));
                ViewUtils.applyClickEffect(view);
                break;

            case 12:
                PlansActivity plansActivity = (PlansActivity) adapterContext;
                inflater = LayoutInflater.from(plansActivity);
                view = inflater.inflate(layout, null);
                final TextView txtPlan1 = view.findViewById(2131362890);
                final TextView txtPlanPrice1 = view.findViewById(2131362828);
                final LabelValuePair queue = (LabelValuePair) recordList.get(position);
                txtPlanPrice1.setText(queue.value);
                txtPlan1.setText(queue.label);
                // As in case 11, the listener is handed the row's text views rather than the
                // LabelValuePair record.
                view.setOnClickListener(new RechargeClickListener(this, txtPlanPrice1, txtPlan1, 5));
                ViewUtils.applyClickEffect(view);
                break;

            case 13:
                SelectBillingUnit selectBillingUnit = (SelectBillingUnit) adapterContext;
                inflater = LayoutInflater.from(selectBillingUnit);
                view = inflater.inflate(layout, null);
                TextView billingUnit = view.findViewById(2131362967);
                TextView paymentUnitPayload = view.findViewById(2131362968);
                LabeledOption operatorArray = (LabeledOption) recordList.get(position);
                billingUnit.setText(operatorArray.title);
                paymentUnitPayload.setText(operatorArray.detail);
                view.setOnClickListener(new SwitchClickListener(16, this, operatorArray));
                ViewUtils.applyClickEffect(view);
                break;

            case 14:
                SelectCircle selectCircle = (SelectCircle) adapterContext;
                inflater = LayoutInflater.from(selectCircle);
                view = inflater.inflate(layout, null);
                TextView txtCircleName = view.findViewById(2131362806);
                CircleItem circleRecord = (CircleItem) recordList.get(position);
                txtCircleName.setText(circleRecord.name);
                view.setOnClickListener(new SwitchClickListener(17, this, circleRecord));
                ViewUtils.applyClickEffect(view);
                break;

            case 15:
                SelectOperator selectOperatorActivity = (SelectOperator) adapterContext;
                inflater = LayoutInflater.from(selectOperatorActivity);
                view = inflater.inflate(layout, null);
                ImageView imgViewOperatorThumb = view.findViewById(2131362515);
                TextView txtOperatorName1 = view.findViewById(2131362869);
                OperatorInfo operator = (OperatorInfo) recordList.get(position);
                txtOperatorName1.setText(operator.name);
                AppUtils.loadImageInto(selectOperatorActivity, imgViewOperatorThumb, ApiUrls.imageBaseUrl + operator.imagePath);
                view.setOnClickListener(new SwitchClickListener(18, this, operator));
                ViewUtils.applyClickEffect(view);
                break;

            // This handles adapterType 16 from the SelectUPIApp constructor. Any other type
            // without its own case also lands here and fails the cast unless the context is a
            // SelectUPIApp.
            default:
                SelectUPIApp selectUPIApp = (SelectUPIApp) adapterContext;
                inflater = LayoutInflater.from(selectUPIApp);
                view = inflater.inflate(layout, null);
                ImageView imgAppIcon = view.findViewById(2131362307);
                TextView txtAppName = view.findViewById(2131362785);
                BankRecord p2n = (BankRecord) recordList.get(position);
                txtAppName.setText(p2n.bankName);
                // The image path comes from the accountNo field and uses the UPI-app base URL, not
                // ApiUrls.imageBaseUrl.
                AppUtils.loadImageInto(selectUPIApp, imgAppIcon, AppConfig.upiAppImageBaseUrl + p2n.accountNo);
                view.setOnClickListener(new SwitchClickListener(22, this, p2n));
                ViewUtils.applyClickEffect(view);
                break;
        }
        return view;
    }
}
