package com.elranor.interfaces;

/**
 * Slider visibility interface
 *
 */
public interface SliderDataListener {
    /**
     * Shows or hides the slider
     *
     * @param show whether the slider is shown
     */
    void showSlider(boolean show);

}
