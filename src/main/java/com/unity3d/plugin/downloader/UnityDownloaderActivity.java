/*
 * Sets UnityDownloaderClient's static isComplete flag as soon as it is created, then finishes
 * without showing anything.
 */
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;

public class UnityDownloaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityDownloaderClient.isComplete = true;
        finish();
    }
}
