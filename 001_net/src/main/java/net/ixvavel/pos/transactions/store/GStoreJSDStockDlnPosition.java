/*
 * Applies one delete, update or insert request for a DStockDlnPosition record and replies with a
 * JSStoreResult. Before any lookup, executeSql overwrites the bean's tenant number from response
 * properties. Outside planet mode it also overwrites the pos code, company number and department
 * number. A prepared select on the four-column key then finds the existing row, if any. Delete,
 * update or insert follows depending on whether a row was found. The JSStoreResult is sent through
 * response.respond unless an exception leaves the method first.
 */
package net.ixvavel.pos.transactions.store;

import de.mibetix.pos.beans.DStockDlnPosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSDStockDlnPosition;

public class GStoreJSDStockDlnPosition extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Request payload. If it is null, no SQL runs and the reply carries only the action.
     */
    private GJSDStockDlnPosition jsDStockDlnPosition;

    /**
     * Operation code: -1 deletes, 1 updates and 2 inserts. Null means no database work; any other
     * number reaches the select and then does nothing more.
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

    public GJSDStockDlnPosition getJsDStockDlnPosition() {
        return this.jsDStockDlnPosition;
    }

    public void setJsDStockDlnPosition(GJSDStockDlnPosition jsDStockDlnPosition) {
        this.jsDStockDlnPosition = jsDStockDlnPosition;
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

    	// Missing property counts as false; only when it is false are the pos code, company and
    	// department replaced from the response.
    	boolean isPlanet = response.getProperty("is-planet", false);
        if (this.jsDStockDlnPosition != null) {
            // Tenant number falls back to 1 when the property is absent and always replaces the
            // client's value.
            this.jsDStockDlnPosition.setTenantNo(response.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                this.jsDStockDlnPosition.setPosCd(response.getProperty("pos-cd"));
                // Company and department numbers are filled in here, although the key lookup below
                // filters only on tenant_no, pos_cd, stock_dln_id and stock_dln_position_id.
                this.jsDStockDlnPosition.setCompanyNo(response.getIntProperty("company-no", 1));
                this.jsDStockDlnPosition.setDepartmentNo(response.getIntProperty("department-no", 1));
            }
        }

        JSStoreResult result = new JSStoreResult();

        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet r = null;

        // Echoed before any checks, so the reply always states which action was requested.
        result.setAction(this.action);

        if (this.jsDStockDlnPosition != null && this.action != null) {

            // Applied on every path that reaches the database, before toDStockDlnPosition is
            // called.
            jsDStockDlnPosition.stringToDouble();
            if (this.action == -1) {

                try {
                    // Metadata for the DStockDlnPosition table, taken from the response's cache by
                    // class name; it provides columns, table name and key binding.
                    CacheTable ct = response.getCache().getCacheTable(DStockDlnPosition.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  pos_cd = ? ";
            		where += "  AND  stock_dln_id = ? ";
            		where += "  AND  stock_dln_position_id = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DStockDlnPosition requestObj = jsDStockDlnPosition.toDStockDlnPosition();
                    int qp = 1;
                    // Parameters are bound from index 1 by ct.setPrimaryKey, which must bind the
                    // key columns in the same order as the where clause lists them.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DStockDlnPosition oldObj = null;

                    // At most the first row is read into a new entity, starting at result column
                    // 1.
                    if (r.next()) {
                        oldObj = new DStockDlnPosition();
                        ct.getResult(oldObj, r, 1);
                    }
                    // Released right after the read and before the delete; the finally block
                    // repeats the close for the exception path.
                    close(ps);
                    close(r);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored is set to true whether or not a row existed, so a repeated delete
                    // also reports success.
                    result.setStored(new Boolean(true));

                } catch (SQLException ex) {
                    // A SQLException is printed and rethrown, so no reply is sent from here on;
                    // non-SQL exceptions skip the print.
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    close(r);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = response.getCache().getCacheTable(DStockDlnPosition.class.getName());

                    // select ... from ...
                    String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();

                    // where ...
                    String where = "";

            		where += "  where  tenant_no = ? ";
            		where += "  AND  pos_cd = ? ";
            		where += "  AND  stock_dln_id = ? ";
            		where += "  AND  stock_dln_position_id = ? ";

                    // select ...
                    ps = c.prepareStatement(sql + where);
                    DStockDlnPosition requestObj = jsDStockDlnPosition.toDStockDlnPosition();
                    int qp = 1;
                    // This lookup uses the same key binding as the delete branch; finding or not
                    // finding a row decides the action below.
                    ct.setPrimaryKey(ps, qp, requestObj);

                    r = ps.executeQuery();
                    DStockDlnPosition oldObj = null;

                    if (r.next()) {
                        oldObj = new DStockDlnPosition();
                        ct.getResult(oldObj, r, 1);
                    }
                    close(ps);
                    close(r);

                    // Example: action 2 for a key that already exists yields messageCd "-exists"
                    // with stored unset; action 1 for a missing key yields "-doesNotExists".
                    if (this.action == 1) {
                        // update
                        if (oldObj != null) {
                            // The old row and the request are both handed to ct.update; the object
                            // it returns becomes the stored object in the reply.
                            DStockDlnPosition newObj = (DStockDlnPosition) ct.update(c, requestObj, oldObj);
                            result.setStoredObject(newObj);
                            result.setStored(new Boolean(true));
                        } else {
                            result.setMessageCd("-doesNotExists");
                        }

                    } else if (this.action == 2) {
                        // new
                        if (oldObj == null) {
                            // Inserted only when the select found nothing; the entity returned by
                            // ct.insert is sent back.
                            DStockDlnPosition newObj = (DStockDlnPosition) ct.insert(c, requestObj, true);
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
        // Sent for null payloads, null or unknown actions and every successful branch alike.
        response.respond(result);
        return;
    }

}
