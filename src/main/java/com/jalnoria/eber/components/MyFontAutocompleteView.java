/*
 * Auto-complete field that sets its typeface from a bundled asset and its compound drawables from
 * XML attributes, both during construction. loadFontFromAttributes reads the font attribute and
 * calls applyTypeface, and then loadCompoundDrawables runs. The loaded typeface is kept in a
 * per-instance field. If the asset cannot be read, the error is logged and the view keeps its
 * default typeface.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import styleable.FontStyleables;

import utils.LogUtils;

/**
 * Auto-complete field of the font view family: the asset font is applied first, then the compound
 * drawables are read from the same attributes. Only the XML constructor exists.
 */
public class MyFontAutocompleteView extends AppCompatAutoCompleteTextView {

    /**
     * Stays null until applyTypeface loads the asset, and stays null if that load throws.
     */
    private Typeface typeface = null;

    public MyFontAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontFromAttributes(context, attrs);
        loadCompoundDrawables(context, attrs);
    }

    private void loadFontFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontStyleables.FONT_FAMILY_ATTRS);
        String fontName = attributeArray.getString(0);
        applyTypeface(context, fontName);
        // The TypedArray is recycled once the value has been read, since the framework pools these
        // arrays.
        attributeArray.recycle();
    }

    private boolean applyTypeface(Context context, String fontPath) {
        try {
            // The typeface is cached per instance, so the asset is read at most once for each
            // view.
            if (typeface == null) {
                // The asset path here is fixed, so the fontPath argument does not change which
                // font is loaded.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Regular.ttf");
            }
        } catch (Exception e) {
            LogUtils.logError("MyFontAutocompleteView", e);
            // On failure setTypeface is skipped, leaving the text in whatever typeface the
            // superclass set.
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    void loadCompoundDrawables(Context context, AttributeSet attrs) {
        // When attrs is null, no drawables are read or set.
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, FontStyleables.COMPOUND_DRAWABLE_ATTRS);
            // Indexes follow FontStyleables.COMPOUND_DRAWABLE_ATTRS: 0 bottom, 1 left, 2 right, 3
            // top. Attributes that are not set give null.
            Drawable leftDrawable = attributeArray.getDrawable(1);
            Drawable rightDrawable = attributeArray.getDrawable(2);
            Drawable bottomDrawable = attributeArray.getDrawable(0);
            Drawable topDrawable = attributeArray.getDrawable(3);

            // The relative setter puts its first argument at the start edge and its third at the
            // end edge. Under a right-to-left layout direction, the "left" drawable therefore
            // appears on the right.
            setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            attributeArray.recycle();
        }
    }
}
