/*
 * Base for tables filtered by one purchase_dln_id: it appends that condition to the parent's WHERE
 * clause and binds the id right after the parent's parameters, so text and indexes stay in step.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class PurchaseDlnChildren extends PosChildren {

    private Integer purchaseDlnId;

    public PurchaseDlnChildren(IPosContextProvider posContextProvider, Integer purchaseDlnId) {
        super(posContextProvider);
        this.purchaseDlnId = purchaseDlnId;
    }

    @Override
    public String getWhereClause(String prefix) {
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "purchase_dln_id=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // A null id throws NullPointerException on unboxing; the returned index lets subclasses
        // such as DPurchaseDlnPositionImpl2 bind further values.
        ps.setInt(qp++, this.purchaseDlnId);
        return qp;
    }

}
