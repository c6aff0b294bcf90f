/*
 * Handles item selection in FundRequest's drop-downs, with the action picked by mode. Mode 0 reads
 * the chosen payment-mode label and compares it with string resources. It then reconfigures the
 * UTR field (hint, enabled state, text, length filter and input type) and writes a numeric mode
 * code into paymentModeView. Mode 1 and every other mode instead copy the selected BankItem's id
 * into fromBankView or toBankView.
 */
package app.wallet;

import com.fennotro.recharge.R;

import app.model.BankItem;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.recharge.wallet.FundRequest;

public final class FundRequestItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final FundRequest request;

    public FundRequestItemClickListener(FundRequest request, int mode) {
        this.mode = mode;
        this.request = request;
    }

    @Override
    public final void onItemClick(AdapterView parent, View selectedView, int position, long id) {
        String str;
        FundRequest fundRequest;
        BankItem bankItem;

        // These are the codes written to paymentModeView: cash 1, AEPS 2, IMPS 3, NEFT 4, cheque
        // 5, QR code 6, TPIN 7, UPI 8, others 9, app UPI 10 and internet banking 11. An unmatched
        // label gets 0.
        final int codeTen = 10;
        final int codeSix = 6;
        final int codeFive = 5;
        final int codeFour = 4;
        final int codeThree = 3;
        final int codeTwo = 2;
        final int codeEleven = 11;
        final int codeNine = 9;
        final int codeEight = 8;
        final int code1 = 1;
        final int code7 = 7;

        switch (mode) {
            case 0:
                fundRequest = this.request;
                // The adapter item is cast to String, so this mode needs an adapter of strings. A
                // label only matches if it equals a resource string exactly, since equals is
                // case-sensitive.
                str = (String) fundRequest.paymentModeInput.getAdapter().getItem(position);
                // The checks run in order and the first equal label wins.
                if (str.equals(fundRequest.getResources().getString(R.string.cash_deposit))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_reference_number));
                    // Cash needs no typed reference, so the field is filled with CASH followed by
                    // the current millisecond clock value and disabled for editing.
                    fundRequest.utrInput.setText("CASH" + System.currentTimeMillis());
                    fundRequest.utrInput.setEnabled(false);
                    fundRequest.paymentModeView.setText(String.valueOf(code1));
                    // Clearing the filters drops any 12-character limit left over from an earlier
                    // cheque or QR code choice.
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                else if (str.equals(fundRequest.getResources().getString(R.string.aeps_deposit))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_rrn_atm_number));
                    // Every non-cash branch re-enables and clears the field, because an earlier
                    // cash choice leaves it disabled and holding generated text.
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeTwo));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    // This branch accepts numbers only, unlike IMPS and NEFT, which accept general
                    // text.
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                else if (str.equals(fundRequest.getResources().getString(R.string.imps))) {
                    // IMPS and NEFT set the same hint and text input type and differ only in their
                    // codes, 3 and 4.
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_utr_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeThree));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.neft))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_utr_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeFour));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.cheque))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_cheque_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeFive));
                    // Cheque and QR code are the only branches that limit input length, at 12
                    // characters.
                    fundRequest.utrInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.qr_code))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_transaction_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeSix));
                    fundRequest.utrInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.tpin))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_tpin_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(code7));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.upi))) {
                    // UPI, others, app UPI and internet banking are set up the same way apart from
                    // their codes 8, 9, 10 and 11.
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_transaction_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeEight));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.others))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_transaction_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeNine));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.app_upi))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_transaction_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeTen));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else if (str.equals(fundRequest.getResources().getString(R.string.internet_banking))) {
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_transaction_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText(String.valueOf(codeEleven));
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else {

                    // For an unmatched label the code is reset to 0. This is the only branch that
                    // also clears paymentModeInput itself, which empties the chosen text.
                    fundRequest.utrLayout.setHint(fundRequest.getResources().getString(R.string.hint_reference_number));
                    fundRequest.utrInput.setEnabled(true);
                    fundRequest.utrInput.setText("");
                    fundRequest.paymentModeView.setText("0");
                    fundRequest.paymentModeInput.setText("");
                    fundRequest.utrInput.setFilters(new InputFilter[0]);
                    fundRequest.utrInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                return;
            case 1:
                // The adapter items must be BankItem here, or the cast throws ClassCastException.
                // The bank's id, not its label, goes into fromBankView.
                bankItem = (BankItem) this.request.fromBankInput.getAdapter().getItem(position);
                this.request.fromBankView.setText(bankItem.id);
                return;
            // Every mode other than 0 and 1 is treated as the to-bank list.
            default:
                bankItem = (BankItem) this.request.toBankInput.getAdapter().getItem(position);
                this.request.toBankView.setText(bankItem.id);
                return;
        }
    }
}
