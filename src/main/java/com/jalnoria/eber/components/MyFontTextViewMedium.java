/*
 * Plain text view that loads a bundled font from the app's assets and applies it during
 * construction. The constructor reads the font-family attribute and then calls the loader. The
 * loader ignores that value and always opens the same asset file.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import styleable.FontStyleables;

import utils.LogUtils;

public class MyFontTextViewMedium extends TextView {

    private Typeface typeface = null;

    public MyFontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
    }

    private void loadFontFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontStyleables.FONT_FAMILY_ATTRS);
        String fontName = attributeArray.getString(0);
        applyTypeface(context, fontName);
        attributeArray.recycle();
    }

    /**
     * On an exception the error is logged and false is returned before setTypeface, so the view
     * keeps its inherited typeface.
     */
    private boolean applyTypeface(Context context, String fontPath) {
        try {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.ttf");
            }
        } catch (Exception e) {
            LogUtils.logError("MyFontTextViewMedium", e);
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
