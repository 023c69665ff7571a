/*
 * Loads the address passed in the "key" extra into a WebView with JavaScript enabled, and uses the
 * "name" extra as the toolbar title. MyWebViewClient shows a spinner while a page loads. When
 * loading fails, it swaps the page for an error message and a retry button. It hands a few link
 * schemes to other apps and loads every other link in place. A page can end the screen through the
 * JsInterface bridge, which returns a status and a response to the caller as the activity result.
 */
package com.elranor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebView_Activity extends AppCompatActivity {
    String mUrl;
    String mTitle;
    ProgressBar mProgress;
    TextView mErrorMsg;
    private WebView mWebView;
    private Button mRetryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.webview_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mUrl = getIntent().getStringExtra("key");
        mTitle = getIntent().getStringExtra("name");

        if (!TextUtils.isEmpty(mTitle)) {
            (getSupportActionBar()).setTitle(mTitle);
        }

        mRetryButton = (Button) findViewById(R.id.retry_button);

        mErrorMsg = (TextView) findViewById(R.id.error_txtview);

        mProgress = (ProgressBar) findViewById(R.id.progress);

        mWebView = (WebView) findViewById(R.id.webview_id);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsInterface to page scripts under the name Android, so a page calls
        // Android.webviewCallback(status, response).
        mWebView.addJavascriptInterface(new JsInterface(), "Android");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the clicked view as v and reloads mUrl itself, not whichever page failed.
     */
    public void retryApiCall(View v) {
        // Show the page again; a previous error hid it
        mErrorMsg.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);

        // Hides the clicked view; handleError shows the retry button again if this load fails too.
        v.setVisibility(View.GONE);
    }

    private class JsInterface {
        @JavascriptInterface
        public void webviewCallback(final int status, final String response) {
            // Bridge calls arrive on a WebView background thread, so the work moves to the UI
            // thread, where the WebView may be read and the activity finished.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a page of the site that this screen opened may answer it
                    String page = mWebView.getUrl();
                    // Hosts are compared as exact strings by TextUtils.equals, so a different
                    // subdomain fails the check, while two null hosts count as equal.
                    if (page == null || !TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(page).getHost())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("status", status);
                    intent.putExtra("data", response);
                    // The caller receives RESULT_OK, with the page's status under "status" and its
                    // response under "data".
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgress.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleError(errorCode);
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            // Only main-frame failures replace the page; a failing image or script inside an
            // otherwise loaded page is ignored.
            if (req.isForMainFrame()) {
                handleError(rerr.getErrorCode());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleOverrideUrl(view, url);
            // Returning true stops the WebView from loading the link on its own; handleOverrideUrl
            // either hands the link to another app or loads it explicitly.
            return true;
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest req) {
            handleOverrideUrl(view, req.getUrl().toString());
            return true;
        }

        private void handleOverrideUrl(WebView view, String url) {
            if (url.startsWith("market://") || url.startsWith("vnd:youtube") || url.startsWith("tel:")
                    || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this link
                }
            } else {
                view.loadUrl(url);
            }
        }

        private void handleError(int errorCode) {
            // A failed host lookup shows the no-connection text; every other error code shows the
            // generic message.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                mErrorMsg.setText(R.string.no_connection);
            } else {
                mErrorMsg.setText(R.string.something_went_wrong);
            }

            mErrorMsg.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.VISIBLE);
            // The WebView is hidden rather than left showing its own error page; retryApiCall
            // reverses all three visibility changes.
            mWebView.setVisibility(View.GONE);
        }
    }
}
