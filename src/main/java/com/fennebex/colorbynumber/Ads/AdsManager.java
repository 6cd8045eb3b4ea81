/*
 * Wraps the MoPub SDK as one shared object that the Unity activity drives for banner, interstitial
 * and rewarded video ads. init attaches an inflated banner container to the activity, then on the
 * UI thread picks ad unit ids from the manifest and starts the SDK, whose ready callback requests
 * the first rewarded video and interstitial. The load, show and close callbacks clear in-flight
 * flags, send string events to the engine through AdsCallbackCenter, record analytics and stored
 * watch counters, and request a fresh ad after each close. A shared lastTime stamp, reset whenever
 * a full-screen ad closes, decides whether a ready interstitial counts as playable.
 */
package com.fennebex.colorbynumber.Ads;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.fennebex.colorbynumber.LogUtils;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the banner listener itself, so showBanner can pass this object to the banner view and
 * the banner callbacks below receive its load, fail and click events.
 */
public class AdsManager implements MoPubView.BannerAdListener {
    /**
     * Current interstitial. Each request that passes the guards destroys it and replaces it, and
     * showInterstitial shows it. Only the UI-thread runnables create, load or show it.
     */
    private MoPubInterstitial interstitial;
    /**
     * Created lazily on the first instance() call and reused by every caller afterwards.
     */
    private static AdsManager adsManagerInstance;
    /**
     * Filled in by initMopub from the manifest, and showBanner uses it as the banner unit id.
     */
    public String bannerID;
    public String padBannerID;
    private String interstitialID;
    private String rewardVideoID;
    /**
     * When true, a successful rewarded load shows the video at once. Starting or closing a video
     * sets it back to false.
     */
    boolean autoPlay;
    String TAG = "ADS";
    /**
     * Caller callback for the rewarded show in progress. The close callback sets it to null, so
     * each show needs a callback passed in again.
     */
    public VideoAdState videoAdState;

    /**
     * Returns the single instance. The field is checked and filled without locking.
     */
    public static AdsManager instance() {
        if (adsManagerInstance == null)
            adsManagerInstance = new AdsManager();
        return adsManagerInstance;
    }

