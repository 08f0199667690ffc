/*
 * Moves stock notes between two table families: the D-prefixed tables (d_stock_dlns,
 * d_stock_dln_positions, d_stock_dln_filters), where a note is created, edited and deleted, and
 * the StockDln tables it is finally copied into. Inner reader, deletor, inserter and copier
 * classes each handle one table, and the public methods call them in a fixed order: header first
 * on create and read, children before the header on delete. New ids and numbers come from max()+1
 * queries scoped by tenant and POS code. Every SQL call binds the tenantNo and posCd fields, so a
 * worker must have its context set before any database method runs.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnFilter;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.beans.StockDlnFilter;
import de.mibetix.pos.beans.StockDlnPosition;
import de.mibetix.pos.db.transactions.TGetLastItemPurchasePrice;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.stockdln.beans.StockDlnBeanMapper;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.pos.beans.VRStockDln;

/**
 * Implements IPosContextProvider so that each inner reader and deletor can be handed this worker
 * as its context, and so gets the tenant, POS, company, department and business unit set on this
 * object.
 */
public class StockNoteWorker implements IPosContextProvider {


    /**
     * Bound as the first parameter of every statement this class builds. The value is unboxed by
     * setInt, so a null tenantNo makes any database method throw a NullPointerException.
     */
    private Integer tenantNo;


    /**
     * Bound as the second parameter of every statement, next to tenantNo, and written onto new
     * positions, filters and transfer notes.
     */
    private String posCd;


    /**
     * Read by the department currency and last purchase price lookups, and written onto new
     * positions and transfer notes.
     */
    private Integer companyNo;


    private Integer departmentNo;


    /**
     * Used here only by createTransferDraft, which copies it onto the new note header.
     */
    private Integer businessunitNo;


    @Override
    public Integer getCompanyNo() {
        return companyNo;
    }


    @Override
    public Integer getDepartmentNo() {
        return departmentNo;
    }


    @Override
    public Integer getBusinessunitNo() {
        return businessunitNo;
    }


