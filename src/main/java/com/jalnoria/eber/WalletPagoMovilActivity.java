/*
 * Shows where to send a mobile bank payment to reload the wallet. It formats the amount received
 * in the "amount" extra and prints fixed bank and phone details. The continue button then opens
 * the screen for entering the payment details. No amount or state is passed on to that screen. As
 * on the other wallet screens, connectivity changes open or close the internet dialog.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.flety.rider.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WalletPagoMovilActivity extends BaseActivity {
    private String amount;
    private MyFontButton btnContinue;
    private MyFontTextView tvWalletAmount, tvBankName, tvPhNumber;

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                openAddDetail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pago_movil);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_reload_my_wallet));
        if (getIntent().getExtras() != null) {
            // Without extras, amount stays null, and the parsing below expects a decimal string.
            amount = getIntent().getExtras().getString("amount");
        }
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        tvWalletAmount = findViewById(R.id.tvWalletAmountPago);
        tvBankName = findViewById(R.id.tvBankName);
        tvPhNumber = findViewById(R.id.tvPhNumber);
        // Grouping separators are shown as dots
        // and the decimal separator as a comma, whatever the device locale
        DecimalFormat numberFormat = new DecimalFormat("###,###,###.##", new DecimalFormatSymbols(new Locale("es", "VE")));
        // The pattern keeps at most two decimals, so "1234.567" becomes "1.234,57" and "1234.5"
        // becomes "1.234,5".
        String amountText = numberFormat.format(Double.parseDouble(amount));
        // Wraps the number as label, "$." and the amount, then a trailing period. For example,
        // 1234.5 ends as "$.1.234,5.".
        amountText = getResources().getString(R.string.text_amount) + " $." + amountText + ".";
        tvWalletAmount.setText(amountText);
        tvPhNumber.setText(getResources().getString(R.string.text_ph_number) + " 0400-555-00-00.");
        tvBankName.setText(getResources().getString(R.string.text_bank_name) + " Banco Nacional de Credito (BNC) 0191.");
    }


    private void openAddDetail() {
        // No extras are attached, so the next screen does not receive the amount from here.
        Intent intent = new Intent(WalletPagoMovilActivity.this, AddDetailWalletPagoMovilActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
