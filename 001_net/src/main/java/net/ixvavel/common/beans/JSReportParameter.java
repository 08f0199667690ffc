package net.ixvavel.common.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * A named report / filter parameter as the client sends it: the value as text and its type.
 * Reports read the parameters by name (e.g. "@DATE") with {@link #getConvertedValue()}; a filter
 * parameter (e.g. "@BUSINESSUNIT_FILTER") carries OR-joined groups of AND-joined parameters.
 */
public class JSReportParameter implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;
  /** String (default), Integer, Long, Double, Boolean, Date or Filter. */
  private String type;
  private String value;
  private Vector<Vector<JSReportParameter>> filter;

  public JSReportParameter() {
  }

  public JSReportParameter(String name, String type, String value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  /**
   * The value as the type says: Integer, Long, Double ("12,5" or "12.5"), Boolean ("true"/"1"),
   * Date (epoch millis, yyyy-MM-dd[ HH:mm:ss] or dd.MM.yyyy; a java.sql.Timestamp, so it binds
   * with setObject), the filter groups, or else the text. An empty value of a non-text type is null.
   */
  public Object getConvertedValue() {
    // A null type counts as text; the type is trimmed and lower-cased, so " Date " and "DATE" both
    // match.
    String t = type == null ? "string" : type.trim().toLowerCase();
    // Checked before the empty-value test, so a filter parameter returns its groups even with no
    // value.
    if (t.equals("filter")) {
      return filter;
    }
    // Text comes back as sent: not trimmed, and null stays null.
    if (t.equals("string") || t.equals("text")) {
      return value;
    }
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    String v = value.trim();
    switch (t) {
      case "int":
      case "integer":
        return Integer.valueOf(v);
      case "long":
        return Long.valueOf(v);
      case "double":
      case "decimal":
        // A comma is turned into a point, so "12,5" gives 12.5; "1.234,5" becomes "1.234.5" and
        // throws NumberFormatException.
        return Double.valueOf(v.replace(',', '.'));
      case "boolean":
        // Only "1" or a case-insensitive "true" give true; "yes" or "0" give false.
        return Boolean.valueOf("1".equals(v) || Boolean.parseBoolean(v));
      case "date":
      case "timestamp":
        return toDate(v);
      default:
        // An unknown type throws instead of falling back to the text.
        throw new IllegalArgumentException("unknown report parameter type " + type + " of " + name);
    }
  }

  private static Timestamp toDate(String v) {
    // Five or more digits, optionally negative, are read as epoch millis, so a bare four-digit
    // value goes to date parsing instead.
    if (v.matches("-?\\d{5,}")) {
      return new Timestamp(Long.parseLong(v));
    }
    // d.M.yyyy shapes use the dotted pattern; anything longer than ten characters is read as date
    // with time, the rest as date only.
    String pattern = v.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4}") ? "dd.MM.yyyy" : v.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
    try {
      SimpleDateFormat f = new SimpleDateFormat(pattern);
      // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over.
      f.setLenient(false);
      // The 'T' becomes a space so "yyyy-MM-ddTHH:mm:ss" fits the time pattern; the default time
      // zone applies.
      return new Timestamp(f.parse(v.replace('T', ' ')).getTime());
    } catch (ParseException e) {
      throw new IllegalArgumentException("invalid date " + v, e);
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Vector<Vector<JSReportParameter>> getFilter() {
    return filter;
  }

  public void setFilter(Vector<Vector<JSReportParameter>> filter) {
    this.filter = filter;
  }

}
