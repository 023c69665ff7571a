package com.elranor.customviews.showcase.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something on screen that a showcase points at.
 */
public interface Target {

	/** Centre of the target in window coordinates. */
	Point getPoint();

	/** Bounds of the target in window coordinates. */
	Rect getBounds();
}
