/*
 * Checks the APK download path. A tap on the Ball Blast banner page, or a direct downLoadApk call,
 * starts DownloadService. The test then plays the system: it builds that service from the started
 * intent and collects the "action" extra of each local DOWNLOAD_BROADCAST until "success" or
 * "fail" arrives. On success, the saved file must match the stub server's copy, and an installer
 * intent must open it through the file provider's content URI. Failed downloads must leave no file
 * behind and start no installer.
 */
package com.fennebex.colorbynumber.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.TestSupport;
import com.fennebex.colorbynumber.UnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in launchAndListen and read by runStartedService; it must
     * be cleared before each new download.
     */
    private final List<String> reports = new ArrayList<>();

    @Test
    public void blastBannerDownloadsTheApkAndOpensTheInstaller() throws Exception {
        UnityPlayerActivity activity = launchAndListen();
        blastPage(activity).performClick();

        assertEquals(app.getString(R.string.start_download_ad), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("running", "success"), runStartedService());
        // The file is saved under the URL's last path segment in the app's external downloads
        // directory.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "blast.apk");
        // Path relative to the working directory, where the stub server's files sit.
        byte[] served = Files.readAllBytes(new File("stubs/localserver/www/files.example/apk/blast.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals(app.getString(R.string.end_download_ad), ShadowToast.getTextOfLatestToast());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.fennebex.colorbynumber.fileprovider", uri.getAuthority());
        assertEquals("blast.apk", uri.getLastPathSegment());
    }

    @Test
    public void aFailedDownloadReportsFailAndATapDownloadsAgain() throws Exception {
        UnityPlayerActivity activity = launchAndListen();
        // A removed file on the server and an entry without a scheme.
        for (String bad : new String[]{"http://files.example/apk/missing.apk", "files.example/apk/blast.apk"}) {
            reports.clear();
            activity.downLoadApk(bad);
            // The bad URL is the assertion message, so a failure names which entry broke.
            assertEquals(bad, List.of("running", "fail"), runStartedService());
        }
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(new File(dir, "missing.apk").exists());
        assertFalse(new File(dir, "blast.apk").exists());
        // Neither failure starts an installer.
        assertNull(shadowOf(app).getNextStartedActivity());

        blastPage(activity).performClick();
        assertEquals(app.getString(R.string.start_download_ad), ShadowToast.getTextOfLatestToast());
        // Without this clear, the earlier "fail" entries would end the wait at once and the list
        // would not match.
        reports.clear();
        assertEquals(List.of("running", "success"), runStartedService());
    }

    private UnityPlayerActivity launchAndListen() {
        TestSupport.startServer();
        UnityPlayerActivity activity = TestSupport.launch().get();
        // Drains the activities the launch started, so the test's getNextStartedActivity calls see
        // only what is started after this point.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drop what the launch started.
        }
        IntentFilter filter = new IntentFilter("DOWNLOAD_BROADCAST");
        // An intent filter matches only if it holds every category the intent carries, so the
        // default category is added to catch broadcasts that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent.getStringExtra("action"));
            }
        }, filter);
        return activity;
    }

    /** The carousel page showing the Ball Blast picture. */
    private View blastPage(UnityPlayerActivity activity) {
        // The first child of main_banner is taken as the pager that holds the carousel pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.item_img);
            // Picks the page by the resource its drawable was made from, so the order of the pages
            // does not matter.
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.blast) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no blast page in the banner");
    }

    /** Plays the system's part: runs the service the app started, until it reports an end. */
    private List<String> runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        // resolveService returns null when the manifest does not declare the service.
        assertNotNull("service not in the manifest", app.getPackageManager().resolveService(started, 0));
        // Creates the service from the started intent and delivers a start with flags 0 and start
        // id 1.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Settles up to 100 times for 100 ms each, about ten seconds, and returns a copy so later
        // clears do not change the result.
        for (int i = 0; i < 100 && !(reports.contains("success") || reports.contains("fail")); i++) {
            TestSupport.settle(100);
        }
        return new ArrayList<>(reports);
    }
}
