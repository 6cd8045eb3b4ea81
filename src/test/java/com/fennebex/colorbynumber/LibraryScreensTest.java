/*
 * Drives the library screens of one launched activity. It covers the tab bar that swaps between
 * the theme list, the 2D grid, My Work and the 3D pager, plus a category page's grid and the lock
 * badge on each cell. It also covers the My Work list built from the engine's .like file and what
 * a tap on each kind of cell opens. The @Before step starts the server, sets the coin count, then
 * launches, so every test starts from the same screen with 100 coins. Cells are identified by
 * their lock badge's drawable resource id, read through Robolectric's shadow. namesIn reads
 * template names through the adapter's click callback rather than from the views. Popups are found
 * as the application's latest popup window after a short settle.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennebex.colorbynumber.adapter.AdapterArtWorkDetail;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    private UnityPlayerActivity activity;

    @Before
    public void launch() {
        TestSupport.startServer();
        // 100 coins is the price checked in PopupsTest, so the coin cell opens its buy popup
        // instead of the not-enough popup.
        SPFUtils.setMyCoinCount(RuntimeEnvironment.getApplication(), 100); // enough for the coin popup
        activity = TestSupport.launch().get();
    }

    @Test
    public void tabBarSwitchesBetweenThemeTwoDMyWorkAndThreeD() {
        tap(R.id.tab_theme_tv);
        RecyclerView themes = activity.findViewById(R.id.theme_list_view);
        assertTrue(themes.isShown());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_theme_tv)).isChecked());
        assertFalse(activity.findViewById(R.id.library_view_pager).isShown());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < themes.getChildCount(); i++) {
            rows.add(((TextView) themes.getChildAt(i).findViewById(R.id.item_theme_tv)).getText().toString());
        }
        // Rows are read in layout order, so this also fixes the order: Travels comes before
        // Football.
        assertEquals(Arrays.asList("Travels", "Football"), rows);

        tap(R.id.tab_2D_Rl);
        RecyclerView grid2D = activity.findViewById(R.id.mode_2d_list_view);
        assertTrue(grid2D.isShown());
        assertFalse(themes.isShown());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_2D_tv)).isChecked());
        // online_2d.json's three and the server's two (pixelArt2D)
        assertEquals(5, grid2D.getAdapter().getItemCount());
        // Only cells that were laid out are tapped, so this checks that every visible name is one
        // of the five, not that all five are shown.
        assertTrue(Arrays.asList("sun_2d", "leaf_2d", "moon_2d", "star_2d", "heart_2d").containsAll(namesIn(grid2D)));

        tap(R.id.tab_work_tv);
        assertTrue(activity.findViewById(R.id.my_work_setting_iv).isShown());
        assertFalse(grid2D.isShown());
        // My Work hides the app bar, and the 3D tab below brings it back.
        assertEquals(View.GONE, activity.findViewById(R.id.main_appbar).getVisibility());

        tap(R.id.tab_3D_tv);
        assertTrue(activity.findViewById(R.id.library_view_pager).isShown());
        assertFalse(activity.findViewById(R.id.my_work_setting_iv).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_appbar).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_3D_tv)).isChecked());
    }

    @Test
    public void aCategoryPageListsOnlyThatCategorysTemplatesWithTheirLocks() {
        RecyclerView food = foodPage();
        // voxel_local.json apple_01 (free), online_3d.json cake_01 (gift 2), the server's pizza_01 (for sale)
        assertEquals(3, food.getAdapter().getItemCount());
        List<String> names = namesIn(food);
        Map<String, Integer> badges = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            // namesIn taps the children in index order, so names.get(i) belongs to child i, and
            // each badge is paired with its own name.
            badges.put(names.get(i), badgeOf(food.getChildAt(i)));
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("apple_01", 0);
        expected.put("cake_01", R.drawable.ic_lock_video);
        expected.put("pizza_01", R.drawable.ic_lock_coin);
        assertEquals(expected, badges);
    }

    @Test
    public void myWorkShowsThePlaceholderThenTheWorksNamedInTheLikeFile() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.tab_2D_Rl); // the 2D templates are stored when their tab first opens
        tap(R.id.tab_work_tv);
        RecyclerView works = activity.findViewById(R.id.user_art_work_list_view);
        assertTrue(activity.findViewById(R.id.user_artwork_thumbnail_cv).isShown());
        assertFalse(works.isShown());

        // The engine keeps the .like file (one name a line, 2D names with ".png") and then returns home.
        try (FileWriter like = new FileWriter(new File(activity.getExternalFilesDir(""), ".like"))) {
            // The lines are CRLF-separated. not_a_template matches no stored template, and
            // sun_2d.png stands for the 2D template sun_2d, so the list ends with two works.
            like.write("dog_01\r\nsun_2d.png\r\nnot_a_template\r\n");
        }
        // BackHome is called directly on the test thread here, and it makes My Work reread the
        // .like file.
        activity.BackHome(true, "dog_01", 0, false, 0);
        TestSupport.settle(300);
        assertFalse(activity.findViewById(R.id.user_artwork_thumbnail_cv).isShown());
        assertTrue(works.isShown());
        assertEquals(2, works.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("dog_01", "sun_2d")), new HashSet<>(namesIn(works)));
    }

    @Test
    public void aCellsTapActsOnItsLockState() {
        RecyclerView food = foodPage();

        // A video-locked cell opens the reward popup. Its close button is only tapped after the
        // settle below, once the popup shows it.
        cellWithBadge(food, R.drawable.ic_lock_video).performClick();
        PopupWindow reward = latestPopup(R.id.reward_video_close_iv);
        TestSupport.settle(1600); // the popup's close button appears after 1.5 s
        reward.getContentView().findViewById(R.id.reward_video_close_iv).performClick();
        assertFalse(reward.isShowing());

        cellWithBadge(food, R.drawable.ic_lock_coin).performClick();
        PopupWindow coin = latestPopup(R.id.coin_buy_brl);
        coin.getContentView().findViewById(R.id.coin_dismiss_iv).performClick();

        // Neither locked cell may have sent a selection to the engine before the free cell is
        // tapped.
        assertFalse(TestSupport.engineMessages().toString().contains("SetSelectedVoxelInfo"));
        cellWithBadge(food, 0).performClick();
        TestSupport.settle(300);
        String opened = null;
        for (String m : TestSupport.engineMessages()) {
            if (m.startsWith("UnityNativeMethod.SetSelectedVoxelInfo(")) {
                // The template name is the second comma-separated field of the selection message,
                // and the last matching message wins.
                opened = m.split(",")[1];
            }
        }
        assertEquals("apple_01", opened);

        activity.BackHome(true, "apple_01", 0, true, 1); // the engine reports it finished
        TestSupport.settle(300);
        // After the finish is reported, the cell shows the done badge, and tapping it opens the
        // popup that holds the delete button.
        cellWithBadge(food, R.drawable.ic_work_done).performClick();
        latestPopup(R.id.my_work_delete);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle(300);
    }

    private RecyclerView foodPage() {
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        // The tab at index 2 is Food, and the page shown is expected to follow the tab.
        assertEquals("Food", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).view.performClick();
        TestSupport.settle(300);
        ViewPager pager = activity.findViewById(R.id.library_view_pager);
        assertEquals(2, pager.getCurrentItem());
        return shownGrid(pager);
    }

    private static RecyclerView shownGrid(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // This uses the same page-on-screen rule as the banner test: the child whose left edge
            // equals currentItem times the width.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.category_list_view);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The templates behind the laid-out cells, as their taps report them. */
    private static List<String> namesIn(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        ((AdapterArtWorkDetail) grid.getAdapter()).setiArtWorkOnClick((state, action, name) -> names.add(name));
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        return names;
    }

    /** The first laid-out cell whose lock badge shows badge (0: no badge). */
    private static View cellWithBadge(RecyclerView grid, int badge) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (badgeOf(grid.getChildAt(i)) == badge) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell with badge " + badge);
    }

    private static int badgeOf(View cell) {
        ImageView lock = cell.findViewById(R.id.item_art_work_lock_iv);
        // A hidden lock counts as 0, so a free cell and a cell with no drawable set are told apart
        // only by visibility.
        return lock.getVisibility() == View.VISIBLE ? shadowOf(lock.getDrawable()).getCreatedFromResId() : 0;
    }

    private static PopupWindow latestPopup(int idInside) {
        // The short settle lets a popup that was posted to the main looper be shown before it is
        // looked up.
        TestSupport.settle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The check needs an id that only the expected popup contains, so a different popup that
        // is showing fails here.
        assertTrue(popup != null && popup.isShowing() && popup.getContentView().findViewById(idInside) != null);
        return popup;
    }
}
