// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not rebuilt here.
// It keeps only what the app calls: the view the activity shows, the current activity, quit(), and
// UnitySendMessage, whose messages the game's scripts would receive: here they are logged and printed.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i(TAG, line);
        System.out.println("UnitySendMessage " + line);
    }

    /**
     * Only drops views; Unity's quit shuts the engine down.
     */
    public void quit() {
        removeAllViews();
    }
}
