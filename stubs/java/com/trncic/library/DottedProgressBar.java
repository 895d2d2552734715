/*
 * Stand-in for com.trncic.library.DottedProgressBar (igortrncic dotted-progress-bar 1.0.0). Why:
 * the library is not served here. A small working replacement: a row of dots, as many as fit
 * the width, of which one is dark; while in progress the dark dot moves one place to the right
 * every 300 ms (driven by a Handler on the main thread) and starts again at the left. It reads no
 * XML attributes: dots are 8 dp wide with 8 dp between them.
 */
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DottedProgressBar extends View {
    private static final long STEP_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;
    private boolean inProgress;
    private int activeDot;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int count = dotCount();
            activeDot = count > 0 ? (activeDot + 1) % count : 0;
            invalidate();
            handler.postDelayed(this, STEP_MS);
        }
    };

    public DottedProgressBar(Context context) {
        this(context, null);
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Here attrs and defStyleAttr only reach View, whereas the library reads its dot colors, dot
     * size, spacing and jumping speed from them.
     */
    public DottedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        spacing = 8 * density;
    }

    public void startProgress() {
        if (!inProgress) {
            inProgress = true;
            activeDot = 0;
            handler.postDelayed(step, STEP_MS);
            invalidate();
        }
    }

    public void stopProgress() {
        inProgress = false;
        handler.removeCallbacks(step);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
    }

    private int dotCount() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return (int) ((width + spacing) / (dotSize + spacing));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dotCount();
        float radius = dotSize / 2;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - (count * dotSize + (count - 1) * spacing)) / 2;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(inProgress && i == activeDot ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + i * (dotSize + spacing) + radius, centerY, radius, paint);
        }
    }
}
