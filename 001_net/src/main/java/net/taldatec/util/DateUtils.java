package net.taldatec.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar arithmetic in the default time zone. Every method returns a new Date and gives null for
 * a null date.
 */
public class DateUtils {

  private DateUtils() {
  }

  /**
   * Calendar.add carries overflow into the larger fields. For example, 23:59:50 plus 20 seconds
   * gives 00:00:10 of the next day.
   */
  private static Date add(Date d, int field, int amount) {
    if (d == null) {
      return null;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    c.add(field, amount);
    return c.getTime();
  }

  /** Start of the day: 00:00:00.000 of the same date. */
  public static Date stripTime(Date d) {
    if (d == null) {
      return null;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTime();
  }

  /** Last instant of the day: 23:59:59.999 of the same date. */
  public static Date endOfDayTime(Date d) {
    // Takes the next midnight minus 1 ms, so the millisecond field is covered: 10.03. 14:00 gives
    // 10.03. 23:59:59.999. A null passes through every step.
    return addMillis(addDays(stripTime(d), 1), -1L);
  }

  /** The same time of day on the first of the month. */
  public static Date getFirstOfMonth(Date d) {
    if (d == null) {
      return null;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(d);
    c.set(Calendar.DAY_OF_MONTH, 1);
    return c.getTime();
  }

  /** Calendar days, so the time of day stays the same across a daylight-saving change. */
  public static Date addDays(Date d, int days) {
    return add(d, Calendar.DAY_OF_MONTH, days);
  }

  /** Calendar months; a day missing in the target month becomes its last day (31.01. + 1 = 28./29.02.). */
  public static Date addMonths(Date d, int months) {
    return add(d, Calendar.MONTH, months);
  }

  public static Date addYears(Date d, int years) {
    return add(d, Calendar.YEAR, years);
  }

  public static Date addSeconds(Date d, int seconds) {
    return add(d, Calendar.SECOND, seconds);
  }

  public static Date addMillis(Date d, long millis) {
    // Plain millisecond arithmetic. Unlike addDays, it is not adjusted across a daylight-saving
    // change.
    return d == null ? null : new Date(d.getTime() + millis);
  }

  /** True when both dates fall on the same calendar day; false if one is null. */
  public static boolean sameDay(Date a, Date b) {
    return a != null && b != null && stripTime(a).equals(stripTime(b));
  }

  public static boolean isToday(Date d) {
    return sameDay(d, new Date());
  }
}
