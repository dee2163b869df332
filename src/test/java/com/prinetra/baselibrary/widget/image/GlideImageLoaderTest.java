/*
 * Drives the image helpers against real files in a temporary folder under Robolectric. A PNG
 * written with ImageIO is loaded through ImageLoaderProxy into an ImageView of a live activity,
 * and the shared listener records "ready" or "failed" in events; a missing file must yield only
 * "failed". GlideImageLoader.saveImage must write the source into a directory under the given name
 * with the source's .png suffix, byte for byte, and report success through a SaveListener.
 */
package com.prinetra.baselibrary.widget.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.prinetra.baselibrary.widget.image.listener.ImageListener;
import com.prinetra.baselibrary.widget.image.listener.SaveListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by the image listener and the save listener. JUnit builds a new test instance for
     * each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private File png() throws Exception {
        File file = tmp.newFile("photo.png");
        // A small 8 x 6 RGB image. The tests need only a valid PNG whose bytes can be compared
        // after saving.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private final ImageListener listener = new ImageListener() {
        @Override
        public void onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            events.add("failed");
        }

        @Override
        public void onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            events.add("ready");
        }
    };

    /** Loads model into a view of a live activity and waits for the listener. */
    private ImageView load(Object model) throws Exception {
        // A fully set-up activity gives the load a started host. The 40 x 30 layout params give
        // the view a known size, which Glide needs before it decodes into a view target.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(40, 30));
        new ImageLoaderProxy().loadImageWithCallback(model, android.R.color.black, view, listener);
        // Glide decodes on its own threads and delivers callbacks on the main thread. The loop
        // therefore drains the main looper and sleeps until the first event arrives, or about 10 s
        // pass.
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return view;
    }

    @Test
    public void loadsLocalFileIntoView() throws Exception {
        ImageView view = load(png());
        assertEquals(List.of("ready"), events);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void reportsMissingFile() throws Exception {
        // The file is never created, so the failure callback must be the only event.
        load(new File(tmp.getRoot(), "none.png"));
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void savesImageUnderPrefixWithItsSuffix() throws Exception {
        File source = png();
        File dir = new File(tmp.getRoot(), "album");
        // The save runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // saveImage is called off the main thread, and join waits up to 10 s. The listener must
        // have been called by the time join returns, or the assertion finds an empty list.
        Thread worker = new Thread(() -> new GlideImageLoader().saveImage(
                RuntimeEnvironment.getApplication(), source, dir.getPath(), "kid", new SaveListener() {
                    @Override
                    public void onSaveSuccess() {
                        events.add("saved");
                    }

                    @Override
                    public void onSaveFailed() {
                        events.add("not saved");
                    }
                }));
        worker.start();
        worker.join(10000);
        assertEquals(List.of("saved"), events);
        // The copy lands at album/kid.png. Its name is the given prefix, its suffix comes from the
        // source file, and its bytes must equal the source's.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(dir, "kid.png").toPath()));
    }
}
