// Stand-in: the downloader library's service; its licence check always refuses.
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;

public class DownloaderService extends Service implements IDownloaderService {
    private static final String TAG = "DownloaderService";
    private Messenger mClient;
    private int mState = IDownloaderClient.STATE_IDLE;

    class LocalBinder extends Binder {
        final DownloaderService mService = DownloaderService.this;
    }

    public static File mainFile(Context c) throws PackageManager.NameNotFoundException {
        int versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        return new File(c.getObbDir(), "main." + versionCode + "." + c.getPackageName() + ".obb");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns an in-process binder; the library returns its Messenger's binder.
        return new LocalBinder();
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClient = clientMessenger;
        setState(mState);
    }

    @Override
    public void setDownloadFlags(int flags) {
        // Only logs; the library saves the flags and applies them to later downloads.
        Log.i(TAG, "setDownloadFlags:" + flags);
    }

    @Override
    public void requestContinueDownload() {
        try {
            File main = mainFile(this);
            if (main.exists()) {
                send(Message.obtain(null, 0, new DownloadProgressInfo(main.length(), main.length(), 0, 0)));
                setState(IDownloaderClient.STATE_COMPLETED);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    @Override
    public void requestPauseDownload() {
        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
    }

    @Override
    public void requestAbortDownload() {
        setState(IDownloaderClient.STATE_FAILED_CANCELED);
    }

    private void setState(int state) {
        mState = state;
        send(Message.obtain(null, state));
    }

    private void send(Message m) {
        try {
            mClient.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
