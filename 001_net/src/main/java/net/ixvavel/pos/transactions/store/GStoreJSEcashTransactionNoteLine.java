/*
 * Stores or removes one e-cash transaction note line for a JSON request. The bean, an action code
 * and a session hash arrive through the setters, and executeSql then uses the given connection.
 * The tenant number, and the POS code unless is-planet is set, are forced onto the bean from
 * responder properties. The bean is then turned into an EcashTransactionNoteLine, whose existing
 * row is found by a six-column key through the class's CacheTable. The action picks delete, update
 * or insert around that lookup, and the outcome is reported as a JSStoreResult through the
 * responder.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.EcashTransactionNoteLine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSEcashTransactionNoteLine;

public class GStoreJSEcashTransactionNoteLine extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Incoming line bean. A null value leaves executeSql with nothing to look up, and it replies
     * with just the action.
     */
    private GJSEcashTransactionNoteLine jsEcashTransactionNoteLine;
    /**
     * -1 means delete, 1 update and 2 insert. Other non-null values only perform the lookup, and
     * null skips the database entirely.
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

    public GJSEcashTransactionNoteLine getJsEcashTransactionNoteLine() {
        return jsEcashTransactionNoteLine;
    }

    public void setJsEcashTransactionNoteLine(final GJSEcashTransactionNoteLine jsEcashTransactionNoteLine) {
        this.jsEcashTransactionNoteLine = jsEcashTransactionNoteLine;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(final Integer action) {
        this.action = action;
    }

    public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

        // With is-planet false, the request's pos_cd is discarded and the responder's "pos-cd"
        // property is used, so the lookup is limited to that POS. The tenant is taken from
        // "tenant-no" in every case, with 1 as the fallback argument.
        final boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsEcashTransactionNoteLine != null) {
            this.jsEcashTransactionNoteLine.setTenantNo(Integer.valueOf(response.getIntProperty("tenant-no", 1)));
            if (!isPlanet) {
                this.jsEcashTransactionNoteLine.setPosCd(response.getProperty("pos-cd"));
            }
        }

        JSStoreResult result = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        // Set before the null checks, so even an empty reply echoes the action it was asked for.
        result.setAction(this.action);

        if ((this.jsEcashTransactionNoteLine != null) && (this.action != null)) {
            // Called before toEcashTransactionNoteLine, so the key values and written fields
            // reflect the bean after this call.
            this.jsEcashTransactionNoteLine.stringToDouble();

            // Delete path: the delete is issued only when the lookup found a row.
            if (this.action.intValue() == -1) {
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionNoteLine.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // The key is the note key plus ecash_transaction_note_line_no, six
                    // placeholders in all. ct.setPrimaryKey fills them by position from index qp =
                    // 1, so the column order here must agree with the order in which it binds.
                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  ecash_transaction_note_id = ? ";
                    where += "  AND  ecash_transaction_note_line_no = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionNoteLine requestObj = this.jsEcashTransactionNoteLine.toEcashTransactionNoteLine();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionNoteLine oldObj = null;

                    // Only the first row is used. If none exists, oldObj remains null and the
                    // delete below is skipped.
                    if (r.next()) {
                        oldObj = new EcashTransactionNoteLine();
                        ct.getResult(oldObj, r, 1);
                    }

                    // Closed before the delete so the write does not run while the lookup cursor
                    // is open. The finally block repeats the close for the path where an exception
                    // was thrown.
                    this.close(ps);
                    this.close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Set unconditionally, so a delete of a line that was not there still reports
                    // stored as true.
                    result.setStored(new Boolean(true));
                } catch (SQLException ex) {
                    // The exception is logged to standard error and rethrown. The finally block
                    // still releases the statement, but the respond call at the end of the method
                    // is skipped.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    this.close(r);
                    this.close(ps);
                }
            } else {
                // Update or insert path: the lookup result decides which one may proceed.
                try {
                    final CacheTable ct = response.getCache().getCacheTable(EcashTransactionNoteLine.class.getName());
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    String where = "";

                    // primary-keys
                    where += "  where  tenant_no = ? ";
                    where += "  AND  pos_cd = ? ";
                    where += "  AND  ecash_terminal_cd = ? ";
                    where += "  AND  ecash_transaction_id = ? ";
                    where += "  AND  ecash_transaction_note_id = ? ";
                    where += "  AND  ecash_transaction_note_line_no = ? ";

                    sql = sql + where;
                    ps = c.prepareStatement(sql);
                    final EcashTransactionNoteLine requestObj = this.jsEcashTransactionNoteLine.toEcashTransactionNoteLine();

                    int qp = 1;

                    // primary-key values
                    ct.setPrimaryKey(ps, qp, requestObj);
                    r = ps.executeQuery();
                    EcashTransactionNoteLine oldObj = null;

                    if (r.next()) {
                        oldObj = new EcashTransactionNoteLine();
                        ct.getResult(oldObj, r, 1);
                    }

                    this.close(ps);
                    this.close(r);

                    // The old row must exist. ct.update is given the new and old entities, and
                    // whatever it returns is placed in the reply as the stored object.
                    if (this.action.intValue() == 1) { // update
                        if (oldObj != null) {
                            final EcashTransactionNoteLine newObj =
                                (EcashTransactionNoteLine) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            // Example: action 1 for line number 3 of a note with no such line
                            // gives stored unset and message "-doesNotExists".
                            result.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) { // insert
                        if (oldObj == null) {
                            final EcashTransactionNoteLine newObj =
                                (EcashTransactionNoteLine) ct.insert(c, requestObj, true);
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
        // Sent on every path that does not throw, including the null-bean and unknown-action
        // cases.
        response.respond(result);
    }
}
