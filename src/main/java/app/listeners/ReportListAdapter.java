/*
 * Builds the row views for five list screens from one ArrayAdapter, with the mode set in the
 * constructor choosing the path: 0 for news HTML cards, 1 for address-style cards in
 * NotificationsActivity, 2 for numbered FAQ entries, 3 for settlement rows, and any other value
 * for transaction-report rows. The caller assigns host, layoutId and items after construction, and
 * getView reads all three on every call. Each call inflates a new view from layoutId, casts host
 * to the activity class that mode expects, and fills the view from items.get(position) cast to
 * that mode's entry class. Transaction rows parse string amounts into BigDecimal. They then pick a
 * title, icon, status colour and sign by type code through StatusCodes.matchesCode, and work back
 * from the row's closing wallet balance to an opening balance.
 */
package app.listeners;

import com.fennotro.recharge.R;

import app.model.AddressRecord;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.HtmlImageGetter;
import app.model.NamedList;
import app.model.NotificationTask;
import app.model.StringHolder;

import app.tasks.AdapterUpdateRunnable;
import base.BaseActivity;
import app.util.DateUtils;
import app.util.FieldUtils;
import app.util.StatusCodes;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennotro.recharge.NewsList;
import com.fennotro.recharge.NotificationsActivity;
import com.fennotro.recharge.others.FAQ;
import com.fennotro.recharge.reports.SettlementReport;
import com.fennotro.recharge.reports.TransactionReport;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Extends the raw ArrayAdapter type, so the superclass list and items hold plain Object entries
 * that each mode casts on read. An entry of the wrong class for the current mode fails with
 * ClassCastException only when its row is built.
 */
public final class ReportListAdapter extends ArrayAdapter {
    /**
     * Must hold an instance of the activity class that mode expects before the first getView:
     * NewsList for 0, NotificationsActivity for 1, FAQ for 2, SettlementReport for 3 and
     * TransactionReport for anything else. It also supplies the LayoutInflater context and the
     * resources for colours and strings.
     */
    public BaseActivity host;
    /**
     * Layout resource inflated for every row; this getView never uses the layoutRes handed to the
     * superclass. It must contain every view id the current mode looks up, or findViewById returns
     * null and the first setter called on that view throws.
     */
    public int layoutId;
    /**
     * Row data, indexed by the position that getView receives. The row count comes from the list
     * given to the superclass, so items must hold at least that many entries in the same order, or
     * items.get throws IndexOutOfBoundsException. Entry class per mode: StringHolder for 0,
     * AddressRecord for 1, NamedList for 2, and a HashMap of strings for 3 and the default.
     */
    public ArrayList items;
    /**
     * Fixed for the adapter's lifetime. Values 0 to 3 each select their own path, and every other
     * value, including negative ones, falls through to the transaction report path.
     */
    public final int mode;

    /**
     * Passes layoutRes and domainList to ArrayAdapter, which then answers getCount from
     * domainList. host, layoutId and items are left null or zero here and must be set by the
     * caller before the list draws.
     */
    public ReportListAdapter(Context ctx, int layoutRes, List domainList, int mode) {
        super(ctx, layoutRes, domainList);
        this.mode = mode;
    }

    /**
     * Builds one settlement row from a HashMap carrying txn_id, commDt, type and amount as
     * strings. Only parent and convertView go unread. Fields are shown as received, without
     * parsing, so an amount of "25.00" appears as "+ ₹25.00" or "- ₹25.00".
     */
    private final View buildSettlementRow(int position, View convertView, ViewGroup parent) {
        // Throws ClassCastException unless host is a SettlementReport, so mode 3 must be paired
        // with that activity.
        BaseActivity hostActivity2 = (SettlementReport) host;
        // Inflating with a null root makes a fresh view for every row, and the passed convertView
        // is not reused.
        View itemView2 = LayoutInflater.from(hostActivity2).inflate(layoutId, null);
        TextView txtTitle = itemView2.findViewById(R.id.txt_transaction_id);
        TextView txtSubtitle = itemView2.findViewById(R.id.txt_amount);
        TextView txtInfo = itemView2.findViewById(R.id.txt_date);
        HashMap map = (HashMap) items.get(position);
        String txnId = (String) map.get("txn_id");
        // A missing txn_id key yields null, which string concatenation prints as the text "null";
        // the same holds for commDt below.
        txtTitle.setText("Tx. ID " + txnId);
        String commDt = (String) map.get("commDt");
        txtInfo.setText("Commission for Date " + commDt);
        String type = (String) map.get("type");
        String amount = (String) map.get("amount");
        // type must be non-null, since equals is called on it. Exactly "1" counts as a credit with
        // a green amount and a plus sign. Every other value, for example "0" or "2", is shown as a
        // red debit with a minus sign.
        if (type.equals("1")) {
            txtSubtitle.setTextColor(hostActivity2.getResources().getColor(android.R.color.holo_green_dark));
            txtSubtitle.setText("+ ₹" + amount);
        } else {
            txtSubtitle.setTextColor(hostActivity2.getResources().getColor(android.R.color.holo_red_dark));
            txtSubtitle.setText("- ₹" + amount);
        }
        return itemView2;
    }

