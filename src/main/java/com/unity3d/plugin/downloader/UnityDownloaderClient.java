/*
 * Checks whether expansion files must be downloaded and, if so, connects this client to the
 * download service so it can track state and progress and drive the download. Check starts the
 * service when needed and posts initializeDownloadUI to the UI thread. That method creates a
 * messenger stub and connects it, and the service answers through onServiceConnected, which builds
 * the proxy used by the pause, resume and abort methods. State and progress callbacks are cached
 * in fields for the getters to read. On the first completed state the client disconnects and opens
 * UnityDownloaderActivity.
 */
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class UnityDownloaderClient implements IDownloaderClient {
    public static boolean isComplete = false;
    private static final String TAG = "UnityDownloaderClient";

    private IDownloaderService mRemoteService;
    /**
     * Last state the service reported; it stays STATE_IDLE until the first callback arrives.
     */
    private int mDownloadState = IDownloaderClient.STATE_IDLE;
    private DownloadProgressInfo progressInfo;
    private Activity m_PlayerActivity;
    /**
     * Set on the first completed state, so a repeated completion report can't disconnect again or
     * launch the follow-up activity twice.
     */
    private boolean m_IsLoadedActivity = false;

    private IStub mDownloaderClientStub;

    public UnityDownloaderClient() {}

    public void Check(Activity pPlayerActivity) {
        Log.e(TAG, "Check");
        m_PlayerActivity = pPlayerActivity;

        try{
            // The pending intent relaunches this same activity class as a launcher entry, so
            // tapping the download notification brings the player back.
            Intent launchIntent = new Intent(m_PlayerActivity, pPlayerActivity.getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent mainIntent = PendingIntent.getActivity(m_PlayerActivity, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Try to start the download service.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(m_PlayerActivity, mainIntent,
                UnityDownloaderService.class);

            Log.e(TAG, "startResult:"+startResult+"  "+DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED);
            // A stub is created only when a download is required; otherwise mDownloaderClientStub
            // stays null and the lifecycle methods do nothing.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // Connect to the download service to receive progress updates.
                pPlayerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initializeDownloadUI();
                    }
                });
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * The host must forward its lifecycle here so the stub binds and unbinds along with the
     * activity; before initializeDownloadUI has run, the stub is null and this is a no-op.
     */
    public void onResume() {
        // Bind to the downloader service.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(m_PlayerActivity);
        }
        Log.e(TAG, "onResume");
    }

    public void onStop() {
        // Unbind from the downloader service.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(m_PlayerActivity);
        }
        Log.e(TAG, "onStop");
    }

    /**
     * When isNoWifi is true, cellular downloading is allowed before the continue request is sent;
     * nothing happens until onServiceConnected has set mRemoteService.
     */
    public void resumeDownload(boolean isNoWifi) {
        if (mRemoteService != null) {
            if (isNoWifi) {
                // This can only be called once the downloaderservice is connected.
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            }
            mRemoteService.requestContinueDownload();
        }
        Log.e(TAG, "resumeDownload");
    }

    public void pauseDownload() {
        if (mRemoteService != null) {
            mRemoteService.requestPauseDownload();
        }
        Log.e(TAG, "pauseDownload");
    }

    public void abortDownload() {
        if (mRemoteService != null) {
            mRemoteService.requestAbortDownload();
        }
        Log.e(TAG, "abortDownload");
    }

    public int getDownloadState() {
        Log.e(TAG, "getDownloadState:"+mDownloadState);
        return mDownloadState;
    }

    public boolean getIsFinish() {
        Log.e(TAG, "getIsFinish");
        return isComplete;
    }

    /**
     * A placeholder is created once and cached, so callers get an object rather than null before
     * the first progress callback replaces it.
     */
    public DownloadProgressInfo GetProgressInfo() {
        if(progressInfo == null){
            progressInfo = new DownloadProgressInfo(1, 0, 0, 0);
        }

        Log.e(TAG, "DownloadProgressInfo");
        return progressInfo;
    }

    /**
     * Relies on Check having set m_PlayerActivity; connect binds to the service, whose reply
     * arrives in onServiceConnected.
     */
    public void initializeDownloadUI() {
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, UnityDownloaderService.class);
        mDownloaderClientStub.connect(m_PlayerActivity);

        Log.e(TAG, "initializeDownloadUI");
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Passing the stub's messenger to onClientUpdated is what routes later state and progress
        // callbacks to this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        Log.e(TAG, "onServiceConnected");
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        mDownloadState = newState;
        Log.e(TAG, ">>> onDownloadStateChanged:"+newState);
        // Example: the service reports STATE_COMPLETED twice; the first call sets the flag,
        // disconnects and launches, and the second only records the state.
        if(newState == IDownloaderClient.STATE_COMPLETED && !m_IsLoadedActivity){
            m_IsLoadedActivity = true;
            mDownloaderClientStub.disconnect(m_PlayerActivity);
            LaunchActivity();
        }
    }

    private void LaunchActivity(){
        Log.e(TAG, "LaunchActivity");
        Intent intent = new Intent(m_PlayerActivity, UnityDownloaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        m_PlayerActivity.startActivity(intent);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        this.progressInfo = progress;
        Log.e(TAG, "onDownloadProgress:"+(int)(progress.mOverallProgress>>8));
        // Multiplying before dividing keeps the integer result from truncating: 50 of 200 gives
        // 50*100/200 = 25, while 50/200*100 would give 0.
        Log.e(TAG, "onDownloadProgress:" + Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
    }
}
