/*
 * Deletes, updates or inserts one PlanetMainCustomerRole row from a JSON request, chosen by the
 * numeric action. The request bean and action arrive through the setters. executeSql then forces
 * the tenant number from the responder properties and reads the current row by tenant_no and
 * master_cd through the CacheTable for the bean class. It writes only when that lookup fits the
 * action. The outcome is collected in a JSStoreResult and handed to the responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetMainCustomerRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetMainCustomerRole;

public class GStoreJSPlanetMainCustomerRole extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Request payload; when null, executeSql does no database work and returns only the echoed
   * action.
   */
  private GJSPlanetMainCustomerRole jsPlanetMainCustomerRole;
  /**
   * Operation code: -1 deletes, 1 updates, 2 inserts; any other value runs the lookup but changes
   * nothing.
   */
  private Integer action;
  private String sessionHash;
  
  /** {@inheritDoc} */
  @Override
  public boolean requiresSession() {
        return true;
  }

  /** {@inheritDoc} */
  @Override
  public String getSessionHash() {
        return sessionHash;
  }

  /** {@inheritDoc} */
  @Override
  public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
  }

  /**
   * @return the jsPlanetMainCustomerRole
   */
  public GJSPlanetMainCustomerRole getJsPlanetMainCustomerRole() {
    return jsPlanetMainCustomerRole;
  }
  /**
   * @param jsPlanetMainCustomerRole the planetMainCustomerRole to set
   */
  public void setJsPlanetMainCustomerRole(GJSPlanetMainCustomerRole jsPlanetMainCustomerRole) {
    this.jsPlanetMainCustomerRole = jsPlanetMainCustomerRole;
  }
/**
   * @return the action
   */
  public Integer getAction() {
    return action;
  }
  /**
   * @param action the action to set
   */
  public void setAction(Integer action) {
    this.action = action;
  }

  /** {@inheritDoc} */
  @Override
  public void executeSql(Session session, IResponder response, Connection c)
      throws Exception {
    boolean isPlanet = response.getProperty("is-planet", false);
    if (jsPlanetMainCustomerRole != null) {
    // Replaces any tenant sent by the client with the responder's tenant-no property, defaulting
    // to 1, so the key lookup below uses that tenant.
    jsPlanetMainCustomerRole.setTenantNo(response.getIntProperty("tenant-no", 1));
    }
    
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    
    // The action is echoed before any checks, so even an empty or rejected request reports which
    // action it asked for.
    result.setAction(action);
    if (this.jsPlanetMainCustomerRole != null && this.action != null) {
    	this.jsPlanetMainCustomerRole.stringToDouble();
    	
      // -1 deletes, 1 updates, 2 inserts
      if(this.action == -1) {
          try {
        
        CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerRole.class.getName());
        
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

        where += "  where  tenant_no = ? ";
        where += "  AND  master_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetMainCustomerRole requestObj = jsPlanetMainCustomerRole.toPlanetMainCustomerRole();
        // setPrimaryKey binds the converted bean's key from parameter 1 onward, so the WHERE
        // placeholders must follow the order in which it binds the key columns.
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetMainCustomerRole oldObj = null;
        // Only the first matching row is read; getResult maps it into a fresh bean starting at
        // column 1.
        if (r.next()) {
          oldObj = new PlanetMainCustomerRole();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (oldObj != null) {
        ct.delete(c, oldObj);
        }
        // Reported as stored even when no row matched, so deleting an absent row counts as
        // success.
        result.setStored(new Boolean(true));
       } catch (SQLException ex) {
        // The exception propagates past the respond call at the end, so a failed request sends no
        // result from here.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    } else {
      try {
        CacheTable ct = response.getCache().getCacheTable(PlanetMainCustomerRole.class.getName());
            
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

         where += "  where  tenant_no = ? ";
    where += "  AND  master_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetMainCustomerRole requestObj = jsPlanetMainCustomerRole.toPlanetMainCustomerRole();
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetMainCustomerRole oldObj = null;
        if (r.next()) {
          oldObj = new PlanetMainCustomerRole();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        // Update needs an existing row; for example, action 1 with no match leaves stored unset
        // and sets message -doesNotExists.
        if (this.action == 1) {
                 if (oldObj != null) {
            PlanetMainCustomerRole newObj = (PlanetMainCustomerRole) ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(new Boolean(true));
          } else {
            result.setMessageCd("-doesNotExists");
          }
        } else if (this.action == 2) {
                 // Insert runs only when the lookup found nothing; an existing key yields message
                 // -exists and no stored object.
                 if (oldObj == null) {
            PlanetMainCustomerRole newObj = (PlanetMainCustomerRole) ct.insert(c, requestObj, true);
            result.setStoredObject(newObj);
            result.setStored(new Boolean(true));
          } else {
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
     }
    // Reached on every path without an exception, including a null bean, a null action or an
    // unknown action code.
    response.respond(result);
  }
}
