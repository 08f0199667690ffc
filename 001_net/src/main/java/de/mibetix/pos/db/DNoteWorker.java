/*
 * Keeps one POS context (tenant, POS code, company, department, business unit) in fields set
 * before use and runs every draft and booked sales-note operation against it on a caller-supplied
 * connection and cache. Most row reads of note tables go through NoteRows and NoteReader, which
 * filter on that context plus column/value pairs and hand each row to a callback; deletes reuse
 * NoteRows, and booking copies rows table to table with NoteCopiier. A draft grows through
 * createNote, createNotePosition (which builds the draft delivery note in updateSalesDln),
 * storeTotals and addDSalesInvPayment; copyDSalesInvToSalesInv turns it into a booked invoice
 * whose id moveSalesInvPaymentsToPosPayments and signSalesInvWithTse then take. Tenant and POS
 * code are unboxed into the statements, so both must be set before any database call.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DSalesDln;
import de.mibetix.pos.beans.DSalesDlnPosWorkRecord;
import de.mibetix.pos.beans.DSalesDlnPosition;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.DSalesInvTaxTotal;
import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SalesCredit;
import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.SalesDlnPosWorkRecord;
import de.mibetix.pos.beans.SalesDlnPosition;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.beans.SalesInvPosition;
import de.mibetix.pos.beans.SalesInvTaxTotal;
import de.mibetix.pos.beans.SalesInvTransaction;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.OperatingEmployee;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.beans.SalesPaymentCalculation;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.tse.TsePosPayment;
import de.mibetix.pos.tse.TseSalesInvoice;
import de.mibetix.xml.client.XMLOnlineClient;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixvavel.pos.transactions.salestips.beans.JsSalesPaymentProcessTip;
import net.ixvavel.pos.transactions.salestips.beans.JsSalesTip;
import net.ixvavel.pos.transactions.salestips.beans.SalesTipMapper;
import net.ixvavel.pos.transactions.salestips.beans.VRSalesTip;
import net.ixvavel.pos.transactions.salestips.impl.TipWorker;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VREcashTransaction;
import net.mibetix.pos.beans.VREcashTransactionNote;
import net.mibetix.pos.beans.VRSalesInv;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TseResponse;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;

/**
 * Sales notes: the draft (d_sales_*) and the booked (sales_*) invoice with its delivery note,
 * payments, POS payments, vouchers, ecash links and TSE signing. Ids are max+1 per tenant and POS
 * like in PurchaseNoteWorker and StockNoteWorker.
 */
public class DNoteWorker implements IPosContextProvider {

    /**
     * Bound as the first parameter of every statement from prepare and NoteCopiier through setInt,
     * so it must be set before any database call; a null value fails on unboxing.
     */
    private Integer tenantNo;

    /**
     * Bound second, right after the tenant, in the same statements; also the prefix of generated
     * invoice and voucher codes.
     */
    private String posCd;

    /**
     * Company, department and business unit feed the currency lookup, newly created vouchers and
     * the tip context.
     */
    private Integer companyNo;

    private Integer departmentNo;

    private Integer businessunitNo;

    /**
     * When null, signSalesInvWithTse returns without signing.
     */
    private ITrustProvider trustProvider;

    /**
     * When null, online payments are not confirmed at the CRS in
     * moveSalesInvPaymentsToPosPayments.
     */
    private ICrsProvider crsProvider;

