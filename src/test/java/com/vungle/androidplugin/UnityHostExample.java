/*
 * Runs one full-screen ad and one banner through VunglePlugin inside a Robolectric activity. Each
 * value comes from a system property with a default. The banner goes through show, offset, pause,
 * resume and close, and after each step the test prints every container under the content view
 * with its size in pixels, gravity, margins and whether the ad view is visible.
 */
package com.vungle.androidplugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: an activity, then the plugin's calls with the -D values given to Maven, and
 * prints what Unity receives and where the banner stands.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // The messages sent to Unity appear in the log under the tag Unity, so sending the log to
        // the console shows them.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before init, which reads the application context from
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = activity;

        String placement = System.getProperty("placement", "REWARDED");
        VunglePlugin.init(System.getProperty("appId", "app1"));
        VunglePlugin.loadAd(placement);
        VunglePlugin.playAd(placement, System.getProperty("options", "{\"muted\":true,\"orientation\":4}"));

        String banner = System.getProperty("banner", "BANNER");
        // With the defaults, size code 0 and position code 5 map through Utility to a 320 by 50 dp
        // banner at the bottom centre.
        VunglePlugin.loadBanner(banner, Integer.getInteger("size", 0), Integer.getInteger("position", 5));
        VunglePlugin.showBanner(banner, System.getProperty("bannerOptions", "{}"));
        print(activity, "shown");
        // A negative y counts from the bottom, so the default -20 becomes a bottom margin of 20,
        // as VungleBannerTest checks.
        VunglePlugin.setBannerOffset(banner, Integer.getInteger("x", 0), Integer.getInteger("y", -20));
        print(activity, "moved");
        VunglePlugin.onPause();
        print(activity, "paused");
        VunglePlugin.onResume();
        print(activity, "resumed");
        VunglePlugin.closeBanner(banner);
        print(activity, "closed");
    }

    private static void print(Activity activity, String step) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("Banner " + step + ": " + content.getChildCount() + " container(s)");
        for (int i = 0; i < content.getChildCount(); i++) {
            FrameLayout container = (FrameLayout) content.getChildAt(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            View ad = container.getChildAt(0);
            if (ad instanceof ViewGroup) {
                // an MREC stands in a RelativeLayout
                ad = ((ViewGroup) ad).getChildAt(0);
            }
            // Width and height are the dp size times the display density.
            System.out.printf("  %dx%d px, gravity %d, margins left %d top %d right %d bottom %d, ad %s%n",
                    params.width, params.height, params.gravity, params.leftMargin, params.topMargin,
                    params.rightMargin, params.bottomMargin, ad.getVisibility() == View.VISIBLE ? "visible" : "hidden");
        }
    }
}
