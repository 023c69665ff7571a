/*
 * WebView subclass for payment pages that adds shared HTTP headers, lifecycle helpers and page
 * monitoring to the platform view. init turns on JavaScript, storage and cookies, blocks mixed
 * content, attaches the view to the WebEventPresenter singleton and registers a JavaScript bridge.
 * The private WebViewClient reports page start, finish and errors to an optional
 * CitrusWebViewListener and sends timer, failure and unregistered-card events to the presenter.
 * After each finished page it injects script that hands the page's HTML back to the bridge, and
 * card data arriving through the bridge goes to the FlashListener for card transactions.
 */
package com.fenrorio.citrusbrowser.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrorio.citrusbrowser.listener.WebEventPresenter;
import com.fenrorio.citrusbrowser.listener.WebViewControl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CitrusWebView extends WebView implements WebViewControl {

    protected static final String CHARSET_DEFAULT = "UTF-8";
    /**
     * Weak references keep the view from holding the hosting Activity or Fragment alive after it
     * is gone.
     */
    protected WeakReference<Activity> mActivity;
    protected WeakReference<Fragment> mFragment;
    protected final Map<String, String> mHttpHeaders = new HashMap<String, String>();
    /**
     * Time in milliseconds of the last load error; hasError compares it with the clock.
     */
    protected long mLastError;
    private Context mContext = null;
    private WebEventPresenter presenter = null;
    private FlashListener mFlashListener = null;

    protected CitrusWebViewListener mCitrusWebViewListener;

    public CitrusWebView(Context context) {
        super(context);
        // Must be set before init, which passes it to WebEventPresenter.getInstance; each
        // constructor keeps this order.
        mContext = context;
        init(context);
    }

    public CitrusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    public CitrusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void notifyFlash(WebEventPresenter.WebEvent webEvent, String noticeText) {
        if (presenter != null) {
            presenter.onWebEvent(webEvent, noticeText);
        }
    }

    private void startFlash(FlashResponseData flashResponseData) {
        if (mFlashListener != null) {
            mFlashListener.startFlash(flashResponseData);
        }
    }

    public void addHttpHeader(String key, String value) {
        mHttpHeaders.put(key, value);
    }

    protected boolean hasError() {
        // True for 500 ms after the last error. Example: an error at 1000 ms and a page finish at
        // 1300 ms give 1500 >= 1300, so the finish callback is suppressed; at 1600 ms it is
        // delivered.
        return (mLastError + 500 >= System.currentTimeMillis());
    }

    @Override
    public void hideWebView() {
        this.setVisibility(View.GONE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void init(Context context) {

        // In the layout editor preview the presenter, bridge and settings are skipped so the view
        // can render.
        if (isInEditMode()) {
            return;
        }

        if (context instanceof Activity) {
            mActivity = new WeakReference<Activity>((Activity) context);
        }

        this.presenter = WebEventPresenter.getInstance(this.mContext);
        this.presenter.attachView(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setSaveEnabled(true);

        JavascriptBridge bridge = new JavascriptBridge();
        // Page script reaches the bridge as window.CitrusFlashPaymentStartedAndroid, the name the
        // injected script in onPageFinished uses.
        super.addJavascriptInterface(bridge, "CitrusFlashPaymentStartedAndroid");

        //Loading Web Settings
        WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        // On Android 5.0 and later this blocks HTTP content inside HTTPS pages, while third-party
        // cookies stay accepted for this view.
        setMixedContentAllowed(webSettings, false);
        setThirdPartyCookiesEnabled(true);
        CitrusWebViewClient webViewClient = new CitrusWebViewClient();
        super.setWebViewClient(webViewClient);
    }

    public void loadHtml(String payLoad) {
        loadHtml(payLoad, null);
    }

    public void loadHtml(String payLoad, String assetUrl) {
        loadHtml(payLoad, assetUrl, null);
    }

    public void loadHtml(String payLoad, String assetUrl, String historyUrl) {
        // The default charset is lowered to utf-8 before being passed on.
        loadHtml(payLoad, assetUrl, historyUrl, CHARSET_DEFAULT.toLowerCase(Locale.ENGLISH));
    }

    public void loadHtml(String payLoad, String assetUrl, String historyUrl, String charset) {
        // assetUrl becomes the base URL that relative links in the HTML resolve against, and
        // historyUrl becomes the history entry.
        this.loadDataWithBaseURL(assetUrl, payLoad, "text/html", charset, historyUrl);
    }

    @Override
    public void loadJS(String js) {
        // A string starting with javascript: runs as script in the current page, as the HTML
        // capture in onPageFinished does.
        super.loadUrl(js);
    }

    @Override
    public void loadUrl(String url) {
        // Stored headers are attached only when at least one is set; an empty or null URL is
        // ignored in both branches.
        if (mHttpHeaders.size() > 0) {
            if (!TextUtils.isEmpty(url)) {
                super.loadUrl(url, mHttpHeaders);
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                super.loadUrl(url);
            }
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> httpHeaders) {
        // With no caller map the stored headers are used alone. Otherwise they are written into
        // the caller's map, replacing entries with the same key, so the passed map is changed.
        if (httpHeaders == null) {
            httpHeaders = mHttpHeaders;
        } else {
            if (mHttpHeaders.size() > 0) {
                httpHeaders.putAll(mHttpHeaders);
            }
        }
        if (!TextUtils.isEmpty(url) && httpHeaders != null) {
            super.loadUrl(url, httpHeaders);
        }
    }

    public void onBackPressed() {
        if (this.canGoBack()) {
            this.goBack();
        }
    }

    public void onDestroy() {
        // Each step may throw, for example a null parent gives a NullPointerException on the cast;
        // errors are swallowed so destroy is always reached.
        try {
            ((ViewGroup) getParent()).removeView(this);
        } catch (Exception e) {
        }
        try {
            this.removeAllViews();
        } catch (Exception e) {
        }

        destroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onResume undoes it.
        pauseTimers();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }

        resumeTimers();
    }

    public void removeHttpHeader(String key) {
        mHttpHeaders.remove(key);
    }

    public void setCitrusWebViewListener(Activity activity, CitrusWebViewListener citrusWebViewListener) {
        if (activity != null) {
            mActivity = new WeakReference<Activity>(activity);
        } else {
            mActivity = null;
        }
        mCitrusWebViewListener = citrusWebViewListener;
    }

    public void setCitrusWebViewListener(Fragment fragment, CitrusWebViewListener citrusWebViewListener) {
        if (fragment != null) {
            mFragment = new WeakReference<Fragment>(fragment);
        } else {
            mFragment = null;
        }
        mCitrusWebViewListener = citrusWebViewListener;
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(enabled);
    }

    public void setFlashListener(FlashListener flashListener) {
        mFlashListener = flashListener;
    }

    protected void setLastError() {
        mLastError = System.currentTimeMillis();
    }

    @SuppressLint("NewApi")
    protected void setMixedContentAllowed(WebSettings s, boolean enabled) {
        // The setting exists only from Android 5.0; earlier versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Use 0 for MIXED_CONTENT_ALWAYS_ALLOW and 1 for
            // MIXED_CONTENT_NEVER_ALLOW.
            s.setMixedContentMode(!enabled ? WebSettings.MIXED_CONTENT_NEVER_ALLOW : WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView from Android 5.0; below that this
            // call does nothing.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    @Override
    public void showWebView() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    public interface FlashListener {
        void startFlash(FlashResponseData flashResponseData);
    }

    public interface CitrusWebViewListener {
        void onPageError(int errorCode, String description, String failingUrl);

        void onPageFinished(String url);

        void onPageStarted(String url, Bitmap favicon);

        void shouldOverrideUrlLoading(WebView view, String url);
    }

    private class CitrusWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Start and finish callbacks are skipped within 500 ms of an error, so the listener
            // gets only onPageError for that load.
            if (!hasError() && mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageFinished(url);
            }

            //Get the html of a page
            final String html = "javascript:window.CitrusFlashPaymentStartedAndroid.printHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');";
            // Runs after every finished page and sends the full document HTML to printHTML for
            // unregistered-card detection.
            view.loadUrl(html);
            notifyFlash(WebEventPresenter.WebEvent.PAGE_TIMER_START, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!hasError() && mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageStarted(url, favicon);
            }

            // A new load stops the page timer that onPageFinished starts.
            notifyFlash(WebEventPresenter.WebEvent.PAGE_TIMER_STOP, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setLastError();

            if (mCitrusWebViewListener != null) {
                mCitrusWebViewListener.onPageError(errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The handler is cancelled, so a page with a certificate error is never loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL carrying this failed response code triggers a failure event before the load
            // continues.
            if (url.contains("vpc_TxnResponseCode=F")) {
                notifyFlash(WebEventPresenter.WebEvent.PAYMENT_FAILED, null);
            }
            if (mCitrusWebViewListener != null) {
                mCitrusWebViewListener.shouldOverrideUrlLoading(view, url);
            }
            // Loading the URL here and returning true keeps every navigation in this view, and it
            // goes through the loadUrl override, so stored headers are added.
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Methods marked JavascriptInterface are callable from page script and run on a WebView
     * background thread, not the UI thread.
     */
    private class JavascriptBridge {
        //Extracting card data from flash sdk
        @JavascriptInterface
        public void cardData(String cardData) {
            FlashResponseData flashResponseData = new FlashResponseData();
            flashResponseData.parseResponse(cardData);
            // Only credit and debit card transactions start the flash flow; other types are
            // dropped.
            if (flashResponseData.getTxnDetails().getTxnType() == TransactionType.CREDIT_CARD || flashResponseData.getTxnDetails().getTxnType() == TransactionType.DEBIT_CARD) {
                startFlash(flashResponseData);
            }
        }

        //Extracts the HTML from Web View
        @JavascriptInterface
        public void printHTML(String html) {
            //Detect the unregistered card page
            if (!TextUtils.isEmpty(html)) {
                // Either marker text in the page marks it as an unregistered card page.
                if (html.contains("Un-Registered") || html.contains("Step 1")) {
                    notifyFlash(WebEventPresenter.WebEvent.CARD_UNREGISTERED, null);
                }
            }
        }
    }

}
