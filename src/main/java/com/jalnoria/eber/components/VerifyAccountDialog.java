/*
 * Shows a non-cancelable, full-width prompt with a title, a password field, two buttons and a
 * forgot-password link. The enable button, or the keyboard's Done action on the field, hands the
 * EditText itself to onEnablePassword, so the subclass reads and checks the entered text. The
 * disable button calls onDisablePassword, and the link calls onForgotPassword.
 * setPasswordInputType lets callers change how the field accepts and shows text after
 * construction.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flety.rider.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class VerifyAccountDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private final TextInputLayout passwordLayout;
    private final MyTitleFontTextView titleView;
    private final MyFontButton enablePasswordButton;
    private final MyFontButton disablePasswordButton;
    private final MyFontTextView forgotPasswordView;
    private EditText passwordField;

    public VerifyAccountDialog(Context context, String title, String yesLabel,
                               String noLabel, String passwordHint, boolean isGoogleLogin) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_account);

        passwordField = findViewById(R.id.etCurrentPassword);
        disablePasswordButton = findViewById(R.id.btnDisablePassword);
        enablePasswordButton = findViewById(R.id.btnEnablePassword);
        passwordLayout = findViewById(R.id.tilPassword);
        titleView = findViewById(R.id.tvDialogMessageEnable);
        titleView.setText(title);

        disablePasswordButton.setOnClickListener(VerifyAccountDialog.this);
        enablePasswordButton.setOnClickListener(VerifyAccountDialog.this);

        disablePasswordButton.setText(noLabel);
        enablePasswordButton.setText(yesLabel);

        passwordField = findViewById(R.id.etCurrentPassword);
        passwordField.setOnEditorActionListener(VerifyAccountDialog.this);

        // passwordHint is used only as the hint. The field starts with no text.
        passwordField.setHint(passwordHint);

        forgotPasswordView = findViewById(R.id.tvProfileForgotPassword);
        forgotPasswordView.setOnClickListener(VerifyAccountDialog.this);

        // For a Google login, the end icon is removed and the input type becomes the email-address
        // variation, replacing whatever the layout declared for the field.
        if (isGoogleLogin) {
            passwordLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Full-width window with a transparent background; setCancelable(false) keeps the back key
        // and outside taps from closing it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }


    /**
     * Replaces the field's whole input type with the given flags, for example
     * InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, and so overrides the
     * value set for a Google login.
     */
    public void setPasswordInputType(int inputType) {
        passwordField.setInputType(inputType);
    }

    @Override
    public void onClick(View view) {
        // Other ids do nothing.
        switch (view.getId()) {
            case R.id.btnEnablePassword:
                onEnablePassword(passwordField);
                break;

            case R.id.btnDisablePassword:
                onDisablePassword();
                break;
            case R.id.tvProfileForgotPassword:
                onForgotPassword();
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the password field's Done action submits, taking the same path as the enable
        // button. Returning true marks the action as handled, while false for other actions or
        // views leaves the default editor handling in place.
        switch (v.getId()) {
            case R.id.etCurrentPassword:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEnablePassword(passwordField);
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }

    public abstract void onForgotPassword();

    public abstract void onDisablePassword();

    public abstract void onEnablePassword(EditText passwordField);
}
