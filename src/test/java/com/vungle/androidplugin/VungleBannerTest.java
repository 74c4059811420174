/*
 * Checks VungleBanner through VunglePlugin's static calls in a Robolectric activity at xhdpi. Each
 * shown banner is expected as a container placed directly under the content view, sized and placed
 * from Unity's size and position codes. The SDK banner sits inside that container, or, for an
 * MREC, inside a RelativeLayout within it. Pausing must hide the ad views and resuming show them,
 * offsets must become margins, and closing must remove the container and forget the placement.
 * Failures must reach Unity as OnError messages rather than as exceptions.
 */
package com.vungle.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.VungleNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

// At xhdpi a dp is two pixels.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class VungleBannerTest {
    /**
     * The activity's content view, under which each shown banner adds one container.
     */
    private ViewGroup content;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
        // Every test starts from a successful init; the state test later runs init with an empty
        // id, after which loads report the SDK as not initialized.
        VunglePlugin.init("app");
    }

    private FrameLayout.LayoutParams params(int container) {
        return (FrameLayout.LayoutParams) content.getChildAt(container).getLayoutParams();
    }

    @Test
    public void bannerAndMrecStandAtTheirSizeAndPositionHideWhilePausedAndAreRemovedOnClose() {
        VunglePlugin.loadBanner("banner", 0, 5);
        VunglePlugin.showBanner("banner", "{\"muted\":true}");
        VunglePlugin.loadBanner("mrec", 3, 3);
        VunglePlugin.showBanner("mrec", null);

        assertEquals(2, content.getChildCount());
        // Size code 0 is 320 by 50 dp, which is 640 by 100 pixels at two pixels per dp; position
        // code 5 is bottom centre.
        assertEquals(640, params(0).width);
        assertEquals(100, params(0).height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params(0).gravity);
        View banner = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(banner instanceof com.vungle.warren.VungleBanner);
        // Size code 3 is 300 by 250 dp, which is 600 by 500 pixels, and position code 3 centres
        // it.
        assertEquals(600, params(1).width);
        assertEquals(500, params(1).height);
        assertEquals(Gravity.CENTER, params(1).gravity);
        View wrapper = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertTrue(wrapper instanceof RelativeLayout);
        View mrec = ((ViewGroup) wrapper).getChildAt(0);
        assertTrue(mrec instanceof VungleNativeAd);

        // Visibility is checked on the ad views found inside the containers.
        VunglePlugin.onPause();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, mrec.getVisibility());
        VunglePlugin.onResume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, mrec.getVisibility());

        VunglePlugin.closeBanner("banner");
        VunglePlugin.closeBanner("mrec");
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void negativeOffsetsCountFromTheRightAndBottomAndAClosedBannerIsForgotten() {
        VunglePlugin.loadBanner("moved", 1, 0);
        VunglePlugin.showBanner("moved", "{}");
        // Positive offsets become left and top margins in the units given, with no dp scaling (10
        // stays 10), and the right and bottom margins stay zero.
        VunglePlugin.setBannerOffset("moved", 10, 20);
        assertEquals(10, params(0).leftMargin);
        assertEquals(20, params(0).topMargin);
        assertEquals(0, params(0).rightMargin + params(0).bottomMargin);
        // Negative offsets count from the other edge: -30 and -40 give a right margin of 30 and a
        // bottom margin of 40, and zero left and top margins.
        VunglePlugin.setBannerOffset("moved", -30, -40);
        assertEquals(0, params(0).leftMargin + params(0).topMargin);
        assertEquals(30, params(0).rightMargin);
        assertEquals(40, params(0).bottomMargin);

        VunglePlugin.closeBanner("moved");
        // closeBanner dropped the map entry, so this show finds no banner and only reports it.
        VunglePlugin.showBanner("moved", "{}");
        assertEquals("No banner for placement moved.", VunglePluginTest.unity("OnError").get(0));
    }

    @Test
    public void stateChecksAndBadOptionsAreReportedAndShowNothing() {
        // An empty placement id fails the SDK state check and becomes the first OnError message.
        VunglePlugin.loadBanner("", 0, 0);
        assertTrue(VunglePluginTest.unity("OnError").get(0).startsWith("SDK state is invalid."));
        VunglePlugin.loadBanner("unparsed", 0, 0);
        // Options that do not parse make the show throw on the UI thread, where
        // runSafelyOnUiThread reports the exception instead of failing the test.
        VunglePlugin.showBanner("unparsed", "not json");
        assertTrue(VunglePluginTest.unity("OnError").get(1).startsWith("runSafelyOnUiThread.onError"));

        // init with an empty id fails and adds its own OnError at index 2, so the not-initialized
        // report from this load and show is at index 3.
        VunglePlugin.init("");
        VunglePlugin.loadBanner("early", 0, 0);
        VunglePlugin.showBanner("early", "{}");
        assertTrue(VunglePluginTest.unity("OnError").get(3).startsWith("SDK is not initialized."));
        // Neither an OnAdPlayable message for the placement nor a container appears.
        assertTrue(VunglePluginTest.unity("OnAdPlayable").stream().noneMatch(m -> m.contains("early")));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aBannerClosedFromTheGameThreadIsDestroyedBeforeCloseReturnsAndStopsFollowingOrientation() {
        SensorManager sensors = (SensorManager) content.getContext().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so that the shown banner can register a listener; the test
        // reads the banner's tracking of orientation from the sensor listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        VunglePlugin.loadBanner("closed", 0, 0);
        VunglePlugin.showBanner("closed", "{}");
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Closes from a thread other than the main one, while the loop keeps idling the main
        // looper so that work posted there can run while the game thread waits.
        Thread game = new Thread(() -> VunglePlugin.closeBanner("closed"));
        game.start();
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> logs = VunglePluginTest.unity("OnLog");
        // The removal log must come before the log that ends close's wait, so the banner is
        // already gone when close returns.
        assertTrue(logs.indexOf("Removing the banner.") < logs.indexOf("closeBanner: Either timeout or latchDown()"));
        assertEquals(0, content.getChildCount());
        // After close, no sensor listener remains.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
