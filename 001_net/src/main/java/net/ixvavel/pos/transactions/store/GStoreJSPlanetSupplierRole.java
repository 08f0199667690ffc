/*
 * Applies a delete, update or insert for one PlanetSupplierRole row described by a JSON request,
 * picked by the action value -1, 1 or 2. Before touching the database, executeSql overwrites the
 * tenant number. Outside the planet context it also overwrites the POS code and company number,
 * taking them from responder properties. It then looks up the existing row by its five-column key
 * through the CacheTable for the bean class. The change is made only when that lookup fits the
 * action, and the JSStoreResult is always passed to the responder unless an SQL error is rethrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PlanetSupplierRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPlanetSupplierRole;

public class GStoreJSPlanetSupplierRole extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSPlanetSupplierRole jsPlanetSupplierRole;
  /**
   * Null or unrecognised values leave the result without a stored flag or message.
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
   * @return the jsPlanetSupplierRole
   */
  public GJSPlanetSupplierRole getJsPlanetSupplierRole() {
    return jsPlanetSupplierRole;
  }
  /**
   * @param jsPlanetSupplierRole the planetSupplierRole to set
   */
  public void setJsPlanetSupplierRole(GJSPlanetSupplierRole jsPlanetSupplierRole) {
    this.jsPlanetSupplierRole = jsPlanetSupplierRole;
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
    if (jsPlanetSupplierRole != null) {
    // The tenant always comes from the responder's tenant-no property, defaulting to 1, whatever
    // the request contained.
    jsPlanetSupplierRole.setTenantNo(response.getIntProperty("tenant-no", 1));
    if (!isPlanet) {
      // Without is-planet, POS code and company number are taken from the responder, the company
      // defaulting to 1; with is-planet true the request's own values stay in the key.
      jsPlanetSupplierRole.setPosCd(response.getProperty("pos-cd"));
      jsPlanetSupplierRole.setCompanyNo(response.getIntProperty("company-no", 1));
    }
    }
    
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    
    // Echoed up front so even a request with a null bean still tells the caller which action was
    // received.
    result.setAction(action);
    if (this.jsPlanetSupplierRole != null && this.action != null) {
    	this.jsPlanetSupplierRole.stringToDouble();
    	
      // -1 deletes, 1 updates, 2 inserts
      if(this.action == -1) {
          try {
        
        CacheTable ct = response.getCache().getCacheTable(PlanetSupplierRole.class.getName());
        
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

        where += "  where  tenant_no = ? ";
        where += "  AND  pos_cd = ? ";
        where += "  AND  contact_no = ? ";
        where += "  AND  company_no = ? ";
        where += "  AND  supplier_no = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetSupplierRole requestObj = jsPlanetSupplierRole.toPlanetSupplierRole();
        // setPrimaryKey fills the five placeholders from parameter 1; they must stay in the order
        // tenant_no, pos_cd, contact_no, company_no, supplier_no to match its binding.
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetSupplierRole oldObj = null;
        // Only the first matching row is mapped, starting at column 1, into a fresh bean used as
        // the current state.
        if (r.next()) {
          oldObj = new PlanetSupplierRole();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (oldObj != null) {
        // The bean read back from the table is deleted, so fields in the request that are not part
        // of the key play no part here.
        ct.delete(c, oldObj);
        }
        // Stored is set even when nothing matched, so deleting a missing role still reports
        // success.
        result.setStored(new Boolean(true));
       } catch (SQLException ex) {
        // Printed, then rethrown, so the respond call below is skipped for a failed statement.
        ex.printStackTrace();
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    } else {
      try {
        CacheTable ct = response.getCache().getCacheTable(PlanetSupplierRole.class.getName());
            
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

         where += "  where  tenant_no = ? ";
    where += "  AND  pos_cd = ? ";
    where += "  AND  contact_no = ? ";
    where += "  AND  company_no = ? ";
    where += "  AND  supplier_no = ? ";
        ps = c.prepareStatement(sql + where);
        PlanetSupplierRole requestObj = jsPlanetSupplierRole.toPlanetSupplierRole();
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PlanetSupplierRole oldObj = null;
        if (r.next()) {
          oldObj = new PlanetSupplierRole();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        // Example: action 1 for a key with no row yields stored unset and message -doesNotExists;
        // with a row, update's return value becomes the stored object.
        if (this.action == 1) {
                 if (oldObj != null) {
            PlanetSupplierRole newObj = (PlanetSupplierRole) ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(new Boolean(true));
          } else {
            result.setMessageCd("-doesNotExists");
          }
        } else if (this.action == 2) {
                 // Action 2 inserts only when the lookup found nothing; a duplicate key gives
                 // message -exists.
                 if (oldObj == null) {
            PlanetSupplierRole newObj = (PlanetSupplierRole) ct.insert(c, requestObj, true);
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
    // Reached for null bean, null action and unknown action codes alike, returning whatever the
    // result holds.
    response.respond(result);
  }
}
