/*
 * Screen with a single button that opens another app by package name if it is installed, or
 * otherwise its store listing.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.flety.rider.R;

public class PromotionActivity extends BaseActivity {


    public void openAppOrStore(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_edelivery));
        findViewById(R.id.btnGetApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppOrStore(PromotionActivity.this,"com.elluminatiinc.edelivery");
            }
        });

    }
}
