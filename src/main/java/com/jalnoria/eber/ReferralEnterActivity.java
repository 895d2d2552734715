/*
 * Screen for entering a referral code. On creation it copies the stored referral code into a field
 * and then clears it from preferences, and it shows or hides the internet dialog as connectivity
 * changes.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;

import com.flety.rider.R;

public class ReferralEnterActivity extends BaseActivity {

    private String referralCode;

    private void setInputEnabled(boolean isEnabled) {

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
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen with the slide-out transition, as the other screens do.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_enter);
        setInputEnabled(false);
        // The stored code is read before the preference is set to null, so only this field keeps
        // the value.
        referralCode = preferenceHelper.getReferralCode();
        preferenceHelper.setReferralCode(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkListener(this);
        registerSocketListener(this);
    }

    @Override
    public void navigateBack() {

    }
}
