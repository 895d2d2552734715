/*
 * Shows a non-cancelable, full-width confirmation dialog with a title, a message and a Yes button,
 * plus a No button only when negative text is given. The constructor inflates the layout, fills
 * the texts and routes the buttons to onClick. onClick calls the subclass's onYes or onNo by view
 * id. setMessage can replace the message later, even while the dialog is open.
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

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final MyTitleFontTextView titleView;
    private final MyFontTextView messageView;
    private final MyFontButton yesButton;
    private final MyFontButton noButton;

    public ConfirmDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_label);

        titleView = findViewById(R.id.tvDialogLabel);
        messageView = findViewById(R.id.tvDialogMessage);

        yesButton = findViewById(R.id.btnYes);
        yesButton.setText(positiveText);

        noButton = findViewById(R.id.btnNo);

        // An empty or null negative text hides the No button and gives Yes a bottom margin of
        // activity_horizontal_margin instead; no listener is attached to the hidden button. The
        // cast needs Yes to sit directly in a LinearLayout, or it throws ClassCastException.
        if (TextUtils.isEmpty(negativeText)) {
            noButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin));
        } else {
            noButton.setText(negativeText);
            noButton.setOnClickListener(ConfirmDialog.this);
        }
        yesButton.setOnClickListener(ConfirmDialog.this);

        titleView.setText(title);
        messageView.setText(message);

        // Widens the window to the full screen width, and the transparent background below lets
        // only the layout's own drawing show.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps do not close the dialog, so it stays open until code
        // dismisses it.
        setCancelable(false);
    }

    /**
     * This method is for change the message of dialog.
     *
     * @param value new message
     */
    public void setMessage(String value) {
        messageView.setText(value);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnYes:
                onYes();
                break;
            case R.id.btnNo:
                onNo();
                break;

        }

    }

    public abstract void onNo();

    public abstract void onYes();
}
