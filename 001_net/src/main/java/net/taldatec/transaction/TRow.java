package net.taldatec.transaction;

import java.io.Serializable;
import java.util.Date;

/**
 * A table row; getKey() identifies it in the cache (members joined by ";").
 */
public abstract class TRow implements Cloneable, Serializable {
  private static final long serialVersionUID = 1L;

  public TRow() {
  }

  public abstract String getKey();

  // one part of the key: "" for null, millis for dates
  protected String getKeyMember(Object value) {
    // null and "" both give "". A Date one second after the epoch gives "1000".
    if (value == null) return "";
    if (value instanceof Date) return "" + ((Date) value).getTime();
    return value.toString();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Shallow copy: objects referenced by fields are shared with the original.
    return super.clone();
  }
}
