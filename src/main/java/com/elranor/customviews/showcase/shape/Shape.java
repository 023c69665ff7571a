package com.elranor.customviews.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elranor.customviews.showcase.target.Target;

/**
 * The Interface Shape.
 */
public interface Shape {

    /**
     * Draw.
     *
     * @param canvas the canvas
     * @param paint the paint
     * @param x the x
     * @param y the y
     * @param padding the padding
     */
    public void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    /**
     * Update target.
     *
     * @param target the target
     */
    public void updateTarget(Target target);

    /**
     * Gets the width.
     *
     * @return the width
     */
    public int getWidth();

    /**
     * Gets the height.
     *
     * @return the height
     */
    public int getHeight();
}
