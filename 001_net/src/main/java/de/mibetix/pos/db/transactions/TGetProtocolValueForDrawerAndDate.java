/*
 * Finds, for one tenant, POS and drawer, the newest cash snapshot taken on the calendar day of the
 * given timestamp. It returns that snapshot's total cash amount. All four inputs are required.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.beans.PosPayment;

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

/**
 * Diese Komponente liest den Betrag aus dem Cash Protokoll. Lieferte die aktuellste Summe aus Cash Protokoll am übergebenen Datum für das
 * gegebene Drawer
 *
 */
public class TGetProtocolValueForDrawerAndDate extends TRead {

     private Integer tenantNo;
     private String posCd;
     private Integer drawerNo;
     /**
      * Only the date part matters, because both the stored snapshot_ts and this value are cast to
      * DATE. Any time on the same day selects the same snapshots. It is set and read through the
      * ToTimestamp accessors.
      */
     private Date timestamp;

    private static final long serialVersionUID = 1L;

    public TGetProtocolValueForDrawerAndDate() {
        super.setClient(false);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        if (tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (drawerNo == null) {
            throw new TransactException(14, "no drawerNo given");
        }
        if (timestamp == null) {
            throw new TransactException(14, "no toTimestamp given");
        }

        CacheTable ctPosPayments = cache.getCacheTable(PosPayment.class.getName());

        PreparedStatement ps = null;
        ResultSet r = null;

        // Stays null when no snapshot exists on that day, which callers see as a null result.
        Double protocolValue = null;

        try {
            CacheTable ct = cache.getCacheTable(PosCashSnapshot.class.getName());

            // Rows sharing a snapshot_ts are summed into one total per snapshot. For example, rows
            // at time T with 50.0 and 20.0 and a row at an earlier time S with 30.0 give the
            // groups T=70.0 and S=30.0. The descending order puts T first, so 70.0 is returned.
            String sql = " select sum(cash_amount) cash_amount, snapshot_ts ";

            sql = sql + " FROM " + ct.getTableName() +
            		"  WHERE tenant_no = ? AND pos_cd = ? AND drawer_no = ? AND cast(snapshot_ts as Date) = cast(? as DATE)";
            sql = sql + " group by snapshot_ts ";
            sql = sql + " order by snapshot_ts desc";

            ps = connection.prepareStatement(sql);

            int qp = 1;
            ps.setInt(qp++, this.tenantNo);
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo);
            // The Date is bound as a Timestamp, and the database-side cast to DATE then drops the
            // time of day.
            ps.setTimestamp(qp++, new Timestamp(timestamp.getTime()));

            r = ps.executeQuery();

            if(r.next()){
            	// JDBC getDouble returns 0.0 for SQL NULL, so a snapshot whose cash amounts are
            	// all null yields 0.0, not null.
            	protocolValue = r.getDouble(1);
            }

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TransactException(14, ex);
		} finally {
			this.close(r);
			this.close(ps);
		}
        return protocolValue;
    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    public Integer getDrawerNo() {
        return drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    /**
     * These accessors use the name ToTimestamp but read and write the timestamp field.
     */
    public Date getToTimestamp() {
        return timestamp;
    }

    public void setToTimestamp(Date toTimestamp) {
        this.timestamp = toTimestamp;
    }

}
