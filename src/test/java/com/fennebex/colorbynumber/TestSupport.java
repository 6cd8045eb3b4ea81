/*
 * Helpers shared by the Robolectric tests. startServer routes HTTP to the local server, and launch
 * resets the singletons and follows the splash start intent into the main activity. settle
 * interleaves real sleeps with main-looper time, so background threads can post their results and
 * the posts then run. waitUntil, tapRow and tapTemplate are built on settle, while engineMessages
 * and inPopup read what Robolectric recorded. Call startServer before launch, since the app
 * fetches on start.
 */
package com.fennebex.colorbynumber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.Ads.AdsManager;
import com.fennebex.colorbynumber.activity.SplashActivity;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.priletec.kkpay.KKPurchaseManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in the tests: the local server behind the proxy setting, the launch from the
 * launcher activity, and time for background work (Rx, OkHttp, Glide) to post its results.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Returns the port. Only the plain HTTP proxy properties are set, and they stay set for the
     * rest of the JVM.
     */
    public static int startServer() {
        int port = LocalServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Sleeps and runs the main looper, advancing its clock, for ms milliseconds. */
    public static void settle(long ms) {
        // Works in steps of 20 ms, so ms rounds up to a multiple of 20: settle(100) makes 5
        // passes, settle(30) makes 2 and settle(0) none.
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; later sleeps then throw at once, so the loop keeps
                // advancing the looper without waiting.
                Thread.currentThread().interrupt();
            }
            // Advances the paused main looper's clock and runs the tasks that fall due in that
            // span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Launches the app as the launcher does and lets the library load (the ads start after 600 ms). */
    public static ActivityController<UnityPlayerActivity> launch() {
        // Resets first so this launch builds fresh singletons instead of holding the previous
        // test's activity and receivers.
        resetSingletons();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // 1500 ms covers the 600 ms before ads start, with room left for the library load.
        settle(1500);
        return controller;
    }

    /**
     * Launches with the start's update check answered by the local update server (the
     * version-check replacement's setting), and waits for the answer to set the update flag.
     */
    public static UnityPlayerActivity launchWithUpdateServer() {
        // startServer runs while the string is built, so the proxy is set and the port is known
        // before the property is read.
        System.setProperty("versionchecklib.server", "http://127.0.0.1:" + startServer());
        UnityPlayerActivity activity = launch().get();
        waitUntil(() -> SPFUtils.getAppVersion(activity));
        return activity;
    }

    /** Runs the main looper until done holds (10 s at most), then asserts it. */
    public static void waitUntil(BooleanSupplier done) {
        // At most 500 passes of 20 ms, which is the 10 s limit. The final assert evaluates done
        // once more, so a condition met in the last pass still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            settle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Scrolls a list to the row, taps it and lets what the tap starts land. */
    public static void tapRow(RecyclerView list, int position) {
        // A view holder exists only once the row is laid out; without the settle,
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.scrollToPosition(position);
        settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(1000);
    }

    /** Taps the named template on the 3D "All" page, whose rows are queryPageBean(0) in order. */
    public static void tapTemplate(UnityPlayerActivity activity, String name) {
        List<PageBean> rows = GreenDaoUtils.queryPageBean(0);
        int position = 0;
        // Linear search; a name that is not stored runs past the end and throws
        // IndexOutOfBoundsException.
        while (!rows.get(position).getName().equals(name)) {
            position++;
        }
        tapRow(activity.findViewById(R.id.category_list_view), position);
    }

    /** A view of the popup window shown last. */
    public static View inPopup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The messages the app sent the engine, as "object.method(message)". */
    public static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        // Keeps logging order and includes everything logged under this tag since the test began.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Singletons outlive an activity; a test starts with fresh ones, as a new process would.
     * FileProvider caches its roots (each test has its own storage folders), and the local
     * broadcast singleton keeps earlier tests' receivers and application.
     */
    static void resetSingletons() {
        // The static fields are reached by reflection; a renamed field fails the test with an
        // AssertionError rather than leaving stale state.
        try {
            Field ads = AdsManager.class.getDeclaredField("adsManagerInstance");
            ads.setAccessible(true);
            ads.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // This field is assignable from here, so it is cleared directly.
        KKPurchaseManager.kkPurchaseManagerInstance = null;
    }
}
