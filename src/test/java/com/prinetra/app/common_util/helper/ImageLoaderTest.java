/*
 * Exercises the image helpers under Robolectric. It loads a PNG written to the cache directory
 * into an ImageView, checks the placeholder shown for a missing URL, and checks the failure
 * reported when saving a picture that cannot be loaded. Loads finish asynchronously, so the tests
 * pump the main looper in bounded loops until a result shows up. Glide is torn down after each
 * test, so its state does not carry into the next one.
 */
package com.prinetra.app.common_util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinetra.app.common_util.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ImageView imageView(android.content.Context context) {
        ImageView view = new ImageView(context);
        // A fixed 40 by 40 size lets the loader know the target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void loadsALocalPictureIntoTheView() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = imageView(activity);
        ImageLoader.INSTANCE.loadImage(view, file.getPath(), null);
        // Runs at most 100 rounds of 50 ms, about 5 s, idling the main looper each time so results
        // posted back to it are delivered.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void missingUrlShowsThePlaceholderAndNoActivityLoadsNothing() {
        ImageView view = imageView(activity);
        // A null URL puts the placeholder in at once, with no looper pumping needed.
        ImageLoader.INSTANCE.loadImage(view, null, R.drawable.delete_text);
        assertNotNull(view.getDrawable());
        assertEquals(R.drawable.delete_text, shadowOf(view.getDrawable()).getCreatedFromResId());

        // A view built on the application context rather than on an activity ends with no drawable
        // at all, not even the placeholder.
        ImageView outside = imageView(RuntimeEnvironment.getApplication());
        ImageLoader.INSTANCE.loadImage(outside, null, R.drawable.delete_text);
        assertNull(outside.getDrawable());
    }

    @Test
    public void savingAPictureThatCannotBeLoadedReportsFailure() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        // downloadAndSave runs on its own thread. A RuntimeException it throws is also stored in
        // result, so the check below fails on it instead of the exception being lost with the
        // thread.
        Thread worker = new Thread(() -> {
            try {
                ImageSaver.downloadAndSave(RuntimeEnvironment.getApplication(), missing.getPath(), result::set);
            } catch (RuntimeException e) {
                result.set(e);
            }
        });
        worker.start();
        // Idles the main looper while the worker runs, bounded to about 5 s.
        for (int i = 0; i < 100 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(50);
        }
        // Boolean false is what the callback reports for a file that cannot be loaded; null here
        // would mean the callback never ran.
        assertEquals(false, result.get());
    }
}
