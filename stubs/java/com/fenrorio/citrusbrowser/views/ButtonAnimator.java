// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: runs an
// ActionProcessButton's progress from 0 to 100 over the set duration, then tells its listener.
package com.fenrorio.citrusbrowser.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class ButtonAnimator {
    public interface Listener {
        void onAnimationFinished();
    }

    private final Listener mListener;
    private int mDuration = 500;
    private ActionProcessButton mButton;
    private ValueAnimator mAnimator;

    public ButtonAnimator(Listener listener) {
        mListener = listener;
    }

    public void setDuration(int durationMs) {
        mDuration = durationMs;
    }

    /** The button animated last. */
    public ActionProcessButton getButton() {
        return mButton;
    }

    public void start(final ActionProcessButton button) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mButton = button;
        mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                button.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.onAnimationFinished();
                }
            }
        });
        mAnimator.start();
    }
}
