// Stand-in downloader library: starts and binds the service.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    private static final int DOWNLOAD_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Only checks that the main file exists and ignores notificationClient; the library also
        // consults its download database and file sizes.
        if (DownloaderService.mainFile(context).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> serviceClass) {
        class Stub implements IStub, ServiceConnection {
            private boolean mBound;
            /**
             * Tells progress from state by the message's object; the library switches on message
             * codes and reads a Bundle.
             */
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
                if (msg.obj instanceof DownloadProgressInfo) {
                    client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                } else {
                    client.onDownloadStateChanged(msg.what);
                }
                return true;
            }));

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}

            @Override
            public void connect(Context c) {
                if (!mBound) {
                    mBound = c.bindService(new Intent(c, serviceClass), this, Context.BIND_AUTO_CREATE);
                }
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(this);
                    mBound = false;
                }
            }

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }
        }
        return new Stub();
    }
}
