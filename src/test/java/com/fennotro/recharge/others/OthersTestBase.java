/*
 * Holds the shared fixture for the Others tests: a fresh app host per test, logins that land on
 * the home screen with the Others tab shown, and helpers for common steps. The helpers find and
 * tap tab rows, build list rows, pick suggestions, read toasts and tap dialog buttons. Longer
 * helpers walk to the package list, a filled registration form and a package commission screen. A
 * login sets home and tab, which openRow reads, so a login must come first. editPackage and
 * packageDetails are kept so a test can pass results back up that chain.
 */
package com.fennotro.recharge.others;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.BottomSheetDialog;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.ui.OthersFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;

/** The Others area's screens as a test reaches them: logins, the Others tab rows, lists, pickers, dialogs. */
abstract class OthersTestBase {
    HomeActivity home;
    OthersFragment tab;

    @Before
    public void setUp() throws Exception {
        // Starts the host anew before every test so no login or backend state carries over.
        AppHost.start();
    }

    void loginAsRetailer() throws Exception {
        home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        showOthersTab();
    }

    void loginAsDistributor() throws Exception {
        home = AppHost.loginToHome("9876543211", "distrib@123", "2345");
        showOthersTab();
    }

    void showOthersTab() throws Exception {
        // bottomNav is static on HomeActivity, so selecting the Others item works on whatever home
        // screen the login just opened.
        HomeActivity.bottomNav.setSelectedItemId(R.id.navigation_others);
        // The assignment inside the condition refreshes tab on every poll until the fragment is
        // attached and its menu grid has rows.
        AppHost.waitUntil(() -> (tab = (OthersFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)) != null
                && tab.menuGrid != null && tab.menuGrid.getChildCount() > 0, 5000);
    }

    /** Taps the Others tab row that shows the given label and starts the screen it opens. */
    Activity openRow(int label) throws Exception {
        String text = home.getString(label);
        for (ViewGroup group : new ViewGroup[] {tab.menuGrid, tab.listLayout}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = group.getChildAt(i);
                // Rows match on the exact text of their R.id.textView label, searching the grid
                // first, then the list layout.
                if (((TextView) row.findViewById(R.id.textView)).getText().toString().equals(text)) {
                    row.performClick();
                    // Returns the activity the clicked row started from the home screen.
                    return AppHost.await(home);
                }
            }
        }
        // Fails the test when no row shows the label, rather than returning null.
        throw new AssertionError("no row " + text);
    }

    static View row(ListView list, int position) {
        // Builds a fresh view with no convertView, detached from the screen; clicks on it reach
        // whatever listeners the adapter sets while building it.
        return list.getAdapter().getView(position, null, list);
    }

    static String toast() {
        // The app's toasts use a custom layout, so the text is read from its status message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    /** Taps an entry of the open suggestion list, as a finger would. */
    static void pick(AutoCompleteTextView field, int position) {
        // Passing false stops the field from filtering again, so the adapter positions stay as
        // they were.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        // The listener gets null for the parent and view, so it must work from the position alone.
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    static State state() {
        return BackendServer.state();
    }

    static String textsOf(View view) {
        if (view instanceof TextView) {
            // Each text is closed with "|", keeping neighbouring texts apart when the whole row is
            // searched.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Walks child groups depth first, so texts come out in layout order.
                all.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * index counts the bottom sheet's buttons from the first; 0 is the one the tests use to
     * confirm.
     */
    static void tapDialogButton(int index) {
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).buttonsLayout.getChildAt(index).performClick();
    }

    Packages packages() throws Exception {
        loginAsDistributor();
        Packages packages = (Packages) openRow(R.string.create_package);
        AppHost.waitUntil(() -> packages.packageList.getAdapter() != null, 5000);
        return packages;
    }

    MemberRegistration registrationForm() throws Exception {
        loginAsDistributor();
        Intent intent = new Intent(home, MemberRegistration.class).putExtra("MobileNumber", "9811122233")
                .putExtra("EmailID", "new.member@example.com");
        MemberRegistration form = Robolectric.buildActivity(MemberRegistration.class, intent).setup().get();
        // Waits for the state list and the commission section, both filled after the distributor's
        // data loads.
        AppHost.waitUntil(() -> form.stateInput.getAdapter() != null && form.commissionLayout.getVisibility() == View.VISIBLE, 5000);
        pick(form.customerTypeInput, 0);
        form.firstNameInput.setText("Meena");
        form.lastNameInput.setText("Patil");
        form.dobInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 6 counts from zero, so this is 9 July 1992.
        picker.updateDate(1992, 6, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        form.addressInput.setText("5 Lake Road");
        form.villageInput.setText("Aundh");
        form.pincodeInput.setText("411001");
        // Entering the pincode fills the district asynchronously.
        AppHost.waitUntil(() -> form.districtInput.getText().length() > 0, 5000);
        int state = 0;
        // The state is found by name, since its position depends on the list the backend returns.
        while (!form.stateInput.getAdapter().getItem(state).toString().equals("MAHARASHTRA")) {
            state++;
        }
        pick(form.stateInput, state);
        return form;
    }

    EditPackage editPackage;
    EditPackageDetails packageDetails;

    /** Packages, the first package's edit button, its first service, its first operator's commission. */
    EditCommission firstCommissionOfPackage() throws Exception {
        Packages packages = packages();
        row(packages.packageList, 0).findViewById(R.id.btn_edit).performClick();
        editPackage = (EditPackage) AppHost.await(packages);
        // serviceAdapter is set once the package's services have loaded, so row 0 is a real
        // service.
        AppHost.waitUntil(() -> editPackage.serviceAdapter != null, 5000);
        row(editPackage.packageListView, 0).performClick();
        packageDetails = (EditPackageDetails) AppHost.await(editPackage);
        // Each operator row has its own action button, and the first one opens that operator's
        // commission.
        row(packageDetails.packageListView, 0).findViewById(R.id.btnAction).performClick();
        return (EditCommission) AppHost.await(packageDetails);
    }
}
