/*
 * Cancels a sales invoice by writing a credit note and then reversing each still-active payment of
 * that invoice. executeSQL loads the invoice, its payments and e-cash data through DNoteWorker. It
 * refuses the cancel for a spent or offline voucher card, or for a completed card or EC payment
 * when cancelPaymentType is null. It also needs every drawer those payments touched to be open,
 * and an unended POS session on drawerNo. It then writes the credit note, two audit entries and
 * one TCancelPosPayment per active payment. The TSE signing requests it collects are run later by
 * handleTrustTseSigning.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.TseSigningRequest;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ICrsConsumer;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResultGeneric;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.VRSalesInv;
import net.mibetix.tools.AuditLog;

/**
 * Callers fill the inputs through the setters before executeSQL runs; the result of a run is the
 * credit note id.
 */
public class TCancelSalesInv extends Transaction implements ITrustConsumer, ICrsConsumer {

    private static final long serialVersionUID = 1L;

    private Session jsSession;

    private Integer tenantNo;

    private Integer departmentNo;

    private Integer businessunitNo;

    private String posCd;

    private Integer salesInvId;

    private String cancelReason;

    private Integer cancelType;

    /**
     * Drawer whose open POS session receives the credit note; it is checked separately from the
     * drawers of the original payments.
     */
    private Integer drawerNo;

    /**
     * Unboxed when an outgoing voucher-card payment is found, so it must be set for invoices
     * holding one.
     */
    private Boolean online;

    private String planetBaseUrl;

    private Integer planetBasePortNo;

    /**
     * When null, any completed card or EC payment blocks the cancel; the value is also handed
     * unchanged to every payment cancel.
     */
    private Integer cancelPaymentType;

    private Integer companyNo;

    /**
     * Id of the credit note, null until executeSQL gets past cancelSalesInvToSalesInv;
     * executeCache returns the same value.
     */
    private Integer creditNote_salesInvId = null;

    private ITrustProvider trustProvider;

    private ICrsProvider crsProvider;

    private String crsUrl;
    
    private Integer crsClientId;
    
    private Integer crsSaloonNo;
    
    /**
     * Signing jobs collected in executeSQL: the credit note comes first, then the request of the
     * first payment cancel.
     */
    private Vector<TseSigningRequest> tseSigningRequests;    


