/*
 * Contract for table helpers: make an empty row, give where and order-by clauses, and bind
 * placeholders from index qp.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public interface ITableImpl {

    public TRow makeRow();

    public String getWhereClause(String prefix);

    public String getOrderByClause();

    public int setParameters(PreparedStatement statement, int qp) throws SQLException;

}
