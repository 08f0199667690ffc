/*
 * Handles a session-bound JSON request that stores one stock row: action -1 deletes it, 1 updates
 * it, 2 inserts it. executeSql fills the bean's tenant, and when is-planet is false also its
 * company and department, from responder properties, then turns it into a Stock. It looks up the
 * existing row by tenant, company, department and stock number, and that lookup decides between
 * writing and reporting a message code. The outcome is collected in a JSStoreResult and sent
 * through response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Stock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSStock;

public class GStoreJSStock extends AbstractJsonSqlTransaction  {
  private static final long serialVersionUID = 1L;

  public boolean requiresSession()                { return true; }

  private GJSStock jsStock;
  /**
   * Chooses the operation: -1, 1 or 2; any other value, or null, produces a result carrying only
   * this action.
   */
  private Integer action;
  private String sessionHash;


  public String getSessionHash()                   { return sessionHash; }
  public void setSessionHash(String sessionHash)   { this.sessionHash = sessionHash; }

  public GJSStock getJsStock()                                     { return jsStock; }
  public void setJsStock(GJSStock jsStock)               { this.jsStock = jsStock; }

  public Integer getAction()                          { return action; }
  public void setAction(Integer action)               { this.action = action; }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    boolean  isPlanet = response.getProperty("is-planet", false);

    if (jsStock != null) {
      // The tenant from the request is always overwritten, with 1 as the fallback argument.
      // Company and department are overwritten only outside planet mode; in planet mode the
      // client's values go into the lookup key unchanged.
      jsStock.setTenantNo((Integer) response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        jsStock.setCompanyNo((Integer) response.getIntProperty("company-no", 1));
        jsStock.setDepartmentNo((Integer) response.getIntProperty("department-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Copied into the result before validation, so a request with no stock bean still gets its
    // action echoed back.
    result.setAction(action);
    if ((jsStock==null) || (action==null)) {
        /* do nothing */
    } else {
      // Applied once, after the scope fields are set, so both branches work from the same
      // converted bean.
      jsStock.stringToDouble();
      if (action == -1) {
	try {
          CacheTable ct = response.getCache().getCacheTable(Stock.class.getName());
          
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = "";
          where += "  where  tenant_no = ? " ;
                    where += "  AND  company_no = ? " ;
                    where += "  AND  department_no = ? " ;
                    where += "  AND  stock_no = ? " ;
          ps = c.prepareStatement(sql + where); 
          Stock requestObj =  jsStock.toStock();
          int   qp = 1;
          // Parameter binding starts at index 1. Whatever setPrimaryKey binds from the Stock must
          // match the four placeholders in the order tenant, company, department, stock number.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          Stock oldObj = null; 

		// Only the first matching row is read; with no match oldObj stays null.
		if (r.next()) {
                    oldObj = new Stock();
                    ct.getResult(oldObj, r, 1); 
                  } 
          // Closed before the write so the read's statement is released first; finally closes
          // again in case the read threw.
          close(ps); close(r);
          
          if (oldObj != null) {
                    // Deletes the row as read from the database, not the bean sent by the client.
                    ct.delete(c, oldObj);     
          }
                  // True even when nothing was found to delete, so a repeated delete also reports
                  // success.
                  result.setStored(new Boolean(true));            
	} catch (SQLException ex) {
          // Printed and rethrown, so response.respond is skipped and the exception reaches the
          // caller; non-SQL exceptions skip the print.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r); close(ps);
        }
      } else {
	try {
          CacheTable ct = response.getCache().getCacheTable(Stock.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = ""; 
          where += "  where  tenant_no = ? " ;
                    where += "  AND  company_no = ? " ;
                    where += "  AND  department_no = ? " ;
                    where += "  AND  stock_no = ? " ;
          ps = c.prepareStatement(sql + where); 
          Stock requestObj =  jsStock.toStock();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          Stock oldObj = null; 

		if (r.next()) {
                    oldObj = new Stock();
                    ct.getResult(oldObj, r, 1); 
                  } 
          close(ps); close(r);
          
          // Update needs an existing row and passes both the request and the old row to update.
          // Without a match the result gets -doesNotExists and stored stays unset.
          if (action == 1) {            
                    if (oldObj != null) {
                        /* es existiert also kann es geandert werden */
                        requestObj = (Stock) ct.update(c, requestObj, oldObj);
                        result.setStoredObject(requestObj);
                        result.setStored(new Boolean(true));
                    } else {
                        /*das Datensatz muss ja vorhanden sein beim Andern*/
                        result.setMessageCd("-doesNotExists");
                    }
            } else {
            // Insert runs only when the lookup found nothing, otherwise -exists is returned. An
            // action outside -1, 1 and 2 falls through both checks, leaving only the action in the
            // result.
            if (action == 2) {            
                    if (oldObj == null) {
                        /* es existiert nicht also kann es angeledt werden */                                            
                        requestObj = (Stock) ct.insert(c, requestObj, true);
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
    // Sent on every path that throws nothing, including the null-bean and unknown-action cases.
    response.respond(result);
  }

}
