/*
 * Returns the still unprinted sales vouchers sold by one sales invoice for the requesting tenant
 * and POS code. executeSql requires the invoice id to be set on the object. getVouchers then
 * builds the query from the SalesVoucher cache table's column list, fills one SalesVoucher bean
 * per row and converts each into a GJSSalesVoucher for the JSON response. An empty vector is sent
 * when nothing matches.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesVoucher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.beans.GJSSalesVoucher;

public class GetVouchersToPrint extends AbstractJsonSqlTransaction {

    /**
     * Invoice whose sold vouchers are fetched. It must be set before executeSql runs, otherwise
     * the client gets -noSalesInvId.
     */
    private Integer salesInvId;

    private String sessionHash;
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#requiresSession()
     */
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
        return this.sessionHash;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.ISessionTransaction#setSessionHash(java.lang.String)
     */
    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        if (this.salesInvId == null) {
            response.respond("-noSalesInvId");
            return;
        }

        response.respond(this.getVouchers(response, c, salesInvId));

    }

    /**
     * Builds a fresh vector on each call, so results never carry over between requests. If any
     * step throws, the stack trace is printed and the vouchers gathered up to that point are
     * returned.
     */
    private Vector<GJSSalesVoucher> getVouchers(IResponder r, Connection c, Integer aSalesInvId) {
        Vector<GJSSalesVoucher> vouchers = new Vector<>();
        PreparedStatement ps = null;
        ResultSet rr = null;

        try {

            CacheTable ct = r.getCache().getCacheTable(SalesVoucher.class.getName());

            String sql = " select ";
            // The column list is qualified with alias h, the alias given to sales_vouchers below,
            // and its order is what ct.getResult reads from column 1 on.
            sql += " " + ct.getColumnList("h");
            sql += " from sales_vouchers h ";
            // A null printed flag counts as 0, so vouchers never marked at all are treated as not
            // yet printed.
            sql += " where tenant_no= ? and pos_cd= ?"
                    + " AND sold_by_sales_inv_id = ? AND coalesce(printed,0) = 0 ";

            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, r.getIntProperty("tenant-no", 1));
            ps.setString(qp++, r.getProperty("pos-cd"));
            ps.setInt(qp++, aSalesInvId);
            rr = ps.executeQuery();

            de.mibetix.pos.beans.SalesVoucher sv = null;

            while (rr.next()) {
                sv = new SalesVoucher();
                // Fills the bean from the row starting at column 1, the first of the cache table's
                // columns in the select list.
                ct.getResult(sv, rr, 1);

                GJSSalesVoucher jsSv = GJSSalesVoucher.toJsSalesVoucher(sv);
                jsSv.doubleToString();
                vouchers.add(jsSv);
            }
            return vouchers;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.close(rr);
            this.close(ps);
        }

        return vouchers;
    }

    /**
     * @return the salesInvId
     */
    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    /**
     * @param salesInvId the salesInvId to set
     */
    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }
}
