/*
 * Hosts a card checkout in a WebView and turns its navigation into an activity result. The form
 * markup from the intent is preferred over the address. A WebViewClient reports each page start to
 * checkUrl, which finishes the screen as soon as an address contains the success or failure mark.
 * Back always sets RESULT_CANCELED before leaving.
 */
package com.jalnoria.eber;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flety.rider.R;

/**
 * Web checkout of the card gateways: shows the HTML form of the extra "payu_html" or the page of
 * the extra "authorization_url". When the page goes to a success address the screen returns
 * RESULT_OK; a failure address or back returns RESULT_CANCELED.
 */
public class PaystackPaymentActivity extends BaseActivity {

    /**
     * Matched as a substring anywhere in the lower-cased address, path or query alike.
     */
    private static final String SUCCESS_MARK = "success";
    /**
     * Checked only after the success mark, so an address containing both counts as success.
     */
    private static final String FAILURE_MARK = "fail";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystack_payment);
        initToolbar();
        setToolbarTitle(getString(R.string.text_payments));

        WebView webView = findViewById(R.id.webViewPayment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checking at page start reacts to a redirect before the target page has loaded.
                checkUrl(url);
            }
        });

        String html = getIntent().getStringExtra("payu_html");
        String url = getIntent().getStringExtra("authorization_url");
        if (!TextUtils.isEmpty(html)) {
            // A null base address makes the markup load as about:blank; where its form submits to
            // is what checkUrl then sees.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            // With neither extra the page stays blank and only back leaves the screen.
            webView.loadUrl(url);
        }
    }

    private void checkUrl(String url) {
        // isFinishing stops a later page start from setting a second result after the first one
        // already finished the screen.
        if (url == null || isFinishing()) {
            return;
        }
        // For example ".../payment/Failed?ref=1" becomes ".../payment/failed?ref=1", which
        // contains "fail" and returns RESULT_CANCELED.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.contains(SUCCESS_MARK)) {
            setResult(RESULT_OK);
            finish();
        } else if (lowerUrl.contains(FAILURE_MARK)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }
}
