/*
 * Selects POS payment rows by extending the inherited PosChildren filter with optional conditions
 * on session, payment ID and drawer. It binds their parameters in the same order as the clause and
 * returns PosPayment beans ordered by payment time.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PosPayment;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.TRow;

public class PosPaymentImpl extends PosChildren {

    /**
     * Each of these three filters is optional; a null value leaves its condition and parameter
     * out.
     */
    private Integer posSessionId;

    private Integer drawerNo;
    
    private Integer posPaymentId;
    
    public PosPaymentImpl(IPosContextProvider posContextProvider, Integer posSessionId, Integer drawerNo, Integer posPaymentId) { 
        super(posContextProvider);
        this.posSessionId = posSessionId; 
        this.posPaymentId = posPaymentId;
        this.drawerNo = drawerNo;
    }


    @Override
    public String getWhereClause(String prefix) {
        String addWhere = "";
        String sep = "";
        if (this.posSessionId != null) {
            addWhere += sep
                    + (prefix == null ? "" : prefix + ".")  + "pos_session_id=?";
            sep = " AND ";
        }
        if (this.posPaymentId !=null){
            addWhere += sep + (prefix == null ? "" : prefix + ".") + "pos_payment_id=?";
            sep = " AND ";
        }
        if (this.drawerNo != null) {
            addWhere += sep
                + (prefix == null ? "" : prefix + ".") + "drawer_no=?";
            sep = " AND ";
        }

        // For session 5 and drawer 2 with prefix p, addWhere is "p.pos_session_id=? AND
        // p.drawer_no=?" and sep ends as " AND ", giving one joining AND after the inherited
        // clause. With all three null, nothing is added.
        return super.getWhereClause(prefix) + sep + addWhere;

    }
    

    @Override
    public int setParameters(PreparedStatement ps, int qp) throws SQLException {
        // Binds after the inherited parameters in the same session, payment, drawer order as
        // getWhereClause, and returns the next free index.
        qp = super.setParameters(ps, qp);
        if (this.posSessionId != null) {
            ps.setInt(qp++, this.posSessionId);
        }
        if (this.posPaymentId!=null){
            ps.setInt(qp++, this.posPaymentId);
        }
        if (this.drawerNo != null) {
            ps.setInt(qp++, this.drawerNo);
        }
        return qp;
    }

    
    @Override
    public String getOrderByClause() {
        return " payment_ts ";
    }

    @Override
    public TRow makeRow() {
        return new PosPayment();
    }


}
