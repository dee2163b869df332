/* Stand-in for the Android-PickerView fork's PickerOptions: every setting of a picker, filled by its builder. */
package com.bigkoo.pickerview.options;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.listener.OnWeekSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public ViewGroup decorView;
    public int layoutRes;
    public CustomListener customListener;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public OnWeekSelectListener weekSelectListener;

    // time picker: shown wheels (year, month, day, hour, minute, second), dates and labels
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar selectedDate;
    public Calendar minDate;
    public Calendar maxDate;
    public String[] labels = new String[6];
    public int[] xOffsets = new int[0];

    // options picker labels
    public String label1;
    public String label2;
    public String label3;

    // week picker
    public int startYear;
    public int endYear;
    public int selectedYear;
    public int selectedWeek;
    public boolean limitToToday;
    public int yearXOffset;
    public int weekXOffset;

    public String submitText;
    public String cancelText;
    public String titleText;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = 0xFF000000;
    public int topBarBgColor = 0xFFF5F5F5;
    public int contentBgColor = 0xFFFFFFFF;
    public int outSideColor = 0x60000000;
    public int buttonTextSize = 17;
    public int titleTextSize = 18;
    public int textSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public float lineSpacing = 1.6f;
    public int gravity = Gravity.CENTER;
    public boolean cyclic;
    public boolean centerLabel = true;
    public boolean alphaGradient;
    public boolean outSideCancelable = true;
    public boolean dialog;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
