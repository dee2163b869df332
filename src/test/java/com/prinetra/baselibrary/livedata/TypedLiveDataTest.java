/*
 * Checks the typed LiveData subclasses. An IntegerLiveData built with a value hands that value,
 * and each later one, to a forever observer. The String, Boolean and Double variants read back as
 * their type's default when they hold no value.
 */
package com.prinetra.baselibrary.livedata;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypedLiveDataTest {
    @Test
    public void deliversValuesToObserver() {
        IntegerLiveData data = new IntegerLiveData(1);
        List<Integer> seen = new ArrayList<>();
        // observeForever delivers the current value 1 at once. The list therefore starts with 1
        // before setValue(7) adds the second entry.
        data.observeForever(seen::add);
        data.setValue(7);
        assertEquals(List.of(1, 7), seen);
    }

    @Test
    public void missingValueReadsAsDefault() {
        StringLiveData text = new StringLiveData();
        // Even an explicitly set null is read back as the default, not as null.
        text.setValue(null);
        assertEquals("", text.getValue());
        assertEquals(false, new BooleanLiveData().getValue());
        assertEquals(0.0, new DoubleLiveData().getValue(), 0);
    }
}
