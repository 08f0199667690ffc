/*
 * Stores or removes one named property of an e-cash transaction for a JSON request. After the
 * setters have supplied the bean, the action and the session hash, executeSql forces the tenant,
 * and the POS code when is-planet is false, onto the bean from responder properties. It converts
 * the bean to an EcashTransactionProperty and finds the current row by a key ending in
 * property_name, using the CacheTable registered for that class. Based on the action, the row is
 * then deleted or updated, or a new one is inserted, and a JSStoreResult is returned through the
 * responder unless an SQLException is rethrown.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EcashTransactionProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEcashTransactionProperty;

public class GStoreJSEcashTransactionProperty extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Property bean from the request. If null, no query runs and the reply holds only the action.
     */
    private GJSEcashTransactionProperty jsEcashTransactionProperty;
    /**
     * Chooses the operation: -1 delete, 1 update, 2 insert. Any other non-null code does only the
     * lookup, and null does no database work.
     */
    private Integer action;
    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(final String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSEcashTransactionProperty getJsEcashTransactionProperty() {
        return jsEcashTransactionProperty;
    }

    public void setJsEcashTransactionProperty(final GJSEcashTransactionProperty jsEcashTransactionProperty) {
        this.jsEcashTransactionProperty = jsEcashTransactionProperty;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(final Integer action) {
        this.action = action;
    }

    public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

        // The tenant from "tenant-no" (fallback argument 1) always overrides the request. The POS
        // code from "pos-cd" overrides it only when is-planet is false; otherwise the request
        // keeps its own pos_cd.
        final boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsEcashTransactionProperty != null) {
            this.jsEcashTransactionProperty.setTenantNo(Integer.valueOf(response.getIntProperty("tenant-no", 1)));
            if (!isPlanet) {
                this.jsEcashTransactionProperty.setPosCd(response.getProperty("pos-cd"));
            }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // Copied first, so replies that did nothing still name the requested action.
        result.setAction(this.action);

        if ((this.jsEcashTransactionProperty != null) && (this.action != null)) {
            // Runs before toEcashTransactionProperty, so the entity reflects the bean as it stands
            // after this call.
            this.jsEcashTransactionProperty.stringToDouble();

            // Delete path: the row is read first and removed only if found.
            if (this.action.intValue() == -1) {
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionProperty.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // Five positional placeholders ending in property_name. ct.setPrimaryKey binds
                    // the key values from index qp = 1 onward, so this column order must match its
                    // binding order.
                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  property_name = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionProperty requestObj = this.jsEcashTransactionProperty.toEcashTransactionProperty();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionProperty oldObj = null;

                    // At most the first matching row is loaded; with no match, oldObj stays null.
                    if (r.next()) {
                        oldObj = new EcashTransactionProperty();
                        ct.getResult(oldObj, r, 1);
                    }

                    // Released before the delete so the lookup cursor is not open during the
                    // write. The finally block closes them again when an exception interrupts the
                    // path.
                    this.close(ps);
                    this.close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // True whether or not a row existed, so removing an absent property is
                    // reported the same as removing a present one.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // Printed and rethrown, so the finally block closes the resources and the
                    // method ends without calling respond.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    this.close(r);
                    this.close(ps);
                }
            } else {
                // Update or insert path, gated on whether the lookup found a row.
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionProperty.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  property_name = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionProperty requestObj = this.jsEcashTransactionProperty.toEcashTransactionProperty();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionProperty oldObj = null;

                    if (r.next()) {
                        oldObj = new EcashTransactionProperty();
                        ct.getResult(oldObj, r, 1);
                    }

                    this.close(ps);
                    this.close(r);

                    // An update goes ahead only if the property exists. The entity returned by
                    // ct.update, built from the request and old rows, is sent back as the stored
                    // object.
                    if (this.action.intValue() == 1) { // update
                        if (oldObj != null) {
                            final EcashTransactionProperty newObj =
                                (EcashTransactionProperty) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // For example, updating a property_name that has no row for this
                            // transaction leaves stored unset and returns "-doesNotExists".
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) { // insert
                        if (oldObj == null) {
                            final EcashTransactionProperty newObj =
                                (EcashTransactionProperty) ct.insert(c, requestObj, true);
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
                    this.close(r);
                    this.close(ps);
                }
            }
        }
        // Every path that does not throw ends here, so one result is sent per call.
        response.respond(result);
    }
}
