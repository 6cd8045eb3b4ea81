/*
 * Runs ShareUtils in the activity that the engine launch leaves in UnityPlayer.currentActivity,
 * sharing a three-byte video in the Be Pixel folder. One test walks the share paths in order. Apps
 * are registered as installed one at a time in the shadow package manager and stay registered, and
 * each step is judged by the latest toast and by the next started intent.
 */
package com.obtetro.imagetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.fennebex.colorbynumber.TestSupport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * Exact package and activity that a direct share must target once install has registered it.
     */
    private static final ComponentName INSTAGRAM = new ComponentName("com.instagram.android", "com.instagram.share.ShareVideo");
    private static final ComponentName FACEBOOK = new ComponentName("com.facebook.katana", "com.facebook.share.ShareVideo");

    @Test
    public void theEngineSharesASavedVideoToInstalledAppsOrThroughTheChooser() throws Exception {
        TestSupport.startServer();
        TestSupport.launch();
        Activity activity = UnityPlayer.currentActivity;
        // Empties the queue of started intents so that the null checks below see only what the
        // share calls start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Drop what the launch started.
        }
        // Files.write makes no folders, so the save folder must exist first, and the test calls
        // initVideoSavePath before the write for that.
        BitmapCache.initVideoSavePath();
        File video = new File(Environment.getExternalStorageDirectory(), "Be Pixel/work.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        String path = video.getPath();
        ShareUtils.initShareUtils();

        ShareUtils.shareToIns(activity, path);
        assertEquals("You have not installed the app.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(INSTAGRAM);
        ShareUtils.shareToFacebook(activity, path);
        // Only Instagram is registered so far, so Facebook is still refused: each share checks its
        // own app.
        assertEquals("You have not installed the app.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShareUtils.shareToIns(activity, path);
        assertSentVideo(shadowOf(activity).getNextStartedActivity(), INSTAGRAM);

        install(FACEBOOK);
        ShareUtils.shareToFacebook(activity, path);
        assertSentVideo(shadowOf(activity).getNextStartedActivity(), FACEBOOK);

        // A path that was never written is refused even though Instagram is installed.
        ShareUtils.shareToIns(activity, new File(video.getParentFile(), "gone.mp4").getPath());
        assertEquals("The file not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShareUtils.shareMore(activity, path);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertVideoUri(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void install(ComponentName activity) throws Exception {
        ShadowPackageManager packageManager = shadowOf(UnityPlayer.currentActivity.getPackageManager());
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    private static void assertSentVideo(Intent intent, ComponentName app) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(app, intent.getComponent());
        assertEquals("video/*", intent.getType());
        // Masking checks that read permission is granted whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertVideoUri(intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void assertVideoUri(Uri uri) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.fennebex.colorbynumber.fileprovider", uri.getAuthority());
        assertEquals("work.mp4", uri.getLastPathSegment());
    }

}
