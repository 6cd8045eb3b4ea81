/*
 * Checks that three things are tracked with the right properties, read back from the analytics log
 * entries: spending coins on a template, tapping a video-locked template, and showing its reward
 * video. cell finds a template by its lock badge in the grid on screen, and inPopup reaches the
 * dialog the tap opens. lastTrack turns the latest matching log line into JSON.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennebex.colorbynumber.tools.SPFUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserEventsTest {

    @Test
    public void aCoinSpendTemplateTapAndRewardImpressionReachThinkingAnalyticsWithTheirProperties() throws Exception {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        // Gives enough coins for the coin-locked template's purchase to go through.
        SPFUtils.setMyCoinCount(activity, 100);

        cell(activity.getWindow().getDecorView(), R.drawable.ic_lock_coin).performClick();
        TestSupport.inPopup(R.id.coin_buy_brl).performClick();
        TestSupport.settle(100);
        assertEquals("{\"coins_point\":\"template\",\"coins_num\":100}", lastTrack("consum_coins").toString());
        activity.BackHome(true, "", 0); // the engine, back from the template
        TestSupport.settle(200);

        cell(activity.getWindow().getDecorView(), R.drawable.ic_lock_video).performClick();
        TestSupport.inPopup(R.id.reward_video_watch_video_rv).performClick();
        TestSupport.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the video plays to its end

        assertEquals("{\"reward_point\":\"pic\"}", lastTrack("reward_impression").toString());
        assertEquals("reward", lastTrack("tap_pic").getString("pic_lock"));
    }

    /**
     * Entries look like track(event, {json}). The JSON starts after "track(" (6 chars), the name
     * and ", " (2 chars), hence length + 8, and the final ")" is cut off. For tap_pic the start is
     * 7 + 8 = 15. The last matching entry wins.
     */
    private static JSONObject lastTrack(String event) throws Exception {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            if (item.msg.startsWith("track(" + event + ", ")) {
                last = item.msg.substring(event.length() + 8, item.msg.length() - 1);
            }
        }
        return new JSONObject(last);
    }

    /** The first template cell whose lock badge is the given drawable, in the grid on screen. */
    private static View cell(View view, int lock) {
        // A library grid that is not on screen is skipped whole, so templates on hidden pages
        // never match.
        if (view.getId() == R.id.category_list_view && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == R.id.item_art_work_lock_iv && view.isShown()) {
            Drawable badge = ((ImageView) view).getDrawable();
            // A shown lock with a different badge ends this branch with null, and the search moves
            // on to the next sibling. On a match, the cell is the badge's parent.
            return badge != null && shadowOf(badge).getCreatedFromResId() == lock ? (View) view.getParent() : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), lock);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
