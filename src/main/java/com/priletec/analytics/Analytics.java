/*
 * Routes app analytics to three back ends: Adjust events and ad revenue, Firebase Analytics events
 * and user properties, and ThinkingAnalytics events, super properties and user profile updates.
 * All methods share static state: initFireBase must run before any Firebase call, and setContext
 * supplies the context that most ThinkingAnalytics calls use. initThinkData sets the flag that
 * gates most of those calls. logLaunchEvent keeps a running revenue total in the local database
 * and, on each call, reports the highest threshold it has reached to both Adjust and Firebase. A
 * few helpers read the install channel from manifest meta-data to decide on or open an app store
 * page.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennebex.colorbynumber.LogUtils;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.thinking.analyselibrary.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Analytics {
    /**
     * Context used by the ThinkingAnalytics wrappers and the store helpers; it stays null until
     * setContext is called.
     */
    static Context mActivity;

    /**
     * Set only by initFireBase; the Firebase wrappers dereference it without a check, so
     * initFireBase has to run first.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * initThinkData sets this to true only when both the app id and the URL read from the manifest
     * are non-empty. Most ThinkingAnalytics wrappers return at once while it is false.
     */
    public static boolean isInitThinkData = false;


    /**
     * Maps each revenue threshold to its Adjust token; initEventList fills it on first use.
     */
    private static HashMap<Double, String> eventMap = new HashMap<>();


    /**
     * Revenue thresholds in ascending order. logLaunchEvent scans them from the end, so the order
     * matters. Index i maps to the Firebase event Rev_(i+1).
     */
    private static Double[] eventValues = new Double[]{0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8, 1.9};


    /**
     * Adjust event tokens, paired by index with eventValues; both arrays hold 15 entries and must
     * stay the same length.
     */
    private static String[] eventTokenValues = new String[]{"vghliz", "n9v8dy", "i6kzui", "l3gr0y", "b81xvc", "kcahd4", "2zsyc3", "bmsq8s", "35bz1k", "8vq7w2",
            "umrpg3", "alds3j", "kmaps1", "uewvj4", "xbll4e"};

    /**
     * Fills eventMap only while it is empty, so the pairs are built once. Later lookups pass the
     * same Double elements as keys, and Double equality compares values, so the boxed keys match.
     */
    private static void initEventList() {
        if (eventMap.size() == 0) {
            for (int i = 0; i < eventValues.length; i++) {
                eventMap.put(eventValues[i], eventTokenValues[i]);
            }
        }
    }

    /**
     * Adds the configured eCPM for the ad type, divided by 1000, to the stored total. It then
     * fires the event for the highest threshold the new total reaches and saves the total.
     * Example: a stored 1.0 plus 0.25 gives 1.25; the scan passes 1.9 down to 1.3, stops at 1.2
     * (index 7) and sends the paired token and Rev_8. A total below 0.5 sends nothing. Once the
     * total passes 1.9, every call sends Rev_15.
     */
    public static void logLaunchEvent(boolean isReward) {
        initEventList();
        // The record is dereferenced without a null check, so it must exist in the database before
        // the first call.
        VoxelInfoBean voxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
        double localEcpm;
        if (isReward) {
            // The values are doubles, so a configured value of 300 adds 0.3 rather than 0.
            // The running total in getEcpmValue grows by this amount on every call, whether or not
            // a threshold is reached.
            localEcpm = voxelInfoBean.getRewardECPM() / 1000 + voxelInfoBean.getEcpmValue();
        } else {
            localEcpm = voxelInfoBean.getIntersitialECPM() / 1000 + voxelInfoBean.getEcpmValue();

        }

        LogUtils.Loge("LW", "当前投放总值==" + localEcpm + "远程配置插屏值==" + voxelInfoBean.getIntersitialECPM() + "远程配置激励值==" + voxelInfoBean.getRewardECPM());


        // Scans from the highest threshold down and breaks on the first match, so each call sends
        // at most one Adjust event and one Firebase event.
        for (int i = eventValues.length - 1; i >= 0; i--) {
            if (localEcpm >= eventValues[i]) {
                LogUtils.Loge("LW", "达到==" + eventValues[i] + "==的投放值点");
                logAdjustEvent(eventMap.get(eventValues[i]));
                recodeFireBaseEvent("Rev_" + (i + 1));
                break;
            }

        }
        // The total is stored even when no threshold was reached, so small amounts still add up
        // toward later calls.
        voxelInfoBean.setEcpmValue(localEcpm);
        GreenDaoUtils.updateVoxelInfoBean(voxelInfoBean);
    }

    /**
     * Keeps the context exactly as passed; nothing here swaps it for the application context.
     */
    public static void setContext(Context mactivity) {
        mActivity = mactivity;
    }

    /**
     * Skips null or empty tokens, which is what eventMap.get returns for a value it has no entry
     * for.
     */
    public static void logAdjustEvent(String eventToken) {
        if (!TextUtils.isEmpty(eventToken)) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }

    }

    /**
     * Forwards the revenue JSON to Adjust unchanged, under a fixed source name.
     */
    public static void logAdRevenue(JSONObject adRevenueData) {
        Adjust.trackAdRevenue("mopub", adRevenueData);
    }


    /**
     * Reads the app id and server URL from manifest meta-data. When both are non-empty, it creates
     * the shared ThinkingAnalytics instance for them, turns on automatic app start and app end
     * tracking, and leaves isInitThinkData true. Otherwise it clears the flag.
     */
    public static void initThinkData(Context c) {
        isInitThinkData = true;
        String thinkDataAppId = "";
        String thinkDataUrl = "";
        thinkDataAppId += Utils.readValueFromManifestToString(c, "thinkingData_app_id");
        thinkDataUrl += Utils.readValueFromManifestToString(c, "thinkingData_app_url");
        if (!TextUtils.isEmpty(thinkDataAppId) && !TextUtils.isEmpty(thinkDataUrl)) {
            isInitThinkData = true;
            ThinkingAnalyticsSDK.sharedInstance(c, thinkDataAppId, thinkDataUrl);
            ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>(
                    Arrays.asList(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START,
                            ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)){};
            ThinkingAnalyticsSDK.sharedInstance(c).enableAutoTrack(eventTypeList);
        } else {
            isInitThinkData = false;
        }

        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventType = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        ThinkingAnalyticsSDK.sharedInstance(c).enableAutoTrack(eventType);
    }

    /**
     * Must run before recodeFireBaseEvent or setFiresetUserProperty, because both use the instance
     * stored here.
     */
    public static void initFireBase(Context c) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
    }

    /**
     * Logs an event with no parameters; logLaunchEvent uses it for the Rev_n events.
     */
    public static void recodeFireBaseEvent(String eventKey) {
        mFirebaseAnalytics.logEvent(eventKey, null);
    }

    public static void setFiresetUserProperty(String key, String value) {
        mFirebaseAnalytics.setUserProperty(key, value);
    }

    /**
     * Dispatches one JSON command with the fields type, key and data. track sends key with the
     * data object. setSP sets super properties. login takes data as a string id. user_set and
     * user_setOnce update the profile. key is read for every type, so a message without it is
     * dropped even when key goes unused. Parse or lookup failures are swallowed, and an unknown
     * type does nothing.
     */
    public static void logThinkingData(String msg) {
        if (!isInitThinkData) {
            return;
        }
        try {
            JSONObject object = new JSONObject(msg);
            String type = object.getString("type");
            String key = object.getString("key");
            if (type.equals("track")) {
                JSONObject data = object.getJSONObject("data");
                ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key, data);
            } else if (type.equals("setSP")) {
                JSONObject data = object.getJSONObject("data");
                ThinkingAnalyticsSDK.sharedInstance(mActivity).setSuperProperties(data);
            } else if (type.equals("login")) {
                String data = object.getString("data");
                ThinkingAnalyticsSDK.sharedInstance(mActivity).login(data);
            } else if (type.equals("user_set")) {
                JSONObject data = object.getJSONObject("data");
                ThinkingAnalyticsSDK.sharedInstance(mActivity).user_set(data);
            } else if (type.equals("user_setOnce")) {
                JSONObject data = object.getJSONObject("data");
                ThinkingAnalyticsSDK.sharedInstance(mActivity).user_setOnce(data);
            }

        } catch (Exception e) {

        }
    }

    //设置Think事件点埋点
    public static void setThinkTrack(String key, JSONObject value) {
        if (!isInitThinkData) {
            return;
        }
        // A null value sends the event with no properties rather than failing.
        if (null != value) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key, value);
        } else {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key);
        }
    }

    /**
     * Sends event key with a single string property PropertyKey: PropertyValue. The log line runs
     * before the init check, so it appears even when nothing is sent.
     */
    public static void setThinkTrackSetProperty(String key, String PropertyKey, String PropertyValue) {
        LogUtils.Loge("think==", "Property==" + PropertyKey + "==" + PropertyValue);
        if (!isInitThinkData) {
            return;
        }
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(mActivity.getApplicationContext()).track(key, pResults);
        } catch (Exception e) {
            LogUtils.Loge("PropertyAdd==", e.getMessage());
        }
    }

    /**
     * Builds the property object from alternating name and value arguments. For example,
     * ("level","3","mode","easy") gives {level:"3", mode:"easy"}. A null array or an odd count
     * sends nothing. The init check happens inside setThinkTrack.
     */
    public static void recordThinkDataEvent(String key, String... pResults) {
        try {
            if (pResults == null || pResults.length % 2 != 0) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < pResults.length / 2; i++) {
                jsonObject.put(pResults[i * 2], pResults[(i * 2) + 1]);
            }
            setThinkTrack(key, jsonObject);
        } catch (Exception e) {
            LogUtils.Loge("CJY==ThinkDataEvent", e.getMessage());
        }

    }


    /**
     * Same as the String overload, except the property keeps its integer type in the JSON.
     */
    public static void setThinkTrackSetProperty(String key, String PropertyKey, int PropertyValue) {
        LogUtils.Loge("think==", "Property==" + PropertyKey + "==" + PropertyValue);
        if (!isInitThinkData) {
            return;
        }
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(mActivity.getApplicationContext()).track(key, pResults);
        } catch (Exception e) {
            LogUtils.Loge("userPropertyAdd==", e.getMessage());
        }
    }

    //设置Think事件点埋点
    public static void setThinkTrackEvent(String key, String value) {
        if (!isInitThinkData) {
            return;
        }
        // A null, empty or unparsable string becomes null, which setThinkTrack sends as an event
        // without properties.
        setThinkTrack(key, Utils.convertJsonStringToJsonObject(value));
    }

    //设置Think事件点埋点
    public static void setThinkTrackEvent(String key, JSONObject value) {
        // Behaves the same as setThinkTrack.
        if (!isInitThinkData) {
            return;
        }
        if (null != value) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key, value);
        } else {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key);
        }
    }


    //设置Think事件点埋点
    public static void setThinkTrackEvent(String key) {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key);

    }

    public static void setThinkVistorID(String vistorID) {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).identify(vistorID);
    }

    public static void setThinkLoginID(String loginID) {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).login(loginID);
    }

    public static void setThinkLogout() {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).logout();
    }

    public static void setThinkSuperProperties(String value) {
        if (!isInitThinkData) {
            return;
        }
        JSONObject result = Utils.convertJsonStringToJsonObject(value);
        // Unlike setThinkTrackEvent, a string that does not parse is ignored here rather than
        // sent.
        if (null != result) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).setSuperProperties(result);
        }
    }

    /**
     * The four profile helpers that follow take their own context and skip the isInitThinkData
     * check, so they call the SDK whatever the flag says. JSON errors are swallowed.
     */
    public static void trackThinkingUserSetProperty(Context context,String PropertyKey, Object PropertyValue) {
        LogUtils.Loge("think==", "UserProperty==" + PropertyKey + "==" + PropertyValue);
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext()).user_set(pResults);
        } catch (Exception e) {
        }
    }

    public static void trackThinkingUserSetPropertyInt(Context context,String PropertyKey, int PropertyValue) {
        LogUtils.Loge("think==", "UserProperty==" + PropertyKey + "==" + PropertyValue);
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext()).user_set(pResults);
        } catch (Exception e) {
        }
    }

    /**
     * Adds to a numeric profile property instead of overwriting it. Unlike the other three
     * helpers, it writes no log line.
     */
    public static void trackThinkingUserAddPropertyInt(Context context,String PropertyKey, int PropertyValue) {
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext()).user_add(pResults);
        } catch (Exception e) {
        }
    }

    public static void trackThinkingUserAddProperty(Context context,String PropertyKey, Object PropertyValue) {
        LogUtils.Loge("think==", "UserProperty==" + PropertyKey + "==" + PropertyValue);
        try {
            JSONObject pResults = new JSONObject();
            pResults.put(PropertyKey, PropertyValue);
            ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext()).user_add(pResults);
        } catch (Exception e) {
        }
    }

    public static void setThinkSuperProperties(JSONObject value) {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).setSuperProperties(value);
    }

    public static void unsetThinkProperties(String value) {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).unsetSuperProperty(value);
    }

    /**
     * Sends an ordinary track call with the parsed properties; empty or invalid JSON sends
     * nothing.
     */
    public static void setThinkTimeTrackEvent(String key, String values) {
        if (!isInitThinkData) {
            return;
        }
        JSONObject result = Utils.convertJsonStringToJsonObject(values);
        if (null != result) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).track(key, result);
        }
    }


    public static void setThinkUser(String value) {
        if (!isInitThinkData) {
            return;
        }
        JSONObject result = Utils.convertJsonStringToJsonObject(value);
        if (null != result) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).user_set(result);
        }
    }

    public static void setThinkUserOnce(String value) {
        if (!isInitThinkData) {
            return;
        }
        JSONObject result = Utils.convertJsonStringToJsonObject(value);
        if (null != result) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).user_setOnce(result);
        }
    }

    public static void setThinkUserAdd(String value) {
        if (!isInitThinkData) {
            return;
        }
        JSONObject result = Utils.convertJsonStringToJsonObject(value);
        // user_add increments numeric profile fields by the given amounts rather than replacing
        // them.
        if (null != result) {
            ThinkingAnalyticsSDK.sharedInstance(mActivity).user_add(result);
        }
    }

    public static void deleteThinkUser() {
        if (!isInitThinkData) {
            return;
        }
        ThinkingAnalyticsSDK.sharedInstance(mActivity).user_delete();
    }

    public static boolean isMiUIChannel() {
        // Needs setContext first; with a null context getAppMetaData returns an empty string, so
        // the result is false.
        String channel = Utils.getAppMetaData(mActivity);
        return "xiaomi".equals(channel);
    }

    public static boolean checkPlatformMarket() {
        // Returns false when the channel equals either of two fixed names, and true for any other
        // value, including an empty or absent channel.
        return !"douyin".equals(Utils.getAppMetaData(mActivity)) && !"yeahmobi".equals(Utils.getAppMetaData(mActivity));
    }

    public static void jumpPlatformMarket() {
        // Opens this app's store page, first restricted to the package from
        // getPlatformChannelPkgName. If starting that intent throws, it retries without a package
        // so any store handler can take it; an exception from the retry is not caught.
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        String channel = Utils.getPlatformChannelPkgName(mActivity);
        try {
            Uri uri = Uri.parse("market://details?id=com.fennebex.colorbynumber");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(channel);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("market://details?id=com.fennebex.colorbynumber");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

}
