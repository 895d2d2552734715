/*
 * Shows card and cash rows in a title-less, full-width dialog, with the dialog itself as the click
 * listener for both rows. The caller sets which rows are visible through setPaymentModes. onClick
 * maps the tapped view id to a mode number and passes it to the abstract onPaymentModeSelected.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.flety.rider.R;

/**
 * Lets the user switch the trip between card (mode 0) and cash (mode 1). Only the modes the city
 * allows are shown; the subclass applies the choice and dismisses the dialog.
 */
public abstract class PaymentModeDialog extends Dialog implements View.OnClickListener {
    /**
     * Assigned from findViewById, so the layout must declare these rows as MyFontTextView or the
     * assignment fails with a ClassCastException.
     */
    private final MyFontTextView cardView;
    private final MyFontTextView cashView;

    public PaymentModeDialog(Context context) {
        super(context);
        // The window feature is requested before setContentView, because Android rejects feature
        // requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_mode);

        cardView = findViewById(R.id.tvPaymentCard);
        cashView = findViewById(R.id.tvPaymentCash);
        cardView.setOnClickListener(PaymentModeDialog.this);
        cashView.setOnClickListener(PaymentModeDialog.this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A flag of 1 shows that mode; any other value hides it.
     */
    public void setPaymentModes(int isCardAllowed, int isCashAllowed) {
        // For example, setPaymentModes(1, 0) shows only the card row, and setPaymentModes(0, 0)
        // hides both, leaving nothing to tap.
        cardView.setVisibility(isCardAllowed == 1 ? View.VISIBLE : View.GONE);
        cashView.setVisibility(isCashAllowed == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view match neither id and trigger no callback.
        if (view.getId() == R.id.tvPaymentCard) {
            onPaymentModeSelected(0);
        } else if (view.getId() == R.id.tvPaymentCash) {
            onPaymentModeSelected(1);
        }
    }

    public abstract void onPaymentModeSelected(int paymentMode);
}
