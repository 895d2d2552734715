/*
 * Shows a full-width dialog with no title and two choices, and routes each tap to the matching
 * abstract method. A tap does nothing else, so the dialog stays open until the subclass dismisses
 * it.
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
 * Asks where a new photo comes from. The subclass handles each choice and dismisses the dialog.
 */
public abstract class CameraChooserDialog extends Dialog implements View.OnClickListener {

    public CameraChooserDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_chooser);

        MyFontTextView cameraView = findViewById(R.id.tvCamera);
        MyFontTextView galleryView = findViewById(R.id.tvGallery);
        cameraView.setOnClickListener(CameraChooserDialog.this);
        galleryView.setOnClickListener(CameraChooserDialog.this);

        // The window is widened to the screen and its background made transparent, so only the
        // layout's own background is drawn.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCamera) {
            onCameraClick();
        } else if (view.getId() == R.id.tvGallery) {
            onGalleryClick();
        }
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();
}
