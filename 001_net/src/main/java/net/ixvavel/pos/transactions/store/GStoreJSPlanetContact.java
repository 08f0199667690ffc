/*
 * Deletes, updates or inserts one planet contact, keyed by tenant, pos code and contact number,
 * and answers with a JSStoreResult. executeSql sets the tenant from the tenant-no property, and
 * sets the pos code from the pos-cd property unless is-planet is true. It then reads any existing
 * row with that key through the PlanetContact cache table. The action and whether that row was
 * found decide which write runs. The outcome, including any message code, is sent through a single
 * respond call.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetContact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetContact;

public class GStoreJSPlanetContact extends AbstractJsonSqlTransaction {
  private static final long serialVersionUID = 1L;

  private GJSPlanetContact jsPlanetContact;
  /**
   * The operation code: -1 delete, 1 update, 2 insert. Any other value leads to a lookup with no
   * write.
   */
  private Integer action;
  private String  sessionHash;

  public GStoreJSPlanetContact() {
    super();
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public String getSessionHash() {
    return sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public GJSPlanetContact getJsPlanetContact() {
    return jsPlanetContact;
  }

  public void setJsPlanetContact(GJSPlanetContact jsPlanetContact) {
    this.jsPlanetContact = jsPlanetContact;
  }

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  @Override
  public void executeSql(
    Session session
  , IResponder response
  , Connection c
  ) throws Exception {
    // Unlike company and department elsewhere, the pos code here is the field replaced when
    // is-planet is false. With is-planet true, the pos code sent in the request is kept.
    final boolean isPlanet = response.getProperty("is-planet", false);
    // Tenant defaults to 1.
    if (jsPlanetContact != null) {
    jsPlanetContact.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      jsPlanetContact.setPosCd(response.getProperty("pos-cd"));
    }
    }

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    result.setAction(action);
    // A null bean or null action returns a result holding just the action, before any statement is
    // prepared.
    if (jsPlanetContact == null || action == null) {
      response.respond(result);
      return;
    }
    jsPlanetContact.stringToDouble();

    // Delete reports stored true whether or not a row existed. Only an existing row is passed to
    // the cache table's delete.
    if (action == -1) { // delete
      try {
        CacheTable ct = response.getCache().getCacheTable(PlanetContact.class.getName());
        // The filter covers the three key columns, so the lookup finds at most the one row for
        // this contact number.
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  pos_cd = ? ";
        where += "  AND  contact_no = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetContact requestObj = jsPlanetContact.toPlanetContact();
        int qp = 1;
        // The key placeholders are bound from the converted request object, starting at index 1.
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetContact oldObj = null;
        // If a row exists, it is copied into oldObj from column 1 and serves as the old state for
        // delete and update.
        if (r.next()) {
          oldObj = new PlanetContact();
          ct.getResult(oldObj, r, 1);
        }
        // The read is released before the write. The finally block repeats the closes for the
        // exception path.
        close(ps);
        close(r);
        if (oldObj != null)  {
          ct.delete(c, oldObj);
        }
        result.setStored(true);
      } catch (SQLException ex) {
        // The exception is printed and rethrown, which skips respond.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }
    else {

      try {
        CacheTable ct = response.getCache().getCacheTable(PlanetContact.class.getName());
        String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
        String where = "";
        where += "  where  tenant_no = ? ";
        where += "  AND  pos_cd = ? ";
        where += "  AND  contact_no = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetContact requestObj = jsPlanetContact.toPlanetContact();
        int qp = 1;
        ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetContact oldObj = null;
        if (r.next()) {
          oldObj = new PlanetContact();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (action == 1) { // update
          // Updating a contact_no that is not stored gives -doesNotExists with stored false.
          if (oldObj == null) {
            result.setMessageCd("-doesNotExists");
          }
          else {
            // The returned object from update becomes the stored object in the result.
            PlanetContact newObj = (PlanetContact)ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
        }
        else if (action == 2) { // insert
          // An insert runs only for a free key. An existing contact gives -exists.
          if (oldObj == null) {
            PlanetContact newObj = (PlanetContact)ct.insert(c, requestObj, true);
            result.setStoredObject(newObj);
            result.setStored(true);
          }
          else {
            result.setMessageCd("-exists");
          }
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }


    // This is reached for every action value once the database work has finished without an
    // exception.
    response.respond(result);
  }

}
