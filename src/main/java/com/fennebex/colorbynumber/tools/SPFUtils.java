/*
 * Stores and reads small per-install values (counters, one-time flags, timestamps, date strings, a
 * user id and a purchase string) in one private SharedPreferences file. Every accessor goes
 * through getSharedPreferences, which resolves the application context, so the Context-taking
 * methods and the context-free ones near the end all reach the same file. A getter returns a fixed
 * default when its key has never been written. A setter commits with apply(), so later reads see
 * the new value at once while the disk write happens in the background. Flags that default to true
 * read true on a fresh install and change only after a caller stores false.
 */
package com.fennebex.colorbynumber.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennebex.colorbynumber.VoxelApplication;

import java.util.UUID;

public class SPFUtils {

    /**
     * Name of the single preferences file. Every key below lives in it, so two accessors that use
     * the same key string share one stored value.
     */
    private static String USER_PROPERTY_FILE = "user_property";
    /**
     * Each string is the key written to disk; the field name is not stored. Changing a string
     * makes values saved under the old key unreachable, and the getters then fall back to their
     * defaults.
     */
    private static String USER_USE_TIME = "user_use_time";
    private static String USER_VALUE = "user_value";
    private static String USER_PROPERTY_CHANGE_TIME = "user_value_change_time";
    private static String USER_RECORD_TIME_DATE = "user_record_time_date";
    private static String APP_VERSION = "app_version";
    private static String INIT_OFFLINE_ZIP = "init_offline_zip";
    private static String REFRESH_ONLINE_DATA = "refresh_online_data";
    /**
     * Both the special-user pair and the VIP pair read and write this key, so setVIPUser and
     * setSpecialUser overwrite each other.
     */
    private static String SPECIAL_USER = "special_user";
    private static String USER_ID = "user_id";
    private static String PURCHASE_JSON = "purchase_json";
    private static String FIRST_PURCHASE = "first_purchase";
    private static String LOOK_REWARD_TIMES_TRAVEL = "lookrewardTimesTravel";
    private static String LOOK_REWARD_TIMES_SOCCER = "lookrewardTimesSoccer";
    private static String MY_COIN_COUNT = "my_coin_count";
    private static String RED_DOT_COUNT = "red_dot_count";
    private static String RED_DOT_UPDATE_DATE = "red_dot_update_date";
    private static String RED_DOT_2D = "red_dot_2d";
    private static String RED_DOT_ISLAND = "red_dot_island";
    private static String HUAWEI_OPEN_AD = "huawei_open_ad";
    private static String COIN_PROMOTION_PAGE = "coin_promotion_page";
    private static String IS_VERSION_117 = "is_version_117";
    private static String IS_VERSION_117_2D = "is_version_117_2D";
    private static String IS_VERSION_119 = "is_version_119";
    private static String IS_SHOW_ISLAND_NEW_GUIDE = "is_show_island_new_guide";
    private static String IS_NEW_USER_1194 = "is_new_user_1194";
    private static String IS_AT_THE_AGE_OF_13 = "is_at_the_age_of_13";
    private static String IS_CHOICE_AGE = "is_choice_age";
    private static String WATCH_INSTER = "WATCH_INSTER";
    private static String WATCH_REWARD = "WATCH_REWARD";
    private static String OPEN_DATE = "open_date";
    /**
     * The stored key ends in "insert" while the field name ends in INSTER; only the string decides
     * what is read back.
     */
    private static String IS_WATCH_2_VIDEO_3_INSTER = "is_watch_2_video_3_insert";
    private static String FIRST_OPEN = "FIRST_OPEN";

    /**
     * Keys for the 2D and 3D local-data flags and start times. Their accessors take no Context and
     * use the application instance instead.
     */
    private static String INIT_3D_LOCAL_DATA = "init_3d_local_data";
    private static String START_TIME_3D = "start_time_3d";
    private static String INIT_2D_LOCAL_DATA = "init_2d_local_data";
    private static String START_TIME_2D = "start_time_2d";

