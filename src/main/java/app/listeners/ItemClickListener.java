/*
 * Handles item clicks for dropdowns and lists across sixteen branches, chosen by the index passed
 * to the constructor. Each branch casts the stored activity to one screen type and takes the
 * clicked row from that screen's own adapter by position. It then either copies one or two of the
 * row's values into text fields on the same screen, or packs the row into Intent extras and opens
 * a details or request screen. The clicked View and id are not used; only the position matters.
 */
package app.listeners;

import app.adapter.NamedOption;
import app.data.LabeledItem;
import app.data.MemberInfo;
import app.dmt.ui.DmtOption;
import app.listener.EarningItem;
import app.listener.FundRequestItem;
import app.model.BankAccount;
import app.model.BankItem;
import app.model.DetailsExtra;
import app.model.LabelPair;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;
import com.fennotro.recharge.Registration;
import com.fennotro.recharge.UserRegistration;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.data.MyEarningDetails;
import com.fennotro.recharge.others.AddBank;
import com.fennotro.recharge.others.Dispute;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.FundTransfer;
import com.fennotro.recharge.others.FundTransferRequest;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.reports.FundRequestDetails;
import com.fennotro.recharge.reports.FundRequestSummary;
import com.fennotro.recharge.reports.MemberCreditDebit;
import com.fennotro.recharge.reports.MemberProfitReport;
import com.fennotro.recharge.reports.MyEarning;
import com.fennotro.recharge.wallet.Payout;

