/*
 * Stores a PlanetPosReplicationLogin record from a JSON request, where the action selects delete
 * (-1), update (1) or insert (2). executeSql first stamps the request with the tenant-no property.
 * Unless the is-planet property is true, it also stamps the pos-cd property. It then reads the
 * existing row keyed by tenant, POS code and user name through the bean's CacheTable. The write
 * happens only when that lookup agrees with the action, and a JSStoreResult describing the outcome
 * is passed to the responder at the end.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetPosReplicationLogin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetPosReplicationLogin;

public class GStoreJSPlanetPosReplicationLogin extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSPlanetPosReplicationLogin jsPlanetPosReplicationLogin;
  /**
   * When null, no database access happens and the response carries only the null action.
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
   * @return the jsPlanetPosReplicationLogin
   */
  public GJSPlanetPosReplicationLogin getJsPlanetPosReplicationLogin() {
    return jsPlanetPosReplicationLogin;
  }
  /**
   * @param jsPlanetPosReplicationLogin the planetPosReplicationLogin to set
   */
  public void setJsPlanetPosReplicationLogin(GJSPlanetPosReplicationLogin jsPlanetPosReplicationLogin) {
    this.jsPlanetPosReplicationLogin = jsPlanetPosReplicationLogin;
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
    if (jsPlanetPosReplicationLogin != null) {
    // The tenant from the responder, defaulting to 1, always replaces the tenant in the request.
    jsPlanetPosReplicationLogin.setTenantNo(response.getIntProperty("tenant-no", 1));
    // Without is-planet the responder's pos-cd replaces the POS code from the request; with
    // is-planet true the requested code is kept and becomes part of the lookup key.
    if (!isPlanet) {
      jsPlanetPosReplicationLogin.setPosCd(response.getProperty("pos-cd"));
    }
    }
    
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    
    // Set before the null checks so every response, even one with no work done, names the
    // requested action.
    result.setAction(action);
    if (this.jsPlanetPosReplicationLogin != null && this.action != null) {
    	this.jsPlanetPosReplicationLogin.stringToDouble();
    	
      // -1 deletes, 1 updates, 2 inserts
      if(this.action == -1) {
          try {
        
        CacheTable ct = response.getCache().getCacheTable(PlanetPosReplicationLogin.class.getName());
        
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

        where += "  where  tenant_no = ? ";
        where += "  AND  pos_cd = ? ";
        where += "  AND  user_nm = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetPosReplicationLogin requestObj = jsPlanetPosReplicationLogin.toPlanetPosReplicationLogin();
        // Binds tenant, POS code and user name from parameter 1, matching the three placeholders
        // in the WHERE text; the two must stay in the same order.
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetPosReplicationLogin oldObj = null;
        // At most one row is loaded; getResult fills a new bean from column 1 of the current
        // result row.
        if (r.next()) {
          oldObj = new PlanetPosReplicationLogin();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (oldObj != null) {
        // The delete is driven by the row loaded from the table, not by the request bean, and is
        // skipped when no row matched.
        ct.delete(c, oldObj);
        }
        // Success is reported whether or not a row existed, so repeating a delete still answers
        // stored.
        result.setStored(new Boolean(true));
       } catch (SQLException ex) {
        ex.printStackTrace();
        // Rethrowing skips the respond call below, so the caller's exception handling decides what
        // the client sees.
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    } else {
      try {
        CacheTable ct = response.getCache().getCacheTable(PlanetPosReplicationLogin.class.getName());
            
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

         where += "  where  tenant_no = ? ";
    where += "  AND  pos_cd = ? ";
    where += "  AND  user_nm = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetPosReplicationLogin requestObj = jsPlanetPosReplicationLogin.toPlanetPosReplicationLogin();
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetPosReplicationLogin oldObj = null;
        if (r.next()) {
          oldObj = new PlanetPosReplicationLogin();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        // With action 1 and a matching row, update gets both the request bean and the loaded row,
        // and its return value becomes the stored object; with no match the result carries
        // -doesNotExists.
        if (this.action == 1) {
                 if (oldObj != null) {
            PlanetPosReplicationLogin newObj = (PlanetPosReplicationLogin) ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(new Boolean(true));
          } else {
            result.setMessageCd("-doesNotExists");
          }
        } else if (this.action == 2) {
                 // Insert only when the key is free; otherwise -exists is returned and nothing is
                 // written.
                 if (oldObj == null) {
            PlanetPosReplicationLogin newObj = (PlanetPosReplicationLogin) ct.insert(c, requestObj, true);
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
    // Sent on every path that did not throw, including null bean, null action or an action other
    // than -1, 1 or 2.
    response.respond(result);
  }
}
