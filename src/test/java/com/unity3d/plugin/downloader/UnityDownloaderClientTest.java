/*
 * Drives UnityDownloaderClient against DownloaderService under Robolectric and checks the state
 * the client reports after each call. Each test gets a fresh player activity from startPlayer. Its
 * shadowed application records started services, bound connections and started activities.
 * downloadNeeded deletes the expansion file, then walks through idle, unlicensed, paused,
 * reconnected, cancelled and completed. It then runs the UnityDownloaderActivity that completion
 * started, which turns the finish flag on. nothingToDownload writes the file first and checks that
 * no service is started.
 */
package com.unity3d.plugin.downloader;

import static com.google.android.vending.expansion.downloader.DownloaderService.mainFile;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.*;
import static com.unity3d.plugin.downloader.UnityPlayerExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UnityDownloaderClientTest {
    private final Activity player = startPlayer();
    private final ShadowApplication host = shadowOf(player.getApplication());
    private final UnityDownloaderClient client = new UnityDownloaderClient();

    /**
     * Runs the call, then drains the main looper so the messages the service posted reach the
     * client's handler; without idle, the assert would still see the previous state.
     */
    private void call(Runnable call, int state) {
        call.run();
        idle();
        assertEquals(state, client.getDownloadState());
    }

    @Test
    public void downloadNeeded() throws Exception {
        mainFile(player).delete();
        // STATE_IDLE is the service's initial state, which it resends through onClientUpdated once
        // the client's messenger is handed to it.
        call(() -> { client.Check(player); client.pauseDownload(); }, STATE_IDLE);
        assertEquals(UnityDownloaderService.class.getName(), host.getNextStartedService().getComponent().getClassName());
        assertEquals("0 of 1", progress(client));
        // The main file is missing, so requestContinueDownload answers with the unlicensed
        // failure.
        call(() -> client.resumeDownload(true), STATE_FAILED_UNLICENSED);
        call(client::pauseDownload, STATE_PAUSED_BY_REQUEST);
        client.onStop();
        // onStop leaves no bound connection; onResume binds once again.
        assertTrue(host.getBoundServiceConnections().isEmpty());
        // Reconnecting replays the state the service kept in mState, so the pause is still
        // reported.
        call(client::onResume, STATE_PAUSED_BY_REQUEST);
        assertEquals(1, host.getBoundServiceConnections().size());
        call(client::abortDownload, STATE_FAILED_CANCELED);
        // With a 3-byte main file present, continuing reports completion and a progress of 3 of 3,
        // both taken from the file's length.
        Files.write(mainFile(player).toPath(), new byte[3]);
        call(() -> client.resumeDownload(false), STATE_COMPLETED);
        assertEquals("3 of 3", progress(client));
        // Completion made the client start an activity; its intent is used below to run
        // UnityDownloaderActivity.
        var next = shadowOf(player).getNextStartedActivity();
        assertNotNull(next);
        // A repeated completion notice starts no second activity.
        client.onDownloadStateChanged(STATE_COMPLETED);
        assertNull(shadowOf(player).getNextStartedActivity());
        // The finish flag stays false until that activity is actually created.
        assertFalse(client.getIsFinish());
        Robolectric.buildActivity(UnityDownloaderActivity.class, next).setup();
        assertTrue(client.getIsFinish());
    }

    @Test
    public void nothingToDownload() throws Exception {
        Files.write(mainFile(player).toPath(), new byte[3]);
        client.Check(player);
        client.resumeDownload(true);
        client.pauseDownload();
        client.abortDownload();
        client.onResume();
        client.onStop();
        // The other calls run with no service bound and pass as long as none of them throws.
        assertNull(host.getNextStartedService());
    }
}
