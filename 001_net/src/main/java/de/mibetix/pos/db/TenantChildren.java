/*
 * Start of a filter chain: a tenant_no condition whose value comes from the context provider, no
 * ORDER BY, and one bound parameter.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class TenantChildren implements ITableImpl {

    protected IPosContextProvider posContextProvider;

    public TenantChildren(IPosContextProvider posContextProvider) {
        this.posContextProvider = posContextProvider;
    }

    @Override
    public String getWhereClause(String prefix) {
        // Begins with a space and no "and", so subclasses append " and ..." behind it; prefix "t"
        // gives " t.tenant_no=?".
        return " " + (prefix == null ? "" : (prefix + ".")) + "tenant_no=?";
    }

    @Override
    public String getOrderByClause() {
        return null;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        // With qp=1 the tenant number goes to index 1 and 2 is returned; a null tenant number
        // fails on unboxing.
        ps.setInt(qp++, this.posContextProvider.getTenantNo());
        return qp;
    }

}
