/*
 * Decides whether the sales voucher tied to a POS payment may still be cancelled. executeSQL
 * rereads the payment with TRead, returns true at once when it has no voucher, and otherwise
 * queries the voucher table from the cache metadata. A voucher qualifies only if it exists, no
 * other voucher row cancels it, and both its canceled flag and its used_by_sales_inv_id are null
 * or 0. The answer is kept for executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesVoucher;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TCheckCancelVoucher extends Transaction {


    private PosPayment posPayment;

    private static final long serialVersionUID = 1L;

    private Boolean canBeCanceled;

    /**
     * Starts at false, so a payment not found in the database yields false.
     */
    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
        this.canBeCanceled = new Boolean(false);
        PreparedStatement ps = null;
        ResultSet r = null;
        try {

            TRead tr = new TRead();
            PosPayment existingPayment = new PosPayment();
            // posPayment serves only as the key; the stored row is what gets checked.
            tr.setKey(posPayment);
            tr.setRow(existingPayment);
            existingPayment = (PosPayment) tr.executeSQL(connection, cache);

            if (existingPayment == null) {
                return this.canBeCanceled;
            }

            CacheTable ctSVoucher = cache.getCacheTable(SalesVoucher.class.getName());

            String sql = "select " + ctSVoucher.getColumnList("t") + " from " + ctSVoucher.getTableName()
                    + " t where tenant_no = ? and pos_cd = ? and sales_voucher_id = ? ";
            // The subquery drops vouchers already referenced by a cancelling voucher row with the
            // same tenant and POS code.
            sql += " AND sales_voucher_id NOT IN( "
                    + " select cancel_for_sales_voucher_id  from " + ctSVoucher.getTableName()
                    + " t where tenant_no = ? and pos_cd = ? and cancel_for_sales_voucher_id = ?)";
            sql += " AND coalesce(canceled,0) = 0 ";
            sql += " AND coalesce(used_by_sales_inv_id,0) = 0 ";

            ps = connection.prepareStatement(sql);

            int qp = 1;
            // A payment without a voucher has nothing to block its cancel, so it returns true.
            if (existingPayment.getSalesVoucherId() == null) {
                this.canBeCanceled = new Boolean(true);
                return this.canBeCanceled;
            }
            // The three key values are bound twice, once for the outer query and once for the
            // subquery.
            ps.setInt(qp++, existingPayment.getTenantNo().intValue());
            ps.setString(qp++, existingPayment.getSalesVoucherPosCd());
            ps.setInt(qp++, existingPayment.getSalesVoucherId().intValue());

            ps.setInt(qp++, existingPayment.getTenantNo().intValue());
            ps.setString(qp++, existingPayment.getSalesVoucherPosCd());
            ps.setInt(qp++, existingPayment.getSalesVoucherId().intValue());

            r = ps.executeQuery();

            // One matching row suffices.
            if (r.next()) {
                this.canBeCanceled = new Boolean(true);
            } else {
                this.canBeCanceled = new Boolean(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            close(ps);
            close(r);
        }
        return this.canBeCanceled;
    }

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

    public Serializable executeCache(Cache cache) throws TransactException {
        return this.canBeCanceled;
    }

    public PosPayment getPosPayment() {
        return posPayment;
    }

    public void setPosPayment(PosPayment posPayment) {
        this.posPayment = posPayment;
    }

}
