/*
 * Lists the ids of sales invoices in d_sales_invs that are not deleted, for one customer within
 * the responder's tenant and POS code. executeSql responds with a JSExistingDraftSalesInvResult
 * holding the customerNo as sent and the id list, which is empty when customerNo is null.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSExistingDraftSalesInvResult;

public class CheckForExistingDraftSalesInv extends AbstractJsonSqlTransaction {

    private Integer customerNo;

    private String sessionHash;

    private static final long serialVersionUID = 1L;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {

        return this.sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        Vector<Integer> salesInvIds = new Vector<Integer>();

        JSExistingDraftSalesInvResult result = new JSExistingDraftSalesInvResult();

        // Without a customer no query runs, and the empty Vector above is returned.
        if (customerNo != null) {
            salesInvIds = loadSalesInvIds(response, c, customerNo);
        }

        result.setCustomerNo(customerNo);
        result.setSalesInvIds(salesInvIds);

        response.respond(result);

    }

    /**
     * Collects sales_inv_id in result order; any exception is printed and the ids read so far are
     * returned, so a failure can yield an empty or partial list.
     */
    private Vector<Integer> loadSalesInvIds(IResponder response, Connection c, Integer customerNo) {
        Vector<Integer> salesInvIds = new Vector<Integer>();

        PreparedStatement ps = null;
        ResultSet r = null;

        try {

            String sql = " select sales_inv_id ";
            sql += " from d_sales_invs h ";
            // coalesce treats a null deleted flag as not deleted.
            sql += " where h.customer_no = ?  AND tenant_no= ? and pos_cd= ? and coalesce(deleted, 0)=0 ";
            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, customerNo);
            // The tenant defaults to 1 when the property is absent.
            ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
            ps.setString(qp++, response.getProperty("pos-cd"));
            r = ps.executeQuery();
            while (r.next()) {
                salesInvIds.add(new Integer(r.getInt(1)));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The result set is closed before its statement, using the base class helpers.
            close(r);
            close(ps);
        }
        return salesInvIds;
    }

}