/**
 * Item-click callback for the dropdowns and lists of several activities; the index selects the
 * activity and what a selection does (fill in a field or open a details screen).
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Picks the branch: 0 to 14 map to specific screens, and every other value goes to the default
	 * Payout branch.
	 */
	public final int index;

	/**
	 * Must be an instance of the class cast to in the index's branch, or the first click throws a
	 * ClassCastException.
	 */
	public final AppCompatActivity target;

	public ItemClickListener(AppCompatActivity target, int index) {

		this.index = index;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		switch (index) {

			case 0:
				Registration mRegistration = (Registration) target;
				// The row comes from the view's adapter rather than the clicked View, so the
				// adapter must hold LabelPair objects. Only the pair's key is written to the
				// field.
				LabelPair mLabelPair = (LabelPair) mRegistration.stateInput.getAdapter().getItem(position);
				mRegistration.stateText.setText(mLabelPair.key);
				break;

			case 1:
				UserRegistration mUserRegistration = (UserRegistration) target;
				// Same pattern as branch 0 for the user registration screen: the suggestion's key
				// goes into the state view.
				LabelPair location = (LabelPair) mUserRegistration.locationSuggestionsInput.getAdapter().getItem(position);
				mUserRegistration.stateView.setText(location.key);
				break;

			case 2:
				Pay2NewAEPSAddBeneficiary mPay2NewAEPSAddBeneficiary = (Pay2NewAEPSAddBeneficiary) target;
				NamedOption namedOption = (NamedOption) mPay2NewAEPSAddBeneficiary.bankAutoComplete.getAdapter().getItem(position);
				// Selecting a bank fills the IFSC field with the option's code.
				mPay2NewAEPSAddBeneficiary.ifscInput.setText(namedOption.code);
				break;

			case 3:
				Pay2NewDMTAddBeneficiary mPay2NewDMTAddBeneficiary = (Pay2NewDMTAddBeneficiary) target;
				DmtOption selectedBank = (DmtOption) mPay2NewDMTAddBeneficiary.bankNameField.getAdapter().getItem(position);
				// Two values of the chosen bank are copied: its code into the IFSC field and its
				// value into the bank id field.
				mPay2NewDMTAddBeneficiary.ifscField.setText(selectedBank.code);
				mPay2NewDMTAddBeneficiary.bankIdText.setText(selectedBank.value);
				break;

			case 4:
				EKYC mEKYC = (EKYC) target;
				BankAccount bankAccount = (BankAccount) mEKYC.bankAccountDropdown.getAdapter().getItem(position);
				// The account number and IFSC of the chosen account are copied into two text
				// fields.
				mEKYC.aadhaarText.setText(bankAccount.accountNumber);
				mEKYC.panText.setText(bankAccount.ifsc);
				break;

			case 5:
				AddBank mAddBank = (AddBank) target;
				BankItem bank = (BankItem) mAddBank.bankDropdown.getAdapter().getItem(position);
				mAddBank.bankNameView.setText(bank.id);
				break;

			case 6:
				Dispute mDispute = (Dispute) target;
				LabeledItem labeledItem = (LabeledItem) mDispute.commentDropdown.getAdapter().getItem(position);
				mDispute.complaintText.setText(labeledItem.code);
				break;

			case 7:
				EditMember mEditMember = (EditMember) target;
				LabelPair me = (LabelPair) mEditMember.stateInput.getAdapter().getItem(position);
				mEditMember.stateText.setText(me.key);
				break;

			case 8:
				FundTransfer mFundTransfer = (FundTransfer) target;
				MemberInfo memberInfo = (MemberInfo) mFundTransfer.listView.getAdapter().getItem(position);
				// Member values are passed as extras, and the receiving screen can read a value
				// only under the exact key used here.
				Intent intent = new Intent(mFundTransfer, FundTransferRequest.class);
				intent.putExtra("ID", memberInfo.id);
				intent.putExtra("FirstName", memberInfo.name);
				intent.putExtra("LastName", memberInfo.mobile);
				intent.putExtra("Balance", memberInfo.email);
				intent.putExtra("DisplayID", memberInfo.username);
				// The three mode flags come from the list screen, not the clicked row, so every
				// member opened from one list shares the same mode.
				intent.putExtra("is_credit", mFundTransfer.isCredit);
				intent.putExtra("is_debit", mFundTransfer.isDebit);
				intent.putExtra("is_dmt_wallet", mFundTransfer.isDmtWallet);
				intent.putExtra("BusinessName", memberInfo.address);
				intent.putExtra("commission_type", memberInfo.city);
				intent.putExtra("commission", memberInfo.state);
				intent.putExtra("is_percent", memberInfo.country);
				// Started for a result, so the outcome returns to this FundTransfer under request
				// code 555.
				mFundTransfer.startActivityForResult(intent, 555);
				break;

			case 9:
				FundTransferRequest mFundTransferRequest = (FundTransferRequest) target;
				String item = mFundTransferRequest.edtTransferType.getAdapter().getItem(position).toString();
				// Matching is done on the displayed text against the credit string resource. The
				// adapter must therefore show exactly that resource text in the current locale.
				if(item.equals(mFundTransferRequest.getResources().getString(R.string.credit))) {
					mFundTransferRequest.isAdvance.setVisibility(View.VISIBLE);
					// commissionType must not be null, since equals is called on it. An empty
					// value or "1" hides the commission card, and any other value, such as "2",
					// shows it.
					if ((mFundTransferRequest.commissionType.equals("")) || (mFundTransferRequest.commissionType.equals("1"))) {
						mFundTransferRequest.commissionCard.setVisibility(View.GONE);
					} else {
						mFundTransferRequest.commissionCard.setVisibility(View.VISIBLE);
					}
				} else {
					// Unchecking before hiding keeps a hidden advance option from staying selected
					// after the type moves away from credit.
					mFundTransferRequest.isAdvance.setChecked(false);
					mFundTransferRequest.isAdvance.setVisibility(View.GONE);
					// On this path the commission card is hidden whatever the commission type.
					mFundTransferRequest.commissionCard.setVisibility(View.GONE);
				}
				break;

			case 10:
				Profile mProfile = (Profile) target;
				LabelPair MP = (LabelPair) mProfile.cityAutoComplete.getAdapter().getItem(position);
				// The city suggestion's key is written to the state text.
				mProfile.stateText.setText(MP.key);
				break;

			case 11:
				FundRequestSummary mFundRequestSummary = (FundRequestSummary) target;
				// The details screen gets ten extras from the clicked fund request, keyed by name.
				// It is started without a result, so nothing comes back here.
				Intent i = new Intent(mFundRequestSummary, FundRequestDetails.class);
				FundRequestItem fundRequestItem = (FundRequestItem) mFundRequestSummary.list.getAdapter().getItem(position);
				i.putExtra("TransactionNumber", fundRequestItem.utrNumber);
				i.putExtra("Amount", fundRequestItem.amount);
				i.putExtra("FromBank", fundRequestItem.fromBank);
				i.putExtra("ToBank", fundRequestItem.toBank);
				i.putExtra("Status", fundRequestItem.status);
				i.putExtra("RequestDate", fundRequestItem.requestDate);
				i.putExtra("PaymentMode", fundRequestItem.paymentMode);
				i.putExtra("ProcessDate", fundRequestItem.processDate);
				i.putExtra("Remark", fundRequestItem.remark);
				i.putExtra("PaymentDate", fundRequestItem.paymentDate);
				mFundRequestSummary.startActivity(i);
				break;

			case 12:
				MemberCreditDebit mMemberCreditDebit = (MemberCreditDebit) target;
				DetailsExtra DE = (DetailsExtra) mMemberCreditDebit.memberView.getAdapter().getItem(position);
				// Only the row's customer id is used, copied into the downline id field.
				mMemberCreditDebit.downlineId.setText(DE.customerId);
				break;

			case 13:
				MemberProfitReport mMemberProfitReport = (MemberProfitReport) target;
				// Branches 13 and 14 open the same details screen with the same ten keys from an
				// EarningItem. They differ only in which list the row comes from, so a key changed
				// in one must change in the other for both to stay readable.
				Intent t = new Intent(mMemberProfitReport, MyEarningDetails.class);
				EarningItem earningItem = (EarningItem) mMemberProfitReport.list.getAdapter().getItem(position);
				t.putExtra("MobileNumber", earningItem.mobileNumber);
				t.putExtra("RechargeAmount", earningItem.rechargeAmount);
				t.putExtra("OperatorID", earningItem.operatorId);
				t.putExtra("TransactionID", earningItem.transactionId);
				t.putExtra("Commission", earningItem.commission);
				t.putExtra("OperatorName", earningItem.operatorName);
				t.putExtra("ServiceType", earningItem.serviceType);
				t.putExtra("TransactionDate", earningItem.transactionDate);
				t.putExtra("CustomerName", earningItem.customerName);
				t.putExtra("OperatorImage", earningItem.operatorImage);
				mMemberProfitReport.startActivity(t);
				break;

			case 14:
				MyEarning mMyEarning = (MyEarning) target;
				Intent myIntent = new Intent(mMyEarning, MyEarningDetails.class);
				EarningItem transaction = (EarningItem) mMyEarning.earningList.getAdapter().getItem(position);
				myIntent.putExtra("MobileNumber", transaction.mobileNumber);
				myIntent.putExtra("RechargeAmount", transaction.rechargeAmount);
				myIntent.putExtra("OperatorID", transaction.operatorId);
				myIntent.putExtra("TransactionID", transaction.transactionId);
				myIntent.putExtra("Commission", transaction.commission);
				myIntent.putExtra("OperatorName", transaction.operatorName);
				myIntent.putExtra("ServiceType", transaction.serviceType);
				myIntent.putExtra("TransactionDate", transaction.transactionDate);
				myIntent.putExtra("CustomerName", transaction.customerName);
				myIntent.putExtra("OperatorImage", transaction.operatorImage);
				mMyEarning.startActivity(myIntent);
				break;

			// Reached for any index outside 0 to 14. The target must then be a Payout whose bank
			// adapter holds BankItem rows.
			default:
				Payout mPayout = (Payout) target;
				BankItem mBankItem = (BankItem) mPayout.bankInput.getAdapter().getItem(position);
				mPayout.bankIdView.setText(mBankItem.id);
				break;
		}
	}
}
