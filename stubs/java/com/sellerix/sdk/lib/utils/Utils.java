// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: debug logging.
package com.sellerix.sdk.lib.utils;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    public static void print(String message) {
        Log.d("MobikwikSDK", String.valueOf(message));
    }
}
