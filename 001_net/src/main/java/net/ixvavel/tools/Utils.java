package net.ixvavel.tools;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * XML helpers for the print documents (receipts, notes, reports).
 */
public class Utils {

  private Utils() {
  }

  /** Escapes the markup characters and line breaks of a text for an XML element; null stays null. */
  public static String quoteXML(String s) {
    if (s == null) {
      return null;
    }
    // Room for a few escapes before the buffer has to grow.
    StringBuilder b = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&apos;"); break;
        // CR and LF are written as character references, so a parser does not fold CR LF into LF.
        case '\r': b.append("&#13;"); break;
        case '\n': b.append("&#10;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  /**
   * Writes one element per declared field of the bean that has a public getter "get" + Name, as the
   * VR* print beans do: String (quoted), Double (two decimals, dot), Boolean (1/0), Integer, Long and
   * Date (two elements, name + "D" dd.MM.yyyy and name + "T" HH:mm:ss). A null value gives an empty
   * element; other types and fields without getter are skipped.
   */
  public static void dumpFields(StringBuffer buf, Object bean) {
    Class<?> cls = bean.getClass();
    // Only fields declared on the bean's own class are written. The element order follows
    // getDeclaredFields, which Java does not guarantee.
    for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
      String n = f.getName();
      try {
        // getMethod finds only public getters. A Boolean read through "is" has no such getter and
        // is skipped.
        Method m = cls.getMethod("get" + n.substring(0, 1).toUpperCase() + n.substring(1));
        Class<?> t = m.getReturnType();
        // Primitive return types such as int or double are skipped too.
        if (t != String.class && t != Double.class && t != Boolean.class && t != Integer.class
            && t != Long.class && t != Date.class) {
          continue;
        }
        Object v = m.invoke(bean);
        if (t == Date.class) {
          // A fresh format for each value, in the default time zone.
          tag(buf, n + "D", v == null ? null : new SimpleDateFormat("dd.MM.yyyy").format((Date) v));
          tag(buf, n + "T", v == null ? null : new SimpleDateFormat("HH:mm:ss").format((Date) v));
        } else if (v == null) {
          tag(buf, n, null);
        } else if (t == String.class) {
          tag(buf, n, quoteXML((String) v));
        } else if (t == Double.class) {
          // DecimalFormat follows the default locale, so a decimal comma becomes a dot. For
          // example, 2.5 gives "2.50".
          tag(buf, n, new DecimalFormat("0.00").format(v).replace(',', '.'));
        } else if (t == Boolean.class) {
          tag(buf, n, ((Boolean) v).booleanValue() ? "1" : "0");
        } else {
          tag(buf, n, v.toString());
        }
      } catch (NoSuchMethodException e) {
        // no getter: not a property
      } catch (ReflectiveOperationException | IllegalArgumentException e) {
        // The field is left out and the rest are still written.
        e.printStackTrace();
      }
    }
  }

  private static void tag(StringBuffer buf, String name, String text) {
    if (text == null) {
      // The empty form has no line break after it, unlike the filled one.
      buf.append("<").append(name).append("/>");
    } else {
      buf.append("<").append(name).append(">").append(text).append("</").append(name).append(">\r\n");
    }
  }
}
