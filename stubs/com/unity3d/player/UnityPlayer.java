package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stands in for the engine's UnityPlayer, which the engine itself supplies at run time. It holds
 * only what the plugin calls and is left out of the plugin's jar.
 */
public class UnityPlayer {

    /**
     * The game's activity; the engine sets it, here the example or a test does.
     */
    public static Activity currentActivity;

    /**
     * The engine calls methodName on the C# game object gameObject; this stand-in only logs it.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
