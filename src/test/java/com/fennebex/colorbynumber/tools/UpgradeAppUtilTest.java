/*
 * Checks the app-update flow. With the served update.json, launching shows the update dialog and
 * marks the update in the my-work tab and in the settings popup, and the update button downloads
 * the APK. With a local HttpServer set as versionchecklib.server, the test serves whatever body[0]
 * holds and counts requests in requests[0]. It shows that only a versionCode above 57 with an
 * https apkUrl is flagged through SPFUtils.getAppVersion, and that only then does a dialog with
 * the description appear. andWait makes each check finish by joining the new request threads and
 * idling the main looper.
 */
package com.fennebex.colorbynumber.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.TestSupport;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAppUtilTest {

    @After
    public void clearUpdateServer() {
        System.clearProperty("versionchecklib.server");
    }

    private static String message() {
        // The latest dialog's message text; fails if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void servedUpdateIsFlaggedAndTheUpdateButtonDownloadsIt() throws Exception {
        UnityPlayerActivity activity = TestSupport.launchWithUpdateServer(); // update.json: versionCode 58, https apkUrl
        assertTrue(message().startsWith("New pictures to colour"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.findViewById(R.id.tab_work_tv).performClick();
        TestSupport.settle(200);
        // After the negative button closes the dialog, the update is still marked in the my-work
        // tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_work_upgrade_app_view).getVisibility());
        activity.findViewById(R.id.my_work_setting_iv).performClick();
        assertEquals(View.VISIBLE, TestSupport.inPopup(R.id.update_hint_view).getVisibility());

        TestSupport.inPopup(R.id.update_btn_layout).performClick();
        // The positive button of the confirmation dialog starts the download, which andWait lets
        // finish.
        andWait(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        byte[] served = Files.readAllBytes(Paths.get("stubs/localserver/www/updates.example/app/colorbynumber-58.apk"));
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "colorbynumber-58.apk");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    /**
     * Static one-element arrays that the server's handler thread and the test both read and write.
     */
    private static final String[] body = new String[1];
    private static final int[] requests = new int[1];

    /** Runs the action, waits for the request threads it started and delivers their answers. */
    private static void andWait(Runnable action) throws InterruptedException {
        // Snapshots the existing threads so that only the threads the action starts are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        // The first idle runs posted work that may start the request threads.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joins only new threads with the default "Thread-" name, waiting up to 15 seconds
            // each.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(15000);
        }
        // The second idle delivers the answers those threads posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks against an update.json with this versionCode and apkUrl scheme; true when an update is flagged. */
    private static boolean check(Runnable start, int versionCode, String scheme) throws InterruptedException {
        // The body holds the given versionCode and an apkUrl whose scheme is the only part that
        // changes.
        body[0] = "{\"versionCode\":" + versionCode + ",\"versionTitle\":\"T\",\"versionDescription\":\"D\",\"apkUrl\":\""
                + scheme + "://updates.example/app/colorbynumber-58.apk\"}";
        andWait(start);
        return SPFUtils.getAppVersion(VoxelApplication.getInstance());
    }

    @Test
    public void updateNeedsVersionAbove57AndAnHttpsApk() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/updates.example/app/update.json", exchange -> {
            requests[0]++;
            byte[] bytes = body[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            TestSupport.startServer();
            System.setProperty("versionchecklib.server", "http://127.0.0.1:" + server.getAddress().getPort());
            UnityPlayerActivity[] app = new UnityPlayerActivity[1];
            // The launch itself runs the check, and versionCode 57 is not above the threshold.
            assertFalse(check(() -> app[0] = TestSupport.launch().get(), 57, "https"));
            assertFalse(check(() -> UpgradeAppUtil.checkAppVersion(app[0]), 58, "http"));
            // Both bodies were fetched, so the refusals come from their content and not from
            // missing requests.
            assertEquals(2, requests[0]); // both were answered, and refused
            assertNull(ShadowDialog.getLatestDialog());
            // Only versionCode 58 with an https URL is flagged, and the dialog shows the
            // description "D".
            assertTrue(check(() -> UpgradeAppUtil.checkAppVersion(app[0]), 58, "https"));
            assertEquals("D", message());
        } finally {
            server.stop(0);
        }
    }
}
