/*
 * Moves a sales delivery-note key on to the next higher stored id for the same tenant and POS
 * code, then lets the inherited read load that record. executeSQL asks getInt, through
 * getNextSalesDlnId, for the smallest id above the key's current one. It writes that id into the
 * key object from getKey before calling the superclass, so the superclass reads the new id. When
 * no higher id exists, it returns null and reads nothing.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.db.transactions.ReadVRSalesDln;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class RepReadNextVRSalesDln  extends ReadVRSalesDln {

    private static final long serialVersionUID = 1L;

    /**
     * Nullsafe Holen eines Integers aus der DB
     */
    private Integer getInt(Connection pCn, String sql) throws SQLException {

        SalesDln dln = (SalesDln)this.getKey();
        PreparedStatement pst = null;
        ResultSet         rs = null;
        
        try {
            
            pst = pCn.prepareStatement(sql);
            pst.setInt(1, dln.getTenantNo());
            pst.setString(2, dln.getPosCd());
            // A null id is bound as 0, so the search starts below every positive id; with ids 3
            // and 7 stored, successive calls give 3, then 7, then null.
            int dlnId = 0;
            if (dln.getSalesDlnId() != null) {
                dlnId = dln.getSalesDlnId().intValue();
            }
            pst.setInt(3, dlnId);
            rs = pst.executeQuery();
            Integer ret = null;
            if (rs.next()) {
                int val = rs.getInt(1);
                // min() over no matching rows still returns one row holding NULL, and getInt reads
                // that as 0, so wasNull is what tells "no next id" apart from a real value.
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
     * Ermitteln der nächsten Salesdlnid nach der aktuellen
     */
    private Integer getNextSalesDlnId(Connection pCn) throws SQLException {
        return getInt(pCn, "select min(sales_dln_id) from sales_dlns where tenant_no=? and pos_cd=? and sales_dln_id>?");
    }

    public Serializable executeSQL(Connection pCn, Cache pCache) throws TransactException {

        try {
            
           SalesDln dln = (SalesDln)this.getKey();
           Integer id = this.getNextSalesDlnId(pCn);
           if (id == null) {
               return null;
           } else {
              // The key object keeps this id, so the next call searches above it.
              dln.setSalesDlnId(id);
              return super.executeSQL(pCn, pCache);
           }
            
            
        } catch (SQLException ex) {
            throw new TransactException(ex);        
        }
        
    }
}
