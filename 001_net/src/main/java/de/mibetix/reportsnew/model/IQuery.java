package de.mibetix.reportsnew.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One query of a report model: ReportBase.readTable prepares getSql, lets the query set its
 * parameters, hands it every row and calls process once after the last row.
 */
public interface IQuery {

  String getSql();

  void setPreparedStatementParams(PreparedStatement ps) throws SQLException;

  void processResult(ResultSet rs) throws SQLException;

  /**
   * Called once after the last row, also when the query returned no rows.
   */
  void process();
}
