/*
 * Gives pages an accordion effect: each page squeezes horizontally toward the edge it is leaving
 * by.
 */
package com.elranor.customviews;

import android.view.View;

public class AccordionTransformer extends ElranorPageTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0 ? 0 : view.getWidth());
        view.setScaleX(position < 0 ? 1f + position : 1f - position);

    }
}
