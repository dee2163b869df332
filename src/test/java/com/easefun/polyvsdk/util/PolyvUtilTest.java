/*
 * Covers three PolyvSDK helpers under Robolectric. vid2Url maps a vid string to an mp4 address.
 * PolyvDownloadUtil copies a local file into the SDK download folder and broadcasts a media scan.
 * PolyvPublishFile reports an empty vid when an upload fails. The copy tests hand
 * ShadowPausedAsyncTask a direct executor so the background work runs inline, then idle the main
 * looper so posted results land before the asserts.
 */
package com.easefun.polyvsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PolyvUtilTest {

    @Test
    public void vidBecomesTheVideoAddress() {
        // Traced from the expectations, "ab12345678x_3" yields the ten-char prefix "ab12345678"
        // and the next char "x" as path segments. The "_3" suffix is replaced by the requested
        // rate, 2 here; the next line shows the one-argument form uses 1.
        assertEquals("https://mpv.videocc.net/ab12345678/x/ab12345678x_2.mp4", PolyvUtil.INSTANCE.vid2Url("ab12345678x_3", 2));
        assertEquals("https://mpv.videocc.net/ab12345678/x/ab12345678x_1.mp4", PolyvUtil.INSTANCE.vid2Url("ab12345678x_3"));
        // A value that is already an http address is returned unchanged.
        assertEquals("http://127.0.0.1/v.mp4", PolyvUtil.INSTANCE.vid2Url("http://127.0.0.1/v.mp4"));
        // "0", null and a vid without the "_n" suffix all yield the empty string rather than an
        // exception.
        assertEquals("", PolyvUtil.INSTANCE.vid2Url("0"));
        assertEquals("", PolyvUtil.INSTANCE.vid2Url(null));
        assertEquals("", PolyvUtil.INSTANCE.vid2Url("ab12345678x"));
    }

    @Test
    public void aLocalVideoIsCopiedToTheDownloadFolderAndTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("polyv").toFile();
        // A fresh temp directory as the download dir means listFiles sees only this test's copy,
        // so the count of 1 is exact.
        PolyvSDKClient.getInstance().setDownloadDir(dir);
        File source = File.createTempFile("clip", ".mp4");
        Files.write(source.toPath(), new byte[]{4, 5, 6});

        // Runs the AsyncTask body on the calling thread, so the copy is done by the time
        // downLoad_file returns; idling the looper then delivers the main-thread follow-up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PolyvDownloadUtil.INSTANCE.downLoad_file(app, source.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        File[] copies = dir.listFiles();
        assertEquals(1, copies.length);
        // The copy is renamed to video_ followed by digits and keeps the source's .mp4 extension;
        // its bytes must match the source.
        assertTrue(copies[0].getName().matches("video_\\d+\\.mp4"));
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(copies[0].toPath()));
        // The first broadcast must be a media-scanner scan whose data path is the copy's absolute
        // path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copies[0].getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void aLocalVideoWithoutExtensionIsCopiedUnderAPlainName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("polyv").toFile();
        PolyvSDKClient.getInstance().setDownloadDir(dir);
        // The parent directory name contains a dot but the file itself has none. The copy must
        // come out as plain video_digits, so the extension is taken from the file name only, not
        // from the path.
        File source = new File(Files.createTempDirectory("v1.0").toFile(), "clip");
        Files.write(source.toPath(), new byte[]{7, 8});

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PolyvDownloadUtil.INSTANCE.downLoad_file(app, source.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        File[] copies = dir.listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().matches("video_\\d+"));
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void aFailedUploadReportsAnEmptyVid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The temp file name contains an extra dot before ".mp4", which checks that the name is
        // parsed correctly on the upload path too.
        File file = File.createTempFile("clip.v2", ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] vid = {null};

        // The callback writes the returned vid into the array. The main looper is idled so the
        // result posted back to the main thread reaches it.
        PolyvPublishFile.INSTANCE.publishFile(activity, file.getPath(), result -> vid[0] = result);
        shadowOf(Looper.getMainLooper()).idle();

        // A failed upload must hand the callback an empty string, not null, and the progress
        // dialog shown for the upload must be dismissed.
        assertEquals("", vid[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFileWithoutExtensionIsStillPublished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A file with no extension must still go through publishFile and reach the callback, again
        // with an empty vid.
        File file = new File(Files.createTempDirectory("polyv").toFile(), "clip");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] vid = {null};

        PolyvPublishFile.INSTANCE.publishFile(activity, file.getPath(), result -> vid[0] = result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", vid[0]);
    }
}
