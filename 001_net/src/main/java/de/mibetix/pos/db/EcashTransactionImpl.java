/*
 * Table implementation for EcashTransaction rows within the PosChildren scope, optionally narrowed
 * by d_sales_inv_id and sales_inv_id. Each id adds its condition only when non-null, and
 * setParameters tests the same fields in the same order, so placeholders and bound values stay
 * aligned.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.EcashTransaction;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class EcashTransactionImpl extends PosChildren {

    private Integer dSalesInvId;
    private Integer salesInvId;

    public EcashTransactionImpl(IPosContextProvider posContextProvider, Integer dSalesInvId, Integer salesInvId) {
        super(posContextProvider);
        this.dSalesInvId = dSalesInvId;
        this.salesInvId = salesInvId;
    }

    @Override
    public String getWhereClause(String prefix) {
        // With both ids null nothing is appended; with only salesInvId set and prefix "t", the
        // clause ends in " AND t.sales_inv_id=?".
        String addWhere = "";
        String sep = " AND ";
        if (this.dSalesInvId != null) {
            addWhere = sep + (prefix == null ? "" : (prefix + "."))
                    + "d_sales_inv_id=?";
        }
        if (this.salesInvId != null) {
            // Uses += so that, with both ids set, this condition follows the d_sales_inv_id one.
            addWhere += sep
                    + (prefix == null ? "" : (prefix + "."))
                    + "sales_inv_id=?";
        }
        return super.getWhereClause(prefix) + addWhere;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        if (this.dSalesInvId != null) {
            ps.setInt(qp++, this.dSalesInvId);
        }
        if (this.salesInvId != null) {
            ps.setInt(qp++, this.salesInvId);
        }

        return qp;
    }

    @Override
    public TRow makeRow() {
        return new EcashTransaction();
    }

}
