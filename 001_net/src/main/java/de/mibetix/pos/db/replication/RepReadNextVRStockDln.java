/*
 * Moves a stock delivery-note key on to the next higher stored id for the same tenant and POS
 * code, then lets the inherited read load that record. executeSQL gets the smallest id above the
 * key's current one through getNextStockDlnId and getInt. It stores that id in the key object from
 * getKey before delegating to the superclass, so the superclass reads the new id. When no higher
 * id exists, it returns null without reading.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.db.transactions.ReadVRStockDln;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class RepReadNextVRStockDln  extends ReadVRStockDln {

    private static final long serialVersionUID = 1L;

    /**
     * Nullsafe Holen eines Integers aus der DB
     */
    private Integer getInt(Connection pCn, String sql) throws SQLException {

        StockDln dln = (StockDln)this.getKey();
        PreparedStatement pst = null;
        ResultSet         rs = null;
        
        try {
            
            pst = pCn.prepareStatement(sql);
            pst.setInt(1, dln.getTenantNo());
            pst.setString(2, dln.getPosCd());
            // A null id is bound as 0, so the search starts below every positive id; with ids 4
            // and 9 stored, successive calls give 4, then 9, then null.
            int dlnId = 0;
            if (dln.getStockDlnId() != null) {
                dlnId = dln.getStockDlnId().intValue();
            }
            pst.setInt(3, dlnId);
            rs = pst.executeQuery();
            Integer ret = null;
            if (rs.next()) {
                int val = rs.getInt(1);
                // min() over no matching rows returns one row holding NULL; getInt turns that into
                // 0, so wasNull is the check that means "no next id".
                if (!rs.wasNull()) {
                    ret = new Integer(val);
                }
            }
            return ret;
            
        } finally {
            if (rs != null) try { rs.close(); } catch (SQLException ex) {}
            if (pst != null) try { pst.close(); } catch (SQLException ex) {}
        }
    }
    
    /**
     * Ermitteln der nächsten Stockdlnid nach der aktuellen
     */
    private Integer getNextStockDlnId(Connection pCn) throws SQLException {
        return getInt(pCn, "select min(stock_dln_id) from stock_dlns where tenant_no=? and pos_cd=? and stock_dln_id>?");
    }

    public Serializable executeSQL(Connection pCn, Cache pCache) throws TransactException {

        try {
            
           StockDln dln = (StockDln)this.getKey();
           Integer id = this.getNextStockDlnId(pCn);
           if (id == null) {
               return null;
           } else {
              // Because the key keeps this id, the next call searches above it.
              dln.setStockDlnId(id);
              return super.executeSQL(pCn, pCache);
           }
            
            
        } catch (SQLException ex) {
            throw new TransactException(ex);        
        }
        
    }
}
