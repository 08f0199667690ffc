/*
 * Serves a session-bound JSON request that deletes (-1), updates (1) or inserts (2) one
 * StockDlnFilter row. executeSql overwrites the bean's tenant from the responder, and outside
 * planet mode also its pos code. It converts the bean to a StockDlnFilter and reads the current
 * row by tenant, pos code, stock_dln_id and stock_dln_filter_id. Whether that row exists decides
 * between writing and returning a message code, and response.respond sends the resulting
 * JSStoreResult.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.StockDlnFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSStockDlnFilter;

public class GStoreJSStockDlnFilter extends AbstractJsonSqlTransaction  {
  private static final long serialVersionUID = 1L;

  public boolean requiresSession()                { return true; }

  private GJSStockDlnFilter jsStockDlnFilter;
  /**
   * Decides the branch: -1, 1 or 2; null or any other value returns a result with only the action
   * set.
   */
  private Integer action;
  private String sessionHash;


  public String getSessionHash()                   { return sessionHash; }
  public void setSessionHash(String sessionHash)   { this.sessionHash = sessionHash; }

  public GJSStockDlnFilter getJsStockDlnFilter()                                     { return jsStockDlnFilter; }
  public void setJsStockDlnFilter(GJSStockDlnFilter jsStockDlnFilter)               { this.jsStockDlnFilter = jsStockDlnFilter; }

  public Integer getAction()                          { return action; }
  public void setAction(Integer action)               { this.action = action; }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    boolean  isPlanet = response.getProperty("is-planet", false);

    if (jsStockDlnFilter != null) {
      // Only tenant and, outside planet mode, the pos code are overwritten here. stock_dln_id and
      // stock_dln_filter_id come straight from the request, and in planet mode so does the pos
      // code.
      jsStockDlnFilter.setTenantNo((Integer) response.getIntProperty("tenant-no", 1));
      if (!isPlanet) {
        jsStockDlnFilter.setPosCd(response.getProperty("pos-cd"));
      }
    }
    JSStoreResult result = new JSStoreResult();
    PreparedStatement ps = null;
    ResultSet r = null;
    // Recorded before the null check, so even an empty request gets its action echoed.
    result.setAction(action);
    if ((jsStockDlnFilter==null) || (action==null)) {
        /* do nothing */
    } else {
      // Done once, after the scope fields are set, so every branch converts the same bean.
      jsStockDlnFilter.stringToDouble();
      if (action == -1) {
	try {
          CacheTable ct = response.getCache().getCacheTable(StockDlnFilter.class.getName());
          
          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = "";
          where += "  where  tenant_no = ? " ;
                    where += "  AND  pos_cd = ? " ;
                    where += "  AND  stock_dln_id = ? " ;
                    where += "  AND  stock_dln_filter_id = ? " ;
          ps = c.prepareStatement(sql + where); 
          StockDlnFilter requestObj =  jsStockDlnFilter.toStockDlnFilter();
          int   qp = 1;
          // Binding starts at index 1. setPrimaryKey must supply the four placeholders in the
          // order tenant, pos code, stock_dln_id, stock_dln_filter_id.
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          StockDlnFilter oldObj = null; 

		// Reads only the first matching row; if none matches, oldObj stays null.
		if (r.next()) {
                    oldObj = new StockDlnFilter();
                    ct.getResult(oldObj, r, 1); 
                  } 
          // Released before the write; the finally block closes them again for paths where the
          // read threw.
          close(ps); close(r);
          
          if (oldObj != null) {
                    // Deletes using the row read from the database, not the client's bean.
                    ct.delete(c, oldObj);     
          }
                  // True whether or not a row existed, so deleting an absent filter still reports
                  // success.
                  result.setStored(new Boolean(true));            
	} catch (SQLException ex) {
          // Printed, then rethrown, so respond is not called; exceptions other than SQLException
          // pass through without the print.
          ex.printStackTrace();
          throw ex;
        } finally {
          close(r); close(ps);
        }
      } else {
	try {
          CacheTable ct = response.getCache().getCacheTable(StockDlnFilter.class.getName());

          String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName() ;
          String where = ""; 
          where += "  where  tenant_no = ? " ;
                    where += "  AND  pos_cd = ? " ;
                    where += "  AND  stock_dln_id = ? " ;
                    where += "  AND  stock_dln_filter_id = ? " ;
          ps = c.prepareStatement(sql + where); 
          StockDlnFilter requestObj =  jsStockDlnFilter.toStockDlnFilter();
          int qp = 1;
          ct.setPrimaryKey(ps, qp, requestObj);
          r = ps.executeQuery();
          StockDlnFilter oldObj = null; 

		if (r.next()) {
                    oldObj = new StockDlnFilter();
                    ct.getResult(oldObj, r, 1); 
                  } 
          close(ps); close(r);
          
          // Update requires the row found above and hands both the new and old objects to update.
          // Without a match the reply is -doesNotExists with stored unset.
          if (action == 1) {            
                    if (oldObj != null) {
                        /* es existiert also kann es geandert werden */
                        requestObj = (StockDlnFilter) ct.update(c, requestObj, oldObj);
                        result.setStoredObject(requestObj);
                        result.setStored(new Boolean(true));
                    } else {
                        /*das Datensatz muss ja vorhanden sein beim Andern*/
                        result.setMessageCd("-doesNotExists");
                    }
            } else {
            // Insert requires that no row was found and answers -exists otherwise. An action
            // outside -1, 1 and 2 ends here with only the action set.
            if (action == 2) {            
                    if (oldObj == null) {
                        /* es existiert nicht also kann es angeledt werden */                                            
                        requestObj = (StockDlnFilter) ct.insert(c, requestObj, true);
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
    // Called on every path that throws nothing, including a null bean or a null action.
    response.respond(result);
  }

}
