/*
 * Checks connectivity and storage permission, and starts the downloads whose rows in the two
 * download tables still have status 0. handleNetworkOperations queues one task on a single-thread
 * executor. That task reads the waiting parallel rows and hands each one to a cached pool, then
 * reads the waiting sequential rows and downloads them itself, one at a time. Each download saves
 * the file under the app's external files folder, writes the outcome back to its row and
 * broadcasts a DownloadInfo. A finished or failed row is therefore never read as waiting again.
 */
package com.valronor.stmj.jat.newsstand.physt.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.valronor.stmj.jat.newsstand.physt.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.physt.download.manager.bean.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network, permission and pending download helpers.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Runs the sequential downloads one after another; it also reads the waiting rows.
     */
    private static final ExecutorService SEQUENTIAL_DOWNLOADS = Executors.newSingleThreadExecutor();
    /**
     * Gives each parallel download a thread, reusing idle threads and creating more as needed,
     * with no upper bound.
     */
    private static final ExecutorService PARALLEL_DOWNLOADS = Executors.newCachedThreadPool();

    private AppUtils() {
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, as when the device is offline, this returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPermissionGrantedForExternalStorage(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the downloads left waiting: those of the parallel_download table side by side, those
     * of the sequential_download table one after another.
     */
    public static void handleNetworkOperations(final Context context) {
        // Tasks from repeated calls queue behind each other, so the sequential rows of one call
        // finish before the next call reads the table.
        SEQUENTIAL_DOWNLOADS.execute(() -> {
            Uri parallelTable = JBSMContract.ParallelDownloadTable.CONTENT_URI;
            // Parallel rows are handed off first, so they run while this thread works through the
            // sequential ones.
            for (DownloadInfo downloadInfo : getWaitingDownloads(context, parallelTable)) {
                PARALLEL_DOWNLOADS.execute(() -> download(context, parallelTable, downloadInfo));
            }
            Uri sequentialTable = JBSMContract.SequentialDownloadTable.CONTENT_URI;
            for (DownloadInfo downloadInfo : getWaitingDownloads(context, sequentialTable)) {
                download(context, sequentialTable, downloadInfo);
            }
        });
    }

    private static List<DownloadInfo> getWaitingDownloads(Context context, Uri table) {
        List<DownloadInfo> downloads = new ArrayList<>();
        // Rows come back in rowid order and only their url is filled in; a null cursor gives an
        // empty list.
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{"url"}, "status = ?",
                new String[]{String.valueOf(DownloadInfo.STATUS_WAITING)}, "rowid")) {
            while (cursor != null && cursor.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setDownloadUrl(cursor.getString(0));
                downloads.add(downloadInfo);
            }
        }
        return downloads;
    }

    /**
     * Fetches the file into the app's external storage, records the outcome in the row and
     * broadcasts it.
     */
    private static void download(Context context, Uri table, DownloadInfo downloadInfo) {
        String url = downloadInfo.getDownloadUrl();
        // The file takes the URL's last path segment, so a URL ending in /files/issue.pdf is saved
        // as issue.pdf in getExternalFilesDir(null).
        File file = new File(context.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
            downloadInfo.setFilePath(file.getPath());
            downloadInfo.setDownloadStatus(DownloadInfo.STATUS_COMPLETED);
        } catch (IOException e) {
            Log.e(TAG, "Download failed: " + url, e);
            // The partial file is removed, and filePath stays unset, so the row's file_path is
            // written as null.
            file.delete();
            downloadInfo.setDownloadStatus(DownloadInfo.STATUS_FAILED);
        }

        // Runs after both outcomes and moves the row from status 0 to 1 or 2, so later calls skip
        // it.
        ContentValues values = new ContentValues();
        values.put("file_path", downloadInfo.getFilePath());
        values.put("status", downloadInfo.getDownloadStatus());
        context.getContentResolver().update(table, values, "url = ?", new String[]{url});

        // The whole DownloadInfo travels as a Serializable extra, to be read back under
        // extra_download_info.
        context.sendBroadcast(new Intent("com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOADINGRECEIVER")
                .putExtra("extra_download_info", downloadInfo));
    }
}
