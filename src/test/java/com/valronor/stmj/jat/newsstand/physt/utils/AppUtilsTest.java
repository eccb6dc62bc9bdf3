/*
 * Checks that queued downloads are fetched, recorded and broadcast, using a local HTTP server that
 * serves three files from a temporary folder. Two rows go into the sequential download table and
 * two into the parallel one, and AppUtils.handleNetworkOperations is then run. The test waits for
 * four completion broadcasts and checks that the sequential ones arrive in queue order, with the
 * missing file failing. It also checks that each served file is written under the external files
 * folder and that its row records the status and path.
 */
package com.valronor.stmj.jat.newsstand.physt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.physt.TestSupport;
import com.valronor.stmj.jat.newsstand.physt.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.physt.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.physt.receiver.DownloadActionChangeReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * A fresh folder is made for each test; the server below serves its contents under /files/.
     */
    @Rule
    public TemporaryFolder servedFolder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Clears queued rows so the next test's handleNetworkOperations run doesn't pick up leftover
     * downloads.
     */
    @After
    public void leaveNextTestAnEmptyDatabase() throws ReflectiveOperationException {
        TestSupport.resetDatabase();
    }

    private void queue(Uri table, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        application.getContentResolver().insert(table, values);
    }

    /**
     * Returns "status|file_path" for the first row with this url; if no row matches, moveToFirst
     * is false and reading column 0 fails.
     */
    private String row(Uri table, String url) {
        try (Cursor cursor = application.getContentResolver().query(table, new String[]{"status", "file_path"},
                "url = ?", new String[]{url}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0) + "|" + cursor.getString(1);
        }
    }

    @Test
    public void pendingDownloadsAreFetchedRecordedAndBroadcastAndAFailureStopsNoOther() throws Exception {
        for (String name : new String[]{"s2.pdf", "p1.pdf", "p2.pdf"}) {
            Files.writeString(servedFolder.getRoot().toPath().resolve(name), "bytes of " + name);
        }
        HttpServer server = PublisherServer.start(servedFolder.getRoot().toPath(), 0);
        try {
            String files = "http://localhost:" + server.getAddress().getPort() + "/files/";
            Uri sequential = JBSMContract.SequentialDownloadTable.CONTENT_URI;
            Uri parallel = JBSMContract.ParallelDownloadTable.CONTENT_URI;
            // The missing file is queued before s2.pdf, so its 404 failure comes first and s2.pdf
            // must still complete afterwards.
            queue(sequential, files + "missing.pdf");
            queue(sequential, files + "s2.pdf");
            queue(parallel, files + "p1.pdf");
            queue(parallel, files + "p2.pdf");

            // Kept synchronized because the wait condition reads the size while the listener adds
            // to it.
            List<String> completed = Collections.synchronizedList(new ArrayList<>());
            DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
            receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
                @Override
                public void onDownloadCompleted(DownloadInfo downloadInfo) {
                    completed.add(downloadInfo.getDownloadUrl().substring(files.length()) + ":" + downloadInfo.getDownloadStatus());
                }

                @Override
                public void onDownloadCancel(DownloadInfo downloadInfo) {
                }

                @Override
                public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                }

                @Override
                public void onDownloadingUpdateBadge(int count) {
                }
            });
            application.registerReceiver(receiver, new IntentFilter("com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOADINGRECEIVER"),
                    Context.RECEIVER_NOT_EXPORTED);

            AppUtils.handleNetworkOperations(application);
            // Four means one broadcast per queued row, the failed one included.
            TestSupport.idleUntil(() -> completed.size() == 4);

            // the sequential downloads, in their order
            assertEquals(List.of("missing.pdf:" + DownloadInfo.STATUS_FAILED, "s2.pdf:" + DownloadInfo.STATUS_COMPLETED),
                    completed.stream().filter(download -> download.startsWith("s") || download.startsWith("m")).toList());
            // Only the sequential entries are checked for order above; the two parallel downloads
            // may finish in either order.
            File folder = application.getExternalFilesDir(null);
            for (String name : new String[]{"s2.pdf", "p1.pdf", "p2.pdf"}) {
                File file = new File(folder, name);
                assertEquals("bytes of " + name, Files.readString(file.toPath()));
                // The table is chosen by the file name's first letter, matching how each name was
                // queued.
                assertEquals(DownloadInfo.STATUS_COMPLETED + "|" + file.getPath(),
                        row(name.startsWith("s") ? sequential : parallel, files + name));
            }
            // A null file_path becomes the text "null" when joined in row, so a failed row reads
            // as its status plus "|null".
            assertEquals(DownloadInfo.STATUS_FAILED + "|null", row(sequential, files + "missing.pdf"));
            assertFalse(new File(folder, "missing.pdf").exists());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; a delay of 0 closes
            // at once.
            server.stop(0);
        }
    }
}
