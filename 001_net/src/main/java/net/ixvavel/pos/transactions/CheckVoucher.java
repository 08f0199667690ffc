/*
 * Looks up an unused, uncancelled sales voucher by code for the tenant and POS of the request and
 * responds with its value. executeSql fills tenantNo and posCd from the responder.
 * loadSalesVoucher then builds the query from the SalesVoucher cache table and maps the first
 * match, using the code already set in voucherCdKey.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesVoucher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCheckVoucherResult;

public class CheckVoucher extends AbstractJsonSqlTransaction {

    private String voucherCdKey;
    private Integer tenantNo;
    private String posCd;

    /**
     * Session Hash
     */
    private String sessionHash;

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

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

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        JSCheckVoucherResult result = new JSCheckVoucherResult();

        // These overwrite any values given through setTenantNo or setPosCd, and a missing tenant
        // number becomes 0.
        this.tenantNo = response.getIntProperty("tenant-no", 0);
        this.posCd = response.getProperty("pos-cd");
        SalesVoucher sv = loadSalesVoucher(response, c, voucherCdKey);
        // When no voucher matches, the amount stays unset and the result is still sent.
        if (sv != null) {
            result.setAmount(sv.getVoucherValue());
        }

        result.doubleValuesToString();
        response.respond(result);
    }

    private SalesVoucher loadSalesVoucher(IResponder response, Connection c, String voucherCd) {

        PreparedStatement ps = null;
        ResultSet r = null;

        SalesVoucher sv = null;

        try {
            CacheTable ct = response.getCache().getCacheTable(SalesVoucher.class.getName());

            String sql = " select ";

            sql += ct.getColumnList("t");

            sql += " from ";

            sql += ct.getTableName() + " t";

            sql += " where sales_voucher_cd = ? ";

            sql += " and tenant_no = ? ";

            sql += " and pos_cd = ? ";

            // A null canceled counts as not canceled. A null used_by_sales_inv_id becomes -1 and
            // passes, while any invoice id of 0 or more marks the voucher as used and excludes it.
            sql += " and coalesce(canceled,0) = 0 ";

            sql += " and coalesce(used_by_sales_inv_id,-1) < 0 ";

            ps = c.prepareStatement(sql);

            int qp = 1;

            ps.setString(qp++, voucherCd);
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);

            r = ps.executeQuery();

            if (r.next()) {
                sv = new SalesVoucher();
                // Only the first matching row is mapped, reading columns from index 1 onward as
                // listed by getColumnList.
                ct.getResult(sv, r, 1);
            }
        } catch (Exception ex) {
            // Any error is only printed and yields null, which executeSql treats as no voucher
            // found.
            ex.printStackTrace();
        } finally {
            close(r);
            close(ps);
        }

        return sv;
    }

    public String getVoucherCdKey() {
        return voucherCdKey;
    }

    public void setVoucherCdKey(String voucherCdKey) {
        this.voucherCdKey = voucherCdKey;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

}
