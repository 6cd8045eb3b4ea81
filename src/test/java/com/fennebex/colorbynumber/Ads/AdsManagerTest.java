/*
 * Robolectric tests of the ad flows, run on the launched engine activity against a local test
 * server. They cover a reward video unlocking a template, an early close, the coin reward,
 * interstitial pacing and VIP exclusion, load polling, and banner visibility. Each test drives the
 * UI or AdsManager, lets time pass, then checks the engine messages TestSupport records, stored
 * rows and SharedPreferences values. passTime idles the main looper by a set duration, while
 * TestSupport.settle is the wait the interstitial test relies on for wall-clock time to pass.
 */
package com.fennebex.colorbynumber.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.TestSupport;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.tools.SPFUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        // Every test starts from a fresh launch. Counts below include messages sent during launch,
        // such as the first interstitial request and load.
        TestSupport.startServer();
        activity = TestSupport.launch().get();
    }

    @Test
    public void watchingTheVideoToTheEndUnlocksAndOpensTheTemplate() {
        PopupWindow popup = watchOnTheRewardPopup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Runs the video past its end so that REWARD_COMPLETE is sent.
        passTime(5000);
        // Waits at most 50 rounds of settle(100) for EntryMainScene before the assertions run.
        for (int i = 0; i < 50 && count("EntryMainScene(") == 0; i++) {
            TestSupport.settle(100); // the template's model downloads from the local server
        }

        List<String> messages = TestSupport.engineMessages();
        assertTrue(messages.contains("UnityNativeMethod.AdsCallback(REWARD_OPEN)"));
        assertTrue(messages.contains("UnityNativeMethod.AdsCallback(REWARD_COMPLETE)"));
        // The second comma-separated field of the first SetSelectedVoxelInfo message is the page
        // name looked up below.
        String open = messages.stream().filter(m -> m.startsWith("UnityNativeMethod.SetSelectedVoxelInfo("))
                .findFirst().orElseThrow(AssertionError::new);
        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        PageBean template = GreenDaoUtils.queryPageBeanByName(open.split(",")[1]);
        // The template is now unlocked and no longer for sale.
        assertTrue(template.getIsUnLock());
        assertFalse(template.getForSale());
        assertTrue(messages.contains("UnityNativeMethod.EntryMainScene()"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void closingTheVideoEarlyGivesNothingButCountsAndRequestsTheNext() {
        PopupWindow popup = watchOnTheRewardPopup();
        // Baselines taken before the close, so the assertions below measure only its effects.
        long unlocked = unlockedTemplates();
        int loads = count("AdsCallback(REWARD_LOADED)");

        // Closes the video dialog before its 5000 ms run is over.
        tapClose(ShadowDialog.getLatestDialog());
        // 6000 ms is longer than the full-watch run, so a late REWARD_COMPLETE would still be
        // counted.
        passTime(6000);
        TestSupport.settle(300);

        assertEquals(1, count("AdsCallback(REWARD_CLOSE)"));
        assertEquals(0, count("AdsCallback(REWARD_COMPLETE)"));
        assertEquals(0, count("SetSelectedVoxelInfo("));
        assertEquals(unlocked, unlockedTemplates());
        // The reward popup stays open after an early close.
        assertTrue(popup.isShowing());
        assertEquals(1, SPFUtils.getWATCH_VIDEOTimes(activity));
        assertEquals(1, SPFUtils.getWatchRewardTimes(activity));
        // Exactly one more REWARD_LOADED, meaning the next video was loaded after the close.
        assertEquals(loads + 1, count("AdsCallback(REWARD_LOADED)"));
    }

    @Test
    public void theAddCoinRewardGivesFiftyCoins() {
        activity.findViewById(R.id.main_add_coin_iv).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.coin_reward_brl).performClick();
        TestSupport.settle(200);
        // Lets the coin video run out, then settles so the reward is stored and the popup closes.
        passTime(5000);
        TestSupport.settle(2500);

        assertEquals(50, SPFUtils.getMyCoinCount(activity));
        assertEquals("50", ((TextView) activity.findViewById(R.id.main_gold_coin_tv)).getText().toString());
        assertEquals(4, SPFUtils.getRedDotCount(activity));
        assertFalse(popup.isShowing());
    }

    @Test
    public void interstitialWaitsForTheIntervalAfterTheLastAdAndNeverShowsToVip() {
        AdsManager ads = AdsManager.instance();
        VoxelInfoBean info = GreenDaoUtils.queryVoxelInfoBean();
        // Sets a 2-second gap between interstitials in the stored VoxelInfoBean row.
        info.setAd_interval_time(2);
        GreenDaoUtils.updateVoxelInfoBean(info);
        // The launch has already loaded one interstitial.
        assertTrue(ads.isInterstitialLoaded());

        ads.showInterstitial();
        TestSupport.settle(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        tapClose(ad);
        TestSupport.settle(100);
        assertEquals(1, count("AdsCallback(INTERSTITIAL_OPEN)"));
        assertEquals(1, count("AdsCallback(INTERSTITIAL_CLOSE)"));
        // Two loads: the launch's, and the reload after the close.
        assertEquals(2, count("AdsCallback(INTERSTITIAL_LOADED)"));

        // AdsManager reads the wall clock (System.currentTimeMillis is not moved by the looper here).
        assertFalse(ads.isInterstitialLoaded());
        TestSupport.settle(2100);
        // After 2100 ms, past the 2-second gap, the interstitial reports loaded again.
        assertTrue(ads.isInterstitialLoaded());

        VoxelApplication.getInstance().setVIP(true);
        ads.showInterstitial();
        TestSupport.settle(100);
        // assertSame shows that no new dialog was created for a VIP user.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(1, count("AdsCallback(INTERSTITIAL_OPEN)"));
    }

    @Test
    public void pollingWhileAnInterstitialLoadsRequestsItOnce() {
        AdsManager ads = AdsManager.instance();
        // Two polls made before the load ends must not send another request.
        ads.requestInterstitial(0); // the engine asks for the next one; its load has not ended yet
        assertFalse(ads.isInterstitialLoaded());
        assertFalse(ads.isInterstitialLoaded());
        TestSupport.settle(100);

        assertEquals(2, count("AdsCallback(INTERSTITIAL_REQUEST)")); // the launch's and this one
        assertEquals(2, count("AdsCallback(INTERSTITIAL_LOADED)"));
        assertTrue(ads.isInterstitialLoaded());
    }

    @Test
    public void bannerShowsOnlyWithAdsOnAndNotVipAndHides() {
        AdsManager ads = AdsManager.instance();
        ads.showBanner();
        TestSupport.settle(100);
        View banner = activity.findViewById(R.id.adview);
        // The first call, with ads on and not VIP, is the only one that shows the banner, so
        // BANNER_SHOW stays at 1.
        assertTrue(banner.isShown());
        assertEquals(1, count("AdsCallback(BANNER_SHOW)"));

        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());

        // With this stored switch false, showBanner leaves the banner gone.
        SPFUtils.setHuaweiOpenAd(activity, false);
        ads.showBanner();
        TestSupport.settle(100);
        assertEquals(View.GONE, banner.getVisibility());

        SPFUtils.setHuaweiOpenAd(activity, true);
        VoxelApplication.getInstance().setVIP(true);
        ads.showBanner();
        TestSupport.settle(100);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, count("AdsCallback(BANNER_SHOW)"));
    }

    /** Taps the first template locked by a reward video, then "watch" on the popup it opens. */
    private PopupWindow watchOnTheRewardPopup() {
        // Checks only rows already laid out on the first pager page, and taps the first whose
        // visible lock uses the video-lock drawable.
        ViewPager pager = activity.findViewById(R.id.library_view_pager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.category_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView lock = list.getChildAt(i).findViewById(R.id.item_art_work_lock_iv);
            if (lock.isShown() && shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.ic_lock_video) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.reward_video_watch_video_rv).performClick();
        // Waits 500 ms after tapping watch before the caller inspects the dialog.
        TestSupport.settle(500);
        return popup;
    }

    private static void tapClose(Dialog ad) {
        // Clicks every direct Button child of the first view in the dialog's content frame.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof Button) {
                page.getChildAt(i).performClick();
            }
        }
    }

    private static void passTime(long ms) {
        // Runs every main-looper task that falls due within the next ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int count(String event) {
        // Matches the event text anywhere in a message, so a short fragment can count several
        // different events.
        return (int) TestSupport.engineMessages().stream().filter(m -> m.contains(event)).count();
    }

    private static long unlockedTemplates() {
        // Counts the unlocked PageBean rows that queryPageBean(0) returns.
        return GreenDaoUtils.queryPageBean(0).stream().filter(PageBean::getIsUnLock).count();
    }
}
