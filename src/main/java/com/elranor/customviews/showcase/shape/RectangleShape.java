package com.elranor.customviews.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elranor.customviews.showcase.target.Target;

/**
 * The Class RectangleShape.
 */
public class RectangleShape implements Shape {

    /** The rect. */
    private Rect rect;
    
    /** The full width. */
    private boolean fullWidth = false;
    
    /** The width. */
    private int width = 0;
    
    /** The height. */
    private int height = 0;
    
    /** The adjust to target. */
    private boolean adjustToTarget = true;

    /**
     * Instantiates a new rectangle shape.
     *
     * @param width the width
     * @param height the height
     */
    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * Instantiates a new rectangle shape.
     *
     * @param target the target
     * @param fullWidth the full width
     */
    public RectangleShape(Rect target, boolean fullWidth) {
        this.fullWidth = fullWidth;
        this.height = target.height();
        if (fullWidth) {
            // Half of Integer.MAX_VALUE spans any canvas; draw adds x and padding to it, which can
            // overflow for large values.
            this.width = Integer.MAX_VALUE;
        } else {
            this.width = target.width();
        }
        init();
    }

    /**
     * Instantiates a new rectangle shape.
     *
     * @param target the target
     */
    public RectangleShape(Rect target) {
        this(target, false);
    }

    /**
     * Checks if is adjust to target.
     *
     * @return true, if is adjust to target
     */
    public boolean isAdjustToTarget() {
        return adjustToTarget;
    }

    /**
     * Sets the adjust to target.
     *
     * @param adjustToTarget the new adjust to target
     */
    public void setAdjustToTarget(boolean adjustToTarget) {
        this.adjustToTarget = adjustToTarget;
    }

    /**
     * Rebuilds the rect centred on the origin.
     */
    private void init() {
        // Integer division truncates, so an odd size loses a pixel: width 101 gives -50 to 50, 100
        // wide.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        rect = new Rect(-halfWidth, -halfHeight, halfWidth, halfHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
        // An empty rect (zero width or height) draws nothing instead of a bare padding square.
        if (!rect.isEmpty()) {
            canvas.drawRect(rect.left + x - padding, rect.top + y - padding, rect.right + x + padding, rect.bottom + y + padding, paint);
        }
    }

    @Override
    public void updateTarget(Target target) {
        // When adjustToTarget is false the size fixed at construction is kept even if the target
        // moves or resizes.
        if (adjustToTarget) {
            Rect targetBounds = target.getBounds();
            this.height = targetBounds.height();
            if (fullWidth) {
                this.width = Integer.MAX_VALUE;
            } else {
                this.width = targetBounds.width();
            }
            init();
        }
    }

    /**
     * Gets the width.
     *
     * @return the width
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height.
     *
     * @return the height
     */
    @Override
    public int getHeight() {
        return height;
    }

}
