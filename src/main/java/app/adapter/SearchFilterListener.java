/*
 * Filters searchable lists as the user types, with one mode per kind of target screen or adapter.
 * Mode 0 is the AEPS beneficiary list, 1 the bank list, 2 the DMT beneficiary list, 6 billing
 * units, 7 circles, and any other mode the operator list. For these, the filtering is done here
 * and the result is pushed back through the target's own show method. Modes 3, 4 and 5 instead
 * hand the text to a ListFilter that is created once and kept on the target adapter. The target is
 * stored as Object, so its type must match the mode, or the casts fail when a query arrives.
 */
package app.adapter;

import android.widget.SearchView;

import app.data.ListFilter;
import transfer.Beneficiary;
import app.dmt.ui.MultiTypeListAdapter;
import app.listener.MemberListAdapter;
import app.model.CircleItem;
import app.model.OperatorInfo;
import app.network.DeviceInfoRecord;
import app.network.NamedValue;
import app.recharge.ui2.LabeledOption;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.recharge.services.SelectBillingUnit;
import com.fennotro.recharge.services.SelectCircle;
import com.fennotro.recharge.services.SelectOperator;

import java.util.ArrayList;

public final class SearchFilterListener implements SearchView.OnQueryTextListener {

    public final int mode;
    public final Object target;

