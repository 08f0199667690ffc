package net.ixvavel.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/** Cent rounding of the money arithmetic and the German number texts of the JS beans. */
class DoubleUtilsTest {

  @Test
  void roundsHalfAwayFromZeroToCents() {
    assertEquals(0.13, DoubleUtils.round(0.125, 100));
    assertEquals(-0.13, DoubleUtils.round(-0.125, 100));
    assertEquals(1.01, DoubleUtils.round(1.005, 100L));
    assertEquals(0.0, DoubleUtils.round(null, 100));
    assertEquals(29, DoubleUtils.doubleToEuroCt(0.29));
    assertEquals(-1235, DoubleUtils.doubleToEuroCt(-12.345));
  }

  @Test
  void arithmeticIsRoundedToTheFactorAndTakesNullAsZero() {
    assertEquals(0.3, DoubleUtils.add(0.1, 0.2, 100));
    assertEquals(5.0, DoubleUtils.add(null, 5, 100));
    assertEquals(0.0, DoubleUtils.substract(10.0, DoubleUtils.add(3.33, 6.67, 100), 100));
    assertEquals(-12.5, DoubleUtils.multiply(12.5, -1, 100));
    assertEquals(3.33, DoubleUtils.divide(10.0, 3.0, 100L));
    assertEquals(250.4, DoubleUtils.divide(12.52, 0.05, 100L));
    assertThrows(ArithmeticException.class, () -> DoubleUtils.divide(1.0, 0.0, 100));
  }

  @Test
  void germanTextsRoundTrip() throws ParseException {
    assertEquals("1234,50", DoubleUtils.defaultIfNull(1234.5, "0,00"));
    assertEquals("-0,13", DoubleUtils.defaultIfNull(-0.125, "0,00"));
    assertEquals("0,00", DoubleUtils.defaultIfNull((Double) null, "0,00"));
    assertEquals("19", DoubleUtils.percentDefaultIfNull(19.0, "0"));
    assertEquals("7,5", DoubleUtils.percentDefaultIfNull(7.5, "0"));
    assertEquals(1234.56, DoubleUtils.defaultIfNull("1.234,56", 0d));
    assertEquals(12.5, DoubleUtils.defaultIfNull(" 12.5 ", 0d));
    assertEquals(0.0, DoubleUtils.defaultIfNull("", 0d));
    assertNull(DoubleUtils.defaultIfNull((String) null, null));
    assertThrows(ParseException.class, () -> DoubleUtils.defaultIfNull("12,5 EUR", 0d));
    assertEquals(0.0, DoubleUtils.parse("abc", 0d));
  }
}
