/*
 * Checks the generated view binding of the real-play layout under Robolectric. Inflating it must
 * give a root whose direct child is the surface view with the realplay_sv id. Binding a view whose
 * tag names a different layout must fail with IllegalArgumentException.
 */
package com.prinetra.baselibrary.ezvizsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.prinetra.baselibrary.ezvizsdk.databinding.EzvizFragmentRealPlayBinding;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EzvizRealPlayBindingTest {
    @Test
    public void inflatesLayoutWithItsSurface() {
        EzvizFragmentRealPlayBinding binding =
                EzvizFragmentRealPlayBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertEquals(R.id.realplay_sv, binding.surfaceView.getId());
        assertEquals(binding.getRoot(), binding.surfaceView.getParent());
    }

    @Test
    public void rejectsViewWithAnotherTag() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        // A data-binding root is tagged layout/<name>_0. The generated bind compares that tag with
        // its own layout's, so a tag naming another layout is refused.
        root.setTag("layout/other_0");
        assertThrows(IllegalArgumentException.class,
                () -> EzvizFragmentRealPlayBinding.bind(root));
    }
}
