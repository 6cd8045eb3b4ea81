/*
 * Keeps app-wide flags, counters, timestamps and ad figures in one greenDAO row, read and written
 * field by field through the get/set pairs below. Booleans keep get-prefixed accessors, and fields
 * already named isX get getIsX and setIsX, matching the names greenDAO's generated DAO calls, so
 * renaming an accessor alone breaks the DAO. The field initializers apply only to objects made
 * with the no-arg constructor; a row read back carries its stored values instead.
 */
package com.fennebex.colorbynumber.databaseEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The app's single settings row. The initial values are those of a fresh install;
 * open_play_sound true means muted.
 */
@Entity
public class VoxelInfoBean {
    /**
     * Null until the row is inserted, when greenDAO assigns the key.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * These four times are held as text; their format is set by whoever writes them, and nothing
     * here parses or compares them.
     */
    private String update_time;
    private String voxel_start_time;
    private String voxel_end_time;
    private String request2DModelEndTime;
    /**
     * A long, unlike the text times above; it starts at 0 until something records a time.
     */
    private long voxel_download_file_time;
    /**
     * Starts true on a fresh object, so the first check sees it set until a caller clears it with
     * setDo_once(false).
     */
    private boolean do_once = true;
    /**
     * Counts start at 0 and are changed only by setters; nothing here caps or resets them.
     */
    private int have_watch_theme_video_count;
    /**
     * Defaults to false, so by the class comment a fresh install plays sound.
     */
    private boolean open_play_sound;
    /**
     * Held as a String rather than a boolean, so readers must compare its text; a fresh object
     * holds "1".
     */
    private String open_vibrator = "1";
    private boolean rate_us;
    private boolean user_subscription;
    /**
     * Both first-open flags start true and stay so until a setter clears them, which marks a fresh
     * install.
     */
    private boolean isUser_First_Open = true;
    private boolean isFirstInstall = true;
    /**
     * These flags start false and are flipped only through their setters.
     */
    private boolean isHaveShowRewardPopupWindow;
    private boolean isSkipRewardVideoEnterColorScene;
    private boolean android_rewardVideo_fullopen;
    /**
     * Start at 0 like the other counters; a setter replaces the value outright, so incrementing
     * means reading, adding and setting.
     */
    private int voxel_user_reward_count;
    private int voxel_user_template_count;
    private int voxel_render_complete_show_tutorial_purchase_count;
    private int voxel_save_sub_count;
    private int theme_soccer_finish_count;
    /**
     * A long that starts at 0 until a setter stores a time.
     */
    private long clickRotateRingTime;
    /**
     * The only numeric field with a non-zero initial value, 10, so a fresh object already carries
     * an interval; its unit is set by the readers.
     */
    private int ad_interval_time = 10;
    /**
     * These three doubles start at 0.0 and are stored as given.
     */
    private double rewardECPM;
    private double intersitialECPM;
    private double ecpmValue;
    /**
     * An int that starts at 0 until a price is set.
     */
    private int remove_ads_price;
    /**
     * Null until set; nothing here checks its form.
     */
    private String paintly_url;

    /**
     * Callers building a new row through this constructor get the initial values above.
     */
    public VoxelInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getVoxel_start_time() {
        return voxel_start_time;
    }

    public void setVoxel_start_time(String voxel_start_time) {
        this.voxel_start_time = voxel_start_time;
    }

    public String getVoxel_end_time() {
        return voxel_end_time;
    }

    public void setVoxel_end_time(String voxel_end_time) {
        this.voxel_end_time = voxel_end_time;
    }

    public String getRequest2DModelEndTime() {
        return request2DModelEndTime;
    }

    public void setRequest2DModelEndTime(String request2DModelEndTime) {
        this.request2DModelEndTime = request2DModelEndTime;
    }

    public long getVoxel_download_file_time() {
        return voxel_download_file_time;
    }

    public void setVoxel_download_file_time(long voxel_download_file_time) {
        this.voxel_download_file_time = voxel_download_file_time;
    }

    /**
     * Returns the flag as is; a fresh object returns true.
     */
    public boolean getDo_once() {
        return do_once;
    }

    public void setDo_once(boolean do_once) {
        this.do_once = do_once;
    }

    public int getHave_watch_theme_video_count() {
        return have_watch_theme_video_count;
    }

    public void setHave_watch_theme_video_count(int have_watch_theme_video_count) {
        this.have_watch_theme_video_count = have_watch_theme_video_count;
    }

    public boolean getOpen_play_sound() {
        return open_play_sound;
    }

    public void setOpen_play_sound(boolean open_play_sound) {
        this.open_play_sound = open_play_sound;
    }

    public String getOpen_vibrator() {
        return open_vibrator;
    }

