/*
 * Computes the cash value of one drawer at one POS up to and including a given timestamp, from the
 * PosPayment rows of payment type 1. Each row's direction, type, payment, change and tip are fed
 * into a running total kept by SalesPaymentCalculation. Tips of CASH payments are summed
 * separately, added for incoming payments and subtracted otherwise. That tip sum is added to the
 * total at the end. The result is returned as a Double, and any failure during the query is
 * wrapped in a TransactException with code 14.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;

public class TGetDrawerPaymentCashValueToTimestamp extends TRead {
    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;
    private Date toTimestamp;
    private static final long serialVersionUID = 1L;

    public TGetDrawerPaymentCashValueToTimestamp() {
        super.setClient(false);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        // All four filters are mandatory. A missing one fails with code 14 before the cache or the
        // database is used.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (this.drawerNo == null) {
            throw new TransactException(14, "no drawerNo given");
        }
        if (this.toTimestamp == null) {
            throw new TransactException(14, "no toTimestamp given");
        }
        final CacheTable ctPosPayment = cache.getCacheTable(PosPayment.class.getName());

        PreparedStatement ps = null;
        ResultSet r = null;
        // One calculator instance is used for every row of this run.
        final SalesPaymentCalculation scc = new SalesPaymentCalculation();

        double paymentValue = 0;
        try {

            // payments of type 1 of this drawer up to the given timestamp
            String sql = " select ";
            // The column list is prefixed with the pp alias given to the table in FROM.
            sql += ctPosPayment.getColumnList("pp") + " FROM ";
            sql += ctPosPayment.getTableName() + " pp ";
            sql += " WHERE pp.tenant_no=? ";
            sql += "   AND pp.pos_cd=? ";
            sql += "   AND pp.drawer_no=? ";
            sql += "   AND pp.payment_type = ? ";
            // The upper bound is inclusive, so a payment stamped exactly at toTimestamp is
            // counted.
            sql += " and pp.payment_ts  <= ?  ";
            ps = connection.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo);

            ps.setInt(qp++, 1);

            ps.setTimestamp(qp++, new Timestamp(this.toTimestamp.getTime()));

            r = ps.executeQuery();
            paymentValue = 0;
            Double tipValue = 0.0;
            while (r.next()) {
                final PosPayment pp = new PosPayment();
                ctPosPayment.getResult(pp, r, 1);

                // The tip is tracked apart from the running total, and only for payments whose
                // type equals PosPayment.CASH. Payments with direction IN add their tip, and every
                // other direction subtracts it.
                if (pp.getPaymentType().intValue() == PosPayment.CASH) {
                    if (pp.getPaymentDirection().intValue() == PosPayment.IN) {
                        tipValue = DoubleUtils.add(tipValue, pp.getPaymentTip(), 100L);
                    } else {
                        tipValue = DoubleUtils.substract(tipValue, pp.getPaymentTip(), 100L);
                    }
                }

                // The previous total goes back in on each call, so the result accumulates row by
                // row. Payment, change and tip are rounded with DoubleUtils first, the sixth
                // argument is null, and the last argument is whether the row's sales credit points
                // are empty or null.
                paymentValue = scc.getTotalPayedPayment(paymentValue, pp.getPaymentDirection(),
                        pp.getPaymentType(),
                        DoubleUtils.round(pp.getPayment(), 100L),
                        DoubleUtils.round(pp.getPaymentChange(), 100L),
                        DoubleUtils.round(pp.getPaymentTip(), 100L),
                        null,
                        Utils.isEmptyOrNull(pp.getSalesCreditPoints()));
            }

            // The tip sum is added once after the loop. For example, if the loop ends with 50.0
            // and the tips were +2.0 and -0.5, the result is 51.5.
            paymentValue = DoubleUtils.add(new Double(paymentValue), tipValue, 100L);

        } catch (final Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            this.close(r);
            this.close(ps);
        }
        // With no matching rows the loop never runs, and the value returned is 0.0.
        return new Double(paymentValue);
    }

    /**
     * close statement save
     * 
     * @param ps
     */
    protected void close(final PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (final SQLException e) {
            }
        }
    }

    /**
     * close ResultSet save
     * 
     * @param r
     */
    protected void close(final ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (final SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(final Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(final String posCd) {
        this.posCd = posCd;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(final Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Date getToTimestamp() {
        return this.toTimestamp;
    }

    public void setToTimestamp(final Date toDate) {
        this.toTimestamp = toDate;
    }

}
