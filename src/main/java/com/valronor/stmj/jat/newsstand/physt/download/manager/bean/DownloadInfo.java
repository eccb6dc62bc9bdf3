/*
 * Carries one download's URL, saved file path, status and the action it was broadcast under.
 * AppUtils fills it in and broadcasts it, and the receiver tests read it back.
 */
package com.valronor.stmj.jat.newsstand.physt.download.manager.bean;

import java.io.Serializable;

/**
 * A download, as it is broadcast with the extra "extra_download_info".
 */
public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 matches the download tables' status default, so a new row and a freshly built DownloadInfo
     * both count as waiting.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final int STATUS_FAILED = 2;

    private String downloadUrl;
    private String filePath;
    private int downloadStatus;
    /**
     * AppUtils leaves this unset; the receiver tests expect it to hold the action the broadcast
     * arrived with.
     */
    private String downloadIntentFilterAction;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadIntentFilterAction() {
        return downloadIntentFilterAction;
    }

    public void setDownloadIntentFilterAction(String downloadIntentFilterAction) {
        this.downloadIntentFilterAction = downloadIntentFilterAction;
    }
}