    public void setOpen_vibrator(String open_vibrator) {
        this.open_vibrator = open_vibrator;
    }

    public boolean getRate_us() {
        return rate_us;
    }

    public void setRate_us(boolean rate_us) {
        this.rate_us = rate_us;
    }

    public boolean getUser_subscription() {
        return user_subscription;
    }

    public void setUser_subscription(boolean user_subscription) {
        this.user_subscription = user_subscription;
    }

    /**
     * Named getIsUser_First_Open after the field isUser_First_Open; a fresh object returns true.
     */
    public boolean getIsUser_First_Open() {
        return isUser_First_Open;
    }

    public void setIsUser_First_Open(boolean isUser_First_Open) {
        this.isUser_First_Open = isUser_First_Open;
    }

    public boolean getIsFirstInstall() {
        return isFirstInstall;
    }

    public void setIsFirstInstall(boolean isFirstInstall) {
        this.isFirstInstall = isFirstInstall;
    }

    public boolean getIsHaveShowRewardPopupWindow() {
        return isHaveShowRewardPopupWindow;
    }

    public void setIsHaveShowRewardPopupWindow(boolean isHaveShowRewardPopupWindow) {
        this.isHaveShowRewardPopupWindow = isHaveShowRewardPopupWindow;
    }

    public boolean getIsSkipRewardVideoEnterColorScene() {
        return isSkipRewardVideoEnterColorScene;
    }

    public void setIsSkipRewardVideoEnterColorScene(boolean isSkipRewardVideoEnterColorScene) {
        this.isSkipRewardVideoEnterColorScene = isSkipRewardVideoEnterColorScene;
    }

    public boolean getAndroid_rewardVideo_fullopen() {
        return android_rewardVideo_fullopen;
    }

    public void setAndroid_rewardVideo_fullopen(boolean android_rewardVideo_fullopen) {
        this.android_rewardVideo_fullopen = android_rewardVideo_fullopen;
    }

    public int getVoxel_user_reward_count() {
        return voxel_user_reward_count;
    }

    public void setVoxel_user_reward_count(int voxel_user_reward_count) {
        this.voxel_user_reward_count = voxel_user_reward_count;
    }

    public int getVoxel_user_template_count() {
        return voxel_user_template_count;
    }

    public void setVoxel_user_template_count(int voxel_user_template_count) {
        this.voxel_user_template_count = voxel_user_template_count;
    }

    public int getVoxel_render_complete_show_tutorial_purchase_count() {
        return voxel_render_complete_show_tutorial_purchase_count;
    }

    public void setVoxel_render_complete_show_tutorial_purchase_count(int voxel_render_complete_show_tutorial_purchase_count) {
        this.voxel_render_complete_show_tutorial_purchase_count = voxel_render_complete_show_tutorial_purchase_count;
    }

    public int getVoxel_save_sub_count() {
        return voxel_save_sub_count;
    }

    public void setVoxel_save_sub_count(int voxel_save_sub_count) {
        this.voxel_save_sub_count = voxel_save_sub_count;
    }

    public int getTheme_soccer_finish_count() {
        return theme_soccer_finish_count;
    }

    public void setTheme_soccer_finish_count(int theme_soccer_finish_count) {
        this.theme_soccer_finish_count = theme_soccer_finish_count;
    }

    public long getClickRotateRingTime() {
        return clickRotateRingTime;
    }

    public void setClickRotateRingTime(long clickRotateRingTime) {
        this.clickRotateRingTime = clickRotateRingTime;
    }

    /**
     * Returns 10 on a fresh object, otherwise the last value set.
     */
    public int getAd_interval_time() {
        return ad_interval_time;
    }

    public void setAd_interval_time(int ad_interval_time) {
        this.ad_interval_time = ad_interval_time;
    }

    public double getRewardECPM() {
        return rewardECPM;
    }

    public void setRewardECPM(double rewardECPM) {
        this.rewardECPM = rewardECPM;
    }

    public double getIntersitialECPM() {
        return intersitialECPM;
    }

    public void setIntersitialECPM(double intersitialECPM) {
        this.intersitialECPM = intersitialECPM;
    }

    public double getEcpmValue() {
        return ecpmValue;
    }

    public void setEcpmValue(double ecpmValue) {
        this.ecpmValue = ecpmValue;
    }

    public int getRemove_ads_price() {
        return remove_ads_price;
    }

    public void setRemove_ads_price(int remove_ads_price) {
        this.remove_ads_price = remove_ads_price;
    }

    public String getPaintly_url() {
        return paintly_url;
    }

    public void setPaintly_url(String paintly_url) {
        this.paintly_url = paintly_url;
    }
}
