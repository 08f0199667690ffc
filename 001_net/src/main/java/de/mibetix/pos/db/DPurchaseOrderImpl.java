/*
 * Supplies DPurchaseOrder rows for one purchase order, appending a purchase_order_id condition to
 * the PosChildren clause and binding the id after the inherited values.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseOrder;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class DPurchaseOrderImpl extends PosChildren {

    private Integer purchaseOrderId;

    public DPurchaseOrderImpl(IPosContextProvider posContextProvider, Integer purchaseOrderId) {
        super(posContextProvider);
        this.purchaseOrderId = purchaseOrderId;
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseOrder();
    }

    @Override
    public String getWhereClause(String prefix) {

        // With prefix "t" the appended part is " and t.purchase_order_id=?"; with a null prefix
        // the column stands bare.
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "purchase_order_id=?";

    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);

        // Comes after super's values to match the placeholder order.
        ps.setInt(qp++, this.purchaseOrderId);

        return qp;
    }
}
