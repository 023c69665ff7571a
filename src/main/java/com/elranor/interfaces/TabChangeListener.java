/*
 * Single callback that hands over a new header text to display.
 */
package com.elranor.interfaces;

public interface TabChangeListener {
	void changeHeaderText(String headerText);
}
