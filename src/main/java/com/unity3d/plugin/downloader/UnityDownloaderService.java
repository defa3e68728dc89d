/*
 * Subclasses DownloaderService unchanged, giving the plugin its own service class to start and
 * bind.
 */
package com.unity3d.plugin.downloader;

import com.google.android.vending.expansion.downloader.DownloaderService;

public class UnityDownloaderService extends DownloaderService {
}
