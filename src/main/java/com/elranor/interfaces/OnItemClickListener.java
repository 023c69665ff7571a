package com.elranor.interfaces;

import android.view.View;

/**
 * Custom Interface For When a Item is Clicked Inside a Recycler View
 *
 */
public interface OnItemClickListener {

    /**
     * Recycler View Item click.
     *
     * @param v        the View that was clicked.
     * @param position the position on the List
     */
    void onItemClick(View v, int position);
}
