/*
 * Logs each call instead of sending it. The Context argument is never read, and the three-argument
 * sharedInstance only logs appId and url before returning the one instance that the short form
 * creates under its lock.
 */
package com.thinking.analyselibrary;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the ThinkingAnalytics SDK (not served here): it sends nothing anywhere and logs
 * every call with its arguments under the tag "ThinkingAnalytics", so a run can read what it was
 * given. One instance serves every caller.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static ThinkingAnalyticsSDK sharedInstance;

    public enum AutoTrackEventType {
        APP_START,
        APP_END
    }

    private ThinkingAnalyticsSDK() {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ThinkingAnalyticsSDK();
        }
        return sharedInstance;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String url) {
        Log.i(TAG, "sharedInstance(" + appId + ", " + url + ")");
        return sharedInstance(context);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        Log.i(TAG, "enableAutoTrack(" + eventTypeList + ")");
    }

    public void track(String eventName) {
        Log.i(TAG, "track(" + eventName + ")");
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track(" + eventName + ", " + properties + ")");
    }

    public void setSuperProperties(JSONObject superProperties) {
        Log.i(TAG, "setSuperProperties(" + superProperties + ")");
    }

    public void unsetSuperProperty(String superPropertyName) {
        Log.i(TAG, "unsetSuperProperty(" + superPropertyName + ")");
    }

    public void login(String loginId) {
        Log.i(TAG, "login(" + loginId + ")");
    }

    public void logout() {
        Log.i(TAG, "logout()");
    }

    public void identify(String identity) {
        Log.i(TAG, "identify(" + identity + ")");
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, "user_set(" + properties + ")");
    }

    public void user_setOnce(JSONObject properties) {
        Log.i(TAG, "user_setOnce(" + properties + ")");
    }

    public void user_add(JSONObject properties) {
        Log.i(TAG, "user_add(" + properties + ")");
    }

    public void user_delete() {
        Log.i(TAG, "user_delete()");
    }
}
