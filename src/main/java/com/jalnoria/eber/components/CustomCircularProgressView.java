/*
 * Draws a white arc with round caps inside the view's padding. setProgress stores a clamped value
 * and calls invalidate, and onDraw turns that value into a sweep angle. Only the constructor used
 * when inflating from XML exists.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring drawn around the profile photo: an arc from the top, clockwise, whose sweep is the progress
 * share of 360 degrees. Progress runs from 0 to 100 and starts full.
 */
public class CustomCircularProgressView extends View {

    private final Paint arcPaint;
    private final RectF arcBounds = new RectF();
    private float progress = 100;

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp converted to pixels, e.g. 8 px at density 2.
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(float progress) {
        // For example, 130 becomes 100 and -5 becomes 0; invalidate then schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the bounds, so half of it is inset to stay inside the view.
        float inset = arcPaint.getStrokeWidth() / 2;
        // Recomputed on every draw, so changes in size or padding are picked up without extra
        // hooks.
        arcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // A start angle of -90 is twelve o'clock; progress 25 sweeps 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(arcBounds, -90, 360 * progress / 100, false, arcPaint);
    }
}
