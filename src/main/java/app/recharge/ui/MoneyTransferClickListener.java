/*
 * A click listener for the option tiles of MoneyTransferAEPS. It compares the tile's label with
 * localized string resources to choose the screen to open. Mode 0 handles the DMT options and adds
 * DMT extras; any other mode handles the AEPS options. In the AEPS branch, the receive-funds
 * option builds a two-choice dialog whose tiles are wired to DialogOptionClickListener. A label
 * that matches none of the strings does nothing.
 */
package app.recharge.ui;

import app.model.CodedLabel;
import app.model.ViewUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.MoneyTransferAEPS;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSMenu;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTMobileVerification;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTWalletSummary;
import com.fennotro.recharge.others.DisputeSummary;
import com.fennotro.recharge.others.FundTransfer;
import com.fennotro.recharge.wallet.FundRequest;

import io.github.florent37.shapeofview.shapes.RoundRectView;

public final class MoneyTransferClickListener implements View.OnClickListener {
    public final int mode;
    public final MoneyTransferAEPS activity;
    /**
     * option.label must be non-null, since equals is called on it; matching is exact and
     * case-sensitive.
     */
    public final CodedLabel option;

    public MoneyTransferClickListener(MoneyTransferAEPS activity, CodedLabel option, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                // The strings are read from resources on each click, so they match the labels
                // built for the current locale; the first branch that matches wins.
                if (this.option.label.equals(this.activity.getResources().getString(R.string.send_money))) {
                    this.activity.startActivity(new Intent(this.activity, Pay2NewDMTMobileVerification.class));
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dmt_transaction_history))) {
                    Intent intent = new Intent(this.activity, Pay2NewDMTTransactionHistory.class);
                    // The same isDMT flag is sent to history, wallet summary, dispute summary and
                    // fund request in this branch.
                    intent.putExtra("isDMT", true);
                    this.activity.startActivity(intent);
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dmt_wallet_summary))) {
                    Intent intent = new Intent(this.activity, Pay2NewDMTWalletSummary.class);
                    intent.putExtra("isDMT", true);
                    this.activity.startActivity(intent);
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dispute_summary))) {
                    Intent intent = new Intent(this.activity, DisputeSummary.class);
                    intent.putExtra("isDMT", true);
                    this.activity.startActivity(intent);
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.fund_transfer_to_dmt))) {
                    Intent intent = new Intent(this.activity, FundTransfer.class);
                    // The credit and debit flags copy activity.dmtAllowed and activity.aepsAllowed
                    // as they are at the time of the click.
                    intent.putExtra("is_credit", this.activity.dmtAllowed);
                    intent.putExtra("is_debit", this.activity.aepsAllowed);
                    intent.putExtra("is_dmt_wallet", true);
                    this.activity.startActivity(intent);
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dmt_fund_request))) {
                    Intent intent = new Intent(this.activity, FundRequest.class);
                    intent.putExtra("isDMT", true);
                    this.activity.startActivity(intent);
                }
                return;
            default:
                if (this.option.label.equals(this.activity.getResources().getString(R.string.aeps))) {
                    // Users not yet logged in to AEPS are sent to AEPSLogin instead of the AEPS
                    // menu.
                    if (this.activity.aepsLoginOk) {
                        this.activity.startActivity(new Intent(this.activity, Pay2NewAEPSMenu.class));
                    } else {
                        this.activity.startActivity(new Intent(this.activity, AEPSLogin.class));
                    }
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.receive_aeps_funds))) {
                    // Builds a two-choice dialog; tapping a tile dismisses it and opens
                    // SettlementTransfer or the AEPS beneficiary list.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_aeps_option, null);
                    RoundRectView wallet_settlement = dialogView.findViewById(R.id.wallet_settlement);
                    RoundRectView settlement = dialogView.findViewById(R.id.settlement);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    // getWindow() is non-null once create() has run; the transparent background
                    // replaces the window's default one.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    // Mode 0 is the wallet settlement tile and mode 1 is the bank settlement tile,
                    // matching DialogOptionClickListener's branches.
                    wallet_settlement.setOnClickListener(new DialogOptionClickListener(activity, dialog, 0));
                    settlement.setOnClickListener(new DialogOptionClickListener(activity, dialog, 1));
                    ViewUtils.applyClickEffect(wallet_settlement, settlement);
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dmt_transaction_history))) {
                    // The same labels are handled in mode 0, but here the screens open without the
                    // isDMT extra.
                    this.activity.startActivity(new Intent(this.activity, Pay2NewDMTTransactionHistory.class));
                } else if (this.option.label.equals(this.activity.getResources().getString(R.string.dmt_wallet_summary))) {
                    this.activity.startActivity(new Intent(this.activity, Pay2NewDMTWalletSummary.class));
                }
        }
    }
}
