// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the colours the
// SDK's own screens would use (kept, not applied: the stand-in shows no screens).
package com.citrus.sdk.classes;

public class CitrusConfig {
    private static CitrusConfig sInstance;

    private String mColorPrimary;
    private String mColorPrimaryDark;
    private String mTextColorPrimary;
    private String mAccentColor;

    private CitrusConfig() {
    }

    public static synchronized CitrusConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CitrusConfig();
        }
        return sInstance;
    }

    public void setColorPrimary(String color) {
        mColorPrimary = color;
    }

    public void setColorPrimaryDark(String color) {
        mColorPrimaryDark = color;
    }

    public void setTextColorPrimary(String color) {
        mTextColorPrimary = color;
    }

    public void setAccentColor(String color) {
        mAccentColor = color;
    }
}
