// Stand-in for the ad SDK's settings of a banner (the SDK is an ad service, not rebuilt here): it
// keeps what it is given and lists it in toString.
package com.vungle.warren;

public class BannerAdConfig {
    private boolean muted;
    private AdConfig.AdSize adSize;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    AdConfig.AdSize getAdSize() {
        return adSize;
    }

    @Override
    public String toString() {
        return "BannerAdConfig{muted=" + muted + ", adSize=" + adSize + "}";
    }
}
