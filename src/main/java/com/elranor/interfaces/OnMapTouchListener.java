package com.elranor.interfaces;

import android.view.MotionEvent;

/**
 * OnMapTouchListener
 * <p/>
 * Definiton of a Map Touch Callback
 *
 */
public interface OnMapTouchListener {
    /**
     * Call back method for a touch on the map
     *
     * @param event Event that occurred on MapFragment
     */
    void onMapTouch(MotionEvent event);
}
