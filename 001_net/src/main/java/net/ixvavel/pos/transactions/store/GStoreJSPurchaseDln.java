/*
 * Saves one purchase delivery note header sent as JSON. executeSql copies tenant, POS code,
 * company, department and business unit from the session properties onto the request bean. It then
 * reads the existing row keyed by tenant, POS code and note id, and deletes, updates or inserts
 * according to the action. A JSStoreResult reports the outcome through response.respond. The bean
 * and action must be set via the setters first; with either missing, the result holds only the
 * action.
 */
package net.ixvavel.pos.transactions.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSPurchaseDln;

public class GStoreJSPurchaseDln extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Incoming note bean. Its tenant is always overwritten here, and outside planet mode so are
     * its POS code, company, department and business unit, so client values for those fields do
     * not reach the key.
     */
    private GJSPurchaseDln jsPurchaseDln;

    /**
     * Null means no database work; -1, 1 and 2 are the only values that change data.
     */
    private Integer action;

    private String sessionHash;

    public GStoreJSPurchaseDln() {
    }

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() { 
   		  return this.sessionHash; 
    } 

    public void setSessionHash(String sessionHash) { 
    	  this.sessionHash = sessionHash; 
    } 

    public GJSPurchaseDln getJsPurchaseDln() {
        return this.jsPurchaseDln;
    }
    
    public void setJsPurchaseDln(GJSPurchaseDln jsPurchaseDln) {
        this.jsPurchaseDln = jsPurchaseDln;
    }

    public Integer getAction() {
        return this.action;
    }
    
    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, 
                           IResponder response, 
                           Connection c) throws Exception {

        // Integer properties default to 1, so a non-planet session without "company-no" stores
        // company 1. pos-cd is part of the key and comes from the session only when is-planet is
        // false; in planet mode the request must supply it.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsPurchaseDln != null) {
            jsPurchaseDln.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                jsPurchaseDln.setPosCd(response.getProperty("pos-cd"));
                jsPurchaseDln.setCompanyNo(response.getIntProperty("company-no", 1));
                jsPurchaseDln.setDepartmentNo(response.getIntProperty("department-no", 1));
                jsPurchaseDln.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Recorded first so the response echoes the action even when the bean or action is
        // missing.
        result.setAction(this.action);
        if (this.jsPurchaseDln != null && this.action != null) {
            // Called before toPurchaseDln, so the conversion works on the bean as this call leaves
            // it.
            this.jsPurchaseDln.stringToDouble();

            // -1 deletes, 1 updates, 2 inserts
            if (this.action == -1) {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseDln.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // Three placeholders filled positionally from index 1 by setPrimaryKey; their
                    // column order must match the order in which that call binds the key.
                    String where = "";
                                         
        		    where = where + "  where  tenant_no = ? ";
        		    where = where + "  AND  pos_cd = ? ";
        		    where = where + "  AND  purchase_dln_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseDln requestObj = this.jsPurchaseDln.toPurchaseDln();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseDln oldObj = null;
                    // At most one row is taken; a second row with the same key would be ignored.
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseDln();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Released before the delete uses the connection; the finally block closes
                    // them again on paths that fail before this.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Success is reported whether or not a row existed, so a repeated delete still
                    // answers stored.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // The SQLException propagates after logging, and no result is sent for this
                    // request.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseDln.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";
    		    	  where = where + "  where  tenant_no = ? ";
    		    	  where = where + "  AND  pos_cd = ? ";
    		    	  where = where + "  AND  purchase_dln_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseDln requestObj = this.jsPurchaseDln.toPurchaseDln();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseDln oldObj = null;
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseDln();  
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Update merges requestObj into the row read above and returns the stored
                    // bean. A missing row gives "-doesNotExists" with stored left unset.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            de.mibetix.pos.beans.PurchaseDln newObj = (de.mibetix.pos.beans.PurchaseDln) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else  if (this.action == 2) {
                        // A note already present under the same key is not inserted again; the
                        // caller gets "-exists" instead.
                        if (oldObj == null) {
                            de.mibetix.pos.beans.PurchaseDln newObj = (de.mibetix.pos.beans.PurchaseDln) ct.insert(c, requestObj, true);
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
        response.respond(result);
    }
}
