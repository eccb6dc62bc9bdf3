/*
 * Passes article download broadcasts on to one listener. Two actions are accepted, and both are
 * handled the same way. The DownloadInfo is read from the "extra_download_info" extra, stamped
 * with the action that delivered it, and handed to onArticleDownload. The listener must be set
 * through setDownloadStatusChangeListener before broadcasts arrive; until then every broadcast is
 * dropped.
 */
package com.valronor.stmj.jat.newsstand.physt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.physt.download.manager.bean.DownloadInfo;

/**
 * BroadcastReceiver implementation for article downloading.
 */

public class ArticleDownloadReceiver extends BroadcastReceiver {

    /**
     * Stays null until setDownloadStatusChangeListener is called, and while it is null every
     * matching broadcast is ignored.
     */
    private OnDownloadStatusChangeListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) return;
        DownloadInfo downloadInfo;

        // Actions are compared without regard to case, and any other action returns before the
        // listener is touched.
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.physt.intent.action.GET_DOWNLOADED_ARTICLE_ISSUE_MEDIA_INFO")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if ((listener == null) || (downloadInfo == null)) return;
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.physt.intent.action.GET_DOWNLOADED_ARTICLE_STATUS")) {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
            if ((listener == null) || (downloadInfo == null)) return;
        } else return;

        // Both actions carry the same DownloadInfo type, so the stamped action is the only way the
        // listener can tell which broadcast it came from.
        downloadInfo.setDownloadIntentFilterAction(intent.getAction());
        listener.onArticleDownload(downloadInfo);
    }


    public void setDownloadStatusChangeListener(OnDownloadStatusChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Interface for listening the status change of article download.
     */
    public interface OnDownloadStatusChangeListener {

        void onArticleDownload(DownloadInfo downloadInfo);

    }

}
