package com.elranor.interfaces;

import android.view.View;

/**
 *  Interface used to communicate with other fragments when a item from recycleview is selected or clicked
 */
public interface OnRecycleViewClickListener {

    /**
     * The object is the item behind the clicked position; its type depends on the list that sends
     * it.
     */
    void onClickRecycleViewItem(View view, int position, Object object);
}
