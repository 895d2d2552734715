/*
 * Runs on the IntentService worker thread, handling one intent at a time. onHandleIntent names the
 * file after the URL's last path segment, streams the response into it in 4096-byte reads, and
 * calls sendProgress with whole percentages as bytes arrive and once more at the end.
 */
package com.jalnoria.eber.utils;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import utils.LogUtils;

/**
 * Downloads one image (extra "url") into the app's Pictures folder and reports the progress in
 * percent to the ResultReceiver in extra "receiver", with result code 8344 and the value under
 * "progress". 100 is sent once the file is complete. A failed download is only logged.
 */
public class DownloadService extends IntentService {
    private static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // Two URLs with the same last path segment map to the same file, and FileOutputStream
        // without append replaces whatever was there.
        String fileName = Uri.parse(url).getLastPathSegment();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            // -1 when the server sends no length; then only the final 100 is reported.
            int fileLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                long total = 0;
                int lastProgress = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (fileLength > 0) {
                        // total is a long so that total * 100 does not overflow an int on large
                        // files. With fileLength 10000, reads of 4096, 4096 and 1808 bytes give
                        // 40, 81 and then 100, and the check below holds that 100 back.
                        int progress = (int) (total * 100 / fileLength);
                        if (progress > lastProgress && progress < 100) {
                            lastProgress = progress;
                            sendProgress(receiver, progress);
                        }
                    }
                }
            }
            // Sent after try-with-resources has closed both streams, so the file is complete when
            // the receiver sees 100. An IOException skips this call.
            sendProgress(receiver, 100);
        } catch (IOException e) {
            LogUtils.logError("DownloadService", e);
        }
    }

    private void sendProgress(ResultReceiver receiver, int progress) {
        Bundle resultData = new Bundle();
        resultData.putInt("progress", progress);
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}
