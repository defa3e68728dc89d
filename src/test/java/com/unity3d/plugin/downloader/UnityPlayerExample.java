/*
 * Helpers shared with the client test, plus a runnable walk-through that prints the client's
 * state. startPlayer builds a plain activity and routes bindService for UnityDownloaderService to
 * that service's in-process binder, so the client's bind resolves without a separate process. run
 * checks, resumes and prints. If the obb system property names a file, run also copies that file
 * in as the main expansion file, resumes again, runs the started UnityDownloaderActivity and
 * prints the finish flag.
 */
package com.unity3d.plugin.downloader;

import static com.google.android.vending.expansion.downloader.DownloaderService.mainFile;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// The start (see README): plays the Unity player's part.
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerExample {
    static Activity startPlayer() {
        ShadowEnvironment.addExternalDir("external");
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // Maps an Intent for UnityDownloaderService to the LocalBinder that a created service
        // returns from onBind, so that DownloaderServiceMarshaller.CreateProxy can cast it back to
        // the service; each player gets its own service instance.
        shadowOf(player.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(player, UnityDownloaderService.class),
                Robolectric.buildService(UnityDownloaderService.class).create().get().onBind(null));
        return player;
    }

    static void idle() {
        // Runs every task queued on the main looper, which delivers bind callbacks and the
        // messages the service sends to the client.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String progress(UnityDownloaderClient client) {
        var info = client.GetProgressInfo();
        // For example, after a 3-byte file completes, this returns "3 of 3".
        return info.mOverallProgress + " of " + info.mOverallTotal;
    }

    static void print(UnityDownloaderClient client) {
        System.out.println("state " + client.getDownloadState() + ", progress " + progress(client));
    }

    @Test
    public void run() throws Exception {
        Activity player = startPlayer();
        UnityDownloaderClient client = new UnityDownloaderClient();
        client.Check(player);
        idle();
        client.resumeDownload(true);
        idle();
        print(client);
        // Set with -Dobb=path to exercise the completed path with a real file; without it, only
        // the first state is printed.
        String obb = System.getProperty("obb");
        if (obb != null) {
            // Files.copy without REPLACE_EXISTING throws if the main file already exists.
            Files.copy(Paths.get(obb), mainFile(player).toPath());
            client.resumeDownload(false);
            idle();
            print(client);
            Robolectric.buildActivity(UnityDownloaderActivity.class, shadowOf(player).getNextStartedActivity()).setup();
            System.out.println("getIsFinish " + client.getIsFinish());
        }
        // onStop releases the service binding, as the client test checks.
        client.onStop();
    }
}
