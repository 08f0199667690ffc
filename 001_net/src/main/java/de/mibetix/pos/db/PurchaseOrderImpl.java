/*
 * Selects PurchaseOrder rows for one purchase order. It appends a purchase_order_id condition to
 * the PosChildren filter and binds the ID after the inherited parameters, keeping clause and
 * binding order aligned.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PurchaseOrder;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class PurchaseOrderImpl extends PosChildren {

    private Integer purchaseOrderId;

    public PurchaseOrderImpl(IPosContextProvider posContextProvider, Integer purchaseOrderId) {
        super(posContextProvider);
        this.purchaseOrderId = purchaseOrderId;
    }

    @Override
    public TRow makeRow() {
        return new PurchaseOrder();
    }

    @Override
    public String getWhereClause(String prefix) {
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : prefix + ".") + "purchase_order_id=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        // The ID is unboxed, so a null purchaseOrderId throws NullPointerException when parameters
        // are bound.
        ps.setInt(qp++, this.purchaseOrderId);
        return qp;
    }

}
