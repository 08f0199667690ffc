/*
 * Reads the purchase delivery note that follows the one given in the key, for the key's tenant and
 * POS code. executeSQL finds the smallest purchase_dln_id above the key's id and writes it into
 * the key object. It then hands over to the inherited ReadVRPurchaseDln read for that key, and
 * returns null when no later note exists.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.db.transactions.ReadVRPurchaseDln;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

public class RepReadNextVRPurchaseDln extends ReadVRPurchaseDln {

  private static final long serialVersionUID = 1L;


  /**
   * Binds tenant, POS code and the key's id, with null taken as 0, and returns the first column as
   * an Integer. wasNull separates a real 0 from the NULL that MIN yields over no rows; that NULL
   * is returned as null.
   */
  private Integer getInt(Connection connection, String sql) throws SQLException {
    PurchaseDln purchaseDln = (PurchaseDln) this.getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, purchaseDln.getTenantNo());
      ps.setString(2, purchaseDln.getPosCd());
      int n = 0;
      if (purchaseDln.getPurchaseDlnId() != null) {
        n = purchaseDln.getPurchaseDlnId();
      }
      ps.setInt(3, n);
      r = ps.executeQuery();
      Integer id = null;
      if (r.next()) {
        int i = r.getInt(1);
        if (!r.wasNull()) id = new Integer(i);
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


  private Integer getNextPurchaseDlnId(Connection connection) throws SQLException {
    return this.getInt(connection, "select min(purchase_dln_id) from purchase_dlns where tenant_no=? and pos_cd=? and purchase_dln_id>?");
  }



  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    try {
      PurchaseDln purchaseDln = (PurchaseDln) this.getKey();
      Integer nextId = this.getNextPurchaseDlnId(connection);
      if (nextId == null) return null;
      // The key is changed in place before super.executeSQL runs, so the inherited read gets the
      // next id through the key, and the key still carries that id afterwards.
      purchaseDln.setPurchaseDlnId(nextId);
      return super.executeSQL(connection, cache);

    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
