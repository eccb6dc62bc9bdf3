/*
 * Runs the real application under Robolectric with a local publisher server and drives it with
 * connectivity broadcasts. The tests check the network flag, the dialog preference, the stored IP
 * authentication and the downloaded files. Whether an activity has started and whether storage
 * permission is granted decide what each broadcast changes. Each test tears down its activity,
 * server and database so the next one starts clean.
 */
package com.valronor.stmj.jat.newsstand.physt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valronor.stmj.jat.newsstand.physt.TestSupport;
import com.valronor.stmj.jat.newsstand.physt.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.physt.ipauth.IpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubs.PublisherServer;

/** The app as the manifest starts it, with the network change receiver that it registers. */
@RunWith(RobolectricTestRunner.class)
public class JBSMApplicationTest {

    @Rule
    public TemporaryFolder servedFolder = new TemporaryFolder();

    private JBSMApplication application;
    private SharedPreferences preferences;
    private HttpServer server;
    private ActivityController<Activity> activity;

    @Before
    public void startServer() throws Exception {
        application = (JBSMApplication) RuntimeEnvironment.getApplication();
        preferences = application.getSharedPreferences("jbsm_preferences", Context.MODE_PRIVATE);
        server = PublisherServer.start(servedFolder.getRoot().toPath(), 0);
        // The server's actual port is stored with commit, which writes synchronously, so IpUtils
        // finds it on its first read.
        preferences.edit().putString("ip_auth_server_url", "http://localhost:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stop() throws ReflectiveOperationException {
        if (activity != null) {
            // Stopping the activity brings ApplicationLifecycleHandler's started count back down
            // by one.
            activity.pause().stop().destroy();
        }
        server.stop(0);
        TestSupport.resetDatabase();
    }

    private void connectivityChanged(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected keeps the current active network and disconnected clears it, so
        // AppUtils.checkNetwork sees the same state as the broadcast's extra.
        shadowOf(connectivityManager).setActiveNetworkInfo(connected ? connectivityManager.getActiveNetworkInfo() : null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        // Idling the main looper delivers the broadcast before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean dialogRequired() {
        return preferences.getBoolean("required_to_display_network_dialog_on_download", false);
    }

    private String authentication() {
        try (Cursor cursor = application.getContentResolver().query(JBSMContract.AuthenticationTable.CONTENT_URI,
                null, null, null, null)) {
            // Columns follow the table's order, so a refused IP check reads ip|0; a table with no
            // row gives the empty string.
            return cursor.moveToFirst() ? cursor.getString(0) + "|" + cursor.getInt(1) : "";
        }
    }

    @Test
    public void registeringBroadcastIsSkippedThenTheFlagFollowsTheNetworkWithoutPermission() {
        activity = Robolectric.buildActivity(Activity.class).setup();

        // The first broadcast after registering is skipped, so neither the flag nor the dialog
        // preference moves.
        connectivityChanged(true);
        assertFalse(application.isNetworkAvailable());
        assertFalse(dialogRequired());

        // The second broadcast sets both, because an activity is started.
        connectivityChanged(true);
        assertTrue(application.isNetworkAvailable());
        assertTrue(dialogRequired());

        connectivityChanged(false);
        assertFalse(application.isNetworkAvailable());
        // Storage permission was never granted, and no IP answer has been stored.
        assertEquals("", authentication());
    }

    @Test
    public void withPermissionTheRefusalIsStoredAndThePendingDownloadsRun() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.writeString(servedFolder.getRoot().toPath().resolve("issue.pdf"), "issue");
        ContentValues download = new ContentValues();
        download.put("url", "http://localhost:" + server.getAddress().getPort() + "/files/issue.pdf");
        // Inserted with just its url, the row takes the default status 0 and waits.
        application.getContentResolver().insert(JBSMContract.SequentialDownloadTable.CONTENT_URI, download);
        activity = Robolectric.buildActivity(Activity.class).setup();

        connectivityChanged(true);
        // The first broadcast is skipped and the second runs the network work.
        connectivityChanged(true);

        assertTrue(application.isNetworkAvailable());
        assertTrue(dialogRequired());
        // The test expects the server's answer to be stored as ip with 0, and the waiting file to
        // be copied by name into external storage.
        TestSupport.idleUntil(() -> authentication().equals("ip|0"));
        TestSupport.idleUntil(() -> Files.exists(application.getExternalFilesDir(null).toPath().resolve("issue.pdf")));

        AtomicReference<Boolean> heard = new AtomicReference<>();
        // A direct call reports the same answer through the listener, which is posted to the main
        // looper that idleUntil keeps running.
        new IpUtils().performIpAuthInBackground(application, heard::set);
        TestSupport.idleUntil(() -> heard.get() != null);
        assertFalse(heard.get());
    }

    @Test
    public void inTheBackgroundNothingRunsAndTheRegisteringSkipIsUsedUp() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With no activity started, the first broadcast is skipped and the second leaves the flag
        // and the preference unset.
        connectivityChanged(true);
        connectivityChanged(true);
        assertFalse(application.isNetworkAvailable());
        assertFalse(dialogRequired());

        activity = Robolectric.buildActivity(Activity.class).setup();
        // After an activity starts, one broadcast is enough, because the skip was used up while
        // the app was in the background.
        connectivityChanged(true);
        assertTrue(application.isNetworkAvailable());
    }
}
