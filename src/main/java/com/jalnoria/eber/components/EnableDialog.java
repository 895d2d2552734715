/*
 * Presents a non-cancelable, full-width dialog with one message and two labelled buttons. Through
 * the shared onClick, the enable button calls onEnable and the disable button calls onDisable.
 * Subclasses supply both callbacks, and the constructor sets every text, so nothing else has to be
 * called before show().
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

public abstract class EnableDialog extends Dialog implements
        View.OnClickListener {
    private final MyFontTextView messageView;
    private final MyFontButton disableButton;
    private final MyFontButton enableButton;

    public EnableDialog(Context context, String label, String noLabel,
                        String yesLabel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_enable);
        messageView = findViewById(R.id.tvDialogMessageEnable);
        disableButton = findViewById(R.id.btnDisable);
        disableButton.setText(noLabel);
        enableButton = findViewById(R.id.btnEnable);
        enableButton.setText(yesLabel);
        messageView.setText(label);


        disableButton.setOnClickListener(EnableDialog.this);
        enableButton.setOnClickListener(EnableDialog.this);

        // Stretches the window to full width and clears its background so only the layout's own
        // background is drawn; setCancelable(false) keeps the back key and outside taps from
        // closing it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }


    @Override
    public void onClick(View view) {
        // Unknown ids do nothing.
        switch (view.getId()) {
            case R.id.btnEnable:
                onEnable();
                break;

            case R.id.btnDisable:
                onDisable();
                break;
        }
    }

    public abstract void onDisable();

    public abstract void onEnable();
}
