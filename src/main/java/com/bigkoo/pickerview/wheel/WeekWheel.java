/*
 * Holds a year wheel and a week wheel inside a given view and tracks the chosen year and week
 * number. setSelectedItems is the entry point. It looks up both WheelViews, fills the year wheel
 * from startYear to endYear, builds the week list for the chosen year, and installs handlers that
 * update the selection and notify an OnDateChangedListener. Because the wheels are found only
 * there, styling setters and setLabel reach null views if called before it. Year bounds and
 * limitToToday must also be set first, since the adapters are built from them at that point.
 */
package com.bigkoo.pickerview.wheel;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.RangeWheelAdapter;
import com.bigkoo.pickerview.adapter.WheelListAdapter;
import com.bigkoo.pickerview.listener.OnDateChangedListener;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;

/**
 * 周选择器
 * 选择周区间
 */
public class WeekWheel {
  // Default Values
  private static final int DEFAULT_START_YEAR = 2017;
  private static final int DEFAULT_END_YEAR = 2100;
  private static final int DEFAULT_START_MONTH = 1;
  private static final int DEFAULT_END_MONTH = 12;
  private static final int DEFAULT_START_DAY = 1;
  private static final int MAX_DAY = 31;

  /**
   * Shared static formatter. Week entries are built from its output by dropping the first five
   * characters, which removes the four-digit year and the character after it.
   */
  public static DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

  private WheelView yearWheel;
  private WheelView weekWheel;

  private int startYear = DEFAULT_START_YEAR;
  private int endYear = DEFAULT_END_YEAR;
  private int startMonth = DEFAULT_START_MONTH;
  private int endMonth = DEFAULT_END_MONTH;
  private int startDay = DEFAULT_START_DAY;
  private int endDay = MAX_DAY;

  private int gravity;
  private int textSize;
  // 选中的日期时间
  private int selectedYear, selectedWeek;
  private boolean limitToToday = false;
  private int textColorOut;
  private int textColorCenter;
  private int dividerColor;
  private WheelView.DividerType dividerType;
  private float lineSpacing;
  private OnDateChangedListener onSelectListener;
  private View view;

  public WeekWheel(View view, int gravity, int textSize) {
    this.view = view;
    this.gravity = gravity;
    this.textSize = textSize;
    setView(view);
  }

  private void applyCenterColor() {
    weekWheel.setTextColorCenter(textColorCenter);
    yearWheel.setTextColorCenter(textColorCenter);
  }

  private void applyOutColor() {
    weekWheel.setTextColorOut(textColorOut);
    yearWheel.setTextColorOut(textColorOut);
  }

  private void applyTextSize() {
    weekWheel.setTextSize(textSize);
    yearWheel.setTextSize(textSize);
  }

  /**
   * 重新设置周的日期数据源
   */
  private void populateWeeks(int selectedYear, int selectedWeek) {
    List<String> weeks = new ArrayList();
    Calendar yearCalendar = new GregorianCalendar();
    yearCalendar.clear();
    yearCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    yearCalendar.set(Calendar.YEAR, selectedYear);
    int maxWeek = yearCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR) + 1;
    for (int week = 1; week < maxWeek; week++) {
      Calendar week_start = new GregorianCalendar();
      // Cleared so that no fields from the current time carry into the computed date; year, week
      // number and Monday then fix the week's start, with Monday as the first day of the week.
      week_start.clear();
      // 设置周一为一周的第一天
      week_start.setFirstDayOfWeek(Calendar.MONDAY);
      week_start.set(Calendar.YEAR, selectedYear);
      // 设置周数 第几周
      week_start.set(Calendar.WEEK_OF_YEAR, week);
      // 设置周的第一天
      week_start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

      //开始日期
      String start  = dateFormat.format(week_start.getTime());

      // 只显示当前的
      if (limitToToday) {
        try {
          Date startDate = dateFormat.parse(start);
          String currentTimeStr = dateFormat.format(Calendar.getInstance().getTime());
          Date currentDate = dateFormat.parse(currentTimeStr);
          if (startDate.getTime() > currentDate.getTime()) {
            break;
          }
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
      // 设置周的最后一天
      week_start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
      // 结束日期
      String end  = dateFormat.format(week_start.getTime());
      // For example, a Monday of 2020年03月02日 and a Sunday of 2020年03月08日 give the entry
      // 03月02日-03月08日.
      weeks.add(start.substring(5) + "-" + end.substring(5));
    }
    WheelListAdapter adapter = new WheelListAdapter(weeks);
    weekWheel.setAdapter(adapter);
  }

  private void applyDividerColor() {
    weekWheel.setDividerColor(dividerColor);
    yearWheel.setDividerColor(dividerColor);
  }

  private void applyDividerType() {
    weekWheel.setDividerType(dividerType);
    yearWheel.setDividerType(dividerType);
  }

  private void applyLineSpacing() {
    weekWheel.setLineSpacingMultiplier(lineSpacing);
    yearWheel.setLineSpacingMultiplier(lineSpacing);
  }

  public void setOnSelectListener(OnDateChangedListener onSelectListener) {
    this.onSelectListener = onSelectListener;
  }

  public void setStartYear(int startYear) {
    this.startYear = startYear;
  }

  public void setCenterTextColor(int textColorCenter) {
    this.textColorCenter = textColorCenter;
    applyCenterColor();
  }

  public void setOutTextColor(int textColorOut) {
    this.textColorOut = textColorOut;
    applyOutColor();
  }

  public void setTextXOffset(int yearOffset, int weekOffset) {
    yearWheel.setTextXOffset(yearOffset);
    weekWheel.setTextXOffset(weekOffset);
  }

  public void setLimitToToday(boolean limitToToday) {
    this.limitToToday = limitToToday;
  }

  public void setView(View view) {
    this.view = view;
  }

  public void setLabel(String labelYear) {
    yearWheel.setLabel(labelYear);;
  }

  public int getSelectedWeek() {
    return selectedWeek;
  }

  public int getSelectedYear() {
    return selectedYear;
  }

  public int getEndYear() {
    return endYear;
  }

  public int getStartYear() {
    return startYear;
  }

  /**
   * Starts from the current time and replaces only the year and week number, so the day of week
   * and time of day come from now.
   */
  public Date getSelectedDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    calendar.set(Calendar.YEAR, selectedYear);
    calendar.set(Calendar.WEEK_OF_YEAR, selectedWeek);
    return calendar.getTime();
  }

