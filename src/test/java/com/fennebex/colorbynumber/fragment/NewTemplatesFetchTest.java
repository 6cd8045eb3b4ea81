/*
 * Launches the app against the local server with the stored fetch dates set back to 2021-06-01. It
 * then checks which templates land in the database, which get the new flag and badge, the dates
 * stored afterwards and the grid counts. The 3D fetch runs at launch and the 2D fetch when the 2D
 * tab is tapped. One test calls the fragments' loaders directly to show that the grids change only
 * when the main looper runs, and another stops the server to check that nothing is lost.
 */
package com.fennebex.colorbynumber.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.TestSupport;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.tools.SPFUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch asks the server for the templates published from the day after the last stored date
 * through today. The server holds 3D rocket_01 (2021-06-01), fish_01 (06-15), pizza_01 (07-01) and
 * 2D star_2d (06-01), heart_2d (06-20); the app bundles 8 3D and 3 2D templates. App time is the
 * wall clock here, so "today" is the real date.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTemplatesFetchTest {

    @Before
    public void lastFetchedOnJune1st2021() {
        // Runs after Robolectric has set up the application, so every test starts from this stored
        // date.
        SPFUtils.setStartTime3d("2021-06-01");
        SPFUtils.setStartTime2d("2021-06-01");
    }

    private static String today() {
        // Uses the same pattern as the stored dates, so the comparisons are plain string equality.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private static int newBadgesShown(RecyclerView grid) {
        int shown = 0;
        // Counts attached rows only, those laid out on screen, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.item_art_work_new_iv).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void templatesPublishedSinceTheLastStoredDateAreStoredMarkedNewAndShown() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();

        assertTrue(GreenDaoUtils.queryPageBeanByName("fish_01").getIsNew());
        assertTrue(GreenDaoUtils.queryPageBeanByName("pizza_01").getIsNew());
        assertNull("the stored day itself is not asked again", GreenDaoUtils.queryPageBeanByName("rocket_01"));
        assertEquals(today(), SPFUtils.getStartTime3d());
        RecyclerView allPage = activity.findViewById(R.id.category_list_view);
        // 8 bundled templates plus fish_01 and pizza_01.
        assertEquals(10, allPage.getAdapter().getItemCount());
        assertEquals(2, newBadgesShown(allPage));

        activity.findViewById(R.id.tab_2D_tv).performClick();
        TestSupport.settle(1000);
        PageBean heart = GreenDaoUtils.queryPageBeanByName("heart_2d");
        assertTrue(heart.getIsNew() && heart.getIs2DModel());
        assertNull(GreenDaoUtils.queryPageBeanByName("star_2d"));
        assertEquals(today(), SPFUtils.getStartTime2d());
        RecyclerView grid = activity.findViewById(R.id.mode_2d_list_view);
        // 3 bundled 2D templates plus heart_2d; star_2d falls on the stored day and is not
        // fetched.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(1, newBadgesShown(grid));
    }

    @Test
    public void aReloadChangesTheShownListsOnlyOnTheMainThread() throws InterruptedException {
        // Set before launch so the first 2D load asks from today and adds nothing.
        SPFUtils.setStartTime2d(today()); // the 2D tab fetches nothing yet
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        activity.findViewById(R.id.tab_2D_tv).performClick();
        TestSupport.settle(1000);
        RecyclerView allPage = activity.findViewById(R.id.category_list_view);
        RecyclerView grid = activity.findViewById(R.id.mode_2d_list_view);

        PageBean kite = new PageBean();
        kite.setName("kite_01");
        // Expected on the All page, raising its count from 10 to 11 once the reload posts.
        GreenDaoUtils.insertPageData(Collections.singletonList(kite));
        SPFUtils.setStartTime2d("2021-06-01"); // heart_2d (06-20) is fetched now
        // Both reloads read and fetch on a background thread and post the new lists; calling them
        // directly leaves the main looper untouched until the settle below.
        FragmentManager.<LibraryFragment>findFragment(allPage).getData();
        FragmentManager.<Template2DFragment>findFragment(grid).loadData();
        Thread.sleep(1000); // the io thread reads, fetches and stores; the main looper does not run
        // Unchanged counts show that the adapters have not been touched off the main thread.
        assertEquals(10, allPage.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        TestSupport.settle(500);
        assertEquals(11, allPage.getAdapter().getItemCount());
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void thePresentersFetchStoresTheDayOfIts2DFetch() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        // The check below is on the 2D end time that this call stores in the VoxelInfoBean row.
        activity.unityActivityPresent.getNet3D();
        TestSupport.settle(1000);

        GreenDaoUtils.initGreenDao(activity); // read what is stored, not the session's cached rows
        assertEquals(today(), GreenDaoUtils.queryVoxelInfoBean().getRequest2DModelEndTime());
    }

    @Test
    public void withTheServerDownTheBundledTemplatesStayAndTheNextLaunchAsksAgain() {
        TestSupport.startServer();
        // The proxy still points at the now closed port, so every fetch fails.
        LocalServer.stop();
        UnityPlayerActivity activity = TestSupport.launch().get();
        activity.findViewById(R.id.tab_2D_tv).performClick();
        TestSupport.settle(1000);

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_drawer).getVisibility());
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.category_list_view)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.mode_2d_list_view)).getAdapter().getItemCount());
        // The dates stay put because nothing was fetched, so the next launch asks from the same
        // day again.
        assertEquals("2021-06-01", SPFUtils.getStartTime3d());
        assertEquals("2021-06-01", SPFUtils.getStartTime2d());
    }
}
