package de.mibetix.catalog;

/**
 * A column that belongs to the primary key of its table.
 */
public class PrimaryKeyColumn extends TableColumn {

  private static final long serialVersionUID = 1L;

  /**
   * Adds no state; being this subclass is what marks a key column.
   */
  public PrimaryKeyColumn(String name, SqlType sqlType, boolean nullable) {
    super(name, sqlType, nullable);
  }
}
