/*
 * Supplies EcashTransactionNote rows for one ecash terminal and transaction within the PosChildren
 * scope, optionally limited to a single note id. getWhereClause appends the terminal, transaction
 * and optional note conditions, and setParameters binds the terminal code, the transaction id and
 * then the note id in that same order.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.EcashTransactionNote;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class EcashTransactionNoteImpl extends PosChildren {

    private Integer ecashTransactionId;
    private Integer ecashTransactionNoteId;
    private String ecashTerminalCd;

    public EcashTransactionNoteImpl(IPosContextProvider posContextProvider, Integer ecashTransactionId, Integer ecashTransactionNoteId, String ecashTerminalCd) {
        super(posContextProvider);
        this.ecashTransactionId = ecashTransactionId;
        this.ecashTransactionNoteId = ecashTransactionNoteId;
        this.ecashTerminalCd = ecashTerminalCd;
    }

    @Override
    public TRow makeRow() {
        return new EcashTransactionNote();
    }

    @Override
    public String getWhereClause(String prefix) {
        String addWhere = "and "
                + (prefix == null ? "" : (prefix + "."))
                + " ecash_terminal_cd = ? "
                + " and "
                + (prefix == null ? "" : (prefix + "."))
                + "ecash_transaction_id=? ";

        // A null note id leaves this condition out, so every note of the transaction matches.
        if (this.ecashTransactionNoteId != null) {
            addWhere += " and "
                    + (prefix == null ? "" : (prefix + "."))
                    + "ecash_transaction_note_id=?";
        }

        return super.getWhereClause(prefix) + addWhere;
    }

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        qp = super.setParameters(ps, qp);
        ps.setString(qp++, this.ecashTerminalCd);
        ps.setInt(qp++, this.ecashTransactionId);
        // Tested the same way as in getWhereClause, so the number of bound values equals the
        // number of placeholders.
        if (this.ecashTransactionNoteId != null) {
            ps.setInt(qp++, this.ecashTransactionNoteId);
        }
        return qp;
    }

}
