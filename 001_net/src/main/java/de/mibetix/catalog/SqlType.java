package de.mibetix.catalog;

import java.io.Serializable;

/**
 * Column type: a java.sql.Types code with length (e.g. VARCHAR(255)) and precision (e.g. the
 * scale of DECIMAL); 0 when not given.
 */
public class SqlType implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * A java.sql.Types constant found by field name, so type VARCHAR in the XML gives Types.VARCHAR.
   */
  private int type;

  private int length;

  /**
   * For DECIMAL this holds the scale; 0 when the attribute is missing.
   */
  private int precision;

  public SqlType(int type, int length, int precision) {
    this.type = type;
    this.length = length;
    this.precision = precision;
  }

  public int getType() {
    return type;
  }

  public int getLength() {
    return length;
  }

  public int getPrecision() {
    return precision;
  }
}
