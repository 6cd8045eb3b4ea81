/*
 * Robolectric tests of how the main activity starts and is torn down. A plain launch has to land
 * on the 3D tab, with the library drawer and its pager shown. Tab switching and a landscape
 * configuration change have to keep the same activity instance and send the new orientation to the
 * engine's message log. Two tests hold the app database in an open transaction so its background
 * reads and writes stall while the activity gets focus or is destroyed. Each test passes only if
 * nothing throws.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.fennebex.colorbynumber.dao.GreenDaoUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchReachesTheLibraryOnThe3DTab() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.tab_3D_tv)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_drawer).getVisibility());
        ViewPager pager = activity.findViewById(R.id.library_view_pager);
        assertTrue(pager.isShown());
        // At least two pages are required, so a pager that has only a single page fails this
        // check.
        assertTrue(pager.getAdapter().getCount() > 1);
    }

    @Test
    public void rotationReachesTheActivityAndDestroyAfterUseThrowsNothing() {
        TestSupport.startServer();
        ActivityController<UnityPlayerActivity> controller = TestSupport.launch();
        UnityPlayerActivity activity = controller.get();
        // Every tab is visited, ending back on 3D, so the rotation below runs after each tab's
        // views have been built once. The 300 ms settle gives each tab's loading time to run.
        for (int tab : new int[]{R.id.tab_2D_Rl, R.id.tab_theme_tv, R.id.tab_work_tv, R.id.tab_3D_tv}) {
            activity.findViewById(tab).performClick();
            TestSupport.settle(300);
        }

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // assertSame shows that the activity handled the change itself; a recreated activity would
        // make the controller return a new instance.
        assertSame(activity, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        // The logged value 2 is the platform's value for ORIENTATION_LANDSCAPE, which was set
        // above.
        assertTrue(TestSupport.engineMessages().contains("configurationChanged(orientation=2)"));

        // Destroying after every tab has been used checks that teardown does not throw on views
        // and work those tabs started.
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    /** The app's database; a transaction on it holds its one connection, so background work waits. */
    private static SQLiteDatabase database() throws ReflectiveOperationException {
        // getDeclaredField throws if the field is renamed, and get(null) works only because db is
        // static.
        Field field = GreenDaoUtils.class.getDeclaredField("db");
        field.setAccessible(true);
        return (SQLiteDatabase) field.get(null);
    }

    @Test
    public void focusBeforeTheBackgroundReadHasEndedThrowsNothing() throws ReflectiveOperationException {
        SQLiteDatabase db = database();
        // The transaction begins before the activity is created, so its background read cannot
        // finish. That lets onWindowFocusChanged(true) run first.
        db.beginTransaction();
        try {
            Robolectric.buildActivity(UnityPlayerActivity.class).create().get().onWindowFocusChanged(true);
        } finally {
            db.endTransaction();
        }
    }

    @Test
    public void leavingWhileTheFirstStartStillSeedsThrowsNothing() throws ReflectiveOperationException {
        TestSupport.startServer();
        TestSupport.resetSingletons();
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver go into this list instead of being rethrown. The final
        // assertion then catches any error raised after the activity is gone.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            SQLiteDatabase db = database();
            db.beginTransaction(); // the seed's inserts wait until the activity is gone
            try {
                Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy();
            } finally {
                db.endTransaction();
            }
            // The transaction has ended, so the stalled inserts can now run. 1500 ms lets them
            // finish and report any error while the handler above is still installed.
            TestSupport.settle(1500);
        } finally {
            // Restoring the default handler in finally keeps the list from collecting errors for
            // later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        // Comparing against an empty list, not asserting isEmpty, puts any caught errors into the
        // failure message.
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
