/*
 * Holds one result-set row as a TRow: its columns keyed by integer, kept in insertion order, and
 * its position.
 */
package de.mibetix.pos.db.beans;

import java.util.LinkedHashMap;

import net.taldatec.transaction.TRow;

public class TableRow extends TRow {


  private int pos;

  private LinkedHashMap<Integer, ResultSetColumnData> columns;

  private static final long serialVersionUID = 1L;

  public TableRow() {
    super();
  }

  @Override
  public String getKey() {
    // The key is the position as text, so pos 3 gives "3" and rows with equal positions share a
    // key.
    return "" + pos;
  }


  public LinkedHashMap<Integer, ResultSetColumnData> getColumns() {
    return columns;
  }

  public void setColumns(LinkedHashMap<Integer, ResultSetColumnData> columns) {
    this.columns = columns;
  }

  public int getPos() {
    return pos;
  }

  public void setPos(int pos) {
    this.pos = pos;
  }


}
