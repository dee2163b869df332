/*
 * Robolectric tests of the week picker and linked option wheels. tapLast lays a WheelView out at
 * 300×600 and taps its bottom edge. It then advances the main looper 500 ms so the scroll settles
 * and listeners fire. current reads the adapter item at the wheel's current index. The tests build
 * a WeekPickerView, a WeekWheel on the inflated week layout, or an OptionsWheel over three bare
 * wheels. They check titles, week labels, item counts and the values passed to listeners.
 */
package com.bigkoo.pickerview.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.WheelListAdapter;
import com.bigkoo.pickerview.builder.WeekPickerBuilder;
import com.bigkoo.pickerview.options.PickerOptions;
import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerWheelTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, and the
     * pickers it shows are found under its decor view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Taps the bottom edge of a laid-out wheel: it scrolls to its last item and reports it. */
    private static void tapLast(WheelView wheel) {
        // Exact measure specs give the wheel a fixed 600-pixel height, which the tap coordinates
        // below rely on.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 600);
        long t = SystemClock.uptimeMillis();
        // y = 599 is the last pixel row of the 600-high layout.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 599, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 599, 0));
        // The main looper is paused under Robolectric, so the scroll animation only runs when its
        // clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String current(WheelView wheel) {
        return String.valueOf(wheel.getAdapter().getItem(wheel.getCurrentItem()));
    }

    @Test
    public void weekPickerSubmitsTheChosenWeek() {
        // An array lets the lambda write the year and week it receives.
        int[] picked = new int[2];
        WeekPickerView picker = new WeekPickerBuilder(activity, (year, week) -> {
            picked[0] = year;
            picked[1] = week;
        }).setSelectedYear(2020).setSelectedWeek(10).build();
        picker.show();

        View root = activity.getWindow().getDecorView();
        assertEquals("2020年03月", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
        // Year 2020, week 10 must select the week labelled here and give the title above.
        assertEquals("03月02日-03月08日", current(root.findViewById(R.id.week)));
        root.findViewById(R.id.btnSubmit).performClick();
        assertArrayEquals(new int[]{2020, 10}, picked);
        // Submitting passes 2020 and 10 to the listener and dismisses the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void movingTheYearWheelRebuildsTheWeeksAndReportsTheDate() {
        PickerOptions options = new PickerOptions(activity);
        options.startYear = 2019;
        options.endYear = 2020;
        options.selectedYear = 2019;
        options.selectedWeek = 10;
        List<Date> dates = new ArrayList<>();
        options.timeSelectListener = (date, v) -> dates.add(date);
        WeekPickerView picker = new WeekPickerView(options);
        picker.show();
        View root = activity.getWindow().getDecorView();

        // The year range is 2019 to 2020, so tapping the bottom moves from 2019 to 2020.
        tapLast(root.findViewById(R.id.year));

        Calendar reported = Calendar.getInstance();
        // The first date reported by the time listener is checked.
        reported.setTime(dates.get(0));
        assertEquals(2020, reported.get(Calendar.YEAR));
        assertEquals("2020年03月", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
        // Week 10 stays selected across the year change, giving the same title and label as the
        // builder test.
        assertEquals("03月02日-03月08日", current(root.findViewById(R.id.week)));
    }

    @Test
    public void limitToTodayListsNoWeekThatStartsLater() {
        LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pickerview_week, null);
        WeekWheel wheel = new WeekWheel(view, 0, 18);
        wheel.setLimitToToday(true);
        wheel.setSelectedItems(2019, 1);
        // With the limit, 2019 lists 52 weeks, and a year two ahead of the current one lists none.
        assertEquals(52, ((WheelView) view.findViewById(R.id.week)).getAdapter().getItemsCount());
        wheel.setSelectedItems(Calendar.getInstance().get(Calendar.YEAR) + 2, 1);
        assertEquals(0, ((WheelView) view.findViewById(R.id.week)).getAdapter().getItemsCount());
    }

    @Test
    public void aYearOf53WeeksListsItsLastWeek() {
        LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.pickerview_week, null);
        WeekWheel wheel = new WeekWheel(view, 0, 18);
        wheel.setSelectedItems(2023, 53);
        WheelView weeks = view.findViewById(R.id.week);
        assertEquals(53, weeks.getAdapter().getItemsCount());
        // 2023 has 53 weeks, and selecting week 53 lands on the last item.
        assertEquals("12月25日-12月31日", current(weeks));
    }

    @Test
    public void linkedOptionsFollowTheFirstWheel() {
        LinearLayout view = new LinearLayout(activity);
        WheelView[] wheels = new WheelView[3];
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = new WheelView(activity);
            wheels[i].setId(ids[i]);
            view.addView(wheels[i]);
        }
        OptionsWheel<String> options = new OptionsWheel<>(view, false);
        int[] changed = new int[3];
        options.setOptionsSelectListener((o1, o2, o3) -> {
            changed[0] = o1;
            changed[1] = o2;
            changed[2] = o3;
        });
        options.setLinkedItems(Arrays.asList("A", "B"),
                Arrays.asList(Arrays.asList("A1", "A2", "A3"), Arrays.asList("B1", "B2")), null);
        // The second wheel starts at index 2, A3.
        options.setCurrentItems(0, 2, 0);

        // The first wheel moves to B, whose list B1, B2 has no index 2, so the second wheel ends
        // at index 1.
        tapLast(wheels[0]);

        assertEquals("B2", current(wheels[1]));
        // The listener receives 1, 1, 0, and the third wheel is hidden because no third-level
        // lists were given.
        assertArrayEquals(new int[]{1, 1, 0}, changed);
        assertArrayEquals(new int[]{1, 1, 0}, options.getCurrentItems());
        assertEquals(View.GONE, wheels[2].getVisibility());

        // a child position left past the end of the new parent's list reads as 0
        wheels[1].setAdapter(new WheelListAdapter<>(Arrays.asList("A1", "A2", "A3")));
        wheels[1].setCurrentItem(2);
        wheels[0].setCurrentItem(1);
        // Here index 2 is past B's two items, so the child position reads as 0.
        assertArrayEquals(new int[]{1, 0, 0}, options.getCurrentItems());
    }
}
