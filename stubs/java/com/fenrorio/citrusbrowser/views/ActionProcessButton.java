// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: a button that, in
// PROGRESS mode, fills with a bar as its progress (0 to 100) rises. The short member names (a, d)
// are the ones the vendored OTP popup calls: a(listener) sets the click listener, d() makes the
// button ready (enabled, no progress).
package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionProcessButton extends Button {
    /** Display modes. */
    public enum a {
        PROGRESS
    }

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a mMode;
    private int mProgress;

    public ActionProcessButton(Context context) {
        super(context);
        init();
    }

    public ActionProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgressPaint.setColor(Color.argb(80, 0, 0, 0));
    }

    public void setMode(a mode) {
        mMode = mode;
        invalidate();
    }

    public ActionProcessButton a(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public void d() {
        setEnabled(true);
        setProgress(0);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMode == a.PROGRESS && mProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mProgressPaint);
        }
    }
}
