/*
 * Fills the layout with the bank text, the button label and, optionally, the amount. It forwards
 * the two taps to abstract methods without closing the dialog itself. The caller decides through
 * cancelable whether back and outside taps can dismiss it.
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
import android.widget.ImageView;

import com.flety.rider.R;

/**
 * Shows the bank details for a wallet reload and a button to contact an agent. The amount row is
 * shown only when showAmount is true. The subclass handles the contact and close actions and
 * dismisses the dialog.
 */
public abstract class ContactAgentDialog extends Dialog implements View.OnClickListener {

    /**
     * The only contact action: the agent chat.
     */
    private static final int CONTACT_CHAT = 0;

    public ContactAgentDialog(Context context, String bankData, String bankInfo, String buttonText,
                              boolean showAmount, double amount, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contact_agent);

        MyFontTextView bankDataView = findViewById(R.id.tvBankData);
        MyFontTextView bankInfoView = findViewById(R.id.tvBankInfo);
        MyFontTextView amountView = findViewById(R.id.tvAmount);
        MyFontButton contactButton = findViewById(R.id.btnContactAgent);
        ImageView closeView = findViewById(R.id.ivClose);

        bankDataView.setText(bankData);
        bankInfoView.setText(bankInfo);
        contactButton.setText(buttonText);
        if (showAmount) {
            amountView.setVisibility(View.VISIBLE);
            // String.valueOf prints the raw double with no currency sign or rounding, e.g. 250.0
            // for 250 and 1.0E7 for ten million.
            amountView.setText(String.valueOf(amount));
        } else {
            amountView.setVisibility(View.GONE);
        }
        contactButton.setOnClickListener(ContactAgentDialog.this);
        closeView.setOnClickListener(ContactAgentDialog.this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable false, only the close icon or the subclass can close the dialog.
        setCancelable(cancelable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnContactAgent) {
            // The type passed is always CONTACT_CHAT.
            onContactAgent(CONTACT_CHAT);
        } else if (view.getId() == R.id.ivClose) {
            onClose();
        }
    }

    protected abstract void onContactAgent(int type);

    protected abstract void onClose();
}
