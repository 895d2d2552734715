/*
 * Fills the shared two-button layout with the cancel-trip title, the question and yes/no labels.
 * It blocks back and outside taps, so one of the two buttons must be used.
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
 * Asks to confirm cancelling the current trip. Yes calls onConfirm, No only closes the dialog.
 * It uses the same layout as ConfirmDialog.
 */
public abstract class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    public ConfirmDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_label);

        MyTitleFontTextView titleView = findViewById(R.id.tvDialogLabel);
        MyFontTextView messageView = findViewById(R.id.tvDialogMessage);
        MyFontButton yesButton = findViewById(R.id.btnYes);
        MyFontButton noButton = findViewById(R.id.btnNo);

        titleView.setText(context.getResources().getString(R.string.text_cancel_trip));
        messageView.setText(context.getResources().getString(R.string.msg_are_you_sure));
        yesButton.setText(context.getResources().getString(R.string.text_yes));
        noButton.setText(context.getResources().getString(R.string.text_no));
        yesButton.setOnClickListener(ConfirmDialog2.this);
        noButton.setOnClickListener(ConfirmDialog2.this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without this, back or an outside tap would close the dialog without either answer being
        // given.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnYes) {
            // Yes does not dismiss; the subclass must close the dialog itself, or it stays on
            // screen.
            onConfirm();
        } else if (view.getId() == R.id.btnNo) {
            dismiss();
        }
    }

    public abstract void onConfirm();
}