    private static String OPEN_APP_TIME = "OPEN_APP_TIME"; // app总的打开次数
    private static String PIC_OPEN_ = "PIC_OPEN_"; // app打开看图总次数
    private static String WATCH_VIDEO = "WATCH_VIDEO"; // app看图完成一张图视频广告次数
    private static String PIC_FINISH = "PIC_FINISH"; // app看图完成的次数


    /**
     * Returns 0 before the first setOpenTimes. This class keeps no running count: callers read the
     * value here and pass the new count to the setter, which simply overwrites it.
     */
    public static int getOpenTimes(Context context) {
        return getSharedPreferences(context).getInt(OPEN_APP_TIME, 0);
    }

    public static void setOpenTimes(Context context, int openTimes) {
        getSharedPreferences(context).edit().putInt(OPEN_APP_TIME, openTimes).apply();
    }

    public static int getPicOpenTimes(Context context) {
        return getSharedPreferences(context).getInt(PIC_OPEN_, 0);
    }

    public static void setPicOpenTimes(Context context, int picOpenTimes) {
        getSharedPreferences(context).edit().putInt(PIC_OPEN_, picOpenTimes).apply();
    }

    public static int getWATCH_VIDEOTimes(Context context) {
        return getSharedPreferences(context).getInt(WATCH_VIDEO, 0);
    }

    public static void setWATCH_VIDEOTimes(Context context, int video) {
        getSharedPreferences(context).edit().putInt(WATCH_VIDEO, video).apply();
    }

    public static int getPicFinishTimes(Context context) {
        return getSharedPreferences(context).getInt(PIC_FINISH, 0);
    }

    public static void setPicFinishTimes(Context context, int picFinish) {
        getSharedPreferences(context).edit().putInt(PIC_FINISH, picFinish).apply();
    }

    /**
     * The application context is resolved first, so an Activity passed in is not tied to the
     * returned preferences, and every caller gets the same MODE_PRIVATE file whichever Context it
     * holds. A null context throws here.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    public static int getUserPropertyValue(Context context) {
        return getSharedPreferences(context).getInt(USER_VALUE, 0);
    }

    /**
     * FIRST_OPEN defaults to true, so a fresh install reads as a first open until this is called
     * with false.
     */
    public static void setFristOpeen(Context context, boolean isFristOpeen) {
        getSharedPreferences(context).edit().putBoolean(FIRST_OPEN, isFristOpeen).apply();
    }

    public static boolean getFristOpen(Context context) {
        return getSharedPreferences(context).getBoolean(FIRST_OPEN, true);
    }

    public static void setUserPropertyValue(Context context, int value) {
        getSharedPreferences(context).edit().putInt(USER_VALUE, value).apply();
    }

    public static long getUserUseTime(Context context) {
        return getSharedPreferences(context).getLong(USER_USE_TIME, 0);
    }

    public static void setUserUseTime(Context context, long useTime) {
        getSharedPreferences(context).edit().putLong(USER_USE_TIME, useTime).apply();
    }

    public static long getUserValueChangeTime(Context context) {
        // When no value is stored, this returns 1000 * 60 * 15 = 900,000, which is fifteen minutes
        // when read as milliseconds.
        return getSharedPreferences(context).getLong(USER_PROPERTY_CHANGE_TIME, 1000 * 60 * 15);
    }

    public static void setUserRecordTimeDate(Context context, long timeDate) {
        getSharedPreferences(context).edit().putLong(USER_RECORD_TIME_DATE, timeDate).apply();
    }

    /**
     * Returns 0 until setUserRecordTimeDate stores a value under the same key.
     */
    public static long getUserRecordTimeData(Context context) {
        return getSharedPreferences(context).getLong(USER_RECORD_TIME_DATE, 0);
    }

    /**
     * UpgradeAppUtil writes this flag. It is true after a version check accepted a newer build and
     * false after a check found none; a fresh install reads false.
     */
    public static boolean getAppVersion(Context context) {
        return getSharedPreferences(context).getBoolean(APP_VERSION, false);
    }

