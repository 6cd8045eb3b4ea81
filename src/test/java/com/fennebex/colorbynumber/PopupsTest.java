/*
 * Tests the app's popups and the state they change. These cover unlocking by reward video, buying
 * for 100 coins with the shortfall shown below that, earning 50 coins from the plus button up to
 * five times, the My Work popup and its confirmed delete, the three-video theme gate and its
 * exceptions, and the back key. watchVideo taps a button in the current popup and idles 8 s of
 * looper time. engineOpened requires both a selection message naming the template and the
 * entry-scene message. Stored results are read back after GreenDaoUtils.initGreenDao, and the
 * @After step clears a system property so it cannot carry into later tests in the JVM.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.tools.SPFUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Plays a reward video to its end (5 s of looper time), then any coin animation. */
    static void watchVideo(int button) {
        TestSupport.inPopup(button).performClick();
        // Eight seconds covers the 5 s video plus the coin animation that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    static boolean engineOpened(String name) {
        List<String> sent = TestSupport.engineMessages();
        // Wrapping the name in commas matches it only as a whole field, so dog_01 does not match
        // dog_010.
        return sent.stream().anyMatch(m -> m.contains("SetSelectedVoxelInfo(") && m.contains("," + name + ","))
                && sent.contains("UnityNativeMethod.EntryMainScene()");
    }

    static void pressBack(UnityPlayerActivity activity) {
        // Only the key-down event is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @After
    public void clearUpdateServer() {
        System.clearProperty("versionchecklib.server");
    }

    @Test
    public void rewardVideoUnlocksAndOpensTheTemplate() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        TestSupport.tapTemplate(activity, "dog_01");
        assertTrue(popup().isShowing());
        watchVideo(R.id.reward_video_watch_video_rv);
        // Opening the template happens after the popup's asynchronous steps, so the engine log is
        // polled instead of read once.
        TestSupport.waitUntil(() -> engineOpened("dog_01"));
        assertFalse(popup().isShowing());
        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        assertTrue(GreenDaoUtils.queryPageBeanByName("dog_01").getIsUnLock());
    }

    @Test
    public void coinTemplateSpendsAHundredElseItsRewardAddsThirty() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        SPFUtils.setMyCoinCount(activity, 70);
        TestSupport.tapTemplate(activity, "boat_01");
        // With 70 coins, the popup shows the 30 still missing from the price of 100.
        assertEquals("30", text(TestSupport.inPopup(R.id.get_coin_count_tv))); // coin-not-enough popup
        watchVideo(R.id.coin_reward_brl);
        assertFalse(popup().isShowing());
        // The reward adds 30, so 70 + 30 = 100, and both the stored count and the header text show
        // it.
        assertEquals(100, activity.getCoinCount());
        assertEquals("100", text(activity.findViewById(R.id.main_gold_coin_tv)));

        TestSupport.tapTemplate(activity, "boat_01"); // exactly 100 is enough
        TestSupport.inPopup(R.id.coin_buy_brl).performClick();
        TestSupport.waitUntil(() -> engineOpened("boat_01"));
        // 100 - 100 leaves 0, and the template is no longer for sale.
        assertEquals(0, activity.getCoinCount());
        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        assertFalse(GreenDaoUtils.queryPageBeanByName("boat_01").getForSale());
    }

    @Test
    public void coinUnlockRefusedBelowAHundred() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        SPFUtils.setMyCoinCount(activity, 99);
        TestSupport.tapTemplate(activity, "boat_01");
        // The not-enough popup from the first tap is closed before the ad switch is turned off.
        TestSupport.inPopup(R.id.coin_not_dismiss_iv).performClick();
        // Without ads there is no reward offer: the coin popup opens, but buying is refused.
        SPFUtils.setHuaweiOpenAd(activity, false);
        TestSupport.tapTemplate(activity, "boat_01");
        TestSupport.inPopup(R.id.coin_buy_brl).performClick();
        assertEquals(activity.getString(R.string.coin_enough_tip_txt), ShadowToast.getTextOfLatestToast());
        // The refused purchase keeps all 99 coins and sends nothing to the engine.
        assertEquals(99, activity.getCoinCount());
        assertFalse(engineOpened("boat_01"));
    }

    @Test
    public void addCoinGivesFiftyCoinsFiveTimesADay() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        View plus = activity.findViewById(R.id.main_add_coin_iv);
        // The red dot starts by showing the five rewards left for today.
        assertEquals("5", text(activity.findViewById(R.id.main_coin_red_dot_tv)));
        for (int i = 1; i <= 5; i++) {
            plus.performClick();
            watchVideo(R.id.coin_reward_brl);
            assertFalse(popup().isShowing());
            // Each reward adds 50, so the total is 50, 100, ... and 250 after the fifth.
            assertEquals(50 * i, activity.getCoinCount());
        }
        // After the fifth reward the plus button is hidden. A click on it still reaches its
        // handler, which shows the limit toast.
        assertEquals(View.GONE, plus.getVisibility());
        plus.performClick();
        assertEquals(activity.getString(R.string.today_times_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAddCoinPopupWhileItsCoinsFlyThrowsNothing() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        activity.findViewById(R.id.main_add_coin_iv).performClick();
        PopupWindow addCoin = popup();
        TestSupport.inPopup(R.id.coin_reward_brl).performClick();
        // The user closes the popup 250 ms after the video has ended, while the coins fly.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> addCoin.getContentView().findViewById(R.id.add_coin_dismiss_iv).performClick(), 5250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(addCoin.isShowing());
    }

    @Test
    public void myWorkPopupOffersByProgressAndDeleteAsksFirst() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        // What the engine leaves after painting: the works list, and the unfinished work's files.
        File dir = activity.getExternalFilesDir("");
        // The .like file lists two works: car_01, marked finished below, and boat_01, which has
        // its thumbnail and .pad files.
        Files.write(new File(dir, ".like").toPath(), "car_01\r\nboat_01\r\n".getBytes());
        File[] boatFiles = {new File(dir, "Thumbnail/boat_01"), new File(dir, ".pad/boat_01.psc"),
                new File(dir, ".pad/boat_01.dat"), new File(dir, ".pad/boat_01.cob")};
        for (File f : boatFiles) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        PageBean car = GreenDaoUtils.queryPageBeanByName("car_01");
        car.setIsAllFinish(true);
        GreenDaoUtils.upDataPageBean(car);

        activity.findViewById(R.id.tab_work_tv).performClick();
        TestSupport.settle(300);
        RecyclerView works = activity.findViewById(R.id.user_art_work_list_view);
        assertEquals(2, works.getAdapter().getItemCount());
        int[] buttons = {R.id.my_work_goto, R.id.my_work_continue, R.id.my_work_restart, R.id.my_work_delete};
        // Row 0 is expected to be the finished car_01, showing goto and restart. Row 1 is the
        // unfinished boat_01, showing continue, restart and delete.
        int[][] shown = {{View.VISIBLE, View.GONE, View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE}};
        for (int work = 0; work < 2; work++) {
            TestSupport.tapRow(works, work);
            for (int b = 0; b < 4; b++) assertEquals(shown[work][b], TestSupport.inPopup(buttons[b]).getVisibility());
        }
        // The delete tap goes to the popup still open for the last tapped row, boat_01.
        TestSupport.inPopup(R.id.my_work_delete).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_warning), text(warning.findViewById(android.R.id.message)));
        // Nothing is removed until the warning is confirmed.
        for (File f : boatFiles) assertTrue(f.exists());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(300);
        for (File f : boatFiles) assertFalse(f.exists());
        assertEquals(1, works.getAdapter().getItemCount());
        // Deleting rewrites .like without boat_01, so only car_01 is left.
        assertEquals("car_01", new String(Files.readAllBytes(new File(dir, ".like").toPath())).trim());
    }

    @Test
    public void themeGateAsksForThreeVideosThenOpens() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        activity.findViewById(R.id.tab_theme_tv).performClick();
        TestSupport.settle(300);
        TestSupport.tapRow(activity.findViewById(R.id.theme_list_view), 1); // football
        // The expected label is compared as fixed English text.
        assertEquals("Watch 3 videos to unlock", text(TestSupport.inPopup(R.id.theme_reward_btn)));
        // The counter goes 2, 1, 0. The page stays hidden before every video and opens only after
        // the third.
        for (int left = 2; left >= 0; left--) {
            assertEquals(View.GONE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
            watchVideo(R.id.theme_reward_brl);
            assertEquals(left, SPFUtils.getLookRewardTimesSoccer(activity));
        }
        assertFalse(popup().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
    }

    @Test
    public void themeGateOnlyWhileAdsOnAndNotVip() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        activity.findViewById(R.id.tab_theme_tv).performClick();
        TestSupport.settle(300);
        RecyclerView themes = activity.findViewById(R.id.theme_list_view);
        // With ads turned off, a theme opens with no gate.
        SPFUtils.setHuaweiOpenAd(activity, false);
        TestSupport.tapRow(themes, 0); // travels
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
        pressBack(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
        SPFUtils.setHuaweiOpenAd(activity, true);
        VoxelApplication.getInstance().setVIP(true);
        TestSupport.tapRow(themes, 1); // football
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
        // A null latest popup shows that no popup was opened at any point in this test.
        assertNull(popup());
    }

    @Test
    public void aThemePageOpenedAgainClosesWithBackAgain() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        VoxelApplication.getInstance().setVIP(true);
        activity.findViewById(R.id.tab_theme_tv).performClick();
        TestSupport.settle(300);
        RecyclerView themes = activity.findViewById(R.id.theme_list_view);
        // The same page is opened and closed with back twice, so a second open must still be
        // closable with back.
        for (int open = 0; open < 2; open++) {
            TestSupport.tapRow(themes, 1); // football
            assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
            pressBack(activity);
            assertEquals(View.GONE, activity.findViewById(R.id.theme_fg_rl).getVisibility());
        }
    }

    @Test
    public void backClosesAPopupThenAsksBeforeQuitting() {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer();
        activity.findViewById(R.id.main_add_coin_iv).performClick();
        pressBack(activity);
        // The first back press only closes the open popup. The second asks before quitting.
        assertFalse(popup().isShowing());

        pressBack(activity);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.quit_msg), text(quit.findViewById(android.R.id.message)));
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle(100);
        assertFalse(quit.isShowing());
        // The negative button dismisses the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());
    }
}
