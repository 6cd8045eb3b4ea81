/*
 * Checks Analytics by reading what its SDK calls leave in the Robolectric log, where each call
 * appears as text under the tag ThinkingAnalytics or FirebaseAnalytics. Tests that count entries
 * first compare only the entries added after that count, so anything logged earlier stays out of
 * the check.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Analytics as the engine and the ad callbacks call it, after the application has set it up. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void logThinkingDataDispatchesByTypeAndIgnoresUnknownTypesAndBadJson() {
        int before = calls("ThinkingAnalytics").size();
        Analytics.logThinkingData("{\"type\":\"track\",\"key\":\"level_up\",\"data\":{\"level\":3}}");
        Analytics.logThinkingData("{\"type\":\"setSP\",\"key\":\"\",\"data\":{\"ver\":\"1.2\"}}");
        Analytics.logThinkingData("{\"type\":\"login\",\"key\":\"\",\"data\":\"u42\"}");
        Analytics.logThinkingData("{\"type\":\"user_set\",\"key\":\"\",\"data\":{\"coins\":5}}");
        Analytics.logThinkingData("{\"type\":\"user_setOnce\",\"key\":\"\",\"data\":{\"first\":\"2021\"}}");
        // user_add is not among the types logThinkingData dispatches, so it logs nothing here;
        // trackThinkingUserAddProperty is the call that reaches user_add.
        Analytics.logThinkingData("{\"type\":\"user_add\",\"key\":\"\",\"data\":{\"coins\":5}}");
        // Cut-off JSON logs nothing and throws nothing out of the call.
        Analytics.logThinkingData("{\"type\":\"track\",");

        List<String> calls = calls("ThinkingAnalytics");
        assertEquals(Arrays.asList("track(level_up, {\"level\":3})", "setSuperProperties({\"ver\":\"1.2\"})", "login(u42)",
                "user_set({\"coins\":5})", "user_setOnce({\"first\":\"2021\"})"), calls.subList(before, calls.size()));
    }

    /** Below 0.5 nothing, between 0.7 and 0.8 the 0.7 step (Rev_3), exactly 1.0 its own step (Rev_6). */
    @Test
    public void launchEventAddsTheAdsEcpmToTheStoredTotalAndReportsTheHighestThresholdReached() {
        VoxelInfoBean config = GreenDaoUtils.queryVoxelInfoBean();
        config.setRewardECPM(250);
        config.setIntersitialECPM(500);
        // The stored total starts at 0, so the thresholds are crossed only by the calls below.
        config.setEcpmValue(0);
        GreenDaoUtils.updateVoxelInfoBean(config);

        // true adds the reward eCPM over 1000 (250 gives 0.25) and false adds the interstitial one
        // (500 gives 0.5), so the total runs 0.25, 0.75, 1.0.
        Analytics.logLaunchEvent(true);
        assertEquals(0.25, GreenDaoUtils.queryVoxelInfoBean().getEcpmValue(), 1e-9);
        assertEquals(0, calls("FirebaseAnalytics").size());
        Analytics.logLaunchEvent(false);
        Analytics.logLaunchEvent(true);

        assertEquals(Arrays.asList("logEvent(Rev_3, null)", "logEvent(Rev_6, null)"), calls("FirebaseAnalytics"));
        assertEquals(1.0, GreenDaoUtils.queryVoxelInfoBean().getEcpmValue(), 1e-9);
    }

    @Test
    public void eventArgumentsGoInPairsAndDictValuesBecomeText() {
        int before = calls("ThinkingAnalytics").size();
        // After the event name, three arguments leave one unpaired and the call tracks nothing;
        // four make the two pairs to:mail and from:work.
        Analytics.recordThinkDataEvent("share", "to", "mail", "from");
        Analytics.recordThinkDataEvent("share", "to", "mail", "from", "work");
        List<String> calls = calls("ThinkingAnalytics");
        assertEquals(Arrays.asList("track(share, {\"to\":\"mail\",\"from\":\"work\"})"), calls.subList(before, calls.size()));

        // Numbers, booleans and nested objects are stored in the Bundle as their text, and a
        // nested object keeps its JSON form.
        Bundle dict = Utils.convertJsontoDict("{\"n\":3,\"ok\":true,\"o\":{\"x\":1.5}}");
        assertEquals(Arrays.asList("3", "true", "{\"x\":1.5}"), Arrays.asList(dict.getString("n"), dict.getString("ok"), dict.getString("o")));
    }

    @Test
    public void addingToAUserPropertyAddsRatherThanSets() {
        int before = calls("ThinkingAnalytics").size();
        // An add of 5 is logged as user_add, not user_set.
        Analytics.trackThinkingUserAddProperty(RuntimeEnvironment.getApplication(), "coins", 5);
        List<String> calls = calls("ThinkingAnalytics");
        assertEquals(Arrays.asList("user_add({\"coins\":5})"), calls.subList(before, calls.size()));
    }

    /**
     * Message texts for one tag, in the order they were logged.
     */
    private static List<String> calls(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            calls.add(item.msg);
        }
        return calls;
    }
}
