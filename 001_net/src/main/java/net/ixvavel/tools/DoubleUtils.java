package net.ixvavel.tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;

/**
 * Money arithmetic on Double values. The factor argument is the rounding factor of the result:
 * 100 rounds to cents. Rounding is half away from zero (commercial rounding), so -0.125 gives
 * -0.13 just as 0.125 gives 0.13. A null operand counts as 0. Texts use the German form "1234,50".
 */
public class DoubleUtils {

  private DoubleUtils() {
  }

  /**
   * A null operand counts as 0 from here on.
   */
  private static BigDecimal dec(Number n) {
    if (n == null) {
      return BigDecimal.ZERO;
    }
    // valueOf takes the shortest decimal form of the double, so 1.005 stays 1.005 and rounds up
    return BigDecimal.valueOf(n.doubleValue());
  }

  private static Double toFactor(BigDecimal v, long factor) {
    // factor must not be 0, or the division throws ArithmeticException.
    BigDecimal f = BigDecimal.valueOf(factor);
    // 2.345 with factor 100 gives 234.5, then 235, then 2.35. -0.125 gives -12.5, then -13, then
    // -0.13.
    return v.multiply(f).setScale(0, RoundingMode.HALF_UP).divide(f, MathContext.DECIMAL64).doubleValue();
  }

  /** v rounded to 1/factor; null gives 0. */
  public static Double round(Number v, long factor) {
    return toFactor(dec(v), factor);
  }

  public static Double add(Number a, Number b, long factor) {
    return toFactor(dec(a).add(dec(b)), factor);
  }

  public static Double substract(Number a, Number b, long factor) {
    return toFactor(dec(a).subtract(dec(b)), factor);
  }

  public static Double multiply(Number a, Number b, long factor) {
    return toFactor(dec(a).multiply(dec(b)), factor);
  }

  /** Throws ArithmeticException when b is 0 or null. */
  public static Double divide(Number a, Number b, long factor) {
    // DECIMAL64 keeps non-terminating quotients from throwing. For example, 1 by 3 with factor 100
    // gives 0.33.
    return toFactor(dec(a).divide(dec(b), MathContext.DECIMAL64), factor);
  }

  /** Amount in whole cents, e.g. 12.345 gives 1235. */
  public static int doubleToEuroCt(double v) {
    // v must stay within the int range once it is in cents.
    return dec(v).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
  }

  /** Two decimals with a decimal comma, e.g. 1234.5 gives "1234,50"; null gives dflt. */
  public static String defaultIfNull(Double v, String dflt) {
    if (v == null) {
      return dflt;
    }
    // setScale pads to two places (1234.5 gives 1234.50). toPlainString avoids exponent forms.
    return dec(v).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
  }

  /** A percent rate with at most two decimals and no trailing zeros, e.g. 19.0 gives "19", 7.5 "7,5". */
  public static String percentDefaultIfNull(Double v, String dflt) {
    if (v == null) {
      return dflt;
    }
    // Without toPlainString, a stripped 100 would print as 1E+2.
    return dec(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString().replace('.', ',');
  }

  /**
   * Reads a number typed in German or plain form: "1.234,5", "1234,5" and "1234.5" all give 1234.5.
   * A null or blank text gives dflt; other text that is no number throws ParseException.
   */
  public static Double defaultIfNull(String s, Double dflt) throws ParseException {
    if (s == null || s.trim().isEmpty()) {
      return dflt;
    }
    String t = s.trim();
    // Dots count as thousands separators only when a comma is present. "1.234" without a comma
    // stays 1.234.
    if (t.indexOf(',') >= 0) {
      t = t.replace(".", "").replace(',', '.');
    }
    try {
      return new BigDecimal(t).doubleValue();
    } catch (NumberFormatException e) {
      throw new ParseException("not a number: " + s, 0);
    }
  }

  /** Like defaultIfNull(String, Double), but text that is no number gives dflt as well. */
  public static double parse(String s, double dflt) {
    try {
      return defaultIfNull(s, dflt);
    } catch (ParseException e) {
      return dflt;
    }
  }
}
