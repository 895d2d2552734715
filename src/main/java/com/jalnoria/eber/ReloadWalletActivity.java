/*
 * Lets the rider pick a way to add money to the wallet. onClick routes four rows: one to an amount
 * dialog for the mobile-payment path, two to a bank-details dialog with a contact-agent chat link,
 * and one to openCardPayment. The amount dialog checks the typed value before passing it as a
 * string extra to WalletPagoMovilActivity. Both dialogs are kept in fields, so a tap while one is
 * showing does nothing.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoria.eber.components.ContactAgentDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import utils.DialogUtils;

public class ReloadWalletActivity extends BaseActivity {
    private Dialog pagoMovilDialog;

    private LinearLayout pagoMovilLayout, reserveLayout, creditCardLayout, transferLayout;
    private ContactAgentDialog contactAgentDialog;

    /**
     * The amount goes on as the raw text that passed the checks, not as a parsed number.
     */
    private void openPagoMovil(String amount) {
        Intent intent = new Intent(this, WalletPagoMovilActivity.class);
        intent.putExtra("amount", amount);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * isReserve picks the reserve text pair; otherwise the bank-transfer pair is used. The early
     * return keeps one dialog at a time, which the fall-through in onClick relies on.
     */
    private void showBankInfo(boolean isReserve) {
        if (contactAgentDialog != null && contactAgentDialog.isShowing()) {
            return;
        }
        String bankData;
        String bankInfo;

        if (isReserve) {
            bankData = getResources().getString(R.string.text_km_mony_info);
            bankInfo = getResources().getString(R.string.text_km_mony_info_step2);
        } else {
            bankData = getResources().getString(R.string.text_bnc);
            // Html.fromHtml followed by toString drops the markup, so the dialog receives plain
            // text.
            bankInfo = Html.fromHtml(getResources().getString(R.string.text_bnc_info2)).toString();
        }
        contactAgentDialog = new ContactAgentDialog(ReloadWalletActivity.this,
                bankData,
                bankInfo,
                getResources().getString(R.string.text_contact_agent),
                false, currentTrip.getEstimatedFareTotal(), false) {
            @Override
            protected void onContactAgent(int type) {
                contactAgentDialog.dismiss();
                Uri uri = Uri.parse("https://api.whatsapp.com/send/?phone=15555550100&text=Quiero+agregar+dinero+a+mi+Wallet+con+Zelle+o+Reserve&app_absent=0");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException exception) {
                    DialogUtils.showToast("Whatsapp have not been installed.", ReloadWalletActivity.this);
                }
            }

            @Override
            protected void onClose() {
                contactAgentDialog.dismiss();
            }
        };
        contactAgentDialog.show();
    }

    /**
     * Builds a new amount dialog on each call unless one is already showing. It is not cancelable,
     * so only the close icon or an accepted amount dismisses it.
     */
    private void showPagoMovilDialog() {
        if (pagoMovilDialog != null && pagoMovilDialog.isShowing()) {
            return;
        }
        pagoMovilDialog = new Dialog(ReloadWalletActivity.this);
        pagoMovilDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pagoMovilDialog.setContentView(R.layout.dialog_wallet_pago_movil_request);

        ImageView ivClose = pagoMovilDialog.findViewById(R.id.ivClose);
        MyFontEdittextView etCashAmount = pagoMovilDialog.findViewById(R.id.etCashAmount);
        etCashAmount.requestFocus();
        // Focusing the field and asking for a visible soft input opens the keyboard as soon as the
        // dialog appears.
        pagoMovilDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        MyFontTextView tvCurrency = pagoMovilDialog.findViewById(R.id.tvCurrency);

        Button btnAccept = pagoMovilDialog.findViewById(R.id.btnAccept);
        etCashAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etCashAmount.getText().toString())) {
                    tvCurrency.setVisibility(View.GONE);
                } else {
                    tvCurrency.setText(CurrentTrip.getInstance().getCurrencyCode());
                    tvCurrency.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagoMovilDialog.dismiss();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, then literal zeros up to five digits or any comma or
                // minus sign, or text that is not a plain decimal number, then the numeric minimum.
                if (TextUtils.isEmpty(etCashAmount.getText().toString())) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_enter_reload_amount),
                            ReloadWalletActivity.this);

                } else if (etCashAmount.getText().toString().equals("0") || etCashAmount.getText().toString().equals("00") ||
                        etCashAmount.getText().toString().equals("000") || etCashAmount.getText().toString().equals("0000") ||
                        etCashAmount.getText().toString().equals("00000") || etCashAmount.getText().toString().trim().contains(",") || etCashAmount.getText().toString().trim().contains("-")
                        || !etCashAmount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    DialogUtils.showToast(getResources().getString(R.string.msg_enter_valid_reload_amount),
                            ReloadWalletActivity.this);
                } else {
                    // Parses the same text, for example "0.05" gives 0.05, which is below 0.1 and
                    // shows the minimum-amount toast. "0.1" or more dismisses the dialog and opens
                    // the payment screen.
                    if (Double.parseDouble(String.valueOf(etCashAmount.getText())) < 0.1) {
                        DialogUtils.showToast(getResources().getString(R.string.msg_enter_valid_reload_amount_more,CurrentTrip.getInstance().getCurrencyCode()),
                                ReloadWalletActivity.this);
                    } else {
                        pagoMovilDialog.dismiss();
                        openPagoMovil(etCashAmount.getText().toString());
                    }
                }
            }
        });

        WindowManager.LayoutParams lp = pagoMovilDialog.getWindow().getAttributes();
        // Window attributes are set before show so the dialog spans the full width over a
        // transparent background.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        pagoMovilDialog.getWindow().setAttributes(lp);
        pagoMovilDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pagoMovilDialog.setCancelable(false);
        pagoMovilDialog.show();
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llWalletPagoMovil:
                showPagoMovilDialog();
                break;
            case R.id.llreserve:
                showBankInfo(true);
                // no break: the transfer call below returns early while this dialog is showing
            case R.id.llTransfer:
                showBankInfo(false);
                break;
            case R.id.llCreditCard:
                openCardPayment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reload_wallet);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_reload_my_wallet));

        pagoMovilLayout = findViewById(R.id.llWalletPagoMovil);
        reserveLayout = findViewById(R.id.llreserve);
        pagoMovilLayout.setOnClickListener(this);
        reserveLayout.setOnClickListener(this);


        creditCardLayout = findViewById(R.id.llCreditCard);
        transferLayout = findViewById(R.id.llTransfer);
        creditCardLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
    }
}
