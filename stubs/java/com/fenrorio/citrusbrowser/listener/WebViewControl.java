// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: what the
// web-event presenter may do with the payment web view.
package com.fenrorio.citrusbrowser.listener;

public interface WebViewControl {
    void hideWebView();

    void showWebView();

    void loadJS(String js);
}
