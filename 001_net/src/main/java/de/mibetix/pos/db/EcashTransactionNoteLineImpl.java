/*
 * Builds the row filter for ecash transaction note lines by adding terminal code, transaction id
 * and, when set, note id to the tenant and POS filter from PosChildren. getWhereClause and
 * setParameters must stay in step: each appends its placeholders or values after the parent's, in
 * the same order.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class EcashTransactionNoteLineImpl extends PosChildren {

    private Integer ecashTransactionId;
    private Integer ecashTransactionNoteId;
    private String ecashTerminalCd;

    public EcashTransactionNoteLineImpl(IPosContextProvider posContextProvider, Integer ecashTransactionId, Integer ecashTransactionNoteId, String ecashTerminalCd) {
        super(posContextProvider);
        this.ecashTransactionId = ecashTransactionId;
        this.ecashTransactionNoteId = ecashTransactionNoteId;
        this.ecashTerminalCd = ecashTerminalCd;
    }

    @Override
    public TRow makeRow() {
        return new EcashTransactionNoteLine();
    }

    @Override
    public String getWhereClause(String prefix) {
        String addWhere = "and " +
                (prefix == null ? "" : (prefix + ".")) + " ecash_terminal_cd = ? and " +
                (prefix == null ? "" : (prefix + ".")) + "ecash_transaction_id=? ";
        // With a null note id the filter matches every note line of the transaction, and
        // setParameters then binds one value fewer.
        if (ecashTransactionNoteId != null) {
            addWhere += " and " +
                    (prefix == null ? "" : (prefix + ".")) + "ecash_transaction_note_id=?";
        }
        return super.getWhereClause(prefix) + addWhere;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        ps.setString(qp++, this.ecashTerminalCd);
        // setInt unboxes the Integer, so a null transaction id throws NullPointerException here.
        ps.setInt(qp++, this.ecashTransactionId);
        if (ecashTransactionNoteId != null) {
            ps.setInt(qp++, this.ecashTransactionNoteId);
        }
        return qp;
    }

}
