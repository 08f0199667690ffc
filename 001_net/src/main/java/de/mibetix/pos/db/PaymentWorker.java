/*
 * Signs stored POS payments with a TSE through the trust provider and records each response as a
 * payment transaction row. A sign call reads each payment's direction, type and amounts from
 * pos_payments, turns them into signed values, sends them as JSON to tseTransact under a POS name,
 * and stores the response through the cache under the next transaction id for the tenant and POS.
 * Tenant, POS code and trust provider must be set before signing, because the queries and the
 * fallback POS name read them. The same fields also serve as its IPosContextProvider values.
 */
package de.mibetix.pos.db;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosPaymentTransaction;
import de.mibetix.pos.tse.TsePosPayment;
import de.mibetix.pos.tse.TsePosPaymentList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TseResponse;
import net.taldatec.util.SqlUtils;
import net.ixvavel.tools.DoubleUtils;

public class PaymentWorker implements IPosContextProvider {

    private ITrustProvider trustProvider;
    private Integer tenantNo;
    private String posCd;
    private Integer companyNo;
    private Integer departmentNo;

    /**
     * Signs one payment; any exception, including the TransactException from storing, is printed
     * and swallowed, so the caller cannot tell whether a row was written.
     */
    public void signPaymentWithTse(Connection c, Cache cache, Integer drawerNo, Integer posSessionId,
            Integer posPaymentId, String tseTransactType) {
        System.err.println("TSE LOG TRANS 1");
        try {

            // A payment not found in pos_payments is still sent to the TSE, with the data "{}".
            TseResponse tseResponse = this.calcPaymentTseReponse(c, drawerNo, posSessionId, posPaymentId,
                    tseTransactType);

            // A null response leaves nothing stored.
            if (tseResponse == null)
                return;

            this.insertPaymentTseTransaction(c, cache, tenantNo, posCd, drawerNo, posSessionId, posPaymentId,
                    tseTransactType,
                    tseResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs one or two payments in a single TSE call; payment2 may be null but payment1 is read
     * directly. The one response is stored once for each payment, so both rows carry the same TSE
     * fields, each with its own id lookup. Exceptions are printed and swallowed as in the
     * single-payment variant.
     */
    public void signPaymentsWithTse(Connection c, Cache cache, PosPayment payment1, PosPayment payment2,
            String tseTransactType) {
        System.err.println("TSE LOG TRANS 1");
        try {

            TseResponse tseResponse = this.calcPaymentsTseReponse(c, payment1, payment2, tseTransactType);

            if (tseResponse == null)
                return;

            this.insertPaymentTseTransaction(c, cache, tenantNo, posCd, payment1.getDrawerNo(),
                    payment1.getPosSessionId(),
                    payment1.getPosPaymentId(),
                    tseTransactType,
                    tseResponse);

            if (payment2 != null) {
                this.insertPaymentTseTransaction(c, cache, tenantNo, posCd, payment2.getDrawerNo(),
                        payment2.getPosSessionId(),
                        payment2.getPosPaymentId(),
                        tseTransactType,
                        tseResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next id is the current maximum plus one for this tenant and POS; a maximum of 41 gives
     * 42.
     */
    private Long getNextPaymentTransactionId(Connection c) throws SQLException {
        return this.getNextLongId(c, "select max(payment_transaction_id) "
                + "from pos_payment_transactions "
                + "where tenant_no=? and pos_cd=?");
    }

    /**
     * The query must have exactly two placeholders, tenant number then POS code. A max over no
     * rows yields SQL NULL, which getLong reads as 0, so the first id is 1; the default of 1 also
     * covers a result with no row.
     */
    private Long getNextLongId(Connection c, String sql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            ps = c.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);

            r = ps.executeQuery();

            Long nextId = new Long(1);
            if (r.next()) {
                nextId = new Long(r.getLong(1) + 1);
            }

            return nextId;

        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }
    }

    /**
     * Copies every TSE response field and the log type into a new transaction row stamped with the
     * current time, then inserts it through the cache table registered under the bean's class
     * name. Any failure, including the id lookup, is rethrown as TransactException code 14 with
     * the cause attached.
     */
    private void insertPaymentTseTransaction(Connection c, Cache cache, Integer tenantNo, String posCd,
            Integer drawerNo, Integer posSessionId,
            Integer posPaymentId, String tseTransactType, TseResponse tseResponse) throws TransactException {
        try {
            Long nextTransactionId = this.getNextPaymentTransactionId(c);

            PosPaymentTransaction transaction = new PosPaymentTransaction();
            transaction.setTenantNo(tenantNo);
            transaction.setPosCd(posCd);
            transaction.setDrawerNo(drawerNo);
            transaction.setPosSessionId(posSessionId);
            transaction.setPosPaymentId(posPaymentId);
            transaction.setPaymentTransactionId(nextTransactionId);
            transaction.setPaymentTransactionTs(new Date());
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

            cache.getCacheTable(PosPaymentTransaction.class.getName()).insert(c, transaction, false);

        } catch (Exception e) {
            throw new TransactException(14,
                    "store Payment tseTransaction failed", e);
        }

    }

    /**
     * Uses the trust provider's POS name, or "TG" followed by tenant number and POS code when it
     * has none; tenant 3 and POS "K1" give "TG3K1". The provider's response is returned unchanged.
     */
    private TseResponse calcPaymentTseReponse(Connection c, Integer drawerNo, Integer posSessionId,
            Integer posPaymentId, String tseTransactType) throws Exception {
        PreparedStatement ps = null;
        ResultSet r = null;

        String posNm = this.getTrustProvider().getPosNm();
        if (posNm == null)
            posNm = "TG" + this.tenantNo + this.posCd;

        System.err.println("TSE LOG TRANS 2 " + posNm);

        String tseData = "{}";
        TsePosPayment tsePosPayment = this.calcPaymentTseData(c, drawerNo, posSessionId, posPaymentId,
                tseTransactType);
        if (tsePosPayment != null) {
            // Only a found payment is serialized; otherwise tseData keeps "{}".
            tseData = this.trustProvider.objectToJson(tsePosPayment, TsePosPayment.class);
        }

        System.err.println("TSE LOG TRANS 4 " + posNm + " payment=" + drawerNo + " " + posSessionId + " "
                + posPaymentId + " " + tseData);

        TseResponse tseResponse = this.trustProvider.tseTransact(posNm, tseData, tseTransactType);

        System.err
                .println("TSE LOG TRANS 5 " + posNm + " payment=" + drawerNo + " " + posSessionId + " "
                        + posPaymentId + " " + tseResponse);

        return tseResponse;
    }

    /**
     * Collects both payments into one TsePosPaymentList so a single TSE transaction covers them.
     * calcPaymentTseData returns null for a missing payment, and that null is passed to addPayment
     * as it is.
     */
    private TseResponse calcPaymentsTseReponse(Connection c, PosPayment payment1, PosPayment payment2,
            String tseTransactType) throws Exception {
        PreparedStatement ps = null;
        ResultSet r = null;

        String posNm = this.getTrustProvider().getPosNm();
        if (posNm == null)
            posNm = "TG" + this.tenantNo + this.posCd;

        System.err.println("TSE LOG TRANS 2 " + posNm);

        String tseData = "{}";

        TsePosPaymentList tsePosPaymentList = new TsePosPaymentList();

        TsePosPayment tsePosPayment = this.calcPaymentTseData(c, payment1.getDrawerNo(),
                payment1.getPosSessionId(), payment1.getPosPaymentId(), tseTransactType);

        tsePosPaymentList.addPayment(tsePosPayment);

        if (payment2 != null) {
            tsePosPayment = this.calcPaymentTseData(c, payment2.getDrawerNo(), payment2.getPosSessionId(),
                    payment2.getPosPaymentId(), tseTransactType);

            tsePosPaymentList.addPayment(tsePosPayment);

        }

        if (tsePosPaymentList != null) {
            tseData = this.trustProvider.objectToJson(tsePosPaymentList, TsePosPaymentList.class);
        }

        // Each payment gets its own log line, but all lines show the same combined data.
        System.err.println("TSE LOG TRANS 4 " + posNm + " payment=" + payment1.getDrawerNo() + " "
                + payment1.getPosSessionId() + " " + payment1.getPosPaymentId() + " " + tseData);

        if (payment2 != null) {
            System.err.println("TSE LOG TRANS 4 " + posNm + " payment=" + payment2.getDrawerNo() + " "
                    + payment2.getPosSessionId() + " " + payment2.getPosPaymentId()
                    + " " + tseData);
        }

        TseResponse tseResponse = this.trustProvider.tseTransact(posNm, tseData, tseTransactType);

        System.err
                .println("TSE LOG TRANS 5 " + posNm + " payment=" + payment1.getDrawerNo() + " "
                        + payment1.getPosSessionId() + " "
                        + payment1.getPosPaymentId() + " " + tseResponse);

        if (payment2 != null) {
            System.err
                    .println("TSE LOG TRANS 5 " + posNm + " payment=" + payment2.getDrawerNo() + " "
                            + payment2.getPosSessionId() + " "
                            + payment2.getPosPaymentId() + " " + tseResponse);
        }

        return tseResponse;
    }

    /**
     * Loads one payment by its full key (tenant, POS, drawer, session, payment id) and returns its
     * type and signed amounts, or null if no row matches.
     */
    private TsePosPayment calcPaymentTseData(Connection c, Integer drawerNo, Integer posSessionId,
            Integer posPaymentId, String tseTransactType) throws Exception {
        PreparedStatement ps = null;
        ResultSet r = null;

        // The POS name here only feeds the not-found log message.
        String posNm = this.getTrustProvider().getPosNm();
        if (posNm == null)
            posNm = "TG" + this.tenantNo + this.posCd;
        try {
            String sql = "select payment_direction,"
                    + " payment_type,"
                    + "payment , payment_change, payment_tip   "
                    + "from pos_payments where tenant_no=? and pos_cd =? and drawer_no = ? AND pos_session_id = ? AND pos_payment_id = ? ";
            ps = c.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            ps.setString(2, this.posCd);
            ps.setInt(3, drawerNo);
            ps.setInt(4, posSessionId);
            ps.setInt(5, posPaymentId);

            r = ps.executeQuery();
            TsePosPayment tsePosPayment;
            if (r.next()) {
                tsePosPayment = new TsePosPayment();
                System.err.println("######## found Payment for " + drawerNo + " " + posSessionId + " " + posPaymentId);

                // By default payment is negative and change and tip positive; for an OUT payment
                // the signs swap. With a converted payment of 1250 and change of 250, an incoming
                // payment gives -1250 and 250, an OUT payment 1250 and -250.
                int direction = r.getInt(1);
                int directionMltp = -1;
                int directionMltpReturn = 1;
                tsePosPayment.setPaymentType(r.getInt(2));
                if (direction == PosPayment.OUT) {
                    directionMltp = 1;
                    directionMltpReturn = -1;
                }
                // payment types 6 and 10 use the inverted sign rule
                if (tsePosPayment.getPaymentType() == TsePosPayment.PAYMENT_TYPE_CASHDISCOUNT || tsePosPayment.getPaymentType() == TsePosPayment.PAYMENT_TYPE_SALESCREDITPOINTS) {
                    // For these types the default case flips: OUT keeps payment negative and
                    // change positive, any other direction gives the reverse.
                    if (direction == PosPayment.OUT) {
                        directionMltp = -1;
                        directionMltpReturn = 1;
                    } else {
                        directionMltp = 1;
                        directionMltpReturn = -1;
                    }
                }
                tsePosPayment.setPayment(directionMltp * DoubleUtils.doubleToEuroCt(r.getDouble(3)));
                tsePosPayment.setChange(directionMltpReturn * DoubleUtils.doubleToEuroCt(r.getDouble(4)));
                // The tip always takes the same sign as the change.
                tsePosPayment.setTip(directionMltpReturn * DoubleUtils.doubleToEuroCt(r.getDouble(5)));
                return tsePosPayment;
            } else {
                System.err.println("TSE LOG TRANS 3 " + posNm + " payment=" + drawerNo + " " + posSessionId + " "
                        + posPaymentId + " not found!");
            }

        } finally {
            SqlUtils.close(r);
            SqlUtils.close(ps);
        }

        return null;
    }

    public ITrustProvider getTrustProvider() {
        return this.trustProvider;
    }

    public void setTrustProvider(ITrustProvider trustProvider) {
        this.trustProvider = trustProvider;
    }

    @Override
    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    @Override
    public String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }

    @Override
    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    @Override
    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    /**
     * No business unit is kept, so consumers of this context always get null.
     */
    @Override
    public Integer getBusinessunitNo() {
        return null;
    }

}
