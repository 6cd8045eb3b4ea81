/*
 * Checks a remote JSON file for a newer app build and downloads the APK through
 * AllenVersionChecker. A successful check caches the title, description and APK URL in static
 * fields and sets the SPFUtils app-version flag. A later call in the same process that finds both
 * the flag and the cached URL skips the request and downloads directly. mIsDownLoading is set and
 * cleared only by the download listeners; while it is true, a call shows a toast and returns.
 */
package com.fennebex.colorbynumber.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;
import com.fennebex.colorbynumber.R;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class UpgradeAppUtil {
    private static final String serverUrl = "https://updates.example/app/update.json";
    static String TAG = "update";
    private static String dialogTitle;
    private static String dialogContent;
    private static String downloadUrl;
    /**
     * Becomes true only on the first progress callback, so a second call made before any progress
     * arrives is not blocked.
     */
    private static boolean mIsDownLoading;

    public static void checkAppVersion(@NonNull Context context) {
        if (mIsDownLoading) {
            Toast.makeText(context, context.getString(R.string.downloading_wait_text), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both checks are needed. The flag survives restarts but the static downloadUrl does not,
        // so after a restart the flag can be true with an empty URL, and control then falls
        // through to a fresh request.
        if (SPFUtils.getAppVersion(context) && !TextUtils.isEmpty(downloadUrl)) {
            DownloadBuilder downloadBuilder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(UIData.create().setContent(dialogContent).setTitle(dialogTitle)
                            .setDownloadUrl(downloadUrl));
            downloadBuilder.getNotificationBuilder().setIcon(R.mipmap.ic_launcher);
            downloadBuilder.setForceRedownload(true);
            downloadBuilder.setShowDownloadingDialog(false);
            downloadBuilder.setApkDownloadListener(new APKDownloadListener() {
                @Override
                public void onDownloading(int progress) {
                    mIsDownLoading = true;
                }

                @Override
                public void onDownloadSuccess(File file) {
                    mIsDownLoading = false;
                }

                @Override
                public void onDownloadFail() {
                    mIsDownLoading = false;
                }
            });
            downloadBuilder.executeMission(context);
            return;
        }
        DownloadBuilder downloadBuilder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(serverUrl)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                // Parsing into a JSONObject first makes malformed text throw
                                // before Gson runs. The catch then returns null and leaves the
                                // stored flag as it was.
                                JSONObject jsonObject = new JSONObject(result);
                                Gson gson = new Gson();
                                // Gson fills fields by name. A missing title or description keeps
                                // its AppInfo default, and a missing versionCode stays 0, which
                                // fails the next check.
                                AppInfo appInfo = gson.fromJson(jsonObject.toString(), AppInfo.class);
                                if (appInfo.versionCode > 57 && isHttpsUrl(appInfo.apkUrl)) {
                                    SPFUtils.setAppVersion(context, true);
                                    dialogTitle = appInfo.versionTitle;
                                    dialogContent = appInfo.versionDescription;
                                    downloadUrl = appInfo.apkUrl;
                                    return UIData.create().setTitle(dialogTitle)
                                            .setContent(dialogContent)
                                            .setDownloadUrl(downloadUrl);
                                } else {
                                    SPFUtils.setAppVersion(context, false);
                                    return null;
                                }
                            } catch (Exception e) {
                                return null;
                            }
                        } else {
                            SPFUtils.setAppVersion(context, false);
                            return null;
                        }
                    }

                    // A failed request does nothing here: the stored flag and the cached fields
                    // keep their previous values.
                    @Override
                    public void onRequestVersionFailure(String message) {

                    }
                });
        downloadBuilder.setApkDownloadListener(new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                mIsDownLoading = true;
            }

            @Override
            public void onDownloadSuccess(File file) {
                mIsDownLoading = false;
            }

            @Override
            public void onDownloadFail() {
                mIsDownLoading = false;
            }
        });
        downloadBuilder.setForceRedownload(true);
        downloadBuilder.getNotificationBuilder().setIcon(R.mipmap.ic_launcher);
        downloadBuilder.setShowDownloadingDialog(false);
        downloadBuilder.executeMission(context);
    }

    private static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }

    static class AppInfo implements Serializable {

        int versionCode;

        /**
         * Used when the JSON omits versionDescription, because Gson keeps the initial values set
         * by the no-argument constructor; versionTitle works the same way.
         */
        String versionDescription = "检测到更新";

        String versionTitle = "更新";

        String apkUrl;
    }
}