    public static void setAppVersion(Context context, boolean version) {
        getSharedPreferences(context).edit().putBoolean(APP_VERSION, version).apply();
    }

    /**
     * Like the other flags below that default to true, this reads true on a fresh install and
     * changes only when its setter stores false.
     */
    public static boolean getInitOfflineZip(Context context) {
        return getSharedPreferences(context).getBoolean(INIT_OFFLINE_ZIP, true);
    }

    public static void setInitOfflineZip(Context context, boolean isInit) {
        getSharedPreferences(context).edit().putBoolean(INIT_OFFLINE_ZIP, isInit).apply();
    }

    public static boolean getRefreshOnLineData(Context context) {
        return getSharedPreferences(context).getBoolean(REFRESH_ONLINE_DATA, true);
    }

    public static void setRefreshOnlineData(Context context, boolean refresh) {
        getSharedPreferences(context).edit().putBoolean(REFRESH_ONLINE_DATA, refresh).apply();
    }

    public static void setSpecialUser(Context context, boolean isSpecial) {
        getSharedPreferences(context).edit().putBoolean(SPECIAL_USER, isSpecial).apply();
    }

    public static boolean getSpecialUser(Context context) {
        return getSharedPreferences(context).getBoolean(SPECIAL_USER, false);
    }

    /**
     * The random UUID is only a fallback for a missing key and is not saved. Until setUserId
     * stores a value, each call returns a different id, so a caller that needs a stable id must
     * write the first result back with setUserId.
     */
    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString(USER_ID, UUID.randomUUID().toString());
    }

    public static void setUserId(Context context, String userId) {
        getSharedPreferences(context).edit().putString(USER_ID, userId).apply();
    }

    public static String getPurchaseJson(Context context) {
        // Returns an empty string, not null, when nothing is stored, so callers can test it with
        // isEmpty.
        return getSharedPreferences(context).getString(PURCHASE_JSON, "");
    }

    public static void setPurchaseJson(Context context, String json) {
        getSharedPreferences(context).edit().putString(PURCHASE_JSON, json).apply();
    }

    public static boolean getFirstPurchase(Context context) {
        return getSharedPreferences(context).getBoolean(FIRST_PURCHASE, false);
    }

    public static void setFirstPurchase(Context context, boolean isFirstPurchase) {
        getSharedPreferences(context).edit().putBoolean(FIRST_PURCHASE, isFirstPurchase).apply();
    }

    /**
     * Uses the same SPECIAL_USER key as getSpecialUser, so both always return the same value.
     */
    public static boolean getIsVIPUser(Context context) {
        return getSharedPreferences(context).getBoolean(SPECIAL_USER, false);
    }

    public static void setVIPUser(Context context, boolean isVIPUser) {
        getSharedPreferences(context).edit().putBoolean(SPECIAL_USER, isVIPUser).apply();
    }

    public static int getLookRewardTimesTravel(Context context) {
        // Defaults to 3 when unset; the soccer counter below uses the same default.
        return getSharedPreferences(context).getInt(LOOK_REWARD_TIMES_TRAVEL, 3);
    }

    public static void setLookRewardTimesTravel(Context context, int i) {
        getSharedPreferences(context).edit().putInt(LOOK_REWARD_TIMES_TRAVEL, i).apply();
    }

    public static int getLookRewardTimesSoccer(Context context) {
        return getSharedPreferences(context).getInt(LOOK_REWARD_TIMES_SOCCER, 3);
    }

    public static void setLookRewardTimesSoccer(Context context, int i) {
        getSharedPreferences(context).edit().putInt(LOOK_REWARD_TIMES_SOCCER, i).apply();
    }

    public static int getMyCoinCount(Context context) {
        return getSharedPreferences(context).getInt(MY_COIN_COUNT, 0);
    }

    public static void setMyCoinCount(Context context, int count) {
        getSharedPreferences(context).edit().putInt(MY_COIN_COUNT, count).apply();
    }

    public static int getRedDotCount(Context context) {
        return getSharedPreferences(context).getInt(RED_DOT_COUNT, 0);
    }

    public static void setRedDotCount(Context context, int count) {
        getSharedPreferences(context).edit().putInt(RED_DOT_COUNT, count).apply();
    }

    public static String getRedDotUpdateDate(Context context) {
        // Empty when no date has been stored. The format is whatever string the caller passed to
        // setRedDotUpdateDate.
        return getSharedPreferences(context).getString(RED_DOT_UPDATE_DATE, "");
    }

    public static void setRedDotUpdateDate(Context context, String date) {
        getSharedPreferences(context).edit().putString(RED_DOT_UPDATE_DATE, date).apply();
    }

    public static boolean getRedDot2D(Context context) {
        return getSharedPreferences(context).getBoolean(RED_DOT_2D, true);
    }

    public static void setRedDot2D(Context context, boolean isShow) {
        getSharedPreferences(context).edit().putBoolean(RED_DOT_2D, isShow).apply();
    }

    public static boolean getIsShowCoinPromotionPage(Context context) {
        return getSharedPreferences(context).getBoolean(COIN_PROMOTION_PAGE, true);
    }

    public static void setIsShowCoinPromotionPage(Context context, boolean isShow) {
        getSharedPreferences(context).edit().putBoolean(COIN_PROMOTION_PAGE, isShow).apply();
    }

    public static boolean getIsVersion117(Context context) {
        return getSharedPreferences(context).getBoolean(IS_VERSION_117, true);
    }

    public static void setIsVersion117(Context context, boolean isVersion117) {
        getSharedPreferences(context).edit().putBoolean(IS_VERSION_117, isVersion117).apply();
    }

    public static boolean getIsVersion1172D(Context context) {
        return getSharedPreferences(context).getBoolean(IS_VERSION_117_2D, true);
    }

    public static void setIsVersion1172D(Context context, boolean isVersion1172D) {
        getSharedPreferences(context).edit().putBoolean(IS_VERSION_117_2D, isVersion1172D).apply();
    }

    public static boolean getIsVersion119(Context context) {
        return getSharedPreferences(context).getBoolean(IS_VERSION_119, true);
    }

    public static void setIsVersion119(Context context, boolean isVersion119) {
        getSharedPreferences(context).edit().putBoolean(IS_VERSION_119, isVersion119).apply();
    }

    public static boolean getRedDotIsland(Context context) {
        return getSharedPreferences(context).getBoolean(RED_DOT_ISLAND, true);
    }

    public static void setRedDotIsland(Context context, boolean isShow) {
        getSharedPreferences(context).edit().putBoolean(RED_DOT_ISLAND, isShow).apply();
    }

    public static boolean getHuaweiOpenAd(Context context) {
        return getSharedPreferences(context).getBoolean(HUAWEI_OPEN_AD, true);
    }

    public static void setHuaweiOpenAd(Context context, boolean isShow) {
        getSharedPreferences(context).edit().putBoolean(HUAWEI_OPEN_AD, isShow).apply();
    }

    public static boolean getIsShowIslandGuide(Context context) {
        return getSharedPreferences(context).getBoolean(IS_SHOW_ISLAND_NEW_GUIDE, true);
    }

    public static void setIsShowIslandGuide(Context context, boolean isShow) {
        getSharedPreferences(context).edit().putBoolean(IS_SHOW_ISLAND_NEW_GUIDE, isShow).apply();
    }

    public static boolean getIsNewUser1194(Context context) {
        return getSharedPreferences(context).getBoolean(IS_NEW_USER_1194, true);
    }

    public static void setIsNewUser1194(Context context, boolean isNewUser) {
        getSharedPreferences(context).edit().putBoolean(IS_NEW_USER_1194, isNewUser).apply();
    }

    /**
     * Defaults to true, so an install that never saved this value reads true.
     */
    public static boolean getIs13YearsOld(Context context) {
        return getSharedPreferences(context).getBoolean(IS_AT_THE_AGE_OF_13, true);
    }

    public static void setIs13YearsOld(Context context, boolean is13YearsOld) {
        getSharedPreferences(context).edit().putBoolean(IS_AT_THE_AGE_OF_13, is13YearsOld).apply();
    }

    public static void setIsChoiceAge(Context context, boolean isChoiceAge) {
        getSharedPreferences(context).edit().putBoolean(IS_CHOICE_AGE, isChoiceAge).apply();
    }

    /**
     * Also defaults to true, so a fresh install cannot be told apart from one where a caller
     * stored true.
     */
    public static boolean getIsChoiceAge(Context context) {
        return getSharedPreferences(context).getBoolean(IS_CHOICE_AGE, true);
    }

    public static int getWatchInsterTimes(Context context) {
        return getSharedPreferences(context).getInt(WATCH_INSTER, 0);
    }

    public static void setWatchInsterTimes(Context context, int i) {
        getSharedPreferences(context).edit().putInt(WATCH_INSTER, i).apply();
    }

    public static int getWatchRewardTimes(Context context) {
        return getSharedPreferences(context).getInt(WATCH_REWARD, 0);
    }

    public static void setWatchRewardTimes(Context context, int i) {
        getSharedPreferences(context).edit().putInt(WATCH_REWARD, i).apply();
    }

    public static String getOpenDate(Context context) {
        // Returns an empty string until setOpenDate is called.
        return getSharedPreferences(context).getString(OPEN_DATE, "");
    }

    public static void setOpenDate(Context context, String date) {
        getSharedPreferences(context).edit().putString(OPEN_DATE, date).apply();
    }

    public static boolean getIsWactch2Video3Insert(Context context) {
        // Unlike most flags here, this one defaults to false.
        return getSharedPreferences(context).getBoolean(IS_WATCH_2_VIDEO_3_INSTER, false);
    }

    public static void setIsWactch2Video3Insert(Context context, boolean isWactch2Video3Insert) {
        getSharedPreferences(context).edit().putBoolean(IS_WATCH_2_VIDEO_3_INSTER, isWactch2Video3Insert).apply();
    }

    /**
     * Uses VoxelApplication.getInstance() as the Context, so it works only once that instance is
     * available; a null instance throws inside getSharedPreferences.
     */
    public static void setInit3dLocalData(boolean init3dLocalData) {
        getSharedPreferences(VoxelApplication.getInstance()).edit().putBoolean(INIT_3D_LOCAL_DATA, init3dLocalData).apply();
    }

    public static boolean getInit3dLocalData() {
        // Returns false until setInit3dLocalData(true) is called, the opposite of the true default
        // used by most other flags.
        return getSharedPreferences(VoxelApplication.getInstance()).getBoolean(INIT_3D_LOCAL_DATA, false);
    }

    public static void setStartTime3d(String startTime3d) {
        getSharedPreferences(VoxelApplication.getInstance()).edit().putString(START_TIME_3D, startTime3d).apply();
    }

    public static String getStartTime3d() {
        // Returns an empty string when no 3D start time has been saved; getStartTime2d behaves the
        // same for its own key.
        return getSharedPreferences(VoxelApplication.getInstance()).getString(START_TIME_3D, "");
    }

    public static void setInit2dLocalData(boolean init2dLocalData) {
        getSharedPreferences(VoxelApplication.getInstance()).edit().putBoolean(INIT_2D_LOCAL_DATA, init2dLocalData).apply();
    }

    public static boolean getInit2dLocalData() {
        return getSharedPreferences(VoxelApplication.getInstance()).getBoolean(INIT_2D_LOCAL_DATA, false);
    }

    public static void setStartTime2d(String startTime2d) {
        getSharedPreferences(VoxelApplication.getInstance()).edit().putString(START_TIME_2D, startTime2d).apply();
    }

    public static String getStartTime2d() {
        return getSharedPreferences(VoxelApplication.getInstance()).getString(START_TIME_2D, "");
    }


}
