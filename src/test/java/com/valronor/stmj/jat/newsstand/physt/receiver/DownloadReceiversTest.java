/*
 * Checks which broadcasts the two download receivers pass on to their listeners. Each test
 * registers a receiver for its actions on the application and sends broadcasts. Every broadcast
 * carries a pending count of 3 and, when given a status, a DownloadInfo. The listener calls are
 * then compared, in order, with the expected list.
 */
package com.valronor.stmj.jat.newsstand.physt.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.stmj.jat.newsstand.physt.download.manager.bean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiversTest {

    private static final String MEDIA_INFO = "com.valronor.stmj.jat.newsstand.physt.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO";
    private static final String ARTICLE_STATUS = "com.valronor.stmj.jat.newsstand.physt.intent.action.GET_DOWNLOADED_ARTICLE_STATUS";
    private static final String DETAILS = "com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOAD_DETAILS";
    private static final String DOWNLOADING_RECEIVER = "com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOADINGRECEIVER";
    private static final String BADGE = "com.valronor.stmj.jat.newsstand.physt.downloadingbroadcast";
    /**
     * Registered with ArticleDownloadReceiver only to check that an action it does not handle is
     * dropped.
     */
    private static final String OTHER = "com.valronor.stmj.jat.newsstand.physt.OTHER";

    private final Application application = RuntimeEnvironment.getApplication();
    /** What the listeners heard, each as "callback:action:status" or "badge:count". */
    private final List<String> heard = new ArrayList<>();

    /**
     * With the MEDIA_INFO action and status 1, describe("article", info) joins article, that
     * action and 1 with colons.
     */
    private static String describe(String callback, DownloadInfo downloadInfo) {
        return callback + ":" + downloadInfo.getDownloadIntentFilterAction() + ":" + downloadInfo.getDownloadStatus();
    }

    private void register(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which is all
        // these tests send.
        application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void send(String action, Integer status) {
        // The count extra is always 3, so any badge entry reads badge:3.
        Intent intent = new Intent(action).putExtra("extra_total_pending_download_count", 3);
        if (status != null) {
            // The DownloadInfo's action is left unset, so any action recorded in heard was put
            // there by the receiver.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadStatus(status);
            intent.putExtra("extra_download_info", downloadInfo);
        }
        application.sendBroadcast(intent);
        // Idling runs the receiver straight away, so heard grows in the same order as the sends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleDownloadReceiverPassesOnBothActionsStampedAndDropsTheRest() {
        ArticleDownloadReceiver receiver = new ArticleDownloadReceiver();
        receiver.setDownloadStatusChangeListener(downloadInfo -> heard.add(describe("article", downloadInfo)));
        register(receiver, MEDIA_INFO, ARTICLE_STATUS, OTHER);

        send(MEDIA_INFO, 1);
        send(ARTICLE_STATUS, 2);
        // OTHER is dropped, and so is ARTICLE_STATUS when it comes without a DownloadInfo.
        send(OTHER, 1);
        send(ARTICLE_STATUS, null);

        // Both handled actions reach the one listener, each stamped with the action it came under.
        assertEquals(List.of("article:" + MEDIA_INFO + ":1", "article:" + ARTICLE_STATUS + ":2"), heard);
    }

    @Test
    public void downloadActionChangeReceiverReportsDetailsCompletionCancellationAndBadge() {
        DownloadActionChangeReceiver receiver = new DownloadActionChangeReceiver();
        receiver.setDownloadActionChangeListener(new DownloadActionChangeReceiver.OnDownloadActionListener() {
            @Override
            public void onDownloadCompleted(DownloadInfo downloadInfo) {
                heard.add(describe("completed", downloadInfo));
            }

            @Override
            public void onDownloadCancel(DownloadInfo downloadInfo) {
                heard.add(describe("cancelled", downloadInfo));
            }

            @Override
            public void onDownloadInfoUpdated(DownloadInfo downloadInfo) {
                heard.add(describe("details", downloadInfo));
            }

            @Override
            public void onDownloadingUpdateBadge(int count) {
                heard.add("badge:" + count);
            }
        });
        register(receiver, DETAILS, DOWNLOADING_RECEIVER, BADGE);

        send(DETAILS, 1);
        // Under this action, a STATUS_FAILED download is expected to reach onDownloadCompleted,
        // while a status of 45 goes to onDownloadCancel.
        send(DOWNLOADING_RECEIVER, DownloadInfo.STATUS_FAILED);
        send(DOWNLOADING_RECEIVER, 45);
        send(BADGE, 1);
        // Badge broadcasts report the count extra; the expected list has no entry for the one
        // without a DownloadInfo.
        send(BADGE, null);

        assertEquals(List.of("details:" + DETAILS + ":1",
                "completed:" + DOWNLOADING_RECEIVER + ":" + DownloadInfo.STATUS_FAILED,
                "cancelled:" + DOWNLOADING_RECEIVER + ":45",
                "badge:3"), heard);
    }
}
