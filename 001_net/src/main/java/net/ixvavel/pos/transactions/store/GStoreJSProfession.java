/*
 * Stores a single profession record sent as JSON. executeSql first stamps tenant, company and
 * department numbers from the session properties onto the request bean, then converts it to the
 * persistence bean and looks up the current row by its four-part key. Depending on the action, it
 * deletes, updates or inserts that row. The outcome goes back through a JSStoreResult handed to
 * response.respond. Callers fill the bean and the action through the setters before executeSql
 * runs; if either is null, the result carries only the action.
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
import net.ixvavel.pos.beans.GJSProfession;

public class GStoreJSProfession extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean filled through setJsProfession. executeSql always replaces its tenant number,
     * and outside planet mode also its company and department numbers, before the key lookup uses
     * them.
     */
    private GJSProfession jsProfession;

    /**
     * Chooses the operation. Null skips all database work, and any value other than -1, 1 or 2
     * (for example 0) runs the lookup but writes nothing.
     */
    private Integer action;

    private String sessionHash;

    public GStoreJSProfession() {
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

    public GJSProfession getJsProfession() {
        return this.jsProfession;
    }
    
    public void setJsProfession(GJSProfession jsProfession) {
        this.jsProfession = jsProfession;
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

        // Each session property falls back to 1 when absent. In planet mode only the tenant is
        // forced, so company and department keep the values the request sent, and those values
        // become part of the lookup key.
        boolean isPlanet = response.getProperty("is-planet", false);
        if (jsProfession != null) {
            jsProfession.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                jsProfession.setCompanyNo(response.getIntProperty("company-no", 1));
                jsProfession.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        // Set before the null checks, so even a request that writes nothing echoes its action
        // back.
        result.setAction(this.action);
        if (this.jsProfession != null && this.action != null) {
            // Runs before toProfession, so the persistence bean is built from the state this call
            // leaves behind.
            this.jsProfession.stringToDouble();

            // -1 deletes, 1 updates, 2 inserts
            if (this.action == -1) {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Profession.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // JDBC binds placeholders by position from qp = 1, so this column order has to
                    // agree with the order in which setPrimaryKey writes the key values.
                    String where = "";
                                         
        		    where = where + "  where  tenant_no = ? ";
        		    where = where + "  AND  company_no = ? ";
        		    where = where + "  AND  department_no = ? ";
        		    where = where + "  AND  profession_no = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.Profession requestObj = this.jsProfession.toProfession();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.Profession oldObj = null;
                    // Only the first matching row is read; getResult maps it into oldObj starting
                    // at result column 1.
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.Profession();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Statement and result set are closed before the delete runs on the same
                    // connection; the finally block covers paths that throw before this point.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Marked as stored even when no row matched, so deleting a profession that is
                    // not there still reports success.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // Logged and rethrown, so respond at the end is not reached and the caller
                    // sees the exception rather than a result.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    
                    CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.Profession.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";
    		    	  where = where + "  where  tenant_no = ? ";
    		    	  where = where + "  AND  company_no = ? ";
    		    	  where = where + "  AND  department_no = ? ";
    		    	  where = where + "  AND  profession_no = ? ";

                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.Profession requestObj = this.jsProfession.toProfession();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    de.mibetix.pos.beans.Profession oldObj = null;
                    if (r.next()) {
                        oldObj = new de.mibetix.pos.beans.Profession();  
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // An update needs the existing row and passes it as oldObj; the returned bean
                    // becomes the stored object. With no row, only "-doesNotExists" is set and
                    // stored stays unset.
                    if (this.action == 1) {
                        if (oldObj != null) {
                            de.mibetix.pos.beans.Profession newObj = (de.mibetix.pos.beans.Profession) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else  if (this.action == 2) {
                        // Insert goes ahead only when the key is free. With action 2 and a
                        // matching row, the result carries "-exists" and no insert is attempted.
                        if (oldObj == null) {
                            de.mibetix.pos.beans.Profession newObj = (de.mibetix.pos.beans.Profession) ct.insert(c, requestObj, true);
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
