/*
 * Shows the admin email and phone number stored in preferences, along with a thank-you line that
 * names the app. Tapping the email field opens an email app addressed to the stored email, and
 * tapping the phone field passes the stored number to DialogUtils.callNumber.
 */
package com.jalnoria.eber;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.flety.rider.R;

import utils.DialogUtils;

public class ContactUsActivity extends BaseActivity  {
    private MyFontEdittextView etAdminEmail, etAdminPhoneNo;
    private MyFontTextView tvThankYouFor;

    private void sendEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            // ACTION_SENDTO with a mailto URI matches only apps that handle mailto; if none is
            // installed, a toast is shown instead. A null or empty address does nothing.
            final String mailto = "mailto:" + email;

            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(mailto));

            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showToast(getString(R.string.text_no_email_app), this);
            }
        }
    }

    private void populateContactInfo() {
        etAdminEmail.setText(preferenceHelper.getAdminEmail());
        etAdminPhoneNo.setText(preferenceHelper.getAdminContact());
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
            case R.id.etAdminEmail:
                // Both actions read the stored preference values, not the text shown in the
                // fields.
                sendEmail(preferenceHelper.getAdminEmail());
                break;
            case R.id.etAdminPhoneNo:
                DialogUtils.callNumber(this,
                        preferenceHelper.getAdminContact());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_contact));
        etAdminEmail = findViewById(R.id.etAdminEmail);
        tvThankYouFor = findViewById(R.id.tvThankYouFor);
        etAdminPhoneNo = findViewById(R.id.etAdminPhoneNo);
        // The app name is passed as the format argument of the thank-you string.
        tvThankYouFor.setText(getString(R.string.text_thank_you_for_choosing,
                getString(R.string.app_name)));
        etAdminEmail.setOnClickListener(this);
        etAdminPhoneNo.setOnClickListener(this);

        populateContactInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered again on each resume; the network listener is what calls
        // onConnectivityChanged.
        registerSocketListener(this);
        registerNetworkListener(this);
    }
}
