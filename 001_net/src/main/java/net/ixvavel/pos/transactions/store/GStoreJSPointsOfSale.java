/*
 * Stores one PointsOfSale record from a JSON request, deleting, updating or inserting it according
 * to an action of -1, 1 or 2. executeSql fixes the tenant from the responder properties. Outside
 * the planet context it also fixes the POS code. It then looks up the current row by tenant_no and
 * pos_cd through the CacheTable for the bean class. A write happens only when that lookup fits the
 * action, and the outcome goes back to the responder as a JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.PointsOfSale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPointsOfSale;

public class GStoreJSPointsOfSale extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private GJSPointsOfSale jsPointsOfSale;
  /**
   * Null here means the request is answered with only the echoed action and no database access.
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
   * @return the jsPointsOfSale
   */
  public GJSPointsOfSale getJsPointsOfSale() {
    return jsPointsOfSale;
  }
  /**
   * @param jsPointsOfSale the pointsOfSale to set
   */
  public void setJsPointsOfSale(GJSPointsOfSale jsPointsOfSale) {
    this.jsPointsOfSale = jsPointsOfSale;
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
    // The responder's tenant-no, defaulting to 1, replaces the tenant in the request.
    if (jsPointsOfSale != null) jsPointsOfSale.setTenantNo(response.getIntProperty("tenant-no", 1));
    // When is-planet is false the POS code from the responder is used, so the lookup and any write
    // target that POS; with is-planet true the requested POS code is kept.
    if (!isPlanet && jsPointsOfSale != null) {
      jsPointsOfSale.setPosCd(response.getProperty("pos-cd"));
    }
    
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    
    // Echoed first so even empty requests report which action they carried.
    result.setAction(action);
    if (this.jsPointsOfSale != null && this.action != null) {
    	this.jsPointsOfSale.stringToDouble();
    	
      // -1 deletes, 1 updates, 2 inserts
      if(this.action == -1) {
          try {
        
        CacheTable ct = response.getCache().getCacheTable(PointsOfSale.class.getName());
        
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

        where += "  where  tenant_no = ? ";
        where += "  AND  pos_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PointsOfSale requestObj = jsPointsOfSale.toPointsOfSale();
        // Binds tenant and POS code from parameter 1, in the same order as the two placeholders in
        // the WHERE text.
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PointsOfSale oldObj = null;
        // At most one row is mapped, starting at column 1, into a new bean.
        if (r.next()) {
          oldObj = new PointsOfSale();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        if (oldObj != null) {
        // The loaded row, not the request bean, is what gets deleted; no match means no delete.
        ct.delete(c, oldObj);
        }
        // Stored is true whether or not a row existed.
        result.setStored(new Boolean(true));
       } catch (SQLException ex) {
        ex.printStackTrace();
        // Rethrown, so no result is sent for this request from this method.
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    } else {
      try {
        CacheTable ct = response.getCache().getCacheTable(PointsOfSale.class.getName());
            
        String sql = "select "+ct.getColumnList(null)+" from "+ct.getTableName();
        String where = "";

         where += "  where  tenant_no = ? ";
    where += "  AND  pos_cd = ? ";
        ps = c.prepareStatement(sql + where);
        PointsOfSale requestObj = jsPointsOfSale.toPointsOfSale();
        int qp = 1;       ct.setPrimaryKey(ps, qp, requestObj);
        r = ps.executeQuery();
        PointsOfSale oldObj = null;
        if (r.next()) {
          oldObj = new PointsOfSale();
          ct.getResult(oldObj, r, 1);
        }
        close(ps);
        close(r);
        // Action 1 needs an existing row; update's return value becomes the stored object,
        // otherwise -doesNotExists is set.
        if (this.action == 1) {
                 if (oldObj != null) {
            PointsOfSale newObj = (PointsOfSale) ct.update(c, requestObj, oldObj);
            result.setStoredObject(newObj);
            result.setStored(new Boolean(true));
          } else {
            result.setMessageCd("-doesNotExists");
          }
        } else if (this.action == 2) {
                 // Action 2 needs the key to be unused; otherwise -exists is set and nothing is
                 // inserted.
                 if (oldObj == null) {
            PointsOfSale newObj = (PointsOfSale) ct.insert(c, requestObj, true);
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
    // Reached on every path that did not throw, including null bean, null action or an unknown
    // action code.
    response.respond(result);
  }
}
