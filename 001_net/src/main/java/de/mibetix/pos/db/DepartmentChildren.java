/*
 * Extends the tenant and company filter with the context's department_no, appending its
 * placeholder and its value last.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class DepartmentChildren extends CompanyChildren {

    public DepartmentChildren(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public String getWhereClause(String prefix) {
        // Prefix "t" yields " t.tenant_no=? and t.company_no=? and t.department_no=?".
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "department_no=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // As in the parent, the value is bound only when the context holds a department number.
        if (this.posContextProvider.getDepartmentNo() != null) {
            ps.setInt(qp++, this.posContextProvider.getDepartmentNo());
        }
        return qp;
    }

}
