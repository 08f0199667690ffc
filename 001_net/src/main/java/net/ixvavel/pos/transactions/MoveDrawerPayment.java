/*
 * Moves a cash amount from a drawer to another drawer, or in calculation mode only computes an
 * amount against the day's cash. executeSql checks the required fields and makes sure today's day
 * closure exists, then either answers with a computed value or builds a TMoveDrawerPayment and
 * runs it through the responder's agent. Amounts arrive as text and are converted with
 * DoubleUtils, where a ParseException becomes "invalidNumberInput". The day's cash comes from
 * getDayCashValue, which reads payment statistics for one whole day, and the currency comes from
 * readDepartmentCurrency.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import de.mibetix.pos.db.transactions.TMoveDrawerPayment;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;
import de.mibetix.pos.db.transactions.TReadDrawerPosPaymentStatistics;

import java.io.Serializable;
import java.sql.Connection;
import java.text.ParseException;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.PaymentStatisticReport;

public class MoveDrawerPayment extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Target drawer; executeSql throws before any work when it is missing.
     */
    private Integer moveToDrawerNo;

    /**
     * Amount to move as text; it must not be null, and an empty string makes executeSql compute
     * the amount from the day's cash.
     */
    private String paymentDesc;

    private String paymentRef;

    /**
     * Null is treated as false; true only computes a value and never moves money.
     */
    private Boolean calcPaymentValue;

    private Integer drawerNo;
    
    /**
     * When set in calculation mode, it takes priority over changeValueDesc and the answer is the
     * day cash minus this value.
     */
    private String remainingChangeValueDesc;

    private String changeValueDesc;

    /**
     * Day whose cash is read; null means today in getDayCashValue. It is also passed unchanged to
     * the move.
     */
    private Date paymentValueDateTs;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String hash) {
        this.sessionHash = hash;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        // These checks and the day-closure call run outside the try block, so their exceptions
        // propagate to the caller instead of answering "-err".
        if (moveToDrawerNo == null) {
            throw new Exception("no moveToDrawerNo");
        }
        if (paymentDesc == null) {
            throw new Exception("no paymentDesc");
        }
        if (paymentRef == null) {
            throw new Exception("no paymentRef");
        }

        addTodaysDayClosureIfRequired(response);

        
            try {
                if (calcPaymentValue == null) {
                    calcPaymentValue = new Boolean(false);
                }

                if (calcPaymentValue) {
                    JSResult result = new JSResult();
                    try {
                        // check ob die payment größer gleich normaler session-cash ist
                        double dayCashValue = getDayCashValue(response, Integer.valueOf(response.getIntProperty("tenant-no", 0)),
                                response.getProperty("pos-cd"), drawerNo, Integer.valueOf(response.getIntProperty("company-no", 0)),
                                Integer.valueOf(response.getIntProperty("department-no", 0)), paymentValueDateTs);
                       
                        // Example with a day cash of 150.00: paymentDesc "100" alone answers
                        // 50.00; changeValueDesc "30" answers 30.00 itself;
                        // remainingChangeValueDesc "20" answers 130.00. Any compared value above
                        // 150.00 answers "cashOutToHigh".
                        if (remainingChangeValueDesc == null) {
                            if (changeValueDesc == null) {
                                if (DoubleUtils.defaultIfNull(paymentDesc, Double.valueOf(0)) <= dayCashValue) {
                                    result.setData(DoubleUtils.defaultIfNull(new Double(DoubleUtils.round(dayCashValue
                                            - DoubleUtils.defaultIfNull(paymentDesc, Double.valueOf(0)), 100)), "0,00"));
                                } else {
                                    result.setMessageCd("cashOutToHigh");
                                }
                            } else {
                                // Unlike the other two cases, the answer is the change value
                                // itself, rounded, not a difference.
                                if (DoubleUtils.defaultIfNull(changeValueDesc, Double.valueOf(0)) <= dayCashValue) {
                                    
                                    result.setData(DoubleUtils.defaultIfNull(new Double(DoubleUtils.round(
                                            DoubleUtils.defaultIfNull(changeValueDesc, Double.valueOf(0)), 100)), "0,00"));
                                } else {
                                    result.setMessageCd("cashOutToHigh");                                  
                                }
                            }
                        } else {
                            if (DoubleUtils.defaultIfNull(remainingChangeValueDesc, Double.valueOf(0)) <= dayCashValue) {
                                result.setData(DoubleUtils.defaultIfNull(new Double(DoubleUtils.round(dayCashValue
                                        - DoubleUtils.defaultIfNull(remainingChangeValueDesc, Double.valueOf(0)), 100)), "0,00"));
                            } else {
                                result.setMessageCd("cashOutToHigh");
                            }
                        }
                    } catch (ParseException e) {
                        result.setMessageCd("invalidNumberInput");
                    }

                    response.respond(result);
                    return;
                }
                
                // An empty amount means moving all of the day's cash except the change value; with
                // a day cash of 150.00 and changeValueDesc "30", paymentDesc becomes the formatted
                // 120.00, which is parsed again when the move is built.
                if (paymentDesc.equals("")) {
                    // payment is the day cash minus the change value
                    double dayCashValue = getDayCashValue(response, Integer.valueOf(response.getIntProperty("tenant-no", 0)),
                            response.getProperty("pos-cd"), drawerNo, Integer.valueOf(response.getIntProperty("company-no", 0)),
                            Integer.valueOf(response.getIntProperty("department-no", 0)), paymentValueDateTs);
                    if(changeValueDesc != null && !changeValueDesc.equals("")){
                        paymentDesc = DoubleUtils.defaultIfNull(new Double(
                            DoubleUtils.round(dayCashValue - DoubleUtils.defaultIfNull(changeValueDesc, Double.valueOf(0)), 100)),
                            "0,00");
                    } else {
                        paymentDesc = DoubleUtils.defaultIfNull(new Double(DoubleUtils.round(dayCashValue, 100)), "0,00");
                    }

                }

                // A null currency only leaves the currency code unset; the move still goes ahead.
                Currency currency = this.readDepartmentCurrency(response);

                try {

                    TMoveDrawerPayment moveDrawerPayment = new TMoveDrawerPayment();
                    moveDrawerPayment.setPosCd(response.getProperty("pos-cd"));
                    moveDrawerPayment.setTenantNo(response.getIntProperty("tenant-no", 0));
                    moveDrawerPayment.setEmployeeNm(session.getEmployeeNm());
                    moveDrawerPayment.setMoveToDrawerNo(this.moveToDrawerNo);
                    moveDrawerPayment.setPayment(DoubleUtils.defaultIfNull(paymentDesc, Double.valueOf(0)));
                    moveDrawerPayment.setPaymentRef(paymentRef);
                    moveDrawerPayment.setDrawerNo(drawerNo);
                    moveDrawerPayment.setCompanyNo(response.getIntProperty("company-no", 1));
                    moveDrawerPayment.setDepartmentNo(response.getIntProperty("department-no", 1));
                    moveDrawerPayment.setPaymentValueDateTs(paymentValueDateTs);
                    if (currency != null) {
                        moveDrawerPayment.setCurrencyCd(currency.getCurrencyCd());
                    }

                    // Zero, negative or NaN amounts answer "+ok" without moving anything, since
                    // the negated comparison is also true for NaN.
                    if (!(moveDrawerPayment.getPayment() > 0)) {
                        response.respond("+ok");
                        return;
                    }

                    // A null agent result answers "+ok", a String is passed through as the answer,
                    // and any other result answers "-noPosSession".
                    Serializable o = response.executeAgent(moveDrawerPayment);

                    if (o == null) {
                        response.respond("+ok");
                        return;
                    } else if (!(o instanceof String)) {
                        response.respond("-noPosSession");
                        return;
                    }

                    response.respond(o);
                    return;

                } catch (ParseException e) {
                    JSResult result = new JSResult();
                    result.setMessageCd("invalidNumberInput");
                    response.respond(result);
                    return;
                }

            } catch (Exception tex) {
                // Any other failure, including one while reading the day's cash, answers "-err".
                tex.printStackTrace();
                response.respond("-err");
                return;
            }
       
    }

    /**
     * The window runs from midnight of the given day, or of today when it is null, to one second
     * before the next midnight, so it covers exactly that day down to the second.
     */
    private double getDayCashValue(IResponder response, Integer tenantNo, String posCd, Integer drawerNo, Integer companyNo,
            Integer departmentNo, Date paymentValueTs) throws TransactException {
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

        // The statistics report is asked for the cash at the end of the window's start day.
        PaymentStatisticReport psr = (PaymentStatisticReport) response.executeAgent(trSessionData);

        return psr.getDayCashEnd(fromTs);
    }

    /**
     * Failures are printed and treated as no currency, so the caller still attempts the move.
     */
    private Currency readDepartmentCurrency(IResponder response) {
        TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
        tr.setTenantNo(response.getIntProperty("tenant-no", 1));
        tr.setCompanyNo(response.getIntProperty("company-no", 1));
        tr.setDepartmentNo(response.getIntProperty("department-no", 1));

        Object r;
        try {
            r = response.executeAgent(tr);

            if (r == null) {
                return null;
            } else {
                return (Currency) r;
            }
        } catch (TransactException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public MoveDrawerPayment() {
    }

    public Boolean getCalcPaymentValue() {
        return this.calcPaymentValue;
    }

    public void setCalcPaymentValue(Boolean calcPaymentValue) {
        this.calcPaymentValue = calcPaymentValue;
    }

    public String getRemainingChangeValueDesc() {
        return this.remainingChangeValueDesc;
    }

    public void setRemainingChangeValueDesc(String cashValueDesc) {
        this.remainingChangeValueDesc = cashValueDesc;
    }

    public Date getPaymentValueDateTs() {
        return this.paymentValueDateTs;
    }

    public void setPaymentValueDateTs(Date paymentValueDateTs) {
        this.paymentValueDateTs = paymentValueDateTs;
    }


    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }



    /**
     * Runs TCreateTodaysDayClosure for the responder's tenant and POS code, with tenant 0 when the
     * property is missing; its exception propagates to executeSql's caller.
     */
    public void addTodaysDayClosureIfRequired(IResponder response) throws TransactException {
        Integer tenantNo = response.getIntProperty("tenant-no", 0);
        String posCd = response.getProperty("pos-cd");

        // check for PosDayClosure
        TCreateTodaysDayClosure createTodaysDayClosure = new TCreateTodaysDayClosure(tenantNo, posCd);
        response.executeAgent(createTodaysDayClosure);
    }
}