    /**
     * Marks now as the start of the ad interval. Called when any full-screen ad is dismissed or
     * closed, and on the first check for the listed channels.
     */
    private void resetAdIntervalTime() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * 判断广告播放条件是否满足(xiaomi只能被动触发广告)
     */
    private boolean canPlayAds() {
        // For the two listed channel values, the first check (lastTime still 0) starts the
        // interval and refuses, so an ad becomes playable only one interval later. For any other
        // channel a lastTime of 0 makes the elapsed time equal to the current epoch millis, so the
        // first check passes.
        String channel = Utils.getAppMetaData(UnityPlayer.currentActivity);
        if ("xiaomi".equals(channel) || "vivo".equals(channel)) {
            if (lastTime == 0) {
                resetAdIntervalTime();
                return false;  // 小米不能主动请求, 只能被请求
            }
        }
        // The interval is read again from the database on every call and is in seconds. Example:
        // with 30, more than 30000 ms must have passed since lastTime, and exactly 30000 still
        // returns false.
        adsIntervalTime =
                GreenDaoUtils.queryVoxelInfoBean().getAd_interval_time();
        if ((System.currentTimeMillis() - lastTime)
                > adsIntervalTime * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Writes each message both through LogUtils and to Logcat at error level.
     */
    private void log(String msg) {
        LogUtils.Loge("LEO_ADS=", msg);
        Log.e("Ads", msg);
    }

    /**
     * Must run before showBanner or hideBanner, because both use bannerContainer, which is created
     * only here and only when absent. isPad is taken from the screen size class.
     */
    public void init() {
        isPad = isTabletDevice(UnityPlayer.currentActivity);
        if (bannerContainer == null) {
            bannerContainer =
                    (ViewGroup) LayoutInflater.from(UnityPlayer.currentActivity).inflate(R.layout.banner_ad,
                            null);
        }

        // The container is added as extra content over the whole activity. The banner's place
        // inside it comes from the banner_ad layout.
        UnityPlayer.currentActivity.addContentView(bannerContainer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // SDK setup is posted to the UI thread. Requests before initialization finishes depend on
        // ids that are not read yet.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            initMopub();
        });
    }

    private void initMopub() {
        // The impression listener is registered before the SDK starts, so it is already in place
        // when the first ad is shown.
        addImpressionListener();
        /**
         * Mopub 初始化
         */
        if (SPFUtils.getIs13YearsOld(UnityPlayer.currentActivity)) {
            bannerID = Utils.readValueFromManifest(UnityPlayer.currentActivity,
                    "bannerID");
            padBannerID =
                    Utils.readValueFromManifest(UnityPlayer.currentActivity
                            , "padBannerID");
            interstitialID = Utils.readValueFromManifest(UnityPlayer.currentActivity
                    , "interstitialID");
            rewardVideoID = Utils.readValueFromManifest(UnityPlayer.currentActivity
                    , "rewardVideoID");
        }else {
            bannerID = Utils.readValueFromManifest(UnityPlayer.currentActivity,
                    "bannerID13");
            padBannerID =
                    Utils.readValueFromManifest(UnityPlayer.currentActivity
                            , "padBannerID13");
            interstitialID = Utils.readValueFromManifest(UnityPlayer.currentActivity
                    , "interstitialID13");
            rewardVideoID = Utils.readValueFromManifest(UnityPlayer.currentActivity
                    , "rewardVideoID13");
        }
        // The rewarded video id is the ad unit that starts the SDK, and SDK logging is turned off.
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(rewardVideoID)
                .withLogLevel(MoPubLog.LogLevel.NONE)
                .build();
        // The listener passed here requests the first ads once the SDK is ready. onCreate passes
        // the activity's create event on to the SDK.
        MoPub.initializeSdk(UnityPlayer.currentActivity, sdkConfiguration, initSdkListener());
        MoPub.onCreate(UnityPlayer.currentActivity);

    }


    /**
     * Kept in a field so removeImpressionListener can unregister this same object.
     */
    private ImpressionListener impressionListener;

    private void addImpressionListener() {
        impressionListener = new ImpressionListener() {
            @Override
            public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData impressionData) {
                // 部分广告展示不带展示数据
                if (impressionData == null) {
                    return;
                }
                // The impression JSON goes unchanged to the log, to ad revenue reporting and to
                // the AD_IM tracking event.
                log("展示的信息" + impressionData.getJsonRepresentation().toString());
                Analytics.logAdRevenue(impressionData.getJsonRepresentation());
                Analytics.setThinkTrackEvent("AD_IM", impressionData.getJsonRepresentation());
            }
        };
        ImpressionsEmitter.addListener(impressionListener);
    }


