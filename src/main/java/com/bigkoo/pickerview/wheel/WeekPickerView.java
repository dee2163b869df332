/*
 * Shows a week picker popup. It inflates a layout with a top bar and a content container, styles
 * both from PickerOptions, and hands the container to a WeekWheel that owns the year and week
 * wheels. Every wheel change sets the title to the chosen week's year and month and reports a Date
 * to the time select listener. The submit button reports the chosen year and week number to the
 * week select listener, and both buttons dismiss the popup. All settings come from the shared
 * PickerOptions instance, which must be stored before initView runs.
 */
package com.bigkoo.pickerview.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.options.PickerOptions;
import com.bigkoo.pickerview.listener.OnDateChangedListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.listener.OnWeekSelectListener;
import com.bigkoo.pickerview.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 周选择器
 */
public class WeekPickerView extends BasePickerView implements View.OnClickListener {
  private static final String TAG_SUBMIT = "submit";
  private static final String TAG_CANCEL = "cancel";
  private WeekWheel weekPicker;
  private TextView titleView;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

  public WeekPickerView(PickerOptions pickerOptions) {
    super(pickerOptions.context);
    // Stored before initView because every step of building the view reads pickerOptions.
    this.pickerOptions = pickerOptions;
    initView(pickerOptions.context);
  }

  /**
   * Forces selectedDate inside the min/max bounds. With both bounds, a null or out-of-range date
   * becomes minDate, so with bounds Jan 1 to Jun 30 a date of Aug 5 becomes Jan 1. With only one
   * bound, the date is always replaced by that bound. With no bounds it is left as is.
   */
  private void clampSelectedDate() {
    if (pickerOptions.minDate != null && pickerOptions.maxDate != null) {
      if (pickerOptions.selectedDate == null
              || pickerOptions.selectedDate.getTimeInMillis() < pickerOptions.minDate.getTimeInMillis()
              || pickerOptions.selectedDate.getTimeInMillis() > pickerOptions.maxDate.getTimeInMillis()) {
        pickerOptions.selectedDate = pickerOptions.minDate;
      }
      return;
    }
    if (pickerOptions.minDate != null) {
      pickerOptions.selectedDate = pickerOptions.minDate;
    } else if (pickerOptions.maxDate != null) {
      pickerOptions.selectedDate = pickerOptions.maxDate;
    }
  }

  private void initView(Context context) {
    initDialog();
    initAnimation();
    initLayout();

    // The layout must be inflated into contentContainer before the findView lookups below, which
    // search the inflated views.
    LayoutInflater.from(context).inflate(R.layout.pickerview_week, contentContainer);
    // -----确定和取消按钮
    titleView = findView(R.id.tvTitle);
    RelativeLayout rv_topbar = findView(R.id.rv_topbar);
    Button btnSubmit = findView(R.id.btnSubmit);
    Button btnCancel = findView(R.id.btnCancel);
    // The tags let onClick tell the two buttons apart, since both share this listener.
    btnSubmit.setTag(TAG_SUBMIT);
    btnCancel.setTag(TAG_CANCEL);
    btnSubmit.setOnClickListener(this);
    btnCancel.setOnClickListener(this);
    btnSubmit.setText(TextUtils.isEmpty(pickerOptions.submitText) ? context.getResources().getString(R.string.pickerview_submit) : pickerOptions.submitText);
    btnCancel.setText(TextUtils.isEmpty(pickerOptions.cancelText) ? context
            .getResources().getString(R.string.pickerview_cancel) : pickerOptions.cancelText);
    titleView.setText(TextUtils.isEmpty(pickerOptions.titleText) ? "" : pickerOptions.titleText);
    // ----- 颜色
    btnSubmit.setTextColor(pickerOptions.submitColor);
    btnCancel.setTextColor(pickerOptions.cancelColor);
    titleView.setTextColor(pickerOptions.titleColor);
    rv_topbar.setBackgroundColor(pickerOptions.topBarBgColor);
    // ----- 大小
    btnSubmit.setTextSize(pickerOptions.buttonTextSize);
    btnCancel.setTextSize(pickerOptions.buttonTextSize);
    titleView.setTextSize(pickerOptions.titleTextSize);

    // timePicker
    LinearLayout timePickerView = findView(R.id.timepicker);
    timePickerView.setBackgroundColor(pickerOptions.contentBgColor);

    initWheel(timePickerView);
  }

