/*
 * Stores one condition row from a JSON request, keyed by tenant number and condition code.
 * executeSql forces the tenant from the session, reads any existing row with that key, and then
 * deletes, updates or inserts according to the action code. The outcome goes back as a
 * JSStoreResult with either a stored flag and stored object or a message code.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.Condition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSCondition;

public class GStoreJSCondition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private GJSCondition jsCondition;

    /**
     * Selects the operation: -1 delete, 1 update, 2 insert. Other values leave the database
     * untouched.
     */
    private Integer action;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * @return the jsCondition
     */
    public GJSCondition getJsCondition() {
        return jsCondition;
    }

    /**
     * @param jsCondition
     *            the jsCondition to set
     */
    public void setJsCondition(GJSCondition jsCondition) {
        this.jsCondition = jsCondition;
    }

    /**
     * @return the action
     */
    public Integer getAction() {
        return action;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(Integer action) {
        this.action = action;
    }

    public void executeSql(Session session, IResponder response, final Connection c)
            throws Exception {
        response.getProperty("is-planet", Boolean.valueOf(false)).booleanValue();

        // The tenant always comes from the session properties, with 1 as the default.
        if (jsCondition != null) {
        // Only the tenant is overwritten here, so the condition code from the request decides
        // which row within the session's tenant is touched.
        jsCondition.setTenantNo(response.getIntProperty("tenant-no", 1));
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        result.setAction(action);
        // Without both a condition and an action, no SQL runs and the result holds only the
        // action.
        if ((jsCondition != null) && (action != null)) {
            jsCondition.stringToDouble();

            if (action.intValue() == -1) {
                // delete
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            Condition.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  condition_cd = ? ";

                    // setPrimaryKey binds tenant and condition code starting at index qp; changing
                    // this where clause means changing what it binds as well.
                    ps = c.prepareStatement(sql + where);
                    Condition requestObj = jsCondition.toCondition();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Condition oldObj = null;
                    // A second matching row, if any, is ignored; the first is copied into oldObj
                    // from column 1 onward.
                    if (r.next()) {
                        oldObj = new Condition();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closing here frees the statement before the delete or write runs on the same
                    // connection; the finally block covers the early exit on an exception.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Set even when nothing was found, so a repeated delete still reports stored
                    // true.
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
                    CacheTable ct = response.getCache().getCacheTable(
                            Condition.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  condition_cd = ? ";

                    ps = c.prepareStatement(sql + where);
                    Condition requestObj = jsCondition.toCondition();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    Condition oldObj = null;
                    if (r.next()) {
                        oldObj = new Condition();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // Example: action 1 for condition code X with no stored row gives messageCd
                    // -doesNotExists. Action 2 for the same code gives a new row and stored true.
                    if (action.intValue() == 1) {
                        if (oldObj != null) {
                            Condition newObj = (Condition) ct.update(c,
                                    requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (action.intValue() == 2) {
                        // The existence check guards the insert, so an already present key returns
                        // -exists.
                        if (oldObj == null) {
                            Condition newObj = (Condition) ct.insert(c,
                                    requestObj, true);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-exists");
                        }
                    }
                } catch (SQLException ex) {
                    // The exception propagates after printing, so respond is skipped on database
                    // failure.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            }
        }

        // Sent for every action that did not throw, including unknown codes, which yield a result
        // with no stored flag or message.
        response.respond(result);

    }
}
