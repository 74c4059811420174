/*
 * Checks VunglePlugin's full-screen ad calls and the messages Unity receives. Under test, messages
 * sent to Unity are read back from the log tag Unity as "AdPluginManager.<method>: <message>", and
 * the settings handed to the SDK come from the tag AdSdk. Each test therefore acts through the
 * static calls and then reads the logs. The option tests pin how playAd's JSON options become ad
 * settings: which value types each key accepts, and what a value of the wrong type or unparseable
 * options leave behind.
 */
package com.vungle.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VunglePluginTest {
    @Before
    public void setUp() {
        // A fresh activity for each test, since init and the ad calls read it from
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        VunglePlugin.init("app");
    }

    @After
    public void tearDown() {
        // isSoundEnabled is static and shared by every test, so a test that turns it off must not
        // leak into the next one.
        VunglePlugin.isSoundEnabled = true;
    }

    // What was logged under the tag, after the prefix, for each line that starts with it.
    static List<String> logged(String tag, String prefix) {
        // Keeps only the messages that start with the prefix and cuts the prefix off, so with
        // "playAd(options, " what remains is the logged settings.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length())).collect(Collectors.toList());
    }

    // The messages that reached the Unity method.
    static List<String> unity(String method) {
        // For OnError this matches lines such as "AdPluginManager.OnError: " followed by the
        // message.
        return logged("Unity", "AdPluginManager." + method + ": ");
    }

    // The message of a placement event, read back as its keys and values.
    private static Object event(String method) {
        List<String> messages = unity(method);
        // Exactly one message must have reached the method; on a mismatch, the failure text lists
        // what did arrive.
        assertEquals(messages.toString(), 1, messages.size());
        // json-simple reads the message into a map that equals a Map.of with the same keys and
        // values.
        return JSONValue.parse(messages.get(0));
    }

    // Loads and plays an ad with the options, and gives the settings that the SDK was handed.
    private static String played(String options) {
        // Clearing the logs first makes get(0) below the settings of this play alone.
        ShadowLog.clear();
        VunglePlugin.loadAd("options");
        VunglePlugin.playAd("options", options);
        return logged("AdSdk", "playAd(options, ").get(0);
    }

    @Test
    public void loadedAdPlaysAndItsEventsReachUnity() {
        VunglePlugin.loadAd("full");
        VunglePlugin.playAd("full", "{\"muted\":true}");

        assertEquals(Map.of("placementID", "full", "isAdPlayable", true), event("OnAdPlayable"));
        assertTrue(logged("AdSdk", "playAd(full, ").get(0).contains("muted=true"));
        assertEquals(Map.of("placementID", "full"), event("OnAdStart"));
        assertEquals(Map.of("placementID", "full"), event("OnAdViewed"));
        assertEquals(Map.of("placementID", "full", "completed", true, "isCTAClicked", false), event("OnAdEnd"));
    }

    @Test
    public void refusalsAndErrorsReachUnity() {
        // Playing a placement that was never loaded reports OnAdError with the placement id and
        // never starts the ad.
        VunglePlugin.playAd("never-loaded", null);
        assertEquals("never-loaded", ((Map<?, ?>) event("OnAdError")).get("placementID"));
        assertTrue(unity("OnAdStart").isEmpty());

        // After init with an empty id fails, a load is refused with both an OnError and an
        // OnAdPlayable of false.
        VunglePlugin.init("");
        assertTrue(unity("OnError").get(0).startsWith("init.onError()"));
        VunglePlugin.loadAd("early");
        assertTrue(unity("OnError").get(1).startsWith("loadAd.onError(early)"));
        assertEquals(Map.of("placementID", "early", "isAdPlayable", false), event("OnAdPlayable"));

        // With no activity, playAd ends in runSafelyOnUiThread's no-activity message rather than
        // in an exception.
        UnityPlayer.currentActivity = null;
        VunglePlugin.playAd("early", null);
        assertEquals("runSafelyOnUiThread: no activity to run on.", unity("OnError").get(2));
    }

    @Test
    public void mutedFollowsTheOptionOrElseThePluginSound() {
        // With sound off, an explicit boolean wins, so false stays unmuted; a non-boolean such as
        // "yes" falls back to the plugin's sound setting, which is off, so the ad is muted.
        VunglePlugin.isSoundEnabled = false;
        assertTrue(played("{\"muted\":false}").contains("muted=false"));
        assertTrue(played("{\"muted\":\"yes\"}").contains("muted=true"));
        // Options that do not parse leave every AdConfig default, the sound setting included.
        assertTrue(played("not json").contains("muted=false"));
    }

    @Test
    public void orientationIsReadAsABooleanOrAnIntegerCode() {
        // Booleans, integers and numeric strings each map to a setting; the string "up", code 7
        // and false all give the same one.
        assertTrue(played("{\"orientation\":true}").contains("adOrientation=0"));
        assertTrue(played("{\"orientation\":false}").contains("adOrientation=2"));
        assertTrue(played("{\"orientation\":4}").contains("adOrientation=0"));
        assertTrue(played("{\"orientation\":\"3\"}").contains("adOrientation=1"));
        assertTrue(played("{\"orientation\":8}").contains("adOrientation=3"));
        assertTrue(played("{\"orientation\":7}").contains("adOrientation=2"));
        assertTrue(played("{\"orientation\":\"up\"}").contains("adOrientation=2"));
    }

    @Test
    public void immersiveOrdinalAndBackButtonTakeOnlyTheirOwnTypes() {
        // Here immersive and setBackButtonImmediatelyEnabled accept only booleans and ordinal only
        // a numeric string; any other type leaves the defaults false, 0 and false.
        String config = played("{\"immersive\":true,\"ordinal\":\"5\",\"setBackButtonImmediatelyEnabled\":true}");
        assertTrue(config, config.contains("immersiveMode=true, ordinal=5, backButtonImmediatelyEnabled=true"));
        config = played("{\"immersive\":1,\"ordinal\":5,\"setBackButtonImmediatelyEnabled\":\"true\"}");
        assertTrue(config, config.contains("immersiveMode=false, ordinal=0, backButtonImmediatelyEnabled=false"));
    }

    @Test
    public void incentivizedTextsAreSetTogetherOrNotAtAll() {
        // With all five texts given, there is one setIncentivizedFields call, with the continue
        // text before the close text; with alertTitle not a string and the other texts missing,
        // there is none.
        played("{\"userTag\":\"u\",\"alertTitle\":\"t\",\"alertText\":\"a\",\"closeText\":\"x\",\"continueText\":\"c\"}");
        assertEquals(List.of("u, t, a, c, x)"), logged("AdSdk", "setIncentivizedFields("));
        played("{\"userTag\":\"u\",\"alertTitle\":1}");
        assertTrue(logged("AdSdk", "setIncentivizedFields(").isEmpty());
    }
}
