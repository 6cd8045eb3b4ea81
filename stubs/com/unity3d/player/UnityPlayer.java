/*
 * pause, resume, quit and the other lifecycle calls do nothing here, unlike Unity's player, which
 * drives the engine with them. injectEvent always returns false.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view. The engine is not part of this build: this is a plain view the
 * activity shows under its library, and every message the app sends the engine is logged under
 * the tag "UnityPlayer" as "object.method(message)", as is a configuration change handed to the player.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(32, 36, 48));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("UnityPlayer", "configurationChanged(orientation=" + newConfig.orientation + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void lowMemory() {
    }
}
