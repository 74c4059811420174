// Stand-in for the Unity engine, which loads the plugin: only the members the plugin uses. A message
// to a game object is written to the Android log, so a run shows what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Stays null here unless assigned; Unity sets it to the running activity.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
