/*
 * Abstract base for rows that belong to one purchase order. It appends a purchase_order_id
 * condition to the inherited filter and binds that ID right after the inherited parameters.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class PurchaseOrderChildren extends PosChildren {

    private Integer purchaseOrderId;

    public PurchaseOrderChildren(IPosContextProvider posContextProvider, Integer purchaseOrderId) {
        super(posContextProvider);
        this.purchaseOrderId = purchaseOrderId;
    }

    @Override
    public String getWhereClause(String prefix) {
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : prefix + ".") + "purchase_order_id=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // purchaseOrderId is unboxed here, so it must not be null.
        ps.setInt(qp++, this.purchaseOrderId);
        return qp;
    }

}
