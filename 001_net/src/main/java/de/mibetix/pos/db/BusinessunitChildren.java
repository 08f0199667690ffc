/*
 * Narrows the department-level query by business unit when the context supplies one: the where
 * clause and the parameter binding both add the condition only for a non-null business unit
 * number, which keeps placeholders and bound values in step.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class BusinessunitChildren extends DepartmentChildren {

    public BusinessunitChildren(IPosContextProvider posContextProvider) {
        super(posContextProvider);
    }

    @Override
    public String getWhereClause(String prefix) {
        // With prefix t and business unit 4 this appends " and t.businessunit_no=?" to the parent
        // clause; a null business unit appends nothing.
        return super.getWhereClause(prefix)
                + (this.posContextProvider.getBusinessunitNo() == null ? "" : (" and "
                + (prefix == null ? "" : (prefix + "."))
                + "businessunit_no=?"));
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        if (this.posContextProvider.getBusinessunitNo() != null) {
            ps.setInt(qp++, this.posContextProvider.getBusinessunitNo());
        }
        return qp;
    }

}