    /**
     * Does nothing if no listener was ever registered.
     */
    public void removeImpressionListener() {
        if (impressionListener != null)
            ImpressionsEmitter.removeListener(impressionListener);
    }

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // Once the SDK is ready, the first loads of both full-screen formats start. A
                // banner loads only when showBanner is called.
                LogUtils.Loge("LEO_ADS=", "MopInitSuc");
                Analytics.setThinkTrackEvent("INIT_SUCCEED");
                requestRewardVideo();
                requestInterstitial(0);
            }
        };
    }

    /**
     * Set for the time between a request and its load result, and it blocks further requests
     * meanwhile. The time of the last request is used to work out load duration.
     */
    private boolean isRequestingInterstitial;
    long lastRequestInterstitialTime;
    private MoPubInterstitial.InterstitialAdListener interstitialAdListener =
            new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    // The load time is converted to seconds as a double. Example: 2350 ms gives
                    // 2.35.
                    double loadTime = ((System.currentTimeMillis() - lastRequestInterstitialTime));
                    loadTime = loadTime / 1000;
                    log("插屏加载成功,所需要的时长" + loadTime);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("LOAD_IN_SUCCEED_TIME", loadTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.setThinkTrackEvent("INTERSTITIAL_LOADED", jsonObject);
                    // Clearing the flag lets the next requestInterstitial through, for example the
                    // one isInterstitialLoaded makes.
                    isRequestingInterstitial = false;
                    AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial,
                                                 MoPubErrorCode errorCode) {
                    double loadTime = ((System.currentTimeMillis() - lastRequestInterstitialTime));
                    loadTime = loadTime / 1000;
                    log("插屏加载失败:" + errorCode + "耗时:" + loadTime);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", errorCode.toString());
                        jsonObject.put("LOAD_IN_FAILED_TIME", loadTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Analytics.setThinkTrackEvent("INTERSTITIAL_FAILED", jsonObject);
                    isRequestingInterstitial = false;
                    AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    log("打开插屏");

                    Analytics.logLaunchEvent(false);
                    Analytics.logAdjustEvent("fbgnwp");
                    // The stored interstitial count goes up on each show. The combined milestone
                    // (at least 3 interstitials and at least 2 rewarded closes) is logged once,
                    // guarded by a stored boolean. Example: with 2 rewarded closes stored, the
                    // third interstitial makes times 3, so the event fires and the flag is set.
                    int times = SPFUtils.getWatchInsterTimes(UnityPlayer.currentActivity) + 1;
                    SPFUtils.setWatchInsterTimes(UnityPlayer.currentActivity, times);
                    if (times >= 3 &&
                            SPFUtils.getWatchRewardTimes(UnityPlayer.currentActivity) >= 2
                            && !SPFUtils.getIsWactch2Video3Insert(UnityPlayer.currentActivity)) {
                        Analytics.logAdjustEvent("k3s47q");
                        Analytics.recodeFireBaseEvent("AD_Event_1_2re_3in");
                        SPFUtils.setIsWactch2Video3Insert(UnityPlayer.currentActivity, true);
                    }
                    AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
                    Analytics.setThinkTrackEvent("INTERSTITIAL_OPEN");



                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    log("点击插屏");
                    AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    log("关闭插屏");
                    // Dismissal restarts the shared interval and then requests a replacement at
                    // once. That request destroys this interstitial object.
                    resetAdIntervalTime();
                    Analytics.setThinkTrackEvent("INTERSTITIAL_IMPRESSION");
                    AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
                    requestInterstitial(0);
                }
            };

    /**
     * Returns early while a request is marked in flight, or when no interstitial id was read. Each
     * call that gets through destroys and replaces the previous interstitial object.
     */
    public void requestInterstitial(int leoShouInSDK) {

        if (isRequestingInterstitial) {
            return;
        }
        log("正在请求插屏广告");
        // The request time is stamped before the id check, so an empty id still updates it.
        lastRequestInterstitialTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(instance().interstitialID)) {
            log("当前广告id为空");
            return;
        }
        // Set before the hop to the UI thread; load success and load failure clear it.
        isRequestingInterstitial = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous object is destroyed before its field is overwritten. A late
                // callback from it would still reach the shared listener.
                if (interstitial != null) {
                    interstitial.destroy();
                }
                interstitial = new MoPubInterstitial(UnityPlayer.currentActivity,
                        instance().interstitialID);
                AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_REQUEST");
                interstitial.setInterstitialAdListener(interstitialAdListener);
                interstitial.load();
            }
        });

        // Sent from the calling thread, so it can be recorded before the UI-thread load has run.
        Analytics.setThinkTrackEvent("INTERSTITIAL_REQUEST");

    }

    /**
     * Returns without any event for VIP users. No readiness or interval check is made here;
     * isInterstitialLoaded makes those checks.
     */
    protected void showInterstitial() {
        if (VoxelApplication.getInstance().isVIP()) {
            return;
        }
        Analytics.logAdjustEvent("8yg1mp");
        if (interstitial != null) {
            Analytics.setThinkTrackEvent("INTERSTITIAL_SHOW");
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Returns true only when an interstitial is ready and the interval has passed. If one is ready
     * but the interval has not passed, it returns false and keeps the loaded ad. If none is ready,
     * it starts a request, which is ignored while another one is in flight.
     */
    protected boolean isInterstitialLoaded() {

        if (interstitial != null && interstitial.isReady()) {
            if (canPlayAds()) {
                return true;
            }
            return false;
        }
        requestInterstitial(0);
        return false;
    }

    /**
     * Inflated once in init from banner_ad and holds the adview banner.
     */
    private ViewGroup bannerContainer;

    /**
     * Callback for one rewarded show: onShow fires when playback starts, and at close either
     * onComplete or onClose fires, depending on whether a completion callback came in during that
     * show.
     */
    public interface VideoAdState {
        void onShow();

        void onClose();

        void onComplete();

        void onPlayError();
    }

    private boolean isRequestingRewardVideo;
    /**
     * Set back to false when a video starts, set to true by the completion callback, and read when
     * the video closes.
     */
    private boolean isCompleteWatchVideo;//是否完成视频观看
    private long lastRequestRewardVideoTime;
    MoPubRewardedVideoListener moPubRewardedVideoListener = new MoPubRewardedVideoListener() {
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            double loadTime = ((System.currentTimeMillis() - lastRequestRewardVideoTime));
            loadTime = loadTime / 1000;
            log("激励加载成功,加载所需时长" + loadTime);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LOAD_RV__SUCCEED_TIME", loadTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.setThinkTrackEvent("REWARD_LOADED", jsonObject);
            isRequestingRewardVideo = false;
            AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
            // showRewardVideo checks availability again. The video has just loaded, so it is
            // shown.
            if (autoPlay) {
                showRewardVideo();
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId
                , @NonNull MoPubErrorCode errorCode) {
            double loadTime = ((System.currentTimeMillis() - lastRequestRewardVideoTime));
            loadTime = loadTime / 1000;
            log("激励加载失败" + errorCode + "耗时" + loadTime);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", errorCode.toString());
                jsonObject.put("LOAD_RV__FAILED_TIME", loadTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.setThinkTrackEvent("REWARD_FAILED", jsonObject);
            isRequestingRewardVideo = false;
            AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {

            // Reset at start so that a completion from an earlier show cannot count for this one.
            // Starting also ends auto-play.
            isCompleteWatchVideo = false;
            autoPlay = false;
            log("激励开始播放");
            Analytics.logLaunchEvent(true);

            Analytics.setThinkTrackEvent("REWARD_OPEN");
            if (videoAdState != null) {
                videoAdState.onShow();
            }
            AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");

        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

            // A playback error clears the request flag so a later requestRewardVideo can go
            // through.
            isRequestingRewardVideo = false;
            log("激励播放失败:" + errorCode);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ERROR_CODE", errorCode.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.setThinkTrackEvent("REWARD_PLAY_ERROR", jsonObject);
            AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            log("激励点击");
            AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {


            // Closing restarts the interval that interstitials share, so checking an interstitial
            // right after a rewarded video returns false until the interval has passed.
            resetAdIntervalTime();
            autoPlay = false;
            // The completion flag, not the close event, decides between the reward path and the
            // plain close path.
            if (isCompleteWatchVideo) {
                Analytics.logAdjustEvent("vlf5j4");
                if (videoAdState != null) {
                    videoAdState.onComplete();
                }
                AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
            } else {
                if (videoAdState != null) {
                    videoAdState.onClose();
                }
                AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
            }
            // Cleared so that later callbacks cannot reach a caller from an earlier show.
            videoAdState = null;

            // Both counters go up on every close, completed or not. The single event for the
            // second close fires only when the count is exactly 2, so it is logged once.
            int times = 1 + SPFUtils.getWATCH_VIDEOTimes(UnityPlayer.currentActivity);
            SPFUtils.setWATCH_VIDEOTimes(UnityPlayer.currentActivity, times);
            SPFUtils.setWatchRewardTimes(UnityPlayer.currentActivity,
                    1 + SPFUtils.getWatchRewardTimes(UnityPlayer.currentActivity));
            if (times == 2) {
                Analytics.logAdjustEvent("i6uwjj");
                Analytics.recodeFireBaseEvent("AD_Event_6_complete2re");
            }


            // The same milestone check as in the interstitial show callback, so whichever ad type
            // completes the milestone logs it.
            if (SPFUtils.getWatchInsterTimes(UnityPlayer.currentActivity) >= 3 &&
                    SPFUtils.getWatchRewardTimes(UnityPlayer.currentActivity) >= 2
                    && !SPFUtils.getIsWactch2Video3Insert(UnityPlayer.currentActivity)) {
                Analytics.logAdjustEvent("k3s47q");
                Analytics.recodeFireBaseEvent("AD_Event_1_2re_3in");
                SPFUtils.setIsWactch2Video3Insert(UnityPlayer.currentActivity, true);
            }


            // Both user properties get the same stored close count.
            Analytics.trackThinkingUserSetPropertyInt(UnityPlayer.currentActivity, "reward_watched",
                    SPFUtils.getWATCH_VIDEOTimes(UnityPlayer.currentActivity));
            Analytics.trackThinkingUserSetPropertyInt(UnityPlayer.currentActivity,
                    "reward_watched_times",
                    SPFUtils.getWATCH_VIDEOTimes(UnityPlayer.currentActivity));
            // A new video is requested right after each close, ready for the next show.
            requestRewardVideo();
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // Only marks completion. The close callback then picks the reward path from this flag.
            isCompleteWatchVideo = true;
            Log.e(TAG, "观看完成: ");
            Analytics.setThinkTrackEvent("REWARD_IMPRESSION");
        }
    };

    /**
     * Skips while a load is in flight. The flag is cleared by load success, load failure and
     * playback error.
     */
    public void requestRewardVideo() {

        if (isRequestingRewardVideo) {
            return;
        }
        isRequestingRewardVideo = true;
        log("正在请求激励视频");
        lastRequestRewardVideoTime = System.currentTimeMillis();
        Analytics.setThinkTrackEvent("REWARD_REQUEST");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rewarded listener is set for the whole SDK. It is set again before every
                // load so this object always receives the callbacks.
                MoPubRewardedVideos.setRewardedVideoListener(moPubRewardedVideoListener);
                MoPubRewardedVideos.loadRewardedVideo(instance().rewardVideoID);
            }
        });
    }

    /**
     * A request made while this is true shows the video as soon as it loads.
     */
    public void enableRewardVideoAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The callback is stored before the show. If nothing is loaded yet it is kept, and a later
     * show (for example through auto-play on load) reports to it.
     */
    public void showRewardVideo(VideoAdState videoState) {
        this.videoAdState = videoState;
        showRewardVideo();
    }

    /**
     * If no video is available, it starts a request instead. With autoPlay on, that load then
     * shows the video.
     */
    protected void showRewardVideo() {
        Analytics.logAdjustEvent("l1jk3m");
        if (isRewardVideoLoaded()) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedVideos.showRewardedVideo(rewardVideoID);
                }
            });

        } else {
            requestRewardVideo();
        }
    }

    /**
     * Asks the SDK whether a video is available for the current rewarded id.
     */
    public boolean isRewardVideoLoaded() {
        if (MoPubRewardedVideos.hasRewardedVideo(AdsManager.instance().rewardVideoID)) {
            return true;
        }
        return false;
    }


    protected void enableBanner(boolean enable) {
        this.isAutoShowBanner = enable;
    }

    /**
     * Loads a banner only when the stored flag is true and the user is not VIP; otherwise it hides
     * the banner. Each call sets the unit id and loads again.
     */
    protected void showBanner() {
        //开启广告且非VIP时显示banner
        if (SPFUtils.getHuaweiOpenAd(UnityPlayer.currentActivity) && !VoxelApplication.getInstance().
                isVIP()) {
            UnityPlayer.currentActivity.runOnUiThread(() -> {
                LogUtils.Loge("LW", "showBanner");
                bannerContainer.setVisibility(View.VISIBLE);

                Analytics.logAdjustEvent("5qxfi0");
                log("正在请求banner广告");
                Analytics.setThinkTrackEvent("BANNER_REQUEST");
                // The banner view is looked up from the container each time, so the layout must
                // contain the adview id.
                bannerView = bannerContainer.findViewById(R.id.adview);
                bannerView.setAdUnitId(bannerID);
                bannerView.setBannerAdListener(this);
                bannerView.loadAd();
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            //否则隐藏banner
            LogUtils.Loge("LW", "hideBanner");
            hideBanner();
        }
    }

    private MoPubView bannerView;

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // On a successful load the engine gets BANNER_SHOW and the container is made visible.
        log("banner加载成功");
        Analytics.logAdjustEvent("fwwlff");
        Analytics.setThinkTrackEvent("BANNER_IMPRESSION");
        AdsCallbackCenter.sendMessageToEngine("BANNER_SHOW");
        bannerContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // A failure is only logged, and no retry is made here.
        log("banner加载失败" + errorCode);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Analytics.setThinkTrackEvent("BANNER_CLICK");
    }


    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    /**
     * On the UI thread, clears the banner view's children and sets the view to GONE. A later
     * showBanner makes it visible and loads again.
     */
    public void hideBanner() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.Loge("LW", "hideBanner");
                bannerContainer.setVisibility(View.VISIBLE);
                if (bannerView != null) {
                    bannerView.removeAllViews();
                    bannerView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Holds 0 until the first reset, and canPlayAds treats 0 as the sign that no interval has
     * started yet.
     */
    private long lastTime = 0;
    /**
     * Starts at 10 seconds, and canPlayAds overwrites it from the database on each call.
     */
    private int adsIntervalTime = 10;


    boolean isAutoShowBanner;//系统是否 banner广告
    /**
     * Set by init from the screen size class.
     */
    boolean isPad = false;

    //判断是否是平板
    private boolean isTabletDevice(Context context) {
        // 通过屏幕尺寸等级来判断是否是平板设备
        int currentDeviceSize = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK);

        // Size classes rise from small to xlarge, so both large (3) and xlarge (4) count as a
        // tablet.
        return (currentDeviceSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
}