    /**
     * These getters implement IPosContextProvider; NoteRows hands this worker to PosChildren as
     * that provider.
     */
    @Override
    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    @Override
    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    @Override
    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    @Override
    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    @Override
    public Integer getBusinessunitNo() {
        return businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public ITrustProvider getTrustProvider() {
        return trustProvider;
    }

    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    public ICrsProvider getCrsProvider() {
        return crsProvider;
    }

    public void setCrsProvider(ICrsProvider crsProvider) {
        this.crsProvider = crsProvider;
    }

    /**
     * Rows of one table for this tenant and POS, narrowed by the given column/value pairs (a null
     * value adds no condition).
     */
    private class NoteRows extends PosChildren {
        /**
         * columns and values are parallel: values[i] belongs to columns[i], and values must have
         * at least as many entries as columns.
         */
        private Class<? extends TRow> rowClass;
        private String[] columns;
        private Object[] values;
        private String orderBy;

        public NoteRows(Class<? extends TRow> rowClass, String orderBy, String[] columns, Object... values) {
            super(DNoteWorker.this);
            this.rowClass = rowClass;
            this.orderBy = orderBy;
            this.columns = columns;
            this.values = values;
        }

        @Override
        public TRow makeRow() {
            // Rows are built by reflection through the no-argument constructor; any failure
            // becomes an unchecked IllegalStateException.
            try {
                return rowClass.getDeclaredConstructor().newInstance();
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getWhereClause(String prefix) {
            // The base clause comes first, matching setParameters, which binds the base parameters
            // before the pair values. Example: columns {sales_dln_id, sales_dln_position_id} with
            // values (7, null) and prefix t add only " and t.sales_dln_id=?", and only 7 is bound.
            String w = super.getWhereClause(prefix);
            for (int i = 0; i < columns.length; i++) {
                if (values[i] != null) w += " and " + (prefix == null ? "" : (prefix + ".")) + columns[i] + "=?";
            }
            return w;
        }

        @Override
        public String getOrderByClause() {
            return orderBy;
        }

        @Override
        public int setParameters(PreparedStatement ps, int qp) throws SQLException {
            qp = super.setParameters(ps, qp);
            // Binds only the non-null values, in the order the where clause added their
            // conditions, so a null value skips both the placeholder and the binding.
            for (Object v : values) {
                if (v != null) ps.setObject(qp++, v);
            }
            return qp;
        }
    }

    /**
     * Callback receiving each row a NoteReader reads; callers pass lambdas that set or add the row
     * on their view object.
     */
    private interface RowSink {
        void add(TRow row);
    }

    private class NoteReader extends AbstractTableReader {
        private RowSink sink;

        /**
         * Reading happens inside the constructor, so creating a NoteReader runs the query at once.
         */
        public NoteReader(Connection c, Cache cache, ITableImpl impl, Class<? extends TRow> rowClass, RowSink sink) throws TransactException {
            super(cache, rowClass.getName(), impl);
            // The sink must be assigned before getRows, since processRow hands it every row
            // delivered during that call.
            this.sink = sink;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            sink.add(row);
            return false;
        }
    }

    /**
     * One-column read: idColumn equals id, ordered by orderBy. A null id adds no condition, so
     * every row of the table for this tenant and POS reaches the sink.
     */
    private void read(Connection c, Cache cache, Class<? extends TRow> rowClass, String idColumn, Integer id, String orderBy, RowSink sink)
                    throws TransactException {
        new NoteReader(c, cache, new NoteRows(rowClass, orderBy, new String[] { idColumn }, id), rowClass, sink);
    }

    /**
     * Deletes rows matching the column/value pairs; as in NoteRows a null value drops its
     * condition, so the delete then covers all rows matching the remaining conditions.
     */
    private void delete(Connection c, Cache cache, Class<? extends TRow> rowClass, String[] columns, Object... values) throws TransactException {
        // The empty anonymous subclass only serves to instantiate AbstractTableDeletor with this
        // NoteRows filter.
        new AbstractTableDeletor(cache, rowClass.getName(), new NoteRows(rowClass, null, columns, values)) {
        }.deleteRows(c);
    }

    /**
     * Copies the rows of one note from src to sink. Sink columns named in values get the given
     * value, all others are copied by name.
     */
    private class NoteCopiier extends AbstractTableCopiier {
        /**
         * Source rows are selected by tenant, POS and idColumn equal to srcId; values names the
         * sink columns to overwrite and their new values.
         */
        private String idColumn;
        private Integer srcId;
        private Map<String, Object> values;

        public NoteCopiier(Cache cache, Class<? extends TRow> src, Class<? extends TRow> sink, String idColumn, Integer srcId, Map<String, Object> values) {
            super(cache, src.getName(), sink.getName());
            this.idColumn = idColumn;
            this.srcId = srcId;
            this.values = values;
        }

        @Override
        protected String getAlternateName(String columnName) {
            // A column listed in values gets a bind placeholder instead of the source column even
            // when its value is null, because containsKey is used: values("sales_dln_id", null)
            // writes null into that column.
            return values.containsKey(columnName) ? "?" : null;
        }

        @Override
        protected String getWhereClause() {
            // Placeholders are tenant, POS, then the id, and setParameters binds them in exactly
            // that order.
            return "tenant_no=? and pos_cd=? and " + idColumn + "=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            Object v = values.get(columnName);
            // java.util.Date values are bound as Timestamp so the time of day is kept; everything
            // else goes to setObject unchanged.
            ps.setObject(qp++, v instanceof Date ? new Timestamp(((Date) v).getTime()) : v);
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            // srcId is unboxed here, so a copy needs a non-null source id.
            ps.setInt(qp++, srcId);
            return qp;
        }
    }

    /**
     * Builds an ordered map from alternating key and value arguments: values("a", 1, "b", null)
     * gives {a=1, b=null}. An odd argument count throws ArrayIndexOutOfBoundsException at the last
     * key, and a repeated key keeps its first position with the last value.
     */
    private static Map<String, Object> values(Object... kv) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ------------------------------------------------------------------ ids and plain SQL

    /**
     * Runs sql with tenant, POS and the given values bound in this order and returns max+1 of the
     * first column (1 on an empty table).
     */
    private Integer getNextId(Connection connection, String sql, Object... ids) throws SQLException {
        // The long result is narrowed with intValue.
        return new Integer(getNextLongId(connection, sql, ids).intValue());
    }

    /**
     * max() over no matching rows still returns one row holding SQL NULL, which getLong reads as
     * 0, so the result is 1; the default of 1 applies only if no row comes back at all. Example: a
     * max of 41 gives 42.
     */
    private Long getNextLongId(Connection connection, String sql, Object... ids) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = prepare(connection, sql, ids);
            r = ps.executeQuery();
            Long nextId = new Long(1L);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Binds tenant at 1 and POS at 2, then ids from 3 in order, so sql must place tenant_no=? and
     * pos_cd=? as its first two placeholders. Dates become Timestamps. The caller closes the
     * returned statement.
     */
    private PreparedStatement prepare(Connection connection, String sql, Object... ids) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        int qp = 1;
        ps.setInt(qp++, tenantNo);
        ps.setString(qp++, posCd);
        for (Object id : ids) {
            ps.setObject(qp++, id instanceof Date ? new Timestamp(((Date) id).getTime()) : id);
        }
        return ps;
    }

    /**
     * Update with tenant and POS bound first. The SQL must start its parameters with the values
     * (set clause) before tenant_no, so values go through execValues.
     */
    private int execValues(Connection connection, String sql, Object... values) throws SQLException {
        // Every placeholder, tenant and POS included, is filled from values in order starting at
        // 1; nothing is bound implicitly. The update count is returned, which disableVoucher uses
        // to detect a missing voucher.
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            int qp = 1;
            for (Object v : values) {
                ps.setObject(qp++, v instanceof Date ? new Timestamp(((Date) v).getTime()) : v);
            }
            return ps.executeUpdate();
        }
        finally {
            SqlUtils.close(ps);
        }
    }

    /**
     * Draft ids come from d_sales_invs and booked ids from sales_invs, each counted separately per
     * tenant and POS, so a booked invoice does not take over its draft id.
     */
    private Integer getNextDSalesInvId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_inv_id) from d_sales_invs where tenant_no=? and pos_cd=?");
    }

    private Integer getNextDSalesDlnId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_dln_id) from d_sales_dlns where tenant_no=? and pos_cd=?");
    }

    /**
     * Position ids restart at 1 for every draft, because the max is taken within the one
     * sales_inv_id.
     */
    private Integer getNextDSalesInvPositionId(Connection connection, Integer salesInvId) throws SQLException {
        return getNextId(connection, "select max(sales_inv_position_id) from d_sales_inv_positions where tenant_no=? and pos_cd=? and sales_inv_id=?",
                        salesInvId);
    }

    private Integer getNextSalesInvId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_inv_id) from sales_invs where tenant_no=? and pos_cd=?");
    }

    /**
     * The invoice number is counted independently of the invoice id, though both are max+1 over
     * the same rows.
     */
    private Integer getNextSalesInvNo(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_inv_no) from sales_invs where tenant_no=? and pos_cd=?");
    }

    private Integer getNextSalesDlnId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_dln_id) from sales_dlns where tenant_no=? and pos_cd=?");
    }

    private Integer getNextSalesDlnNo(Connection connection) throws SQLException {
        return getNextId(connection, "select max(sales_dln_no) from sales_dlns where tenant_no=? and pos_cd=?");
    }

    /**
     * Payment ids are numbered within one session and drawer; prepare binds tenant and POS before
     * posSessionId and drawerNo, matching the placeholder order.
     */
    private Integer getNextPosPaymentId(Connection connection, Integer posSessionId, Integer drawerNo) throws SQLException {
        return getNextId(connection, "select max(pos_payment_id) from pos_payments where tenant_no=? and pos_cd=? AND pos_session_id = ? AND drawer_no = ?",
                        posSessionId, drawerNo);
    }

    /**
     * A failed lookup is printed and yields null; updateNoteSetInvRebate then passes a null
     * currency code to the calculation.
     */
    private Currency readDepartmentCurrency(Connection c, Cache cache) {
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(tenantNo);
        tr.setCompanyNo(companyNo);
        tr.setDepartmentNo(departmentNo);
        try {
            return (Currency) tr.executeSQL(c, cache);
        }
        catch (TransactException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ------------------------------------------------------------------ draft notes

    /**
     * Header, positions, payments, tax totals and, if present, the draft delivery note with its
     * positions and work records. An unknown id throws, like the booked overload.
     */
    public void readNote(Connection connection, Cache cache, final VRDSalesInv vr, Integer salesInvId) throws TransactException {
        // The header is read first; because the sink only fires when a row exists, the null check
        // below detects an unknown id, provided vr arrived without a header.
        read(connection, cache, DSalesInv.class, "sales_inv_id", salesInvId, null, row -> vr.setDSalesInv((DSalesInv) row));
        if (vr.getDSalesInv() == null) throw new TransactException(14, "d_sales_inv " + salesInvId + " not found");
        // Children are read only after the header check, so an unknown id never leaves positions
        // or payments in vr.
        read(connection, cache, DSalesInvPosition.class, "sales_inv_id", salesInvId, "sales_inv_position_id",
                        row -> vr.addDSalesInvPosition((DSalesInvPosition) row));
        read(connection, cache, DSalesInvPayment.class, "sales_inv_id", salesInvId, "sales_inv_payment_id",
                        row -> vr.addDSalesInvPayment((DSalesInvPayment) row));
        read(connection, cache, DSalesInvTaxTotal.class, "sales_inv_id", salesInvId, null, row -> vr.addDSalesInvTaxTotal((DSalesInvTaxTotal) row));
        Integer salesDlnId = vr.getDSalesInv().getSalesDlnId();
        // Delivery rows are read only when the header links a delivery note; updateSalesDln sets
        // that link when the first position is added.
        if (salesDlnId != null) {
            read(connection, cache, DSalesDln.class, "sales_dln_id", salesDlnId, null, row -> vr.setDSalesDln((DSalesDln) row));
            read(connection, cache, DSalesDlnPosition.class, "sales_dln_id", salesDlnId, "sales_dln_position_id",
                            row -> vr.addDSalesDlnPosition((DSalesDlnPosition) row));
            // Work records are ordered by position and then record id, matching the numbering
            // updateSalesDln gives them.
            read(connection, cache, DSalesDlnPosWorkRecord.class, "sales_dln_id", salesDlnId, "sales_dln_position_id, sales_dln_pos_rec_id",
                            row -> vr.addDSalesDlnPosWorkRecord((DSalesDlnPosWorkRecord) row));
        }
    }

    public void readDEcashTransactions(Connection connection, Cache cache, final VRDSalesInv vr, Integer dSalesInvId) throws TransactException {
        // Transactions are collected first and their notes read afterwards, one note query per
        // transaction, keyed by its id and terminal code.
        final ArrayList<EcashTransaction> list = new ArrayList<EcashTransaction>();
        // The draft id goes in the first id slot and null in the second; readEcashTransactions
        // below swaps them for a booked invoice.
        new NoteReader(connection, cache, new EcashTransactionImpl(this, dSalesInvId, null), EcashTransaction.class, row -> list.add((EcashTransaction) row));
        for (EcashTransaction t : list) {
            vr.addEcashTransaction(t);
            new NoteReader(connection, cache, new EcashTransactionNoteImpl(this, t.getEcashTransactionId(), null, t.getEcashTerminalCd()),
                            EcashTransactionNote.class, row -> vr.addEcashTransactionNote((EcashTransactionNote) row));
        }
    }

    public void readEcashTransactions(Connection connection, Cache cache, final VRSalesInv vr, Integer salesInvId) throws TransactException {
        final ArrayList<EcashTransaction> list = new ArrayList<EcashTransaction>();
        new NoteReader(connection, cache, new EcashTransactionImpl(this, null, salesInvId), EcashTransaction.class, row -> list.add((EcashTransaction) row));
        for (EcashTransaction t : list) {
            vr.addEcashTransaction(t);
            new NoteReader(connection, cache, new EcashTransactionNoteImpl(this, t.getEcashTransactionId(), null, t.getEcashTerminalCd()),
                            EcashTransactionNote.class, row -> vr.addEcashTransactionNote((EcashTransactionNote) row));
        }
    }

    /**
     * One terminal transaction with its notes (only the given note when ecashTransactionNoteId is
     * set) and their lines.
     */
    public void readEcashTransaction(Connection connection, Cache cache, final VREcashTransaction vr, Integer ecashTransactionId,
                    Integer ecashTransactionNoteId, String ecashTerminalCd) throws TransactException {
        // The header is filtered on terminal code and transaction id through NoteRows, so a null
        // terminal code or id drops that condition.
        new NoteReader(connection, cache, new NoteRows(EcashTransaction.class, null, new String[] { "ecash_terminal_cd", "ecash_transaction_id" },
                        ecashTerminalCd, ecashTransactionId), EcashTransaction.class, row -> vr.setEcashTransaction((EcashTransaction) row));
        new NoteReader(connection, cache, new EcashTransactionNoteImpl(this, ecashTransactionId, ecashTransactionNoteId, ecashTerminalCd),
                        EcashTransactionNote.class, row -> vr.addNote((EcashTransactionNote) row));
        new NoteReader(connection, cache, new EcashTransactionNoteLineImpl(this, ecashTransactionId, ecashTransactionNoteId, ecashTerminalCd),
                        EcashTransactionNoteLine.class, row -> vr.addNoteLine((EcashTransactionNoteLine) row));
    }

    public void readEcashTransactionNote(Connection connection, Cache cache, final VREcashTransactionNote vr, Integer ecashTransactionId,
                    Integer ecashTransactionNoteId, String ecashTerminalCd) throws TransactException {
        new NoteReader(connection, cache, new EcashTransactionNoteImpl(this, ecashTransactionId, ecashTransactionNoteId, ecashTerminalCd),
                        EcashTransactionNote.class, row -> vr.setEcashTransactionNote((EcashTransactionNote) row));
        new NoteReader(connection, cache, new EcashTransactionNoteLineImpl(this, ecashTransactionId, ecashTransactionNoteId, ecashTerminalCd),
                        EcashTransactionNoteLine.class, row -> vr.addNoteLine((EcashTransactionNoteLine) row));
    }

    /**
     * Assigns the draft id (max+1 in d_sales_invs for this tenant and POS) and inserts the header.
     */
    public void createNote(Connection connection, Cache cache, VRDSalesInv vr) throws TransactException {
        try {
            // The id is set on vr's own header before the insert, so the caller sees the new draft
            // id; vr must already hold a header.
            vr.getDSalesInv().setSalesInvId(getNextDSalesInvId(connection));
            cache.getCacheTable(DSalesInv.class.getName()).insert(connection, vr.getDSalesInv(), false);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    public void updateNote(Connection connection, Cache cache, VRDSalesInv vr) throws TransactException {
        // No stored row is read first; null goes to update as the old row, unlike
        // updateNoteHeader.
        cache.getCacheTable(DSalesInv.class.getName()).update(connection, vr.getDSalesInv(), null);
    }

    /**
     * Writes the header of vr over the stored header of the same id.
     */
    public void updateNoteHeader(Connection connection, Cache cache, VRDSalesInv vr) throws TransactException {
        CacheTable ct = cache.getCacheTable(DSalesInv.class.getName());
        // The stored row is read by the key of vr's header into a fresh DSalesInv and serves as
        // the old image for the update.
        DSalesInv old = (DSalesInv) ct.read(connection, vr.getDSalesInv(), new DSalesInv());
        if (old == null) throw new TransactException(14, "d_sales_inv not found");
        ct.update(connection, vr.getDSalesInv(), old);
    }

    /**
     * Sets the invoice rebate on the header and on every position (with the reporting code and
     * name when given), recalculates the positions in the department currency and stores the
     * totals.
     */
    public void updateNoteSetInvRebate(Connection connection, Cache cache, Integer dSalesInvId, Double invRebateRatePercent, String reportingCd,
                    String reportingNm) throws TransactException {
        // readExistingNote rejects unknown and deleted drafts before anything is changed.
        VRDSalesInv vr = readExistingNote(connection, cache, dSalesInvId);
        Currency currency = readDepartmentCurrency(connection, cache);
        CacheTable ct = cache.getCacheTable(DSalesInvPosition.class.getName());
        for (Integer id : vr.getxDSalesInvPositions().keySet()) {
            DSalesInvPosition old = vr.getDSalesInvPosition(id);
            // The position is copied into a new row so old stays the unchanged image passed to
            // update.
            DSalesInvPosition sip = new DSalesInvPosition();
            old.copy(sip, old);
            sip.setInvRebateRatePercent(invRebateRatePercent);
            // The reporting name is replaced only together with a code, even when the name itself
            // is null.
            if (reportingCd != null) {
                sip.setReportingCd(reportingCd);
                sip.setReportingNm(reportingNm);
            }
            VRDSalesInv.calculate(sip, currency == null ? null : currency.getCurrencyCd());
            ct.update(connection, sip, old);
        }
        // Order matters: the positions are stored first so storeTotals rebuilds from the new
        // values, and storeTotals puts the totals on the header before updateNote writes it.
        vr.getDSalesInv().setInvRebateRatePercent(invRebateRatePercent);
        storeTotals(connection, cache, dSalesInvId, vr.getDSalesInv());
        updateNote(connection, cache, vr);
    }

    private VRDSalesInv readExistingNote(Connection connection, Cache cache, Integer dSalesInvId) throws TransactException {
        VRDSalesInv vr = new VRDSalesInv();
        readNote(connection, cache, vr, dSalesInvId);
        // A draft flagged by deleteNote still exists as rows, so reads succeed and this check
        // turns it into error 14 for the callers that change or book a draft.
        if (Utils.isTrue(vr.getDSalesInv().getDeleted())) {
            throw new TransactException(14, "d_sales_inv " + dSalesInvId + " is deleted");
        }
        return vr;
    }

    /**
     * Rebuilds the tax totals from the stored positions, replaces the d_sales_inv_tax_totals rows
     * and puts the net and gross totals into dSalesInv (stored by the following updateNote).
     */
    public void storeTotals(Connection connection, Cache cache, Integer salesInvId, DSalesInv dSalesInv) throws TransactException {
        VRDSalesInv vr = new VRDSalesInv();
        // The given header is wrapped in a fresh VRDSalesInv so the totals come only from
        // positions read from the database, not from a caller-side view.
        vr.setDSalesInv(dSalesInv);
        read(connection, cache, DSalesInvPosition.class, "sales_inv_id", salesInvId, "sales_inv_position_id",
                        row -> vr.addDSalesInvPosition((DSalesInvPosition) row));
        vr.buildTaxTotals(dSalesInv);
        // Old totals are deleted before the new ones are inserted, so a tax code no longer found
        // on any position leaves no row behind.
        delete(connection, cache, DSalesInvTaxTotal.class, new String[] { "sales_inv_id" }, salesInvId);
        CacheTable ct = cache.getCacheTable(DSalesInvTaxTotal.class.getName());
        for (DSalesInvTaxTotal t : vr.getDSalesInvTaxTotals().values()) {
            ct.insert(connection, t, false);
        }
    }

    /**
     * The position id is max+1 within the draft. The position is mirrored into the draft delivery
     * note under the same id, with one work record per operating employee.
     */
    public DSalesInvPosition createNotePosition(Connection connection, Cache cache, VRDSalesInv vr, DSalesInvPosition dSalesInvPosition,
                    LinkedHashMap<Integer, OperatingEmployee> operatingEmployees, Integer stockNo, String stockNm) throws TransactException {
        try {
            DSalesInv h = vr.getDSalesInv();
            // Keys come from the draft header; company and department are taken from it only when
            // the position has none.
            dSalesInvPosition.setTenantNo(h.getTenantNo());
            dSalesInvPosition.setPosCd(h.getPosCd());
            dSalesInvPosition.setSalesInvId(h.getSalesInvId());
            if (dSalesInvPosition.getCompanyNo() == null) dSalesInvPosition.setCompanyNo(h.getCompanyNo());
            if (dSalesInvPosition.getDepartmentNo() == null) dSalesInvPosition.setDepartmentNo(h.getDepartmentNo());
            // The id is assigned before updateSalesDln because the delivery position and its work
            // records reuse it as their position id.
            dSalesInvPosition.setSalesInvPositionId(getNextDSalesInvPositionId(connection, h.getSalesInvId()));
            updateSalesDln(connection, cache, vr, dSalesInvPosition, operatingEmployees, stockNo, stockNm);
            // The inserted row returned by the cache table replaces the passed object and is what
            // vr receives and the caller gets back.
            dSalesInvPosition = (DSalesInvPosition) cache.getCacheTable(DSalesInvPosition.class.getName()).insert(connection, dSalesInvPosition, false);
            vr.addDSalesInvPosition(dSalesInvPosition);
            return dSalesInvPosition;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * The old row is taken from vr, which must hold the position. posRebate is not evaluated (no
     * caller sets it).
     */
    public void updateNotePosition(Connection connection, Cache cache, VRDSalesInv vr, DSalesInvPosition dSalesInvPosition,
                    LinkedHashMap<Integer, OperatingEmployee> operatingEmployees, boolean posRebate, Integer stockNo, String stockNm)
                    throws TransactException {
        try {
            // vr must hold the position: the old image comes from vr, not from the database.
            DSalesInvPosition old = vr.getDSalesInvPosition(dSalesInvPosition.getSalesInvPositionId());
            // Delivery rows are rebuilt first; updateSalesDln also sets sales_dln_id on the
            // position before it is written.
            updateSalesDln(connection, cache, vr, dSalesInvPosition, operatingEmployees, stockNo, stockNm);
            cache.getCacheTable(DSalesInvPosition.class.getName()).update(connection, dSalesInvPosition, old);
            vr.addDSalesInvPosition(dSalesInvPosition);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Deletes the position and its delivery position with work records; the position is also
     * dropped from vr.
     */
    public DSalesInvPosition deleteNotePosition(Connection connection, Cache cache, DSalesInvPosition dSalesInvPosition, VRDSalesInv vr)
                    throws TransactException {
        // A null position throws error 14 before anything is deleted.
        if (dSalesInvPosition == null) throw new TransactException(14, "position not found");
        Integer salesDlnId = dSalesInvPosition.getSalesDlnId();
        // Delivery rows are removed only when the position links a delivery note, work records
        // before their position; the invoice position id doubles as the delivery position id.
        if (salesDlnId != null) {
            delete(connection, cache, DSalesDlnPosWorkRecord.class, new String[] { "sales_dln_id", "sales_dln_position_id" }, salesDlnId,
                            dSalesInvPosition.getSalesInvPositionId());
            delete(connection, cache, DSalesDlnPosition.class, new String[] { "sales_dln_id", "sales_dln_position_id" }, salesDlnId,
                            dSalesInvPosition.getSalesInvPositionId());
        }
        // vr is optional; when given, the position leaves its map before the row delete runs.
        if (vr != null) vr.getxDSalesInvPositions().remove(dSalesInvPosition.getSalesInvPositionId());
        return (DSalesInvPosition) cache.getCacheTable(DSalesInvPosition.class.getName()).delete(connection, dSalesInvPosition);
    }

    /**
     * Creates the draft delivery note on first use (linked to the invoice), then replaces the
     * delivery position with the invoice position id and its work records.
     */
    private void updateSalesDln(Connection connection, Cache cache, VRDSalesInv vr, DSalesInvPosition sip,
                    LinkedHashMap<Integer, OperatingEmployee> operatingEmployees, Integer stockNo, String stockNm) throws SQLException, TransactException {
        DSalesInv h = vr.getDSalesInv();
        DSalesDln dln = vr.getDSalesDln();
        // First position of a draft: the delivery note is created with the next d_sales_dlns id
        // and the header's customer and organisation fields.
        if (dln == null) {
            dln = new DSalesDln();
            dln.setTenantNo(h.getTenantNo());
            dln.setPosCd(h.getPosCd());
            dln.setSalesDlnId(getNextDSalesDlnId(connection));
            dln.setCompanyNo(h.getCompanyNo());
            dln.setDepartmentNo(h.getDepartmentNo());
            dln.setBusinessunitNo(h.getBusinessunitNo());
            dln.setMarketNo(h.getMarketNo());
            dln.setSalesDlnTs(new Date());
            dln.setCustomerNo(h.getCustomerNo());
            dln.setCustomerNm(VRDSalesInv.getCustomerNm(h));
            dln.setCustomerContractNo(h.getCustomerContractNo());
            dln.setStockNo(stockNo);
            dln.setStockNm(stockNm);
            dln = (DSalesDln) cache.getCacheTable(DSalesDln.class.getName()).insert(connection, dln, false);
            vr.setDSalesDln(dln);
            // The link is set on the in-memory header and also written by direct SQL, since the
            // header row itself is not rewritten here.
            h.setSalesDlnId(dln.getSalesDlnId());
            execValues(connection, "update d_sales_invs set sales_dln_id=? where tenant_no=? and pos_cd=? and sales_inv_id=?", dln.getSalesDlnId(),
                            tenantNo(h), h.getPosCd(), h.getSalesInvId());
            // Records the invoice to delivery note link in a separate table;
            // copyDSalesInvToSalesInv deletes that row when booking.
            execValues(connection, "insert into d_sales_inv_position_dln_positions (tenant_no, pos_cd, sales_inv_id, sales_dln_id) values (?,?,?,?)",
                            tenantNo(h), h.getPosCd(), h.getSalesInvId(), dln.getSalesDlnId());
        }
        // Existing delivery rows with this id are removed first, so calling this again for an
        // updated position replaces them instead of duplicating them.
        Integer positionId = sip.getSalesInvPositionId();
        delete(connection, cache, DSalesDlnPosWorkRecord.class, new String[] { "sales_dln_id", "sales_dln_position_id" }, dln.getSalesDlnId(), positionId);
        delete(connection, cache, DSalesDlnPosition.class, new String[] { "sales_dln_id", "sales_dln_position_id" }, dln.getSalesDlnId(), positionId);
        sip.setSalesDlnId(dln.getSalesDlnId());

        // The delivery position mirrors item, unit, stock flag, contract and amount of the invoice
        // position under the same id.
        DSalesDlnPosition dp = new DSalesDlnPosition();
        dp.setTenantNo(h.getTenantNo());
        dp.setPosCd(h.getPosCd());
        dp.setSalesDlnId(dln.getSalesDlnId());
        dp.setSalesDlnPositionId(positionId);
        dp.setCompanyNo(sip.getCompanyNo());
        dp.setDepartmentNo(sip.getDepartmentNo());
        dp.setItemCd(sip.getItemCd());
        dp.setItemNm(sip.getItemNm());
        dp.setUnitCd(sip.getUnitCd());
        dp.setStockable(sip.getStockable());
        dp.setCustomerContract(sip.getCustomerContract());
        dp.setAmount(sip.getAmount());
        cache.getCacheTable(DSalesDlnPosition.class.getName()).insert(connection, dp, false);
        vr.addDSalesDlnPosition(dp);

        // A null map creates no work records; an empty one skips the loop, so the division by size
        // never runs with zero.
        if (operatingEmployees != null) {
            // Record ids restart at 1 for each position.
            int recId = 1;
            for (OperatingEmployee oe : operatingEmployees.values()) {
                DSalesDlnPosWorkRecord wr = new DSalesDlnPosWorkRecord();
                wr.setTenantNo(h.getTenantNo());
                wr.setPosCd(h.getPosCd());
                wr.setSalesDlnId(dln.getSalesDlnId());
                wr.setSalesDlnPositionId(positionId);
                wr.setSalesDlnPosRecId(recId++);
                wr.setCompanyNo(h.getCompanyNo());
                wr.setOperatingEmployeeNo(oe.getEmployeeNo());
                wr.setOperatingEmployeeNm(oe.getEmployeeNm());
                wr.setOperatingProfessionNo(oe.getProfessionNo());
                wr.setOperatingProfessionNm(oe.getProfessionNm());
                // Each employee gets the full amount with an equal share factor: three employees
                // give 1/3, about 0.333, each.
                wr.setWorkAmount(sip.getAmount());
                wr.setOperatingEmployeeFactor(1d / operatingEmployees.size());
                cache.getCacheTable(DSalesDlnPosWorkRecord.class.getName()).insert(connection, wr, false);
                vr.addDSalesDlnPosWorkRecord(wr);
            }
        }
    }

    /**
     * Prefers the header's tenant and falls back to this worker's when the header has none.
     */
    private Integer tenantNo(DSalesInv h) {
        return h.getTenantNo() != null ? h.getTenantNo() : tenantNo;
    }

    /**
     * Marks the draft and its delivery note as deleted; the delete reason is kept on the delivery
     * note. The rows stay for the ecash list and are removed by TBulkDeleteDSalesInv.
     */
    public void deleteNote(Connection connection, Cache cache, VRDSalesInv vr, String deleteReason) throws TransactException {
        try {
            Integer salesInvId = vr.getDSalesInv().getSalesInvId();
            // The delivery note is flagged first, together with the reason, then the draft header;
            // both statements use this worker's tenant and POS, and the in-memory header is
            // flagged last so vr matches the database.
            if (vr.getDSalesInv().getSalesDlnId() != null) {
                execValues(connection, "update d_sales_dlns set deleted=?, cancel_reason=? where tenant_no=? and pos_cd=? and sales_dln_id=?", Boolean.TRUE,
                                deleteReason, tenantNo, posCd, vr.getDSalesInv().getSalesDlnId());
            }
            execValues(connection, "update d_sales_invs set deleted=? where tenant_no=? and pos_cd=? and sales_inv_id=?", Boolean.TRUE, tenantNo, posCd,
                            salesInvId);
            vr.getDSalesInv().setDeleted(Boolean.TRUE);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    // ------------------------------------------------------------------ payments

    /**
     * Adds a payment to an existing draft: keys from the draft, id max+1 within the draft, payment
     * time now when not set.
     */
    public DSalesInvPayment addDSalesInvPayment(Connection connection, Cache cache, Integer dSalesInvId, DSalesInvPayment payment) throws TransactException {
        try {
            // Only existence is checked here, by a count on the draft id.
            readExistingHeader(connection, cache, DSalesInv.class, "d_sales_invs", dSalesInvId);
            payment.setTenantNo(tenantNo);
            payment.setPosCd(posCd);
            payment.setSalesInvId(dSalesInvId);
            // Payment ids restart at 1 within each draft.
            payment.setSalesInvPaymentId(getNextId(connection,
                            "select max(sales_inv_payment_id) from d_sales_inv_payments where tenant_no=? and pos_cd=? and sales_inv_id=?", dSalesInvId));
            if (payment.getPaymentTs() == null) payment.setPaymentTs(new Date());
            return (DSalesInvPayment) cache.getCacheTable(DSalesInvPayment.class.getName()).insert(connection, payment, false);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Same for a booked invoice; paymentTs (the value date) is taken when given.
     */
    public SalesInvPayment addSalesInvPayment(Connection connection, Cache cache, Integer salesInvId, SalesInvPayment payment, Date paymentTs)
                    throws TransactException {
        try {
            readExistingHeader(connection, cache, SalesInv.class, "sales_invs", salesInvId);
            payment.setTenantNo(tenantNo);
            payment.setPosCd(posCd);
            payment.setSalesInvId(salesInvId);
            payment.setSalesInvPaymentId(getNextId(connection,
                            "select max(sales_inv_payment_id) from sales_inv_payments where tenant_no=? and pos_cd=? and sales_inv_id=?", salesInvId));
            // Precedence for the payment time: the paymentTs argument, then the payment's own
            // time, then now.
            if (paymentTs != null) payment.setPaymentTs(paymentTs);
            if (payment.getPaymentTs() == null) payment.setPaymentTs(new Date());
            return (SalesInvPayment) cache.getCacheTable(SalesInvPayment.class.getName()).insert(connection, payment, false);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    private void readExistingHeader(Connection connection, Cache cache, Class<? extends TRow> rowClass, String table, Integer id)
                    throws SQLException, TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            // The table name is concatenated into the SQL; both callers pass a fixed name. The id
            // is the third parameter after tenant and POS.
            ps = prepare(connection, "select count(*) from " + table + " where tenant_no=? and pos_cd=? and sales_inv_id=?", id);
            r = ps.executeQuery();
            // Both a missing result row and a zero count throw error 14.
            if (!r.next() || r.getInt(1) == 0) throw new TransactException(14, table + " " + id + " not found");
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    public void updateDSalesInvPayment(Connection connection, Cache cache, DSalesInvPayment payment) throws TransactException {
        CacheTable ct = cache.getCacheTable(DSalesInvPayment.class.getName());
        // The stored row with the payment's key is read as the old image and the new values are
        // written over it.
        ct.update(connection, payment, ct.read(connection, payment, new DSalesInvPayment()));
    }

    public void updateSalesInvPayment(Connection connection, Cache cache, SalesInvPayment payment) throws TransactException {
        CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());
        ct.update(connection, payment, ct.read(connection, payment, new SalesInvPayment()));
    }

    /**
     * Unlinks the terminal transactions of the draft whose payment no longer exists.
     */
    public void removeDSalesInvPaymnetIdOnEcashTransactions(Connection connection, Integer dSalesInvId) throws SQLException {
        // Tenant, POS and id are bound twice, because the subquery on d_sales_inv_payments has its
        // own three placeholders.
        execValues(connection, "update ecash_transactions set d_sales_inv_payment_id=null where tenant_no=? and pos_cd=? and d_sales_inv_id=?"
                        + " and d_sales_inv_payment_id not in (select p.sales_inv_payment_id from d_sales_inv_payments p"
                        + " where p.tenant_no=? and p.pos_cd=? and p.sales_inv_id=?)", tenantNo, posCd, dSalesInvId, tenantNo, posCd, dSalesInvId);
    }

    public void removeSalesInvPaymnetIdOnEcashTransactions(Connection connection, Integer salesInvId) throws SQLException {
        // Unlike the draft variant, transactions already moved to a POS payment (pos_payment_id
        // set) keep their invoice payment id.
        execValues(connection, "update ecash_transactions set sales_inv_payment_id=null where tenant_no=? and pos_cd=? and sales_inv_id=?"
                        + " and pos_payment_id is null and sales_inv_payment_id not in (select p.sales_inv_payment_id from sales_inv_payments p"
                        + " where p.tenant_no=? and p.pos_cd=? and p.sales_inv_id=?)", tenantNo, posCd, salesInvId, tenantNo, posCd, salesInvId);
    }

    // ------------------------------------------------------------------ vouchers

    private static boolean isVoucherPayment(Integer paymentType) {
        // Null counts as no voucher payment; voucher, credit note and generated voucher types
        // count.
        return paymentType != null && (paymentType.intValue() == SalesInvPayment.VOUCHER || paymentType.intValue() == SalesInvPayment.CREDITNOTE || paymentType.intValue() == SalesInvPayment.GENERATEDVOUCHER);
    }

    /**
     * Every sold voucher payment (voucher type, direction 2) of the draft gets its sales voucher
     * (code = payment reference, or a new code), every used one (direction 1) is linked to the
     * voucher of its code.
     */
    public void checkDVoucherPayments(Connection connection, Cache cache, Integer dSalesInvId) throws SQLException, TransactException {
        VRDSalesInv vr = readExistingNote(connection, cache, dSalesInvId);
        CacheTable ct = cache.getCacheTable(DSalesInvPayment.class.getName());
        for (DSalesInvPayment old : vr.getDSalesInvPayments().values()) {
            // Non-voucher payments and payments already linked to a voucher are skipped, so
            // repeated calls do not create a second voucher.
            if (!isVoucherPayment(old.getPaymentType()) || old.getSalesVoucherId() != null) continue;
            DSalesInvPayment p = new DSalesInvPayment();
            old.copy(p, old);
            // No booked invoice exists yet, so a voucher sold here gets no sold_by_sales_inv_id.
            SalesVoucher sv = linkVoucher(connection, cache, p.getPaymentDirection(), p.getPaymentRef(), p.getPayment(), p.getVoucherType(), null);
            // A used voucher whose code is null or unknown leaves the payment unchanged.
            if (sv == null) continue;
            p.setPaymentRef(sv.getSalesVoucherCd());
            p.setSalesVoucherPosCd(sv.getPosCd());
            p.setSalesVoucherId(sv.getSalesVoucherId());
            ct.update(connection, p, old);
        }
    }

    /**
     * The same for a booked invoice; sold vouchers are marked as sold by it, used ones as used by
     * it.
     */
    public void checkVoucherPayments(Connection connection, Cache cache, Integer salesInvId) throws SQLException, TransactException {
        CacheTable ct = cache.getCacheTable(SalesInvPayment.class.getName());
        final ArrayList<SalesInvPayment> payments = new ArrayList<SalesInvPayment>();
        // Payments are read straight from sales_inv_payments, so this works on an invoice just
        // copied by copyDSalesInvToSalesInv.
        read(connection, cache, SalesInvPayment.class, "sales_inv_id", salesInvId, "sales_inv_payment_id", row -> payments.add((SalesInvPayment) row));
        for (SalesInvPayment old : payments) {
            if (!isVoucherPayment(old.getPaymentType())) continue;
            SalesInvPayment p = new SalesInvPayment();
            old.copy(p, old);
            if (p.getSalesVoucherId() == null) {
                SalesVoucher sv = linkVoucher(connection, cache, p.getPaymentDirection(), p.getPaymentRef(), p.getPayment(), p.getVoucherType(), salesInvId);
                if (sv == null) continue;
                p.setPaymentRef(sv.getSalesVoucherCd());
                p.setSalesVoucherPosCd(sv.getPosCd());
                p.setSalesVoucherId(sv.getSalesVoucherId());
                ct.update(connection, p, old);
            }
            // Runs for every voucher payment, whether linked earlier or just now; p carries the
            // new link when one was made above.
            markVoucher(connection, p.getPaymentDirection(), p.getSalesVoucherPosCd(), p.getSalesVoucherId(), salesInvId);
        }
    }

    private void markVoucher(Connection connection, Integer direction, String voucherPosCd, Integer salesVoucherId, Integer salesInvId) throws SQLException {
        // Outgoing payments mark the voucher as sold by the invoice; any other direction, null
        // included, marks it as used. The column name is one of two constants, never caller text.
        String column = direction != null && direction.intValue() == SalesInvPayment.OUT ? "sold_by_sales_inv_id" : "used_by_sales_inv_id";
        // The voucher row is addressed under its own POS code, falling back to this POS when the
        // payment has none.
        execValues(connection, "update sales_vouchers set " + column + "=? where tenant_no=? and pos_cd=? and sales_voucher_id=?", salesInvId, tenantNo,
                        voucherPosCd == null ? posCd : voucherPosCd, salesVoucherId);
    }

    private SalesVoucher linkVoucher(Connection connection, Cache cache, Integer direction, String voucherCd, Double value, Integer voucherType,
                    Integer salesInvId) throws SQLException, TransactException {
        // Outgoing: a new voucher is created, with id and number each max+1 for this POS, and its
        // code is the payment reference or, without one, POS code and number, e.g. POS K1 and
        // number 17 give K1-17.
        if (direction != null && direction.intValue() == SalesInvPayment.OUT) {
            SalesVoucher sv = new SalesVoucher();
            sv.setTenantNo(tenantNo);
            sv.setPosCd(posCd);
            sv.setSalesVoucherId(getNextId(connection, "select max(sales_voucher_id) from sales_vouchers where tenant_no=? and pos_cd=?"));
            sv.setSalesVoucherNo(getNextId(connection, "select max(sales_voucher_no) from sales_vouchers where tenant_no=? and pos_cd=?"));
            sv.setSalesVoucherCd(voucherCd != null ? voucherCd : posCd + "-" + sv.getSalesVoucherNo());
            sv.setSalesVoucherTs(new Date());
            sv.setCompanyNo(companyNo);
            sv.setDepartmentNo(departmentNo);
            sv.setBusinessunitNo(businessunitNo);
            sv.setVoucherType(voucherType);
            sv.setVoucherValue(value);
            sv.setSoldBySalesInvId(salesInvId);
            Businessunit bu = new Businessunit();
            bu.setTenantNo(tenantNo);
            bu.setCompanyNo(companyNo);
            bu.setDepartmentNo(departmentNo);
            bu.setBusinessunitNo(businessunitNo);
            // The business unit's voucher form URL is copied when the unit row exists; a missing
            // row is not an error.
            bu = (Businessunit) readOrNull(connection, cache.getCacheTable(Businessunit.class.getName()), bu, new Businessunit());
            if (bu != null) sv.setBuVoucherFormUrl(bu.getBuVoucherFormUrl());
            return (SalesVoucher) cache.getCacheTable(SalesVoucher.class.getName()).insert(connection, sv, false);
        }
        // Incoming with no code: nothing to link.
        if (voucherCd == null) return null;
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ct = cache.getCacheTable(SalesVoucher.class.getName());
            // The code is matched case-insensitively and only among this POS's vouchers; the first
            // matching row wins and is filled from column 1 on.
            ps = prepare(connection, "select " + ct.getColumnList("t") + " from sales_vouchers t where t.tenant_no=? and t.pos_cd=? and lower(t.sales_voucher_cd)=lower(?)",
                            voucherCd);
            r = ps.executeQuery();
            if (!r.next()) return null;
            SalesVoucher sv = new SalesVoucher();
            ct.getResult(sv, r, 1);
            return sv;
        }
        catch (Exception e) {
            // Any failure here, SQL or mapping, is rethrown as error 14.
            throw new TransactException(14, e);
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Disables a voucher of this POS: flags the voucher canceled and records a use in state 6
     * (disabled) as the latest one.
     */
    public boolean disableVoucher(Connection connection, Cache cache, Integer salesVoucherId) throws SQLException, TransactException {
        int n = execValues(connection, "update sales_vouchers set canceled=? where tenant_no=? and pos_cd=? and sales_voucher_id=?", Boolean.TRUE, tenantNo,
                        posCd, salesVoucherId);
        // No updated row (unknown voucher or one of another POS) returns false without recording a
        // use.
        if (n == 0) return false;
        SalesVoucherUse use = new SalesVoucherUse();
        use.setTenantNo(tenantNo);
        use.setPosCd(posCd);
        use.setSalesVoucherId(salesVoucherId);
        use.setSalesVoucherUseTs(new Date());
        use.setUsedPosCd(posCd);
        use.setVoucherState(SalesVoucherUse.DISABLED);
        storeVoucherUse(connection, cache, use);
        return true;
    }

    /**
     * Stores a use made by another POS as the latest use of the voucher.
     */
    public void storeVoucherUseExternal(Connection connection, Cache cache, SalesVoucherUse salesVoucherUse) throws SQLException, TransactException {
        // The use is stored under the POS code it carries, while its tenant is overwritten with
        // this worker's.
        storeVoucherUse(connection, cache, salesVoucherUse);
    }

    private void storeVoucherUse(Connection connection, Cache cache, SalesVoucherUse use) throws SQLException, TransactException {
        // the replaced latest use and the new one get new update counts, so that replication sends both
        long updateCnt = getNextLongId(connection, "select max(update_cnt) from sales_voucher_uses where tenant_no=? and pos_cd=?");
        execValues(connection, "update sales_voucher_uses set is_latest=?, update_cnt=? where tenant_no=? and pos_cd=? and sales_voucher_id=? and is_latest=?",
                        Boolean.FALSE, updateCnt, tenantNo, use.getPosCd(), use.getSalesVoucherId(), Boolean.TRUE);
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            // Use ids count per voucher and its POS; a NULL max reads as 0, so the first use gets
            // 1.
            ps = connection.prepareStatement("select max(sales_voucher_use_id) from sales_voucher_uses where tenant_no=? and pos_cd=? and sales_voucher_id=?");
            ps.setInt(1, tenantNo);
            ps.setString(2, use.getPosCd());
            // The voucher id is unboxed, so the use must carry one.
            ps.setInt(3, use.getSalesVoucherId());
            r = ps.executeQuery();
            use.setSalesVoucherUseId(r.next() ? r.getInt(1) + 1 : 1);
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        use.setTenantNo(tenantNo);
        use.setIsLatest(Boolean.TRUE);
        use.setUpdateCnt(updateCnt + 1);
        cache.getCacheTable(SalesVoucherUse.class.getName()).insert(connection, use, false);
    }

    /**
     * Sets the state of a voucher card on the planet (online only; the cards live there).
     */
    public void setVoucherCardState(String salesVoucherCardUid, int state, Boolean online, String planetBaseUrl, Integer planetBasePortNo)
                    throws TransactException {
        // Offline calls return at once without contacting the planet.
        if (!Utils.isTrue(online)) return;
        try {
            // The port is unboxed, so online calls need it set; any client failure becomes error
            // 14.
            new PosWebClient(planetBaseUrl, planetBasePortNo.intValue()).setVoucherCardStateByCardUid(tenantNo, salesVoucherCardUid, state);
        }
        catch (Exception e) {
            throw new TransactException(14, "setVoucherCardState", e);
        }
    }

    // ------------------------------------------------------------------ booked invoices

    /**
     * Header, positions, payments, tax totals, POS payments, delivery note and the last TSE
     * transaction of a booked invoice.
     */
    public void readNote(Connection connection, Cache cache, final VRSalesInv vr, Integer salesInvId) throws TransactException {
        read(connection, cache, SalesInv.class, "sales_inv_id", salesInvId, null, row -> vr.setSalesInv((SalesInv) row));
        if (vr.getSalesInv() == null) throw new TransactException(14, "sales_inv " + salesInvId + " not found");
        read(connection, cache, SalesInvPosition.class, "sales_inv_id", salesInvId, "sales_inv_position_id",
                        row -> vr.addSalesInvPosition((SalesInvPosition) row));
        read(connection, cache, SalesInvPayment.class, "sales_inv_id", salesInvId, "sales_inv_payment_id", row -> vr.addSalesInvPayment((SalesInvPayment) row));
        read(connection, cache, SalesInvTaxTotal.class, "sales_inv_id", salesInvId, null, row -> vr.addSalesInvTaxTotal((SalesInvTaxTotal) row));
        // POS payments are ordered by payment time, then booking time, so a counter-booking dated
        // one second later follows its original.
        read(connection, cache, PosPayment.class, "sales_inv_id", salesInvId, "payment_ts, payment_booking_ts", row -> vr.addPosPayment((PosPayment) row));
        Integer salesDlnId = vr.getSalesInv().getSalesDlnId();
        if (salesDlnId != null) {
            read(connection, cache, SalesDln.class, "sales_dln_id", salesDlnId, null, row -> vr.setSalesDln((SalesDln) row));
            read(connection, cache, SalesDlnPosition.class, "sales_dln_id", salesDlnId, "sales_dln_position_id",
                            row -> vr.addSalesDlnPosition((SalesDlnPosition) row));
            read(connection, cache, SalesDlnPosWorkRecord.class, "sales_dln_id", salesDlnId, "sales_dln_position_id, sales_dln_pos_rec_id",
                            row -> vr.addSalesDlnPosWorkRecord((SalesDlnPosWorkRecord) row));
        }
        // Rows arrive in ascending transaction id and each replaces the previous one, so the
        // highest id ends up as the last transaction.
        read(connection, cache, SalesInvTransaction.class, "sales_inv_id", salesInvId, "sales_inv_transaction_id",
                        row -> vr.setLastSalesInvTransaction((SalesInvTransaction) row));
    }

    /**
     * Books a draft: copies header (new id, running sales_inv_no and code), positions, tax totals,
     * payments and the delivery note (new id and number) into the booked tables, moves the ecash
     * links and the vouchers over, then deletes the draft. Returns the new sales_inv_id.
     */
    public Integer copyDSalesInvToSalesInv(Connection connection, Cache cache, Integer dSalesInvId, Date salesInvTs, Date bookingTs, Integer employeeNo,
                    String employeeNm, Integer drawerNo, SalesCredit salesCredit, Integer soldSalesCreditPoints, Integer salesCreditPoints,
                    boolean printed, String planetBaseUrl, Integer planetBasePortNo, Boolean online) throws TransactException {
        try {
            // readExistingNote rejects unknown and deleted drafts before any id is taken.
            VRDSalesInv dVr = readExistingNote(connection, cache, dSalesInvId);
            Integer salesInvId = getNextSalesInvId(connection);
            Integer salesInvNo = getNextSalesInvNo(connection);
            Integer dSalesDlnId = dVr.getDSalesInv().getSalesDlnId();
            Integer salesDlnId = null;
            // The delivery note is copied first so its new id is known for the header and
            // positions; without one, sales_dln_id is written as null.
            if (dSalesDlnId != null) {
                salesDlnId = getNextSalesDlnId(connection);
                new NoteCopiier(cache, DSalesDln.class, SalesDln.class, "sales_dln_id", dSalesDlnId, values("sales_dln_id", salesDlnId, "sales_dln_no",
                                getNextSalesDlnNo(connection), "sales_dln_ts", bookingTs, "sales_dln_type", 1)).copy(connection);
                new NoteCopiier(cache, DSalesDlnPosition.class, SalesDlnPosition.class, "sales_dln_id", dSalesDlnId, values("sales_dln_id", salesDlnId))
                                .copy(connection);
                // Work records also get the booked invoice id and the booking employee.
                new NoteCopiier(cache, DSalesDlnPosWorkRecord.class, SalesDlnPosWorkRecord.class, "sales_dln_id", dSalesDlnId, values("sales_dln_id",
                                salesDlnId, "sales_inv_id", salesInvId, "employee_no", employeeNo)).copy(connection);
            }
            // Overwritten header columns: new id and number, code of POS and number (POS K1 with
            // number 305 gives K1-305), both times, booking state 0, delivery link, printed flag,
            // sold credit points and employee; all others are copied by name.
            new NoteCopiier(cache, DSalesInv.class, SalesInv.class, "sales_inv_id", dSalesInvId, values("sales_inv_id", salesInvId, "sales_inv_no",
                            salesInvNo, "sales_inv_cd", posCd + "-" + salesInvNo, "sales_inv_ts", salesInvTs, "booking_ts", bookingTs, "booking_state", 0,
                            "sales_dln_id", salesDlnId, "printed", printed, "sales_credit_points", soldSalesCreditPoints, "employee_no", employeeNo,
                            "employee_nm", employeeNm)).copy(connection);
            new NoteCopiier(cache, DSalesInvPosition.class, SalesInvPosition.class, "sales_inv_id", dSalesInvId, values("sales_inv_id", salesInvId,
                            "sales_dln_id", salesDlnId)).copy(connection);
            new NoteCopiier(cache, DSalesInvTaxTotal.class, SalesInvTaxTotal.class, "sales_inv_id", dSalesInvId, values("sales_inv_id", salesInvId))
                            .copy(connection);
            // Payments keep their ids, which the terminal transaction update below relies on.
            new NoteCopiier(cache, DSalesInvPayment.class, SalesInvPayment.class, "sales_inv_id", dSalesInvId, values("sales_inv_id", salesInvId))
                            .copy(connection);
            // Terminal transactions move to the booked invoice, and their booked payment id
            // becomes the draft payment id, which matches because payments were copied with
            // unchanged ids.
            execValues(connection, "update ecash_transactions set sales_inv_id=?, sales_inv_payment_id=d_sales_inv_payment_id"
                            + " where tenant_no=? and pos_cd=? and d_sales_inv_id=?", salesInvId, tenantNo, posCd, dSalesInvId);
            // Runs after the payments are in the booked table, because it reads them from there.
            checkVoucherPayments(connection, cache, salesInvId);

            String[] salesInvIdColumn = { "sales_inv_id" };
            // Children are deleted before their parents, delivery rows after the invoice
            // positions, and the draft header last.
            delete(connection, cache, DSalesInvPayment.class, salesInvIdColumn, dSalesInvId);
            delete(connection, cache, DSalesInvTaxTotal.class, salesInvIdColumn, dSalesInvId);
            delete(connection, cache, DSalesInvPosition.class, salesInvIdColumn, dSalesInvId);
            if (dSalesDlnId != null) {
                String[] salesDlnIdColumn = { "sales_dln_id" };
                execValues(connection, "delete from d_sales_inv_position_dln_positions where tenant_no=? and pos_cd=? and sales_inv_id=?", tenantNo, posCd,
                                dSalesInvId);
                delete(connection, cache, DSalesDlnPosWorkRecord.class, salesDlnIdColumn, dSalesDlnId);
                delete(connection, cache, DSalesDlnPosition.class, salesDlnIdColumn, dSalesDlnId);
                delete(connection, cache, DSalesDln.class, salesDlnIdColumn, dSalesDlnId);
            }
            delete(connection, cache, DSalesInv.class, salesInvIdColumn, dSalesInvId);
            return salesInvId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Books the invoice payments as POS payments of the session and drawer (ecash links and
     * voucher uses follow, online payments are confirmed at the CRS) and removes them from the
     * invoice. The split of the tip payment's tip (jsSalesPaymentProcessTip) becomes a sales tip
     * that its POS payment points to.
     */
    public void moveSalesInvPaymentsToPosPayments(Connection connection, Cache cache, Integer salesInvId, Integer posSessionId, Integer drawerNo,
                    String employeeNm, Integer employeeNo, Boolean online, String planetBaseUrl, Integer planetBasePortNo, String crsUrl,
                    Integer crsClientId, Integer crsSaloonNo, JsSalesPaymentProcessTip jsSalesPaymentProcessTip) throws TransactException {
        try {
            VRSalesInv vr = new VRSalesInv();
            readNote(connection, cache, vr, salesInvId);
            CacheTable ct = cache.getCacheTable(PosPayment.class.getName());
            // Each iteration inserts before the next asks for an id, so the POS payment ids of one
            // call run consecutively within the session and drawer.
            for (SalesInvPayment sp : vr.getSalesInvPayments().values()) {
                PosPayment pp = new PosPayment();
                pp.setTenantNo(tenantNo);
                pp.setPosCd(posCd);
                pp.setDrawerNo(drawerNo);
                pp.setPosSessionId(posSessionId);
                pp.setPosPaymentId(getNextPosPaymentId(connection, posSessionId, drawerNo));
                pp.setPaymentTs(sp.getPaymentTs());
                pp.setPaymentBookingTs(new Date());
                pp.setSalesInvId(salesInvId);
                pp.setSalesVoucherPosCd(sp.getSalesVoucherPosCd());
                pp.setSalesVoucherId(sp.getSalesVoucherId());
                pp.setCardUid(sp.getCardUid());
                pp.setSalesCreditPoints(sp.getSalesCreditPoints());
                pp.setSalesCreditValidFrom(sp.getSalesCreditValidFrom());
                pp.setSalesCreditValidTo(sp.getSalesCreditValidTo());
                pp.setSalesCreditCardNo(sp.getSalesCreditCardNo());
                pp.setSalesCreditCardNm(sp.getSalesCreditCardNm());
                pp.setPointsPerRevenue(sp.getPointsPerRevenue());
                pp.setCreditPerPoint(sp.getCreditPerPoint());
                pp.setConditionCd(sp.getConditionCd());
                pp.setSalesCreditCd(sp.getSalesCreditCd());
                pp.setPaymentHint(sp.getPaymentHint());
                pp.setPayment(sp.getPayment());
                pp.setPaymentChange(sp.getPaymentChange());
                pp.setPaymentTip(sp.getPaymentTip());
                pp.setCurrencyCd(sp.getCurrencyCd());
                pp.setPaymentType(sp.getPaymentType());
                pp.setPaymentDirection(sp.getPaymentDirection());
                pp.setPaymentRef(sp.getPaymentRef());
                pp.setEmployeeNm(employeeNm);
                pp.setVoucherDefinitionCd(sp.getVoucherDefinitionCd());
                pp.setVoucherMode(sp.getVoucherMode());
                pp.setVoucherType(sp.getVoucherType());
                pp.setSalesVoucherCardUid(sp.getSalesVoucherCardUid());
                pp.setReportingCd(sp.getReportingCd());
                pp.setReportingNm(sp.getReportingNm());
                // Only the payment whose id matches the tip payment's note payment id gets the
                // tip; the tip is stored first so its id is on pp before pp is inserted.
                if (jsSalesPaymentProcessTip != null && jsSalesPaymentProcessTip.getJsSalesTip() != null && jsSalesPaymentProcessTip.getJsTipPayment() != null
                                && sp.getSalesInvPaymentId().equals(jsSalesPaymentProcessTip.getJsTipPayment().getNotePaymentId())) {
                    pp.setPosSalesTipId(insertTipSales(connection, cache, jsSalesPaymentProcessTip.getJsSalesTip(), pp));
                }
                ct.insert(connection, pp, false);

                // Terminal transactions of this invoice payment now point at the new POS payment.
                execValues(connection, "update ecash_transactions set drawer_no=?, pos_session_id=?, pos_payment_id=?"
                                + " where tenant_no=? and pos_cd=? and sales_inv_id=? and sales_inv_payment_id=?", drawerNo, posSessionId,
                                pp.getPosPaymentId(), tenantNo, posCd, salesInvId, sp.getSalesInvPaymentId());
                if (isVoucherPayment(sp.getPaymentType()) && sp.getSalesVoucherId() != null) {
                    SalesVoucherUse use = new SalesVoucherUse();
                    // The use is filed under the voucher's POS code, or this POS when the payment
                    // has none.
                    use.setPosCd(sp.getSalesVoucherPosCd() == null ? posCd : sp.getSalesVoucherPosCd());
                    use.setSalesVoucherId(sp.getSalesVoucherId());
                    use.setSalesVoucherUseTs(pp.getPaymentTs());
                    use.setUsedPosCd(posCd);
                    use.setUsedDrawerNo(drawerNo);
                    use.setUsedPosSessionId(posSessionId);
                    use.setUsedPosPaymentId(pp.getPosPaymentId());
                    use.setUsedSalesInvId(salesInvId);
                    use.setUsedSalesInvCd(vr.getSalesInv().getSalesInvCd());
                    use.setCustomerNo(vr.getSalesInv().getCustomerNo());
                    use.setCustomerFirstNm(vr.getSalesInv().getCustomerFirstNm());
                    use.setCustomerContactNm(vr.getSalesInv().getCustomerContactNm());
                    use.setEmployeeNo(employeeNo);
                    use.setEmployeeNm(employeeNm);
                    // 1 = issued, 3 = redeemed
                    use.setVoucherState(sp.getPaymentDirection() != null && sp.getPaymentDirection().intValue() == SalesInvPayment.OUT ? SalesVoucherUse.DISTRIBUTED : SalesVoucherUse.USED);
                    storeVoucherUse(connection, cache, use);
                }
                // Online payments are confirmed at the CRS only when both a CRS URL and a provider
                // are present; otherwise they are only booked.
                if (sp.getPaymentType() != null && sp.getPaymentType().intValue() == SalesInvPayment.ONLINEPAYMENT && crsUrl != null && crsProvider != null) {
                    XMLOnlineClient.xmlAddOnlinePayment(crsUrl, crsProvider.getCRSSessionString(crsClientId, crsSaloonNo, crsUrl), sp.getPaymentRef());
                }
            }
            // All invoice payments are removed after the loop, so an exception inside the loop
            // leaves them undeleted.
            delete(connection, cache, SalesInvPayment.class, new String[] { "sales_inv_id" }, salesInvId);
        }
        catch (TransactException e) {
            // TransactException passes through unchanged; any other exception, including SQL and
            // client errors, becomes error 14.
            throw e;
        }
        catch (Exception e) {
            throw new TransactException(14, e);
        }
    }

    /**
     * Stores the tip split of the POS payment pp (header and one position per employee) and
     * answers its pos_sales_tip_id.
     */
    private Integer insertTipSales(Connection connection, Cache cache, JsSalesTip jsSalesTip, PosPayment pp) throws TransactException {
        // The JS tip is mapped into a view and linked to the payment's invoice, drawer, session
        // and payment id before TipWorker stores it under a context built from this worker's
        // fields.
        VRSalesTip tip = SalesTipMapper.mapJsSalesTip(null, jsSalesTip);
        tip.getSalesTip().setSalesInvId(pp.getSalesInvId());
        tip.getSalesTip().setDrawerNo(pp.getDrawerNo());
        tip.getSalesTip().setPosSessionId(pp.getPosSessionId());
        tip.getSalesTip().setPosPaymentId(pp.getPosPaymentId());
        PosContext posContext = new PosContext();
        posContext.setTenantNo(tenantNo);
        posContext.setCompanyNo(companyNo);
        posContext.setDepartmentNo(departmentNo);
        posContext.setBusinessunitNo(businessunitNo);
        posContext.setPosCd(posCd);
        return new TipWorker(posContext).insertTipSales(connection, cache, tip).getSalesTip().getPosSalesTipId();
    }

    /**
     * Sets booking state 0 (open) when the invoice is not fully paid any more, or always when
     * force is set; a fully paid invoice keeps its state.
     */
    public void checkReopenSalesInv(Connection connection, Cache cache, Integer salesInvId, boolean force) throws TransactException {
        VRSalesInv vr = new VRSalesInv();
        readNote(connection, cache, vr, salesInvId);
        // Any non-zero open value, negative included, reopens; 0.0 keeps the state, and a null
        // value reopens only with force.
        Double open = new SalesPaymentCalculation().calculateSalesInvPayments(vr).getOpenValue();
        if (force || (open != null && open.doubleValue() != 0)) {
            try {
                execValues(connection, "update sales_invs set booking_state=? where tenant_no=? and pos_cd=? and sales_inv_id=?", 0, tenantNo, posCd, salesInvId);
            }
            catch (SQLException e) {
                throw new TransactException(e);
            }
        }
    }

    /**
     * Counter-books posPay in the open session (direction swapped, cancelPaymentType as type when
     * given, dated one second after paymentTs). With newNotePaymentType the amount is booked again
     * in that type. Reopening the invoice is left to the caller (checkReopenSalesInv).
     */
    public PosPayment cancelPosPayment(Connection connection, Cache cache, PosPayment posPay, Date paymentTs, String reason, Integer posSessionId,
                    Integer newNotePaymentType, Boolean online, String planetBaseUrl, Integer planetBasePortNo, Integer employeeNo, String employeeNm,
                    String crsUrl, Integer crsClientId, Integer crsSaloonNo, Integer cancelPaymentType) throws TransactException {
        try {
            CacheTable ct = cache.getCacheTable(PosPayment.class.getName());
            PosPayment cancelPosPay = new PosPayment();
            // The copy starts from a clone, so the counter-booking keeps every field of the
            // original except the overrides below.
            posPay.copy(cancelPosPay, (PosPayment) posPay.clone());
            // OUT becomes IN and every other direction becomes OUT; the direction is unboxed, so
            // it must be set.
            cancelPosPay.setPaymentDirection(posPay.getPaymentDirection().intValue() == PosPayment.OUT ? PosPayment.IN : PosPayment.OUT);
            if (cancelPaymentType != null) cancelPosPay.setPaymentType(cancelPaymentType);
            cancelPosPay.setPosSessionId(posSessionId);
            // The id is counted in the given session but on the original's drawer, which the
            // counter-booking keeps.
            cancelPosPay.setPosPaymentId(getNextPosPaymentId(connection, posSessionId, posPay.getDrawerNo()));
            cancelPosPay.setCancelForDrawerNo(posPay.getDrawerNo());
            cancelPosPay.setCancelForPosPaymentId(posPay.getPosPaymentId());
            cancelPosPay.setCancelForPosSessionId(posPay.getPosSessionId());
            // Dated one second after paymentTs so it sorts after the original; the rebooking below
            // gets two seconds. Example: 12:00:00 gives 12:00:01 and 12:00:02.
            cancelPosPay.setPaymentTs(DateUtils.addMillis(paymentTs, 1000L));
            cancelPosPay.setPaymentBookingTs(new Date());
            cancelPosPay.setCancelReason(reason);
            cancelPosPay.setEmployeeNm(employeeNm);
            PosPayment added = (PosPayment) ct.insert(connection, cancelPosPay, false);
            if (newNotePaymentType != null) {
                PosPayment newPay = new PosPayment();
                posPay.copy(newPay, (PosPayment) posPay.clone());
                newPay.setPaymentType(newNotePaymentType);
                newPay.setPosSessionId(posSessionId);
                // Asked for after the counter-booking is inserted, so it gets the next id.
                newPay.setPosPaymentId(getNextPosPaymentId(connection, posSessionId, posPay.getDrawerNo()));
                newPay.setPaymentTs(DateUtils.addMillis(paymentTs, 2000L));
                newPay.setPaymentBookingTs(new Date());
                // The rebooking keeps the original direction and amount but drops the reference.
                newPay.setPaymentRef(null);
                newPay.setEmployeeNm(employeeNm);
                ct.insert(connection, newPay, false);
            }
            // The counter-booking is returned, not the rebooking.
            return added;
        }
        catch (CloneNotSupportedException e) {
            throw new TransactException(14, e);
        }
        catch (SQLException e) {
            throw new TransactException(14, e);
        }
    }

    /**
     * Creates the credit note of a booked invoice: a copy with invoice type 2, new id and number,
     * cancel_for_sales_inv_id pointing back; the invoice gets canceled_by_sales_inv_id. The POS
     * payments are reversed by the caller (TCancelPosPayment). Returns the credit note id.
     */
    public Integer cancelSalesInvToSalesInv(Connection connection, Cache cache, Integer cSalesInvId, Date salesInvTs, Date bookingTs, String cancelReason,
                    Integer employeeNo, String employeeNm, Integer posSessionId, Integer drawerNo) throws TransactException {
        try {
            VRSalesInv vr = new VRSalesInv();
            readNote(connection, cache, vr, cSalesInvId);
            Integer salesInvId = getNextSalesInvId(connection);
            Integer salesInvNo = getNextSalesInvNo(connection);
            // Overwritten columns: new id, number and code, both times, credit note type, back
            // link, a cleared canceled_by link so the credit note is not itself marked canceled,
            // booking state 5, not printed and no signature.
            new NoteCopiier(cache, SalesInv.class, SalesInv.class, "sales_inv_id", cSalesInvId, values("sales_inv_id", salesInvId, "sales_inv_no", salesInvNo,
                            "sales_inv_cd", posCd + "-" + salesInvNo, "sales_inv_ts", salesInvTs, "booking_ts", bookingTs, "sales_inv_type", JSNote.SALES_INV_TYPE_CREDIT_NOTE,
                            "cancel_for_sales_inv_id", cSalesInvId, "canceled_by_sales_inv_id", null, "booking_state", 5, "printed", Boolean.FALSE,
                            "jws_signature", null)).copy(connection);
            // Positions and tax totals are copied as they are; payments and the delivery note are
            // not copied.
            new NoteCopiier(cache, SalesInvPosition.class, SalesInvPosition.class, "sales_inv_id", cSalesInvId, values("sales_inv_id", salesInvId))
                            .copy(connection);
            new NoteCopiier(cache, SalesInvTaxTotal.class, SalesInvTaxTotal.class, "sales_inv_id", cSalesInvId, values("sales_inv_id", salesInvId))
                            .copy(connection);
            // The original is flagged and pointed at the credit note only after all copies are
            // made.
            execValues(connection, "update sales_invs set canceled=?, canceled_by_sales_inv_id=? where tenant_no=? and pos_cd=? and sales_inv_id=?",
                            Boolean.TRUE, salesInvId, tenantNo, posCd, cSalesInvId);

            return salesInvId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    // ------------------------------------------------------------------ replication

    /**
     * Inserts the payment unless a row with its key exists; true when inserted.
     */
    public Boolean insertPosPayment(Connection connection, Cache cache, PosPayment posPayment) throws TransactException {
        CacheTable ct = cache.getCacheTable(PosPayment.class.getName());
        // An existing key leaves the stored row untouched and answers FALSE, so a second insert of
        // the same payment changes nothing.
        if (readOrNull(connection, ct, posPayment, new PosPayment()) != null) return Boolean.FALSE;
        ct.insert(connection, posPayment, false);
        return Boolean.TRUE;
    }

    /**
     * Inserts the session, or updates it when a row with its key exists; returns the stored row.
     */
    public Serializable insertPosSession(Connection connection, Cache cache, PosSession posSession) throws TransactException {
        CacheTable ct = cache.getCacheTable(PosSession.class.getName());
        TRow old = readOrNull(connection, ct, posSession, new PosSession());
        // Returns the insert or update result from the cache table.
        return old == null ? ct.insert(connection, posSession, false) : ct.update(connection, posSession, old);
    }

    /** The row with key's key, null when there is none (CacheTable.read throws code 11 then). */
    private TRow readOrNull(Connection connection, CacheTable ct, TRow key, TRow row) throws TransactException {
        try {
            return ct.read(connection, key, row);
        } catch (TransactException e) {
            // Only code 11 means no row; every other failure is rethrown.
            if (e.getCode() != 11) throw e;
            return null;
        }
    }

    // ------------------------------------------------------------------ TSE

    /**
     * Signs the booked invoice through the trust provider and stores the answer in
     * sales_inv_transactions. Failures are only printed, like signPurchaseInvWithTse.
     */
    public void signSalesInvWithTse(Connection connection, Cache cache, Integer salesInvId, String tseTransactType) {
        try {
            // Without a trust provider nothing is signed; a null response, for an unknown invoice,
            // stores nothing.
            if (trustProvider == null) return;
            TseResponse tseResponse = calcSalesTseResponse(connection, salesInvId, tseTransactType);
            if (tseResponse == null) return;
            SalesInvTransaction t = new SalesInvTransaction();
            t.setTenantNo(tenantNo);
            t.setPosCd(posCd);
            t.setSalesInvId(salesInvId);
            // Transaction ids are long values, max+1 across all invoices of this POS.
            t.setSalesInvTransactionId(getNextLongId(connection, "select max(sales_inv_transaction_id) from sales_inv_transactions where tenant_no=? and pos_cd=?"));
            t.setSalesInvTransactionTs(new Date());
            t.setTseCode(tseResponse.getCode());
            t.setTseTransaction(tseResponse.getTseTransaction());
            t.setTseStart(tseResponse.getTseStart());
            t.setTseStop(tseResponse.getTseStop());
            t.setTseSerial(tseResponse.getTseSerial());
            t.setTseSignature(tseResponse.getTseSignature());
            t.setTseTimeFormat(tseResponse.getTseTimeFormat());
            t.setTseHashAlg(tseResponse.getTseHashAlg());
            t.setTsePublicKey(tseResponse.getTsePublicKey());
            t.setTsePosId(tseResponse.getPosId());
            t.setTseFirstOrder(tseResponse.getFirstOrder());
            t.setTseLogType(tseTransactType);
            cache.getCacheTable(SalesInvTransaction.class.getName()).insert(connection, t, false);
        }
        catch (Exception e) {
            // The caller cannot tell a failed signing from success except by the missing
            // transaction row.
            e.printStackTrace();
        }
    }

    private TseResponse calcSalesTseResponse(Connection connection, Integer salesInvId, String tseTransactType) throws Exception {
        String posNm = trustProvider.getPosNm();
        // Without a name from the provider, TG, tenant and POS code form it: tenant 3 and POS K1
        // give TG3K1.
        if (posNm == null) posNm = "TG" + tenantNo + posCd;
        TseSalesInvoice inv = new TseSalesInvoice();
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = prepare(connection, "select sales_inv_id, sales_inv_type, sales_inv_no, sales_inv_ts, total_net_price, total_gross_price"
                            + " from sales_invs where tenant_no=? and pos_cd=? and sales_inv_id=?", salesInvId);
            r = ps.executeQuery();
            // Unknown invoice: null, which the caller treats as nothing to store.
            if (!r.next()) return null;
            // Invoices of the cancel type get negative net and gross.
            int mltp = r.getInt(2) == TseSalesInvoice.INVOICE_TYPE_INVOICE_CANCEL ? -1 : 1;
            inv.setPosNm(posNm);
            inv.setInvoiceId(r.getInt(1));
            inv.setInvoiceType(r.getInt(2));
            inv.setInvoiceNo(r.getInt(3));
            inv.setInvoiceTs(r.getTimestamp(4) == null ? null : new Date(r.getTimestamp(4).getTime()));
            inv.setCurrencyCd(TseSalesInvoice.CURRENCY_CD_EURCT);
            inv.setNet(mltp * DoubleUtils.doubleToEuroCt(r.getDouble(5)));
            inv.setGross(mltp * DoubleUtils.doubleToEuroCt(r.getDouble(6)));
            // Tax is derived, not read: gross 1190 and net 1000 cents give 190.
            inv.setTax(inv.getGross() - inv.getNet());
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        ArrayList<TsePosPayment> payments = new ArrayList<TsePosPayment>();
        // ps and r are reused after being closed by the first finally.
        try {
            ps = prepare(connection, "select payment_direction, payment_type, payment, payment_change, payment_tip from pos_payments"
                            + " where tenant_no=? and pos_cd=? and sales_inv_id=?", salesInvId);
            r = ps.executeQuery();
            while (r.next()) {
                TsePosPayment p = new TsePosPayment();
                // OUT payments count positive and all others negative; cash discount and credit
                // point payments flip that sign. The payment gets the opposite sign of change and
                // tip: an incoming 20.00 with 2.50 change gives m of -1, payment 2000 and change
                // -250.
                int m = r.getInt(1) == PosPayment.OUT ? 1 : -1;
                p.setPaymentType(r.getInt(2));
                if (p.getPaymentType().intValue() == TsePosPayment.PAYMENT_TYPE_CASHDISCOUNT || p.getPaymentType().intValue() == TsePosPayment.PAYMENT_TYPE_SALESCREDITPOINTS) m = -m;
                p.setPayment(-m * DoubleUtils.doubleToEuroCt(r.getDouble(3)));
                p.setChange(m * DoubleUtils.doubleToEuroCt(r.getDouble(4)));
                p.setTip(m * DoubleUtils.doubleToEuroCt(r.getDouble(5)));
                payments.add(p);
            }
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
        inv.setPayments(payments);
        // The invoice goes to the provider as JSON together with the POS name and the transaction
        // type.
        return trustProvider.tseTransact(posNm, trustProvider.objectToJson(inv, TseSalesInvoice.class), tseTransactType);
    }
}
