/*
 * Streams purchase invoice positions to an IAsyncResultListener for one tenant and POS. Only
 * positions whose invoice has a payment dated within an inclusive day range are sent, each paired
 * with that payment's date. The simple accounts for tenant, company and department are loaded
 * first into a map keyed by account code. That map is then used to derive a missing net price from
 * the gross price and the account's tax rate. The listener can stop the stream early by returning
 * true, and an IOException from it also ends the loop without an error.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PurchaseInvPosition;
import de.mibetix.pos.beans.SimpleAccount;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.mibetix.pos.beans.VRPurchaseInvPosition;

public class TGetPurchasePositionWithAcctPDt extends AsyncTransaction {

    private Integer tenantNo;
    private String posCd;

    private Integer companyNo;
    private Integer departmentNo;
    private Date date;
    private Date toDate;

    private static final long serialVersionUID = 1L;

    public TGetPurchasePositionWithAcctPDt() {
        super.setClient(false);
    }

    /**
     * Nothing is delivered from the cache. All results come from executeSQL.
     */
    @Override
    public void executeCache(Cache cache, IAsyncResultListener l) throws TransactException {
    }

    @Override
    public void executeSQL(Connection connection, Cache cache, IAsyncResultListener l) throws TransactException {

        // companyNo and departmentNo are not checked here. A null one fails when it is unboxed for
        // the first query and comes out as a TransactException.
        if (tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }

        if (posCd == null) {
            throw new TransactException(14, "no posCd given");
        }

        if (date == null) {
            throw new TransactException(14, "no date given");
        }

        if (toDate == null) {
            throw new TransactException(14, "no toDate given");
        }

        PreparedStatement ps = null;
        ResultSet r = null;

        // Keyed by simpleAcctCd. If two accounts share a code, the later row replaces the earlier
        // one.
        HashMap<String, SimpleAccount> simpleAccts = new HashMap<String, SimpleAccount>();
        CacheTable ctSimpleAcct = cache.getCacheTable(SimpleAccount.class.getName());
        try {
            String sql = " select ";
            sql += ctSimpleAcct.getColumnList("sa") + " ";
            sql += " from " + ctSimpleAcct.getTableName() + " sa ";
            sql += " WHERE tenant_no=? ";
            sql += "   AND company_no=? ";
            sql += "   AND department_no=? ";

            ps = connection.prepareStatement(sql);

            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setInt(qp++, companyNo);
            ps.setInt(qp++, departmentNo);
            r = ps.executeQuery();
            while (r.next()) {
                SimpleAccount pip = new SimpleAccount();
                ctSimpleAcct.getResult(pip, r, 1);

                simpleAccts.put(pip.getSimpleAcctCd(), pip);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            // The first query's resources are closed here because the r and ps variables are
            // reused by the second query.
            this.close(r);
            this.close(ps);
        }

        CacheTable ctPurchasePos = cache.getCacheTable(PurchaseInvPosition.class.getName());

        try {
            String sql = " select ";
            // The payment date is the first column, so the position columns start at index 2 in
            // getResult.
            sql += " cast (pp.payment_ts as DATE) payment_dt, ";
            sql += ctPurchasePos.getColumnList("pip") + " ";
            sql += " from purchase_inv_positions pip ";
            sql += " join purchase_invs h ";
            sql += "  on h.tenant_no = pip.tenant_no and h.pos_cd = pip.pos_cd and h.purchase_inv_id = pip.purchase_inv_id ";
            // The join yields one row per matching payment. An invoice with two payments in the
            // range emits each of its positions twice, once per payment date.
            sql += " join  pos_payments pp  ";
            sql += "   on h.purchase_inv_id = coalesce(pp.purchase_inv_id,-111) ";
            sql += "  and pp.tenant_no=h.tenant_no  ";
            sql += "  and pp.pos_cd=h.pos_cd  ";
            // Both bounds are inclusive and compare calendar days only.
            sql += " and cast (pp.payment_ts as DATE) >= cast (? as DATE) and cast (pp.payment_ts as DATE) <= cast (? as DATE) ";
            sql += " WHERE h.tenant_no=? ";
            sql += "   AND h.pos_cd=? ";

            ps = connection.prepareStatement(sql);

            int qp = 1;
            // The two date parameters are bound first because their placeholders appear in the
            // join condition, before the WHERE clause.
            ps.setTimestamp(qp++, new java.sql.Timestamp(date.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(toDate.getTime()));
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            r = ps.executeQuery();
            while (r.next()) {
                Date paymentTs = r.getDate(1);

                PurchaseInvPosition pip = new PurchaseInvPosition();
                ctPurchasePos.getResult(pip, r, 2);

                // A net price is derived only when the gross price is present, the net price is
                // missing and the account code is in the loaded map. Otherwise the stored values
                // pass through unchanged.
                if (pip.getPositionGrossPrice() != null && pip.getPositionNetPrice() == null && pip.getSimpleAcctCd() != null && (simpleAccts.containsKey(pip.getSimpleAcctCd()))) {
                    SimpleAccount sAcct = simpleAccts.get(pip.getSimpleAcctCd());
                    if (sAcct.getTaxRatePercent() != null && sAcct.getTaxRatePercent() > 0) {

                        // Net price is gross divided by (100 + rate) / 100, rounded to two
                        // decimals. For example, gross 10.00 at rate 7 gives 1000 / 1.07 = 934.58,
                        // which rounds to 935 and becomes 9.35. A null or zero rate leaves the net
                        // price null.
                        double d_pos_net_price = (double) Math.round((double) 100 * pip.getPositionGrossPrice() / ((100 + sAcct.getTaxRatePercent()) / 100.00)) / (double) 100;
                        pip.setPositionNetPrice(d_pos_net_price);
                    }

                }
                VRPurchaseInvPosition vrPip = new VRPurchaseInvPosition();
                vrPip.setPaymentTs(paymentTs);
                vrPip.setPurchaseInvPosition(pip);
                try {
                    // A true return from the listener stops reading the remaining rows. An
                    // IOException is printed and also stops the loop, but executeSQL still returns
                    // normally.
                    if (l.processResult(vrPip)) {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * These close helpers ignore close failures, so cleanup cannot replace a propagating
     * exception.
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

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
