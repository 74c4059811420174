// Stand-in for the ad SDK's banners (an ad service, not rebuilt here): it keeps which placements
// are loaded at which size, and gives a plain placeholder view for a loaded one.
package com.vungle.warren;

import android.util.Log;
import android.view.View;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

public class Banners {
    private static final Map<String, AdConfig.AdSize> loaded = new HashMap<>();

    public static void loadBanner(String placementId, String markup, BannerAdConfig config, LoadAdCallback callback) {
        if (!Vungle.isInitialized()) {
            callback.onError(placementId, new VungleException(Vungle.NOT_INITIALIZED));
            return;
        }
        loaded.put(placementId, config.getAdSize());
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return size != null && size == loaded.get(placementId);
    }

    // An MREC is given as a VungleNativeAd, every other size as a VungleBanner; null when the
    // placement is not loaded.
    public static View getBanner(String placementId, BannerAdConfig config, PlayAdCallback callback) {
        // The callback is ignored, so no play event ever follows, unlike the SDK.
        Log.i(Vungle.TAG, "getBanner(" + placementId + ", " + config + ")");
        AdConfig.AdSize size = loaded.get(placementId);
        if (size == null) {
            return null;
        }
        return size == AdConfig.AdSize.MREC ? new VungleNativeAd(Vungle.context) : new VungleBanner(Vungle.context);
    }
}
