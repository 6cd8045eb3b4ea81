/*
 * Finds an installed share target by a fragment of its package name and sends a file to it
 * directly, or sends the file through a system chooser. Both send paths turn the path into a
 * FileProvider content URI, grant the receiver read access, and start the intent through start,
 * which adds NEW_TASK for a context that is not an activity.
 */
package com.obtetro.imagetovideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Shares a file through ACTION_SEND, either to one installed app or through the system chooser.
 * The file is handed out as a content URI of the FileProvider authority authorityPackage +
 * ".fileprovider".
 */
public class ShareToBaseAction {

    /**
     * Returns the first installed activity that takes ACTION_SEND of mimeType and whose package
     * name contains packageFragment, or null.
     */
    public IAppInfo getCustomizeApp(Context context, String packageFragment, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // With flags 0, every activity that matches ACTION_SEND for the type is returned, in the
        // package manager's order; the loop takes the first match.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // contains is a substring test, so a short fragment can match an unrelated package,
            // and an empty fragment matches the first result.
            if (resolveInfo.activityInfo.packageName.contains(packageFragment)) {
                return new IAppInfo(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, mimeType);
            }
        }
        return null;
    }

    /**
     * appInfo must not be null, because its getters are called here; getCustomizeApp returns null
     * when nothing matches.
     */
    public void shareImageToCustomizeApp(Context context, IAppInfo appInfo, String path, String authorityPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
        intent.setType(appInfo.getMimeType());
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path, authorityPackage));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void shareWithLocal(Context context, String title, String subject, String path, String authorityPackage) {
        Uri uri = getUri(context, path, authorityPackage);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is read back from the FileProvider URI, so it follows the file's extension
        // rather than a value given by the caller.
        intent.setType(context.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    private static Uri getUri(Context context, String path, String authorityPackage) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the roots
        // configured for that provider authority.
        return FileProvider.getUriForFile(context, authorityPackage + ".fileprovider", new File(path));
    }

    private static void start(Context context, Intent intent) {
        // The engine may pass a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
