/*
 * Looks up the e-cash terminal code assigned to the current cash drawer and returns it to the
 * client inside a JSResult. execute copies the drawer number from the session, and the tenant
 * number and POS code from the responder properties, into fields. It then hands this object to the
 * responder's agent, whose Serializable result is cast to a String. executeSQL reads those fields,
 * so they must be set before it runs, and executeCache returns the value the last executeSQL
 * stored.
 */
package net.ixvavel.pos.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class GetSelectedEcashTerminalForDrawer extends Transaction implements IJsonTransaction {
    private static final long serialVersionUID = 1L;

    /**
     * Session hash handed in through setSessionHash; this class only stores and returns it.
     */
    private String sessionHash;
    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;
    private String selEcashTerminalCd;
    private Serializable returnValue = null;

    @Override
    public boolean requiresSession() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#getSessionHash()
     */
    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.IJsonTransaction#execute(net.rl.obj.json.transaction.Session,
     * net.rl.obj.json.transaction.IResponder)
     */
    @Override
    public void execute(Session session, IResponder response) throws Exception {

        // The drawer number is taken from the session, while the tenant number and POS code come
        // from responder properties below.
        this.drawerNo = session.getDrawerNo();

        // The tenant number falls back to 1 when the tenant-no property gives none.
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.posCd = response.getProperty("pos-cd");

        String status = "";

        JSResult jsResult = new JSResult();

        try {
            // The agent result is cast to String. executeSQL and executeCache both return the
            // terminal code or null, so a missing assignment becomes null data.
            jsResult.setData((String) response.executeAgent(this));
        } catch (TransactException e) {
            e.printStackTrace();
        }
        // The result is sent even when the agent threw, with its data left as the new JSResult
        // holds it.
        response.respond(jsResult);

    }

    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

        // Cleared first so that a run whose query finds no row returns null instead of a code from
        // an earlier run on the same object.
        this.selEcashTerminalCd = null;

        // All three key parts must be present. A missing one aborts with error code 14 before any
        // statement is prepared.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        } else if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        } else if (this.drawerNo == null) {
            throw new TransactException(14, "no drawerNo given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;
        try {

            String sql = " SELECT ecash_terminal_cd FROM pos_drawer_ecash_terminals WHERE tenant_no = ? AND pos_cd  = ? AND drawer_no = ? ";

            ps = c.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, this.drawerNo);

            r = ps.executeQuery();
            // Only the first matching row is read; when the key has no row the code stays null.
            if (r.next()) {
                this.selEcashTerminalCd = r.getString(1);
            }
        } catch (Exception e) {
            // Problem
        } finally {
            // The result set is closed before its statement. Both helpers accept null, which
            // covers a failure before either was assigned.
            this.close(r);
            this.close(ps);
        }

        return this.selEcashTerminalCd;

    }

    @Override
    public Serializable executeCache(Cache mCache) throws TransactException {
        // Serves the value the last executeSQL on this object stored. It is null if none ran or no
        // row matched.
        return this.selEcashTerminalCd;
    }

    /**
     * @return the tenantNo
     */
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    /**
     * @param tenantNo the tenantNo to set
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    /**
     * @return the posCd
     */
    public String getPosCd() {
        return this.posCd;
    }

    /**
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * @return the drawerNo
     */
    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    /**
     * @param drawerNo the drawerNo to set
     */
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    /**
     * @return the returnValue
     */
    public Serializable getReturnValue() {
        return this.returnValue;
    }

    /**
     * @param returnValue the returnValue to set
     */
    public void setReturnValue(Serializable returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * Same pattern as the ResultSet overload: a null statement is skipped and a SQLException from
     * close is swallowed.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
    }

    /**
     * A SQLException here is swallowed, so closing the result set cannot stop the statement close
     * that follows it in the finally block.
     */
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
                // do nothing
            }
        }
    }

}
