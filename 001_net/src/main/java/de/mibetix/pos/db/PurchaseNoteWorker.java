/*
 * Stores, reads, moves and cancels purchase documents for one tenant and POS code over a JDBC
 * connection and a transaction Cache. Headers and positions of DPurchaseInv, DPurchaseDln and
 * DPurchaseOrder rows are created, edited, read and deleted through small inner reader, deletor
 * and inserter classes that do their work as soon as they are constructed. The copy methods move a
 * D document into the PurchaseInv, PurchaseDln or PurchaseOrder tables under fresh ids, deleting
 * the D rows afterwards, or copy a stored invoice back into new D rows. Cancelling copies a
 * PurchaseInv to a new linked PurchaseInv and books a reversing PosPayment for each of its
 * payments, and a separate path sends a stored PurchaseInv to the ITrustProvider and saves the TSE
 * response as a PurchaseInvTransaction. Every SQL statement is scoped by the tenantNo and posCd
 * fields, so both must be set before any database method runs.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DPurchaseDln;
import de.mibetix.pos.beans.DPurchaseDlnPosition;
import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.DPurchaseOrderPosition;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.beans.PurchaseDlnPosition;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.beans.PurchaseInvPosition;
import de.mibetix.pos.beans.PurchaseInvTransaction;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.PurchaseOrder;
import de.mibetix.pos.beans.PurchaseOrderPosition;
import de.mibetix.pos.db.transactions.TIsDrawerOpen;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.tse.TsePosPayment;
import de.mibetix.pos.tse.TsePurchaseInvoice;
import de.mibetix.pos.tse.TsePurchaseInvoicePosition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TseResponse;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.pos.beans.VRDPurchaseOrder;
import net.mibetix.pos.beans.VRPurchaseDln;
import net.mibetix.pos.beans.VRPurchaseInv;
import net.mibetix.pos.beans.VRPurchaseOrder;

/**
 * The worker is also the IPosContextProvider handed to every Impl object built for the readers and
 * deletors below, so the context set through the setters decides which rows those objects address.
 */
public class PurchaseNoteWorker implements IPosContextProvider {

    /**
     * Bound as the first parameter of every statement here; setInt unboxes it, so a null tenant
     * makes any database method fail with NullPointerException.
     */
    private Integer tenantNo;

    /**
     * Bound as the second parameter next to tenantNo in every statement, so every max-plus-one id
     * below is counted per tenant and POS code, not across the whole table.
     */
    private String  posCd;

    /**
     * Read by readDepartmentCurrency and exposed through getCompanyNo to the Impl objects that
     * receive this worker as context.
     */
    private Integer companyNo;

    /**
     * Read by readDepartmentCurrency together with tenantNo and companyNo, and exposed through
     * getDepartmentNo to the Impl objects.
     */
    private Integer departmentNo;

    /**
     * Used only by the TSE methods; calcPurchaseTseReponse calls it without a null check, so it
     * must be set before signPurchaseInvWithTse, otherwise the failure is only printed.
     */
    private ITrustProvider trustProvider;
    
    /**
     * @return liefert den trustProvider
     */
    public ITrustProvider getTrustProvider() {
        return trustProvider;
    }

    
    /**
     * @param trustProvider der Provider
     */
    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getCompanyNo() {
        return companyNo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getDepartmentNo() {
        return departmentNo;
    }

    /**
     * Setzt die departmentNo
     * 
     * @param departmentNo
     */
    public void setDepartmentNo(Integer departmentNo) {
        // Takes effect for later currency lookups and for Impl objects created after the call.
        this.departmentNo = departmentNo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getBusinessunitNo() {
        // Always null, so this context supplies no business unit to anything built from it.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getTenantNo() {
        return tenantNo;
    }

    /**
     * Setzt die tenantNo
     * 
     * @param tenantNo
     */
    public void setTenantNo(Integer tenantNo) {
        // Must be called before any database method, since every statement binds this value.
        this.tenantNo = tenantNo;
    }

    /**
     * Setzt die companyNo
     * 
     * @param companyNo
     */
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPosCd() {
        return posCd;
    }

    /**
     * Setzt die posCd
     * 
     * @param posCd
     */
    public void setPosCd(String posCd) {
        // Must be set before any database method, together with the tenant number.
        this.posCd = posCd;
    }

    /**
     * Loads the DPurchaseInv header for one id into a VRDPurchaseInv; the read runs inside the
     * constructor, so creating the object is the whole call and the instance is not kept.
     */
    private class DPurchaseInvReader extends AbstractTableReader {

        private VRDPurchaseInv vr;

        public DPurchaseInvReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId, VRDPurchaseInv vr)
                        throws TransactException {
            super(cache, DPurchaseInv.class.getName(), new DPurchaseInvImpl(posContextProvider, purchaseInvId));
            // Assigned before getRows because processRow writes into vr; with the order reversed,
            // the first fetched row would meet a null vr.
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // Hands the fetched header to vr through setDPurchaseInv; readNote and storeTotals
            // read it back from vr after the constructor returns.
            this.vr.setDPurchaseInv((DPurchaseInv) row);
            return false;
        }

    }

    /**
     * Loads the DPurchaseDln header for one dln id into the same VRDPurchaseInv that holds the
     * invoice, so one view object carries both documents.
     */
    private class DPurchaseDlnReader extends AbstractTableReader {

        private VRDPurchaseInv vr;

        public DPurchaseDlnReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId, VRDPurchaseInv vr)
                        throws TransactException {
            super(cache, DPurchaseDln.class.getName(), new DPurchaseDlnImpl(posContextProvider, purchaseDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // Stores the dln header in vr; updatePurchaseDln later tests it for null to decide
            // whether a new dln must be created.
            this.vr.setDPurchaseDln((DPurchaseDln) row);
            return false;
        }

    }

    /**
     * Loads every DPurchaseDlnPosition of one dln id into the VRDPurchaseInv.
     */
    private class DPurchaseDlnPositionReader extends AbstractTableReader {

        private VRDPurchaseInv vr;

        public DPurchaseDlnPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId, VRDPurchaseInv vr)
                        throws TransactException {
            super(cache, DPurchaseDlnPosition.class.getName(), new DPurchaseDlnPositionImpl(posContextProvider, purchaseDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // Unlike the header readers, this one adds each row, so vr collects all positions of
            // the dln.
            this.vr.addDPurchaseDlnPosition((DPurchaseDlnPosition) row);
            return false;
        }

    }

    /**
     * Loads every DPurchaseInvPosition of one invoice id into the VRDPurchaseInv;
     * copyDPurchaseInvToPurchaseInv later walks these positions to record item prices.
     */
    private class DPurchaseInvPositionReader extends AbstractTableReader {

        private VRDPurchaseInv vr;

        public DPurchaseInvPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId, VRDPurchaseInv vr)
                        throws TransactException {
            super(cache, DPurchaseInvPosition.class.getName(), new DPurchaseInvPositionImpl(posContextProvider, purchaseInvId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // Each position row is added to vr, so updateNotePosition can later look up the old
            // version by position id.
            this.vr.addDPurchaseInvPosition((DPurchaseInvPosition) row);
            return false;
        }

    }

    /**
     * Deletes the DPurchaseInv rows matched by a DPurchaseInvImpl built from this context and the
     * invoice id; deletion runs in the constructor.
     */
    private class DPurchaseInvDeletor extends AbstractTableDeletor {

        public DPurchaseInvDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId)
                        throws TransactException {
            super(cache, DPurchaseInv.class.getName(), new DPurchaseInvImpl(posContextProvider, purchaseInvId));
            super.deleteRows(c);
        }

    }

    /**
     * Deletes the DPurchaseOrder header for one order id; copyDPurchaseOrderToPurchaseOrder runs
     * it only after the positions are gone.
     */
    private class DPurchaseOrderDeletor extends AbstractTableDeletor {

        public DPurchaseOrderDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId)
                        throws TransactException {
            super(cache, DPurchaseOrder.class.getName(), new DPurchaseOrderImpl(posContextProvider, purchaseOrderId));
            super.deleteRows(c);
        }

    }

    /**
     * Deletes all DPurchaseOrderPosition rows of one order id in a single constructor call.
     */
    private class DPurchaseOrderPositionDeletor extends AbstractTableDeletor {

        public DPurchaseOrderPositionDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId)
                        throws TransactException {
            super(cache, DPurchaseOrderPosition.class.getName(), new DPurchaseOrderPositionImpl(posContextProvider, purchaseOrderId));
            super.deleteRows(c);
        }

    }

    /**
     * Deletes the DPurchaseDln header for one dln id; deleteNotePosition wraps it so that a
     * failure does not stop the position delete.
     */
    private class DPurchaseDlnDeletor extends AbstractTableDeletor {

        public DPurchaseDlnDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId)
                        throws TransactException {
            super(cache, DPurchaseDln.class.getName(), new DPurchaseDlnImpl(posContextProvider, purchaseDlnId));
            super.deleteRows(c);
        }

    }

    /**
     * Deletes all DPurchaseDlnPosition rows of one dln id, used when a whole note is removed or
     * moved.
     */
    private class DPurchaseDlnPositionDeletor extends AbstractTableDeletor {

        public DPurchaseDlnPositionDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId)
                        throws TransactException {
            super(cache, DPurchaseDlnPosition.class.getName(), new DPurchaseDlnPositionImpl(posContextProvider, purchaseDlnId));
            super.deleteRows(c);
        }

    }

    /**
     * Narrower than DPurchaseDlnPositionDeletor: the DPurchaseDlnPositionImpl2 also gets a
     * position id, so only the one mirror position that shares the invoice position's id is
     * removed.
     */
    private class DPurchaseDlnPositionDeletor2 extends AbstractTableDeletor {

        public DPurchaseDlnPositionDeletor2(Connection c, Cache cache, IPosContextProvider posContextProvider,
                        Integer purchaseDlnId, Integer purchaseDlnPositionId) throws TransactException {
            super(cache, DPurchaseDlnPosition.class.getName(), new DPurchaseDlnPositionImpl2(posContextProvider, purchaseDlnId, purchaseDlnPositionId));
            super.deleteRows(c);
        }

    }

    /**
     * Deletes all DPurchaseInvPosition rows of one invoice id; callers run it before
     * DPurchaseInvDeletor.
     */
    private class DPurchaseInvPositionDeletor extends AbstractTableDeletor {

        public DPurchaseInvPositionDeletor(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId)
                        throws TransactException {
            super(cache, DPurchaseInvPosition.class.getName(), new DPurchaseInvPositionImpl(posContextProvider, purchaseInvId));
            super.deleteRows(c);
        }

    }

    /**
     * Loads the stored PurchaseInv header for one id into a VRPurchaseInv, again entirely inside
     * the constructor.
     */
    private class PurchaseInvReader extends AbstractTableReader {

        private VRPurchaseInv vr;

        public PurchaseInvReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId, VRPurchaseInv vr)
                        throws TransactException {
            super(cache, PurchaseInv.class.getName(), new PurchaseInvImpl(posContextProvider, purchaseInvId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // readNote reads the dln id from this header right after the constructor returns.
            this.vr.setPurchaseInv((PurchaseInv) row);
            return false;
        }

    }

    /**
     * Loads the stored PurchaseOrder header for one order id into a VRPurchaseOrder.
     */
    private class PurchaseOrderReader extends AbstractTableReader {

        private VRPurchaseOrder vr;

        public PurchaseOrderReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId, VRPurchaseOrder vr)
                        throws TransactException {
            super(cache, PurchaseOrder.class.getName(), new PurchaseOrderImpl(posContextProvider, purchaseOrderId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.setPurchaseOrder((PurchaseOrder) row);
            return false;
        }

    }

    /**
     * Loads the DPurchaseOrder header for one order id into a VRDPurchaseOrder.
     */
    private class DPurchaseOrderReader extends AbstractTableReader {

        private VRDPurchaseOrder vr;

        public DPurchaseOrderReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId, VRDPurchaseOrder vr)
                        throws TransactException {
            super(cache, DPurchaseOrder.class.getName(), new DPurchaseOrderImpl(posContextProvider, purchaseOrderId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.setDPurchaseOrder((DPurchaseOrder) row);
            return false;
        }

    }

    /**
     * Loads the stored PurchaseDln header for one dln id into a VRPurchaseInv, used both with an
     * invoice and alone through readDlnNote.
     */
    private class PurchaseDlnReader extends AbstractTableReader {

        private VRPurchaseInv vr;

        public PurchaseDlnReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId, VRPurchaseInv vr)
                        throws TransactException {
            super(cache, PurchaseDln.class.getName(), new PurchaseDlnImpl(posContextProvider, purchaseDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.setPurchaseDln((PurchaseDln) row);
            return false;
        }

    }

    /**
     * Loads every stored PurchaseDlnPosition of one dln id into a VRPurchaseInv.
     */
    private class PurchaseDlnPositionReader extends AbstractTableReader {

        private VRPurchaseInv vr;

        public PurchaseDlnPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseDlnId, VRPurchaseInv vr)
                        throws TransactException {
            super(cache, PurchaseDlnPosition.class.getName(), new PurchaseDlnPositionImpl(posContextProvider, purchaseDlnId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.addPurchaseDlnPosition((PurchaseDlnPosition) row);
            return false;
        }

    }

    /**
     * Loads every stored PurchaseInvPosition of one invoice id into a VRPurchaseInv.
     */
    private class PurchaseInvPositionReader extends AbstractTableReader {

        private VRPurchaseInv vr;

        public PurchaseInvPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId, VRPurchaseInv vr)
                        throws TransactException {
            super(cache, PurchaseInvPosition.class.getName(), new PurchaseInvPositionImpl(posContextProvider, purchaseInvId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.addPurchaseInvPosition((PurchaseInvPosition) row);
            return false;
        }

    }

    /**
     * Collects the PosPayment rows that PurchaseInvPosPaymentImpl selects for one invoice id;
     * cancelPurchaseInvPosPayments walks what this reader adds to reverse each payment.
     */
    private class PurchaseInvPosPaymentReader extends AbstractTableReader {

        private VRPurchaseInv vr;

        public PurchaseInvPosPaymentReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseInvId, VRPurchaseInv vr)
                        throws TransactException {
            super(cache, PosPayment.class.getName(), new PurchaseInvPosPaymentImpl(posContextProvider, purchaseInvId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            // Payments are added one by one, so an invoice paid in several parts yields several
            // entries in vr.
            this.vr.addPosPayment((PosPayment) row);
            return false;
        }

    }

    /**
     * Loads every stored PurchaseOrderPosition of one order id into a VRPurchaseOrder.
     */
    private class PurchaseOrderPositionReader extends AbstractTableReader {

        private VRPurchaseOrder vr;

        public PurchaseOrderPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId, VRPurchaseOrder vr)
                        throws TransactException {
            super(cache, PurchaseOrderPosition.class.getName(), new PurchaseOrderPositionImpl(posContextProvider, purchaseOrderId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.addPurchaseOrderPosition((PurchaseOrderPosition) row);
            return false;
        }

    }

    /**
     * Loads every DPurchaseOrderPosition of one order id into a VRDPurchaseOrder, so
     * updateNotePosition can find the old version of a position.
     */
    private class DPurchaseOrderPositionReader extends AbstractTableReader {

        private VRDPurchaseOrder vr;

        public DPurchaseOrderPositionReader(Connection c, Cache cache, IPosContextProvider posContextProvider, Integer purchaseOrderId, VRDPurchaseOrder vr)
                        throws TransactException {
            super(cache, DPurchaseOrderPosition.class.getName(), new DPurchaseOrderPositionImpl(posContextProvider, purchaseOrderId));
            this.vr = vr;
            super.getRows(c);
        }

        @Override
        public boolean processRow(TRow row) {
            this.vr.addDPurchaseOrderPosition((DPurchaseOrderPosition) row);
            return false;
        }

    }

    /**
     * Feeds the single PurchaseInv header held by vr to the base inserter, which asks for rows by
     * index up to getRowCount.
     */
    private class PurchaseInvInserter extends AbstractTableInserter {

        private VRPurchaseInv vr;

        public PurchaseInvInserter(Cache cache, VRPurchaseInv vr) {
            super(cache, PurchaseInv.class.getName());
            this.vr = vr;
        }

        @Override
        protected TRow getRow(int index) {
            // getRowCount is 1, so index 0 is the only one asked for; any other index gives null.
            if (index == 0) {
                return this.vr.getPurchaseInv();
            }
            return null;
        }

        @Override
        protected int getRowCount() {
            return 1;
        }

    }

    /**
     * Feeds all PurchaseInvPosition rows held by vr to the base inserter by index.
     */
    private class PurchaseInvPositionInserter extends AbstractTableInserter {

        private VRPurchaseInv vr;

        private Vector<PurchaseInvPosition> v = new Vector<PurchaseInvPosition>();

        public PurchaseInvPositionInserter(Cache cache, VRPurchaseInv vr) {
            super(cache, PurchaseInvPosition.class.getName());
            this.vr = vr;
            // The map's values are copied into the Vector once, in the map's insertion order, so
            // getRow can address them by index; positions added to vr after construction are not
            // inserted.
            LinkedHashMap<Integer, PurchaseInvPosition> lm = this.vr.getPurchaseInvPositions();
            for (Iterator<Integer> it = lm.keySet().iterator(); it.hasNext();) {
                this.v.add(lm.get(it.next()));
            }
        }

        @Override
        protected TRow getRow(int index) {
            // elementAt throws for an index outside 0 to getRowCount minus 1, so the base class
            // must stay within the count.
            return this.v.elementAt(index);
        }

        @Override
        protected int getRowCount() {
            // An invoice without positions gives 0, so the insert of positions then has no rows to
            // write.
            return this.v.size();
        }

    }

    /**
     * Feeds the single PurchaseDln header held by a VRPurchaseDln to the base inserter.
     */
    private class PurchaseDlnInserter extends AbstractTableInserter {

        private VRPurchaseDln vr;

        public PurchaseDlnInserter(Cache cache, VRPurchaseDln vr) {
            super(cache, PurchaseDln.class.getName());
            this.vr = vr;
        }

        @Override
        protected TRow getRow(int index) {
            if (index == 0) {
                return this.vr.getPurchaseDln();
            }
            return null;
        }

        @Override
        protected int getRowCount() {
            return 1;
        }

    }

    /**
     * Feeds all PurchaseDlnPosition rows of a VRPurchaseDln to the base inserter, snapshotted in
     * the same way as invoice positions.
     */
    private class PurchaseDlnPositionInserter extends AbstractTableInserter {

        private VRPurchaseDln vr;

        private Vector<PurchaseDlnPosition> v = new Vector<PurchaseDlnPosition>();

        public PurchaseDlnPositionInserter(Cache cache, VRPurchaseDln vr) {
            super(cache, PurchaseDlnPosition.class.getName());
            this.vr = vr;
            LinkedHashMap<Integer, PurchaseDlnPosition> lm = this.vr.getPurchaseDlnPositions();
            for (Iterator<Integer> it = lm.keySet().iterator(); it.hasNext();) {
                this.v.add(lm.get(it.next()));
            }
        }

        @Override
        protected TRow getRow(int index) {
            return this.v.elementAt(index);
        }

        @Override
        protected int getRowCount() {
            return this.v.size();
        }

    }

    /**
     * Inserts the dln header first, then its positions; the returned flag is only the header
     * insert's result and the positions' result is not passed on.
     */
    public boolean insertPurchaseDln(Connection connection, Cache cache, VRPurchaseDln vr) throws TransactException {
        PurchaseDlnInserter i1 = new PurchaseDlnInserter(cache, vr);
        boolean b = i1.insert(connection);
        PurchaseDlnPositionInserter i2 = new PurchaseDlnPositionInserter(cache, vr);
        i2.insert(connection);
        return b;
    }

    /**
     * Inserts the PurchaseInv header first, then its positions; as with the dln, only the header
     * insert's result is returned.
     */
    public boolean insertPurchaseInv(Connection connection, Cache cache, VRPurchaseInv vr) throws TransactException {
        PurchaseInvInserter i1 = new PurchaseInvInserter(cache, vr);
        boolean b = i1.insert(connection);
        PurchaseInvPositionInserter i2 = new PurchaseInvPositionInserter(cache, vr);
        i2.insert(connection);
        return b;
    }

    /**
     * Removes one D note, positions before their header, first for the linked DPurchaseDln when
     * the header names one and then for the DPurchaseInv itself. The header must already be loaded
     * in vr, since both ids are taken from it.
     */
    public void deleteNote(Connection connection, Cache cache, VRDPurchaseInv vr) throws TransactException {
        Integer purchaseDlnId = vr.getDPurchaseInv().getPurchaseDlnId();
        if (purchaseDlnId != null) {
            new DPurchaseDlnPositionDeletor(connection, cache, this, purchaseDlnId);
            new DPurchaseDlnDeletor(connection, cache, this, purchaseDlnId);
        }
        new DPurchaseInvPositionDeletor(connection, cache, this, vr.getDPurchaseInv().getPurchaseInvId());
        new DPurchaseInvDeletor(connection, cache, this, vr.getDPurchaseInv().getPurchaseInvId());
    }

    /**
     * The invoice header is read first because the dln id used for the second pair of reads comes
     * from it; the method relies on a header row existing for purchaseInvId.
     */
    public void readNote(Connection connection, Cache cache, VRDPurchaseInv vr, Integer purchaseInvId) throws TransactException {
        new DPurchaseInvReader(connection, cache, this, purchaseInvId, vr);
        new DPurchaseInvPositionReader(connection, cache, this, purchaseInvId, vr);
        Integer purchaseDlnId = vr.getDPurchaseInv().getPurchaseDlnId();
        if (purchaseDlnId != null) {
            new DPurchaseDlnReader(connection, cache, this, purchaseDlnId, vr);
            new DPurchaseDlnPositionReader(connection, cache, this, purchaseDlnId, vr);
        }
    }

    /**
     * Same order as the D variant, plus the invoice's PosPayment rows and the id of the
     * PurchaseInv whose cancel_for_purchase_inv_id points at this one, null when it has not been
     * cancelled.
     */
    public void readNote(Connection connection, Cache cache, VRPurchaseInv vr, Integer purchaseInvId) throws TransactException {
        new PurchaseInvReader(connection, cache, this, purchaseInvId, vr);
        new PurchaseInvPositionReader(connection, cache, this, purchaseInvId, vr);
        Integer purchaseDlnId = vr.getPurchaseInv().getPurchaseDlnId();
        if (purchaseDlnId != null) {
            new PurchaseDlnReader(connection, cache, this, purchaseDlnId, vr);
            new PurchaseDlnPositionReader(connection, cache, this, purchaseDlnId, vr);
        }
        new PurchaseInvPosPaymentReader(connection, cache, this, purchaseInvId, vr);
        try {
            vr.setCanceledByPurchaseInvId(this.getCancelByPuchaseInvId(connection, purchaseInvId));
        }
        catch (SQLException e) {
            // The plain JDBC lookup throws SQLException, which is wrapped so that callers only
            // handle TransactException.
            throw new TransactException(e);
        }
    }

    /**
     * Loads a D order with all its positions; no dln is involved for orders.
     */
    public void readNote(Connection connection, Cache cache, VRDPurchaseOrder vr, Integer purchaseOrderId) throws TransactException {
        new DPurchaseOrderReader(connection, cache, this, purchaseOrderId, vr);
        new DPurchaseOrderPositionReader(connection, cache, this, purchaseOrderId, vr);
    }

    /**
     * Loads a stored order header and all its positions into the given VRPurchaseOrder.
     */
    public void readNote(Connection connection, Cache cache, VRPurchaseOrder vr, Integer purchaseOrderId) throws TransactException {
        new PurchaseOrderReader(connection, cache, this, purchaseOrderId, vr);
        new PurchaseOrderPositionReader(connection, cache, this, purchaseOrderId, vr);
    }

    /**
     * Loads a stored PurchaseDln and its positions by their own id into a VRPurchaseInv without
     * reading any invoice.
     */
    public void readDlnNote(Connection connection, Cache cache, VRPurchaseInv vr, Integer purchaseDlnId) throws TransactException {
        new PurchaseDlnReader(connection, cache, this, purchaseDlnId, vr);
        new PurchaseDlnPositionReader(connection, cache, this, purchaseDlnId, vr);
    }

    /**
     * Adds the invoice's PosPayment rows to vr on their own, without reading header or positions.
     */
    public void readPurchaseInvPosPayments(Connection connection, Cache cache, VRPurchaseInv vr, Integer purchaseInvId) throws TransactException {
        new PurchaseInvPosPaymentReader(connection, cache, this, purchaseInvId, vr);
    }

    /**
     * Runs an update whose SQL has exactly three placeholders, bound in order to tenantNo, posCd
     * and id; any other value must already be part of the SQL text, as the callers below build it.
     */
    private void exec(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, id);
            ps.executeUpdate();
        }
        finally {
            // Closing in finally releases the statement even when executeUpdate throws, and close
            // swallows its own SQLException so the original error is the one that propagates.
            this.close(ps);
        }
    }

    /**
     * Derives the next id as the first column plus one, for SQL that selects a max over rows of
     * this tenant and POS code. Example: ids 1, 2 and 41 give 42; with no rows max is SQL NULL,
     * getInt reads it as 0 and the result is 1, the same as when no row comes back.
     */
    private Integer getNextId(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * Same max-plus-one rule with a third placeholder bound to id, for ids counted within one
     * parent, such as position ids within one invoice.
     */
    private Integer getNextId(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, id);
            r = ps.executeQuery();
            Integer nextId = new Integer(1);
            if (r.next()) {
                nextId = new Integer(r.getInt(1) + 1);
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * Same rule with a third and a fourth placeholder, used for payment ids counted per session
     * and drawer.
     */
    private Integer getNextId(Connection connection, String sql, Integer id, Integer id2) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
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
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * Returns the first column of the first row, or null when no row matches; a row whose column
     * is SQL NULL yields 0 rather than null, because ResultSet.getInt maps NULL to 0.
     */
    private Integer getInt(Connection connection, String sql, Integer id) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, id);
            r = ps.executeQuery();
            Integer nextId = null;
            if (r.next()) {
                nextId = new Integer(r.getInt(1));
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * Finds the PurchaseInv that cancels the given one through its cancel_for_purchase_inv_id;
     * only the first matching row is read. cancelPurchaseInvToPurchaseInv writes that column on
     * the copy it creates, so the same query serves as its guard against cancelling twice.
     */
    private Integer getCancelByPuchaseInvId(Connection connection, Integer purchase_inv_id) throws SQLException {
        String sql = "select purchase_inv_id from purchase_invs where tenant_no=? and pos_cd=? AND cancel_for_purchase_inv_id = ? ";
        Integer purchaseInvId = null;
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, purchase_inv_id);
            r = ps.executeQuery();
            if (r.next()) {
                purchaseInvId = new Integer(r.getInt(1));
            }
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        return purchaseInvId;
    }

    /**
     * Next id for a new DPurchaseInv header, counted over d_purchase_invs of this tenant and POS
     * code.
     */
    private Integer getNextDPurchaseInvId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_inv_id) from d_purchase_invs where tenant_no=? and pos_cd=?");
    }

    /**
     * Next id for a new DPurchaseDln header; updatePurchaseDln and copyPurchaseInvToDPurchaseInv
     * both allocate from it.
     */
    private Integer getNextDPurchaseDlnId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_dln_id) from d_purchase_dlns where tenant_no=? and pos_cd=?");
    }

    /**
     * Reads the dln id stored on a DPurchaseInv header; see getInt for how a missing row and a
     * NULL column differ.
     */
    private Integer getDPurchaseDlnId(Connection connection, Integer dPurchaseInvId) throws SQLException {
        return this.getInt(connection, "select purchase_dln_id from d_purchase_invs where tenant_no=? and pos_cd=? and purchase_inv_id=?", dPurchaseInvId);
    }

    /**
     * Reads the dln id stored on a PurchaseInv header; the cancel and copy-back paths decide from
     * it whether a dln is copied too.
     */
    private Integer getPurchaseDlnId(Connection connection, Integer purchaseInvId) throws SQLException {
        return this.getInt(connection, "select purchase_dln_id from purchase_invs where tenant_no=? and pos_cd=? and purchase_inv_id=?", purchaseInvId);
    }

    /**
     * Returns the given dln id itself when the D dln row exists and null when it does not.
     */
    private Integer existsDPurchaseDln(Connection connection, Integer dPurchaseDlnId) throws SQLException {
        return this.getInt(connection, "select purchase_dln_id from d_purchase_dlns where tenant_no=? and pos_cd=? and purchase_dln_id=?", dPurchaseDlnId);
    }

    /**
     * Payment ids are counted per session and drawer, so the same id can recur under another
     * session or drawer number.
     */
    private Integer getNextPosPaymentId(Connection connection, Integer posSessionId, Integer drawerNo) throws SQLException {
        return this
                        .getNextId(connection,
                                        "select max(pos_payment_id) from pos_payments where tenant_no=? and pos_cd=? AND pos_session_id = ? AND drawer_no = ?",
                                        posSessionId, drawerNo);
    }

    /**
     * The dln id goes into the SQL text as a literal, or the word null when absent, because exec
     * binds only tenant, POS code and invoice id.
     */
    private void updateDPurchaseInv_DlnId(Connection connection, Integer dPurchaseInvId, Integer dPurchaseDlnId) throws SQLException {
        this.exec(connection, "update d_purchase_invs set purchase_dln_id=" + (dPurchaseDlnId == null ? "null" : dPurchaseDlnId)
                        + " where tenant_no=? and pos_cd=? and purchase_inv_id=?", dPurchaseInvId);
    }

    /**
     * Next id for a new DPurchaseOrder header, counted per tenant and POS code.
     */
    private Integer getNextDPurchaseOrderId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_order_id) from d_purchase_orders where tenant_no=? and pos_cd=?");
    }

    /**
     * Next id for a stored PurchaseDln, used when a D dln or a cancelled dln is copied into
     * purchase_dlns.
     */
    private Integer getNextPurchaseDlnId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_dln_id) from purchase_dlns where tenant_no=? and pos_cd=?");
    }

    /**
     * Position ids restart per invoice: an invoice holding positions 1, 2 and 5 gets 6 next, while
     * a new invoice starts at 1.
     */
    private Integer getNextDPurchaseInvPositionId(Connection connection, Integer purchaseInvId) throws SQLException {
        return this
                        .getNextId(
                                        connection,
                                        "select max(purchase_inv_position_id) from d_purchase_inv_positions where tenant_no=? and pos_cd=? and purchase_inv_id=?",
                                        purchaseInvId);
    }

    /**
     * Order position ids restart per order in the same way as invoice positions.
     */
    private Integer getNextDPurchaseOrderPositionId(Connection connection, Integer purchaseOrderId) throws SQLException {
        return this
                        .getNextId(
                                        connection,
                                        "select max(purchase_order_position_id) from d_purchase_order_positions where tenant_no=? and pos_cd=? and purchase_order_id=?",
                                        purchaseOrderId);
    }

    /**
     * Next id for a stored PurchaseInv, shared by the move from D rows and by cancellation.
     */
    private Integer getNextPurchaseInvId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_inv_id) from purchase_invs where tenant_no=? and pos_cd=?");
    }

    /**
     * Order id and order number come from separate max queries and so advance independently: a
     * table with max id 17 and max number 230 yields id 18 and number 231.
     */
    private Integer getNextPurchaseOrderId(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_order_id) from purchase_orders where tenant_no=? and pos_cd=?");
    }

    private Integer getNextPurchaseOrderNo(Connection connection) throws SQLException {
        return this.getNextId(connection, "select max(purchase_order_no) from purchase_orders where tenant_no=? and pos_cd=?");
    }

    /**
     * Loads a fresh copy of the D note's header and positions and passes dPurchaseInv to
     * buildTotals; this method issues no write on the connection itself.
     */
    public void storeTotals(Connection connection, Cache cache, Integer purchaseInvId, DPurchaseInv dPurchaseInv) throws TransactException {
        VRDPurchaseInv vr = new VRDPurchaseInv();
        new DPurchaseInvReader(connection, cache, this, purchaseInvId, vr);
        new DPurchaseInvPositionReader(connection, cache, this, purchaseInvId, vr);
        vr.buildTotals(dPurchaseInv);
    }

    /**
     * The next free DPurchaseInv id is set on the header held by vr before the insert, so vr
     * carries the new id once this returns.
     */
    public void createNote(Connection connection, Cache cache, VRDPurchaseInv vr) throws TransactException {
        try {
            vr.getDPurchaseInv().setPurchaseInvId(this.getNextDPurchaseInvId(connection));
            cache.getCacheTable(DPurchaseInv.class.getName()).insert(connection, vr.getDPurchaseInv(), false);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Same as the invoice variant: the next D order id is set on vr's header, then the header is
     * inserted.
     */
    public void createNote(Connection connection, Cache cache, VRDPurchaseOrder vr) throws TransactException {
        try {
            vr.getDPurchaseOrder().setPurchaseOrderId(this.getNextDPurchaseOrderId(connection));
            cache.getCacheTable(DPurchaseOrder.class.getName()).insert(connection, vr.getDPurchaseOrder(), false);
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Passes null as the previous row, while updateNotePosition hands over the old position taken
     * from vr.
     */
    public void updateNote(Connection connection, Cache cache, VRDPurchaseInv vr) throws TransactException {
        cache.getCacheTable(DPurchaseInv.class.getName()).update(connection, vr.getDPurchaseInv(), null);
    }

    /**
     * Updates the D order header held by vr, again with null as the previous row.
     */
    public void updateNote(Connection connection, Cache cache, VRDPurchaseOrder vr) throws TransactException {
        cache.getCacheTable(DPurchaseOrder.class.getName()).update(connection, vr.getDPurchaseOrder(), null);
    }

    /**
     * Gives the position the next id within its invoice, inserts it, then mirrors it into the
     * note's DPurchaseDln through updatePurchaseDln. The caller receives the row returned by
     * insert, on which the mirror step also sets the dln id.
     */
    public DPurchaseInvPosition createNotePosition(Connection connection, Cache cache, VRDPurchaseInv vr, DPurchaseInvPosition dPurchaseInvPosition)
                    throws TransactException {
        try {
            dPurchaseInvPosition.setPurchaseInvPositionId(this.getNextDPurchaseInvPositionId(connection, dPurchaseInvPosition.getPurchaseInvId()));
            dPurchaseInvPosition = (DPurchaseInvPosition) cache.getCacheTable(DPurchaseInvPosition.class.getName()).insert(connection, dPurchaseInvPosition,
                            false);
            // The mirror shares the position id, so it can only be built after the id is assigned
            // and the insert succeeded.
            this.updatePurchaseDln(connection, cache, vr, dPurchaseInvPosition);
            return dPurchaseInvPosition;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        catch (TransactException e) {
            throw e;
        }

    }

    /**
     * Same id scheme as invoice positions, counted per order; order positions get no dln mirror.
     */
    public DPurchaseOrderPosition createOrderNotePosition(Connection connection, Cache cache, VRDPurchaseOrder vr,
                    DPurchaseOrderPosition dPurchaseOrderPosition) throws TransactException {
        try {
            dPurchaseOrderPosition.setPurchaseOrderPositionId(this.getNextDPurchaseOrderPositionId(connection, dPurchaseOrderPosition.getPurchaseOrderId()));
            dPurchaseOrderPosition = (DPurchaseOrderPosition) cache.getCacheTable(DPurchaseOrderPosition.class.getName()).insert(connection,
                            dPurchaseOrderPosition, false);
            return dPurchaseOrderPosition;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
        catch (TransactException e) {
            throw e;
        }

    }

    /**
     * The previous version is taken from vr by position id before anything changes, so vr must
     * still hold the note as it was read. The dln mirror is rebuilt first, which also sets the
     * position's dln id before the position row is updated.
     */
    public void updateNotePosition(Connection connection, Cache cache, VRDPurchaseInv vr, DPurchaseInvPosition dPurchaseInvPosition) throws TransactException {
        DPurchaseInvPosition old_dPurchaseInvPosition = vr.getDPurchaseInvPosition(dPurchaseInvPosition.getPurchaseInvPositionId());
        this.updatePurchaseDln(connection, cache, vr, dPurchaseInvPosition);
        cache.getCacheTable(DPurchaseInvPosition.class.getName()).update(connection, dPurchaseInvPosition, old_dPurchaseInvPosition);
    }

    /**
     * Updates an order position against its old version from vr; unlike invoice positions nothing
     * is mirrored.
     */
    public void updateNotePosition(Connection connection, Cache cache, VRDPurchaseOrder vr, DPurchaseOrderPosition dPurchaseOrderPosition) throws TransactException {
        DPurchaseOrderPosition old_dPurchaseOrderPosition = vr.getDPurchaseOrderPosition(dPurchaseOrderPosition.getPurchaseOrderPositionId());
        cache.getCacheTable(DPurchaseOrderPosition.class.getName()).update(connection, dPurchaseOrderPosition, old_dPurchaseOrderPosition);
    }

    /**
     * Removes the position's dln mirror, which shares its position id under the dln, tries to
     * remove that dln header, then deletes the position through the cache table and returns what
     * delete returns.
     */
    public DPurchaseInvPosition deleteNotePosition(Connection connection, Cache cache, DPurchaseInvPosition dPurchaseInvPosition) throws TransactException {
        if (dPurchaseInvPosition.getPurchaseDlnId() != null) {
            new DPurchaseDlnPositionDeletor2(connection, cache, this, dPurchaseInvPosition.getPurchaseDlnId(), dPurchaseInvPosition.getPurchaseInvPositionId());
            try {
                new DPurchaseDlnDeletor(connection, cache, this, dPurchaseInvPosition.getPurchaseDlnId());
            }
            catch (TransactException e) {
                // Fehler beim Loeschen des Lieferscheins wird ignoriert
            }
        }
        try {
            // The header's dln id is read back from the database and written again with
            // updateDPurchaseInv_DlnId before the position itself is deleted.
            Integer dPurchaseDlnId = this.getDPurchaseDlnId(connection, dPurchaseInvPosition.getPurchaseInvId());
            this.updateDPurchaseInv_DlnId(connection, dPurchaseInvPosition.getPurchaseInvId(), dPurchaseDlnId);
        }
        catch (SQLException ex) {
            throw new TransactException(ex);
        }

        return (DPurchaseInvPosition) cache.getCacheTable(DPurchaseInvPosition.class.getName()).delete(connection, dPurchaseInvPosition);
    }

    /**
     * Deletes one D order position through the cache table with no further bookkeeping.
     */
    public DPurchaseOrderPosition deleteOrderNotePosition(Connection connection, Cache cache, DPurchaseOrderPosition dPurchaseOrderPosition)
                    throws TransactException {
        return (DPurchaseOrderPosition) cache.getCacheTable(DPurchaseOrderPosition.class.getName()).delete(connection, dPurchaseOrderPosition);
    }

    /**
     * Keeps one DPurchaseDlnPosition per DPurchaseInvPosition, sharing its position id, under the
     * dln named on the invoice. When vr holds no DPurchaseDln, a header is created with the
     * invoice header's tenant, POS code, company, department and business unit and the next dln
     * id, and that id is stored on the in-memory header, the position and the d_purchase_invs row.
     */
    private void updatePurchaseDln(Connection connection, Cache cache, VRDPurchaseInv vr, DPurchaseInvPosition dPurchaseInvPosition)
                    throws TransactException {
        try {
            DPurchaseDln dPurchaseDln = vr.getDPurchaseDln();
            if (dPurchaseDln == null) { // neuer Datensatz
                dPurchaseDln = new DPurchaseDln();
                dPurchaseDln.setTenantNo(vr.getDPurchaseInv().getTenantNo());
                dPurchaseDln.setPosCd(vr.getDPurchaseInv().getPosCd());
                dPurchaseDln.setCompanyNo(vr.getDPurchaseInv().getCompanyNo());
                dPurchaseDln.setDepartmentNo(vr.getDPurchaseInv().getDepartmentNo());
                dPurchaseDln.setBusinessunitNo(vr.getDPurchaseInv().getBusinessunitNo());
                dPurchaseDln.setPurchaseDlnId(this.getNextDPurchaseDlnId(connection));
                dPurchaseDln = (DPurchaseDln) cache.getCacheTable(DPurchaseDln.class.getName()).insert(connection, dPurchaseDln, false);

                vr.getDPurchaseInv().setPurchaseDlnId(dPurchaseDln.getPurchaseDlnId());
                dPurchaseInvPosition.setPurchaseDlnId(dPurchaseDln.getPurchaseDlnId());
                this.updateDPurchaseInv_DlnId(connection, dPurchaseInvPosition.getPurchaseInvId(), dPurchaseDln.getPurchaseDlnId());
            }
            else {
                // An existing mirror for this position id is removed first so the insert below
                // does not meet a row with the same key, which lets the method serve both creating
                // and updating a position.
                new DPurchaseDlnPositionDeletor2(connection, cache, this, dPurchaseDln.getPurchaseDlnId(), dPurchaseInvPosition.getPurchaseInvPositionId());
            }

            // Only item code, item name, amount, stockable flag and unit are carried over from the
            // position; price fields stay on the invoice position.
            DPurchaseDlnPosition dPurchaseDlnPosition = new DPurchaseDlnPosition();
            dPurchaseDlnPosition.setTenantNo(vr.getDPurchaseInv().getTenantNo());
            dPurchaseDlnPosition.setPosCd(vr.getDPurchaseInv().getPosCd());
            dPurchaseDlnPosition.setCompanyNo(vr.getDPurchaseInv().getCompanyNo());
            dPurchaseDlnPosition.setDepartmentNo(vr.getDPurchaseInv().getDepartmentNo());
            dPurchaseDlnPosition.setPurchaseDlnId(dPurchaseDln.getPurchaseDlnId());
            dPurchaseDlnPosition.setPurchaseDlnPositionId(dPurchaseInvPosition.getPurchaseInvPositionId());
            dPurchaseDlnPosition.setItemCd(dPurchaseInvPosition.getItemCd());
            dPurchaseDlnPosition.setItemNm(dPurchaseInvPosition.getItemNm());
            dPurchaseDlnPosition.setAmount(dPurchaseInvPosition.getAmount());
            dPurchaseDlnPosition.setStockable(dPurchaseInvPosition.getStockable());
            dPurchaseDlnPosition.setUnitCd(dPurchaseInvPosition.getUnitCd());

            dPurchaseDlnPosition = (DPurchaseDlnPosition) cache.getCacheTable(DPurchaseDlnPosition.class.getName()).insert(connection, dPurchaseDlnPosition,
                            false);

            // Repeated after the insert so that the position and the stored header name the dln on
            // both the new-header and the existing-header path.
            dPurchaseInvPosition.setPurchaseDlnId(dPurchaseDln.getPurchaseDlnId());
            this.updateDPurchaseInv_DlnId(connection, dPurchaseInvPosition.getPurchaseInvId(), dPurchaseDln.getPurchaseDlnId());
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Copies one DPurchaseInv row into PurchaseInv, replacing id, dln id, booking time and
     * creation time with the values held here; the source row is picked by tenant, POS code and
     * dPurchaseInvId.
     */
    private class DPurchaseInvCopiier extends AbstractTableCopiier {

        private Integer dPurchaseInvId;

        private Integer purchaseInvId;

        private Date bookingTs;

        private Date creationTs;

        private Integer purchaseDlnId;

        public DPurchaseInvCopiier(Cache cache, Integer dPurchaseInvId, Integer purchaseInvId, Date bookingTs, Date creationTs, Integer purchaseDlnId) {
            super(cache, DPurchaseInv.class.getName(), PurchaseInv.class.getName());
            this.dPurchaseInvId = dPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.bookingTs = bookingTs;
            this.purchaseDlnId = purchaseDlnId;
            this.creationTs = creationTs;
        }

        @Override
        protected String getAlternateName(String columnName) {
            // Returns '?' for each column that setValue binds and null for the rest; this list and
            // the branches of setValue must name the same columns.
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("booking_ts")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_create_ts")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            // Each branch binds one parameter at qp and advances it, so the returned index is
            // where the next value goes; an unlisted column binds nothing and leaves qp unchanged.
            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("purchase_dln_id")) {
                // A null dln id is bound with setString(null), because setInt would unbox the null
                // Integer and throw NullPointerException.
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            else if (columnName.equals("booking_ts")) {
                // bookingTs and creationTs are dereferenced without a check, so both must be
                // non-null when these columns are reached.
                ps.setTimestamp(qp++, new Timestamp(this.bookingTs.getTime()));
            }
            else if (columnName.equals("purchase_inv_create_ts")) {
                ps.setTimestamp(qp++, new Timestamp(this.creationTs.getTime()));
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            // Binds the three placeholders of getWhereClause in its order: tenant, POS code, then
            // the source id.
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseInvId);
            return qp;
        }

    }

    /**
     * Copies one DPurchaseDln row into PurchaseDln with a new id and the given code, date, stock
     * number, stock name and stock time.
     */
    private class DPurchaseDlnCopiier extends AbstractTableCopiier {

        private Integer dPurchaseDlnId;

        private Integer purchaseDlnId;

        private String purchaseDlnCd;

        private Date purchaseDlnDt;

        private Date stockDlnTs;

        private Integer stockNo;

        private String stockNm;

        public DPurchaseDlnCopiier(Cache cache, Integer dPurchaseDlnId, Integer purchaseDlnId, String purchaseDlnCd, Date purchaseDlnDt, Integer stockNo,
                        String stockNm, Date stockDlnTs) {
            super(cache, DPurchaseDln.class.getName(), PurchaseDln.class.getName());
            this.dPurchaseDlnId = dPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
            this.purchaseDlnCd = purchaseDlnCd;
            this.purchaseDlnDt = purchaseDlnDt;
            this.stockDlnTs = stockDlnTs;
            this.stockNo = stockNo;
            this.stockNm = stockNm;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_cd")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_ts")) {
                return "?";
            }
            else if (columnName.equals("stock_no")) {
                return "?";
            }
            else if (columnName.equals("stock_nm")) {
                return "?";
            }
            else if (columnName.equals("stock_dln_ts")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                // purchaseDlnId is unboxed by setInt, so the caller must allocate it before
                // copying.
                ps.setInt(qp++, this.purchaseDlnId);
            }
            else if (columnName.equals("purchase_dln_cd")) {
                ps.setString(qp++, this.purchaseDlnCd);
            }
            else if (columnName.equals("purchase_dln_ts")) {
                // purchaseDlnDt is dereferenced directly and must be non-null.
                ps.setTimestamp(qp++, new Timestamp(this.purchaseDlnDt.getTime()));
            }
            else if (columnName.equals("stock_no")) {
                // setObject accepts a null stock number, where setInt would throw.
                ps.setObject(qp++, this.stockNo);
            }
            else if (columnName.equals("stock_nm")) {
                ps.setString(qp++, this.stockNm);
            }
            else if (columnName.equals("stock_dln_ts")) {
                // stock_dln_ts may be null and is then written as SQL NULL.
                if (this.stockDlnTs != null) {
                    ps.setTimestamp(qp++, new Timestamp(this.stockDlnTs.getTime()));
                }
                else {
                    ps.setObject(qp++, null);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies every DPurchaseDlnPosition of one D dln into PurchaseDlnPosition, changing only the
     * dln id, so position ids stay as they were.
     */
    private class DPurchaseDlnPositionCopiier extends AbstractTableCopiier {

        private Integer dPurchaseDlnId;

        private Integer purchaseDlnId;

        public DPurchaseDlnPositionCopiier(Cache cache, Integer dPurchaseDlnId, Integer purchaseDlnId) {
            super(cache, DPurchaseDlnPosition.class.getName(), PurchaseDlnPosition.class.getName());
            this.dPurchaseDlnId = dPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                ps.setInt(qp++, this.purchaseDlnId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies one DPurchaseOrder row into PurchaseOrder with a new id, order number and order time.
     */
    private class DPurchaseOrderCopiier extends AbstractTableCopiier {

        private Integer dPurchaseOrderId;

        private Integer purchaseOrderId;

        private Integer purchaseOrderNo;

        private Date purchaseOrderDt;

        public DPurchaseOrderCopiier(Cache cache, Integer dPurchaseOrderId, Integer purchaseOrderId, Integer purchaseOrderNo, Date purchaseOrderDt) {
            super(cache, DPurchaseOrder.class.getName(), PurchaseOrder.class.getName());
            this.dPurchaseOrderId = dPurchaseOrderId;
            this.purchaseOrderId = purchaseOrderId;
            this.purchaseOrderNo = purchaseOrderNo;
            this.purchaseOrderDt = purchaseOrderDt;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_order_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_order_no")) {
                return "?";
            }
            else if (columnName.equals("purchase_order_ts")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_order_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_order_id")) {
                ps.setInt(qp++, this.purchaseOrderId);
            }
            else if (columnName.equals("purchase_order_no")) {
                ps.setInt(qp++, this.purchaseOrderNo);
            }
            else if (columnName.equals("purchase_order_ts")) {
                // purchaseOrderDt is dereferenced directly, so copyDPurchaseOrderToPurchaseOrder
                // needs a non-null date.
                ps.setTimestamp(qp++, new Timestamp(this.purchaseOrderDt.getTime()));
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseOrderId);
            return qp;
        }

    }

    /**
     * Copies every DPurchaseOrderPosition of one D order into PurchaseOrderPosition, changing only
     * the order id.
     */
    private class DPurchaseOrderPositionCopiier extends AbstractTableCopiier {

        private Integer dPurchaseOrderId;

        private Integer purchaseOrderId;

        public DPurchaseOrderPositionCopiier(Cache cache, Integer dPurchaseOrderId, Integer purchaseOrderId) {
            super(cache, DPurchaseOrderPosition.class.getName(), PurchaseOrderPosition.class.getName());
            this.dPurchaseOrderId = dPurchaseOrderId;
            this.purchaseOrderId = purchaseOrderId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_order_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_order_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_order_id")) {
                ps.setInt(qp++, this.purchaseOrderId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseOrderId);
            return qp;
        }

    }

    /**
     * Copies every DPurchaseInvPosition of one D invoice into PurchaseInvPosition, replacing the
     * invoice id and the dln id; position ids are kept, which keeps them equal to the ids of their
     * dln positions.
     */
    private class DPurchaseInvPositionCopiier extends AbstractTableCopiier {

        private Integer dPurchaseInvId;

        private Integer purchaseInvId;

        private Integer purchaseDlnId;

        public DPurchaseInvPositionCopiier(Cache cache, Integer dPurchaseInvId, Integer purchaseInvId, Integer purchaseDlnId) {
            super(cache, DPurchaseInvPosition.class.getName(), PurchaseInvPosition.class.getName());
            this.dPurchaseInvId = dPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("purchase_dln_id")) {
                // Same null handling as the header copier: a note without dln writes SQL NULL.
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.dPurchaseInvId);
            return qp;
        }

    }

    /**
     * Looks up the currency for this worker's tenant, company and department. A TransactException
     * is printed and turned into null, so callers leave the price's currency code unset instead of
     * failing.
     */
    private Currency readDepartmentCurrency(Connection c, Cache cache) {
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(tenantNo);
        tr.setCompanyNo(companyNo);
        tr.setDepartmentNo(departmentNo);
        try {
            Object r = tr.executeSQL(c, cache);
            if (r == null) {
                return null;
            }
            return (Currency) r;
        }
        catch (TransactException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Moves a D order into purchase_orders: allocate id and number, copy the header with the new
     * id, number and date, copy its positions under the new id, then delete the D positions and
     * header. Returns the new order id.
     */
    public Integer copyDPurchaseOrderToPurchaseOrder(Connection connection, Cache cache, Integer dPurchaseOrderId, Date purchaseOrderDt)
                    throws TransactException {
        Integer purchaseOrderId = null;
        Integer purchaseOrderNo = null;
        try {
            VRDPurchaseOrder vrd = new VRDPurchaseOrder();
            this.readNote(connection, cache, vrd, dPurchaseOrderId);

            purchaseOrderId = this.getNextPurchaseOrderId(connection);
            purchaseOrderNo = this.getNextPurchaseOrderNo(connection);

            DPurchaseOrderCopiier dPurchaseOrderCopiier = new DPurchaseOrderCopiier(cache, dPurchaseOrderId, purchaseOrderId, purchaseOrderNo, purchaseOrderDt);
            // The header is copied before the positions and the D rows are deleted last, so a
            // failure in any copy leaves the D order in place.
            dPurchaseOrderCopiier.copy(connection);

            DPurchaseOrderPositionCopiier dPurchaseOrderPositionCopiier = new DPurchaseOrderPositionCopiier(cache, dPurchaseOrderId, purchaseOrderId);
            dPurchaseOrderPositionCopiier.copy(connection);

            // Positions are deleted before their header, the child-first order used wherever
            // deletions are paired here.
            new DPurchaseOrderPositionDeletor(connection, cache, this, dPurchaseOrderId);
            new DPurchaseOrderDeletor(connection, cache, this, dPurchaseOrderId);
            return purchaseOrderId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Moves a D note into the stored tables: a new PurchaseInv id is allocated, and a new
     * PurchaseDln id only when the D header names a dln. Header, positions and any dln with its
     * positions are copied under the new ids, item prices are recorded for qualifying positions,
     * and the D rows are removed last. Returns the new PurchaseInv id.
     */
    public Integer copyDPurchaseInvToPurchaseInv(Connection connection, Cache cache, Integer dPurchaseInvId) throws TransactException {
        Integer purchaseInvId = null;
        try {
            VRDPurchaseInv vrd = new VRDPurchaseInv();
            // The note is read first because the booking time, dates, stock fields, supplier and
            // positions used below come from vrd.
            this.readNote(connection, cache, vrd, dPurchaseInvId);

            purchaseInvId = this.getNextPurchaseInvId(connection);
            // The dln id is read from the database here rather than taken from vrd's header.
            Integer dPurchaseDlnId = this.getDPurchaseDlnId(connection, dPurchaseInvId);
            Integer purchaseDlnId = null;
            String purchaseDlnCd = null;
            if (dPurchaseDlnId != null) {
                purchaseDlnId = this.getNextPurchaseDlnId(connection);
            }

            DPurchaseInvCopiier dPurchaseInvCopiier = new DPurchaseInvCopiier(cache, dPurchaseInvId, purchaseInvId, vrd.getDPurchaseInv().getBookingTs(),
                            new Date(), purchaseDlnId);
            // The copier built above writes the current time as purchase_inv_create_ts and takes
            // booking_ts from the D header, which must therefore be non-null.
            dPurchaseInvCopiier.copy(connection);

            DPurchaseInvPositionCopiier dPurchaseInvPositionCopiier = new DPurchaseInvPositionCopiier(cache, dPurchaseInvId, purchaseInvId, purchaseDlnId);
            // Positions receive the new invoice id and the new dln id, or NULL when the note has
            // no dln.
            dPurchaseInvPositionCopiier.copy(connection);

            if (dPurchaseDlnId != null) {
                DPurchaseDlnCopiier dPurchaseDlnCopiier = new DPurchaseDlnCopiier(cache, dPurchaseDlnId, purchaseDlnId, purchaseDlnCd,
                                vrd.getDPurchaseInv().getPurchaseInvTs(), vrd.getDPurchaseInv().getStockNo(), vrd.getDPurchaseInv().getStockNm(),
                                vrd.getDPurchaseInv().getStockDlnTs());
                // The dln time comes from the D header's purchase invoice time and the stock
                // fields from the same header; the dln code passed is null.
                dPurchaseDlnCopiier.copy(connection);

                DPurchaseDlnPositionCopiier dPurchaseDlnPositionCopiier = new DPurchaseDlnPositionCopiier(cache, dPurchaseDlnId, purchaseDlnId);
                dPurchaseDlnPositionCopiier.copy(connection);
            }

            // Runs after all copies, over the positions loaded into vrd at the start.
            for (Iterator<Integer> ix = vrd.getxDPurchaseInvPositions().keySet().iterator(); ix.hasNext();) {
                Integer ip = ix.next();
                VRDPurchaseInv.XDPurchaseInvPosition xdsip = vrd.getxDPurchaseInvPositions().get(ip);
                DPurchaseInvPosition dsip = xdsip.getdPurchaseInvPosition();

                // Only positions with an item code, a net purchase price and an amount above 0
                // produce a price; an amount of 0 or less is skipped.
                if (dsip.getItemCd() != null && dsip.getNetItemPurchasePrice() != null && dsip.getAmount() != null && dsip.getAmount() > 0) {
                    PurchaseItemPrice pip = new PurchaseItemPrice();
                    pip.setCompanyNo(dsip.getCompanyNo());
                    // The supplier number fills both the contact number and the supplier number of
                    // the price.
                    pip.setContactNo(vrd.getDPurchaseInv().getSupplierNo());
                    pip.setSupplierNo(vrd.getDPurchaseInv().getSupplierNo());
                    pip.setTenantNo(dsip.getTenantNo());
                    // The currency is read again for each qualifying position; a failed lookup
                    // leaves the code unset on that price.
                    Currency departmentCurrency = readDepartmentCurrency(connection, cache);
                    if (departmentCurrency != null) {
                        pip.setCurrencyCd(departmentCurrency.getCurrencyCd());
                    }
                    pip.setDepartmentNo(dsip.getDepartmentNo());
                    pip.setGrossPrice(false);
                    pip.setItemNetPrice(dsip.getNetItemPurchasePrice());
                    pip.setPriceTs(vrd.getDPurchaseInv().getStockDlnTs());
                    pip.setStockNo(vrd.getDPurchaseInv().getStockNo());
                    pip.setItemCd(dsip.getItemCd());

                    // A TRead keyed by the new price looks for an existing one; a failed read
                    // counts as none found. The price is inserted only when nothing is found, and
                    // no existing price is updated here.
                    PurchaseItemPrice oldPiP = null;
                    try {
                        TRead tr = new TRead();
                        tr.setKey(pip);
                        oldPiP = new PurchaseItemPrice();
                        tr.setRow(oldPiP);
                        oldPiP = (PurchaseItemPrice) tr.executeSQL(connection, cache);
                    }
                    catch (TransactException esx) {
                        oldPiP = null;
                    }
                    if (oldPiP == null) {
                        cache.getCacheTable(PurchaseItemPrice.class.getName()).insert(connection, pip, false);
                    }
                }
            }
            // D rows are deleted only after every copy and price insert succeeded; an exception
            // before this point leaves them in place.
            if (dPurchaseDlnId != null) {
                new DPurchaseDlnPositionDeletor(connection, cache, this, dPurchaseDlnId);
                new DPurchaseDlnDeletor(connection, cache, this, dPurchaseDlnId);
            }
            new DPurchaseInvPositionDeletor(connection, cache, this, dPurchaseInvId);
            new DPurchaseInvDeletor(connection, cache, this, dPurchaseInvId);
            return purchaseInvId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Builds the same price record as copyDPurchaseInvToPurchaseInv, but from explicit arguments.
     * The tenant, company and department given here go into the price, while the currency is
     * looked up with this worker's own fields.
     */
    public void addPurchaseItemPrice(Connection connection, Cache cache, Integer tenantNo, Integer companyNo, Integer departmentNo, Date ts,
                    Double netItemPurchasePrice, Integer supplierNo, Integer stockNo, String itemCd) throws TransactException {
        PurchaseItemPrice pip = new PurchaseItemPrice();
        pip.setCompanyNo(companyNo);
        pip.setContactNo(supplierNo);
        pip.setSupplierNo(supplierNo);
        pip.setTenantNo(tenantNo);
        Currency departmentCurrency = readDepartmentCurrency(connection, cache);
        if (departmentCurrency != null) {
            pip.setCurrencyCd(departmentCurrency.getCurrencyCd());
        }
        pip.setDepartmentNo(departmentNo);
        pip.setGrossPrice(false);
        pip.setItemNetPrice(netItemPurchasePrice);
        pip.setPriceTs(ts);
        pip.setStockNo(stockNo);
        pip.setItemCd(itemCd);

        // As in the copy path, an existing price or a successful read blocks the insert, and a
        // failed read lets it go ahead.
        PurchaseItemPrice oldPiP = null;
        try {
            TRead tr = new TRead();
            tr.setKey(pip);
            oldPiP = new PurchaseItemPrice();
            tr.setRow(oldPiP);
            oldPiP = (PurchaseItemPrice) tr.executeSQL(connection, cache);
        }
        catch (TransactException esx) {
            oldPiP = null;
        }
        if (oldPiP == null) {
            cache.getCacheTable(PurchaseItemPrice.class.getName()).insert(connection, pip, false);
        }
    }

    /**
     * The final id is placed into the SQL text, so a null Integer becomes the word null; only the
     * D dln id is bound through exec.
     */
    private void updateDeleteDPurchaseDln(Connection connection, Integer dSalesDlnId, Integer finalSalesDlnId) throws SQLException {
        this.exec(connection, "update d_purchase_dlns set deleted=1, final_purchase_dln_id = " + finalSalesDlnId
                        + " where tenant_no=? and pos_cd=? and purchase_dln_id=?", dSalesDlnId);
    }

    /**
     * The reason is embedded as a quoted literal with single quotes doubled, so it's becomes
     * it''s; String.valueOf turns a null reason into the text null.
     */
    private void updateDeleteDPurchaseInv(Connection connection, Integer dSalesInvId, Integer finalSalesInvId, String deleteReason) throws SQLException {
        this.exec(connection, "update d_purchase_invs set deleted=1, final_purchase_inv_id = " + finalSalesInvId + ", cancel_reason= '"
                        + String.valueOf(deleteReason).replace("'", "''")
                        + "' where tenant_no=? and pos_cd=? and purchase_inv_id=?", dSalesInvId);
    }

    /**
     * Copies a PurchaseInv within purchase_invs to a new row with the given id, times, booking
     * state, type, dln id and cancel reason, and with cancel_for_purchase_inv_id pointing at the
     * source row.
     */
    private class PurchaseInvCopiier extends AbstractTableCopiier {

        private Integer cPurchaseInvId;

        private Integer purchaseInvId;

        private Date purchaseInvTs;

        private Date purchaseInvBookingTs;

        private Date purchaseInvCreationTs;

        private String purchaseInvBookingState;

        private Integer purchaseDlnId;

        private String cancelReason;

        private Integer purchaseInvType;

        public PurchaseInvCopiier(Cache cache, Integer cPurchaseInvId, Integer purchaseInvId, Date purchaseInvTs, Date creationTs, Date purchaseInvBookingTs,
                        String purchaseInvBookingState, Integer purchaseInvType, Integer purchaseDlnId, String cancelReason) {
            super(cache, PurchaseInv.class.getName(), PurchaseInv.class.getName());
            this.cPurchaseInvId = cPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.purchaseInvTs = purchaseInvTs;
            this.purchaseInvBookingTs = purchaseInvBookingTs;
            this.purchaseInvType = purchaseInvType;
            this.purchaseInvBookingState = purchaseInvBookingState;
            this.purchaseDlnId = purchaseDlnId;
            this.cancelReason = cancelReason;
            this.purchaseInvCreationTs = creationTs;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_ts")) {
                return "?";
            }
            else if (columnName.equals("booking_ts")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_create_ts")) {
                return "?";
            }
            else if (columnName.equals("booking_state")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_type")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("cancel_reason")) {
                return "?";
            }
            else if (columnName.equals("cancel_for_purchase_inv_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("purchase_inv_ts")) {
                // purchaseInvTs, purchaseInvBookingTs and purchaseInvCreationTs are dereferenced
                // without checks, so all three must be non-null.
                ps.setTimestamp(qp++, new Timestamp(this.purchaseInvTs.getTime()));
            }
            else if (columnName.equals("booking_state")) {
                ps.setString(qp++, this.purchaseInvBookingState);
            }
            else if (columnName.equals("booking_ts")) {
                ps.setTimestamp(qp++, new Timestamp(this.purchaseInvBookingTs.getTime()));
            }
            else if (columnName.equals("purchase_inv_create_ts")) {
                ps.setTimestamp(qp++, new Timestamp(this.purchaseInvCreationTs.getTime()));
            }
            else if (columnName.equals("purchase_inv_type")) {
                // purchaseInvType is unboxed by setInt; the cancel path passes 2.
                ps.setInt(qp++, this.purchaseInvType);
            }
            else if (columnName.equals("purchase_dln_id")) {
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            else if (columnName.equals("cancel_reason")) {
                ps.setString(qp++, this.cancelReason);
            }
            else if (columnName.equals("cancel_for_purchase_inv_id")) {
                if (this.cPurchaseInvId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.cPurchaseInvId);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            // The source is picked by cPurchaseInvId, the same id written into
            // cancel_for_purchase_inv_id of the copy.
            ps.setInt(qp++, this.cPurchaseInvId);
            return qp;
        }

    }

    /**
     * Copies a PurchaseDln within purchase_dlns to a new row with the given id, code, type, dln
     * time and stock time.
     */
    private class PurchaseDlnCopiier extends AbstractTableCopiier {

        private Integer cPurchaseDlnId;

        private Integer purchaseDlnId;

        private String purchaseDlnCd;

        private Date purchaseDlnDt;

        private Date stockDlnTs;

        private Integer purchaseDlnType;

        public PurchaseDlnCopiier(Cache cache, Integer cPurchaseDlnId, Integer purchaseDlnId, String purchaseDlnCd, Date stockDlnTs, Date purchaseDlnDt,
                        Integer purchaseDlnType) {
            super(cache, PurchaseDln.class.getName(), PurchaseDln.class.getName());
            this.cPurchaseDlnId = cPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
            this.purchaseDlnCd = purchaseDlnCd;
            this.purchaseDlnDt = purchaseDlnDt;
            this.purchaseDlnType = purchaseDlnType;
            this.stockDlnTs = stockDlnTs;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_cd")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_type")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_ts")) {
                return "?";
            }
            else if (columnName.equals("stock_dln_ts")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                ps.setInt(qp++, this.purchaseDlnId);
            }
            else if (columnName.equals("purchase_dln_type")) {
                ps.setInt(qp++, this.purchaseDlnType);
            }
            else if (columnName.equals("purchase_dln_cd")) {
                ps.setString(qp++, this.purchaseDlnCd);
            }
            else if (columnName.equals("purchase_dln_ts")) {
                ps.setTimestamp(qp++, new Timestamp(this.purchaseDlnDt.getTime()));
            }
            else if (columnName.equals("stock_dln_ts")) {
                // stockDlnTs is dereferenced without a check, so the cancel call needs a non-null
                // stock time whenever the invoice has a dln.
                ps.setTimestamp(qp++, new Timestamp(this.stockDlnTs.getTime()));
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies every PurchaseDlnPosition of one dln to the new dln id, keeping position ids.
     */
    private class PurchaseDlnPositionCopiier extends AbstractTableCopiier {

        private Integer cPurchaseDlnId;

        private Integer purchaseDlnId;

        public PurchaseDlnPositionCopiier(Cache cache, Integer cPurchaseDlnId, Integer purchaseDlnId) {
            super(cache, PurchaseDlnPosition.class.getName(), PurchaseDlnPosition.class.getName());
            this.cPurchaseDlnId = cPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                ps.setInt(qp++, this.purchaseDlnId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies every PurchaseInvPosition of one invoice to the new invoice id and the new dln id,
     * keeping position ids.
     */
    private class PurchaseInvPositionCopiier extends AbstractTableCopiier {

        private Integer cPurchaseInvId;

        private Integer purchaseInvId;

        private Integer purchaseDlnId;

        public PurchaseInvPositionCopiier(Cache cache, Integer cPurchaseInvId, Integer purchaseInvId, Integer purchaseDlnId) {
            super(cache, PurchaseInvPosition.class.getName(), PurchaseInvPosition.class.getName());
            this.cPurchaseInvId = cPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("purchase_dln_id")) {
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseInvId);
            return qp;
        }

    }

    /**
     * Copies a PurchaseInv back into d_purchase_invs as a new D header: number, invoice time,
     * booking state and booking time and the canceled fields are bound as null and the type as 1.
     */
    private class PurchaseInvDPurchaseInvCopiier extends AbstractTableCopiier {

        private Integer cPurchaseInvId;

        private Integer purchaseInvId;

        private Integer purchaseDlnId;

        private Date priceTs;

        public PurchaseInvDPurchaseInvCopiier(Cache cache, Integer cPurchaseInvId, Integer purchaseInvId, Date priceTs, Integer purchaseDlnId) {
            super(cache, PurchaseInv.class.getName(), DPurchaseInv.class.getName());
            this.cPurchaseInvId = cPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.purchaseDlnId = purchaseDlnId;
            this.priceTs = priceTs;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_no")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_ts")) {
                return "?";
            }
            else if (columnName.equals("booking_ts")) {
                return "?";
            }
            else if (columnName.equals("booking_state")) {
                return "?";
            }
            else if (columnName.equals("purchase_inv_type")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("canceled")) {
                return "?";
            }
            else if (columnName.equals("canceled_reason")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {

            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("price_ts")) {
                ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
            }
            else if (columnName.equals("purchase_inv_no")) {
                ps.setObject(qp++, null);
            }
            else if (columnName.equals("purchase_inv_ts")) {
                // setTimestamp with null writes SQL NULL, so the D copy starts without an invoice
                // time.
                ps.setTimestamp(qp++, null);
            }
            else if (columnName.equals("booking_state")) {
                ps.setString(qp++, null);
            }
            else if (columnName.equals("booking_ts")) {
                ps.setTimestamp(qp++, null);
            }
            else if (columnName.equals("purchase_inv_type")) {
                // Every copy made by this class gets type 1, whatever the source type was.
                ps.setInt(qp++, 1);
            }
            else if (columnName.equals("canceled")) {
                ps.setObject(qp++, null);
            }
            else if (columnName.equals("canceled_reason")) {
                ps.setObject(qp++, null);
            }
            else if (columnName.equals("purchase_dln_id")) {
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            // The source stored invoice is selected by cPurchaseInvId under this worker's tenant
            // and POS code.
            ps.setInt(qp++, this.cPurchaseInvId);
            return qp;
        }

    }

    /**
     * Copies a PurchaseDln back into d_purchase_dlns with a new id and the given dln time, binding
     * the code and the cancel fields as null.
     */
    private class PurchaseDlnDPurchaseDlnCopiier extends AbstractTableCopiier {

        private Integer cPurchaseDlnId;

        private Integer purchaseDlnId;

        private Date purchaseDlnDt;

        public PurchaseDlnDPurchaseDlnCopiier(Cache cache, Integer cPurchaseDlnId, Integer purchaseDlnId, Date purchaseDlnDt) {
            super(cache, PurchaseDln.class.getName(), DPurchaseDln.class.getName());
            this.cPurchaseDlnId = cPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
            this.purchaseDlnDt = purchaseDlnDt;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_cd")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_ts")) {
                return "?";
            }
            else if (columnName.equals("canceled")) {
                return "?";
            }
            else if (columnName.equals("cancel_reason")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                ps.setInt(qp++, this.purchaseDlnId);
            }
            else if (columnName.equals("purchase_dln_cd")) {
                ps.setString(qp++, null);
            }
            else if (columnName.equals("purchase_dln_ts")) {
                // purchaseDlnDt is dereferenced directly; copyPurchaseInvToDPurchaseInv passes its
                // purchaseInvTs here.
                ps.setTimestamp(qp++, new Timestamp(this.purchaseDlnDt.getTime()));
            }
            else if (columnName.equals("canceled")) {
                ps.setObject(qp++, null);
            }
            else if (columnName.equals("cancel_reason")) {
                ps.setObject(qp++, null);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies every PurchaseDlnPosition of one dln into DPurchaseDlnPosition under the new D dln
     * id, keeping position ids.
     */
    private class PurchaseDlnPositionDPurchaseDlnPositionCopiier extends AbstractTableCopiier {

        private Integer cPurchaseDlnId;

        private Integer purchaseDlnId;

        public PurchaseDlnPositionDPurchaseDlnPositionCopiier(Cache cache, Integer cPurchaseDlnId, Integer purchaseDlnId) {
            super(cache, PurchaseDlnPosition.class.getName(), DPurchaseDlnPosition.class.getName());
            this.cPurchaseDlnId = cPurchaseDlnId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_dln_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_dln_id")) {
                ps.setInt(qp++, this.purchaseDlnId);
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseDlnId);
            return qp;
        }

    }

    /**
     * Copies every PurchaseInvPosition of one invoice into DPurchaseInvPosition under the new D
     * invoice id and D dln id.
     */
    private class PurchaseInvPositionDPurchaseInvPositionCopiier extends AbstractTableCopiier {

        private Integer cPurchaseInvId;

        private Integer purchaseInvId;

        private Integer purchaseDlnId;

        public PurchaseInvPositionDPurchaseInvPositionCopiier(Cache cache, Integer cPurchaseInvId, Integer purchaseInvId, Integer purchaseDlnId) {
            super(cache, PurchaseInvPosition.class.getName(), DPurchaseInvPosition.class.getName());
            this.cPurchaseInvId = cPurchaseInvId;
            this.purchaseInvId = purchaseInvId;
            this.purchaseDlnId = purchaseDlnId;
        }

        @Override
        protected String getAlternateName(String columnName) {
            if (columnName.equals("purchase_inv_id")) {
                return "?";
            }
            else if (columnName.equals("purchase_dln_id")) {
                return "?";
            }
            return null;
        }

        @Override
        protected String getWhereClause() {
            return "tenant_no=? and pos_cd=? and purchase_inv_id=?";
        }

        @Override
        protected int setValue(PreparedStatement ps, int qp, String columnName) throws SQLException {
            if (columnName.equals("purchase_inv_id")) {
                ps.setInt(qp++, this.purchaseInvId);
            }
            else if (columnName.equals("purchase_dln_id")) {
                if (this.purchaseDlnId == null) {
                    ps.setString(qp++, null);
                }
                else {
                    ps.setInt(qp++, this.purchaseDlnId);
                }
            }
            return qp;
        }

        @Override
        protected int setParameters(PreparedStatement ps, int qp) throws SQLException {
            ps.setInt(qp++, PurchaseNoteWorker.this.tenantNo);
            ps.setString(qp++, PurchaseNoteWorker.this.posCd);
            ps.setInt(qp++, this.cPurchaseInvId);
            return qp;
        }

    }

    /**
     * Copies a stored PurchaseInv with its positions, and its dln if it has one, into new D rows
     * under freshly allocated D ids and returns the new D invoice id. The source rows stay in
     * place and no prices are written.
     */
    public Integer copyPurchaseInvToDPurchaseInv(Connection connection, Cache cache, Integer cPurchaseInvId, Date purchaseInvTs)
                    throws TransactException {
        Integer dPurchaseInvId = null;
        try {
            dPurchaseInvId = this.getNextDPurchaseInvId(connection);
            Integer purchaseDlnId = this.getPurchaseDlnId(connection, cPurchaseInvId);
            Integer dPurchaseDlnId = null;
            if (purchaseDlnId != null) {
                // A D dln id is allocated only when the stored invoice names a dln, so an invoice
                // without dln leaves the D positions' dln id NULL.
                dPurchaseDlnId = this.getNextDPurchaseDlnId(connection);
            }

            PurchaseInvDPurchaseInvCopiier purchaseInvCopiier = new PurchaseInvDPurchaseInvCopiier(cache, cPurchaseInvId, dPurchaseInvId, purchaseInvTs,
                            dPurchaseDlnId);
            // purchaseInvTs serves as the price time of the D header here and, below, as the time
            // of the D dln.
            purchaseInvCopiier.copy(connection);

            PurchaseInvPositionDPurchaseInvPositionCopiier purchaseInvPositionCopiier = new PurchaseInvPositionDPurchaseInvPositionCopiier(cache,
                            cPurchaseInvId, dPurchaseInvId, dPurchaseDlnId);
            purchaseInvPositionCopiier.copy(connection);

            if (purchaseDlnId != null) {
                PurchaseDlnDPurchaseDlnCopiier purchaseDlnCopiier = new PurchaseDlnDPurchaseDlnCopiier(cache, purchaseDlnId, dPurchaseDlnId, purchaseInvTs);
                purchaseDlnCopiier.copy(connection);

                PurchaseDlnPositionDPurchaseDlnPositionCopiier purchaseDlnPositionCopiier = new PurchaseDlnPositionDPurchaseDlnPositionCopiier(cache,
                                purchaseDlnId, dPurchaseDlnId);
                purchaseDlnPositionCopiier.copy(connection);
            }
            return dPurchaseInvId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * Cancels a stored PurchaseInv by copying it to a new PurchaseInv of type 2 with booking state
     * 5 whose cancel_for_purchase_inv_id names the original, copying its positions and dln
     * likewise, and booking a reversing payment for each original payment. Returns the new invoice
     * id; the original rows are not changed here.
     */
    public Integer cancelPurchaseInvToPurchaseInv(Connection connection, Cache cache, Integer cPurchaseInvId, Date stockDlnTs, Date purchaseInvTs,
                    Date bookingTs, String reason, Integer employeeNo, String employeeNm, Integer posSessionId) throws TransactException {
        Integer purchaseInvId = null;
        try {
            // A second cancellation is refused with code 14, since the first one left a row
            // pointing at cPurchaseInvId.
            if (this.getCancelByPuchaseInvId(connection, cPurchaseInvId) != null) {
                throw new TransactException(14, cPurchaseInvId + " wurde schon storniert");
            }
            purchaseInvId = this.getNextPurchaseInvId(connection);
            Integer cPurchaseDlnId = this.getPurchaseDlnId(connection, cPurchaseInvId);
            Integer purchaseDlnId = null;
            String purchaseDlnCd = null;
            if (cPurchaseDlnId != null) {
                // A new dln id is allocated only when the original invoice has a dln; otherwise
                // the copy's dln id stays NULL.
                purchaseDlnId = this.getNextPurchaseDlnId(connection);
            }

            VRPurchaseInv vr = new VRPurchaseInv();
            new PurchaseInvReader(connection, cache, this, cPurchaseInvId, vr);

            // PurchaseInv
            PurchaseInvCopiier purchaseInvCopiier = new PurchaseInvCopiier(cache, cPurchaseInvId, purchaseInvId, new Date(), purchaseInvTs, bookingTs, "5",
                            new Integer(2), purchaseDlnId, reason);
            // Per the PurchaseInvCopiier constructor, the current time goes to purchase_inv_ts,
            // purchaseInvTs to purchase_inv_create_ts and bookingTs to booking_ts, so argument
            // order decides which column gets which time.
            purchaseInvCopiier.copy(connection);

            // PurchaseInvPosition
            PurchaseInvPositionCopiier purchaseInvPositionCopiier = new PurchaseInvPositionCopiier(cache, cPurchaseInvId, purchaseInvId, purchaseDlnId);
            // Positions of the copy keep their ids and receive the new invoice id and the new dln
            // id.
            purchaseInvPositionCopiier.copy(connection);

            if (cPurchaseDlnId != null) {
                PurchaseDlnCopiier purchaseDlnCopiier = new PurchaseDlnCopiier(cache, cPurchaseDlnId, purchaseDlnId, purchaseDlnCd, stockDlnTs, purchaseInvTs,
                                new Integer(2));
                // Per the PurchaseDlnCopiier constructor, stockDlnTs becomes stock_dln_ts and
                // purchaseInvTs becomes purchase_dln_ts, with dln type 2 and a null code.
                purchaseDlnCopiier.copy(connection);

                PurchaseDlnPositionCopiier purchaseDlnPositionCopiier = new PurchaseDlnPositionCopiier(cache, cPurchaseDlnId, purchaseDlnId);
                purchaseDlnPositionCopiier.copy(connection);
            }

            // Payments are reversed last, after all rows are copied; a closed drawer then aborts
            // the cancellation with an exception.
            this.cancelPurchaseInvPosPayments(connection, cache, cPurchaseInvId, purchaseInvId, bookingTs, reason, posSessionId);

            return purchaseInvId;
        }
        catch (SQLException e) {
            throw new TransactException(e);
        }
    }

    /**
     * For each payment of the original invoice, checks that its drawer is open on the calendar day
     * of its payment time, then books the reverse entry through cancelPosPayment with the
     * payment's own time.
     */
    private void cancelPurchaseInvPosPayments(Connection connection, Cache cache, Integer cPurchaseInvId, Integer purchaseInvId, Date purchaseInvTs,
                    String reason, Integer posSessionId) throws TransactException {

        VRPurchaseInv vr = new VRPurchaseInv();
        new PurchaseInvPosPaymentReader(connection, cache, this, cPurchaseInvId, vr);

        for (Iterator<String> iter = vr.getPosPayments().keySet().iterator(); iter.hasNext();) {
            String key = iter.next();
            PosPayment posPay = vr.getPosPayments().get(key);

            TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
            trIsDrawerOpen.setPosCd(posPay.getPosCd());
            trIsDrawerOpen.setTenantNo(posPay.getTenantNo());
            trIsDrawerOpen.setDrawerNo(posPay.getDrawerNo());
            // stripTime reduces the payment time to its day, so the drawer must be open for that
            // day, not for the current time.
            trIsDrawerOpen.setDay(DateUtils.stripTime(posPay.getPaymentTs()));
            // A null result from the drawer check counts as closed, so the cancel fails with code
            // -1 unless the drawer is known to be open.
            Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));
            if (isDrawerOpen.booleanValue() == false) {
                throw new TransactException(-1, "Schublade ist nicht geöffnet");
            }
            // Reverse entries already inserted for earlier payments in this loop are not removed
            // here when a later drawer check fails.
            this.cancelPosPayment(connection, cache, posPay, posPay.getPaymentTs(), reason, posSessionId);

        }

    }

    /**
     * Inserts a reversing copy of a PosPayment and returns the inserted row. The copy takes the
     * opposite direction, the next payment id for the given session and the original drawer, and
     * its cancel fields point at the original drawer, id and session.
     */
    public PosPayment cancelPosPayment(Connection connection, Cache cache, PosPayment posPay, Date paymentTs, String reason, Integer posSessionId)
                    throws TransactException {
        PosPayment addedPosPayment = null;
        try {
            CacheTable ct = cache.getCacheTable(PosPayment.class.getName());
            PosPayment cancelPosPay = new PosPayment();
            // copy is handed the new row and a clone of posPay; the fields set below then override
            // whatever it carried over.
            posPay.copy(cancelPosPay, (PosPayment) posPay.clone());
            Integer nextPosId = this.getNextPosPaymentId(connection, posSessionId, posPay.getDrawerNo());
            // Only OUT becomes IN; every other direction value becomes OUT.
            if (posPay.getPaymentDirection().intValue() == PosPayment.OUT) {
                cancelPosPay.setPaymentDirection(PosPayment.IN);
            }
            else {
                cancelPosPay.setPaymentDirection(PosPayment.OUT);
            }
            cancelPosPay.setPosPaymentId(nextPosId);
            cancelPosPay.setDrawerNo(posPay.getDrawerNo());
            cancelPosPay.setPosSessionId(posSessionId);
            cancelPosPay.setCancelForDrawerNo(posPay.getDrawerNo());
            cancelPosPay.setCancelForPosPaymentId(posPay.getPosPaymentId());
            cancelPosPay.setCancelForPosSessionId(posPay.getPosSessionId());
            // The reverse entry is dated one second after paymentTs, so 10:15:00.000 becomes
            // 10:15:01.000, while its booking time is the current time.
            cancelPosPay.setPaymentTs(DateUtils.addMillis(paymentTs, 1000L));
            cancelPosPay.setPaymentBookingTs(new Date());
            cancelPosPay.setCancelReason(reason);
            addedPosPayment = (PosPayment) ct.insert(connection, cancelPosPay, true);
            return addedPosPayment;
        }
        catch (CloneNotSupportedException e) {
            // Both failure kinds are reported as TransactException with code 14.
            throw new TransactException(14, e);
        }
        catch (SQLException e) {
            throw new TransactException(14, e);
        }

    }    

    /**
     * Builds the TSE data for a stored PurchaseInv, sends it through the trust provider and stores
     * the response as a PurchaseInvTransaction. Every exception is printed and swallowed, so the
     * caller cannot tell whether signing or storing worked; a null response, as for an unknown
     * invoice id, stores nothing.
     */
    public void signPurchaseInvWithTse(Connection connection, Cache cache, Integer purchaseInvId, String tseTransactType) {
        System.err.println("TSE LOG TRANS 1");
        try {
            TseResponse tseResponse = calcPurchaseTseReponse(connection, purchaseInvId, tseTransactType);
            if (tseResponse != null) {
                insertPurchaseInvTseTransaction(connection, cache, this.tenantNo, this.posCd, purchaseInvId, tseTransactType, tseResponse);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction ids are counted per tenant and POS code across all invoices, not per invoice.
     */
    private Long getNextPurchaseInvTransactionId(Connection connection) throws SQLException {
        return this
                        .getNextLongId(
                                        connection,
                                        "select max(purchase_inv_transaction_id) from purchase_inv_transactions where tenant_no=? and pos_cd=?");
    }

    /**
     * Long counterpart of getNextId with the same max-plus-one rule: no rows give 1, a maximum of
     * 9 gives 10.
     */
    private Long getNextLongId(Connection connection, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            r = ps.executeQuery();
            Long nextId = new Long(1L);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }
            return nextId;
        }
        finally {
            this.close(r);
            this.close(ps);
        }
    }

    /**
     * Copies every field of the TSE response plus the log type into a new PurchaseInvTransaction
     * with the next transaction id and the current time, and inserts it through the cache table.
     */
    private void insertPurchaseInvTseTransaction(Connection c, Cache cache, Integer tenantNo, String posCd, Integer purchaseInvId, String tseTransactType,
                    TseResponse tseResponse) throws TransactException {
        try {
            Long nextTransactionId = this.getNextPurchaseInvTransactionId(c);

            PurchaseInvTransaction transaction = new PurchaseInvTransaction();
            transaction.setTenantNo(tenantNo);
            transaction.setPosCd(posCd);
            transaction.setPurchaseInvId(purchaseInvId);
            transaction.setPurchaseInvTransactionId(nextTransactionId);
            transaction.setPurchaseInvTransactionTs(new Date());
            transaction.setTseCode(tseResponse.getCode());
            transaction.setTseTransaction(tseResponse.getTseTransaction());
            transaction.setTseStart(tseResponse.getTseStart());
            transaction.setTseStop(tseResponse.getTseStop());
            transaction.setTseSerial(tseResponse.getTseSerial());
            transaction.setTseSignature(tseResponse.getTseSignature());
            transaction.setTseTimeFormat(tseResponse.getTseTimeFormat());
            transaction.setTseHashAlg(tseResponse.getTseHashAlg());
            transaction.setTsePublicKey(tseResponse.getTsePublicKey());
            transaction.setTsePosId(tseResponse.getPosId());
            transaction.setTseFirstOrder(tseResponse.getFirstOrder());
            transaction.setTseLogType(tseTransactType);

            // nun in DB speichern
            cache.getCacheTable(PurchaseInvTransaction.class.getName()).insert(c, transaction, false);
        }
        catch (Exception e) {
            // Any failure, including the id query, is rethrown as TransactException with code 14.
            throw new TransactException(14, "store Purchase tseTransaction failed", e);
        }
    }
    
    /**
     * Reads the invoice header, turns it with its positions and payments into a
     * TsePurchaseInvoice, serialises it to JSON through the trust provider and passes that with
     * the POS name and log type to tseTransact. Returns null without contacting the provider when
     * the invoice does not exist.
     */
    private TseResponse calcPurchaseTseReponse(Connection connection, Integer purchaseInvId, String tseTransactType) throws Exception {
        PreparedStatement ps = null;
        ResultSet r = null;
        String posNm = this.getTrustProvider().getPosNm();
        // Without a name from the provider, a fallback is built from tenant and POS code: tenant 3
        // with POS code K1 gives TG3K1.
        if (posNm == null) {
            posNm = "TG"+tenantNo+posCd;
        }
        // The numbered stderr lines trace how far the signing got for this POS name and invoice.
        System.err.println("TSE LOG TRANS 2 "+posNm);
        String tseData = "{}";
        try {
            String sql = "select pos_cd, purchase_inv_id, purchase_inv_type, purchase_inv_create_ts,total_gross_price  "
                            + " from purchase_invs where tenant_no=? and pos_cd =? and purchase_inv_id=?";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, purchaseInvId);
            r = ps.executeQuery();

            if (r.next()) {
                System.err.println("TSE LOG TRANS 3 "+posNm+" id="+purchaseInvId+" found!");
                TsePurchaseInvoice tsePurchaseInvoice = new TsePurchaseInvoice();
                // Amounts are negated by default; only invoice type 2, the type
                // cancelPurchaseInvToPurchaseInv writes, keeps them positive, so a type 1 invoice
                // sends its gross with a minus sign.
                int directionMltp = -1;
                tsePurchaseInvoice.setPosNm(posNm);

                tsePurchaseInvoice.setInvoiceId(r.getInt(2));
                tsePurchaseInvoice.setInvoiceType(r.getInt(3));
                // purchase_inv_create_ts must be non-null, since the timestamp is dereferenced
                // directly.
                tsePurchaseInvoice.setInvoiceTs(new Date(r.getTimestamp(4).getTime()));

                if (tsePurchaseInvoice.getInvoiceType().intValue() == 2) {
                    directionMltp = 1;
                }

                tsePurchaseInvoice.setGross(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(5)));

                // Positions use the same sign as the header; payments derive their signs from each
                // payment's own direction and type.
                tsePurchaseInvoice.setPositions(this.loadTsePositions(connection, tsePurchaseInvoice.getInvoiceId(), directionMltp));
                tsePurchaseInvoice.setPayments(this.loadTsePosPayments(connection, tsePurchaseInvoice.getInvoiceId()));
                tseData = this.trustProvider.objectToJson(tsePurchaseInvoice, TsePurchaseInvoice.class);
            }
            else {
                System.err.println("TSE LOG TRANS 3 "+posNm+" id="+purchaseInvId+" not found!");
                return null;
            }
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        System.err.println("TSE LOG TRANS 4 "+posNm+" id="+purchaseInvId+" "+tseData);
        TseResponse tseResponse = this.trustProvider.tseTransact(posNm, tseData, tseTransactType);
        System.err.println("TSE LOG TRANS 5 "+posNm+" id="+purchaseInvId+" "+tseResponse);
        return tseResponse;
    }


    /**
     * Turns every position of the invoice into a TsePurchaseInvoicePosition, with net, tax and
     * gross multiplied by directionMltp. The amount keeps its stored sign and the decimal digits
     * are fixed at 2; an invoice without positions gives an empty list.
     */
    private ArrayList<TsePurchaseInvoicePosition> loadTsePositions(Connection connection, Integer purchaseInvId, int directionMltp) throws Exception {
        ArrayList<TsePurchaseInvoicePosition> positions = new ArrayList<TsePurchaseInvoicePosition>();
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            String sql = "select purchase_inv_position_id, item_cd, item_nm, amount,"
                            + "position_net_price, position_tax_price  , position_gross_price ,"
                            + "tax_rate_percent,simple_acct_cd, acct_cd "
                            + "from purchase_inv_positions where tenant_no=? and pos_cd =? and purchase_inv_id=?";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, purchaseInvId);
            r = ps.executeQuery();

            while (r.next()) {
                TsePurchaseInvoicePosition tsePurchaseInvoicePosition = new TsePurchaseInvoicePosition();
                // The position id is sent as the position number, so numbering follows the ids
                // assigned per invoice.
                tsePurchaseInvoicePosition.setPosNo(r.getInt(1));
                tsePurchaseInvoicePosition.setItemCd(r.getString(2));
                tsePurchaseInvoicePosition.setItemDescription(r.getString(3));
                tsePurchaseInvoicePosition.setAmount(DoubleUtils.doubleToEuroCt(r.getDouble(4)));
                tsePurchaseInvoicePosition.setDecimalDigits(2);
                tsePurchaseInvoicePosition.setNet(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(5)));
                tsePurchaseInvoicePosition.setTax(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(6)));
                tsePurchaseInvoicePosition.setGross(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(7)));
                // Columns 9 and 10, simple_acct_cd and acct_cd, fill the internal and the external
                // account code; these indices must follow the order of the select list.
                tsePurchaseInvoicePosition.setInternalAccountCd(r.getString(9));
                tsePurchaseInvoicePosition.setAccountCd(r.getString(10));
                positions.add(tsePurchaseInvoicePosition);
            }
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        return positions;
    }

    /**
     * Turns each PosPayment of the invoice into a TsePosPayment whose payment always carries the
     * opposite sign to change and tip.
     */
    private ArrayList<TsePosPayment> loadTsePosPayments(Connection connection, Integer purchaseInvId) throws Exception {
        ArrayList<TsePosPayment> payments = new ArrayList<TsePosPayment>();
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            String sql = "select payment_direction, payment_type," + "payment , payment_change, payment_tip   " + "from pos_payments where tenant_no=? and pos_cd =? and purchase_inv_id=?";
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, purchaseInvId);
            r = ps.executeQuery();

            while (r.next()) {
                TsePosPayment tsePosPayment = new TsePosPayment();
                System.err.println("######## found Payment for " + purchaseInvId);
                int direction = r.getInt(1);
                // Defaults apply to any direction other than OUT: payment negative, change and tip
                // positive; an OUT payment swaps both signs.
                int directionMltp = -1;
                int directionMltpReturn = 1;
                tsePosPayment.setPaymentType(r.getInt(2));
                if (direction == PosPayment.OUT) {
                    directionMltp = 1;
                    directionMltpReturn = -1;
                }
                // For the two payment types tested here the signs run the other way: an OUT
                // payment of 5.00 is sent negative with positive change, a payment in any other
                // direction positive with negative change.
                if (tsePosPayment.getPaymentType().intValue() == TsePosPayment.PAYMENT_TYPE_CASHDISCOUNT || tsePosPayment.getPaymentType().intValue() == TsePosPayment.PAYMENT_TYPE_SALESCREDITPOINTS) {
                    // Zahlungsarten 6 und 10: Vorzeichen umgekehrt
                    if (direction == PosPayment.OUT) {
                        directionMltp = -1;
                        directionMltpReturn = 1;
                    }
                    else {
                        directionMltp = 1;
                        directionMltpReturn = -1;
                    }
                }

                tsePosPayment.setPayment(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(3)));
                tsePosPayment.setChange(directionMltpReturn * DoubleUtils.doubleToEuroCt(r.getDouble(4)));
                tsePosPayment.setTip(directionMltpReturn * DoubleUtils.doubleToEuroCt(r.getDouble(5)));
                payments.add(tsePosPayment);
            }
        }
        finally {
            this.close(r);
            this.close(ps);
        }
        return payments;
    }

    /**
     * Null-safe, and a failing close is ignored, so cleanup in a finally block never hides the
     * exception that led there.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            }
            catch (SQLException e) {
                // do nothing
            }
            ;
        }
    }

    /**
     * Same rule for result sets; every caller closes the result set before its statement.
     */
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            }
            catch (SQLException e) {
                // do nothing
            }
            ;
        }
    }    
}
