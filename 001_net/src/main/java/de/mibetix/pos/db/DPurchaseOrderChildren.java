/*
 * Base for tables tied to one purchase order: it narrows the inherited PosChildren condition by
 * purchase_order_id and binds that id after the inherited parameters.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class DPurchaseOrderChildren extends PosChildren {

    private Integer purchaseOrderId;

    public DPurchaseOrderChildren(IPosContextProvider posContextProvider, Integer purchaseOrderId) {
        super(posContextProvider);
        this.purchaseOrderId = purchaseOrderId;
    }

    @Override
    public String getWhereClause(String prefix) {

        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "purchase_order_id=?";

    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);

        // Bound last because its placeholder is appended last in getWhereClause.
        ps.setInt(qp++, this.purchaseOrderId);

        return qp;
    }
}
