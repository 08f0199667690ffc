/*
 * Cancels a purchase invoice by creating a credit-note purchase invoice through
 * PurchaseNoteWorker, but only while the drawer of the client session has a running POS session.
 * executeSQL books the credit note into the current month, writes two audit entries and queues TSE
 * signing requests for both invoices. handleTrustTseSigning later signs them in queue order and
 * clearTrustTseSigningRequests discards them. The credit note id is the result of both executeSQL
 * and executeCache.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.PurchaseNoteWorker;
import de.mibetix.pos.db.beans.TseSigningRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.Session;
import net.mibetix.tools.AuditLog;

public class TCancelPurchaseInv extends Transaction implements ITrustConsumer {

    private static final long serialVersionUID = 1L;

    /**
     * Required by executeSQL, which reads the drawer, employee id and employee name from it.
     */
    private Session jsSession;
    private Integer tenantNo;
    private String posCd;
    private Integer purchaseInvId;
    private String cancelReason;
    private Integer cancelType;
    private Integer companyNo;

    /**
     * Id of the credit note created by the last successful executeSQL; stays null until then.
     */
    private Integer creditNote_purchaseInvId = null;

    private ITrustProvider trustProvider;
    /**
     * Filled by executeSQL with the credit note first, then the original invoice; null or empty
     * means nothing to sign.
     */
    private Vector<TseSigningRequest> tseSigningRequests;

    public TCancelPurchaseInv() {
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        // Only the reason is validated up front, with error code 14.
        if (cancelReason == null) {
            throw new TransactException(14, "cancelReason must not be null");
        }

        PurchaseNoteWorker w = new PurchaseNoteWorker();
        w.setTenantNo(tenantNo);
        w.setPosCd(posCd);
        w.setCompanyNo(companyNo);

        TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
        tCheck.setPosCd(posCd);
        tCheck.setTenantNo(tenantNo);
        tCheck.setDrawerNo(jsSession.getDrawerNo());

        PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);
        // A session with an end timestamp is closed and treated as missing.
        if (existingPosSession != null) {
            if (existingPosSession.getSessionEndTs() != null)
                existingPosSession = null;
        }
        if (existingPosSession != null) {

            // The booking period is the first day of the current month with the time removed, so a
            // cancel on the 17th books into the 1st of that month, in the default time zone.
            Calendar cal = Calendar.getInstance();
            Date today = new Date();
            cal.setTime(today);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            Date bookingPeriod = DateUtils.stripTime(cal.getTime());
            // The same instant is passed for both timestamp parameters of the cancel.
            Date now = new Date();

            creditNote_purchaseInvId = w.cancelPurchaseInvToPurchaseInv(connection, cache, purchaseInvId, now, now, bookingPeriod, cancelReason,
                    jsSession.getEmployeeId(), jsSession.getEmployeeNm(), existingPosSession.getPosSessionId());
            // The first entry marks the original invoice as canceled, the second records the new
            // credit note together with the cancel reason.
            AuditLog.writeAuditLog(jsSession, cache, connection, tenantNo, posCd, 0, 0, "purchase_inv", "" + purchaseInvId, "canceled", "");
            AuditLog.writeAuditLog(jsSession, cache, connection, tenantNo, posCd, 0, 0, "purchase_inv", "" + creditNote_purchaseInvId,
                    "created_by_cancel", "" + cancelReason);

            // The credit note is queued as an invoice cancel and the original as a payment cancel,
            // in this order.
            tseSigningRequests = new Vector<TseSigningRequest>();
            TseSigningRequest tseSigningRequest = new TseSigningRequest();
            tseSigningRequest.setPurchaseInvId(creditNote_purchaseInvId);
            tseSigningRequest.setTransactionType("CancelPurchaseInvoice");
            tseSigningRequests.add(tseSigningRequest);
            tseSigningRequest = new TseSigningRequest();
            tseSigningRequest.setPurchaseInvId(purchaseInvId);
            tseSigningRequest.setTransactionType("CancelPurchasePayment");
            tseSigningRequests.add(tseSigningRequest);

        } else {
            // Without a running session nothing is written and code 14 is raised.
            throw new TransactException(14, "no Pos session");
        }
        return creditNote_purchaseInvId;
    }


    @Override
    public Serializable executeCache(Cache cache) throws TransactException {
        return creditNote_purchaseInvId;
    }


    public Session getJsSession() {
        return jsSession;
    }


    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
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


    public Integer getPurchaseInvId() {
        return purchaseInvId;
    }


    public void setPurchaseInvId(Integer purchaseInvId) {
        this.purchaseInvId = purchaseInvId;
    }


    public Integer getCompanyNo() {
        return companyNo;
    }


    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }


    public String getCancelReason() {
        return cancelReason;
    }


    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }


    public Integer getCancelType() {
        return cancelType;
    }


    public void setCancelType(Integer cancelType) {
        this.cancelType = cancelType;
    }


    public void setTrustProvider(ITrustProvider provider) {
        this.trustProvider = provider;
    }


    /**
     * Signs every queued request in order, and an exception from one stops the rest. Requests stay
     * queued until cleared; the result tells whether any were present.
     */
    public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
        
        if(tseSigningRequests != null && tseSigningRequests.size() > 0) {
            PurchaseNoteWorker noteWorker = new PurchaseNoteWorker();
            noteWorker.setTenantNo(this.tenantNo);
            noteWorker.setPosCd(this.posCd);
            noteWorker.setCompanyNo(this.companyNo);
            noteWorker.setTrustProvider(this.trustProvider);
            
            for(TseSigningRequest req : tseSigningRequests) {
                noteWorker.signPurchaseInvWithTse(connection, cache, req.getPurchaseInvId(), req.getTransactionType());
            }
        }
        return tseSigningRequests != null && tseSigningRequests.size() > 0;
    }


    /**
     * Discards the queue so later signing calls do nothing and return false.
     */
    public void clearTrustTseSigningRequests() {
        tseSigningRequests = null;
    }

}
