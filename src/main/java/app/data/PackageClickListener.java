/*
 * Click handler on a package row that opens an editing screen for the row's ContactRecord, passed
 * under the "Package" extra. Kind 0 starts EditPackage with request code 1111. Any other kind
 * starts CreatePackage with isEdit set to true and request code 2222. The results come back to the
 * adapter's host, which must be a Packages activity.
 */
package app.data;

import app.adapter.BeneficiaryListAdapter;
import app.model.ContactRecord;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.others.CreatePackage;
import com.fennotro.recharge.others.EditPackage;
import com.fennotro.recharge.others.Packages;

public final class PackageClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactRecord record;
    public final BeneficiaryListAdapter adapter;

    public PackageClickListener(BeneficiaryListAdapter recordAdapter, ContactRecord contactRecord, int i) {
        this.kind = i;
        this.adapter = recordAdapter;
        this.record = contactRecord;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BeneficiaryListAdapter recordAdapter = this.adapter;
                // host is cast to Packages, so any other host type throws a ClassCastException on
                // click.
                Intent intent = new Intent((Packages) recordAdapter.host, (Class<?>) EditPackage.class);
                intent.putExtra("Package", this.record);
                ((Packages) recordAdapter.host).startActivityForResult(intent, 1111);
                return;
            default:
                BeneficiaryListAdapter recordAdapter2 = this.adapter;
                Intent intent2 = new Intent((Packages) recordAdapter2.host, (Class<?>) CreatePackage.class);
                intent2.putExtra("Package", this.record);
                // Only this branch sets isEdit, so CreatePackage sees true here. EditPackage gets
                // no isEdit extra.
                intent2.putExtra("isEdit", true);
                ((Packages) recordAdapter2.host).startActivityForResult(intent2, 2222);
                return;
        }
    }
}
