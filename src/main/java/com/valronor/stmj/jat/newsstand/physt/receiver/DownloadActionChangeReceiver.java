/*
 * Routes three download broadcasts to a single OnDownloadActionListener. Each broadcast must carry
 * a DownloadInfo in "extra_download_info" or it is dropped. The details action reports updated
 * info. The downloading-receiver action reports a cancel or a completion, chosen by download
 * status. The downloading-broadcast action reports the pending count for the badge. Unknown
 * actions, or any action arriving before a listener is set, do nothing.
 */
package com.valronor.stmj.jat.newsstand.physt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valronor.stmj.jat.newsstand.physt.download.manager.bean.DownloadInfo;

/**
 * BroadcastReceiver implementation for article and issue downloading.
 */

public class DownloadActionChangeReceiver extends BroadcastReceiver {

    private OnDownloadActionListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        // The DownloadInfo is required even for the badge action, which passes only a count to the
        // listener.
        if (downloadInfo == null) return;
        if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOAD_DETAILS")) {
            //Passes on the updated download info
            if (listener != null) {
                // The action is stamped so the listener can tell which broadcast produced this
                // info.
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                listener.onDownloadInfoUpdated(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.physt.ACTION_DOWNLOADINGRECEIVER")) {
            //Notifies that a download is completed or cancelled (status 45 means cancelled)
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // For example, a status of 45 calls onDownloadCancel, while 0 or any other value
                // calls onDownloadCompleted.
                if (downloadInfo.getDownloadStatus() == 45) {
                    listener.onDownloadCancel(downloadInfo);
                } else
                    listener.onDownloadCompleted(downloadInfo);
            }
        } else if (intent.getAction().equalsIgnoreCase("com.valronor.stmj.jat.newsstand.physt.downloadingbroadcast")) {
            //Updates the badge with the pending download count
            if (listener != null) {
                downloadInfo.setDownloadIntentFilterAction(intent.getAction());
                // A missing count extra gives 0. The stamped DownloadInfo is not passed on here;
                // only the count is.
                listener.onDownloadingUpdateBadge(intent.getIntExtra("extra_total_pending_download_count", 0));
            }
        }
    }


    public void setDownloadActionChangeListener(OnDownloadActionListener listener) {
        this.listener = listener;
    }

    /**
     * Interface for listening download actions like completion or cancellation of download.
     */
    public interface OnDownloadActionListener {

        void onDownloadCompleted(DownloadInfo downloadInfo);

        void onDownloadCancel(DownloadInfo downloadInfo);

        void onDownloadInfoUpdated(DownloadInfo downloadInfo);

        void onDownloadingUpdateBadge(int count);

    }

}
