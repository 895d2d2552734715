/*
 * Re-exports two generated R.styleable arrays; the indexes the font views read from the TypedArray
 * follow the order listed below.
 */
package styleable;

import com.flety.rider.R;

/**
 * Attribute arrays read by the font views with obtainStyledAttributes. FONT_FAMILY_ATTRS holds the
 * font asset path at index 0. COMPOUND_DRAWABLE_ATTRS holds the drawables at 0 bottom, 1 left,
 * 2 right, 3 top.
 */
public class FontStyleables {

    public static final int[] FONT_FAMILY_ATTRS = R.styleable.MyFontFamily;
    public static final int[] COMPOUND_DRAWABLE_ATTRS = R.styleable.MyCompoundDrawables;
}
