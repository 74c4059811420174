package com.vungle.androidplugin;

import android.app.Activity;
import android.view.Gravity;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.AdConfig;

import org.json.simple.JSONObject;

/**
 * Messages to the Unity game object, and the mapping of Unity's size and position codes.
 */
public class Utility {
    // The game object in the Unity scene that receives every message of the plugin.
    private static final String GAME_OBJECT = "AdPluginManager";

    // Unity size codes index these: banner, short banner, leaderboard, MREC.
    private static final AdConfig.AdSize[] AD_SIZES = {AdConfig.AdSize.BANNER, AdConfig.AdSize.BANNER_SHORT,
            AdConfig.AdSize.BANNER_LEADERBOARD, AdConfig.AdSize.MREC};
    /**
     * Sizes in dp, at the same index as AD_SIZES: code 0 is 320 by 50, code 3 is 300 by 250.
     */
    private static final int[] WIDTHS = {320, 300, 728, 300};
    private static final int[] HEIGHTS = {50, 50, 90, 250};

    // Unity position codes index these: top-left, top-centre, top-right, centred, bottom-left,
    // bottom-centre, bottom-right.
    private static final int[] GRAVITIES = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.RIGHT, Gravity.CENTER, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    /**
     * Runs the runnable on the activity's UI thread; a missing activity or an exception is reported
     * to Unity instead of being thrown.
     */
    public static void runSafelyOnUiThread(final Activity activity, final Runnable runnable) {
        // With no activity the runnable never runs, and only Unity hears of it.
        if (activity == null) {
            notifyErrorToUnity("runSafelyOnUiThread: no activity to run on.");
            return;
        }
        // runOnUiThread runs at once when called on the UI thread and posts otherwise, so an error
        // may be reported after this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    notifyErrorToUnity(String.format("runSafelyOnUiThread.onError: %s", e));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * OnLog and OnError get the bare text; placement events get JSON.
     */
    public static void notifyLogToUnity(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnLog", message);
    }

    public static void notifyErrorToUnity(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnError", message);
    }

    /**
     * Sends for example {"placementID":"p","message":"m"} to OnAdError.
     */
    public static void notifyErrorToUnity(String placementId, String message) {
        sendToUnity("OnAdError", placementId, "message", message);
    }

    public static void notifyAdPlayableToUnity(String placementId, boolean playable) {
        sendToUnity("OnAdPlayable", placementId, "isAdPlayable", playable);
    }

    public static void notifyAdStartToUnity(String placementId) {
        sendToUnity("OnAdStart", placementId);
    }

    public static void notifyAdEndToUnity(String placementId, boolean completed, boolean isCTAClicked) {
        sendToUnity("OnAdEnd", placementId, "completed", completed, "isCTAClicked", isCTAClicked);
    }

    /**
     * This OnAdEnd has no completed or isCTAClicked keys, so Unity's handler must accept both
     * shapes.
     */
    public static void notifyAdEndToUnity(String placementId) {
        sendToUnity("OnAdEnd", placementId);
    }

    public static void notifyAdClickToUnity(String placementId) {
        sendToUnity("OnAdClick", placementId);
    }

    public static void notifyAdRewardedToUnity(String placementId) {
        sendToUnity("OnAdRewarded", placementId);
    }

    public static void notifyAdLeftApplicationToUnity(String placementId) {
        sendToUnity("OnAdLeftApplication", placementId);
    }

    public static void notifyAdViewedToUnity(String placementId) {
        sendToUnity("OnAdViewed", placementId);
    }

    /**
     * Sends a JSON object with the placement id and the given key and value pairs.
     */
    @SuppressWarnings("unchecked")
    private static void sendToUnity(String method, String placementId, Object... keysAndValues) {
        JSONObject message = new JSONObject();
        // A later pair with the key placementID would replace this value.
        message.put("placementID", placementId);
        // Keys and values alternate and the count must be even; an odd count reads past the end
        // and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // notifyAdEndToUnity("full", true, false) sends
        // {"placementID":"full","completed":true,"isCTAClicked":false}; json-simple keeps no key
        // order.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message.toJSONString());
    }

    // Width in dp of a Unity size code; 0 for an unknown code.
    public static int getWidth(int size) {
        // Negative codes give 0 as well.
        return size >= 0 && size < WIDTHS.length ? WIDTHS[size] : 0;
    }

    // Height in dp of a Unity size code; 0 for an unknown code.
    public static int getHeight(int size) {
        return size >= 0 && size < HEIGHTS.length ? HEIGHTS[size] : 0;
    }

    /**
     * Callers must handle null for an unknown code.
     */
    public static AdConfig.AdSize getAndroidAdSizeFromUnityAdSize(int size) {
        return size >= 0 && size < AD_SIZES.length ? AD_SIZES[size] : null;
    }

    // Gravity flags of a Unity position code; no gravity for an unknown code.
    public static int getAndroidPositionFromUnityPosition(int position) {
        return position >= 0 && position < GRAVITIES.length ? GRAVITIES[position] : Gravity.NO_GRAVITY;
    }

    public static float convertDpToPixel(Activity activity, int dp) {
        // At xhdpi the density is 2, so 50 dp gives 100 px.
        return dp * activity.getResources().getDisplayMetrics().density;
    }
}
