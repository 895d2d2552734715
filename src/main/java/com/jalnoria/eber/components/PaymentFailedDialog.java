/*
 * Shows a non-cancelable, full-width payment-failure dialog with a title, a message and up to
 * three buttons, each routed through onClick to onYes, onNo or onOtherPayment. The Yes and
 * other-payment buttons always show with their given labels. The No button appears only when
 * negativeText is non-empty.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flety.rider.R;

public abstract class PaymentFailedDialog extends Dialog implements View.OnClickListener {
    private final MyTitleFontTextView titleView;
    private final MyFontTextView messageView;
    private final MyFontButton yesButton;
    private final MyFontButton otherPaymentButton;
    private final MyFontButton noButton;

    public PaymentFailedDialog(Context context, String title, String message, String positiveText, String negativeText, String neutralText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_failed);

        titleView = findViewById(R.id.tvDialogLabel);
        messageView = findViewById(R.id.tvDialogMessage);

        yesButton = findViewById(R.id.btnYes);
        otherPaymentButton = findViewById(R.id.btnPayByOtherPayment);

        yesButton.setText(positiveText);

        noButton = findViewById(R.id.btnNo);
        // The neutral text is set without any check, so an empty value leaves a visible button
        // with no label.
        otherPaymentButton.setText(neutralText);

        // An empty or null negativeText hides No and puts a bottom margin of
        // activity_horizontal_margin under Yes. The cast needs Yes to sit directly in a
        // LinearLayout, or ClassCastException is thrown.
        if (TextUtils.isEmpty(negativeText)) {
            noButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin));
        } else {
            noButton.setText(negativeText);
            noButton.setOnClickListener(PaymentFailedDialog.this);
        }
        yesButton.setOnClickListener(PaymentFailedDialog.this);
        otherPaymentButton.setOnClickListener(PaymentFailedDialog.this);

        titleView.setText(title);
        messageView.setText(message);

        // Full-width window with a transparent background, so the layout's own shape is what
        // shows.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps do not close the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Ids outside the three buttons are ignored.
        switch (view.getId()) {
            case R.id.btnYes:
                onYes();
                break;
            case R.id.btnNo:
                onNo();
                break;
            case R.id.btnPayByOtherPayment:
                onOtherPayment();
                break;
        }

    }

    public abstract void onNo();

    public abstract void onYes();

    public abstract void onOtherPayment();
}
