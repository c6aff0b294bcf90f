package app.data;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennotro.recharge.others.Support;

/**
 * Taps on the Support screen. Kinds 0 to 3 call the two support and two sales numbers (each with
 * its own permission request code), 4 opens a WhatsApp chat with the shown number, and any other
 * kind shows the address on a map.
 */
public final class SupportClickListener implements View.OnClickListener {
    public final int kind;
    public final Support activity;

    public SupportClickListener(Support support, int i) {
        this.kind = i;
        this.activity = support;
    }

    @Override
    public final void onClick(View view) {
        Support support = this.activity;
        switch (this.kind) {
            case 0:
                Support.checkCallPermission(support, Support.REQUEST_ALERT);
                return;
            case 1:
                Support.checkCallPermission(support, Support.REQUEST_ALERT2);
                return;
            case 2:
                Support.checkCallPermission(support, Support.REQUEST_CAUTION_ALERT);
                return;
            case 3:
                Support.checkCallPermission(support, Support.REQUEST_CAUTION_ALERT2);
                return;
            case 4:
                String number = support.whatsappText.getText().toString().trim();
                support.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=91" + number)));
                return;
            default:
                String address = support.addressText.getText().toString().trim();
                support.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
                return;
        }
    }
}
