/*
 * Moves a sales invoice key on to the next higher stored id for the same tenant and POS code, then
 * lets the inherited read load that record. executeSQL looks up the smallest id above the key's
 * current one through getNextSalesInvId and getInt. It sets that id on the key object from getKey
 * before calling the superclass, which therefore reads the new id. When no higher id exists, it
 * returns null and reads nothing.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class RepReadNextVRSalesInv extends ReadVRSalesInv {

    private static final long serialVersionUID = 1L;

    /**
     * Nullsafe Holen eines Integers aus der DB
     */
    private Integer getInt(Connection pCn, String sql) throws SQLException {

        SalesInv inv = (SalesInv)this.getKey();
        PreparedStatement pst = null;
        ResultSet         rs = null;
        
        try {
            
            pst = pCn.prepareStatement(sql);
            pst.setInt(1, inv.getTenantNo());
            pst.setString(2, inv.getPosCd());
            // A null id is bound as 0, so the first call finds the lowest positive id; with ids 10
            // and 12 stored, successive calls give 10, 12, then null.
            int invId = 0;
            if (inv.getSalesInvId() != null) {
                invId = inv.getSalesInvId().intValue();
            }
            pst.setInt(3, invId);
            rs = pst.executeQuery();
            Integer ret = null;
            if (rs.next()) {
                // min() over no matching rows yields one row holding NULL, so the getObject check,
                // not getInt (which would give 0), decides that no next id exists.
                if (rs.getObject(1) != null) {
                    ret = new Integer(rs.getInt(1));
                }
            }
            return ret;
            
        } finally {
            if (rs != null) try { rs.close(); } catch (SQLException ex) {}
            if (pst != null) try { pst.close(); } catch (SQLException ex) {}
        }
    }
    
    /**
     * Ermitteln der nächsten Salesinvid nach der aktuellen
     */
    private Integer getNextSalesInvId(Connection pCn) throws SQLException {
        return getInt(pCn, "select min(sales_inv_id) from sales_invs where tenant_no=? and pos_cd=? and sales_inv_id>?");
    }

    public Serializable executeSQL(Connection pCn, Cache pCache) throws TransactException {

        try {
            
            Integer id = this.getNextSalesInvId(pCn);
            if (id == null) {
                return null;
            } else {
                SalesInv inv = (SalesInv)this.getKey();
                // The key keeps this id, so a repeated call continues from it.
                inv.setSalesInvId(id);
                return super.executeSQL(pCn, pCache);
            }
            
        } catch (SQLException ex) {
            throw new TransactException(ex);        
        }
        
    }
}
