/*
 * Shows one wallet transaction passed in as a Parcelable under "BUNDLE". It fills the toolbar with
 * a label for the transaction's comment id and colours and signs the amount by its status. It also
 * splits the UTC creation time into a date and a time, and shows an exchange rate only when it
 * differs from 1. All views are filled once, in onCreate. After that, the activity only reacts to
 * connectivity, showing or closing the internet dialog.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.flety.rider.R;

import app.api.ResponseHandler;

import utils.LogUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class WalletDetailActivity extends BaseActivity {

    private MyFontTextView tvCurrentRateTag, tvTransactionDate, tvDescription, tvTransactionTime, tvAmountTag;
    private MyTitleFontTextView tvAmount, tvCurrentRate, tvTotalWalletAmount;
    private MyFontTextView tvWithdrawalID;
    private WalletHistory walletHistory;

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
    public void onClick(View view) {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbar();
        tvTotalWalletAmount = findViewById(R.id.tvTotalWalletAmount);
        tvAmount = findViewById(R.id.tvAmount);
        tvWithdrawalID = findViewById(R.id.tvWithdrawalID);
        tvTransactionDate = findViewById(R.id.tvTransactionDate);
        tvTransactionTime = findViewById(R.id.tvTransactionTime);
        tvCurrentRate = findViewById(R.id.tvCurrentRate);
        tvDescription = findViewById(R.id.tvDescription);
        tvCurrentRateTag = findViewById(R.id.tvTagCurrentRate);
        tvAmountTag = findViewById(R.id.tvAmountTag);
        loadWalletDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered on every resume with this activity as the callback, so
        // onConnectivityChanged drives the internet dialog.
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    private void loadWalletDetails() {
        // Without extras, no view is filled and the layout's default texts remain.
        if (getIntent().getExtras() != null) {
            walletHistory = getIntent().getExtras().getParcelable("BUNDLE");
            setToolbarTitle(getCommentLabel(walletHistory.getWalletCommentId()));
            // Must run after walletHistory is assigned, because applyStatusStyle reads amounts and
            // currency codes from that field, not from its argument.
            applyStatusStyle(walletHistory.getWalletStatus());
            tvWithdrawalID.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
            Date date;
            try {
                // Creation time arrives in UTC
                ResponseHandler.getInstance().isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = ResponseHandler.getInstance().isoUtcFormat.parse(walletHistory.getCreatedAt());
                tvTransactionDate.setText(ResponseHandler.getInstance().displayDateFormat.format(date));
                // Date and time come from the same parsed instant through two display formats. If
                // parsing fails, both views keep their layout text and the error is only logged.
                tvTransactionTime.setText(ResponseHandler.getInstance().time12Format.format(date));
            } catch (ParseException e) {
                LogUtils.logError(WalletDetailActivity.class.getName(), e);
            }

            tvDescription.setText(walletHistory.getWalletDescription());
            // A rate of exactly 1 hides both rate views.
            if (walletHistory.getCurrentRate() == 1) {
                tvCurrentRateTag.setVisibility(View.GONE);
                tvCurrentRate.setVisibility(View.GONE);
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0000");
                tvCurrentRateTag.setVisibility(View.VISIBLE);
                tvCurrentRate.setVisibility(View.VISIBLE);
                // Produces "1" plus the source code, then the rate with four decimals and the
                // target code in parentheses. For example, a rate of 0.5 prints as 0.5000.
                tvCurrentRate.setText("1" + walletHistory.getFromCurrencyCode() + " (" + decimalFormat.format(walletHistory.getCurrentRate()) + walletHistory.getToCurrencyCode() + ")");
            }

        }
    }

    /**
     * Maps comment ids 1 to 4 to their string resources; any other id yields the literal "NA" as
     * the title.
     */
    private String getCommentLabel(int commentId) {
        String value;
        switch (commentId) {
            case 1:
                value = getResources().getString(R.string.text_wallet_status_added_by_admin);
                break;
            case 2:
                value = getResources().getString(R.string.text_wallet_status_added_by_card);
                break;
            case 3:
                value = getResources().getString(R.string.text_wallet_status_added_by_referral);
                break;
            case 4:
                value = getString(R.string.text_wallet_status_amount_used_in_trip);
                break;
            default:
                value = "NA";
                break;
        }
        return value;
    }

    private void applyStatusStyle(int walletStatus) {
        switch (walletStatus) {
            // Status 1 shows a plus sign with amounts in the target currency code.
            case 1:
                tvAmount.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                tvAmountTag.setText(getResources().getString(R.string.text_added_amount));
                tvAmount.setText("+" + responseHandler.priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
                tvTotalWalletAmount.setText(responseHandler.priceFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getToCurrencyCode());
                break;
            // Status 2 shows a minus sign with amounts in the source currency code, using the same
            // added-amount field as status 1.
            case 2:
                tvAmount.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                tvAmountTag.setText(getResources().getString(R.string.text_deducted_amount));
                tvAmount.setText("-" + responseHandler.priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getFromCurrencyCode());
                tvTotalWalletAmount.setText(responseHandler.priceFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getFromCurrencyCode());
                break;
            // Any other status leaves the amount, its tag and the total as the layout defines
            // them.
            default:
                break;
        }
    }
}
