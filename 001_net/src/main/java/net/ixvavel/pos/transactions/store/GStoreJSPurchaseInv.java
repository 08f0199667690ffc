/*
 * Writes one purchase invoice header received as JSON. executeSql sets tenant, POS code, company,
 * department and business unit on the request bean from session properties. It then reads the
 * existing invoice by tenant, POS code and invoice id and applies a delete, update or insert
 * chosen by the action. The outcome is returned in a JSStoreResult through response.respond. The
 * setters must supply both bean and action beforehand; a null in either leaves the result holding
 * just the action.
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
import net.ixvavel.pos.beans.GJSPurchaseInv;

public class GStoreJSPurchaseInv extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Invoice bean from the request. Tenant is always replaced from the session, and POS code,
     * company, department and business unit are replaced only when not in planet mode.
     */
    private GJSPurchaseInv jsPurchaseInv;

    /**
     * Null skips all work; values other than -1, 1 and 2 read the row but change nothing.
     */
    private Integer action;

    private String sessionHash;

    public GStoreJSPurchaseInv() {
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

    public GJSPurchaseInv getJsPurchaseInv() {
        return this.jsPurchaseInv;
    }
    
    public void setJsPurchaseInv(GJSPurchaseInv jsPurchaseInv) {
        this.jsPurchaseInv = jsPurchaseInv;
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

        // Numeric properties fall back to 1 when unset. pos_cd belongs to the key, so in planet
        // mode the lookup uses whatever POS code the request carried.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsPurchaseInv != null) {
            jsPurchaseInv.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                jsPurchaseInv.setPosCd(response.getProperty("pos-cd"));
                jsPurchaseInv.setCompanyNo(response.getIntProperty("company-no", 1));
                jsPurchaseInv.setDepartmentNo(response.getIntProperty("department-no", 1));
                jsPurchaseInv.setBusinessunitNo(response.getIntProperty("businessunit-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Set up front so the action is echoed back even when nothing is stored.
        result.setAction(this.action);
        if (this.jsPurchaseInv != null && this.action != null) {
            // Runs before toPurchaseInv, so the converted bean reflects whatever this call
            // changes.
            this.jsPurchaseInv.stringToDouble();

            // -1 deletes, 1 updates, 2 inserts
            if (this.action == -1) {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseInv.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // setPrimaryKey binds from index qp = 1 in positional order, so these three
                    // columns must appear in the same order it uses for the key values.
                    String where = "";
                                         
        		    where = where + "  where  tenant_no = ? ";
        		    where = where + "  AND  pos_cd = ? ";
        		    where = where + "  AND  purchase_inv_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseInv requestObj = this.jsPurchaseInv.toPurchaseInv();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseInv oldObj = null;
                    // Only the first row of the lookup is mapped into oldObj, starting at result
                    // column 1.
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseInv();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed ahead of the delete on the same connection; finally repeats the close
                    // for paths that throw before reaching here.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Reports stored even when the invoice was not found, so deletes of missing
                    // invoices look successful.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // Logged and rethrown, so respond is skipped and the failure surfaces to the
                    // caller.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseInv.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";
    		    	  where = where + "  where  tenant_no = ? ";
    		    	  where = where + "  AND  pos_cd = ? ";
    		    	  where = where + "  AND  purchase_inv_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseInv requestObj = this.jsPurchaseInv.toPurchaseInv();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseInv oldObj = null;
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseInv();  
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // An update requires the existing row, which is passed in with the request
                    // bean; the returned bean is sent back. No row means "-doesNotExists".
                    if (this.action == 1) {
                        if (oldObj != null) {
                            de.mibetix.pos.beans.PurchaseInv newObj = (de.mibetix.pos.beans.PurchaseInv) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else  if (this.action == 2) {
                        // A new invoice is inserted only when no row shares its key; otherwise
                        // "-exists" is returned and nothing is written.
                        if (oldObj == null) {
                            de.mibetix.pos.beans.PurchaseInv newObj = (de.mibetix.pos.beans.PurchaseInv) ct.insert(c, requestObj, true);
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