    public Serializable executeSQL(final Connection connection, final Cache cache) throws TransactException {
        if (this.cancelReason == null) {
            throw new TransactException(14, "cancelReason must not be null");
        }
        DNoteWorker w = new DNoteWorker();
        w.setTenantNo(this.tenantNo);
        w.setPosCd(this.posCd);
        w.setCompanyNo(this.companyNo);
        w.setBusinessunitNo(this.businessunitNo);
        w.setDepartmentNo(this.departmentNo);
        w.setTrustProvider(trustProvider);
        
        Date now = new Date();
        TIsDrawerOpen trIsDrawerOpen = null;
        Vector<Integer> drawerList = new Vector<Integer>();
        VRSalesInv cSalesInv = new VRSalesInv();
        w.readNote(connection, cache, cSalesInv, this.salesInvId);
        // A set canceledBySalesInvId means a credit note already exists, so a second cancel is
        // refused before anything is written.
        if (cSalesInv.getSalesInv().getCanceledBySalesInvId() != null) {
            throw new TransactException(14, "already canceled");            
        }
        // Needed later by getEcashTransactionForPayment in the card and EC check.
        w.readEcashTransactions(connection, cache, cSalesInv, this.salesInvId);

        // Keys of payments already reversed inside this invoice, e.g. a reversal pointing at
        // drawer 3, session 17, payment 5 yields "3;17;5", and the payment with those ids is then
        // skipped.
        Hashtable<String, Integer> canceledPosPayments = new Hashtable<String, Integer>();
        for (String key : cSalesInv.getPosPayments().keySet()) {
            PosPayment dsip = cSalesInv.getPosPayments().get(key);
            if (dsip.getCancelForPosPaymentId() != null) {
                String cancelKey = dsip.getCancelForDrawerNo() + ";" + dsip.getCancelForPosSessionId() + ";" + dsip.getCancelForPosPaymentId();
                canceledPosPayments.put(cancelKey, new Integer(1));
            }
        }

        // Only payments that are neither reversed nor reversals themselves are checked here and
        // cancelled further down, using the same filter.
        for (String ppId : cSalesInv.getPosPayments().keySet()) {
            PosPayment dsip = cSalesInv.getPosPayments().get(ppId);
            String cancelKey = dsip.getDrawerNo() + ";" + dsip.getPosSessionId() + ";" + dsip.getPosPaymentId();
            if (!canceledPosPayments.containsKey(cancelKey) && dsip.getCancelForPosPaymentId() == null) {
                if (!drawerList.contains(dsip.getDrawerNo())) {
                    drawerList.add(dsip.getDrawerNo());
                }
                // Outgoing voucher-card payments can only be undone online, and only if the card
                // still holds its initial value.
                if (dsip.getPaymentType().intValue() == PosPayment.VOUCHERCARD && dsip.getPaymentDirection().intValue() == PosPayment.OUT) {
                    if (!this.online) {
                        throw new TransactException(20, "noCancelOffline");
                    }
                    if (wasVoucherCardUsed(tenantNo, posCd, this.online, this.planetBasePortNo, this.planetBaseUrl,
                            dsip.getSalesVoucherCardUid())) {
                        throw new TransactException(20, "noCancelContainsUsedVoucherCard");
                    }
                }
                // With no explicit cancelPaymentType, a completed e-cash transaction on a card or
                // EC payment cannot be reversed here. Pending or missing transactions pass.
                if (this.cancelPaymentType == null
                        && (dsip.getPaymentType().intValue() == PosPayment.CREDITCARD || dsip.getPaymentType().intValue() == PosPayment.EC)) {
                    EcashTransaction ect = cSalesInv.getEcashTransactionForPayment(dsip.getPosPaymentId());
                    if (ect != null && ect.getTransactionState().intValue() == EcashTransaction.STATE_COMPLETED) {
                        throw new TransactException(20, "-noCancelContainsEcash");    
                    }
                }
            }
        }

        // Stays true when drawerList is empty, e.g. when every payment was already reversed.
        boolean allOpen = true;

        Boolean isDrawerOpen;
        for (Integer drawerNo : drawerList) {
            trIsDrawerOpen = new TIsDrawerOpen();
            trIsDrawerOpen.setPosCd(this.posCd);
            trIsDrawerOpen.setTenantNo(this.tenantNo);
            trIsDrawerOpen.setDrawerNo(drawerNo);
            trIsDrawerOpen.setDay(now);

            // A null result from TIsDrawerOpen counts as closed; all drawers are checked against
            // the current day.
            isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));
            if (!isDrawerOpen.booleanValue()) {
                allOpen = false;
            }
        }

        TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
        tCheck.setPosCd(this.posCd);
        tCheck.setTenantNo(this.tenantNo);
        tCheck.setDrawerNo(this.drawerNo);

        PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);
        if (existingPosSession != null && existingPosSession.getSessionEndTs() != null) {
            // bereits beendete Session gilt als nicht offen
            existingPosSession = null;
        }
        // The session check is thrown before the drawer check, so when both fail the caller sees
        // "no posSession".
        if (existingPosSession == null) {
            throw new TransactException(14, "no posSession");
        }

        if (!allOpen) {
            throw new TransactException(14, "not open");
        }

        // Uses now for both dates and books the credit note into the found session and its drawer;
        // jsSession must be set for the employee id and name.
        this.creditNote_salesInvId = w.cancelSalesInvToSalesInv(connection, cache, this.salesInvId, now, now,
                this.cancelReason, this.jsSession.getEmployeeId(), this.jsSession.getEmployeeNm(), existingPosSession.getPosSessionId(), 
                existingPosSession.getDrawerNo());

        // The credit note's signing is only queued here; handleTrustTseSigning performs it.
        this.tseSigningRequests = new Vector<TseSigningRequest>();
        TseSigningRequest tseSigningRequest = new TseSigningRequest();
        tseSigningRequest.setSalesInvId(this.creditNote_salesInvId);
        tseSigningRequest.setTransactionType("CancelInvoice");
        this.tseSigningRequests.add(tseSigningRequest);  
        
        // One audit entry marks the original invoice as canceled, the next records the new credit
        // note with the cancel reason.
        AuditLog.writeAuditLog(this.jsSession, cache, connection, this.tenantNo.intValue(), this.posCd, 0, 0,
                "sales_inv", this.salesInvId + "", "canceled", "");

        AuditLog.writeAuditLog(this.jsSession, cache, connection, this.tenantNo.intValue(), this.posCd, 0, 0,
                "sales_inv", this.creditNote_salesInvId + "", "created_by_cancel", this.cancelReason + "");
        
        
        
        tseSigningRequest = null;
        // Second pass with the first pass's filter; every payment kept here has already passed the
        // voucher-card and e-cash checks.
        for (String ppId : cSalesInv.getPosPayments().keySet()) {
            PosPayment dsip = cSalesInv.getPosPayments().get(ppId);
            String cancelKey = dsip.getDrawerNo() + ";" + dsip.getPosSessionId() + ";" + dsip.getPosPaymentId();
            if (!canceledPosPayments.containsKey(cancelKey) && dsip.getCancelForPosPaymentId() == null) {
                TCancelPosPayment tcancelPosPayment = new TCancelPosPayment();
                PosPayment copyPos = new PosPayment();

                tcancelPosPayment.setOnline(this.online);
                try {
                    // The payment cancel gets copyPos, filled by dsip.copy from a clone; a
                    // CloneNotSupportedException aborts as TransactException 14.
                    dsip.copy(copyPos, (PosPayment) dsip.clone());
                } catch (CloneNotSupportedException e) {
                    throw new TransactException(14, e);
                }

                tcancelPosPayment.setPlanetBasePortNo(this.planetBasePortNo);
                tcancelPosPayment.setPlanetBaseUrl(this.planetBaseUrl);
                tcancelPosPayment.setTenantNo(this.tenantNo);
                tcancelPosPayment.setPosCd(this.posCd);
                tcancelPosPayment.setCompanyNo(this.companyNo);
                tcancelPosPayment.setDepartmentNo(this.departmentNo);
                tcancelPosPayment.setBusinessunitNo(this.businessunitNo);
                // Each payment is cancelled in the context of its own drawer, not of drawerNo.
                tcancelPosPayment.setContextDrawerNo(copyPos.getDrawerNo());
                tcancelPosPayment.setCancelReason(this.cancelReason);
                tcancelPosPayment.setUseNewPaymentTs(new Boolean(true));

                tcancelPosPayment.setPosPayment(copyPos);

                tcancelPosPayment.setCrsProvider(this.crsProvider);
                tcancelPosPayment.setCrsClientId(this.crsClientId);
                tcancelPosPayment.setCrsSaloonNo(this.crsSaloonNo);
                tcancelPosPayment.setCrsUrl(this.crsUrl);
                tcancelPosPayment.setCancelPaymentType(this.cancelPaymentType);

                tcancelPosPayment.setTrustProvider(this.trustProvider);
                // A TransactException here leaves executeSQL after the credit note and audit
                // entries were already written on this connection.
                tcancelPosPayment.executeSQL(connection, cache);
                
                if (tseSigningRequest == null) {
                    // nur die erste Signaturanforderung der Zahlungsstornos wird übernommen
                    tseSigningRequest = tcancelPosPayment.getTseSigningRequest();
                    this.tseSigningRequests.add(tseSigningRequest);
                }
            }
        }

        // The caller receives the credit note id; executeCache returns the same field.
        return this.creditNote_salesInvId;
    }

    /**
     * Reads URL, port and tenant from the instance fields; of its arguments only
     * salesVoucherCardUid is used. A null server result counts as used.
     */
    private boolean wasVoucherCardUsed(Integer tenantNo, String posCd2, boolean online, Integer planetBasePortNo2,
            String planetBaseUrl2, String salesVoucherCardUid) {

        try {
            PosWebClient posWebClient = new PosWebClient(this.planetBaseUrl, this.planetBasePortNo.intValue());

            JSResultGeneric<JSVRVoucherCard> salesVoucherCardResult = posWebClient.getReadVoucherCardByCardUid(
                    this.tenantNo, salesVoucherCardUid);

            if (salesVoucherCardResult == null) {
                return true;
            }

            // Null values count as 0, e.g. initial 50 and current 30 give a difference of 20, so
            // the card is used; 50 and 50 gives false.
            double initialVal = Utils.coalesce(salesVoucherCardResult.getData()
                    .getSalesVoucherCard().getInitialVoucherCardValue(), Double.valueOf(0));

            double currentVal = Utils.coalesce(
                    salesVoucherCardResult.getData().getCurrentValue(), Double.valueOf(0));

            /*
             * weicht der aktuelle Wert vom Anfangswert ab, gilt die Karte als bereits genutzt
             */
            if ((initialVal - currentVal) > 0) {
                return true;
            } else if ((initialVal - currentVal) < 0) {
                return true;
            } else {
                return false;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a URL or I/O error, which is printed; the card is then treated as used, so
        // the cancel is refused.
        return true;

    }


    /**
     * Null before a successful executeSQL.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.creditNote_salesInvId;
    }
    
    public Session getJsSession() {
        return this.jsSession;
    }

    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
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

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public String getCancelReason() {
        return this.cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public Integer getCancelType() {
        return this.cancelType;
    }

    public void setCancelType(Integer cancelType) {
        this.cancelType = cancelType;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }


    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }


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


    public Boolean getOnline() {
        return online;
    }


    public void setOnline(Boolean online) {
        this.online = online;
    }


    public String getPlanetBaseUrl() {
        return planetBaseUrl;
    }


    public void setPlanetBaseUrl(String planetBaseUrl) {
        this.planetBaseUrl = planetBaseUrl;
    }


    public Integer getPlanetBasePortNo() {
        return planetBasePortNo;
    }


    public void setPlanetBasePortNo(Integer planetBasePortNo) {
        this.planetBasePortNo = planetBasePortNo;
    }


    public String getCrsUrl() {
        return crsUrl;
    }


    public void setCrsUrl(String crsUrl) {
        this.crsUrl = crsUrl;
    }


    public Integer getCrsClientId() {
        return crsClientId;
    }


    public void setCrsClientId(Integer clientId) {
        this.crsClientId = clientId;
    }


    public Integer getCrsSaloonNo() {
        return crsSaloonNo;
    }


    public void setCrsSaloonNo(Integer crsSaloonNo) {
        this.crsSaloonNo = crsSaloonNo;
    }


    public void setCrsProvider(ICrsProvider crsProvider) {
        this.crsProvider = crsProvider;
    }


    public Integer getCancelPaymentType() {
        return cancelPaymentType;
    }


    public void setCancelPaymentType(Integer cancelPaymentType) {
        this.cancelPaymentType = cancelPaymentType;
    }


    /**
     * Signs each queued request in order through a freshly set-up DNoteWorker; returns false when
     * nothing is queued, so a second call after clearTrustTseSigningRequests does no work.
     */
    @Override
    public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
        if (this.tseSigningRequests != null && this.tseSigningRequests.size() > 0) {
            de.mibetix.pos.db.DNoteWorker noteWorker = new de.mibetix.pos.db.DNoteWorker();

            noteWorker.setTenantNo(this.tenantNo);
            noteWorker.setPosCd(this.posCd);
            noteWorker.setCompanyNo(this.companyNo);
            noteWorker.setBusinessunitNo(this.businessunitNo);
            noteWorker.setDepartmentNo(this.departmentNo);
            noteWorker.setTrustProvider(this.trustProvider);
            
            for (TseSigningRequest req: this.tseSigningRequests) {
                noteWorker.signSalesInvWithTse(connection, cache, req.getSalesInvId(), req.getTransactionType());
            }
            return true;
        }
        return false;
    }


    @Override
    public void clearTrustTseSigningRequests() {
        this.tseSigningRequests = null;
    }
    
    
}
