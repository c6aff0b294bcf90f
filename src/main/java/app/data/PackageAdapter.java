/*
 * List adapter for EditPackageDetails that turns each OrderRecord into a package commission row.
 * getView inflates a new row on every call, then maps code fields to text. The status codes 1 and
 * 2 become success or pending, and the service type becomes recharge or fund request. The
 * commission and charge types decide between a percent suffix and a rupee-string prefix. The row's
 * action button gets a SwitchClickListener built with kind 10, this adapter and the record.
 */
package app.data;

import app.listeners.SwitchClickListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OrderRecord;
import app.model.ViewUtils;
import app.util.StatusCodes;
import androidx.core.content.ContextCompat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.EditPackageDetails;

import java.util.ArrayList;

public final class PackageAdapter extends ArrayAdapter {
    /**
     * host and activity can be different objects: host supplies the rupee string, while activity
     * inflates rows, loads images and resolves colors.
     */
    public final EditPackageDetails host;
    public final EditPackageDetails activity;
    public final int resource;
    public final ArrayList items;

    public PackageAdapter(EditPackageDetails host, EditPackageDetails activity, ArrayList items) {
        super(activity, R.layout.item_package_commission, items);
        this.host = host;
        this.activity = activity;
        this.resource = R.layout.item_package_commission;
        this.items = items;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        // convertView is ignored and the row is inflated without a parent, so scrolling
        // re-inflates every visible row.
        View inflate = LayoutInflater.from(this.activity).inflate(this.resource, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(R.id.tvOrderDate);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvProduct);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tvQuantity);
        TextView textView4 = (TextView) inflate.findViewById(R.id.tvPaymentMode);
        TextView textView5 = (TextView) inflate.findViewById(R.id.tvCustomerPhone);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ivImage);
        Button button = (Button) inflate.findViewById(R.id.btnAction);
        TextView textView6 = (TextView) inflate.findViewById(R.id.tvStatus);
        OrderRecord orderRecord = (OrderRecord) this.items.get(i);
        textView.setText(orderRecord.orderDate);
        final EditPackageDetails editPackageDetails = this.activity;
        // The record's remarks value is appended to IMAGE_URL to form the image address.
        AppUtils.loadImageInto(editPackageDetails, imageView, ApiUrls.IMAGE_URL + orderRecord.remarks);
        // The amount field carries the status code. A code other than 1 or 2 leaves the status
        // view with its layout text and color.
        if (StatusCodes.matchesCode(1, orderRecord.amount)) {
            textView6.setText(R.string.success);
            textView6.setTextColor(ContextCompat.getColor(editPackageDetails, android.R.color.holo_green_dark));
        } else if (StatusCodes.matchesCode(2, orderRecord.amount)) {
            textView6.setText(R.string.pending);
            textView6.setTextColor(ContextCompat.getColor(editPackageDetails, android.R.color.holo_red_dark));
        }
        // Service type 1 is compared as the string "1", and code 2 goes through
        // StatusCodes.matchesCode. Any other value leaves the quantity view unchanged.
        String one = Integer.valueOf(1).toString();
        String serviceType = orderRecord.product;
        if (serviceType.equals(one)) {
            textView3.setText(R.string.recharge);
        } else if (StatusCodes.matchesCode(2, serviceType)) {
            textView3.setText(R.string.fund_request);
        }
        String oneText = Integer.valueOf(1).toString();
        String commissionType = orderRecord.quantity;
        String commission = orderRecord.status;
        // With type "1" and value "2.5" the view shows "2.5%". With code 2 it shows the rupee
        // string followed by "2.5". Any other type shows empty text.
        if (commissionType.equals(oneText)) {
            commission = commission.concat("%");
        } else if (StatusCodes.matchesCode(2, commissionType)) {
            commission = this.host.getResources().getString(R.string.rs) + commission;
        } else {
            commission = "";
        }
        textView2.setText(commission);
        // customerPhone carries the payment code: 1 shows cash and 2 shows online.
        if (StatusCodes.matchesCode(1, orderRecord.customerPhone)) {
            textView5.setText(R.string.cash);
        } else if (StatusCodes.matchesCode(2, orderRecord.customerPhone)) {
            textView5.setText(R.string.online);
        }
        String charge = "";
        // The charge follows the same rule, with paymentMode as the type and customerName as the
        // value. An unknown type leaves the charge empty.
        if (StatusCodes.matchesCode(1, orderRecord.paymentMode)) {
            charge = orderRecord.customerName + "%";
        } else if (StatusCodes.matchesCode(2, orderRecord.paymentMode)) {
            charge = this.host.getResources().getString(R.string.rs) + orderRecord.customerName;
        }
        textView4.setText(charge);
        // Every row gets its own listener, bound to that row's record.
        button.setOnClickListener(new SwitchClickListener(10, this, orderRecord));
        ViewUtils.applyClickEffect(button);
        return inflate;
    }
}
