/*
 * Stores a batch of POS payments against one purchase invoice inside a single transaction, but
 * only when the drawer is open today and the POS session has not ended. executeSQL first resolves
 * the invoice id: a note of type 0 is copied into a purchase invoice by PurchaseNoteWorker, and a
 * note of type 1 is used as is. If close is set, it then sets the invoice's booking state to 5. It
 * inserts each queued payment with consecutive ids and writes an audit entry for each one. Finally
 * it leaves a TSE signing request, which handleTrustTseSigning later passes to PurchaseNoteWorker
 * and clearTrustTseSigningRequests discards.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.db.PurchaseNoteWorker;
import de.mibetix.pos.db.beans.TseSigningRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

public class TBulkStorePurchasePosPayments extends TBulk implements ITrustConsumer {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    private Integer companyNo;

    private Integer departmentNo;

    private ITrustProvider trustProvider;

    /**
     * Set only at the end of a successful payment loop in executeSQL, and read by
     * handleTrustTseSigning.
     */
    private TseSigningRequest tseSigningRequest;

    private Integer purchaseNoteId;

    /**
     * Selects how executeSQL obtains the invoice id. With any value other than 0 or 1 nothing is
     * assigned, so a fresh instance stores no payments and returns null.
     */
    private Integer purchaseNoteType; //0 = DPurchaseInv; 1 = PurchaseInv


    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    /**
     * When true, executeSQL rewrites the invoice's booking state to 5 before it inserts the
     * payments.
     */
    private Boolean close = new Boolean(false);

    /**
     * Payments queued through addNewPosPayment or setNewPosPayments. executeSQL writes keys,
     * timestamps and the employee name into these same objects before inserting them.
     */
    private Vector<PosPayment> newPosPayments = new Vector<PosPayment>();

    /**
     * Result of executeSQL, kept in a field so that executeCache can return it without touching
     * the database.
     */
    private Integer purchaseInvId = null;

    private Session jsSession;

    /**
     * Checks tenant, POS code, note id and note type and fails with code 11 if any is missing.
     * drawerNo and jsSession must also be set, because the id query unboxes drawerNo and each
     * payment takes jsSession's employee name.
     */
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        if (this.tenantNo == null) {
            throw new TransactException(11, "no tenantNo");
        }
        if (this.posCd == null) {
            throw new TransactException(11, "no posCd");
        }
        if (this.purchaseNoteId == null) {
            throw new TransactException(11, "no purchaseNoteId");
        }
        if (this.purchaseNoteType == null) {
            throw new TransactException(11, "no purchaseNoteType");
        }

        Date now = new Date();

        TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
        trIsDrawerOpen.setPosCd(this.posCd);
        trIsDrawerOpen.setTenantNo(this.tenantNo);
        trIsDrawerOpen.setDrawerNo(this.drawerNo);
        trIsDrawerOpen.setDay(now);
        // A null answer from TIsDrawerOpen is treated as a closed drawer.
        Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));

        TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
        tCheck.setPosCd(this.posCd);
        tCheck.setTenantNo(this.tenantNo);
        tCheck.setDrawerNo(this.drawerNo);

        PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);
        // A session that already has an end timestamp counts as no open session, so both cases
        // lead to the same error 13.
        if (existingPosSession != null) {
            if (existingPosSession.getSessionEndTs() != null) {
                existingPosSession = null;
            }
        }
        if (existingPosSession == null || !isDrawerOpen) {
            throw new TransactException(13, "no PosSession or drawer closed");
        }

        Integer posSessionId = existingPosSession.getPosSessionId();

        if (new Integer(0).equals(this.purchaseNoteType)) {
            PurchaseNoteWorker noteWorker = new PurchaseNoteWorker();
            noteWorker.setTenantNo(this.tenantNo);
            noteWorker.setPosCd(this.posCd);
            noteWorker.setCompanyNo(this.companyNo);
            noteWorker.setDepartmentNo(this.departmentNo);
            noteWorker.setTrustProvider(this.trustProvider);

            // The note is copied into a purchase invoice, and the id of that copy, not the note
            // id, is what the payments reference.
            purchaseInvId = noteWorker.copyDPurchaseInvToPurchaseInv(connection, cache, this.purchaseNoteId);
        } else if (new Integer(1).equals(this.purchaseNoteType)) {
            purchaseInvId = this.purchaseNoteId;
        }

        if (purchaseInvId != null) {
            if (close) {
                // The current invoice row is read through the cache table so that update receives
                // both the old row and the new row.
                CacheTable ctSi = cache.getCacheTable(PurchaseInv.class.getName());
                PurchaseInv siKey = new PurchaseInv();
                siKey.setTenantNo(this.tenantNo);
                siKey.setPosCd(this.posCd);
                siKey.setPurchaseInvId(purchaseInvId);
                siKey.setBookingTs(new Date());

                PurchaseInv siOld = new PurchaseInv();
                siOld = (PurchaseInv) ctSi.read(connection, siKey, siOld);

                PurchaseInv siNew = new PurchaseInv();
                try {
                    // siNew is filled from a clone of siOld, so the two are separate objects when
                    // only the booking state is changed on siNew. A clone failure is rethrown as
                    // code 14.
                    siOld.copy(siNew, (PurchaseInv) siOld.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    throw new TransactException(14, e);
                }

                siNew.setBookingState(5);
                ctSi.update(connection, siNew, siOld);
            }

            // The id is fetched once and then incremented for each payment. For example, if the
            // session's highest id is 3 and two payments are queued, they get ids 4 and 5.
            Integer newPosPaymentId = this.getNextPosPaymentId(connection, cache, purchaseInvId, posSessionId);

            PreparedStatement ps = null;
            ResultSet r = null;
            try {
                CacheTable ct = cache.getCacheTable(PosPayment.class.getName());

                for (PosPayment posPayment : newPosPayments) {
                    // Each payment gets its own timestamp, which is used both as the payment time
                    // and the booking time.
                    now = new Date();

                    posPayment.setTenantNo(this.tenantNo);
                    posPayment.setPosCd(this.posCd);
                    posPayment.setDrawerNo(this.drawerNo);
                    posPayment.setPaymentTs(now);
                    posPayment.setPosPaymentId(newPosPaymentId);
                    posPayment.setPosSessionId(posSessionId);
                    posPayment.setPurchaseInvId(purchaseInvId);
                    posPayment.setPaymentBookingTs(now);
                    posPayment.setEmployeeNm(jsSession.getEmployeeNm());


                    PosPayment newsipay = (PosPayment) cache.getCacheTable(PosPayment.class.getName()).insert(connection, posPayment, false);

                    // The audit entry is built from the row returned by insert rather than from
                    // the queued bean.
                    AuditLog.writeAuditLog(jsSession, cache, connection, newsipay.getTenantNo().intValue(), newsipay.getPosCd(), 0, 0, ct.getTableName(),
                            newsipay.getPurchaseInvId() + "." + newsipay.getPosPaymentId() + "." + newsipay.getPurchaseInvId(), "add purchase payment", "");

                    newPosPaymentId = new Integer(newPosPaymentId.intValue() + 1);
                }

                // The request is created only after every payment has been inserted. If anything
                // fails in the loop, no request is set in this run.
                this.tseSigningRequest = new TseSigningRequest();
                this.tseSigningRequest.setPurchaseInvId(purchaseInvId);
                this.tseSigningRequest.setTransactionType("PurchaseInvoice");
            } catch (Exception tex) {
                tex.printStackTrace();
                throw new TransactException(14, tex);
            } finally {
                this.close(r);
                this.close(ps);
            }

        }

        // Returns null when the note type matched neither branch on a fresh instance.
        return purchaseInvId;
    }

    public Serializable executeCache(Cache cache) throws TransactException {
        return this.purchaseInvId;
    }

    /**
     * Takes the maximum id over tenant, POS code, drawer and session, not per invoice, so ids run
     * on across all invoices of one session. With no rows, max yields SQL NULL, getInt reads it as
     * 0, and the result is 1.
     */
    private Integer getNextPosPaymentId(Connection c, Cache cache, Integer salesInvId, Integer posSessionId) throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        Integer newPosPaymentId = new Integer(1);
        try {
            CacheTable ct = cache.getCacheTable(PosPayment.class.getName());

            String sql = new StringBuilder("select max(pos_payment_id) from ").append(ct.getTableName())
                    .append(" where tenant_no = ? AND pos_cd = ? and drawer_no = ? AND pos_session_id = ? ").toString();

            ps = c.prepareStatement(sql);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo.intValue());
            ps.setString(qp++, this.posCd);
            ps.setInt(qp++, this.drawerNo.intValue());
            ps.setInt(qp++, posSessionId.intValue());
            r = ps.executeQuery();
            newPosPaymentId = new Integer(1);
            if (r.next()) {
                newPosPaymentId = new Integer(r.getInt(1) + 1);
            }
            this.close(r);
            this.close(ps);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new TransactException(14, ex);
        } finally {
            this.close(ps);
        }
        return newPosPaymentId;
    }

    /**
     * Both close helpers ignore null and swallow SQLException, so cleanup cannot replace an
     * exception already being thrown.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null)
            try {
                ps.close();
            } catch (SQLException e) {
            }
    }

    protected void close(ResultSet r) {
        if (r != null)
            try {
                r.close();
            } catch (SQLException e) {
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

    public Vector<PosPayment> getNewPosPayments() {
        return this.newPosPayments;
    }

    public void addNewPosPayment(PosPayment newPosPayment) {
        this.newPosPayments.add(newPosPayment);
    }

    public void setNewPosPayments(Vector<PosPayment> newPosPayments) {
        this.newPosPayments = newPosPayments;
    }

    public Session getJsSession() {
        return this.jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }

    public Boolean getClose() {
        return close;
    }

    public void setClose(Boolean close) {
        this.close = close;
    }

    public Integer getPurchaseNoteId() {
        return this.purchaseNoteId;
    }

    public void setPurchaseNoteId(Integer purchaseNoteId) {
        this.purchaseNoteId = purchaseNoteId;
    }

    public Integer getPurchaseNoteType() {
        return this.purchaseNoteType;
    }

    public void setPurchaseNoteType(Integer purchaseNoteType) {
        this.purchaseNoteType = purchaseNoteType;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    /**
     * Returns true only when executeSQL left a request. The worker is configured with the same
     * tenant, POS, company, department and trust provider as in executeSQL, and signing exceptions
     * propagate to the caller.
     */
    public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
        if (this.tseSigningRequest != null) {
            PurchaseNoteWorker noteWorker = new PurchaseNoteWorker();
            noteWorker.setTenantNo(this.tenantNo);
            noteWorker.setPosCd(this.posCd);
            noteWorker.setCompanyNo(this.companyNo);
            noteWorker.setDepartmentNo(this.departmentNo);
            noteWorker.setTrustProvider(this.trustProvider);

            noteWorker.signPurchaseInvWithTse(connection, cache, tseSigningRequest.getPurchaseInvId(),
                    tseSigningRequest.getTransactionType());
            return true;
        }
        return false;
    }

    /**
     * After this call, handleTrustTseSigning returns false until executeSQL creates a new request.
     */
    public void clearTrustTseSigningRequests() {
        this.tseSigningRequest = null;
    }
}
