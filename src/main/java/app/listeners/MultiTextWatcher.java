/*
 * Reacts to text edits for several screens, picking the behavior by the caseId passed to the
 * constructor; each case casts target to its screen's type without checking. Case 4 caps a field
 * at 30 words from beforeTextChanged and onTextChanged, while every other case acts only in
 * afterTextChanged. Those cases send pincode or mobile-number lookups through ViewResourceHelper,
 * reset views that depend on the edited value, move the selection across passcode boxes and submit
 * when full, compute a commission amount, or highlight a preset top-up amount.
 */
package app.listeners;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.network.ViewResourceHelper;
import app.util.FieldUtils;
import app.util.StatusCodes;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;
import com.fennotro.recharge.Registration;
import com.fennotro.recharge.UserRegistration;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.FundTransferRequest;
import com.fennotro.recharge.others.MemberRegistration;
import com.fennotro.recharge.payment_gateway.hdfc_bank.HDFCCollectPay;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.reports.MemberCreditDebit;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.Service;
import com.fennotro.recharge.wallet.AddMoney;

import java.math.BigDecimal;
import java.util.HashMap;

import model.PasscodeListener;

import online.devliving.passcodeview.PasscodeView;

public final class MultiTextWatcher implements TextWatcher {
    /**
     * Selects the behavior in all three callbacks; in afterTextChanged, values 0 to 12 have their
     * own cases and any other value takes the AddMoney branch.
     */
    public final int caseId;
    /**
     * Each case casts this to its own type, so a target that does not match caseId throws
     * ClassCastException on the first edit.
     */
    public final KeyEvent.Callback target;
    public MultiTextWatcher(KeyEvent.Callback target, int caseId) {
    	this.caseId = caseId;
    	this.target = target;
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	switch(caseId) {
    	case 0:
    	case 1:
    	case 2:
    	case 3:
    		break;
    	case 4:
		        EditText editText = (EditText) target;
		        String text = editText.getText().toString().trim();
		        // Empty text is counted as zero words because splitting an empty string yields one
		        // empty element.
		        int wordCount = text.isEmpty() ? 0 : text.split("\\s+").length;

		        // count 0 means no existing characters are being replaced, so the edit is a pure
		        // insertion. Once 30 words are reached, the maximum length is pinned to the
		        // current length: 30 words in 180 characters allow no 181st character. A deletion
		        // or replacement removes the limit instead, so the text can still change.
		        if (count == 0 && wordCount >= 30) {
		            int cursorPosition = editText.getText().length();
		            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(cursorPosition)};
		            // setFilters replaces the whole filter array, so any other filters on this
		            // field are dropped here and in the else branch.
		            editText.setFilters(filters);
		        } else {
		        	
		            InputFilter[] filters = new InputFilter[]{};
		            editText.setFilters(filters);
		        }
		        break;
		        default:
		        	return;
    	}
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    	switch (caseId) {
    	case 0:
    	case 1:
    	case 2:
    	case 3:
    		break;
    	case 4:
		        EditText editText = (EditText) target;
		        String inputText = editText.getText().toString().trim();
		        // Runs of whitespace act as one separator, and the text is trimmed first so no
		        // leading empty word is counted.
		        String[] words = inputText.split("\\s+");

		        // Keeps only the first 30 words: 32 words typed or pasted become the first 30
		        // joined by single spaces, and extra spacing between the kept words is lost too.
		        if (words.length > 30) {
		            StringBuilder trimmedText = new StringBuilder();
		            for (int i = 0; i < 30; i++) {
		                // Skips the separator before the first word so the result has no leading
		                // space.
		                if (!trimmedText.toString().equals("")) {
		                    trimmedText.append(" ");
		                }
		                trimmedText.append(words[i]);
		            }
		            // If this watcher is attached to the field, setText calls back into it; the
		            // rebuilt text has 30 words, so this branch is not taken again.
		            editText.setText(trimmedText.toString());
		        }
		        break;
		        default:
		        	return;
    	}
    }

    @Override
    public final void afterTextChanged(Editable s) {
    	KeyEvent.Callback target = this.target;
    	switch (caseId) {
    	// Cases 0, 1, 5 and 7 share one pattern. Once the pincode field holds exactly six
    	// characters, the host's pending-request field is set to its pincode value and a
    	// PINCODE_LOOKUP is enqueued. It fires on every edit that leaves the length at six, so
    	// replacing the last digit sends a second lookup.
    	case 0:
    		Registration host = (Registration) target;

            if (host.pincodeField.getText().toString().trim().length() == 6) {
                HashMap params = new HashMap();
                FieldUtils.putFieldValue(host.pincodeField, params, "pincode");
                host.requestType = host.pincodeRequestCode;
                new ViewResourceHelper(host, host, ApiUrls.PINCODE_LOOKUP, params, host, Boolean.TRUE).enqueueRequest();
            }
    	return;
    	case 1:
    		UserRegistration userHost = (UserRegistration) target;
            if (FieldUtils.inputLength(userHost.pincodeInput) == 6) {
                HashMap params = new HashMap();
                FieldUtils.putFieldValue(userHost.pincodeInput, params, "pincode");
                userHost.currentStep = userHost.STEP_LOOKUP_PINCODE;
                new ViewResourceHelper(userHost, userHost, ApiUrls.PINCODE_LOOKUP, params, userHost, Boolean.TRUE).enqueueRequest();
            }
    	return;
    	// Any edit resets the charges display: view-charges is shown again, the charges card and
    	// transfer button are hidden, and both totals are cleared.
    	case 2:
    		Pay2NewDMT payHost = (Pay2NewDMT) target;
            payHost.viewChargesButton.setVisibility(View.VISIBLE);
            payHost.chargesCard.setVisibility(View.GONE);
            payHost.transferButton.setVisibility(View.GONE);
            payHost.totalAmount.setText("");
            payHost.ccfAmount.setText("");
    	return;
    	case 3:
    		int length = s.length();
            PasscodeView passcodeView = (PasscodeView) target;
            // Focus is read once, so every box is judged against the same value.
            boolean hasFocus = passcodeView.input.hasFocus();
            int index = 0;
            int digitCount;
            while (true) {
                digitCount = passcodeView.digitCount;
                if (index >= digitCount) {
                    break;
                }
                // Marks the box at index length, which is the next one to fill: with digitCount 4
                // and two digits typed, box 2 is selected. At full length no index matches, so no
                // box is selected.
                passcodeView.getChildAt(index).setSelected(hasFocus && index == length);
                ++index;
            }
            // Submission happens as soon as the length reaches the loop bound. The listener is
            // assumed to be a PasscodeListener whose activity is EnterPIN.
            if (length == digitCount) {
                // With no listener set, a full entry does nothing more.
                PasscodeView.PasscodeEntryListener listener = passcodeView.listener;
                if (listener != null) {
                    String pin = s.toString();
                    PasscodeListener dispatcher = (PasscodeListener) listener;
                    int requestCode = EnterPIN.DEFAULT_VALUE;
                    EnterPIN enterPIN = dispatcher.activity;
                    enterPIN.onSubmit();
                }
            }
    	return;
    	// Word limiting for case 4 happens entirely in the two earlier callbacks.
    	case 4:
    		return;
    	case 5:
    		EditMember editHost = (EditMember) target;
            // Nothing is sent until the host has set detailsLoaded.
            if (editHost.detailsLoaded && FieldUtils.inputLength(editHost.pincode) == 6) {
                HashMap params = new HashMap();
                FieldUtils.putFieldValue(editHost.pincode, params, "pincode");
                editHost.requestType = editHost.pincodeRequestType;
                new ViewResourceHelper(editHost, editHost, ApiUrls.PINCODE_LOOKUP, params, editHost, Boolean.TRUE).enqueueRequest();
            }
    	break;
    	case 6:
    		FundTransferRequest transferHost = (FundTransferRequest) target;
            String typedTransferType = transferHost.edtTransferType.getText().toString().trim();
            // The commission is computed only when commissionType is neither empty nor "1",
            // isPercent matches code 1, and the typed transfer type equals the credit string;
            // otherwise the view is left as it was.
            if (!transferHost.commissionType.equals("") && !transferHost.commissionType.equals("1")) {
                if (StatusCodes.matchesCode(1, transferHost.isPercent) && typedTransferType.equals(transferHost.getResources().getString(R.string.credit))) {
                    BigDecimal amount;
                    try {
                        String amountStr = transferHost.edtAmount.getText().toString().trim();
                        BigDecimal parsedAmount = new BigDecimal(amountStr);
                        amount = parsedAmount;
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    BigDecimal commissionPercent;
                    try {
                        String commissionStr = transferHost.commission;
                        BigDecimal parsedCommission = new BigDecimal(commissionStr);
                        commissionPercent = parsedCommission;
                    } catch (Exception e) {
                        commissionPercent = BigDecimal.ZERO;
                    }

                    BigDecimal markup = commissionPercent.multiply(amount);
                    BigDecimal hundred = new BigDecimal(100);
                    // Percentage of the amount, rounded half up to two places: an amount of 2500
                    // and a commission of 1.5 give 3750.0 / 100 = 37.50.
                    BigDecimal fraction = markup.divide(hundred, 2, java.math.RoundingMode.HALF_UP);
                    FieldUtils.setAmount(fraction, 2, java.math.RoundingMode.HALF_UP, transferHost.commissionAmountView);
                    return;
                }
            }
    	return;
    	case 7:
    		MemberRegistration memberHost = (MemberRegistration) target;
            if (FieldUtils.inputLength(memberHost.pincodeInput) == 6) {
                HashMap params = new HashMap();
                FieldUtils.putFieldValue(memberHost.pincodeInput, params, "pincode");
                memberHost.currentStep = memberHost.lookupStep;
                new ViewResourceHelper(memberHost, memberHost, ApiUrls.PINCODE_LOOKUP, params, memberHost, Boolean.TRUE).enqueueRequest();
            }
    	return;
    	// Each edit clears vpaNameText and disables payButton.
    	case 8:
    		HDFCCollectPay hdfcHost = (HDFCCollectPay) target;
            hdfcHost.vpaNameText.setText("");
            hdfcHost.payButton.setEnabled(false);
    	return;
    	case 9:
    		Profile profileHost = (Profile) target;
            if (profileHost.dataLoaded) {
                if (FieldUtils.inputLength(profileHost.pincodeField) == 6) {
                    HashMap params = new HashMap();
                    // Puts the encrypted, trimmed pincode in params directly and sets no
                    // pending-request field, unlike cases 0, 1, 5 and 7; nothing is sent before
                    // dataLoaded is set.
                    params.put("pincode", AppUtils.encryptAes(profileHost.pincodeField.getText().toString().trim()));
                    new ViewResourceHelper(profileHost, profileHost, ApiUrls.PINCODE_LOOKUP, params, profileHost, Boolean.TRUE).enqueueRequest();
                }
                return;
            }
    	return;
    	// Clearing the member text to blank also clears downlineId; other edits leave it alone.
    	case 10:
    		MemberCreditDebit creditDebitHost = (MemberCreditDebit) target;
            if (creditDebitHost.memberView.getText().toString().trim().equals("")) {
                creditDebitHost.downlineId.setText("");
            }
    	return;
    	case 11:
    		Mobile mobileHost = (Mobile) target;
            // A lookup is sent only while the service status code matches 1 and the trimmed number
            // is non-empty and passes isValidMobile. service_type is sent encrypted, and the
            // host's step is set to stepCircle before the request is enqueued.
            if (StatusCodes.matchesCode(1, mobileHost.serviceStatus.code)) {
                String number = mobileHost.mobileNumberInput.getText().toString().trim();
                if (number.length() > 0 && AppUtils.isValidMobile(number)) {
                    HashMap params = new HashMap();
                    FieldUtils.putFieldValue(mobileHost.mobileNumberInput, params, "number");
                    params.put("service_type", AppUtils.encryptAes(mobileHost.serviceStatus.code));
                    mobileHost.currentStep = mobileHost.stepCircle;
                    new ViewResourceHelper(mobileHost, mobileHost, ApiUrls.NUMBER_LOOKUP, params, mobileHost, Boolean.TRUE).enqueueRequest();
                    return;
                }
            }
    	return;
    	case 12:
    		// Unlike case 11, the raw untrimmed text is checked and sent, and no status check is
    		// made.
    		String number = s.toString();
            if (number.length() > 0 && AppUtils.isValidMobile(number)) {
                HashMap params = new HashMap();
                params.put("number", AppUtils.encryptAes(s.toString()));
                params.put("service_type", AppUtils.encryptAes(((Service) target).serviceStatus.code));
                Service service = (Service) target;
                service.state = service.STATE_CIRCLE;
                new ViewResourceHelper(service, service, ApiUrls.NUMBER_LOOKUP, params, service, Boolean.TRUE).enqueueRequest();
            }
    		return;
    	// Every caseId not listed above ends here, so target must be an AddMoney.
    	default:
    		AddMoney addHost = (AddMoney) target;
            String amountText = addHost.amountInput.getText().toString().trim();
            double parsedAmount;
            try {
                // Empty or non-numeric text counts as 0.0, which matches no preset and so resets
                // every box.
                parsedAmount = Double.parseDouble(amountText);
            } catch (Exception e) {
                parsedAmount = 0.0;
            }

            // The matching preset's highlight method is called when the value equals it
            // numerically: "500", "500.0" and "500.00" all parse to 500.0 and pick the first one,
            // while 499.99 falls through to the reset.
            if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(500.0)) == 0) {
                addHost.highlight500();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(1000.0)) == 0) {
                addHost.highlight1000();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(1500.0)) == 0) {
                addHost.highlight1500();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(2000.0)) == 0) {
                addHost.highlight2000();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(3000.0)) == 0) {
                addHost.highlight3000();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(4000.0)) == 0) {
                addHost.highlight4000();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(5000.0)) == 0) {
                addHost.highlight5000();
            } else if (Double.valueOf(parsedAmount).compareTo(Double.valueOf(10000.0)) == 0) {
                addHost.highlight10000();
            } else {
                // Sets all eight preset boxes to the unselected style.
                addHost.setUnselectedStyle(addHost.box500, addHost.amount500, addHost.label500);
                addHost.setUnselectedStyle(addHost.box1000, addHost.amount1000, addHost.label1000);
                addHost.setUnselectedStyle(addHost.box1500, addHost.amount1500, addHost.label1500);
                addHost.setUnselectedStyle(addHost.box2000, addHost.amount2000, addHost.label2000);
                addHost.setUnselectedStyle(addHost.box3000, addHost.amount3000, addHost.label3000);
                addHost.setUnselectedStyle(addHost.box4000, addHost.amount4000, addHost.label4000);
                addHost.setUnselectedStyle(addHost.box5000, addHost.amount5000, addHost.label5000);
                addHost.setUnselectedStyle(addHost.box10000, addHost.amount10000, addHost.label10000);

            }
    	}
    }

	private void reservedC(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedD(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedE(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedA(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedB(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedF(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedG(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedH(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedI(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedJ(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedK(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedL(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedM(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedN(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedO(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedP(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedQ(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedR(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedU(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedS(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedT(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedV(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedW(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedX(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedY(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedZ(CharSequence s, int start, int count, int after) {
		
	};
	private void reservedEditable(Editable s) {
		
	};
}
