/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: it holds the activity
 * that the game runs in and prints each message sent to a game object as one line,
 * "gameObject.method(message)", on standard output.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity calls the named method on that game object; nothing is called here.
        System.out.println(gameObject + "." + method + "(" + message + ")");
    }
}
