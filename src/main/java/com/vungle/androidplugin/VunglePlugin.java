/*
 * Static entry points that Unity's scripts call to set up the ad SDK, play full-screen ads and
 * manage banners. init passes the app id and the current activity's application context to
 * Vungle.init, then reports success to Unity as a log and failure as an error. Each full-screen
 * call builds a fresh VungleAd. Banners live in one static map keyed by placement id, so later
 * show, position, offset, pause, resume and close calls act on the banner that loadBanner stored.
 */
package com.vungle.androidplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin's start: Unity's scripts call these static methods.
 */
public class VunglePlugin {
    // Unity sets it; ads are muted by default while it is off.
    public static boolean isSoundEnabled = true;

    /**
     * Only loadBanner adds and only closeBanner removes, so a banner stays reachable until it is
     * closed; onPause and onResume walk every entry.
     */
    private static final Map<String, VungleBanner> banners = new HashMap<>();

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void init(String appId) {
        Vungle.init(appId, getActivity().getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Utility.notifyLogToUnity(String.format("init.onSuccess(%s)", appId));
            }

            @Override
            public void onError(VungleException exception) {
                Utility.notifyErrorToUnity(String.format("init.onError(%s):%s", appId, exception.getMessage()));
            }
        });
    }

    /**
     * Keeps no reference to the ad it builds; playAd builds its own for the same placement.
     */
    public static void loadAd(String placementId) {
        new VungleAd(placementId).load();
    }

    public static void playAd(String placementId, String options) {
        new VungleAd(placementId).show(options);
    }

    public static void loadBanner(String placementId, int size, int position) {
        VungleBanner banner = new VungleBanner(getActivity(), placementId, size, position);
        // A second load for the same placement replaces the stored entry.
        banners.put(placementId, banner);
        banner.load();
    }

    public static void showBanner(String placementId, String options) {
        VungleBanner banner = getBanner(placementId);
        if (banner != null) {
            banner.show(options);
        }
    }

    public static void setBannerPosition(String placementId, int position) {
        VungleBanner banner = getBanner(placementId);
        if (banner != null) {
            banner.setPosition(position);
        }
    }

    public static void setBannerOffset(String placementId, int x, int y) {
        VungleBanner banner = getBanner(placementId);
        if (banner != null) {
            banner.setOffset(x, y);
        }
    }

    public static void closeBanner(String placementId) {
        VungleBanner banner = getBanner(placementId);
        if (banner != null) {
            banner.close();
            banners.remove(placementId);
        }
    }

    public static void onPause() {
        for (VungleBanner banner : banners.values()) {
            banner.pause();
        }
    }

    public static void onResume() {
        for (VungleBanner banner : banners.values()) {
            banner.resume();
        }
    }

    /**
     * A null result has already been reported to Unity as an OnError such as "No banner for
     * placement moved.", so callers only skip their action.
     */
    private static VungleBanner getBanner(String placementId) {
        VungleBanner banner = banners.get(placementId);
        if (banner == null) {
            Utility.notifyErrorToUnity(String.format("No banner for placement %s.", placementId));
        }
        return banner;
    }
}
