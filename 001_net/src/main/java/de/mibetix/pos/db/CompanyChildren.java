/*
 * Restricts table statements to the context's tenant and company: getWhereClause builds the
 * condition and setParameters binds the values in the same order, so subclasses extend both
 * methods together.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class CompanyChildren implements ITableImpl {

    protected IPosContextProvider posContextProvider;

    public CompanyChildren(IPosContextProvider posContextProvider) {
        this.posContextProvider = posContextProvider;
    }

    @Override
    public String getWhereClause(String prefix) {
        // The leading space matters because readers and deletors append this right after WHERE;
        // prefix "t" gives " t.tenant_no=? and t.company_no=?".
        return " "
                + (prefix == null ? "" : (prefix + "."))
                + "tenant_no=? and "
                + (prefix == null ? "" : (prefix + "."))
                + "company_no=?";
    }

    @Override
    public String getOrderByClause() {
        return null;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        if (this.posContextProvider.getTenantNo() != null) {
            ps.setInt(qp++, this.posContextProvider.getTenantNo());
        }
        if (this.posContextProvider.getCompanyNo() != null) {
            ps.setInt(qp++, this.posContextProvider.getCompanyNo());
        }
        // The returned position is where subclasses continue binding their own values.
        return qp;
    }

}
