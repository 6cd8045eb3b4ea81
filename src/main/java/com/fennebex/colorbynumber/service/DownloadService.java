/*
 * onStartCommand hands each request to a new thread, which broadcasts its state around a call to
 * download and then stops the service for that start. download takes the file name from the URL's
 * last path segment, streams the response body into a file of that name and returns the name or
 * null. sendState turns each outcome into a local broadcast. The OkHttpClient is shared by all
 * running threads.
 */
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
        // A null intent or one without data leaves uri null, which download reports as a failure.
        final Uri uri = intent == null ? null : intent.getData();
        new Thread(() -> {
            sendState("running", null);
            String fileName = download(uri);
            if (fileName != null) {
                sendState("success", fileName);
            } else {
                sendState("fail", null);
            }
            // stopSelf(startId) stops the service only when this is the most recent start; a later
            // start keeps it running.
            stopSelf(startId);
        }).start();
        // Not sticky: if the process is killed, the service is not restarted to redo the download.
        return START_NOT_STICKY;
    }

    /**
     * Returns the saved file's name, or null when the download failed.
     */
    private String download(Uri uri) {
        String fileName = uri == null ? null : uri.getLastPathSegment();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (fileName == null || dir == null) {
            return null;
        }
        // Same name means the same file: FileOutputStream truncates any earlier file.
        File file = new File(dir, fileName);
        try {
            Request request = new Request.Builder().url(uri.toString()).build();
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx answer returns null before the file is opened, so nothing is written.
                if (!response.isSuccessful()) {
                    return null;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return fileName;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException: the URL is not an http(s) URL.
            file.delete();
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
