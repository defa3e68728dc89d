// Stand-in downloader library: the service runs in the game's process.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger m) {
        return ((DownloaderService.LocalBinder) m.getBinder()).mService;
    }
}
