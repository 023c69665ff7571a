package com.elranor.customviews.showcase.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The Class ViewTarget.
 */
public class ViewTarget implements Target {

    /** The m view. */
    private final View mView;

    /**
     * Instantiates a new view target.
     *
     * @param view the view
     */
    public ViewTarget(View view) {
        mView = view;
    }

    /**
     * Instantiates a new view target.
     *
     * @param viewId the view id
     * @param activity the activity
     */
    public ViewTarget(int viewId, Activity activity) {
        mView = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Centre in window coordinates; uses the laid-out size, while getBounds uses the measured
        // size.
        int x = location[0] + mView.getWidth() / 2;
        int y = location[1] + mView.getHeight() / 2;
        return new Point(x, y);
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Before layout the location and measured size are zero, giving an empty rect at the
        // window origin.
        return new Rect(location[0], location[1], location[0] + mView.getMeasuredWidth(), location[1] +  mView.getMeasuredHeight());
    }
}
