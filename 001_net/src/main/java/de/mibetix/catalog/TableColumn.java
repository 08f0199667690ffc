/*
 * Holds one catalog column: its name, its SqlType and whether it accepts null; the subclass
 * PrimaryKeyColumn marks key columns without adding state.
 */
package de.mibetix.catalog;

import java.io.Serializable;

/**
 * A column of a catalog table; key columns are {@link PrimaryKeyColumn}s.
 */
public class TableColumn implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;

  private SqlType sqlType;

  /**
   * XmlCatalog sets this false when the nullable attribute is absent.
   */
  private boolean nullable;

  public TableColumn(String name, SqlType sqlType, boolean nullable) {
    this.name = name;
    this.sqlType = sqlType;
    this.nullable = nullable;
  }

  public String getName() {
    return name;
  }

  public SqlType getSqlType() {
    return sqlType;
  }

  public boolean isNullable() {
    return nullable;
  }
}
