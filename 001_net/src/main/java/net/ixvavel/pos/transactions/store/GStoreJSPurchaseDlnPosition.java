/*
 * Persists one line item of a purchase delivery note from a JSON request. executeSql fills tenant,
 * POS code, company and department on the request bean from session properties, converts it, and
 * fetches the current row by tenant, POS code, note id and position id. It then deletes, updates
 * or inserts according to the action and reports the outcome in a JSStoreResult via
 * response.respond. Both the bean and the action come in through setters and have to be present
 * for anything to be written; otherwise only the action is echoed.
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
import net.ixvavel.pos.beans.GJSPurchaseDlnPosition;

public class GStoreJSPurchaseDlnPosition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Position bean from the request. Tenant is always overwritten from the session; POS code,
     * company and department are overwritten only outside planet mode.
     */
    private GJSPurchaseDlnPosition jsPurchaseDlnPosition;

    /**
     * Any value outside -1, 1 and 2 still performs the lookup but stores nothing, and a null value
     * skips the lookup too.
     */
    private Integer action;

    private String sessionHash;

    public GStoreJSPurchaseDlnPosition() {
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

    public GJSPurchaseDlnPosition getJsPurchaseDlnPosition() {
        return this.jsPurchaseDlnPosition;
    }
    
    public void setJsPurchaseDlnPosition(GJSPurchaseDlnPosition jsPurchaseDlnPosition) {
        this.jsPurchaseDlnPosition = jsPurchaseDlnPosition;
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

        // When is-planet is true, pos_cd in the key comes straight from the request. Otherwise it
        // comes from the session property, and missing numeric properties become 1.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsPurchaseDlnPosition != null) {
            jsPurchaseDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                jsPurchaseDlnPosition.setPosCd(response.getProperty("pos-cd"));
                jsPurchaseDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));
                jsPurchaseDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Placed ahead of the null checks so every response carries the requested action.
        result.setAction(this.action);
        if (this.jsPurchaseDlnPosition != null && this.action != null) {
            // Must precede toPurchaseDlnPosition, because the persistence bean is built from the
            // bean's state after this call.
            this.jsPurchaseDlnPosition.stringToDouble();

            // -1 deletes, 1 updates, 2 inserts
            if (this.action == -1) {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseDlnPosition.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // The position is identified by four key columns; setPrimaryKey fills the
                    // placeholders by position starting at qp = 1, so their order here must follow
                    // its binding order.
                    String where = "";
                                         
        		    where = where + "  where  tenant_no = ? ";
        		    where = where + "  AND  pos_cd = ? ";
        		    where = where + "  AND  purchase_dln_id = ? ";
        		    where = where + "  AND  purchase_dln_position_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseDlnPosition requestObj = this.jsPurchaseDlnPosition.toPurchaseDlnPosition();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseDlnPosition oldObj = null;
                    // getResult copies the first matching row into a fresh bean from result column
                    // 1; further rows are not read.
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseDlnPosition();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed before the delete so no open result set is left on the connection;
                    // finally also closes them when an exception cuts this path short.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is true even if oldObj was null, so deleting an absent position still
                    // reports success.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // After printing, the exception is rethrown, so the method exits without
                    // calling respond.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PurchaseDlnPosition.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";
    		    	  where = where + "  where  tenant_no = ? ";
    		    	  where = where + "  AND  pos_cd = ? ";
    		    	  where = where + "  AND  purchase_dln_id = ? ";
    		    	  where = where + "  AND  purchase_dln_position_id = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.PurchaseDlnPosition requestObj = this.jsPurchaseDlnPosition.toPurchaseDlnPosition();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.PurchaseDlnPosition oldObj = null;
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.PurchaseDlnPosition();  
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Update needs an existing row; the bean returned by update is sent back as
                    // the stored object. No row means "-doesNotExists" and no write.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            de.mibetix.pos.beans.PurchaseDlnPosition newObj = (de.mibetix.pos.beans.PurchaseDlnPosition) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else  if (this.action == 2) {
                        // Insert only when the lookup found nothing. Example: action 2 for a
                        // position id already stored yields messageCd "-exists", with stored and
                        // storedObject unset.
                        if (oldObj == null) {
                            de.mibetix.pos.beans.PurchaseDlnPosition newObj = (de.mibetix.pos.beans.PurchaseDlnPosition) ct.insert(c, requestObj, true);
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
