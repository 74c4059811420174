// Stand-in for the ad SDK's error (the SDK is an ad service, not rebuilt here): it carries its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(int code) {
        super("Ad SDK error code " + code);
    }
}
