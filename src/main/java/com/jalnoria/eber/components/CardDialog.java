/*
 * Builds a non-cancelable dialog whose label and hint are both the required parameter's name. On
 * submit it checks that something was typed and packs the value into a map for onSubmit. Cancel
 * dismisses, but submit does not, so the subclass decides when the dialog closes.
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

import com.flety.rider.R;

import java.util.HashMap;

/**
 * Asks for the one detail the card gateway still needs to finish a charge (the server names it in
 * required_param, e.g. an OTP or a PIN). Submit hands the subclass a map holding that value under
 * the required name plus the charge reference; the caller adds the session fields and sends it.
 */
public abstract class CardDialog extends Dialog implements View.OnClickListener {
    private final String requiredParam;
    private final String reference;
    private final MyFontEdittextView paramInput;

    public CardDialog(Context context, String requiredParam, String reference) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card_param);
        this.requiredParam = requiredParam;
        this.reference = reference;

        MyFontTextView labelView = findViewById(R.id.tvDialogLabel);
        paramInput = findViewById(R.id.etRequiredParam);
        MyFontButton submitButton = findViewById(R.id.btnSubmit);
        MyFontButton cancelButton = findViewById(R.id.btnCancel);

        // The server-given name is shown exactly as received, both as the label and as the hint.
        labelView.setText(requiredParam);
        paramInput.setHint(requiredParam);
        submitButton.setOnClickListener(CardDialog.this);
        cancelButton.setOnClickListener(CardDialog.this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored, so only Cancel or the subclass closes the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            String value = paramInput.getText().toString().trim();
            // Input of only spaces is empty after trim; the dialog stays open and shows the error.
            if (TextUtils.isEmpty(value)) {
                paramInput.setError(getContext().getResources().getString(R.string.msg_plz_enter_valid));
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            // With required_param "otp" and input "123456" the map is {otp=123456, reference=<the
            // reference>}; a required name of "reference" would be overwritten by the next put.
            map.put(requiredParam, value);
            map.put("reference", reference);
            onSubmit(map);
        } else if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    public abstract void onSubmit(HashMap<String, Object> map);
}
