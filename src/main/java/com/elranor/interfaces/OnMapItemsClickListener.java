/*
 * Click callbacks for a list-view icon and a load-more action on a map screen.
 */
package com.elranor.interfaces;

public interface OnMapItemsClickListener {
    void onClickListViewIcon();
    void onClickLoadMoreMap();
}
