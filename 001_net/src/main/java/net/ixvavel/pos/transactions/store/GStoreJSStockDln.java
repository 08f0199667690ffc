/*
 * Processes a session-bound JSON request that deletes (-1), updates (1) or inserts (2) one
 * StockDln row. Before anything else, executeSql overwrites the bean's tenant. Unless is-planet is
 * set, it also overwrites pos code, company, department and business unit from the responder's
 * properties. It then converts the bean and reads the existing row by tenant, pos code and
 * stock_dln_id; the presence or absence of that row decides the write or the message code. The
 * resulting JSStoreResult is passed to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.StockDln;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSStockDln;

public class GStoreJSStockDln extends AbstractJsonSqlTransaction  {
  private static final long serialVersionUID = 1L;

  public boolean requiresSession()                { return true; }

  private GJSStockDln jsStockDln;
  /**
   * Selects delete, update or insert; null or an unlisted value leaves the result with just the
   * action.
   */
  private Integer action;
  private String sessionHash;


  public String getSessionHash()                   { return sessionHash; }
  public void setSessionHash(String sessionHash)   { this.sessionHash = sessionHash; }

  public GJSStockDln getJsStockDln()                                     { return jsStockDln; }
  public void setJsStockDln(GJSStockDln jsStockDln)               { this.jsStockDln = jsStockDln; }

  public Integer getAction()                          { return action; }
  public void setAction(Integer action)               { this.action = action; }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    boolean  isPlanet = response.getProperty("is-planet", false);

    if (jsStockDln != null) {
      // Tenant is always taken from the responder, with 1 as the fallback argument.
      jsStockDln.setTenantNo((Integer) response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        // Outside planet mode the pos code comes from the responder, with no fallback given.
        // Company, department and business unit are set as well, but only tenant, pos code and
        // stock_dln_id appear in the WHERE clause below.
        jsStockDln.setPosCd(response.getProperty("pos-cd"));
        jsStockDln.setCompanyNo((Integer) response.getIntProperty("company-no", 1));
        jsStockDln.setDepartmentNo((Integer) response.getIntProperty("department-no", 1));
        jsStockDln.setBusinessunitNo((Integer) response.getIntProperty("businessunit-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set before the null check so the response always echoes the requested action.
    result.setAction(action);
    if ((jsStockDln==null) || (action==null)) {
        /* do nothing */
    } else {
      // Called once, after the scope fields are filled, so every branch converts the same prepared
      // bean.
      jsStockDln.stringToDouble();
      if (action == -1) {
	try {
          CacheTable ct = response.getCache().getCacheTable(StockDln.class.getName());
          
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = "";
          where += "  where  tenant_no = ? " ;
                    where += "  AND  pos_cd = ? " ;
                    where += "  AND  stock_dln_id = ? " ;
          ps = c.prepareStatement(sql + where); 
          StockDln requestObj =  jsStockDln.toStockDln();
          int   qp = 1;
          // Binding starts at index 1. setPrimaryKey must fill exactly the three placeholders,
          // tenant, pos code and stock_dln_id, in that order.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          StockDln oldObj = null; 

		// Only the first matching row is read; without a match oldObj remains null.
		if (r.next()) {
                    oldObj = new StockDln();
                    ct.getResult(oldObj, r, 1); 
                  } 
          // Closed before the write so the read is released first; finally closes them again if
          // the read failed.
          close(ps); close(r);
          
          if (oldObj != null) {
                    // Deletes the database copy of the row, not the request bean.
                    ct.delete(c, oldObj);     
          }
                  // Reported as stored even when no row matched, so deleting a missing record
                  // counts as success.
                  result.setStored(new Boolean(true));            
	} catch (SQLException ex) {
          // SQLException is printed and rethrown, so no result is sent; other exception types
          // propagate without printing.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r); close(ps);
        }
      } else {
	try {
          CacheTable ct = response.getCache().getCacheTable(StockDln.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = ""; 
          where += "  where  tenant_no = ? " ;
                    where += "  AND  pos_cd = ? " ;
                    where += "  AND  stock_dln_id = ? " ;
          ps = c.prepareStatement(sql + where); 
          StockDln requestObj =  jsStockDln.toStockDln();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          StockDln oldObj = null; 

		if (r.next()) {
                    oldObj = new StockDln();
                    ct.getResult(oldObj, r, 1); 
                  } 
          close(ps); close(r);
          
          // Action 1 with no existing row answers -doesNotExists and writes nothing.
          if (action == 1) {            
                    if (oldObj != null) {
                        /* es existiert also kann es geandert werden */
                        requestObj = (StockDln) ct.update(c, requestObj, oldObj);
                        result.setStoredObject(requestObj);
                        result.setStored(new Boolean(true));
                    } else {
                        /*das Datensatz muss ja vorhanden sein beim Andern*/
                        result.setMessageCd("-doesNotExists");
                    }
            } else {
            // Action 2 inserts only when no row matched and answers -exists otherwise. Any other
            // action value runs the read, then falls through with neither flag nor message.
            if (action == 2) {            
                    if (oldObj == null) {
                        /* es existiert nicht also kann es angeledt werden */                                            
                        requestObj = (StockDln) ct.insert(c, requestObj, true);
                        result.setStoredObject(requestObj);
                        result.setStored(new Boolean(true));
                    } else {
                        /*das Datensatz darf ja nicht vorhanden sein beim Neuanlegen*/
                        result.setMessageCd("-exists");
                    }
            }
          }
	} catch (SQLException ex) {
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r); close(ps);
        }
      }
    } 
    // Reached whenever nothing threw, including when the bean or the action was null.
    response.respond(result);
  }

}
