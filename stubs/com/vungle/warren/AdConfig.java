// Stand-in for the ad SDK's settings of a full-screen ad (the SDK is an ad service, not rebuilt
// here): it keeps what it is given and lists it in toString.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER, BANNER_SHORT, BANNER_LEADERBOARD, MREC
    }

    private boolean muted;
    private int adOrientation = 2;
    private boolean immersiveMode;
    private int ordinal;
    private boolean backButtonImmediatelyEnabled;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }

    @Override
    public String toString() {
        return "AdConfig{muted=" + muted + ", adOrientation=" + adOrientation + ", immersiveMode=" + immersiveMode
                + ", ordinal=" + ordinal + ", backButtonImmediatelyEnabled=" + backButtonImmediatelyEnabled + "}";
    }
}
