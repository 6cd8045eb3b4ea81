// Stand-in for the AllenVersionChecker library (app update checker, not served here): a small working
// replacement with only the members the app calls. It requests the version URL off the main thread, shows the
// returned UIData in a dialog and downloads the APK into the app's external Download folder.
// Setting: when the system property "versionchecklib.server" is set (e.g. "http://127.0.0.1:8080"), a URL
// "https://<host>/<path>" is fetched from "<server>/<host>/<path>" instead (the local update server).
// The app always asks for a fresh download without a progress dialog, so this replacement only does that.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private static final String HTTPS = "https://";
    private final String requestUrl;
    private final RequestVersionListener requestVersionListener;
    private final UIData uiData;
    /**
     * Only holds the icon shown in the version dialog, and no download notification is posted,
     * unlike the library, which shows one during a download by default.
     */
    private final NotificationBuilder notificationBuilder = new NotificationBuilder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private APKDownloadListener apkDownloadListener;

    public DownloadBuilder(String requestUrl, RequestVersionListener requestVersionListener, UIData uiData) {
        this.requestUrl = requestUrl;
        this.requestVersionListener = requestVersionListener;
        this.uiData = uiData;
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    public void executeMission(Context context) {
        if (requestUrl == null) {
            showVersionDialog(context, uiData);
            return;
        }
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = open(requestUrl);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    mainHandler.post(() -> requestVersionListener.onRequestVersionFailure("HTTP " + code));
                    return;
                }
                String body = readBody(connection.getInputStream());
                mainHandler.post(() -> {
                    UIData data = requestVersionListener.onRequestVersionSuccess(body);
                    if (data != null) {
                        showVersionDialog(context, data);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> requestVersionListener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private void showVersionDialog(Context context, UIData data) {
        new AlertDialog.Builder(context)
                .setIcon(notificationBuilder.getIcon())
                .setTitle(data.getTitle())
                .setMessage(data.getContent())
                .setPositiveButton("Download", (dialog, which) -> download(context, data.getDownloadUrl()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void download(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        new Thread(() -> {
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    long total = connection.getContentLength();
                    dir.mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> apkDownloadListener.onDownloading(progress));
                            }
                        }
                    }
                    success = true;
                }
            } catch (IOException e) {
                success = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (!success) {
                file.delete();
            }
            boolean downloaded = success;
            mainHandler.post(() -> {
                if (downloaded) {
                    apkDownloadListener.onDownloadSuccess(file);
                } else {
                    apkDownloadListener.onDownloadFail();
                }
            });
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("versionchecklib.server");
        if (server != null && !server.isEmpty() && url.startsWith(HTTPS)) {
            url = server.replaceAll("/+$", "") + "/" + url.substring(HTTPS.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private static String readBody(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