    /**
     * @param businessunitNo
     *            The business unit no to set.
     */
    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }


    @Override
    public Integer getTenantNo() {
        return tenantNo;
    }


    /**
     * @param tenantNo
     *            The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }


    /**
     * @param companyNo
     *            The companyNo to set.
     */
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }


    /**
     * @param departmentNo
     *            The departmentNo to set.
     */
    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }


    @Override
    public String getPosCd() {
        return posCd;
    }


    /**
     * @param posCd
     *            The posCd to set.
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    /**
     * Supplies exactly one row to the inserter base class: the header held in the VRStockDln.
     */
    private class StockDlnInserter extends AbstractTableInserter {
        private VRStockDln vr;

        public StockDlnInserter(Cache cache, VRStockDln vr) {
            super(cache, StockDln.class.getName());
            this.vr = vr;
        }

        @Override
        protected TRow getRow(int index) {
            // Any index other than 0 yields null; getRowCount reports 1, so only index 0 is
            // expected.
            if (index == 0) return vr.getStockDln();
            return null;
        }

        @Override
        protected int getRowCount() {
            return 1;
        }
    }
    
    /**
     * Snapshots the positions of a VRStockDln into a Vector at construction, so the base class can
     * fetch them by index. The Vector holds the same position objects as the map, not copies.
     */
    private class StockDlnPositionInserter extends AbstractTableInserter {
        private VRStockDln vr;
        private Vector<StockDlnPosition> v = new Vector<StockDlnPosition>();

        public StockDlnPositionInserter(Cache cache, VRStockDln vr) {
            super(cache, StockDlnPosition.class.getName());
            this.vr = vr;
          
            // Iterating the LinkedHashMap keys keeps insertion order, so row index 0 is the first
            // position put into the map. Positions added to the map after this constructor are not
            // inserted.
            LinkedHashMap<Integer, StockDlnPosition> lm = vr.getStockDlnPositions();
            for (Integer key : lm.keySet()) {
                v.add(lm.get(key));
            }
        }

        @Override
        protected TRow getRow(int index) {
            return v.elementAt(index);
        }

        @Override
        protected int getRowCount() {
            return v.size();
        }
    }
    
    /**
     * Same snapshot approach as the position inserter, applied to the note's filter rows.
     */
    private class StockDlnFilterInserter extends AbstractTableInserter {
        private VRStockDln vr;
        private Vector<StockDlnFilter> v = new Vector<StockDlnFilter>();

        public StockDlnFilterInserter(Cache cache, VRStockDln vr) {
            super(cache, StockDlnFilter.class.getName());
            this.vr = vr;

            LinkedHashMap<Integer, StockDlnFilter> lm = vr.getStockDlnFilters();
            for (Integer key : lm.keySet()) {
                v.add(lm.get(key));
            }
        }

        @Override
        protected TRow getRow(int index) {
            return v.elementAt(index);
        }

        @Override
        protected int getRowCount() {
            return v.size();
        }
    }
    
    /**
     * Reads the header row of one D note into a VRDStockDln; the query runs as soon as the object
     * is constructed.
     */
    private class DStockDlnReader extends AbstractTableReader {
        private VRDStockDln vr;

        public DStockDlnReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRDStockDln vr)
                        throws TransactException {
            super(cache, DStockDln.class.getName(), new DStockDlnImpl(posContextProvider, stockDlnId));
            // vr is assigned before getRows runs, so a processRow callback made during the read
            // already finds its target in place.
            this.vr = vr;
            super.getRows(c);

        }

        @Override
        public boolean processRow(TRow row) {
            // Each row replaces the header in vr, so if several rows matched, the last one
            // processed is kept.
            vr.setDStockDln((DStockDln)row);
            return false;
        }
    }

    /**
     * Reads the positions of one D note and adds each one to the VRDStockDln as it is processed;
     * the query runs in the constructor.
     */
    private class DStockDlnPositionReader extends AbstractTableReader {
        private VRDStockDln vr;

        public DStockDlnPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRDStockDln vr)
                        throws TransactException {
            super(cache, DStockDlnPosition.class.getName(), new DStockDlnPositionImpl(posContextProvider, stockDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            vr.addDStockDlnPosition((DStockDlnPosition)row);
            return false;
        }
    }

    /**
     * Reads the filter rows of one D note into the VRDStockDln; the query runs in the constructor.
     */
    private class DStockDlnFilterReader extends AbstractTableReader {
        private VRDStockDln vr;

        public DStockDlnFilterReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRDStockDln vr)
                        throws TransactException {
            super(cache, DStockDlnFilter.class.getName(), new DStockDlnFilterImpl(posContextProvider, stockDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            vr.addDStockDlnFilter((DStockDlnFilter)row);
            return false;
        }
    }

    /**
     * Deletes the D header rows selected by the key built from this worker's context and the note
     * id; constructing it performs the delete.
     */
    private class DStockDlnDeletor extends AbstractTableDeletor {

        public DStockDlnDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId)
                        throws TransactException {
            super(cache, DStockDln.class.getName(), new DStockDlnImpl(posContextProvider, stockDlnId));
            super.deleteRows(c);
        }
    }

    /**
     * Deletes every D position row of one note; constructing it performs the delete.
     */
    private class DStockDlnPositionDeletor extends AbstractTableDeletor {

        public DStockDlnPositionDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId)
                        throws TransactException {
            super(cache, DStockDlnPosition.class.getName(), new DStockDlnPositionImpl(posContextProvider, stockDlnId));
            super.deleteRows(c);
        }
    }

    /**
     * Deletes every D filter row of one note; constructing it performs the delete.
     */
    private class DStockDlnFilterDeletor extends AbstractTableDeletor {

        public DStockDlnFilterDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId)
                        throws TransactException {
            super(cache, DStockDlnFilter.class.getName(), new DStockDlnFilterImpl(posContextProvider, stockDlnId));
            super.deleteRows(c);
        }
    }
    
    /**
     * Reads the header of one StockDln note into a VRStockDln; the row is cast to StockDln before
     * it is stored.
     */
    private class StockDlnReader extends AbstractTableReader {
        private VRStockDln vr;

        public StockDlnReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRStockDln vr)
                        throws TransactException {
            super(cache, StockDln.class.getName(), new StockDlnImpl(posContextProvider, stockDlnId));
            this.vr = vr;
            super.getRows(c);

        }

        @Override
        public boolean processRow(TRow row) {
            vr.setStockDln((StockDln)row);
            return false;
        }
    }

    /**
     * Reads the positions of one StockDln note and adds each one to the VRStockDln.
     */
    private class StockDlnPositionReader extends AbstractTableReader {
        private VRStockDln vr;

        public StockDlnPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRStockDln vr)
                        throws TransactException {
            super(cache, StockDlnPosition.class.getName(), new StockDlnPositionImpl(posContextProvider, stockDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            vr.addStockDlnPosition((StockDlnPosition)row);
            return false;
        }
    }

    /**
     * Reads the filter rows of one StockDln note and adds each one to the VRStockDln.
     */
    private class StockDlnFilterReader extends AbstractTableReader {
        private VRStockDln vr;

        public StockDlnFilterReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer stockDlnId, VRStockDln vr)
                        throws TransactException {
            super(cache, StockDlnFilter.class.getName(), new StockDlnFilterImpl(posContextProvider, stockDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            vr.addStockDlnFilter((StockDlnFilter)row);
            return false;
        }
    }



    /**
     * Removes a D note completely. The id is taken from the header already held in vr, then
     * positions and filters are deleted and the header is deleted last. vr must therefore carry a
     * header, and the objects inside it are left unchanged.
     */
    public void deleteNote(Connection connection, Cache cache, VRDStockDln vr) throws TransactException {
        Integer stockDlnId = vr.getDStockDln().getStockDlnId();
        new DStockDlnPositionDeletor(connection, cache, this, stockDlnId);
        new DStockDlnFilterDeletor(connection, cache, this, stockDlnId);
        new DStockDlnDeletor(connection, cache, this, stockDlnId);
    }

    /**
     * Fills a VRDStockDln from the D tables in three separate reads: header, then positions, then
     * filters, all keyed by stockDlnId.
     */
    public void readNote(Connection connection, Cache cache, VRDStockDln vr, Integer stockDlnId) throws TransactException {
        new DStockDlnReader(connection, cache, this, stockDlnId, vr);
        new DStockDlnPositionReader(connection, cache, this, stockDlnId, vr);
        new DStockDlnFilterReader(connection, cache, this, stockDlnId, vr);
    }

    /**
     * Overload for final notes: fills a VRStockDln from the StockDln tables in the same header,
     * positions, filters order.
     */
    public void readNote(Connection connection, Cache cache, VRStockDln vr, Integer stockDlnId) throws TransactException {
        new StockDlnReader(connection, cache, this, stockDlnId, vr);
        new StockDlnPositionReader(connection, cache, this, stockDlnId, vr);
        new StockDlnFilterReader(connection, cache, this, stockDlnId, vr);
    }

    

    /**
     * Returns one more than the single integer the query yields, or 1 if it yields no row. For a
     * max() query on an empty selection, the database returns SQL NULL, which getInt reads as 0,
     * so the result is still 1. Example: max 41 gives 42. Parameter 1 is tenantNo and parameter 2
     * is posCd, so the SQL must use exactly these two placeholders in that order.
     */
    private Integer getNextId(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }

    /**
     * Same max()+1 logic with a third integer parameter after tenantNo and posCd, used to scope
     * the maximum to one note or one note type. The id is unboxed, so it must not be null.
     */
    private Integer getNextId(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, id);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }

    /**
     * Four-parameter variant: tenantNo, posCd, id and id2 are bound in that order.
     */
    private Integer getNextId(Connection connection, String sql, Integer id, Integer id2) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, id);
            ps.setInt(4, id2);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }


    /**
     * Returns the raw first column rather than a next id. It returns null when the query yields no
     * row, but 0 when the single value is SQL NULL, because getInt maps NULL to 0.
     */
    private Integer getInt(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, id);
            r = ps.executeQuery();
            Integer nextId = null;
            if (r.next()) {
                nextId = new Integer(r.getInt(1));
            }
            return nextId;
        }
        finally {
            close(r);
            close(ps);
        }
    }

    /**
     * The next D note id is scoped per tenant and POS code, not per note type.
     */
    private Integer getNextDStockDlnId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(stock_dln_id) from d_stock_dlns where tenant_no=? and pos_cd=?");
    }

    private Integer getNextStockDlnId(Connection connection) throws SQLException {
        return getNextId(connection, "select max(stock_dln_id) from stock_dlns where tenant_no=? and pos_cd=?");
    }

    /**
     * Numbers in stock_dln_no run separately for each stock_dln_type within a tenant and POS code.
     * Example: if the highest type 4 number is 9, the next type 4 note gets 10.
     */
    private Integer getNextStockDlnNo(Connection connection, Integer stockDlnType) throws SQLException {
        return getNextId(connection, "select max(stock_dln_no) from stock_dlns where tenant_no=? and pos_cd=? AND stock_dln_type = ? ", stockDlnType);
    }

    /**
     * Removes every position of one D note; createNotePositionsFromItems calls this before
     * rebuilding the list.
     */
    private void deleteDStockDlnPositions(Connection connection, Integer stockDlnId) throws SQLException {
        exec(connection, "delete  from d_stock_dln_positions where tenant_no=? and pos_cd=? and stock_dln_id=?", stockDlnId);
    }

    private void deleteDStockDlnFilters(Connection connection, Integer stockDlnId) throws SQLException {
        exec(connection, "delete  from d_stock_dln_filters where tenant_no=? and pos_cd=? and stock_dln_id=?", stockDlnId);
    }

    /**
     * Position ids are counted per note, so every D note numbers its positions from 1.
     */
    private Integer getNextDStockDlnPositionId(Connection connection, Integer stockDlnId) throws SQLException {
        return getNextId(connection, "select max(stock_dln_position_id) from d_stock_dln_positions where tenant_no=? and pos_cd=? and stock_dln_id=?",
                        stockDlnId);
    }

    /**
     * Filter ids are counted per note as well. Because updateNoteFilterList deletes all filters
     * first, re-created filters are renumbered 1, 2, 3 and so on in map order.
     */
    private Integer getNextDStockDlnFilterId(Connection connection, Integer stockDlnId) throws SQLException {
        return getNextId(connection, "select max(stock_dln_filter_id) from d_stock_dln_filters where tenant_no=? and pos_cd=? and stock_dln_id=?",
                        stockDlnId);
    }

    /**
     * Runs a statement with the fixed tenantNo, posCd and id parameters; the update count it
     * returns is not used.
     */
    private void exec(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, tenantNo);
            ps.setString(2, posCd);
            ps.setInt(3, id);
            ps.executeUpdate();
        }
        finally {
            close(ps);
        }
    }


    /**
     * Creates a D note. The new id is written into the header before the insert, so the header row
     * and every filter created afterwards share it. An SQLException from the id query or the
     * filter list is wrapped in a TransactException.
     */
    public void createNote(Connection connection, Cache cache, VRDStockDln vr) throws TransactException {
        try {
            vr.getDStockDln().setStockDlnId(getNextDStockDlnId(connection));
            cache.getCacheTable(DStockDln.class.getName()).insert(connection, vr.getDStockDln(), false);

            updateNoteFilterList(connection, cache, vr);

        }
        catch (SQLException e) {
            throw new TransactException(e);
        }

    }

    /**
     * Updates the header and then rewrites all filters. Null is passed as the old row, unlike
     * updateNotePosition, which passes the previous position.
     */
    public void updateNote(Connection connection, Cache cache, VRDStockDln vr) throws TransactException {

        cache.getCacheTable(DStockDln.class.getName()).update(connection, vr.getDStockDln(), null);
        updateNoteFilterList(connection, cache, vr);
    }

    /**
     * Replaces the note's filters: all stored filters are deleted, then each filter in vr is
     * inserted again. If the filter map is null, the note ends up with no filters. Tenant, POS and
     * note id on each filter are overwritten from this worker and the header, so stale values on
     * the objects do not matter.
     */
    private void updateNoteFilterList(Connection connection, Cache cache, VRDStockDln vr) throws TransactException {
        try {
            deleteDStockDlnFilters(connection, vr.getDStockDln().getStockDlnId());
            if (vr.getxDStockDlnFilters() != null) {
                for (Integer filterId : vr.getxDStockDlnFilters().keySet()) {
                    // The key of the x-map is used to fetch the filter object through
                    // getDStockDlnFilter; the map and the getter must be kept in step.
                    DStockDlnFilter dStockDlnFilter = vr.getDStockDlnFilter(filterId);
                    dStockDlnFilter.setTenantNo(tenantNo);
                    dStockDlnFilter.setPosCd(posCd);
                    dStockDlnFilter.setStockDlnId(vr.getDStockDln().getStockDlnId());
                    createNoteFilter(connection, cache, dStockDlnFilter);
                }
            }
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Gives the filter the next free filter id within its note, which must already be set, and
     * returns the object the cache table insert hands back rather than the argument.
     */
    public DStockDlnFilter createNoteFilter(Connection connection, Cache cache, DStockDlnFilter dStockDlnFilter) throws TransactException {
        try {
            dStockDlnFilter.setStockDlnFilterId(getNextDStockDlnFilterId(connection, dStockDlnFilter.getStockDlnId()));
            dStockDlnFilter = (DStockDlnFilter)cache.getCacheTable(DStockDlnFilter.class.getName()).insert(connection, dStockDlnFilter, false);
            return dStockDlnFilter;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        catch (TransactException e) {
            throw e;
        }
    }

    /**
     * Gives the position the next free position id within its note, so getStockDlnId must already
     * be set. The vr argument may be null, as createDNotePositionForItem passes it.
     */
    public DStockDlnPosition createNotePosition(Connection connection, Cache cache, VRDStockDln vr, DStockDlnPosition dStockDlnPosition)
                    throws TransactException {
        try {
            dStockDlnPosition.setStockDlnPositionId(getNextDStockDlnPositionId(connection, dStockDlnPosition.getStockDlnId()));
            dStockDlnPosition = (DStockDlnPosition)cache.getCacheTable(DStockDlnPosition.class.getName()).insert(connection, dStockDlnPosition, false);
            return dStockDlnPosition;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        catch (TransactException e) {
            throw e;
        }
    }

    /**
     * The old row is looked up in vr by the new position's id, so vr must still hold the state
     * from before the change when this is called.
     */
    public void updateNotePosition(Connection connection, Cache cache, VRDStockDln vr, DStockDlnPosition dStockDlnPosition) throws TransactException {
        DStockDlnPosition old_dStockDlnPosition = vr.getDStockDlnPosition(dStockDlnPosition.getStockDlnPositionId());
        cache.getCacheTable(DStockDlnPosition.class.getName()).update(connection, dStockDlnPosition, old_dStockDlnPosition);
    }

    /**
     * Returns whatever the cache table delete returns, cast to DStockDlnPosition.
     */
    public DStockDlnPosition deleteNotePosition(Connection connection, Cache cache, DStockDlnPosition dStockDlnPosition)
                    throws TransactException {
        return (DStockDlnPosition)cache.getCacheTable(DStockDlnPosition.class.getName()).delete(connection, dStockDlnPosition);
    }

    /**
     * Copies one D note header row into the StockDln table under new keys. The id, the three
     * number columns and the date are bound as parameters; every other column is copied from the
     * source row.
     */
    private class DStockDlnCopiier extends AbstractTableCopiier {

        private Integer dStockDlnId;

        private Integer stockDlnId;

        private Integer salesDlnNo;

        private Integer cabinetDlnNo;

        private Integer stockDlnNo;

        private Date stockDlnDt;

        public DStockDlnCopiier(Cache cache, Integer dStockDlnId, Integer stockDlnId, Integer stockDlnNo, Integer salesDlnNo, Integer cabinetDlnNo,
                        Date stockDlnDt) {
            super(cache, DStockDln.class.getName(), StockDln.class.getName());
            this.dStockDlnId = dStockDlnId;
            this.stockDlnId = stockDlnId;
            this.stockDlnNo = stockDlnNo;
            this.salesDlnNo = salesDlnNo;
            this.cabinetDlnNo = cabinetDlnNo;
            this.stockDlnDt = stockDlnDt;

        }

        @Override
        protected String getAlternateName(String columnName) {
            // Returns a "?" placeholder in place of the source column for the five columns that
            // setValue binds, and null for all others. The column names here and in setValue must
            // match.
            if (columnName.equals("stock_dln_id")) return "?";
            if (columnName.equals("stock_dln_no")) return "?";
            if (columnName.equals("sales_dln_no")) return "?";
            if (columnName.equals("cabinet_dln_no")) return "?";
            if (columnName.equals("stock_dln_dt")) return "?";
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and stock_dln_id=?";
        }

        /**
         * Binds the value for one replaced column at index qp and returns the next free index.
         * Columns not handled here leave qp unchanged. The id uses setInt, so it must not be null,
         * and the date is dereferenced, so it must not be null either. The three numbers go
         * through setObject, so whichever of them the caller left null are bound as SQL NULL.
         */
        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("stock_dln_id")) {
                ps.setInt(qp++, stockDlnId);
            }
            else
                if (columnName.equals("stock_dln_no")) {
                    ps.setObject(qp++, stockDlnNo);
                }
                else
                    if (columnName.equals("sales_dln_no")) {
                        ps.setObject(qp++, salesDlnNo);
                    }
                    else
                        if (columnName.equals("cabinet_dln_no")) {
                            ps.setObject(qp++, cabinetDlnNo);
                        }
                        else
                            if (columnName.equals("stock_dln_dt")) {
                                // The header's stock timestamp, passed in by
                                // copyDStockDlnToStockDln, becomes stock_dln_dt on the final note.
                                ps.setTimestamp(qp++, new Timestamp(stockDlnDt.getTime()));
                            }
            return qp;
        }

        /**
         * Binds the where-clause parameters after the value parameters, in the order of
         * getWhereClause: tenant, POS code, then the source D note id.
         */
        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, dStockDlnId);
            return qp;
        }

    }

    /**
     * Copies all positions of one D note into StockDlnPosition, changing only stock_dln_id.
     * Position ids and the other columns are kept as they are.
     */
    private class DStockDlnPositionCopiier extends AbstractTableCopiier {

        private Integer dStockDlnId;

        private Integer stockDlnId;

        public DStockDlnPositionCopiier(Cache cache, Integer dStockDlnId, Integer stockDlnId) {
            super(cache, DStockDlnPosition.class.getName(), StockDlnPosition.class.getName());
            this.dStockDlnId = dStockDlnId;
            this.stockDlnId = stockDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("stock_dln_id")) return "?";
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and stock_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("stock_dln_id")) {
                ps.setInt(qp++, stockDlnId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, dStockDlnId);
            return qp;
        }

    }

    /**
     * Copies all filters of one D note into StockDlnFilter, changing only stock_dln_id.
     */
    private class DStockDlnFilterCopiier extends AbstractTableCopiier {

        private Integer dStockDlnId;

        private Integer stockDlnId;

        public DStockDlnFilterCopiier(Cache cache, Integer dStockDlnId, Integer stockDlnId) {
            super(cache, DStockDlnFilter.class.getName(), StockDlnFilter.class.getName());
            this.dStockDlnId = dStockDlnId;
            this.stockDlnId = stockDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("stock_dln_id")) return "?";
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and stock_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("stock_dln_id")) {
                ps.setInt(qp++, stockDlnId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            ps.setInt(qp++, dStockDlnId);
            return qp;
        }

    }
    
    
    /**
     * Looks up the currency of this worker's department. It returns null when nothing is found,
     * and also when the lookup throws, after printing the stack trace, so callers cannot tell the
     * two cases apart.
     */
    private Currency readDepartmentCurrency(Connection c, Cache cache) {
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(tenantNo);
        tr.setCompanyNo(companyNo);
        tr.setDepartmentNo(departmentNo);
        try {
            Object r = tr.executeSQL(c, cache);
            if (r == null) return null;
            return (Currency)r;
        }
        catch (TransactException e) {
            e.printStackTrace();
        }
        return null;
    }

    
    /**
     * Turns a D note into a final StockDln note. It reads the D note, assigns a new note id and a
     * type-specific number, copies header, positions and filters with SQL, records purchase prices
     * for PURCHASE notes, and then deletes the D note. It returns the new StockDln id.
     * SQLExceptions are wrapped, while TransactExceptions from the copies or deletes propagate
     * unchanged.
     */
    public Integer copyDStockDlnToStockDln(Connection connection, Cache cache, Integer dStockDlnId) throws TransactException {
        Integer stockDlnId = null;
        try {

            // The new id is taken from stock_dlns, not from the D table, so it follows the final
            // notes' own sequence.
            if (dStockDlnId != null) stockDlnId = getNextStockDlnId(connection);
            VRDStockDln dVr = new VRDStockDln();
            readNote(connection, cache, dVr, dStockDlnId);

            // The type is unboxed by the switch, so a header without a type throws a
            // NullPointerException.
            Integer stockDlnType = dVr.getDStockDln().getStockDlnType();
            Integer stockDlnNo = null;
            Integer salesDlnNo = null;
            Integer cabinetDlnNo = null;

            // Each number comes from the maximum of its column among final notes of the same type.
            // Example: for a SALES note with highest sales_dln_no 17, salesDlnNo becomes 18 and
            // the other two numbers stay null. PURCHASE notes get no number at all.
            switch (stockDlnType) {
            case DStockDln.SALES:
                salesDlnNo = getNextId(connection, "select max(sales_dln_no) from stock_dlns where tenant_no=? and pos_cd=? AND stock_dln_type = ? ", stockDlnType);
                break;
            case DStockDln.PURCHASE:
                break;
            case DStockDln.CABINET:
                cabinetDlnNo = getNextId(connection, "select max(cabinet_dln_no) from stock_dlns where tenant_no=? and pos_cd=? AND stock_dln_type = ? ", stockDlnType);
                break;
            default:
                stockDlnNo = getNextStockDlnNo(connection, stockDlnType);
                break;
            }

            // The header is copied first, then positions and filters, so the new header row exists
            // before the rows that carry its id.
            DStockDlnCopiier dStockDlnCopiier = new DStockDlnCopiier(cache, dStockDlnId, stockDlnId, stockDlnNo, salesDlnNo, cabinetDlnNo, dVr
                            .getDStockDln().getStockDlnTs());
            dStockDlnCopiier.copy(connection);

            DStockDlnPositionCopiier dStockDlnPositionCopiier = new DStockDlnPositionCopiier(cache, dStockDlnId, stockDlnId);
            dStockDlnPositionCopiier.copy(connection);

            DStockDlnFilterCopiier dStockDlnFilterCopiier = new DStockDlnFilterCopiier(cache, dStockDlnId, stockDlnId);
            dStockDlnFilterCopiier.copy(connection);
            
            // For purchase notes, a supplier price is recorded for each item whose net price
            // differs from its last known purchase price.
            if (stockDlnType.intValue() == DStockDln.PURCHASE) {
                
                for (Integer ip : dVr.getxDStockDlnPositions().keySet()) {
                    
                    // Position
                    VRDStockDln.XDStockDlnPosition xdsip = dVr.getxDStockDlnPositions().get(ip);
                    DStockDlnPosition dsip = xdsip.getdStockDlnPosition();
                    // Only positions with an item code and a positive amount are considered; empty
                    // or zero-amount lines record no price.
                    if (dsip.getItemCd() != null && dsip.getAmount() != null && dsip.getAmount() > 0.0) {
                        
                        // letzten PurchasePrice holen
                        TGetLastItemPurchasePrice getPurchaseItemPrice = new TGetLastItemPurchasePrice();
                        getPurchaseItemPrice.setTenantNo(tenantNo);
                        getPurchaseItemPrice.setCompanyNo(companyNo);
                        getPurchaseItemPrice.setDepartmentNo(departmentNo);
                        getPurchaseItemPrice.setItemCd(dsip.getItemCd());
                        Double ur = null;

                        try {
                            // A failing lookup is printed and otherwise ignored, leaving ur null,
                            // which then counts as "no previous price".
                            Object r = getPurchaseItemPrice.executeSQL(connection, cache);
                            if (r != null) ur = (Double)r;
                        }
                        catch (TransactException e1) {
                            e1.printStackTrace();
                            /*
                             * nichts weiter tun, nur exception abfangen
                             */
                        }
                        // noch ein Purchase Price einfuegen
                        if (dsip.getPositionNetPrice() != null && dsip.getPositionNetPrice() > 0
                            && (ur == null || DoubleUtils.multiply(ur, 100.0, 100L).doubleValue()
                                - DoubleUtils.multiply(dsip.getPositionNetPrice(), 100.0, 100L).doubleValue() != 0)) {

                            PurchaseItemPrice pip = new PurchaseItemPrice();
                            pip.setCompanyNo(dsip.getCompanyNo());
                            // Both the contact and the supplier of the price are taken from the
                            // note header's supplier number.
                            pip.setContactNo(dVr.getDStockDln().getSupplierNo());
                            pip.setSupplierNo(dVr.getDStockDln().getSupplierNo());
                            pip.setTenantNo(dsip.getTenantNo());
                            // The currency is read again for every qualifying position; if none is
                            // found, the price row is inserted without a currency code.
                            Currency departmentCurrency = this.readDepartmentCurrency(connection, cache);
                            if (departmentCurrency != null) {
                                pip.setCurrencyCd(departmentCurrency.getCurrencyCd());
                            }
                            pip.setDepartmentNo(dsip.getDepartmentNo());
                            pip.setGrossPrice(false);
                            pip.setItemNetPrice(dsip.getPositionNetPrice());
                            pip.setPriceTs(dVr.getDStockDln().getStockDlnTs());
                            pip.setStockNo(dVr.getDStockDln().getStockNo());
                            pip.setItemCd(dsip.getItemCd());

                            // The new price object doubles as the read key. A read that fails or
                            // returns null both lead to an insert, while an existing row with the
                            // same key is left untouched.
                            PurchaseItemPrice oldPiP = null;
                            try {
                                TRead tr = new TRead();
                                tr.setKey(pip);
                                oldPiP = new PurchaseItemPrice();
                                tr.setRow(oldPiP);
                                oldPiP = (PurchaseItemPrice)tr.executeSQL(connection, cache);
                            }
                            catch (TransactException esx) {
                                oldPiP = null;
                            }
                            if (oldPiP == null) {
                                cache.getCacheTable(PurchaseItemPrice.class.getName()).insert(connection, pip, false);
                            }
                        }
                    }
                }
            }
            // The source D note is removed only after every copy has run; filters and positions go
            // before the header.
            if (dStockDlnId != null) {
                new DStockDlnFilterDeletor(connection, cache, this, dStockDlnId);
                new DStockDlnPositionDeletor(connection, cache, this, dStockDlnId);
                new DStockDlnDeletor(connection, cache, this, dStockDlnId);
            }   

        }
        catch (SQLException e) {
            throw new TransactException(e);
        }

        return stockDlnId;

    }

    
    /**
     * Builds a new D note of type TRANSFER from an existing final note. Stock and sink stock are
     * swapped, and each position's direction is reversed. The header is taken from this worker's
     * context and stamped with the current time. It returns the filled VRDStockDln, whose header
     * carries the newly assigned id.
     */
    public VRDStockDln createTransferDraft(Connection c, Cache cache, StockDln stockDln,
            LinkedHashMap<Integer, StockDlnPosition> positions, Integer employeeNo, String employeeNm) throws TransactException {

        VRDStockDln vrDStockDln = new VRDStockDln();
        DStockDln dStockDln = StockDlnBeanMapper.getDStockDln(stockDln);
        dStockDln.setStockDlnTs(new Date()); // Buchungsdatum immer neu
        // draft
        vrDStockDln.setDStockDln(dStockDln);
        
        dStockDln.setTenantNo(getTenantNo());
        dStockDln.setPosCd(getPosCd());
        dStockDln.setCompanyNo(getCompanyNo());
        dStockDln.setDepartmentNo(getDepartmentNo());
        dStockDln.setBusinessunitNo(getBusinessunitNo());
        // The business unit number comes from this worker while its name is cleared, so a name
        // mapped from the source note is not kept.
        dStockDln.setBusinessunitNm(null);
        

        dStockDln.setStockDlnType(DStockDln.TRANSFER);
        
        Integer stockNo = dStockDln.getStockNo();
        String stockNm = dStockDln.getStockNm();
        
        // Stock and sink stock swap places. Example: a note booked on stock 3 with sink 7 yields a
        // draft on stock 7 with sink 3; names move with the numbers.
        dStockDln.setStockNo(dStockDln.getSinkStockNo());
        dStockDln.setStockNm(dStockDln.getSinkStockNm());

        dStockDln.setSinkStockNo(stockNo);
        dStockDln.setSinkStockNm(stockNm);
        
        dStockDln.setEmployeeNm(employeeNm);
        dStockDln.setEmployeeNo(employeeNo);
        
        // The origin POS code and note id are stored on the draft, linking it back to the final
        // note it was made from.
        dStockDln.setCreatedFromPosCd(stockDln.getPosCd());
        dStockDln.setCreatedFromStockDlnId(stockDln.getStockDlnId());
        
        
        // createNote must run before the loop, because it assigns the header id that every
        // position below copies.
        this.createNote(c, cache, vrDStockDln);
        

        
        
        for (Integer id : positions.keySet() ) {
            StockDlnPosition pos = positions.get(id);
            // These setters change the caller's own position objects in the passed map, not
            // copies.
            pos.setPosCd(getPosCd());
            pos.setCompanyNo(getCompanyNo());
            pos.setDepartmentNo(getDepartmentNo());
            
            // convert
            DStockDlnPosition dPos = StockDlnBeanMapper.getDStockDlnPosition(pos);
            
            // IN becomes OUT, and every other value becomes IN. The source direction is unboxed,
            // so it must not be null.
            dPos.setDirectionType(pos.getDirectionType().intValue() == DStockDlnPosition.IN ? DStockDlnPosition.OUT : DStockDlnPosition.IN);
            dPos.setStockDlnId(vrDStockDln.getDStockDln().getStockDlnId());
            // The original amount and direction record the values as reversed for the draft, not
            // the source note's values.
            dPos.setOriginalAmount(dPos.getAmount());
            dPos.setOriginalDirectionType(dPos.getDirectionType());
            
            this.createNotePosition(c, cache, vrDStockDln, dPos);
        }
        
    
        
        
        
        return vrDStockDln;

    }
    
    /**
     * Closes the statement if it is not null; an SQLException on close is caught and dropped, so
     * the finally blocks cannot replace an earlier exception.
     */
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


    /**
     * Rebuilds a D note's position list from items. A null list leaves the note untouched;
     * otherwise all existing positions are deleted first. An empty list therefore leaves the note
     * with no positions. Example: three items produce positions 1, 2 and 3, each inbound with
     * amount 0.
     */
    public void createNotePositionsFromItems(Connection connection, Cache cache, VRDStockDln vrdStockDln, Vector<Item> items)
                    throws TransactException {
        if (items != null) {
            try {
                deleteDStockDlnPositions(connection, vrdStockDln.getDStockDln().getStockDlnId());
                for (Item item : items) {
                    createDNotePositionForItem(connection, cache, vrdStockDln.getDStockDln().getStockDlnId(), item);
                }
            }
            catch (SQLException e) {
                throw new TransactException(e);
            }
        }
        
    }


    /**
     * Creates one inbound position with amount 0 for an item. Tenant, POS, company and department
     * come from this worker, and item code, name and stockable flag come from the item.
     */
    public void createDNotePositionForItem(Connection connection, Cache cache, Integer dStockDlnId, Item item) throws TransactException {

        DStockDlnPosition dStockDlnPosition = new DStockDlnPosition();
        dStockDlnPosition.setTenantNo(tenantNo);
        dStockDlnPosition.setPosCd(posCd);
        dStockDlnPosition.setCompanyNo(companyNo);
        dStockDlnPosition.setDepartmentNo(departmentNo);
        dStockDlnPosition.setStockDlnId(dStockDlnId);
        dStockDlnPosition.setItemCd(item.getItemCd());
        dStockDlnPosition.setItemNm(item.getItemNm());
        dStockDlnPosition.setStockable(item.getStockable());
        dStockDlnPosition.setAmount(new Double(0));
        dStockDlnPosition.setDirectionType(new Integer(DStockDlnPosition.IN));
        createNotePosition(connection, cache, null, dStockDlnPosition);

        
    }
    
    /**
     * Removes positions with the given item code from every D note of this tenant and POS code,
     * not just from one note.
     */
    public void deleteAllItemsFromDStockDlnPositionsByItemCd(final Connection c, final String itemCd) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;
        String sql = "";
        sql += "DELETE \t\t";
        sql += " FROM d_stock_dln_positions ";
        sql += " WHERE \ttenant_no = ? ";
        sql += "\tAND pos_cd = ? ";
        sql += "\tAND item_cd = ? ";

        try {
            ps = c.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setString(3, itemCd);
            ps.execute();
        }
        catch (SQLException e) {
            // Any SQLException is replaced by a TransactException with code 20 and a fixed
            // message; the SQLException itself is not attached.
            throw new TransactException(20, "COULD_NOT_DELETE_ITEM_FROM_POSITIONS");
        }
        finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Inserts a final note from memory in order: header, then positions, then filters. Only the
     * header insert's result is returned; the results of the other two inserts are discarded, and
     * an exception from any of them propagates.
     */
    public boolean insertStockDln(final Connection connection, final Cache cache, final VRStockDln vr) throws TransactException {
        StockDlnInserter i1 = new StockDlnInserter(cache, vr);
        boolean b = i1.insert(connection);
        StockDlnPositionInserter i2 = new StockDlnPositionInserter(cache, vr);
        i2.insert(connection);
        StockDlnFilterInserter i3 = new StockDlnFilterInserter(cache, vr);
        i3.insert(connection);
        
        return b;
    }
    
    


}
