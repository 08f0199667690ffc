/*
 * Loads the e-cash terminals assigned to one POS drawer, each with its card transactions in a time
 * window, and returns them as JSON beans. execute takes the tenant and POS code from the
 * responder, defaults the state filter to 1, passes the object to executeAgent and sends back the
 * returned vector inside a JSResult. executeSQL runs one query for the terminals and then one
 * query per terminal for its transactions, attaching each transaction to its terminal bean. The
 * list it builds is also kept in resultTerminals, which executeCache returns unchanged. drawerNo,
 * dateFromTs and dateToTs must be set through the setters before executeSQL runs.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EcashTerminal;
import de.mibetix.pos.beans.EcashTransaction;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSEcashTerminal;
import net.mibetix.pos.beans.JSEcashTransaction;

public class LoadEcashTransactionList extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    private Date dateFromTs;

    private Date dateToTs;

    /**
     * Required transaction_state value; execute replaces null with 1, so a caller that never sets
     * it filters on state 1.
     */
    private Integer state;

    /**
     * Last list built by executeSQL; it starts empty, so executeCache before any successful
     * executeSQL returns an empty vector.
     */
    private Vector<JSEcashTerminal> resultTerminals = new Vector<JSEcashTerminal>();

    @Override
    public String getSessionHash() {
        return sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void execute(Session session, IResponder response) throws Exception {

        // Tenant and POS come from the responder's properties and overwrite any earlier values;
        // tenant-no falls back to 1 when absent.
        tenantNo = (Integer) response.getIntProperty("tenant-no", 1);

        posCd = response.getProperty("pos-cd");

        if (state == null)
            state = new Integer(1);

        // The cast expects the agent result to be a Vector of terminal beans, which is what both
        // executeSQL and executeCache return.
        Vector<JSEcashTerminal> terminals = (Vector<JSEcashTerminal>) response.executeAgent((TRead) this);

        JSResult result = new JSResult();

        result.setData(terminals);

        response.respond(result);

    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        Vector<JSEcashTerminal> terminals = new Vector<JSEcashTerminal>();

        PreparedStatement ps = null;
        ResultSet r = null;

        PreparedStatement psSessions = null;
        ResultSet rSessions = null;

        try {

            // Terminals come from the cache table's mapped table under alias et and are kept only
            // where pos_drawer_ecash_terminals links them, by tenant, POS and terminal code, to
            // the requested drawer.
            CacheTable ctEcashTerminal = cache.getCacheTable(EcashTerminal.class.getName());
            String sql = "SELECT " + ctEcashTerminal.getColumnList("et");
            sql += " FROM " + ctEcashTerminal.getTableName();
            sql += " et  join pos_drawer_ecash_terminals pdet on et.tenant_no = pdet.tenant_no AND et.pos_cd = pdet.pos_cd AND et.ecash_terminal_cd = pdet.ecash_terminal_cd ";

            String where = "";
            where += "  WHERE ";

            where += " et.tenant_no = ? ";
            where += " AND et.pos_cd = ? ";
            where += " AND pdet.drawer_no = ? ";

            ps = connection.prepareStatement(sql + where);

            int qp = 1;
            // Placeholders are bound in WHERE order; a null tenantNo or drawerNo fails on unboxing
            // with a NullPointerException, which the catch blocks below do not wrap.
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo);

            r = ps.executeQuery();

            while (r.next()) {

                EcashTerminal obj = new EcashTerminal();
                ctEcashTerminal.getResult(obj, r, 1);

                JSEcashTerminal jsEcashTerminal = new JSEcashTerminal();
                jsEcashTerminal.setEcashTerminalValues(obj);
                terminals.add(jsEcashTerminal);

            }

            for (JSEcashTerminal jsEcashT : terminals) {

                CacheTable ctEcashTransactions = cache.getCacheTable(EcashTransaction.class.getName());
                // Four extra columns follow the transaction columns: first and contact name from
                // the sales invoice, or from d_sales_invs when no sales invoice joins, then the
                // invoice code, then the d_sales_invs deleted flag with 0 when that row is
                // missing. Only rows with the given state, a transaction_ts within both bounds
                // inclusive and transaction_type below 3 are read.
                sql = "SELECT " + ctEcashTransactions.getColumnList("es") + " , coalesce(si.customer_first_nm , dsi.customer_first_nm ),  coalesce(si.customer_contact_nm , dsi.customer_contact_nm ), si.sales_inv_cd , coalesce(dsi.deleted,0)   FROM ";
                sql += ctEcashTransactions.getTableName();
                sql += " es ";

                sql += " left join sales_invs si on si.tenant_no = es.tenant_no and si.pos_cd = es.pos_cd and si.sales_inv_id = es.sales_inv_id ";
                sql += " left join d_sales_invs dsi on dsi.tenant_no = es.tenant_no and dsi.pos_cd = es.pos_cd and dsi.sales_inv_id = es.d_sales_inv_id ";

                where = "";
                where += "  WHERE ";

                where += " es.tenant_no = ? ";
                where += " AND es.pos_cd = ? ";
                where += " AND es.ecash_terminal_cd =  ? ";
                where += " AND es.transaction_state = ? ";
                where += " AND es.transaction_ts >= ? ";
                where += " AND es.transaction_ts <= ? ";
                where += " AND es.transaction_type  < 3 ";

                // Closes the previous terminal's result set and statement before the variables are
                // reused; on the first pass both are null and the helpers skip them, and the last
                // pair is closed in finally.
                close(rSessions);
                close(psSessions);
                psSessions = connection.prepareStatement(sql + where);

                qp = 1;
                psSessions.setInt(qp++, this.tenantNo);
                psSessions.setString(qp++, this.posCd);
                psSessions.setString(qp++, jsEcashT.getEcashTerminalCd());
                psSessions.setInt(qp++, this.state);
                psSessions.setTimestamp(qp++, new Timestamp(this.dateFromTs.getTime()));
                psSessions.setTimestamp(qp++, new Timestamp(this.dateToTs.getTime()));

                rSessions = psSessions.executeQuery();

                while (rSessions.next()) {

                    EcashTransaction ecashTransaction = new EcashTransaction();
                    // The returned value is used as the index of the first column after the
                    // entity's columns, so the extra columns are read in SELECT order; if the
                    // entity spans columns 1 to 10, pos starts at 11 and the deleted flag is
                    // column 14.
                    int pos = ctEcashTransactions.getResult(ecashTransaction, rSessions, 1);

                    JSEcashTransaction jsEcashTransaction = new JSEcashTransaction();
                    jsEcashTransaction.setCustomerFirsNm(rSessions.getString(pos++));
                    jsEcashTransaction.setCustomerLastNm(rSessions.getString(pos++));
                    jsEcashTransaction.setSalesInvCd(rSessions.getString(pos++));

                    // Only a flag of exactly 1 marks the invoice as deleted; 0 from the coalesce,
                    // or any other number, gives false.
                    int deleted = rSessions.getInt(pos++);
                    if (deleted == 1)
                        jsEcashTransaction.setdSalesInvDeleted(new Boolean(true));
                    else
                        jsEcashTransaction.setdSalesInvDeleted(new Boolean(false));

                    jsEcashTransaction.setEcashTransactionValues(ecashTransaction);

                    jsEcashT.addTransaction(jsEcashTransaction);

                }
            }

        } catch (SQLException ex) {
            // SQL errors and the reflection exceptions raised while copying rows are all rethrown
            // as TransactException with the same code 14.
            throw new TransactException(14, ex);
        } catch (SecurityException e) {
            throw new TransactException(14, e);
        } catch (NoSuchMethodException e) {
            throw new TransactException(14, e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(14, e);
        } catch (IllegalAccessException e) {
            throw new TransactException(14, e);
        } catch (InvocationTargetException e) {
            throw new TransactException(14, e);
        } finally {
            // Runs on success and failure; the helpers skip null and swallow close errors, so one
            // failing close does not stop the others.
            close(r);
            close(ps);
            close(rSessions);
            close(psSessions);
        }

        // Reached only when no exception was thrown, so a failed run leaves the previous list in
        // place for executeCache.
        this.resultTerminals = terminals;

        return terminals;

    }

    @Override
    public Serializable executeCache(Cache cache) throws TransactException {

        return resultTerminals;

    }

    /**
     * Closes quietly: null is skipped and an SQLException from close is discarded.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getDrawerNo() {
        return drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Date getDateFromTs() {
        return dateFromTs;
    }

    public void setDateFromTs(Date dateFromTs) {
        this.dateFromTs = dateFromTs;
    }

    public Date getDateToTs() {
        return dateToTs;
    }

    public void setDateToTs(Date dateToTs) {
        this.dateToTs = dateToTs;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
