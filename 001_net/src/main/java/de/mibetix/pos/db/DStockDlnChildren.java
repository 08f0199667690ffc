/*
 * Base for tables filtered by one stock_dln_id: it appends that condition to the parent's WHERE
 * clause and binds the id right after the parent's parameters, so text and indexes stay in step.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class DStockDlnChildren extends PosChildren {

    private Integer stockDlnId;

    public DStockDlnChildren(IPosContextProvider posContextProvider, Integer stockDlnId) {
        super(posContextProvider);
        this.stockDlnId = stockDlnId;
    }

    @Override
    public String getWhereClause(String prefix) {
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "stock_dln_id=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // A null id throws NullPointerException on unboxing; the returned index is the next free
        // placeholder for subclasses.
        ps.setInt(qp++, this.stockDlnId);
        return qp;
    }

}
