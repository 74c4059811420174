// Stand-in for the ad SDK (an ad service, not rebuilt here): it keeps which placements are loaded,
// answers from that, and writes what it was given to the Android log. No ad is fetched or shown.
package com.vungle.warren;

import android.content.Context;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    static final String TAG = "AdSdk";
    // Error codes of the stand-in: 9, not initialised; 10, no ad loaded; 11, no app id.
    static final int NOT_INITIALIZED = 9;

    // The application context of the last init that was accepted; null while not initialised.
    static Context context;
    private static final Set<String> loaded = new HashSet<>();

    // An empty app id is refused and leaves the SDK not initialised.
    public static void init(String appId, Context appContext, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            context = null;
            callback.onError(new VungleException(11));
        } else {
            context = appContext;
            callback.onSuccess();
        }
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!isInitialized()) {
            callback.onError(placementId, new VungleException(NOT_INITIALIZED));
            return;
        }
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    // A played ad is used up: the placement has to be loaded again.
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        Log.i(TAG, "playAd(" + placementId + ", " + config + ")");
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(10));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        // All three come at once, on the caller's thread; the SDK sends them while the ad is
        // shown.
        callback.onAdEnd(placementId, true, false);
    }

    public static void setIncentivizedFields(String userTag, String alertTitle, String alertText,
                                             String continueText, String closeText) {
        Log.i(TAG, "setIncentivizedFields(" + userTag + ", " + alertTitle + ", " + alertText + ", "
                + continueText + ", " + closeText + ")");
    }
}
