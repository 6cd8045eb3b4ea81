/*
 * Checks that a fresh launch with no server lists exactly the bundled assets. Expected counts come
 * from voxel_local.json and online_3d.json for each category tab, from online_2d.json for the 2D
 * grid, and from theme_soccer.json and theme_travel.json for the two theme pages. bundled parses
 * an asset through Utils.getAssetJson and Gson, so the expectations follow the asset files and
 * never hard-coded numbers. Shown counts are read from each list's adapter after its tab or row
 * has been tapped and the looper settled.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.fragment.LibraryFragment;
import com.fennebex.colorbynumber.fragment.Template3DFragment;
import com.fennebex.colorbynumber.tools.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundledTemplatesTest {

    @Test
    public void freshInstallWithoutServerListsBundledTemplatesAndThemes() {
        // No server: one an earlier test started would still answer through pooled connections.
        LocalServer.stop();
        // These are JVM-wide system properties, so values set by an earlier test in the same JVM
        // would otherwise still apply to this launch.
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "versionchecklib.server"}) {
            System.clearProperty(key);
        }
        // A subscriber: the theme packs open without the reward video.
        VoxelApplication.getInstance().setVIP(true);
        UnityPlayerActivity activity = TestSupport.launch().get();

        // Every category tab lists the bundled 3D templates of its category; "All" (id 0) lists them all.
        Map<Integer, Integer> expected = new HashMap<>();
        for (String list : new String[]{"voxel_local.json", "online_3d.json"}) {
            for (JsonElement item : bundled(list)) {
                // Each template counts once for its own category and once for "All". For example,
                // two items in category 3 and one in category 5 give {3: 2, 5: 1, 0: 3}.
                expected.merge(item.getAsJsonObject().get("categoryId").getAsInt(), 1, Integer::sum);
                expected.merge(0, 1, Integer::sum);
            }
        }
        Fragment library = fragmentOf(activity.getSupportFragmentManager().getFragments(), Template3DFragment.class);
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        Map<Integer, Integer> shown = new HashMap<>();
        // Each tab is tapped in turn, and the page it opens is taken to be the LibraryFragment
        // child that is resumed. If several are resumed, the last one in the fragment list wins.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).view.performClick();
            TestSupport.settle(400);
            Fragment page = null;
            for (Fragment f : library.getChildFragmentManager().getFragments()) {
                if (f instanceof LibraryFragment && f.isResumed()) page = f;
            }
            int count = listOf(page.getView(), R.id.category_list_view).getAdapter().getItemCount();
            // Empty pages are left out, as are categories that never enter expected. This way a
            // tab with no bundled templates does not break the map comparison. The key is the
            // page's own category_id argument, not the tab index.
            if (count > 0) shown.put(page.getArguments().getInt("category_id"), count);
        }
        assertEquals(expected, shown);

        activity.findViewById(R.id.tab_2D_tv).performClick();
        TestSupport.settle(500);
        assertEquals(bundled("online_2d.json").size(), listOf(activity.getWindow().getDecorView(), R.id.mode_2d_list_view).getAdapter().getItemCount());

        activity.findViewById(R.id.tab_theme_tv).performClick();
        TestSupport.settle(300);
        // The second round reopens both pages to check that their lists are not appended to on a
        // repeat visit.
        for (int round = 0; round < 2; round++) { // a page opened again lists its themes once
            assertThemePageLists(activity, R.string.football, "theme_soccer.json");
            assertThemePageLists(activity, R.string.travels, "theme_travel.json");
        }
        TestSupport.settle(500);
    }

    private static JsonArray bundled(String asset) {
        return new Gson().fromJson(Utils.getAssetJson(VoxelApplication.getInstance(), asset), JsonArray.class);
    }

    private static RecyclerView listOf(View root, int id) {
        return root.findViewById(id);
    }

    private static Fragment fragmentOf(Iterable<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the theme page from its row of the Theme tab, counts its themes, and goes back. */
    private static void assertThemePageLists(UnityPlayerActivity activity, int title, String asset) {
        // The theme page is looked up before the tap, so isShown and the counts apply to that same
        // view.
        View themePage = activity.findViewById(R.id.theme_fg_rl);
        tapThemeRow(activity, title);
        assertTrue(themePage.isShown());
        // The count is the length of the asset's JSON array, so the page must list each bundled
        // theme exactly once.
        assertEquals(bundled(asset).size(), listOf(themePage, R.id.theme_list_view).getAdapter().getItemCount());
        themePage.findViewById(R.id.theme_back_iv).performClick();
    }

    /** Taps the row of the Theme tab whose title is the given string. */
    private static void tapThemeRow(UnityPlayerActivity activity, int title) {
        // The search is scoped to fragment_container because the theme page also contains a view
        // with the id theme_list_view.
        ViewGroup rows = activity.findViewById(R.id.fragment_container).findViewById(R.id.theme_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their title text, not by position, and only rows that are laid
            // out are searched.
            if (((TextView) row.findViewById(R.id.item_theme_tv)).getText().toString().equals(activity.getString(title))) {
                row.performClick();
                TestSupport.settle(300);
                return;
            }
        }
        throw new AssertionError("no theme row " + activity.getString(title));
    }
}