    /**
     * Dispatches on mode. Every branch inflates its own view, so the returned view never comes
     * from convertView, and only mode 3 forwards the parameters on. All text, colours and
     * visibility are set again on each call, so a row always reflects the items entry at that
     * position when the list asks for it.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch(mode) {
            case 0: {
                // News card. Throws ClassCastException unless host is a NewsList, and each items
                // entry must be a StringHolder whose value holds HTML.
                BaseActivity hostActivity2 = (NewsList) host;
                View itemView2 = LayoutInflater.from(hostActivity2).inflate(layoutId, null);
                TextView txtNews = itemView2.findViewById(R.id.txt_news);
                View viewTop = itemView2.findViewById(R.id.view_top);
                LinearLayout viewTop2 = itemView2.findViewById(R.id.layout_top);
                // The getter is bound to txtNews, the view that receives the spanned text, and
                // both API paths below pass it as the image getter for img tags in the HTML.
                HtmlImageGetter htmlImageGetter = new HtmlImageGetter(hostActivity2, txtNews);
                // From API 24 on, the conversion goes through CommonUtils.toSpanned. Older
                // releases call the three-argument Html.fromHtml with the same image getter and no
                // tag handler; that overload takes no flags argument.
                if (Build.VERSION.SDK_INT >= 24) {
                    StringHolder newsItem3 = (StringHolder) items.get(position);
                    txtNews.setText(CommonUtils.toSpanned(newsItem3.value, htmlImageGetter));
                } else {
                    StringHolder newsItem4 = (StringHolder) items.get(position);
                    txtNews.setText(Html.fromHtml(newsItem4.value, htmlImageGetter, null));
                }
                // A new Random on each call draws every channel from 0 to 255, and alpha is fixed
                // at 255, so the colour is always opaque. For example, channels 12, 200 and 87
                // give 0xFF0CC857. The same news item can get a different colour each time its row
                // is rebuilt. The top strip and the top layout share one value within a row.
                Random rnd = new Random();
                int nextInt = rnd.nextInt(256);
                int nextInt1 = rnd.nextInt(256);
                int nextInt2 = rnd.nextInt(256);
                int randomcolor = Color.argb(255, nextInt, nextInt1, nextInt2);
                viewTop.setBackgroundColor(randomcolor);
                viewTop2.setBackgroundColor(randomcolor);
                return itemView2;
            }
            case 1: {
                // Address-style card. Throws ClassCastException unless host is a
                // NotificationsActivity, and each items entry must be an AddressRecord.
                BaseActivity hostActivity2 = (NotificationsActivity) host;
                View itemView = LayoutInflater.from(hostActivity2).inflate(layoutId, null);
                RoundRectView cv = itemView.findViewById(R.id.card_address);
                View viewLine = itemView.findViewById(R.id.view_line);
                View viewLine2 = itemView.findViewById(R.id.view_line_bottom);
                TextView txtName = itemView.findViewById(R.id.txt_name);
                TextView txtAddress = itemView.findViewById(R.id.txt_address);
                TextView txtLocality = itemView.findViewById(R.id.txt_locality);
                LinearLayout layPincode = itemView.findViewById(R.id.layout_pincode);
                View layHeader = itemView.findViewById(R.id.layout_header);
                ImageView imgIcon = itemView.findViewById(R.id.iv_notification_image);
                ImageView imgRef4 = itemView.findViewById(R.id.iv_icon);
                // Name and street are set as plain text; only the city goes through
                // AppUtils.toSpanned.
                AddressRecord address = (AddressRecord) items.get(position);
                txtName.setText(address.name);
                txtAddress.setText(address.street);
                txtLocality.setText(AppUtils.toSpanned(address.city));
                String pincode = address.zipCode;
                // zipCode must be non-null, since equals is called on it. A non-empty value starts
                // the lookup below, and an empty one hides the whole pincode layout instead.
                if (!pincode.equals("")) {
                    NotificationTask addressApiTask = new NotificationTask(imgIcon , 1);
                    // Posting to a Handler on the main looper defers the AdapterUpdateRunnable
                    // until after getView returns and the row is in place. The runnable receives
                    // the code 9, the pincode, and a NotificationTask bound to
                    // iv_notification_image with 1. Every rebuild of the row posts a new runnable.
                    new Handler(Looper.getMainLooper()).post(new AdapterUpdateRunnable(9, pincode, addressApiTask));
                } else {
                    layPincode.setVisibility(View.GONE);
                }
                // Uses the same opaque random colour scheme as news cards. One value is applied to
                // the card border, both divider lines and the header background, and as a tint on
                // iv_icon, so all five match within one row.
                Random rnd2 = new Random();
                int nextInt3 = rnd2.nextInt(256);
                int nextInt4 = rnd2.nextInt(256);
                int nextInt5 = rnd2.nextInt(256);
                int randomColor = Color.argb(255, nextInt3, nextInt4, nextInt5);
                cv.setBorderColor(randomColor);
                viewLine.setBackgroundColor(randomColor);
                viewLine2.setBackgroundColor(randomColor);
                layHeader.setBackgroundColor(randomColor);
                imgRef4.setColorFilter(randomColor);
                return itemView;
            }
            case 2: {
                // FAQ entry. Throws ClassCastException unless host is an FAQ. Each items entry
                // must be a NamedList whose name is the question and whose entries are the answer
                // lines.
                BaseActivity hostActivity2 = (FAQ) host;
                View itemView3 = LayoutInflater.from(hostActivity2).inflate(layoutId, null);
                TextView txtQuestion = itemView3.findViewById(R.id.txt_question);
                TextView txtAnswer = itemView3.findViewById(R.id.txt_answer);
                TextView txtReferenceIndex = itemView3.findViewById(R.id.txt_serial_no);
                // Numbering is 1-based and follows list position, so position 0 shows "1" and the
                // numbers shift if items are reordered.
                String sNo = Integer.toString(position + 1);
                txtReferenceIndex.setText(sNo);
                NamedList faqRecord3 = (NamedList) items.get(position);
                txtQuestion.setText(faqRecord3.name);
                String answerHtml = "";
                // entries is cast to ArrayList and each element to String, so any other element
                // class throws ClassCastException while the row is built.
                ArrayList answers2 = (ArrayList) faqRecord3.entries;
                Iterator it2 = answers2.iterator();
                while (it2.hasNext()) {
                    String answer = (String) it2.next();
                    // The separator is added only once answerHtml is non-empty, so ["a", "b", "c"]
                    // gives "a<br>b<br>c". Leading empty strings add nothing: ["", "b"] gives "b".
                    // With no entries the answer stays empty.
                    if (!answerHtml.equals("")) {
                        answerHtml = answerHtml.concat("<br>");
                    }
                    answerHtml = answerHtml.concat(answer);
                }
                // Uses the same API split as the news card, but no image getter is passed on
                // either path.
                if (Build.VERSION.SDK_INT >= 24) {
                    txtAnswer.setText(CommonUtils.toSpanned(answerHtml));
                } else {
                    txtAnswer.setText(Html.fromHtml(answerHtml));
                }
                return itemView3;
            }
            // Settlement rows are built in a separate method, which receives convertView and
            // parent but does not read them.
            case 3:
                return buildSettlementRow(position, convertView, parent);
            default: {
                // Transaction report, used for every mode outside 0 to 3. Throws
                // ClassCastException unless host is a TransactionReport, and each items entry is a
                // HashMap of strings.
                BaseActivity hostActivity2 = (TransactionReport) host;
                View itemView4 = LayoutInflater.from(hostActivity2).inflate(layoutId, null);
                TextView txtTxnDate = itemView4.findViewById(R.id.txt_date);
                TextView txtStatus = itemView4.findViewById(R.id.txt_status);
                TextView txtAmount = itemView4.findViewById(R.id.txt_txn_amount);
                TextView txtReference = itemView4.findViewById(R.id.txt_reference);
                TextView txtMessage = itemView4.findViewById(R.id.txt_message);
                ImageView imgOperator = itemView4.findViewById(R.id.iv_operator);
                TextView txtTitle = itemView4.findViewById(R.id.txt_operator);
                TextView txtNumber = itemView4.findViewById(R.id.txt_number);
                TextView txtOpeningBal = itemView4.findViewById(R.id.txt_opening_balance);
                TextView labComResult = itemView4.findViewById(R.id.lbl_commission);
                TextView txtCommission = itemView4.findViewById(R.id.txt_commission);
                TextView txtWalletBal = itemView4.findViewById(R.id.txt_wallet_balance);
                LinearLayout viewStatus = itemView4.findViewById(R.id.layout_status);
                // Every field is read up front, although each row type uses only some of them. A
                // key that is missing gives null, and a value that is not a String throws
                // ClassCastException on its cast.
                HashMap rowDataMap = (HashMap) items.get(position);
                String walletMode = (String) rowDataMap.get("wallet_id");
                String creditAmount = (String) rowDataMap.get("credit_amount");
                String debitAmount = (String) rowDataMap.get("debit_amount");
                String walletBalance = (String) rowDataMap.get("wallet_balance");
                String type = (String) rowDataMap.get("transaction_type");
                String requestId = (String) rowDataMap.get("fund_request_id");
                String fundTransferId = (String) rowDataMap.get("fund_transfer_id");
                String rechargeId = (String) rowDataMap.get("recharge_id");
                String commAmount = (String) rowDataMap.get("commission");
                String surchargeAmount = (String) rowDataMap.get("surcharge");
                String operatorId = (String) rowDataMap.get("operator_id");
                String number = (String) rowDataMap.get("number");
                String rechargeAmount = (String) rowDataMap.get("recharge_amount");
                String txnDate = (String) rowDataMap.get("recharge_date");
                String operatorName = (String) rowDataMap.get("operator_name");
                String rechargeStatus = (String) rowDataMap.get("recharge_status");
                String errorMsg = (String) rowDataMap.get("api_message");
                String operatorRef = (String) rowDataMap.get("operator_reference");
                String requestDate = (String) rowDataMap.get("request_date");
                String requestAmount = (String) rowDataMap.get("request_amount");
                String utrNumber = (String) rowDataMap.get("utr_number");
                String requestStatus = (String) rowDataMap.get("request_status");
                String transferDate = (String) rowDataMap.get("transfer_date");
                String transferAmount = (String) rowDataMap.get("transfer_amount");
                String transferStatus = (String) rowDataMap.get("transfer_status");
                String downlineId = (String) rowDataMap.get("downline_id");
                String memberName = (String) rowDataMap.get("member_name");
                String operatorImage = (String) rowDataMap.get("operator_image");
                String createdAt = (String) rowDataMap.get("created_at");
                // amount becomes the figure shown in txt_txn_amount. It stays zero for a type that
                // no branch below handles, so such rows show "0".
                BigDecimal amount = BigDecimal.ZERO;
                BigDecimal walletBal;
                // Catching Exception covers both a null field, which the BigDecimal(String)
                // constructor rejects with NullPointerException, and a malformed number. Either
                // way the value counts as zero, and every amount parsed below uses the same
                // fallback.
                try {
                    walletBal = new BigDecimal(walletBalance);
                } catch(Exception e) {
                    walletBal = BigDecimal.ZERO;
                }
                // Non-recharge rows keep their local icons tinted with notification_color. The
                // recharge branch clears this tint, because it loads an operator logo into the
                // same view.
                imgOperator.setColorFilter(ContextCompat.getColor(hostActivity2, R.color.notification_color));
                // Recharge rows are those whose type equals "1" or matches code 7 through
                // matchesCode. Both take the last else branch, and the surcharge and commission
                // math there tells the two apart again.
                boolean isRechargeType = type.equals(Integer.valueOf(1).toString());
                // type must be non-null, since the isRechargeType test calls equals on it. For the
                // remaining types the matchesCode chain below is tested in order and the first
                // match wins. A type that matches none keeps the layout's default title, icon and
                // status, shows an amount of 0, and leaves both balance fields as inflated.
                if(!isRechargeType && !StatusCodes.matchesCode(7, type)) {
                    // Fund request: the amount comes from request_amount and the date from
                    // request_date.
                    if(StatusCodes.matchesCode(3, type)) {
                        txtTitle.setText(R.string.fund_request);
                        imgOperator.setImageResource(R.drawable.ic_txn_fund_request);
                        try {
                            amount = new BigDecimal(requestAmount);
                        } catch(Exception e) {
                            amount = BigDecimal.ZERO;
                        }
                        // Starts at the current time, so a request_date that fails to parse shows
                        // the moment the row was built rather than an empty field. The
                        // ParseException is only printed. Every date below follows the same
                        // fallback.
                        Date reqDate = new Date();
                        try {
                            // The input is read as 24-hour yyyy-MM-dd HH:mm:ss and shown as
                            // dd/MM/yyyy with a 12-hour clock and an AM/PM marker, so a time of
                            // 14:05:09 appears as 02:05:09 PM. Both patterns use the default
                            // locale and time zone.
                            reqDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(requestDate);
                        } catch(ParseException e) {
                            e.printStackTrace();
                        }
                        DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", reqDate, txtTxnDate);
                        BigDecimal txnAmt2 = BigDecimal.ZERO;
                        // Only an approved request changes the balance. txnAmt2 becomes the
                        // request amount, so a wallet balance of 500 with a 200 request shows an
                        // opening balance of 300. Rejected, processing and failed leave txnAmt2 at
                        // zero, so opening equals closing. An unmatched status keeps the layout's
                        // default status text and background.
                        if(StatusCodes.matchesCode(2, requestStatus)) {
                            txtStatus.setText(R.string.label_approved);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            txnAmt2 = amount;
                        } else if(StatusCodes.matchesCode(3, requestStatus)) {
                            txtStatus.setText(R.string.label_rejected);
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                        } else if(StatusCodes.matchesCode(1, requestStatus)) {
                            txtStatus.setText(R.string.label_processing);
                            viewStatus.setBackgroundResource(R.drawable.bg_yellow);
                        } else if (StatusCodes.matchesCode(4, requestStatus)) {
                            txtStatus.setText(R.string.label_failed);
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                        }
                        // The opening balance is worked back from the balance after this row:
                        // opening = wallet_balance minus the row's signed effect, with credits
                        // positive and debits negative. Every non-recharge branch below follows
                        // this rule.
                        BigDecimal newBalance = walletBal.subtract(txnAmt2);
                        RoundingMode roundingMode = RoundingMode.HALF_UP;
                        FieldUtils.setAmount(newBalance, 2, roundingMode , txtOpeningBal);
                        FieldUtils.setAmount(walletBal, 2, roundingMode, txtWalletBal);
                    } else {
                        // Each remaining type sets its own title, icon, amount, status, balances
                        // and date. All of them share the cleared reference below.
                        boolean isTransferType = StatusCodes.matchesCode(4, type);
                        // Only fund requests show a reference number
                        utrNumber = "";
                        // Fund transfer: the amount comes from transfer_amount and the date from
                        // transfer_date.
                        if(isTransferType){
                            txtTitle.setText(R.string.fund_transfer);
                            imgOperator.setImageResource(R.drawable.ic_txn_fund_transfer);
                            try {
                                amount = new BigDecimal(transferAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            Date transDate = new Date();
                            try {
                                transDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transferDate);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            // Formats the date inline with SimpleDateFormat instead of
                            // DateUtils.formatDate, using the same two patterns as the fund
                            // request.
                            txtTxnDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(transDate));
                            // For transfers the number slot shows member_name rather than a phone
                            // number.
                            txtNumber.setText(memberName);
                            BigDecimal txnAmt2 = BigDecimal.ZERO;
                            // The sign depends on both the status and whether downline_id equals
                            // AppUtils.authToken. Status 1 counts as +amount when they are equal
                            // and -amount otherwise, and status 0 is the reverse. Example: amount
                            // 300, status 1, ids differ and wallet 800 give txnAmt2 = -300 and an
                            // opening balance of 1100. downline_id must be non-null whenever
                            // either status matches, and other statuses leave txnAmt2 at zero.
                            if(StatusCodes.matchesCode(1, transferStatus)) {
                                txtStatus.setText(R.string.label_credit);
                                txnAmt2 = downlineId.equals(AppUtils.authToken) ? amount : amount.multiply(new BigDecimal(-1));
                                viewStatus.setBackgroundResource(R.drawable.bg_green);
                            } else if(StatusCodes.matchesCode(0, transferStatus)) {
                                txtStatus.setText(R.string.label_debit);
                                txnAmt2 = downlineId.equals(AppUtils.authToken) ? amount.multiply(new BigDecimal(-1)) : amount;
                                viewStatus.setBackgroundResource(R.drawable.bg_red);
                            }
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            FieldUtils.setAmount(walletBal, 2, roundingMode, txtWalletBal);
                        } else if(StatusCodes.matchesCode(5, type)) {
                            txtTitle.setText(R.string.member_credit_debit);
                            imgOperator.setImageResource(R.drawable.ic_txn_member_credit_debit);
                            BigDecimal txnAmt2;
                            try {
                                txnAmt2 = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                txnAmt2 = BigDecimal.ZERO;
                            }
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            if(txnAmt2.compareTo(BigDecimal.ZERO) == 1) {
                                txtStatus.setText(hostActivity2.getResources().getString(R.string.label_credit));
                                viewStatus.setBackgroundResource(R.drawable.bg_green);
                                amount = txnAmt2;
                            } else {
                                txtStatus.setText(hostActivity2.getResources().getString(R.string.label_debit));
                                txnAmt2 = amount.multiply(new BigDecimal(-1));
                                viewStatus.setBackgroundResource(R.drawable.bg_red);
                            }
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            // From here on the closing balance is formatted inline with
                            // setScale(2, HALF_UP) and toPlainString, so 1234.567 shows as 1234.57
                            // and 5 as 5.00, never in exponent form. Fund request and transfer
                            // rows pass it to FieldUtils.setAmount instead.
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            // Every type from member credit or debit onward takes its date from
                            // created_at.
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(8, type)) {
                            txtTitle.setText(R.string.cashback);
                            imgOperator.setImageResource(R.drawable.ic_txn_cashback);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date paymentDate = new Date();
                            try {
                                paymentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", paymentDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(16, type)) {
                            txtTitle.setText(R.string.admin_debit);
                            imgOperator.setImageResource(R.drawable.ic_txn_admin_debit);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date statusDate = new Date();
                            try {
                                statusDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", statusDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(2, type)) {
                            txtTitle.setText(R.string.commission_label);
                            imgOperator.setImageResource(R.drawable.ic_txn_commission);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(6, type)) {
                            txtTitle.setText(R.string.surcharge);
                            imgOperator.setImageResource(R.drawable.ic_txn_surcharge);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(9, type)) {
                            txtTitle.setText(R.string.registration_charge);
                            imgOperator.setImageResource(R.drawable.ic_txn_registration_charge);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(10, type)) {
                            txtTitle.setText(R.string.registration_credit);
                            imgOperator.setImageResource(R.drawable.ic_txn_registration_credit);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(28, type)) {
                            txtTitle.setText(R.string.aeps_credit);
                            imgOperator.setImageResource(R.drawable.ic_txn_aeps);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(18, type)) {
                            txtTitle.setText(R.string.payment_gateway);
                            imgOperator.setImageResource(R.drawable.ic_txn_payment_gateway);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(29, type)) {
                            txtTitle.setText(R.string.settlement);
                            imgOperator.setImageResource(R.drawable.ic_txn_settlement);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(31, type)) {
                            txtTitle.setText(R.string.instant_payout);
                            imgOperator.setImageResource(R.drawable.ic_txn_payout);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(30, type)) {
                            txtTitle.setText(R.string.instant_pay);
                            imgOperator.setImageResource(R.drawable.ic_txn_instant_pay);
                            BigDecimal txnAmt2;
                            try {
                                txnAmt2 = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                txnAmt2 = BigDecimal.ZERO;
                            }
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            if(txnAmt2.compareTo(amount) == 1) {
                                txtStatus.setText(R.string.label_credit);
                                viewStatus.setBackgroundResource(R.drawable.bg_green);
                                amount = txnAmt2;
                            } else {
                                txtStatus.setText(R.string.label_debit);
                                txnAmt2 = amount.multiply(new BigDecimal(-1));
                                viewStatus.setBackgroundResource(R.drawable.bg_red);
                            }
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(17, type)) {
                            txtTitle.setText(R.string.payment_reversal);
                            imgOperator.setImageResource(R.drawable.ic_txn_payment_reversal);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(19, type)) {
                            txtTitle.setText(R.string.registration_commission);
                            imgOperator.setImageResource(R.drawable.ic_txn_registration_commission);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(26, type)) {
                            txtTitle.setText(R.string.fee_refund);
                            imgOperator.setImageResource(R.drawable.ic_txn_fee_refund);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(27, type)) {
                            txtTitle.setText(R.string.fee_deduction);
                            imgOperator.setImageResource(R.drawable.ic_txn_fee_deduction);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(35, type)) {
                            txtTitle.setText(R.string.payout);
                            imgOperator.setImageResource(R.drawable.ic_txn_payout);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(33, type)) {
                            txtTitle.setText(R.string.service_commission);
                            imgOperator.setImageResource(R.drawable.ic_txn_commission);
                            try {
                                amount = new BigDecimal(creditAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_credit);
                            viewStatus.setBackgroundResource(R.drawable.bg_green);
                            BigDecimal newBalance = walletBal.subtract(amount);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        } else if(StatusCodes.matchesCode(34, type)) {
                            txtTitle.setText(R.string.service_surcharge);
                            imgOperator.setImageResource(R.drawable.ic_txn_surcharge);
                            try {
                                amount = new BigDecimal(debitAmount);
                            } catch(Exception e) {
                                amount = BigDecimal.ZERO;
                            }
                            txtStatus.setText(R.string.label_debit);
                            BigDecimal txnAmt2 = amount.multiply(new BigDecimal(-1));
                            viewStatus.setBackgroundResource(R.drawable.bg_red);
                            BigDecimal newBalance = walletBal.subtract(txnAmt2);
                            RoundingMode roundingMode = RoundingMode.HALF_UP;
                            FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                            txtWalletBal.setText(walletBal.setScale(2, roundingMode).toPlainString());
                            Date newDate = new Date();
                            try {
                                newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                            } catch(ParseException e) {
                                e.printStackTrace();
                            }
                            DateUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", newDate, txtTxnDate);
                        }
                    }
                } else {
                    // Recharge row: operator logo, number, commission or surcharge
                    imgOperator.setColorFilter(null);
                    // The recharge amount comes from recharge_amount. The date comes from
                    // recharge_date and is formatted inline, as for transfers.
                    try {
                        amount = new BigDecimal(rechargeAmount);
                    } catch(Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    Date rechargeDate = new Date();
                    try {
                        rechargeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(txnDate);
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }
                    txtTxnDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(rechargeDate));
                    // The logo URL is ApiUrls.imageBaseUrl followed directly by operator_image.
                    // Because this is plain concatenation, a missing operator_image adds the text
                    // "null" to the URL.
                    AppUtils.loadImageInto(hostActivity2, imgOperator, ApiUrls.imageBaseUrl + operatorImage);
                    txtNumber.setText(number);
                    txtTitle.setText(operatorName);
                    // api_message is written to txt_message only for recharges; other types leave
                    // that view as inflated.
                    txtMessage.setText(errorMsg);
                    BigDecimal txnAmt2 = BigDecimal.ZERO;
                    BigDecimal commAmount2;
                    try {
                        commAmount2 = new BigDecimal(commAmount);
                    } catch(Exception e) {
                        commAmount2 = BigDecimal.ZERO;
                    }
                    BigDecimal surAmount2;
                    try {
                        surAmount2 = new BigDecimal(surchargeAmount);
                    } catch(Exception e) {
                        surAmount2 = BigDecimal.ZERO;
                    }
                    // adjustedBalance stays zero when type passes neither matchesCode(1, type) nor
                    // matchesCode(7, type). In that case the closing balance shown is 0 and the
                    // opening balance is just -txnAmt2.
                    BigDecimal adjustedBalance = BigDecimal.ZERO;
                    BigDecimal netAmount;
                    // A positive surcharge takes priority over commission. The label and
                    // txt_commission show the surcharge, and the net cost is amount plus
                    // surcharge. Code 1 takes the surcharge off the wallet figure and code 7 adds
                    // it. Example: amount 200, surcharge 3, code 1 and wallet 500 give a net of
                    // 203 and an adjusted balance of 497.
                    if(surAmount2.compareTo(BigDecimal.ZERO) == 1) {
                        labComResult.setText(R.string.surcharge);
                        FieldUtils.setAmount(surAmount2, 2, RoundingMode.HALF_UP, txtCommission);
                        netAmount = amount.add(surAmount2);
                        if(StatusCodes.matchesCode(1, type)) {
                            adjustedBalance = walletBal.subtract(surAmount2);
                        } else if(StatusCodes.matchesCode(7, type)) {
                            adjustedBalance = walletBal.add(surAmount2);
                        }
                    } else {
                        // A zero, negative or missing surcharge lands here. The commission is
                        // shown and the net is amount - commission. Code 1 adds the commission to
                        // the wallet figure and code 7 subtracts it, so amount 100, commission 2
                        // and wallet 1000 under code 1 give a net of 98 and an adjusted balance of
                        // 1002.
                        labComResult.setText(R.string.commission_label);
                        FieldUtils.setAmount(commAmount2, 2, RoundingMode.HALF_UP, txtCommission);
                        netAmount = amount.subtract(commAmount2);
                        if(StatusCodes.matchesCode(1, type)) {
                            adjustedBalance = walletBal.add(commAmount2);
                        } else if(StatusCodes.matchesCode(7, type)) {
                            adjustedBalance = walletBal.subtract(commAmount2);
                        }
                    }
                    // The status picks the sign applied to the net. Success and pending always
                    // count as -net. Failed and refunded count as -net for type "1" and +net for
                    // code 7. Reversed and unmatched statuses leave txnAmt2 at zero. Continuing
                    // the surcharge example with success: txnAmt2 = -203 and opening = 497 + 203 =
                    // 700.
                    if(StatusCodes.matchesCode(1, rechargeStatus)) {
                        txtStatus.setText(R.string.label_success);
                        txnAmt2 = netAmount.multiply(new BigDecimal(-1));
                        viewStatus.setBackgroundResource(R.drawable.bg_green);
                    } else if(StatusCodes.matchesCode(2, rechargeStatus)) {
                        txtStatus.setText(R.string.label_failed);
                        if(type.equals(Integer.valueOf(1).toString())) {
                            txnAmt2 = netAmount.multiply(new BigDecimal(-1));
                        } else if(StatusCodes.matchesCode(7, type)) {
                            txnAmt2 = netAmount;
                        }
                        viewStatus.setBackgroundResource(R.drawable.bg_red);
                    } else if(StatusCodes.matchesCode(3, rechargeStatus)) {
                        txtStatus.setText(R.string.label_pending);
                        txnAmt2 = netAmount.multiply(new BigDecimal(-1));
                        viewStatus.setBackgroundResource(R.drawable.bg_yellow);
                    } else if(StatusCodes.matchesCode(4, rechargeStatus)) {
                        txtStatus.setText(R.string.label_refunded);
                        if(type.equals(Integer.valueOf(1).toString())) {
                            txnAmt2 = netAmount.multiply(new BigDecimal(-1));
                        } else if(StatusCodes.matchesCode(7, type)) {
                            txnAmt2 = netAmount;
                        }
                        viewStatus.setBackgroundResource(R.drawable.bg_blue);
                    } else if(StatusCodes.matchesCode(5, rechargeStatus)) {
                        txtStatus.setText(R.string.label_reversed);
                        viewStatus.setBackgroundResource(R.drawable.bg_brown);
                    }
                    // Unlike the other types, both balances start from adjustedBalance rather than
                    // wallet_balance, so the closing balance shown already includes the commission
                    // or surcharge shift.
                    BigDecimal newBalance = adjustedBalance.subtract(txnAmt2);
                    RoundingMode roundingMode = RoundingMode.HALF_UP;
                    FieldUtils.setAmount(newBalance, 2, roundingMode, txtOpeningBal);
                    FieldUtils.setAmount(adjustedBalance, 2, roundingMode, txtWalletBal);
                    // Recharge rows show operator_reference in the reference slot.
                    utrNumber = operatorRef;
                }
                // The shown amount drops trailing zeros, so 150.00 becomes "150" and 12.50 becomes
                // "12.5". toPlainString matters because 100.00 strips to 1E+2 and would otherwise
                // print in exponent form; here it prints "100". Zero is built directly with scale
                // 0, so any zero shows as "0".
                BigDecimal txnAmt6 = amount.signum() == 0
                        ? new BigDecimal(BigInteger.ZERO, 0)
                        : amount.stripTrailingZeros();
                String str = txnAmt6.toPlainString();
                txtAmount.setText(str);
                // utrNumber holds the UTR for fund requests, operator_reference for recharges, and
                // is empty for every other type, including unmatched ones.
                txtReference.setText(utrNumber);
                return itemView4;
            }
        }

    }
}
