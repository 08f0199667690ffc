/*
 * Books one POS payment into the open session of a drawer and prepares it for TSE signing.
 * executeSQL validates its inputs, defaults the value date to now, asks TIsDrawerOpen and
 * TCheckForOpenPosSession about the drawer, and lets TCreateTodaysDayClosure add a day closure
 * before any decision. With an open session and drawer it refuses cash payouts above the day's
 * cash; otherwise it assigns the next payment id, inserts the row, audits it and, for payments
 * without an invoice reference, keeps a TseSigningRequest. handleTrustTseSigning later signs that
 * payment through PaymentWorker, and clearTrustTseSigningRequests drops the request. Refusals come
 * back as short status strings.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.PaymentWorker;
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
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.PaymentStatisticReport;
import net.mibetix.tools.AuditLog;

public class TStorePosPayment
            extends Transaction
            implements ITrustConsumer {
    
    private Integer tenantNo;
    
    private String posCd;
    
    private Integer drawerNo;
    
    private Session jsSession;
    
    private Integer companyNo;
    
    private Integer departmentNo;
    
    private PosPayment posPayment;
    
    /**
     * Status string of the last executeSQL run, also returned by executeCache: "-cashOutToHigh",
     * "-noPosSession" or "-DrawerIsClosed". A successful booking assigns nothing, so a fresh
     * instance returns null.
     */
    private Serializable returnValue = null;
    
    /**
     * Value date of the payment; executeSQL defaults it to now, and it then picks the day for the
     * drawer check, the cash limit and paymentTs.
     */
    private java.util.Date paymentValueDateTs;
    
    /**
     * Handed on to PaymentWorker when the pending payment is signed.
     */
    private ITrustProvider trustProvider;
    
    /**
     * Created only after inserting a payment that has neither a sales nor a purchase invoice id;
     * holds that single payment until it is signed or cleared.
     */
    private TseSigningRequest tseSigningRequest;
    
    private static final long serialVersionUID = 1L;
    
    
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
        // Every key, the payment and the drawer must be given. jsSession is not checked, but a
        // booking reads the employee name from it.
        if (this.tenantNo == null) {
            throw new TransactException(14, "no tenantNo given");
        }
        if (this.posCd == null) {
            throw new TransactException(14, "no posCd given");
        }
        if (this.departmentNo == null) {
            throw new TransactException(14, "no departmentNo given");
        }
        if (this.companyNo == null) {
            throw new TransactException(14, "no companyNo given");
        }
        if (this.posPayment == null) {
            throw new TransactException(14, "no posPayment given");
        }
        if (this.drawerNo == null) {
            throw new TransactException(14, "no drawerNo given");
        }
        
        if (paymentValueDateTs == null) {
            // Stored on the field, so the drawer check, the cash limit and paymentTs all use this
            // same value.
            this.paymentValueDateTs = new java.util.Date();
        }

        TIsDrawerOpen trIsDrawerOpen = new TIsDrawerOpen();
        trIsDrawerOpen.setPosCd(this.posCd);
        trIsDrawerOpen.setTenantNo(this.tenantNo);
        trIsDrawerOpen.setDrawerNo(this.drawerNo);
        trIsDrawerOpen.setDay(this.paymentValueDateTs);
        
        // A null answer counts as a closed drawer, so the unboxing in the later condition never
        // meets null.
        Boolean isDrawerOpen = Utils.coalesce((Boolean) trIsDrawerOpen.executeSQL(connection, cache), new Boolean(false));

        
        TCheckForOpenPosSession tCheck = new TCheckForOpenPosSession();
        tCheck.setPosCd(this.posCd);
        tCheck.setTenantNo(this.tenantNo);
        tCheck.setDrawerNo(drawerNo);
        
        PosSession existingPosSession = (PosSession) tCheck.executeSQL(connection, cache);
        
        // A session that already has an end timestamp is treated like no session.
        if (existingPosSession != null && existingPosSession.getSessionEndTs() != null) {
            existingPosSession = null;
        }
        // wenn Buchung zum aktullen Tag, dann pos_dayclosure insertieren

        addTodaysDayClosureIfRequired(connection, cache, this.tenantNo, this.posCd);
        
        // Booking needs both an unended session and an open drawer. The day-closure call just
        // above runs before this test, so it also happens for refused bookings.
        if (existingPosSession != null && isDrawerOpen) {
            PreparedStatement ps = null;


            // Computed only for bookings that pass the gate; companyNo and departmentNo select the
            // statistics it reads.
            double dayCashValue = getDayCashValue(connection, cache, tenantNo, posCd, drawerNo, companyNo, departmentNo, this.paymentValueDateTs);
            
            // Only a free cash payout is limited by the day's cash: cash type, direction OUT and
            // no sales or purchase invoice. A null amount counts as 0. Example: with 150.00 in the
            // drawer, a payout of 200.00 returns "-cashOutToHigh" before any insert, while exactly
            // 150.00 is allowed.
            if (posPayment.getPaymentType().intValue() == PosPayment.CASH 
                    && posPayment.getSalesInvId() == null 
                    && posPayment.getPurchaseInvId() == null 
                    && posPayment.getPaymentDirection().intValue() == PosPayment.OUT
                    && Utils.coalesce(posPayment.getPayment(), new Double(0)) > dayCashValue) {
                this.returnValue = "-cashOutToHigh";
                return returnValue;
            }
            
            
            ResultSet r = null;
            try {
                CacheTable ct = cache.getCacheTable(PosPayment.class.getName());
                // Payment ids run per tenant, POS code, drawer and session, and the table name
                // comes from the cache table mapping. With a highest id of 7 the new payment gets
                // 8; an empty session yields NULL, read as 0, so the id is 1.
                String sql = "select max(pos_payment_id) from " + ct.getTableName()
                            + " where tenant_no = ? AND pos_cd = ? AND drawer_no = ? AND pos_session_id = ? ";
                ps = connection.prepareStatement(sql);
                int qp = 1;
                ps.setInt(qp++, this.tenantNo);
                ps.setString(qp++, this.posCd);
                ps.setInt(qp++, this.drawerNo);
                ps.setInt(qp++, existingPosSession.getPosSessionId());
                r = ps.executeQuery();
                Integer newPosPaymentId = new Integer(1);
                if (r.next()) {
                    newPosPaymentId = new Integer(r.getInt(1) + 1);
                }
                
                this.posPayment.setTenantNo(this.tenantNo);
                this.posPayment.setPosCd(this.posCd);
                this.posPayment.setDrawerNo(this.drawerNo);
                // paymentTs carries the value date, which is already set at this point, while
                // paymentBookingTs records the actual booking time.
                java.util.Date now = new java.util.Date();
                if (this.paymentValueDateTs != null) {
                    this.posPayment.setPaymentTs(paymentValueDateTs);
                }
                else {
                    this.posPayment.setPaymentTs(now);
                }
                this.posPayment.setPaymentBookingTs(now);                
                this.posPayment.setPosSessionId(existingPosSession.getPosSessionId());
                this.posPayment.setPosPaymentId(newPosPaymentId);

                this.posPayment.setEmployeeNm(this.jsSession.getEmployeeNm());
                
                // The row returned by the cache table, not the input bean, is what the signing
                // request and the audit entry use.
                PosPayment newsipay = (PosPayment) cache.getCacheTable(PosPayment.class.getName()).insert(connection, this.posPayment,
                            false);
                
                // Payments tied to an invoice get no signing request here.
                if (newsipay.getSalesInvId() == null
                            && newsipay.getPurchaseInvId() == null) {
                    tseSigningRequest = new TseSigningRequest();
                    tseSigningRequest.setPosPayments(new Vector<PosPayment>());
                    tseSigningRequest.getPosPayments().add(newsipay);
                }
                
                // The audit key joins session id and payment id with a dot, for example 3.8.
                AuditLog.writeAuditLog(this.jsSession, cache, connection, newsipay.getTenantNo(), newsipay.getPosCd(), 0, 0,
                            ct.getTableName(), newsipay.getPosSessionId() + "." + newsipay.getPosPaymentId(), "addPayment",
                            "");                   
                
            }
            catch (SQLException e) {
                // Only SQL errors are wrapped here; runtime failures such as a missing jsSession
                // pass through unchanged.
                throw new TransactException(14, e);
            }
            finally {
                this.close(r);
                this.close(ps);
            }
        }
        else {
            // When both checks fail, the closed-drawer status wins because it is assigned last.
            returnValue = "-noPosSession";
            if (!isDrawerOpen) {
                returnValue = "-DrawerIsClosed";
            }
        }
        
        return this.returnValue;
    }
    
    
    /**
     * Builds a window for TReadDrawerPosPaymentStatistics from the value date passed through
     * DateUtils.stripTime, ending one day later minus 1000 ms. If stripTime yields midnight, the
     * window runs from 00:00:00 to 23:59:59 of that day. The report's getDayCashEnd for the window
     * start is the amount the payout is checked against.
     */
    private double getDayCashValue(Connection connection, Cache cache, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo, Integer departmentNo, Date paymentValueTs)
            throws TransactException {
        TReadDrawerPosPaymentStatistics trSessionData = new TReadDrawerPosPaymentStatistics();
        trSessionData.setPosCd(posCd);
        trSessionData.setDrawerNo(drawerNo);
        trSessionData.setCompanyNo(companyNo);
        trSessionData.setDepartmentNo(departmentNo);
        trSessionData.setTenantNo(tenantNo);
        
        Date fromTs = paymentValueTs;
        if (fromTs == null) {
            fromTs = new Date();
        }
        fromTs = DateUtils.stripTime(fromTs);
        Date toTs = DateUtils.addDays(fromTs, 1);
        toTs = DateUtils.addMillis(toTs, -1000);
        trSessionData.setFromDate(fromTs);
        trSessionData.setToDate(toTs);
        PaymentStatisticReport psr = (PaymentStatisticReport) trSessionData.executeSQL(connection, cache);
        return psr.getDayCashEnd(fromTs);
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
    
    
    /**
     * Uses only its parameters and leaves the decision whether a closure is needed to
     * TCreateTodaysDayClosure.
     */
    public void addTodaysDayClosureIfRequired(Connection connection, Cache cache, Integer tenantNo, String posCd) throws TransactException {
        TCreateTodaysDayClosure createTodaysDayClosure = new TCreateTodaysDayClosure(connection, cache, tenantNo, posCd);
        createTodaysDayClosure.createPosDayClosureIfRequired();
    }    
    
    
    public Integer getTenantNo() {
        return this.tenantNo;
    }
    
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }
    
    /**
     * @return the posCd
     */
    public String getPosCd() {
        return posCd;
    }
    
    
    /**
     * @param posCd the posCd to set
     */
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
    
    /**
     * @return the jsSession
     */
    public Session getJsSession() {
        return jsSession;
    }
    
    
    /**
     * @param jsSession the jsSession to set
     */
    public void setJsSession(Session jsSession) {
        this.jsSession = jsSession;
    }
    
    
    /**
     * @return the posPayment
     */
    public PosPayment getPosPayment() {
        return posPayment;
    }
    
    
    /**
     * @param posPayment the posPayment to set
     */
    public void setPosPayment(PosPayment posPayment) {
        this.posPayment = posPayment;
    }
    
    /**
     * Hands back the status set by executeSQL, so the cache phase reports the same outcome.
     */
    public Serializable executeCache(Cache cache) throws TransactException {
        return this.returnValue;
    }
    
    
    /**
     * @return the drawerNo
     */
    public Integer getDrawerNo() {
        return drawerNo;
    }
    
    
    /**
     * @param drawerNo the drawerNo to set
     */
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
    
    
    /**
     * @return the companyNo
     */
    public Integer getCompanyNo() {
        return companyNo;
    }
    
    
    /**
     * @param companyNo the companyNo to set
     */
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }
    
    
    /**
     * @return the departmentNo
     */
    public Integer getDepartmentNo() {
        return departmentNo;
    }
    
    
    /**
     * @param departmentNo the departmentNo to set
     */
    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }
    
    
    /**
     * @return the paymentValueDateTs
     */
    public java.util.Date getPaymentValueDateTs() {
        return paymentValueDateTs;
    }
    
    
    /**
     * @param paymentValueDateTs the paymentValueDateTs to set
     */
    public void setPaymentValueDateTs(java.util.Date paymentValueDateTs) {
        this.paymentValueDateTs = paymentValueDateTs;
    }

    public ITrustProvider getTrustProvider() {
        return trustProvider;
    }

    @Override
    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    /**
     * Returns false when no request is pending, and true otherwise, even when the request's list
     * is empty and nothing is signed. Only the first payment is signed, which is the single one
     * executeSQL adds; its drawer, session and payment ids identify the row for PaymentWorker.
     */
    @Override
    public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception {
        if (tseSigningRequest != null) {
            if (tseSigningRequest.getPosPayments() != null && tseSigningRequest.getPosPayments().size() > 0) {
            
                PaymentWorker paymentWorker = new PaymentWorker();
                paymentWorker.setTenantNo(tenantNo);
                paymentWorker.setPosCd(posCd);
                paymentWorker.setCompanyNo(companyNo);
                paymentWorker.setDepartmentNo(departmentNo);
                paymentWorker.setTrustProvider(trustProvider);
                paymentWorker.signPaymentWithTse(connection, cache, tseSigningRequest.getPosPayments().get(0).getDrawerNo(), tseSigningRequest.getPosPayments().get(0).getPosSessionId(), tseSigningRequest.getPosPayments().get(0).getPosPaymentId(), "Payment");
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * After this, handleTrustTseSigning returns false until executeSQL books another payment
     * without an invoice reference.
     */
    @Override
    public void clearTrustTseSigningRequests() {
        this.tseSigningRequest = null;
    }
    
    
}
