/*
 * Narrows the purchase_dln_id filter of PurchaseDlnChildren to one position by adding a
 * purchase_dln_position_id condition, and yields DPurchaseDlnPosition rows.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.DPurchaseDlnPosition;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

/**
 * One position of a draft purchase delivery note.
 */
public class DPurchaseDlnPositionImpl2 extends PurchaseDlnChildren {

    /**
     * Bound after all inherited parameters; it must be non-null, because setInt unboxes it and a
     * null throws NullPointerException.
     */
    private Integer purchaseDlnPositionId;

    public DPurchaseDlnPositionImpl2(IPosContextProvider posContextProvider, Integer purchaseDlnId, Integer purchaseDlnPositionId) {
        super(posContextProvider, purchaseDlnId);
        this.purchaseDlnPositionId = purchaseDlnPositionId;
    }

    @Override
    public String getWhereClause(String prefix) {
        // Appended behind the parent's clause so placeholder order matches setParameters; prefix
        // "p" gives "... and p.purchase_dln_position_id=?".
        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "purchase_dln_position_id=?";
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        // The parent binds its values first and returns the next free index; binding this id
        // earlier would shift every placeholder.
        qp = super.setParameters(ps, qp);
        ps.setInt(qp++, this.purchaseDlnPositionId);
        return qp;
    }

    @Override
    public TRow makeRow() {
        return new DPurchaseDlnPosition();
    }

}
