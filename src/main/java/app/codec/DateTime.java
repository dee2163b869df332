/*
 * Wraps a mutable java.util.Date and converts it to and from a two-number form: a day count, and a
 * time of day in ticks of a tenth of a millisecond. Both numbers are in local wall time, shifted
 * by the default zone's raw offset. Static helpers read fields of the current moment, and the
 * instance accessors read the held date through a fresh Calendar. The setters rebuild the
 * millisecond value in place from day and tick parts, and write emits the day and then the ticks,
 * which read takes back in that order.
 */
package app.codec;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTime
  implements Persistable
{
  protected final Date date;

  private static final int EPOCH_DAY_OFFSET = 719528;
  /**
   * The raw offset excludes daylight saving and is captured once at class load, so every day and
   * tick conversion uses the same fixed shift, while the Calendar accessors follow the zone's full
   * rules.
   */
  private static final long ZONE_OFFSET_MS = TimeZone.getDefault().getRawOffset();

  public static final short currentDayOfMonth() {
    return (short)Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }

  public static final short currentWeekday() {
    return (short)Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  }

  public static final short currentHour() { return (short)Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }

  public static final short currentMillis() {
    return (short)Calendar.getInstance().get(Calendar.MILLISECOND);
  }

  public static final short currentMinute() {
    return (short)Calendar.getInstance().get(Calendar.MINUTE);
  }

  public static final short currentMonth() { // 1 to 12
    return (short)(1 + Calendar.getInstance().get(Calendar.MONTH));
  }

  public static final short currentSecond() {
    return (short)Calendar.getInstance().get(Calendar.SECOND);
  }

  public static final String currentDateText() {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  }

  public static final String currentDateTimeText() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  public static final String currentTimeText() {
    return new SimpleDateFormat("HH:mm:ss").format(new Date());
  }

  public static final short currentYear() {
    return (short)Calendar.getInstance().get(Calendar.YEAR);
  }

  public DateTime() { date = new Date(); }

  public DateTime(long timeMillis) { date = new Date(timeMillis); }

  /**
   * Ticks divided by 10 give milliseconds; e.g. day EPOCH_DAY_OFFSET + 1 with 36,000,000 ticks
   * gives 86,400,000 + 3,600,000 ms minus the zone offset, the day after the one that maps to the
   * Date epoch.
   */
  public DateTime(int argEpochDay, int argTimeOfDay) { date = new Date(((long)(argEpochDay - EPOCH_DAY_OFFSET)) * 86400000l + (argTimeOfDay / 10l) - ZONE_OFFSET_MS); }

  /**
   * Parsing with a ParsePosition reports failure by returning null instead of throwing, so text
   * not matching yyyy-MM-dd HH:mm:ss leaves date null.
   */
  public DateTime(String argDateTimeText) { date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(argDateTimeText, new ParsePosition(0)); }

  /**
   * Shifts UTC milliseconds into local time before dividing by a day's milliseconds, so the count
   * rolls over at local midnight; this is the inverse of the day part of setDayAndTime.
   */
  public int epochDay() { return (int)((date.getTime() + ZONE_OFFSET_MS) / 86400000l) + EPOCH_DAY_OFFSET; }

  public short dayOfMonth() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.DAY_OF_MONTH);
  }

  public short dayOfWeek(){
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short) (temp.get(Calendar.DAY_OF_WEEK)) ;/*SUNDAY =1, saturday =7*/
  }

  public short hour() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.HOUR_OF_DAY);
  }

  public short millisecond() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.MILLISECOND);
  }

  public short minute() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.MINUTE);
  }

  public short month() { // 1 to 12
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short) (1 + temp.get(Calendar.MONTH)) ;
  }

  public short second() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.SECOND);
  }

  /**
   * Must match write's order: the day first, then the ticks.
   */
  public void read(WireBuffer b) { setDayAndTime(b.readFixed32(), b.readFixed32()); }

  public void write(WireBuffer b) {
    b.writeFixed32(epochDay());
    b.writeFixed32(timeOfDayTicks());
  }

  public String toString() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }

  /**
   * Whole local seconds since midnight times 10000, so sub-second precision is dropped; e.g.
   * 13:30:05 is 48,605 s and 486,050,000 ticks, and the maximum is 863,990,000. Adding 86400
   * before the modulo keeps the result non-negative for up to a day before the shifted epoch.
   */
  public int timeOfDayTicks() {
    return ((int)((date.getTime() + ZONE_OFFSET_MS) / 1000l) + 86400) % 86400 * 10000;
  }

  /**
   * Reuses timeOfDayTicks, so any milliseconds below a whole second are lost when the day changes.
   */
  public void setDayKeepingTime(int argEpochDay) {
    long dateLong = ((long)(argEpochDay - EPOCH_DAY_OFFSET)) * 86400000l + ((long)timeOfDayTicks() / 10l) - ZONE_OFFSET_MS;
    date.setTime(dateLong);
  }

  public void setDayAndTime(int argEpochDay, int argTimeOfDay) {
    long dateLong = ((long)(argEpochDay - EPOCH_DAY_OFFSET)) * 86400000l + (argTimeOfDay / 10l) - ZONE_OFFSET_MS;
    date.setTime(dateLong);
  }

  /**
   * Keeps the local day from epochDay and replaces only the time part.
   */
  public void setTimeOfDay(int argTimeOfDay) {
    long dateLong = ((long)(epochDay() - EPOCH_DAY_OFFSET)) * 86400000l + (argTimeOfDay / 10l) - ZONE_OFFSET_MS;
    date.setTime(dateLong);
  }

  public short year() {
    Calendar temp = Calendar.getInstance();
    temp.setTime(date);
    return (short)temp.get(Calendar.YEAR);
  }

}
