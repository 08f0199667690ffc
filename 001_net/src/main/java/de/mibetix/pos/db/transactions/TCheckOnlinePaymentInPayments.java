/*
 * Finds which sales invoices already carry an online payment (payment_type 14) with a given
 * payment reference for one tenant and POS code, matching the reference case-insensitively.
 * executeSQL runs three queries in turn. The first reads the SalesInvPayment table. The second
 * reads the DSalesInvPayment table joined to non-deleted draft invoices. The third reads the
 * PosPayment table, limited to payments that are neither cancellations nor cancelled. Each query
 * is prepared by its own helper and then handed to checkVoucherUsedByPayments, which reads only
 * the newest matching row, adds its prefixed sales_inv_id to one shared set and closes the
 * statement. The set is returned and also kept for executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.SalesInvPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TCheckOnlinePaymentInPayments extends Transaction {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String posCd;

    private String paymentRef;

    /**
     * Holds the set from the last executeSQL run so executeCache can return it. It stays null
     * until executeSQL completes.
     */
    private Serializable returnValue = null;

    @Override
    public Serializable executeSQL(Connection connection, Cache cache)
            throws TransactException {
        // Tenant, POS code and payment reference must all be set. Each missing value fails with
        // error code 14 before any query runs.
        if (this.tenantNo == null) {
            throw new TransactException(14,
                    "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14,
                    "no posCd given");
        }
        if (this.paymentRef == null) {
            throw new TransactException(14,
                    "no paymentReference given");
        }
        PreparedStatement preparedStatement = null;

        // One set collects the results of all three queries. Invoice and POS payment hits share
        // the "si_" prefix, so the same id found in both tables is stored once, while draft hits
        // use "dsi_"; for example, id 42 found in the draft table adds "dsi_42".
        HashSet<String> salesInvIdsWithOnlinePayment = new HashSet<String>();
        CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());
        // Each helper returns a bound statement whose ownership passes to
        // checkVoucherUsedByPayments, which closes it, so the variable can be reused for the next
        // query.
        preparedStatement = this.prepareStatement(ct.getTableName(), connection);
        salesInvIdsWithOnlinePayment = this.checkVoucherUsedByPayments(preparedStatement,
                salesInvIdsWithOnlinePayment, "si_");

        ct = cache.getCacheTable(DSalesInvPayment.class.getName());
        preparedStatement = this.prepareDrafStatement(ct.getTableName(), connection);
        salesInvIdsWithOnlinePayment = this.checkVoucherUsedByPayments(preparedStatement,
                salesInvIdsWithOnlinePayment, "dsi_");

        ct = cache.getCacheTable(PosPayment.class.getName());
        preparedStatement = this.prepareStatementPosPayment(ct.getTableName(), connection);
        salesInvIdsWithOnlinePayment = this.checkVoucherUsedByPayments(preparedStatement,
                salesInvIdsWithOnlinePayment, "si_");

        returnValue = salesInvIdsWithOnlinePayment;

        return salesInvIdsWithOnlinePayment;

    }

    private PreparedStatement prepareStatementPosPayment(String tableName, Connection connection)
            throws TransactException {
        PreparedStatement preparedStatement = null;
        // The self-join looks for a row ct that cancels t, linked by session id and payment id.
        // Requiring ct.tenant_no to be null keeps only payments with no cancelling row, and the
        // cancel_for_pos_payment_id IS NULL check drops the cancelling rows themselves.
        String sql = " select t.sales_inv_id ";
        sql += " from " + tableName + " t";
        sql += " LEFT JOIN " + tableName + " ct ";
        sql += " ON \tt.tenant_no = ct.tenant_no  ";
        sql += " \tAND\tt.pos_cd  = ct.pos_cd  ";
        sql += " \tAND\tt.pos_session_id  = ct.cancel_for_pos_session_id ";
        sql += " \tAND\tt.pos_payment_id  = ct.cancel_for_pos_payment_id ";
        sql += " where lower(t.payment_ref) = lower(?) ";
        sql += " and t.tenant_no = ? ";
        sql += " and t.pos_cd = ? ";
        sql += " AND ct.tenant_no is null ";
        sql += " AND t.cancel_for_pos_payment_id IS NULL";
        sql += " and t.payment_type IN (14)";
        // Newest payment first, because the caller reads only the first row.
        sql += " order by t.payment_ts desc";

        try {
            preparedStatement = connection.prepareStatement(sql);
            int qp = 1;
            // Placeholder order is reference, tenant, POS code, matching the WHERE clause. The
            // other two helpers bind in the same order.
            preparedStatement.setString(qp++, this.paymentRef);
            preparedStatement.setInt(qp++, this.tenantNo);
            preparedStatement.setString(qp++, this.posCd);
        } catch (SQLException e) {
            throw new TransactException(14, e);
        }
        return preparedStatement;
    }

    private PreparedStatement prepareStatement(String tableName, Connection connection)
            throws TransactException {
        PreparedStatement preparedStatement = null;
        String sql = " select t.sales_inv_id";
        sql += " from " + tableName + " t";
        // Plain invoice payments need no join: any type 14 row with the reference counts.
        sql += " where lower(payment_ref) = lower(?) ";
        sql += " and tenant_no = ? ";
        sql += " and pos_cd = ? ";
        sql += " and payment_type IN (14)";
        sql += " order by payment_ts desc";

        try {
            preparedStatement = connection.prepareStatement(sql);
            int qp = 1;
            preparedStatement.setString(qp++, this.paymentRef);
            preparedStatement.setInt(qp++, this.tenantNo);
            preparedStatement.setString(qp++, this.posCd);
        } catch (SQLException e) {
            throw new TransactException(14, e);
        }
        return preparedStatement;
    }

    private PreparedStatement prepareDrafStatement(String tableName, Connection connection)
            throws TransactException {
        PreparedStatement preparedStatement = null;
        String sql = " select  t.sales_inv_id ";
        sql += " from " + tableName + " t";

        // Only payments whose draft invoice row exists in d_sales_invs are considered. The join
        // matches on tenant, POS code and invoice id.
        sql += " join d_sales_invs di on di.TENANT_NO =  t.TENANT_NO and di.POS_CD =  t.POS_CD and di.SALES_INV_ID =  t.SALES_INV_ID";
        sql += " where lower(t.payment_ref) = lower(?) ";
        sql += " and t.tenant_no = ? ";
        sql += " and t.pos_cd = ? ";
        // A NULL DELETED flag is mapped to -1, so it counts as not deleted. Only the value 1
        // excludes the draft.
        sql += " and coalesce(di.DELETED, -1) != 1 ";
        sql += " and t.payment_type IN (14)";
        sql += " order by t.payment_ts desc";

        try {
            preparedStatement = connection.prepareStatement(sql);
            int qp = 1;
            preparedStatement.setString(qp++, this.paymentRef);
            preparedStatement.setInt(qp++, this.tenantNo);
            preparedStatement.setString(qp++, this.posCd);
        } catch (SQLException e) {
            throw new TransactException(14, e);
        }
        return preparedStatement;
    }

    private HashSet<String> checkVoucherUsedByPayments(PreparedStatement preparedStatement,
            HashSet<String> salesInvIdsWithOnlinePayment, String prefix)
                    throws TransactException {
        ResultSet resultSet = null;
        try {
            resultSet = preparedStatement.executeQuery();
            // Only the first row, the newest by payment_ts, is used, and further matches for the
            // same reference are ignored. With no row the set is returned unchanged.
            if (resultSet.next()) {
                // The id is read as an int. Per JDBC, a SQL NULL reads as 0, which would add an
                // entry such as "si_0".
                int code = resultSet.getInt(1);
                salesInvIdsWithOnlinePayment.add(prefix + code);
            }
        } catch (Exception ex) {
            throw new TransactException(14, ex);
        } finally {
            this.close(resultSet);
            this.close(preparedStatement);
        }
        return salesInvIdsWithOnlinePayment;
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

    /**
     * Returns the set from the last executeSQL run, or null if it has not run.
     */
    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.returnValue;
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

    public String getPaymentRef() {
        return paymentRef;
    }

    public void setPaymentRef(String voucherCd) {
        this.paymentRef = voucherCd;
    }

}