  private void initWheel(LinearLayout timepickerView) {
    weekPicker = new WeekWheel(timepickerView, pickerOptions.gravity, pickerOptions.textSize);

    weekPicker.setOnSelectListener(new OnDateChangedListener() {
      @Override
      public void onDateChanged() {
        // Runs on every year or week change, not only on submit, so the time listener also sees
        // intermediate choices.
        Date date = weekPicker.getSelectedDate();
        titleView.setText(dateFormat.format(date));
        OnTimeSelectListener listener = pickerOptions.timeSelectListener;
        if (listener != null) {
          listener.onTimeSelect(date);
        }
      }
    });

    // Year bounds are applied only when both are set and in order; otherwise the wheel keeps its
    // own defaults. This must happen before refreshWeek, because the year adapter is built from
    // these bounds when items are selected.
    if (pickerOptions.startYear != 0 && pickerOptions.endYear != 0
            && pickerOptions.startYear <= pickerOptions.endYear) {
      applyYearRange();
    }

    if (pickerOptions.minDate != null || pickerOptions.maxDate != null) {
      applyRange();
    }

    // Set before refreshWeek because the week list is built from this flag during selection.
    weekPicker.setLimitToToday(pickerOptions.limitToToday);
    // 如果没有设置默认选中时间，则默认选中当前系统时间
    refreshWeek();
    // These styling calls must come after refreshWeek. The wheel looks up its WheelViews only when
    // items are selected, so styling earlier would reach null views.
    weekPicker.setTextXOffset(pickerOptions.yearXOffset, pickerOptions.weekXOffset);
    setOutSideCancelable(pickerOptions.outSideCancelable);
    // 设置是否循环滚动
    weekPicker.setCyclic(pickerOptions.cyclic);
    weekPicker.setDividerColor(pickerOptions.dividerColor);
    weekPicker.setDividerType(pickerOptions.dividerType);
    weekPicker.setLineSpacingMultiplier(pickerOptions.lineSpacing);
    weekPicker.setOutTextColor(pickerOptions.textColorOut);
    weekPicker.setCenterTextColor(pickerOptions.textColorCenter);
    weekPicker.setAlphaGradient(pickerOptions.alphaGradient);
  }

  /**
   * Hands the min/max dates to the wheel, then pulls selectedDate back inside them.
   */
  private void applyRange() {
    weekPicker.setRange(pickerOptions.minDate, pickerOptions.maxDate);
    clampSelectedDate();
  }

  private void applyYearRange() {
    weekPicker.setStartYear(pickerOptions.startYear);
    weekPicker.setEndYear(pickerOptions.endYear);
  }

  /**
   * An explicit year and week in the options take precedence over selectedDate, and the title then
   * shows the month of that week's Monday. Otherwise selectedDate is used, or the current time
   * when it is null. That date is shown in the title and converted by DateUtils.getWeekBounds,
   * whose first and second values are passed on as year and week.
   */
  private void refreshWeek() {
    Calendar calendar = Calendar.getInstance();
    if (pickerOptions.selectedYear != 0 && pickerOptions.selectedWeek != 0) {
      weekPicker.setSelectedItems(pickerOptions.selectedYear, pickerOptions.selectedWeek);
      calendar.setFirstDayOfWeek(Calendar.MONDAY);
      calendar.set(Calendar.YEAR, pickerOptions.selectedYear);
      calendar.set(Calendar.WEEK_OF_YEAR, pickerOptions.selectedWeek);
      calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
      titleView.setText(dateFormat.format(calendar.getTime()));
      return;
    }
    if (pickerOptions.selectedDate == null) {
      calendar.setTimeInMillis(System.currentTimeMillis());
    } else {
      calendar.setTimeInMillis(pickerOptions.selectedDate.getTimeInMillis());
    }
    titleView.setText(dateFormat.format(calendar.getTime()));
    Pair<Integer, Integer> pair = DateUtils.getWeekBounds(calendar.getTime());
    weekPicker.setSelectedItems(pair.first, pair.second);
  }

  /**
   * Reports the wheel's current year and week number; only the submit button calls it.
   */
  public void notifyWeekSelect() {
    OnWeekSelectListener listener = pickerOptions.weekSelectListener;
    if (listener != null) {
      listener.onWeekSelect(weekPicker.getSelectedYear(),weekPicker.getSelectedWeek());
    }
  }

  /**
   * Has no effect on the wheels while selectedYear and selectedWeek are both nonzero in the
   * options, since refreshWeek prefers those.
   */
  public void setDate(Calendar calendar) {
    pickerOptions.selectedDate = calendar;
    refreshWeek();
  }

  public void setLabel(String label) {
    weekPicker.setLabel(label);
  }

  /**
   * Looks the title view up again by id and does nothing if the layout has no such view.
   */
  public void setTitle(String title) {
    TextView tvTitle = findView(R.id.tvTitle);
    if (tvTitle != null) {
      tvTitle.setText(title);
    }
  }

  public void setTitleDividerColor(int color) {
    TextView tvDivider = findView(R.id.tv_topBar_bottom_divider);
    if (tvDivider != null) {
      tvDivider.setBackgroundColor(color);
    }
  }

  public void setTitleVisible(int visibility) {
    TextView tvTitle = findView(R.id.tvTitle);
    if (tvTitle != null) {
      tvTitle.setVisibility(visibility);
    }
  }

  @Override
  public void onClick(View v) {
    // Both buttons dismiss the popup; only the submit tag triggers the week callback first.
    String tag = (String) v.getTag();
    if (tag.equals(TAG_SUBMIT)) {
      notifyWeekSelect();
    }
    dismiss();
  }

  @Override
  public boolean isDialog() {
    return pickerOptions.dialog;
  }
}
