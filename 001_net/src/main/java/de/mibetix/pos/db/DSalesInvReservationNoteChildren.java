/*
 * Base for tables below one reservation note of a sales invoice: it passes the invoice id to
 * DSalesInvChildren and adds a sales_inv_reservation_note_id condition after that class's clause.
 */
package de.mibetix.pos.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class DSalesInvReservationNoteChildren extends DSalesInvChildren {

    private Integer salesInvReservationNoteId;

    public DSalesInvReservationNoteChildren(IPosContextProvider posContextProvider, Integer salesInvId, Integer salesInvReservationNoteId) {
        super(posContextProvider, salesInvId);
        this.salesInvReservationNoteId = salesInvReservationNoteId;
    }

    @Override
    public String getWhereClause(String prefix) {

        return super.getWhereClause(prefix) + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "sales_inv_reservation_note_id=?";

    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);

        // Bound after all inherited parameters, matching its placeholder at the end of the clause.
        ps.setInt(qp++, this.salesInvReservationNoteId);

        return qp;
    }
}
