// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: receives the
// payment web view's events; it logs them, keeps the last one, and shows the web view again when
// the payment fails or the card turns out to be unregistered, so the bank page stays in view.
package com.fenrorio.citrusbrowser.listener;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public class WebEventPresenter {
    public enum WebEvent {
        PAGE_TIMER_START, PAGE_TIMER_STOP, PAYMENT_FAILED, CARD_UNREGISTERED
    }

    private static WebEventPresenter sInstance;

    private WeakReference<WebViewControl> mView = new WeakReference<WebViewControl>(null);
    private WebEvent mLastEvent;

    private WebEventPresenter() {
    }

    public static synchronized WebEventPresenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebEventPresenter();
        }
        return sInstance;
    }

    public void attachView(WebViewControl view) {
        mView = new WeakReference<WebViewControl>(view);
    }

    public WebEvent getLastEvent() {
        return mLastEvent;
    }

    public void onWebEvent(WebEvent event, String noticeText) {
        mLastEvent = event;
        Log.d("WebEventPresenter", event + (noticeText == null ? "" : ": " + noticeText));
        WebViewControl view = mView.get();
        if (view != null && (event == WebEvent.PAYMENT_FAILED || event == WebEvent.CARD_UNREGISTERED)) {
            view.showWebView();
        }
    }
}
