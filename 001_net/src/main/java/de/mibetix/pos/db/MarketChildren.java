/*
 * Adds a market_no condition to the DepartmentChildren filter: the WHERE text gets " and
 * market_no=?" and the number is bound right after the parent's parameters.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class MarketChildren extends DepartmentChildren {

    private Integer marketNo;

    public MarketChildren(IPosContextProvider posContextProvider, Integer marketNo) {
        super(posContextProvider);
        this.marketNo = marketNo;
    }

    @Override
    public String getWhereClause(String prefix) {
        // Must stay after the parent's clause because setParameters binds in the same order;
        // prefix "m" gives "... and m.market_no=?".
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "market_no=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // A null market number throws NullPointerException on unboxing; the returned index is the
        // next free placeholder.
        ps.setInt(qp++, this.marketNo);
        return qp;
    }

}
