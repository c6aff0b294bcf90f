/*
 * Search filter for four list screens, chosen by kind. Kind 0 filters MemberInfo rows for
 * FundTransfer, 1 filters Commission rows for MyCommission, 2 filters member HashMaps from
 * MemberListAdapter, and any other value filters DetailsExtra rows for MemberTransactionHistory.
 * As the Filter contract sets out, performFiltering runs on a worker thread and matches the query
 * as a lowercase substring against the items of the adapter given at construction. publishResults
 * then runs on the UI thread and sets a new adapter over the matches on the owning screen's list.
 * This filter never changes its own adapter, so each query searches that adapter's items.
 */
package app.data;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.dmt.ui.MultiTypeListAdapter;
import app.listener.MemberListAdapter;
import app.model.DetailsExtra;

import com.fennotro.recharge.others.FundTransfer;
import com.fennotro.recharge.others.MyCommission;
import com.fennotro.recharge.reports.MemberReport;
import com.fennotro.recharge.reports.MemberTransactionHistory;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListFilter extends Filter {
    public final int kind;
    /**
     * Declared as ArrayAdapter but cast to MultiTypeListAdapter or MemberListAdapter depending on
     * kind. A mismatch throws a ClassCastException on the first filter call.
     */
    public final ArrayAdapter adapter;

    public ListFilter(ArrayAdapter arrayAdapter, int i) {
        this.kind = i;
        this.adapter = arrayAdapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        switch (this.kind) {
            case 0:
                Filter.FilterResults filterResults = new Filter.FilterResults();
                MultiTypeListAdapter multiTypeListAdapter = (MultiTypeListAdapter) this.adapter;
                // A null or empty query keeps every item: the adapter's own items list is
                // returned, not a copy.
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < multiTypeListAdapter.items.size(); i++) {
                        MemberInfo memberInfo = (MemberInfo) multiTypeListAdapter.items.get(i);
                        // Both sides are lowercased before the contains check, so the query "KER"
                        // matches the state "Kerala". A null name, mobile or state throws.
                        if (memberInfo.name.toLowerCase().contains(charSequence.toString().toLowerCase()) || memberInfo.mobile.toLowerCase().contains(charSequence.toString().toLowerCase()) || memberInfo.state.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(memberInfo);
                        }
                    }
                    filterResults.count = arrayList.size();
                    filterResults.values = arrayList;
                } else {
                    ArrayList arrayList2 = multiTypeListAdapter.items;
                    filterResults.values = arrayList2;
                    filterResults.count = arrayList2.size();
                }
                return filterResults;
            case 1:
                Filter.FilterResults filterResults2 = new Filter.FilterResults();
                MultiTypeListAdapter multiTypeListAdapter2 = (MultiTypeListAdapter) this.adapter;
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList arrayList3 = new ArrayList();
                    for (int i2 = 0; i2 < multiTypeListAdapter2.items.size(); i2++) {
                        Commission commission = (Commission) multiTypeListAdapter2.items.get(i2);
                        // Only operatorName is searched here. Filtering by service type happens
                        // separately, through the chip group listener.
                        if (commission.operatorName.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList3.add(commission);
                        }
                    }
                    filterResults2.count = arrayList3.size();
                    filterResults2.values = arrayList3;
                } else {
                    ArrayList arrayList4 = multiTypeListAdapter2.items;
                    filterResults2.values = arrayList4;
                    filterResults2.count = arrayList4.size();
                }
                return filterResults2;
            case 2:
                Filter.FilterResults filterResults3 = new Filter.FilterResults();
                MemberListAdapter memberListAdapter = (MemberListAdapter) this.adapter;
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList arrayList5 = new ArrayList();
                    for (int i3 = 0; i3 < memberListAdapter.items.size(); i3++) {
                        HashMap hashMap = (HashMap) memberListAdapter.items.get(i3);
                        // Each row is a map keyed "member_name". A row without that key yields
                        // null, and toLowerCase then throws.
                        if (((String) hashMap.get("member_name")).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList5.add(hashMap);
                        }
                    }
                    filterResults3.count = arrayList5.size();
                    filterResults3.values = arrayList5;
                } else {
                    ArrayList arrayList6 = memberListAdapter.items;
                    filterResults3.values = arrayList6;
                    filterResults3.count = arrayList6.size();
                }
                return filterResults3;
            default:
                // Reached for kind 3 and for any other value outside 0 to 2.
                Filter.FilterResults filterResults4 = new Filter.FilterResults();
                MultiTypeListAdapter multiTypeListAdapter3 = (MultiTypeListAdapter) this.adapter;
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList arrayList7 = new ArrayList();
                    for (int i4 = 0; i4 < multiTypeListAdapter3.items.size(); i4++) {
                        // Items must be DetailsExtra objects whose firstName, lastName and
                        // displayId are non-null.
                        DetailsExtra detailsExtra = (DetailsExtra) multiTypeListAdapter3.items.get(i4);
                        // A match on first name, last name or display id keeps the entry.
                        if (detailsExtra.firstName.toLowerCase().contains(charSequence.toString().toLowerCase()) || detailsExtra.lastName.toLowerCase().contains(charSequence.toString().toLowerCase()) || detailsExtra.displayId.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList7.add(detailsExtra);
                        }
                    }
                    filterResults4.count = arrayList7.size();
                    filterResults4.values = arrayList7;
                } else {
                    ArrayList arrayList8 = multiTypeListAdapter3.items;
                    filterResults4.values = arrayList8;
                    filterResults4.count = arrayList8.size();
                }
                return filterResults4;
        }
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        switch (this.kind) {
            case 0:
                ArrayList arrayList = (ArrayList) filterResults.values;
                MultiTypeListAdapter multiTypeListAdapter = (MultiTypeListAdapter) this.adapter;
                // source is the owning screen, and it is passed as both of the new adapter's first
                // two arguments.
                FundTransfer fundTransfer = (FundTransfer) multiTypeListAdapter.source;
                MultiTypeListAdapter multiTypeListAdapter2 = new MultiTypeListAdapter(fundTransfer, fundTransfer, arrayList);
                ((FundTransfer) multiTypeListAdapter.source).listView.setAdapter(multiTypeListAdapter2);
                return;
            case 1:
                ArrayList arrayList2 = (ArrayList) filterResults.values;
                MultiTypeListAdapter multiTypeListAdapter3 = (MultiTypeListAdapter) this.adapter;
                MyCommission myCommission = (MyCommission) multiTypeListAdapter3.source;
                MultiTypeListAdapter multiTypeListAdapter4 = new MultiTypeListAdapter(myCommission, myCommission, arrayList2);
                ((MyCommission) multiTypeListAdapter3.source).listView.setAdapter(multiTypeListAdapter4);
                return;
            case 2:
                ArrayList arrayList3 = (ArrayList) filterResults.values;
                MemberListAdapter memberListAdapter = (MemberListAdapter) this.adapter;
                // report fills both of the first two arguments, the same pattern the other
                // branches follow with their source.
                MemberListAdapter memberListAdapter2 = new MemberListAdapter(memberListAdapter.report, memberListAdapter.report, arrayList3);
                memberListAdapter.report.list.setAdapter(memberListAdapter2);
                return;
            default:
                ArrayList arrayList4 = (ArrayList) filterResults.values;
                // The transaction history screen shows its rows in transactionList instead of
                // listView.
                MultiTypeListAdapter multiTypeListAdapter5 = (MultiTypeListAdapter) this.adapter;
                MemberTransactionHistory memberTransactionHistory = (MemberTransactionHistory) multiTypeListAdapter5.source;
                MultiTypeListAdapter multiTypeListAdapter6 = new MultiTypeListAdapter(memberTransactionHistory, memberTransactionHistory, arrayList4);
                ((MemberTransactionHistory) multiTypeListAdapter5.source).transactionList.setAdapter(multiTypeListAdapter6);
                return;
        }
    }
}