  public View getView() {
    return view;
  }

  /**
   * 字体渐变
   */
  public void setAlphaGradient(boolean alphaGradient) {
    weekWheel.setAlphaGradient(alphaGradient);
    yearWheel.setAlphaGradient(alphaGradient);
  }

  /**
   * 设置是否循环滚动
   */
  public void setCyclic(boolean cyclic) {
    yearWheel.setCyclic(cyclic);
    weekWheel.setCyclic(cyclic);
  }

  public void setDividerColor(int dividerColor) {
    this.dividerColor = dividerColor;
    applyDividerColor();
  }

  public void setDividerType(WheelView.DividerType dividerType) {
    this.dividerType = dividerType;
    applyDividerType();
  }

  public void setEndYear(int endYear) {
    this.endYear = endYear;
  }

  public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
    this.lineSpacing = lineSpacingMultiplier;
    applyLineSpacing();
  }

  /**
   * Must run before any styling call, because this is where yearWheel and weekWheel are looked up.
   * Wheel positions are derived from the values: with startYear 2017, year 2020 and week 10, the
   * year wheel goes to 3 and the week wheel to 9.
   */
  public void setSelectedItems(int year, int week) {
    this.selectedYear = year;
    this.selectedWeek = week;

    yearWheel = (WheelView) view.findViewById(R.id.year);
    yearWheel.setGravity(gravity);
    weekWheel = (WheelView) view.findViewById(R.id.week);
    weekWheel.setGravity(gravity);
    yearWheel.setAdapter(new RangeWheelAdapter(startYear, endYear));// 设置"年"的显示数据
    populateWeeks(this.selectedYear,this.selectedWeek);
    yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据
    weekWheel.setCurrentItem(week - 1);// 初始化时显示的数据

    // 添加"年"监听
    yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(int index) {
        // Converts the wheel position back to a year and rebuilds the week list for it.
        // selectedWeek is not changed, so the week number carries over to the new year.
        int yearNum = index + startYear;
        selectedYear = yearNum;
        populateWeeks(selectedYear, selectedWeek);

        if (onSelectListener != null) {
          onSelectListener.onDateChanged();
        }
      }
    });
    // 添加"周"监听
    weekWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int index) {
        // Position 0 maps to week 1.
        selectedWeek = index + 1;
        if (onSelectListener != null) {
          onSelectListener.onDateChanged();
        }
      }
    });
    // Applied last because the wheels exist only once they have been looked up above.
    applyTextSize();
  }

  /**
   * An end date given alone is accepted only if it falls after the stored start year, month and
   * day; with startYear 2017, an end date in 2016 is ignored. A start date given alone is accepted
   * only if it falls before the stored end values. When both dates are given, they are stored as
   * is, with no ordering check. Calendar.MONTH counts from 0, hence the +1.
   */
  public void setRange(Calendar startDate, Calendar endDate) {
    if (startDate == null && endDate != null) {
      int year = endDate.get(Calendar.YEAR);
      int month = endDate.get(Calendar.MONTH) + 1;
      int day = endDate.get(Calendar.DAY_OF_MONTH);

      if (year > startYear) {
        this.endYear = year;
        this.endMonth = month;
        this.endDay = day;
      } else if (year == startYear) {
        if (month > startMonth) {
          this.endYear = year;
          this.endMonth = month;
          this.endDay = day;
        } else if (month == startMonth) {
          if (day > startDay) {
            this.endYear = year;
            this.endMonth = month;
            this.endDay = day;
          }
        }
      }
    } else if (startDate != null && endDate == null) {
      int year = startDate.get(Calendar.YEAR);
      int month = startDate.get(Calendar.MONTH) + 1;
      int day = startDate.get(Calendar.DAY_OF_MONTH);

      if (year < endYear) {
        this.startYear = year;
        this.startMonth = month;
        this.startDay = day;
      } else if (year == endYear) {
        if (month < endMonth) {
          this.startYear = year;
          this.startMonth = month;
          this.startDay = day;
        } else if (month == endMonth) {
          if (day < endDay) {
            this.startYear = year;
            this.startMonth = month;
            this.startDay = day;
          }
        }
      }
    } else if (startDate != null && endDate != null) {
      this.startYear = startDate.get(Calendar.YEAR);
      this.endYear = endDate.get(Calendar.YEAR);
      this.startMonth = startDate.get(Calendar.MONTH) + 1;
      this.endMonth = endDate.get(Calendar.MONTH) + 1;
      this.startDay = startDate.get(Calendar.DAY_OF_MONTH);
      this.endDay = endDate.get(Calendar.DAY_OF_MONTH);
    }
  }
}
