package com.elranor.cart;

import android.view.View;

/**
 * Lets a fragment see screen touches that its host activity dispatches. The host calls it from
 * Activity.dispatchTouchEvent, after super, with the view that has focus when the touch starts.
 */
public interface DispatchTouchEvent {
    public void dispatchTouchEvent(View touchedView);
}
