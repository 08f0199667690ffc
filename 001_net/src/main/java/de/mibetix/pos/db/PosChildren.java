/*
 * Base for table helpers whose rows belong to one tenant and POS: it filters on tenant_no and
 * pos_cd, reads both from the context provider at bind time, and gives no ordering. Subclasses
 * append "and ..." conditions after this clause and bind their values after calling
 * super.setParameters.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class PosChildren implements ITableImpl {

    protected IPosContextProvider posContextProvider;

    public PosChildren(IPosContextProvider posContextProvider) {
        this.posContextProvider = posContextProvider;
    }

    @Override
    public String getWhereClause(String prefix) {
        // Prefix "p" gives " p.tenant_no=? and p.pos_cd=?"; a null prefix leaves the columns
        // unqualified.
        return " " +
                (prefix == null ? "" : (prefix + ".")) + "tenant_no=? and " +
                (prefix == null ? "" : (prefix + ".")) + "pos_cd=?";
    }

    @Override
    public String getOrderByClause() {
        return null;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        // Binds tenant then POS code from qp and returns the next free index, e.g. qp 1 returns 3.
        ps.setInt(qp++, this.posContextProvider.getTenantNo());
        ps.setString(qp++, this.posContextProvider.getPosCd());
        return qp;
    }

}
