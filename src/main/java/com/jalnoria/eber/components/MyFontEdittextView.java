/*
 * Material text input field that applies a bundled asset font and, when built from layout XML,
 * attaches compound drawables declared through custom attributes. The constructor loads the font
 * first and then the drawables. Each step obtains its own TypedArray from a styleable array and
 * recycles it when it is done. On newer platforms the drawables are read directly, and on older
 * ones they are resolved through AppCompat.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import styleable.FontStyleables;

import utils.LogUtils;
import com.google.android.material.textfield.TextInputEditText;

public class MyFontEdittextView extends TextInputEditText {

    private Typeface typeface = null;

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
        loadCompoundDrawables(context, attrs);
    }


    private void loadFontFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontStyleables.FONT_FAMILY_ATTRS);
        String fontName = attributeArray.getString(0);
        applyTypeface(context, fontName);
        attributeArray.recycle();
    }

    /**
     * The fontPath argument does not change which file is loaded, because the asset path is fixed.
     * If the load throws, the error is logged, false is returned and the field keeps the platform
     * typeface.
     */
    private boolean applyTypeface(Context context, String fontPath) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.ttf");
            }
        } catch (Exception e) {
            LogUtils.logError("MyFontEdittextView", e);
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    void loadCompoundDrawables(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontStyleables.COMPOUND_DRAWABLE_ATTRS);
            Drawable leftDrawable = null, rightDrawable = null,
                    bottomDrawable = null, topDrawable = null;

            // Styleable indexes map as 0 bottom, 1 left, 2 right and 3 top, and both branches read
            // the same slots.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                leftDrawable = attributeArray.getDrawable(1);
                rightDrawable = attributeArray.getDrawable(2);
                bottomDrawable = attributeArray.getDrawable(0);
                topDrawable = attributeArray.getDrawable(3);
            } else {
                // Older platforms: resolve the resources through AppCompat
                int leftRes = attributeArray.getResourceId(1, -1);
                int rightRes = attributeArray.getResourceId(2, -1);
                int bottomRes = attributeArray.getResourceId(0, -1);
                int topRes = attributeArray.getResourceId(3, -1);

                // -1 is the default returned when an attribute is absent, so that side stays null
                // and shows no drawable.
                if (leftRes != -1) {
                    leftDrawable = AppCompatResources.getDrawable(context, leftRes);
                }

                if (rightRes != -1) {
                    rightDrawable = AppCompatResources.getDrawable(context, rightRes);
                }

                if (bottomRes != -1) {
                    bottomDrawable = AppCompatResources.getDrawable(context, bottomRes);
                }

                if (topRes != -1) {
                    topDrawable = AppCompatResources.getDrawable(context, topRes);
                }
            }

            // Left and right go into the relative start and end slots, so in a right-to-left
            // layout the left attribute appears on the right. All drawables are read before
            // recycle because the array must not be touched afterwards.
            setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            attributeArray.recycle();
        }
    }

}
