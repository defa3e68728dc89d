// Stand-in: the downloader library's client interface.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    /**
     * The library defines more states, numbered differently.
     */
    int STATE_IDLE = 1;
    int STATE_COMPLETED = 2;
    int STATE_PAUSED_BY_REQUEST = 3;
    int STATE_FAILED_UNLICENSED = 4;
    int STATE_FAILED_CANCELED = 5;

    void onServiceConnected(Messenger m);
    void onDownloadStateChanged(int newState);
    void onDownloadProgress(DownloadProgressInfo progress);
}
