package com.elranor.interfaces;

/**
 * Implemented by tabbed screens whose bottom tab strip can be slid out of the way (e.g. while a
 * list is scrolled) and back.
 */
public interface bottomTabHandler {
    void hideTabs();

    void showTabs();
}
