package com.iab.omid.library.vungle.publisher;

import android.webkit.WebView;

/**
 * Hands a session's state to the script of its WebView.
 */
public class a {
    private final WebView a_7;

    public a(WebView webView) {
        this.a_7 = webView;
    }

    // The state is a JSON object, so it stands in the script as it is.
    public void a(String state, long time) {
        // With no result callback, whatever the script returns is dropped.
        this.a_7.evaluateJavascript("publishState(" + state + ", " + time + ")", null);
    }
}
