// Stand-in for the Citrus SDK graphics part (com.fenrorio.graphics), which no registry serves: the
// answer to a request for a bank or card logo.
package com.fenrorio.graphics;

import android.graphics.Bitmap;

public interface BitmapCallBack {
    void onBitmapReceived(Bitmap bitmap);

    /** bitmap is a fallback image, or null when there is none. */
    void onBitmapFailed(Bitmap bitmap);
}
