/*
 * Reads the purchase invoice that follows the one given in the key, for the key's tenant and POS
 * code. executeSQL finds the smallest purchase_inv_id above the key's id and writes it into the
 * key object. It then hands over to the inherited ReadVRPurchaseInv read for that key, and returns
 * null when no later invoice exists.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRPurchaseInv;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class RepReadNextVRPurchaseInv extends ReadVRPurchaseInv {

  private static final long serialVersionUID = 1L;


  /**
   * Binds tenant, POS code and the key's purchase_inv_id, with null taken as 0, and returns the
   * first column as an Integer; the getObject check turns the NULL that MIN returns over no rows
   * into null. With ids 2, 4 and 8 and a key id of 4, the result is 8.
   */
  private Integer getInt(Connection connection, String sql) throws SQLException {
    PurchaseInv purchaseInv = (PurchaseInv) this.getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, purchaseInv.getTenantNo());
      ps.setString(2, purchaseInv.getPosCd());
      int t = 0;
      if (purchaseInv.getPurchaseInvId() != null) {
        t = purchaseInv.getPurchaseInvId();
      }
      ps.setInt(3, t);
      r = ps.executeQuery();
      Integer id = null;
      if (r.next() && r.getObject(1) != null) {
        id = new Integer(r.getInt(1));
      }
      return id;
    }
    finally {
      if (r != null) {
        try {
          r.close();
        }
        catch (SQLException e) {
          ;
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          ;
        }
      }
    }
  }


  private Integer getNextPurchaseInvId(Connection connection) throws SQLException {
    return this.getInt(connection, "select min(purchase_inv_id) from purchase_invs where tenant_no=? and pos_cd=? and purchase_inv_id>?");
  }


  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    try {
      Integer nextId = this.getNextPurchaseInvId(connection);
      if (nextId == null) return null;
      PurchaseInv purchaseInv = (PurchaseInv) this.getKey();
      // The key is updated in place so the inherited ReadVRPurchaseInv read is given the next id;
      // after the call the key still carries it.
      purchaseInv.setPurchaseInvId(nextId);
      return super.executeSQL(connection, cache);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
