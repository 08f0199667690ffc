package net.taldatec.util;

import java.util.Date;

/**
 * Null-safe helpers shared by the beans and transactions.
 */
public class Utils {

  private Utils() {
  }

  /** Returns value, or dflt when value is null. */
  public static <T> T coalesce(T value, T dflt) {
    return value != null ? value : dflt;
  }

  /**
   * Null-safe equality: two nulls are equal, null never equals a value. Two dates compare by their
   * millisecond value, so a Timestamp read from the database equals a Date of the same instant.
   */
  public static boolean equals(Object a, Object b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    if (a instanceof Date && b instanceof Date) {
      // Only when both are Dates. Sub-millisecond nanos of a Timestamp are ignored, and a Date
      // against a non-Date falls through to a.equals(b).
      return ((Date) a).getTime() == ((Date) b).getTime();
    }
    return a.equals(b);
  }

  /** True for null and for an empty text (not trimmed). */
  public static boolean isEmptyOrNull(Object o) {
    // Any non-text object, even an empty collection, counts as not empty.
    return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0);
  }

  /** A null Boolean counts as false. */
  public static boolean isTrue(Boolean b) {
    return b != null && b.booleanValue();
  }

  /** The later of two dates; a null one is ignored. */
  public static Date max(Date a, Date b) {
    if (a == null) {
      return b;
    }
    if (b == null) {
      return a;
    }
    // For equal dates, a is returned.
    return a.before(b) ? b : a;
  }
}
