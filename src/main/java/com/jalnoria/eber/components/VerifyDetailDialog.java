/*
 * Shows a non-cancelable, full-width form that can show an email field, an SMS field or both, with
 * verify and cancel buttons. Verify passes both EditText views to onVerify whether or not they are
 * visible, so a hidden field reaches the subclass too. Cancel calls onCancel.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.flety.rider.R;

public abstract class VerifyDetailDialog extends Dialog implements View.OnClickListener {

    private final EditText smsField;
    private final EditText emailField;
    private final MyFontButton verifyButton;
    private final MyFontButton cancelButton;

    public VerifyDetailDialog(Context context, boolean showEmailField, boolean showSmsField) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_detail);

        emailField = findViewById(R.id.etEmailVerify);
        smsField = findViewById(R.id.etSMSVerify);
        verifyButton = findViewById(R.id.btnVerify);
        cancelButton = findViewById(R.id.btnVerifyCancel);

        verifyButton.setOnClickListener(VerifyDetailDialog.this);
        cancelButton.setOnClickListener(VerifyDetailDialog.this);

        // Each field is made visible only when its flag is true; a false flag leaves the field
        // with the visibility the layout gives it.
        if (showEmailField) {
            emailField.setVisibility(View.VISIBLE);
        }
        if (showSmsField) {
            smsField.setVisibility(View.VISIBLE);
        }

        // Full width and a transparent background, and the back key or outside taps do not dismiss
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }


    @Override
    public void onClick(View view) {
        // Other ids fall to default and do nothing.
        switch (view.getId()) {
            case R.id.btnVerify:
                onVerify(emailField, smsField);
                break;
            case R.id.btnVerifyCancel:
                onCancel();
                break;
            default:
                break;
        }
    }

    public abstract void onVerify(EditText emailField, EditText smsField);

    public abstract void onCancel();
}
