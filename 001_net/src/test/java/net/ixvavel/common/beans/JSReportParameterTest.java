/*
 * Checks that JSReportParameter.getConvertedValue turns text into a value of the named type, keeps
 * the text when the type is null and gives null for empty text. Unknown type names and unparsable
 * dates must raise IllegalArgumentException.
 */
package net.ixvavel.common.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Typed report parameter values. */
class JSReportParameterTest {

  private static Object convert(String type, String value) {
    return new JSReportParameter("@X", type, value).getConvertedValue();
  }

  @Test
  void convertsByType() {
    assertEquals(Integer.valueOf(7), convert("Integer", "7"));
    // A comma decimal separator is accepted, and for a boolean "1" counts as true.
    assertEquals(Double.valueOf(12.5), convert("Double", "12,5"));
    assertEquals(Boolean.TRUE, convert("boolean", "1"));
    assertEquals("P1", convert(null, "P1"));
    assertEquals(1700000000000L, ((Date) convert("Date", "1700000000000")).getTime());
    // Dates come from milliseconds or day.month.year text; comparing against a plain Date built
    // from the instant checks only getTime.
    Date d = (Date) convert("Date", "24.12.2024");
    assertEquals(new GregorianCalendar(2024, 11, 24).getTime(), new Date(d.getTime()));
    assertNull(convert("Integer", ""));
  }

  @Test
  void rejectsUnknownTypeAndBadDate() {
    assertThrows(IllegalArgumentException.class, () -> convert("Money", "1"));
    assertThrows(IllegalArgumentException.class, () -> convert("Date", "2024-13-45"));
  }

}