    public SearchFilterListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Submitting does nothing in any mode, and returning false leaves the submit to SearchView's
     * default handling. All narrowing happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        switch (mode) {
            case 0: {
                return false;
            }
            case 1: {
                return false;
            }
            case 2: {
                return false;
            }
            case 3: {
                return false;
            }
            case 4: {
                return false;
            }
            case 5: {
                return false;
            }
            case 6: {
                return false;
            }
            case 7: {
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        switch (mode) {
            case 0: {
                // Any non-empty text builds a fresh list of entries whose field contains the text,
                // with both sides lowercased. For example, "ram" keeps "Ramesh" and "Shriram".
                // Clearing the box passes the full stored list back unchanged.
                if (newText.length() > 0) {
                    ArrayList<DeviceInfoRecord> filteredList = new ArrayList<>();
                    for (int i = 0; i < ((Pay2NewAEPSBeneficiaries) target).beneficiaries.size(); i++) {
                        DeviceInfoRecord segment = ((Pay2NewAEPSBeneficiaries) target).beneficiaries.get(i);
                        // Beneficiary rows are matched on deviceModel alone, so other fields of
                        // the record are not searched.
                        if (segment.deviceModel.toLowerCase().contains(newText.toLowerCase()))
                            filteredList.add(segment);
                    }
                    ((Pay2NewAEPSBeneficiaries) target).showBeneficiaries(filteredList);
                } else {
                    ((Pay2NewAEPSBeneficiaries) target).showBeneficiaries(((Pay2NewAEPSBeneficiaries) target).beneficiaries);
                }
                // Returning false lets SearchView carry on with its default handling of the
                // change.
                return false;
            }
            case 1: {
                if (newText.length() > 0) {
                    ArrayList<NamedValue> filteredList = new ArrayList<>();
                    for (int i = 0; i < ((Pay2NewSelectBank) target).bankList.size(); i++) {
                        NamedValue segment = ((Pay2NewSelectBank) target).bankList.get(i);
                        // Banks are matched on the display value of each NamedValue.
                        if (segment.value.toLowerCase().contains(newText.toLowerCase()))
                            filteredList.add(segment);
                    }
                    ((Pay2NewSelectBank) target).showBanks(filteredList);
                } else {
                    ((Pay2NewSelectBank) target).showBanks(((Pay2NewSelectBank) target).bankList);
                }
                return false;
            }
            case 2: {
                if (newText.length() > 0) {
                    ArrayList<Beneficiary> filteredList = new ArrayList<>();
                    for (int i = 0; i < ((Pay2NewDMTBeneficiaries) target).beneficiaries.size(); i++) {
                        Beneficiary segment = ((Pay2NewDMTBeneficiaries) target).beneficiaries.get(i);
                        if (segment.name.toLowerCase().contains(newText.toLowerCase()))
                            filteredList.add(segment);
                    }
                    ((Pay2NewDMTBeneficiaries) target).showBeneficiaries(filteredList);
                } else {
                    ((Pay2NewDMTBeneficiaries) target).showBeneficiaries(((Pay2NewDMTBeneficiaries) target).beneficiaries);
                }
                return false;
            }
            case 3: {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) target;
                // The ListFilter is created the first time text arrives and then reused for later
                // changes. adapter.host must therefore be null or already a ListFilter here, or
                // the cast below fails. Mode 3 builds the filter with mode 0, while mode 5 builds
                // it with mode 3.
                if (adapter.host == null) adapter.host = new ListFilter(adapter, 0);
                ((ListFilter) adapter.host).filter(newText);
                return false;
            }
            case 4: {
                // The member adapter keeps its ListFilter in its own filter field, built with mode
                // 2 on first use. Unlike the other list modes, the filter is run even for empty
                // text, so it is the ListFilter that restores the full list.
                if (((MemberListAdapter) target).filter == null)
                    ((MemberListAdapter) target).filter = new ListFilter(((MemberListAdapter) target), 2);
                ((MemberListAdapter) target).filter.filter(newText);
                return false;
            }
            case 5: {
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) target;
                // This is the same lazy set-up as mode 3, but the filter is built with mode 3, so
                // the two adapters use different matching.
                if (adapter.host == null) adapter.host = new ListFilter(adapter, 3);
                ((ListFilter) adapter.host).filter(newText);
                return false;
            }
            case 6: {
                if (newText.length() > 0) {
                    ArrayList<LabeledOption> the = new ArrayList<>();
                    for (int i = 0; i < ((SelectBillingUnit) target).units.size(); i++) {
                        LabeledOption segment = ((SelectBillingUnit) target).units.get(i);
                        // A billing unit is kept if either its title or its detail contains the
                        // text. For example, "north" matches a unit whose detail reads "North
                        // Division" even when the title does not.
                        if (segment.title.toLowerCase().contains(newText.toLowerCase()) || segment.detail.toLowerCase().contains(newText.toLowerCase()))
                            the.add(segment);
                    }
                    ((SelectBillingUnit) target).showUnits(the);
                } else {
                    ((SelectBillingUnit) target).showUnits(((SelectBillingUnit) target).units);
                }
                return false;
            }
            case 7: {
                if (newText.length() > 0) {
                    ArrayList<CircleItem> filteredList = new ArrayList<>();
                    for (int i = 0; i < ((SelectCircle) target).circles.size(); i++) {
                        CircleItem segment = ((SelectCircle) target).circles.get(i);
                        // Circles are matched on name only.
                        if (segment.name.toLowerCase().contains(newText.toLowerCase()))
                            filteredList.add(segment);
                    }
                    ((SelectCircle) target).showCircles(filteredList);
                } else {
                    ((SelectCircle) target).showCircles(((SelectCircle) target).circles);
                }
                return false;
            }
            // Every mode above 7 falls here and treats the target as the operator picker, matching
            // on operator name.
            default: {
                if (newText.length() > 0) {
                    ArrayList<OperatorInfo> filteredList = new ArrayList<>();
                    for (int i = 0; i < ((SelectOperator) target).operators.size(); i++) {
                        OperatorInfo segment = ((SelectOperator) target).operators.get(i);
                        if (segment.name.toLowerCase().contains(newText.toLowerCase()))
                            filteredList.add(segment);
                    }
                    ((SelectOperator) target).showOperators(filteredList);
                } else {
                    ((SelectOperator) target).showOperators(((SelectOperator) target).operators);
                }
                return false;
            }
        }
    }
}
