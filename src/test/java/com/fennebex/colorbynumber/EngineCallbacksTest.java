/*
 * Exercises the two engine callbacks by calling them on a separate thread, the way the engine
 * does. fromEngine starts that thread, joins it, then settles the main looper so any work the
 * callback posted back has run before the assertions. The first test checks that an unfinished
 * BackHome changes nothing, while a finished one records the template as completed, stores its
 * combo number and counts one finish. The second test does the same for a football theme template
 * opened from its theme page. Stored results are read back after GreenDaoUtils.initGreenDao.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.tools.SPFUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine calls UnityPlayerActivity back from its own thread: MainSceneLoaded once the scene
 * shows, BackHome(loadSuccess, name, videoCount, finish, combo) when the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {

    private static void fromEngine(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call, "UnityMain");
        // join makes the callback return before the settle, so its posts to the main looper are
        // already queued when settle(200) runs them.
        engine.start();
        engine.join();
        TestSupport.settle(200);
    }

    private static int library(UnityPlayerActivity activity) {
        return activity.findViewById(R.id.activity_main_drawer).getVisibility();
    }

    @Test
    public void sceneLoadHidesTheLibraryAndBackHomeAfterFinishingA3DTemplateMarksAndCountsIt() throws Exception {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();

        TestSupport.tapTemplate(activity, "car_01");
        fromEngine(activity::MainSceneLoaded);
        assertEquals(View.GONE, library(activity));
        fromEngine(() -> activity.BackHome(true, "car_01", 0, false, 3));
        // With finish false, the completed names stay empty and the finish count stays 0, although
        // a combo of 3 was reported.
        assertEquals("", activity.getAllCompletedTemplateNames());
        assertEquals(0, SPFUtils.getPicFinishTimes(activity));

        TestSupport.tapTemplate(activity, "car_01");
        fromEngine(activity::MainSceneLoaded);
        // The same template is reopened and this time reported finished, with a combo of 7.
        fromEngine(() -> activity.BackHome(true, "car_01", 0, true, 7));

        assertEquals("car_01", activity.getAllCompletedTemplateNames());
        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        PageBean car = GreenDaoUtils.queryPageBeanByName("car_01");
        assertTrue(car.getIsAllFinish());
        assertEquals(7, car.getComboNum());
        assertEquals(1, SPFUtils.getPicFinishTimes(activity));
        assertEquals(View.VISIBLE, library(activity));
        // Once the user is back home, the library must be visible again and taps on it accepted.
        assertTrue(activity.isCanClick);
    }

    @Test
    public void backHomeAfterFinishingASoccerThemeTemplateSetsItsStateToDone() throws Exception {
        // A subscriber opens the themes without watching videos.
        SPFUtils.setVIPUser(VoxelApplication.getInstance(), true);
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        activity.findViewById(R.id.tab_theme_tv).performClick();
        TestSupport.settle(300);
        TestSupport.tapRow(activity.findViewById(R.id.theme_list_view), 1); // football
        RecyclerView soccer = activity.findViewById(R.id.theme_fg_rl).findViewById(R.id.theme_list_view);
        int before = TestSupport.engineMessages().size();
        // The message count is taken before the tap, so messagesAfter compares only the messages
        // this tap sent to the engine.
        TestSupport.tapRow(soccer, 0);
        SoccerBean bean = GreenDaoUtils.querySoccerBeanByName("soccer_01");
        // The expected message is built from the stored bean's id and the activity's files
        // directory, so it matches this install's own paths.
        String info = bean.getId() + ",soccer_01,0,0,,,66,theme," + activity.getFilesDir() + "/soccer_01,1,";
        assertEquals(List.of(TemplateOpenTest.selected(info), TemplateOpenTest.ENTRY), TemplateOpenTest.messagesAfter(before));

        fromEngine(activity::MainSceneLoaded);
        fromEngine(() -> activity.BackHome(true, "soccer_01", 0, true, 5));

        GreenDaoUtils.initGreenDao(activity);
        bean = GreenDaoUtils.querySoccerBeanByName("soccer_01");
        // A finished theme template is expected to have its state set to 0, with the reported
        // combo of 5 stored.
        assertEquals(0, bean.getBeanState());
        assertEquals(5, bean.getComboNum());
        assertEquals(1, SPFUtils.getPicFinishTimes(activity));
    }
}
