/*
 * Serves a session-bound JSON request that deletes, updates or inserts one simple account row,
 * picked by the integer action: -1 deletes, 1 updates and 2 inserts. executeSql first overwrites
 * the bean's tenant, and unless is-planet is set also its company and department, with values from
 * the responder's properties. It then converts the bean to a SimpleAccount and reads any existing
 * row by four key columns. Whether that row exists decides what is written, and a JSStoreResult
 * holding the action, stored flag, stored object or message code goes to response.respond.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.SimpleAccount;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSimpleAccount;

public class GStoreJSSimpleAccount extends AbstractJsonSqlTransaction  {
  private static final long serialVersionUID = 1L;

  public boolean requiresSession()                { return true; }

  private GJSSimpleAccount jsSimpleAccount;
  /**
   * Picks the branch in executeSql; null, or any value other than -1, 1 or 2, leaves the result
   * holding only the action.
   */
  private Integer action;
  private String sessionHash;


  public String getSessionHash()                   { return sessionHash; }
  public void setSessionHash(String sessionHash)   { this.sessionHash = sessionHash; }

  public GJSSimpleAccount getJsSimpleAccount()                                     { return jsSimpleAccount; }
  public void setJsSimpleAccount(GJSSimpleAccount jsSimpleAccount)               { this.jsSimpleAccount = jsSimpleAccount; }

  public Integer getAction()                          { return action; }
  public void setAction(Integer action)               { this.action = action; }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    boolean  isPlanet = response.getProperty("is-planet", false);

    if (jsSimpleAccount != null) {
      // Tenant is always replaced from the responder, with 1 passed as the fallback, so the
      // request's own value never reaches the key. Company and department are replaced only when
      // is-planet is false; otherwise the values sent by the client stay in the key.
      jsSimpleAccount.setTenantNo((Integer) response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        jsSimpleAccount.setCompanyNo((Integer) response.getIntProperty("company-no", 1));
        jsSimpleAccount.setDepartmentNo((Integer) response.getIntProperty("department-no", 1));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Set before the null check, so even an empty request is answered with the action it sent,
    // which may itself be null.
    result.setAction(action);
    if ((jsSimpleAccount==null) || (action==null)) {
        /* do nothing */
    } else {
      // Runs once, after the scope keys are set and before either branch, so delete, update and
      // insert all convert the same prepared bean.
      jsSimpleAccount.stringToDouble();
      if (action == -1) {
	try {
          CacheTable ct = response.getCache().getCacheTable(SimpleAccount.class.getName());
          
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = "";
          where += "  where  tenant_no = ? " ;
                    where += "  AND  company_no = ? " ;
                    where += "  AND  department_no = ? " ;
                    where += "  AND  simple_acct_cd = ? " ;
          ps = c.prepareStatement(sql + where); 
          SimpleAccount requestObj =  jsSimpleAccount.toSimpleAccount();
          int   qp = 1;
          // The WHERE clause lists tenant, company, department and account code in that order, and
          // setPrimaryKey gets the statement with start index 1. Whatever it binds from requestObj
          // must line up with those four placeholders in this order.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SimpleAccount oldObj = null; 

		// Only the first matching row is read; if none matches, oldObj stays null and the delete
		// is skipped.
		if (r.next()) {
                    oldObj = new SimpleAccount();
                    ct.getResult(oldObj, r, 1); 
                  } 
          // Closed before the write so the select's resources are released first; the finally
          // block repeats the close for paths where the select threw.
          close(ps); close(r);
          
          if (oldObj != null) {
                    // The row read from the database is deleted, not the request bean.
                    ct.delete(c, oldObj);     
          }
                  // Stored is reported as true even when no row existed, so deleting a missing
                  // account counts as success.
                  result.setStored(new Boolean(true));            
	} catch (SQLException ex) {
          // Only SQLException is printed, and then rethrown, so respond is never reached and the
          // caller sees the failure; other exceptions pass through unprinted.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r); close(ps);
        }
      } else {
	try {
          CacheTable ct = response.getCache().getCacheTable(SimpleAccount.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = ""; 
          where += "  where  tenant_no = ? " ;
                    where += "  AND  company_no = ? " ;
                    where += "  AND  department_no = ? " ;
                    where += "  AND  simple_acct_cd = ? " ;
          ps = c.prepareStatement(sql + where); 
          SimpleAccount requestObj =  jsSimpleAccount.toSimpleAccount();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          SimpleAccount oldObj = null; 

		if (r.next()) {
                    oldObj = new SimpleAccount();
                    ct.getResult(oldObj, r, 1); 
                  } 
          close(ps); close(r);
          
          // With action 1 and no match, the response carries -doesNotExists, no stored object and
          // no stored flag.
          if (action == 1) {            
                    if (oldObj != null) {
                        /* es existiert also kann es geandert werden */
                        requestObj = (SimpleAccount) ct.update(c, requestObj, oldObj);
                        result.setStoredObject(requestObj);
                        result.setStored(new Boolean(true));
                    } else {
                        /*das Datensatz muss ja vorhanden sein beim Andern*/
                        result.setMessageCd("-doesNotExists");
                    }
            } else {
            // Insert is the mirror case and answers -exists when a row was found. An action such
            // as 3 still runs the select but matches neither branch, so the result gets no flag
            // and no message.
            if (action == 2) {            
                    if (oldObj == null) {
                        /* es existiert nicht also kann es angeledt werden */                                            
                        requestObj = (SimpleAccount) ct.insert(c, requestObj, true);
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
    // Reached on every path that throws nothing, including a null bean or an unknown action.
    response.respond(result);
  }

}
