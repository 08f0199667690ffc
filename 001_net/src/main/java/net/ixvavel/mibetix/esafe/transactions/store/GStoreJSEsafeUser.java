/*
 * Stores one eSafe user row from a JSON request, choosing the operation by the action code: -1
 * deletes, 1 updates and 2 inserts. Every branch first reads the existing row by tenant number and
 * login name through the cache table for EsafeUser. The tenant number always comes from the
 * responder's "tenant-no" property, not from the request. The outcome goes into a JSStoreResult
 * that echoes the action. It is sent through response.respond unless an exception escapes,
 * including when the user or action is null and nothing was stored. The caller must set
 * jsEsafeUser and action before executeSql runs.
 */
package net.ixvavel.mibetix.esafe.transactions.store;

import de.mibetix.esafe.beans.EsafeUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.mibetix.esafe.beans.GJSEsafeUser;


public class GStoreJSEsafeUser extends AbstractJsonSqlTransaction {
    private static final long serialVersionUID = 1L;

    public boolean requiresSession() {
        return true;
    }

    private GJSEsafeUser jsEsafeUser;
    private Integer action;
    private String sessionHash;

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSEsafeUser getJsEsafeUser() {
        return jsEsafeUser;
    }

    public void setJsEsafeUser(GJSEsafeUser jsEsafeUser) {
        this.jsEsafeUser = jsEsafeUser;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // Set before the null check, so even a response where nothing was done still carries the
        // requested action.
        result.setAction(action);
        if (jsEsafeUser != null && action != null) {
            jsEsafeUser.stringToDouble();
            if (action.intValue() == -1) {
                try {
                    // The cache table supplies the column list and table name for the lookup, and
                    // performs the delete, update and insert.
                    CacheTable ct = response.getCache().getCacheTable(EsafeUser.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where +="  where  tenant_no = ? ";
                    where +="  AND  login_nm = ? ";
                    // Logs the full lookup statement with a timestamp to stderr.
                    System.err.println(new Date() + ">> SQL " + sql + where);
                    ps = c.prepareStatement(sql + where);
                    EsafeUser requestObj = jsEsafeUser.toEsafeUser();
                    int qp = 1;
                    // Overwrites whatever tenant number the request carried; it falls back to 1
                    // when the property is absent, so the key lookup always targets the configured
                    // tenant.
                    requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
                    // Placeholder binding starts at index 1, matching the tenant_no and login_nm
                    // markers in the where clause.
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EsafeUser oldObj = null;
                    // Only the first matching row is read; any further rows are ignored.
                    if (r.next()) {
                        oldObj = new EsafeUser();
                        ct.getResult(oldObj, r, 1);
                        }
                    // The reader is closed before the write; the finally block closes both again,
                    // which covers the exception path.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                        }
                    // Reported as stored whether or not a matching row existed.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(EsafeUser.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
                    String where = "";
                    where +="  where  tenant_no = ? ";
                    where +="  AND  login_nm = ? ";
                    System.err.println(new Date() + ">> SQL " + sql + where);
                    ps = c.prepareStatement(sql + where);
                    EsafeUser requestObj = jsEsafeUser.toEsafeUser();
                    int qp = 1;
                    requestObj.setTenantNo(response.getIntProperty("tenant-no", 1));
                ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EsafeUser oldObj = null;
                    if (r.next()) {
                        oldObj = new EsafeUser();
                        ct.getResult(oldObj, r, 1);
                        }
                    close(ps);
                    close(r);
                // Action values other than 1 and 2 still run the lookup, but they store nothing
                // and leave the stored flag unset.
                if (action.intValue() == 1) {
                        // update
                        if (oldObj != null) {
                            // The update receives both the request object and the row just read;
                            // its returned object becomes the stored object in the result.
                            EsafeUser newObj = (EsafeUser)ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                            } else {
                            // An update with no matching row stores nothing and reports
                            // "-doesNotExists".
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (action.intValue() == 2) {
                        // insert
                        if (oldObj == null) {
                            // The insert only runs when the lookup found no row with that tenant
                            // and login name; otherwise "-exists" is reported.
                            EsafeUser newObj = (EsafeUser)ct.insert(c, requestObj, true);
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
