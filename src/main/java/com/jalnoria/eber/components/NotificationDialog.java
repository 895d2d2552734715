/*
 * Shows a non-cancelable, full-width notice with one message and a close button whose click calls
 * the subclass's onClose. setMessage can replace the text while the dialog is open.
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

public abstract class NotificationDialog extends Dialog implements View.OnClickListener {
    private final MyFontTextView messageView;
    private final MyFontButton closeButton;

    public NotificationDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_window);

        messageView = findViewById(R.id.tvNotifyMessage);
        closeButton = findViewById(R.id.btnClose);

        closeButton.setOnClickListener(NotificationDialog.this);
        messageView.setText(message);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // A dim amount of 0 leaves the content behind the window at full brightness, and the
        // transparent background lets only the layout's own drawing show.
        getWindow().setDimAmount(0F);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /**
     * This method is for change the message of dialog if required.
     *
     * @param value new message
     */
    public void setMessage(String value) {
        messageView.setText(value);
    }

    @Override
    public void onClick(View view) {
        // Every click reaching this listener calls onClose without checking the id; only the close
        // button is registered.
        onClose();
    }

    public abstract void onClose();
}
