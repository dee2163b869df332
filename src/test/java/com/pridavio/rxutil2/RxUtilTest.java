/*
 * Checks two rxutil2 helpers. AsyncTaskRunner runs an RxAsyncTask's doInBackground off the main
 * thread and delivers onSuccess on it. DisposablePool keeps timer disposables under tags, so
 * removing a tag cancels that timer. Both parts poll the main looper because the results are
 * posted there.
 */
package com.pridavio.rxutil2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridavio.rxutil2.rxjava.AsyncTaskRunner;
import com.pridavio.rxutil2.rxjava.DisposablePool;
import com.pridavio.rxutil2.rxjava.task.RxAsyncTask;
import com.pridavio.rxutil2.timer.RxTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxUtilTest {
    @Test
    public void asyncTaskWorksOffTheMainThreadAndTimersEndWithTheirTag() throws Exception {
        List<Object> seen = new ArrayList<>();
        // The input 20 is handed to doInBackground, which returns 21.
        AsyncTaskRunner.execute(new RxAsyncTask<Integer, Integer>(20) {
            @Override
            public Integer doInBackground(Integer value) {
                seen.add(Thread.currentThread());
                return value + 1;
            }

            @Override
            public void onSuccess(Integer result) {
                seen.add(Thread.currentThread());
                seen.add(result);
            }
        });
        // seen fills with three entries in order: the worker thread, the main thread for
        // onSuccess, then the result.
        for (int i = 0; i < 500 && seen.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotSame(Looper.getMainLooper().getThread(), seen.get(0));
        assertEquals(Looper.getMainLooper().getThread(), seen.get(1));
        assertEquals(21, seen.get(2));

        List<Long> fired = new ArrayList<>();
        // add is called with both argument orders, disposable then tag and tag then disposable.
        // Removing "gone" right away must cancel that timer before it fires.
        DisposablePool.getInstance().add(RxTimer.delay(1, fired::add), "kept");
        DisposablePool.getInstance().add("gone", RxTimer.delay(1, fired::add));
        DisposablePool.getInstance().remove("gone");
        for (int i = 0; i < 500 && fired.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra 200 ms gives a timer that was not cancelled time to fire, so a size of 1 shows
        // the removed one never did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fired.size());
    }
}
