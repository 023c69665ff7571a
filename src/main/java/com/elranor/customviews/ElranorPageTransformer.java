package com.elranor.customviews;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: resets a page to its plain state before each frame, hides pages
 * that are fully off screen, and leaves the effect itself to onTransform.
 */
public abstract class ElranorPageTransformer implements ViewPager.PageTransformer {

	/**
	 * @param page     the page view
	 * @param position page position relative to the centre: 0 centred, -1 one page left, 1 one
	 *                 page right
	 */
	protected abstract void onTransform(View page, float position);

	@Override
	public void transformPage(View page, float position) {
		onPreTransform(page, position);
		onTransform(page, position);
	}

	protected void onPreTransform(View page, float position) {
		final float width = page.getWidth();
		page.setRotationX(0);
		page.setRotationY(0);
		page.setRotation(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setPivotX(0);
		page.setPivotY(0);
		page.setTranslationY(0);
		// Cancel the pager's own sliding so the transformer decides where the page is drawn.
		page.setTranslationX(-width * position);
		page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
	}
}
