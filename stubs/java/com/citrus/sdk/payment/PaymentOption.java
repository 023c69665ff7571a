// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a way to pay
// (card, net banking, wallet cash). No logos are available, so getBitmap always reports failure.
package com.citrus.sdk.payment;

import com.fenrorio.graphics.BitmapCallBack;

public abstract class PaymentOption {

    public void getBitmap(BitmapCallBack callBack) {
        if (callBack != null) {
            callBack.onBitmapFailed(null);
        }
    }
}
