// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: three dots that
// grow and shrink in turn. b(delayMs) shows the bar and starts the dots after the delay (the short
// name is the one the vendored OTP popup calls).
package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {
    private static final int DOTS = 3;
    private static final long CYCLE_MS = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private long mStartTime;

    private final Runnable mStart = new Runnable() {
        @Override
        public void run() {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            setVisibility(VISIBLE);
            invalidate();
        }
    };

    public DilatingDotsProgressBar(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void b(int delayMs) {
        removeCallbacks(mStart);
        postDelayed(mStart, Math.max(0, delayMs));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStart);
        mRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float slot = getWidth() / (float) DOTS;
        float maxRadius = Math.min(slot, getHeight()) / 2f;
        long t = (SystemClock.uptimeMillis() - mStartTime) % CYCLE_MS;
        for (int i = 0; i < DOTS; i++) {
            double phase = 2 * Math.PI * ((t / (double) CYCLE_MS) - i / (double) DOTS);
            float scale = 0.5f + 0.5f * (float) Math.max(0, Math.sin(phase));
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, maxRadius * scale, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
