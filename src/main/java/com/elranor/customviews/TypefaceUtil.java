package com.elranor.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (e.g. "SERIF") with a font from the assets, so
 * every view that uses that family (android:typeface="serif" in the app theme) shows the app font.
 */
public class TypefaceUtil {

	private static final String TAG = "TypefaceUtil";

	/**
	 * @param defaultFontNameToOverride name of the static Typeface field to replace: "DEFAULT",
	 *                                  "MONOSPACE", "SERIF" or "SANS_SERIF"
	 * @param customFontFileNameInAssets path of the font in the assets, e.g. "fonts/OpenSans.ttf"
	 */
	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
		try {
			final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
			final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
			defaultFontTypefaceField.setAccessible(true);
			defaultFontTypefaceField.set(null, customFontTypeface);
		} catch (Exception e) {
			// A missing font or field leaves the platform font in place.
			Log.e(TAG, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
		}
	}
}
