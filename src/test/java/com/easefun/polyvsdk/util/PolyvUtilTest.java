package com.easefun.polyvsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PolyvUtilTest {

    @Test
    public void vidBecomesTheVideoAddress() {
        assertEquals("https://mpv.videocc.net/ab12345678/x/ab12345678x_2.mp4", PolyvUtil.INSTANCE.vid2Url("ab12345678x_3", 2));
        assertEquals("https://mpv.videocc.net/ab12345678/x/ab12345678x_1.mp4", PolyvUtil.INSTANCE.vid2Url("ab12345678x_3"));
        assertEquals("http://127.0.0.1/v.mp4", PolyvUtil.INSTANCE.vid2Url("http://127.0.0.1/v.mp4"));
        assertEquals("", PolyvUtil.INSTANCE.vid2Url("0"));
        assertEquals("", PolyvUtil.INSTANCE.vid2Url(null));
        assertEquals("", PolyvUtil.INSTANCE.vid2Url("ab12345678x"));
    }

    @Test
    public void aFailedUploadReportsAnEmptyVid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = File.createTempFile("clip.v2", ".mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String[] vid = {null};

        PolyvPublishFile.INSTANCE.publishFile(activity, file.getPath(), result -> vid[0] = result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", vid[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
