package net.taldatec.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Day and period boundaries used by the day closures, payment ranges and reports. */
class DateUtilsTest {
  private TimeZone saved;
  private final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  @BeforeEach
  void berlin() {
    saved = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    f.setTimeZone(TimeZone.getDefault());
  }

  @AfterEach
  void restore() {
    TimeZone.setDefault(saved);
  }

  private Date d(String s) throws Exception {
    return f.parse(s);
  }

  @Test
  void dayBoundaries() throws Exception {
    Date t = d("2024-03-30 15:30:10.123");
    Date from = DateUtils.stripTime(t);
    assertEquals(d("2024-03-30 00:00:00.000"), from);
    assertEquals(d("2024-03-30 23:59:59.999"), DateUtils.endOfDayTime(t));
    // the day closure range [from, from + 1 day - 1 s], over the switch to summer time
    Date to = DateUtils.addMillis(DateUtils.addDays(from, 1), -1000L);
    assertEquals(d("2024-03-30 23:59:59.000"), to);
    assertEquals(d("2024-03-31 00:00:00.000"), DateUtils.addDays(from, 1));
    assertTrue(DateUtils.sameDay(from, to));
    assertFalse(DateUtils.sameDay(from, DateUtils.addSeconds(to, 1)));
    assertTrue(DateUtils.isToday(new Date()));
    assertFalse(DateUtils.isToday(DateUtils.addDays(new Date(), -1)));
    assertNull(DateUtils.stripTime(null));
  }

  @Test
  void periodBoundaries() throws Exception {
    assertEquals(d("2024-02-29 10:00:00.000"), DateUtils.addMonths(d("2024-01-31 10:00:00.000"), 1));
    assertEquals(d("2023-03-31 00:00:00.000"), DateUtils.addMonths(d("2024-03-31 00:00:00.000"), -12));
    assertEquals(d("2025-02-28 00:00:00.000"), DateUtils.addYears(d("2024-02-29 00:00:00.000"), 1));
    assertEquals(d("2024-02-01 00:00:00.000"), DateUtils.stripTime(DateUtils.getFirstOfMonth(d("2024-02-29 18:00:00.000"))));
  }
}
