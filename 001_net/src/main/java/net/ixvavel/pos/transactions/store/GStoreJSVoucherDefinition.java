/*
 * Stores one voucher definition row for a JSON request that needs a session, keyed by tenant,
 * company, department, market and voucher definition code. executeSql first fills the scope
 * numbers from responder properties, then converts the bean with toVoucherDefinition. It reads any
 * existing row through the CacheTable for de.mibetix.pos.beans.VoucherDefinition. Depending on the
 * action it deletes that row (-1), updates it (1) or inserts a new one (2). A JSStoreResult
 * describing the outcome is passed to respond, unless the bean or action is null, in which case
 * only the action is reported.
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
import net.ixvavel.pos.beans.GJSVoucherDefinition;

public class GStoreJSVoucherDefinition extends
        AbstractJsonSqlTransaction {


	private static final long serialVersionUID = 1L;

	/**
	 * Request payload; tenant, and outside planet mode also company and department, are
	 * overwritten before it becomes the lookup key.
	 */
	private GJSVoucherDefinition jsVoucherDefinition;

    /**
     * Action code; anything other than -1, 1 or 2 runs the lookup and replies with neither a
     * stored flag nor a message.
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

    public GJSVoucherDefinition getJsVoucherDefinition() {
        return this.jsVoucherDefinition;
    }

    public void setJsVoucherDefinition(GJSVoucherDefinition jsVoucherDefinition) {
        this.jsVoucherDefinition = jsVoucherDefinition;
    }

    public Integer getAction() {
        return this.action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }


    // action: -1 deletes, 1 updates an existing row, 2 inserts a new row
    public void executeSql(Session s, IResponder r, Connection c)
            throws Exception {
        // The is-planet property defaults to false, so without it company and department are
        // always replaced as well.
        boolean isPlanet = r.getProperty("is-planet", false);
        if (this.jsVoucherDefinition != null) {
            // Tenant is always taken from the responder (default 1). Company and department come
            // from the responder (default 1) only when is-planet is false; in planet mode the
            // client's own values stay in the key. market_no is never overridden here.
            this.jsVoucherDefinition.setTenantNo(r.getIntProperty("tenant-no", 1));
            if (!isPlanet) {
                this.jsVoucherDefinition.setCompanyNo(r.getIntProperty("company-no", 1));
                this.jsVoucherDefinition.setDepartmentNo(r.getIntProperty("department-no", 1));
            }
        }
        JSStoreResult jsstoreresult = new JSStoreResult();
        PreparedStatement ps = null;
        ResultSet rs = null;
        jsstoreresult.setAction(this.action);
        if (this.jsVoucherDefinition != null && this.action != null) {
            this.jsVoucherDefinition.stringToDouble();
            if (this.action.intValue() == -1) {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.VoucherDefinition.class
                            .getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    // Five positional placeholders filled by setPrimaryKey from index 1; the
                    // column order tenant, company, department, market, definition code must match
                    // the order it binds them.
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " company_no = ? ";
                    where = where + "  AND "
                            + " department_no = ? ";
                    where = where + "  AND "
                            + " market_no = ? ";
                    where = where + "  AND "
                            + " voucher_definition_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.VoucherDefinition requestObj = this.jsVoucherDefinition
                            .toVoucherDefinition();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.VoucherDefinition oldObj = null;
                    // Only the first matching row is read; with none, oldObj stays null and
                    // nothing is deleted.
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.VoucherDefinition();
                        ct.getResult(oldObj, rs, 1);
                    }
                    // Closed before the delete so the statement is released first; the finally
                    // block closes both again for the case where the query throws.
                    close(ps);
                    close(rs);

                    if (oldObj != null) {
                        ct.delete(c, oldObj);
                    }
                    // Stored becomes true even when no row matched, so deleting a missing
                    // definition still reports success.
                    jsstoreresult.setStored(new Boolean(true));

                } catch (SQLException e) {
                    // The SQL error is printed and rethrown, so respond is skipped and no result
                    // reaches the client.
                    e.printStackTrace();
                    throw e;
                } finally {
                    close(rs);
                    close(ps);
                }
            } else {
                try {
                    CacheTable ct = r.getCache().getCacheTable(
                            de.mibetix.pos.beans.VoucherDefinition.class
                            .getName());
                    String sql = "select " + ct.getColumnList(null) + " from "
                            + ct.getTableName();
                    String where = "";
                    where = where + "  where "
                            + " tenant_no = ? ";
                    where = where + "  AND "
                            + " company_no = ? ";
                    where = where + "  AND "
                            + " department_no = ? ";
                    where = where + "  AND "
                            + " market_no = ? ";
                    where = where + "  AND "
                            + " voucher_definition_cd = ? ";
                    ps = c.prepareStatement(sql + where);
                    de.mibetix.pos.beans.VoucherDefinition requestObj = this.jsVoucherDefinition
                            .toVoucherDefinition();

                    int qp = 1;
                    ct.setPrimaryKey(ps, qp, requestObj);

                    rs = ps.executeQuery();
                    de.mibetix.pos.beans.VoucherDefinition oldObj = null;
                    if (rs.next()) {
                        oldObj = new de.mibetix.pos.beans.VoucherDefinition();
                        ct.getResult(oldObj, rs, 1);
                    }
                    close(ps);
                    close(rs);
                    // The shared lookup picks the branch: for example, action 1 with no matching
                    // row sets -doesNotExists, and action 2 with a matching row sets -exists;
                    // stored stays unset in both cases.
                    if (this.action.intValue() == 1) {
                        if (oldObj != null) {
                            // The reply reports the object that update returns rather than the
                            // request bean.
                            de.mibetix.pos.beans.VoucherDefinition newObj = (de.mibetix.pos.beans.VoucherDefinition) ct
                                    .update(c, requestObj, oldObj);
                            jsstoreresult.setStoredObject(newObj);
                            jsstoreresult.setStored(new Boolean(true));
                        } else {
                            jsstoreresult.setMessageCd("-doesNotExists");
                        }
                    } else if (this.action.intValue() == 2) {
                        if (oldObj == null) {
                            de.mibetix.pos.beans.VoucherDefinition newObj = (de.mibetix.pos.beans.VoucherDefinition) ct
                                    .insert(c, requestObj, true);
                            jsstoreresult.setStoredObject(newObj);
                            jsstoreresult.setStored(new Boolean(true));
                        } else {
                            jsstoreresult.setMessageCd("-exists");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    close(rs);
                    close(ps);
                }
            }
        }
        r.respond(jsstoreresult);
    }
}
