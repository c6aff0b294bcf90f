/*
 * Item-click handler shared by two dialog lists and chosen by kind. Kind 0 treats owner as
 * MemberRegistration and extra as the AlertDialog: it writes the tapped SpinnerItem's id and name
 * into the package id view and the plan input, then closes the dialog. Any other kind treats owner
 * as AlertDialogController and extra as AlertParams. It copies the row's checked state into
 * checkedItems and passes that state to checkboxClickListener.
 */
package app.data;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.recharge.others.MemberRegistration;

import app.compat.AlertDialogController;
import app.compat.AlertParams;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * owner and extra are untyped, and their casts depend on kind, so a wrong pairing fails with a
     * ClassCastException on the first tap.
     */
    public final Object owner;
    public final int kind;
    public final ListView listView;
    public final Object extra;

    public DialogItemClickListener(Object owner, ListView listView, Object extra, int i) {
        this.kind = i;
        this.owner = owner;
        this.listView = listView;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                // The list's items must be SpinnerItem objects for this cast to succeed.
                SpinnerItem spinnerItem = (SpinnerItem) this.listView.getItemAtPosition(i);
                MemberRegistration memberRegistration = (MemberRegistration) this.owner;
                memberRegistration.packageIdView.setText(spinnerItem.id);
                memberRegistration.planInput.setText(spinnerItem.name);
                ((AlertDialog) this.extra).dismiss();
                return;
            default:
                AbsListView recycleListView = this.listView;
                AlertDialogController alertDialogController = (AlertDialogController) this.owner;
                boolean[] checkedItems = alertDialogController.checkedItems;
                if (checkedItems != null) {
                    // checkedItems is indexed by row position, so it must be at least as long as
                    // the list.
                    checkedItems[i] = recycleListView.isItemChecked(i);
                }
                alertDialogController.checkboxClickListener.onClick(((AlertParams) this.extra).dialog, i, recycleListView.isItemChecked(i));
                return;
        }
    }
}
