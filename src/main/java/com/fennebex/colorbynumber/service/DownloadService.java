package com.fennebex.colorbynumber.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the file named by the intent's data into the app's external Download folder and
 * reports "running", then "success" (with "fileName") or "fail" as DOWNLOAD_BROADCAST local
 * broadcasts. Each start runs on its own thread and stops the service when it ends.
 */
public class DownloadService extends Service {

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Uri uri = intent == null ? null : intent.getData();
        new Thread(() -> {
            sendState("running", null);
            String fileName = download(uri);
            if (fileName != null) {
                sendState("success", fileName);
            } else {
                sendState("fail", null);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns the saved file's name, or null when the download failed.
     */
    private String download(Uri uri) {
        String fileName = uri == null ? null : uri.getLastPathSegment();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The name comes from the URL, so one that is not a plain file name is refused.
        if (fileName == null || fileName.isEmpty() || fileName.contains("/") || fileName.equals(".") || fileName.equals("..") || dir == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Written to a side file first, so a failed download leaves an earlier copy in place.
        File part = new File(dir, fileName + ".part");
        try {
            Request request = new Request.Builder().url(uri.toString()).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return part.renameTo(file) ? fileName : null;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: the URL is not an http(s) URL.
            part.delete();
            return null;
        }
    }

    private void sendState(String action, String fileName) {
        Intent intent = new Intent("DOWNLOAD_BROADCAST");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("action", action);
        if (fileName != null) {
            intent.putExtra("fileName", fileName);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
