package de.mibetix.pos.db.transactions;

import java.io.Serializable;

/**
 * One bind value of a TReportSQL statement with its java.sql.Types type.
 */
public class TReportParam implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * One of the java.sql.Types constants. It describes value.
   */
  private int sqlType;

  private Object value;

  public TReportParam(int sqlType, Object value) {
    this.sqlType = sqlType;
    this.value = value;
  }

  public int getSqlType() {
    return sqlType;
  }

  public Object getValue() {
    return value;
  }

}
