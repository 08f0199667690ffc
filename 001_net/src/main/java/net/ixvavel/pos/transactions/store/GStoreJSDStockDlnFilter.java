/*
 * Applies one write request for a DStockDlnFilter record and answers with a JSStoreResult.
 * executeSql first copies the tenant number, and outside planet mode the pos code, from response
 * properties onto the incoming bean. It then looks the record up by its four-column key with a
 * prepared select. Whether a row was found decides the outcome: delete removes a found row, update
 * needs a found row and insert needs none. The result always carries the requested action and is
 * sent through response.respond unless an exception escapes first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DStockDlnFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDStockDlnFilter;

public class GStoreJSDStockDlnFilter extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Set through setJsDStockDlnFilter; when it is null, executeSql touches no table and responds
     * with a result that only echoes the action.
     */
    private GJSDStockDlnFilter jsDStockDlnFilter;

    /**
     * Operation code: -1, 1 or 2. Null skips all database work, and any other value runs the
     * lookup but changes nothing and sets neither a stored flag nor a message code.
     */
    private Integer action;

    private String sessionHash;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public GJSDStockDlnFilter getJsDStockDlnFilter() {
        return this.jsDStockDlnFilter;
    }

    public void setJsDStockDlnFilter(GJSDStockDlnFilter jsDStockDlnFilter) {
        this.jsDStockDlnFilter = jsDStockDlnFilter;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    /*
     * action -1 deletes, 1 updates and 2 inserts the record identified by the primary key.
     */
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

    	// Planet mode defaults to false when the property is absent; in planet mode the pos code
    	// sent by the client is kept instead of being replaced.
    	boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsDStockDlnFilter != null) {
            // Tenant number is taken from the response, falling back to 1, and overwrites whatever
            // the client sent.
            this.jsDStockDlnFilter.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                this.jsDStockDlnFilter.setPosCd(response.getProperty("pos-cd"));
            }
        }

        JSStoreResult result = new JSStoreResult();

        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet r = null;

        // Set before the null checks, so even a request that does no work echoes its action,
        // possibly null, back to the caller.
        result.setAction(this.action);

        if (this.jsDStockDlnFilter != null && this.action != null) {

            // Runs for every action, on the bean, before it is converted to the entity used for
            // the key lookup.
            jsDStockDlnFilter.stringToDouble();
            if (this.action == -1) {

                try {
                    // Table metadata comes from the response's cache, keyed by the entity class
                    // name; it supplies the column list, table name and key binding used below.
                    CacheTable ct = response.getCache().getCacheTable(DStockDlnFilter.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  pos_cd = ? ";
            		where += "  AND  stock_dln_id = ? ";
            		where += "  AND  stock_dln_filter_id = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DStockDlnFilter requestObj = jsDStockDlnFilter.toDStockDlnFilter();
                    int qp = 1;
                    // ct.setPrimaryKey fills the placeholders starting at parameter index 1, so
                    // the order of the where columns has to match the order in which it binds the
                    // key.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DStockDlnFilter oldObj = null;

                    // Only the first matching row is read, into a fresh entity starting at column
                    // 1; the where clause names every key column.
                    if (r.next()) {
                        oldObj = new DStockDlnFilter();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Closed as soon as the row is read, before the delete runs; the finally block
                    // closes them again so an exception in between still releases them.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Reported as stored even when no row matched, so deleting a record that is
                    // already gone is not flagged.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    // Only SQLException is printed before being rethrown; other exceptions
                    // propagate unprinted, and in both cases respond is never reached.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(DStockDlnFilter.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  pos_cd = ? ";
            		where += "  AND  stock_dln_id = ? ";
            		where += "  AND  stock_dln_filter_id = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DStockDlnFilter requestObj = jsDStockDlnFilter.toDStockDlnFilter();
                    int qp = 1;
                    // Same key lookup as the delete branch; its outcome decides whether an update
                    // or an insert may proceed.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DStockDlnFilter oldObj = null;

                    if (r.next()) {
                        oldObj = new DStockDlnFilter();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Worked case: action 1 with no matching row sets messageCd "-doesNotExists"
                    // and leaves stored unset; action 2 with a matching row sets "-exists"
                    // instead.
                    if (this.action == 1) {
                        // update
                        if (oldObj != null) {
                            // ct.update receives both the request values and the row just read;
                            // its return value, not requestObj, is what the caller gets back.
                            DStockDlnFilter newObj = (DStockDlnFilter) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action == 2) {
                        // new
                        if (oldObj == null) {
                            // Runs only when the key is free, so a second insert with the same key
                            // gets "-exists" rather than a write.
                            DStockDlnFilter newObj = (DStockDlnFilter) ct.insert(c, requestObj, true);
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
        // Reached for every input that throws nothing, including a null bean, a null action or an
        // unknown action code.
        response.respond(result);
        return;
    }

}
