package com.iab.omid.library.vungle.adsession;

import android.webkit.WebView;

import java.util.UUID;

/**
 * An ad session over the ad's WebView, with a unique id and the publisher of its state.
 */
public class a {
    /**
     * A fresh random id for every session, so two sessions over one WebView still differ.
     */
    private final String a_6 = UUID.randomUUID().toString();
    private final com.iab.omid.library.vungle.publisher.a b_6;

    public a(WebView webView) {
        this.b_6 = new com.iab.omid.library.vungle.publisher.a(webView);
    }

    public String getAdSessionId() {
        return this.a_6;
    }

    public com.iab.omid.library.vungle.publisher.a getAdSessionStatePublisher() {
        return this.b_6;
    }
}
