/*
 * Turns a list into rows for one of two screens, chosen by kind at construction. Kind 0 treats
 * every item as a TransactionRecord and fills the wallet summary row; any other kind treats items
 * as EarningItem and fills the earning row. The list passed in is both the adapter's backing data
 * and the list that getView reads by position.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.EarningItem;

import com.fennotro.recharge.R;

import java.util.ArrayList;

/**
 * Kind 0 lists TransactionRecord rows (wallet summaries), kind 1 EarningItem rows (earnings).
 */
public final class TransactionAdapter extends ArrayAdapter {
    public final Context context;
    public final ArrayList items;
    public final int kind;

    public TransactionAdapter(Context context, ArrayList items, int kind) {
        super(context, kind == 0 ? R.layout.wallet_summary_row : R.layout.earning_row, items);
        this.context = context;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so nothing carries over between
        // rows. For the same reason the hidden number line never has to be made visible again.
        if (kind == 0) {
            View row = LayoutInflater.from(context).inflate(R.layout.wallet_summary_row, parent, false);
            // The item must be a TransactionRecord or the cast throws. Its BigDecimal values are
            // shown with toPlainString, so a value held as 1E+3 shows as 1000 and not in exponent
            // form.
            TransactionRecord record = (TransactionRecord) items.get(position);
            ((TextView) row.findViewById(R.id.dateText)).setText(record.reference);
            ((TextView) row.findViewById(R.id.creditText)).setText(context.getString(R.string.credit_amount_value, record.amount.toPlainString()));
            ((TextView) row.findViewById(R.id.debitText)).setText(context.getString(R.string.debit_amount_value, record.commission.toPlainString()));
            ((TextView) row.findViewById(R.id.balanceText)).setText(context.getString(R.string.balance_amount_value, record.balance.toPlainString()));
            TextView numberText = row.findViewById(R.id.numberText);
            // Rows without a number (message null) hide the number line.
            if (record.message == null) {
                numberText.setVisibility(View.GONE);
            } else {
                numberText.setText(record.message);
            }
            return row;
        }
        View row = LayoutInflater.from(context).inflate(R.layout.earning_row, parent, false);
        EarningItem item = (EarningItem) items.get(position);
        ((TextView) row.findViewById(R.id.numberText)).setText(item.mobileNumber);
        ((TextView) row.findViewById(R.id.operatorNameText)).setText(item.operatorName);
        ((TextView) row.findViewById(R.id.amountText)).setText(context.getString(R.string.rupee_amount_value, item.rechargeAmount));
        ((TextView) row.findViewById(R.id.commissionText)).setText(context.getString(R.string.earning_commission_value, item.commission));
        ((TextView) row.findViewById(R.id.dateText)).setText(item.transactionDate);
        // The image address is the base URL with the item's operatorImage path appended as it is.
        AppUtils.loadImageInto(context, (ImageView) row.findViewById(R.id.operatorImage), ApiUrls.imageBaseUrl + item.operatorImage);
        return row;
    }
}
