/*
 * Shares a saved video file with other apps through ShareToBaseAction. shareToIns and
 * shareToFacebook use the static shareToAction, so initShareUtils must run before either one.
 * shareMore calls a static method and does not need it. Each method first checks that the file
 * exists and shows a short toast instead of sharing when it does not.
 */
package com.obtetro.imagetovideo;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class ShareUtils {
    private static ShareToBaseAction shareToAction;

    public static void initShareUtils() {
        shareToAction = new ShareToBaseAction();
    }

    public static void shareToIns(Context context, String path) {
        // The app is looked up by a package-name fragment and the video MIME type, and a null
        // result means no match is installed.
        IAppInfo mInsApp = shareToAction.getCustomizeApp(context, "instagram.android", "video/*");
        if (mInsApp == null) {
            Toast.makeText(context, "You have not installed the app.", Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(context, "The file not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // The absolute path is passed together with the calling app's package name.
            shareToAction.shareImageToCustomizeApp(context, mInsApp, file.getAbsolutePath(), context.getPackageName());
        }
    }

    public static void shareToFacebook(Context context, String path) {
        IAppInfo facebookApp = shareToAction.getCustomizeApp(context, "facebook.katana", "video/*");
        if (facebookApp == null) {
            Toast.makeText(context, "You have not installed the app.", Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(context, "The file not found", Toast.LENGTH_SHORT).show();
                return;
            }
            shareToAction.shareImageToCustomizeApp(context, facebookApp, file.getAbsolutePath(), context.getPackageName());
        }
    }

    public static void shareMore(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "The file not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses a static method of ShareToBaseAction, so it works even before initShareUtils has
        // run.
        ShareToBaseAction.shareWithLocal(context,"Tell Friends","Tell Friends",file.getAbsolutePath(), context.getPackageName());
    }
}
