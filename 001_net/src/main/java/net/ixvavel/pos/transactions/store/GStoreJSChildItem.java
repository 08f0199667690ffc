/*
 * Stores one child item row from a JSON request. The framework fills jsChildItem, action and
 * sessionHash through the setters, then calls executeSql with an open connection. executeSql
 * scopes the item to the session, looks up any existing row by its full five-column key, and then
 * deletes, updates or inserts according to the action code. It answers with a JSStoreResult whose
 * stored flag or message code tells the client what happened.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.ChildItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSChildItem;

public class GStoreJSChildItem extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private GJSChildItem jsChildItem;

    /**
     * Action code read by executeSql: -1 deletes, 1 updates an existing row, 2 inserts a new one.
     * A null action skips all SQL.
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
     * @return the jsChildItem
     */
    public GJSChildItem getJsChildItem() {
        return jsChildItem;
    }

    /**
     * @param jsChildItem
     *            the jsChildItem to set
     */
    public void setJsChildItem(GJSChildItem jsChildItem) {
        this.jsChildItem = jsChildItem;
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
        // The unboxed planet flag decides below whether company and department come from the
        // session or stay as the client sent them.
        final boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

        // The tenant is always taken from the session properties, with 1 as the default, so it
        // replaces whatever the client sent.
        if (jsChildItem != null) {
        jsChildItem.setTenantNo(response.getIntProperty("tenant-no", 1));
        if (!isPlanet) {
            jsChildItem.setCompanyNo(response.getIntProperty("company-no", 1));
            jsChildItem.setDepartmentNo(response.getIntProperty("department-no", 1));

        }
        }
        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;

        result.setAction(action);
        // With no item or no action the response carries only the action code, and nothing is read
        // or written.
        if ((jsChildItem != null) && (action != null)) {
            jsChildItem.stringToDouble();

            if (action.intValue() == -1) {
                // delete
                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            ChildItem.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  department_no = ? ";

                    where += "  AND  parent_item_cd = ? ";

                    where += "  AND  item_cd = ? ";

                    // setPrimaryKey fills these five placeholders starting at index qp, so their
                    // count and order have to match the key columns it binds for this table.
                    ps = c.prepareStatement(sql + where);
                    ChildItem requestObj = jsChildItem.toChildItem();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    ChildItem oldObj = null;
                    // Only the first matching row is read, and getResult maps it from column 1
                    // onward, following the column list selected above.
                    if (r.next()) {
                        oldObj = new ChildItem();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Statement and result set are closed before the write; the finally block
                    // closes them again so they are also released when an exception skips this
                    // point.
                    close(ps);
                    close(r);
                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is reported true even when no row matched, so deleting a missing item
                    // counts as success.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    // The error is printed and rethrown, so respond below is never reached and the
                    // caller sees the exception instead of a result.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {

                try {
                    CacheTable ct = response.getCache().getCacheTable(
                            ChildItem.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where += "  where  tenant_no = ? ";

                    where += "  AND  company_no = ? ";

                    where += "  AND  department_no = ? ";

                    where += "  AND  parent_item_cd = ? ";

                    where += "  AND  item_cd = ? ";

                    ps = c.prepareStatement(sql + where);
                    ChildItem requestObj = jsChildItem.toChildItem();
                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    ChildItem oldObj = null;
                    if (r.next()) {
                        oldObj = new ChildItem();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);
                    // Example: action 1 with no stored row leaves stored unset and sets messageCd
                    // to -doesNotExists. Any action other than 1 or 2 runs this lookup but falls
                    // through both tests and writes nothing.
                    if (action.intValue() == 1) {
                        if (oldObj != null) {
                            ChildItem newObj = (ChildItem) ct.update(c,
                                    requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (action.intValue() == 2) {
                        // Insert goes ahead only when the lookup found nothing, so repeating an
                        // insert with the same key yields -exists rather than a second row.
                        if (oldObj == null) {
                            ChildItem newObj = (ChildItem) ct.insert(c,
                                    requestObj, true);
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
