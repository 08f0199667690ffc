/*
 * Stores or removes one e-cash transaction note row for a JSON request. The setters receive the
 * request bean, an action code and a session hash, and executeSql then works on the given
 * connection. executeSql first stamps the tenant onto the bean, and also the POS code unless the
 * responder's is-planet property is true. It then converts the bean to an EcashTransactionNote and
 * looks up the existing row by its five-column primary key, through the CacheTable registered for
 * that class. Depending on the action, the found row is deleted or updated, or a new row is
 * inserted, and a JSStoreResult goes back through the responder unless an SQLException escapes.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EcashTransactionNote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEcashTransactionNote;

public class GStoreJSEcashTransactionNote extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request bean. When it is null, executeSql does no database work and responds with a result
     * that carries only the action.
     */
    private GJSEcashTransactionNote jsEcashTransactionNote;
    /**
     * Action code read by executeSql: -1 deletes, 1 updates and 2 inserts. Any other non-null
     * value only runs the lookup and responds without storing anything, and a null action skips
     * all database work.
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

    public GJSEcashTransactionNote getJsEcashTransactionNote() {
        return jsEcashTransactionNote;
    }

    public void setJsEcashTransactionNote(final GJSEcashTransactionNote jsEcashTransactionNote) {
        this.jsEcashTransactionNote = jsEcashTransactionNote;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(final Integer action) {
        this.action = action;
    }

    public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

        // The tenant number is always taken from the responder, with 1 as the fallback argument,
        // and replaces whatever the request sent. The POS code is replaced too, except when
        // is-planet is true; then the request's own pos_cd is kept for the key lookup.
        final boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsEcashTransactionNote != null) {
            this.jsEcashTransactionNote.setTenantNo(Integer.valueOf(response.getIntProperty("tenant-no", 1)));
            if (!isPlanet) {
                this.jsEcashTransactionNote.setPosCd(response.getProperty("pos-cd"));
            }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // The action is copied into the result before any check, so it appears even in replies
        // where no work was done.
        result.setAction(this.action);

        if ((this.jsEcashTransactionNote != null) && (this.action != null)) {
            // stringToDouble runs on the bean before toEcashTransactionNote, so the entity used
            // for the key lookup and for any write is built from the bean's state after that call.
            this.jsEcashTransactionNote.stringToDouble();

            // Delete branch: the row is looked up first and deleted only if it exists.
            if (this.action.intValue() == -1) {
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionNote.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // The placeholders are bound by position, so their order must stay in step
                    // with the order in which ct.setPrimaryKey sets key values, starting at
                    // parameter index qp = 1.
                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  ecash_transaction_note_id = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionNote requestObj = this.jsEcashTransactionNote.toEcashTransactionNote();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionNote oldObj = null;

                    // Only the first matching row is read into oldObj; when no row matches, oldObj
                    // stays null.
                    if (r.next()) {
                        oldObj = new EcashTransactionNote();
                        ct.getResult(oldObj, r, 1);
                    }

                    // The lookup statement and result set are closed before the delete, so no
                    // cursor is left open during the write. The finally block closes them again on
                    // the exception path.
                    this.close(ps);
                    this.close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is reported as true even when no row matched, so deleting a missing
                    // note gives the caller the same reply as deleting an existing one.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    this.close(r);
                    this.close(ps);
                }
            } else {
                // Non-delete branch: the same key lookup decides whether an update or an insert
                // may go ahead.
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionNote.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  ecash_transaction_note_id = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionNote requestObj = this.jsEcashTransactionNote.toEcashTransactionNote();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionNote oldObj = null;

                    if (r.next()) {
                        oldObj = new EcashTransactionNote();
                        ct.getResult(oldObj, r, 1);
                    }

                    this.close(ps);
                    this.close(r);

                    // An update needs an existing row. ct.update receives both the request entity
                    // and the loaded old row, and its return value becomes the stored object in
                    // the reply.
                    if (this.action.intValue() == 1) { // update
                        if (oldObj != null) {
                            final EcashTransactionNote newObj = (EcashTransactionNote) ct.update(c, requestObj,
                                                                                                 oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // For example, action 1 on a key with no row leaves stored unset, and
                            // this message code is all the reply carries besides the action.
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) { // insert
                        if (oldObj == null) {
                            final EcashTransactionNote newObj = (EcashTransactionNote) ct.insert(c, requestObj,
                                                                                                 true);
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
        // Reached after both branches and after the null checks, so every call that does not throw
        // sends exactly one result.
        response.respond(result);
    }
}
