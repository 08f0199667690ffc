/*
 * Carries one e-cash terminal transaction in a form for the client, mirroring an EcashTransaction
 * field by field. The static toJsEcashTransaction builds a new bean from an EcashTransaction,
 * setEcashTransactionValues overwrites an existing one, and toEcashTransaction goes back the other
 * way; none of the three touches transactionAmtDesc. That text field is filled from transactionAmt
 * by doubleToString and read back by stringToDouble. A round trip from the client therefore needs
 * stringToDouble before toEcashTransaction, or edits made to the text are lost. getKey joins the
 * four identifying fields into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EcashTransaction;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSEcashTransaction implements Serializable {
    /**
     * Kept at 1 so serialized instances keep the same stream identifier when fields are added or
     * removed; Java serialization compares this value when reading an object back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * State codes for transactionState. The failure states are negative (-2 to -6), the open and
     * successfully transmitted states are positive, and the completed state is 0. Nothing in this
     * class checks the field against these values.
     */
    public static final int STATE_OPEN = 1;

    public static final int STATE_TRANSMISSION_TO_SERVICE_FAILED = -2;

    public static final int STATE_TRANSMISSION_TO_DEVICE_FAILED = -3;
    
    public static final int STATE_TRANSMISSION_DEVICE_BUSY = -4;
    
    public static final int STATE_TRANSMISSION_SUCESSFUL = 2;

    public static final int STATE_REJECTED = -5;
    
    public static final int STATE_NO_ANSWER= -6;
    
    public static final int STATE_COMPLETED = 0;

    /**
     * Type codes for transactionType, 1 to 3; the field itself accepts any Integer, including
     * null.
     */
    public static final int TYPE_PAYMENT = 1;

    public static final int TYPE_CANCEL = 2;
    
    public static final int TYPE_BALANCE = 3;

    /**
     * tenant_no NUMBER
     */
    private Integer tenantNo;

    /**
     * pos_cd VARCHAR2
     */
    private String posCd;

    /**
     * ecash_terminal_cd VARCHAR2
     */
    private String ecashTerminalCd;

    /**
     * ecash_transaction_id
     */
    private Integer ecashTransactionId;

    /**
     * transaction_ts DATE
     */
    private Date transactionTs;
    
    /**
     * transaction_state NUMBER
     */
    private Integer transactionState;

    /**
     * transaction_type NUMBER
     */
    private Integer transactionType;

    /**
     * transaction_cd VARCHAR
     */
    private String transactionCd;

    /**
     * transaction_amt NUMBER
     */
    private Double transactionAmt;

    
    /**
     * transaction_amt for client
     */
    private String transactionAmtDesc;


    /**
     * d_sales_inv_id NUMBER
     */
    private Integer dSalesInvId;

    /**
     * d_sales_inv_payment_id NUMBER
     */
    private Integer dSalesInvPaymentId;

    /**
     * sales_inv_id NUMBER
     */
    private Integer salesInvId;

    /**
     * sales_inv_payment_id NUMBER
     */
    private Integer salesInvPaymentId;

    /**
     * drawer_no NUMBER
     */
    private Integer drawerNo;

    /**
     * pos_session_id NUMBER
     */
    private Integer posSessionId;

    /**
     * pos_payment_id NUMBER
     */
    private Integer posPaymentId;

    /**
     * update_cnt NUMBER
     */
    private Long updateCnt;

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

    public String getEcashTerminalCd() {
        return this.ecashTerminalCd;
    }

    public void setEcashTerminalCd(String ecashTerminalCd) {
        this.ecashTerminalCd = ecashTerminalCd;
    }

    public Integer getEcashTransactionId() {
        return this.ecashTransactionId;
    }

    public void setEcashTransactionId(Integer ecashTransactionId) {
        this.ecashTransactionId = ecashTransactionId;
    }

    public Date getTransactionTs() {
        return this.transactionTs;
    }

    /**
     * Stores the Date reference as given, so later changes to that Date object show through this
     * bean.
     */
    public void setTransactionTs(Date transactionTs) {
        this.transactionTs = transactionTs;
    }

    public Integer getTransactionState() {
        return this.transactionState;
    }

    public void setTransactionState(Integer transactionState) {
        this.transactionState = transactionState;
    }

    public Integer getTransactionType() {
        return this.transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionCd() {
        return this.transactionCd;
    }

    public void setTransactionCd(String transactionCd) {
        this.transactionCd = transactionCd;
    }

    public Double getTransactionAmt() {
        return this.transactionAmt;
    }

    /**
     * Sets only the numeric amount; transactionAmtDesc keeps its old text until doubleToString
     * runs again.
     */
    public void setTransactionAmt(Double transactionAmt) {
        this.transactionAmt = transactionAmt;
    }
    
    public String getTransactionAmtDesc() {
        return this.transactionAmtDesc;
    }

    /**
     * Despite the parameter name, the value is the display text and goes into transactionAmtDesc,
     * not into transactionAmt.
     */
    public void setTransactionAmtDesc(String transactionAmt) {
        this.transactionAmtDesc = transactionAmt;
    }
    

    public Integer getDSalesInvId() {
        return this.dSalesInvId;
    }

    public void setDSalesInvId(Integer dSalesInvId) {
        this.dSalesInvId = dSalesInvId;
    }

    public Integer getDSalesInvPaymentId() {
        return this.dSalesInvPaymentId;
    }

    public void setDSalesInvPaymentId(Integer dSalesInvPaymentId) {
        this.dSalesInvPaymentId = dSalesInvPaymentId;
    }

    public Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public Integer getSalesInvPaymentId() {
        return this.salesInvPaymentId;
    }

    public void setSalesInvPaymentId(Integer salesInvPaymentId) {
        this.salesInvPaymentId = salesInvPaymentId;
    }

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Integer getPosSessionId() {
        return this.posSessionId;
    }

    public void setPosSessionId(Integer posSessionId) {
        this.posSessionId = posSessionId;
    }

    public Integer getPosPaymentId() {
        return this.posPaymentId;
    }

    public void setPosPaymentId(Integer posPaymentId) {
        this.posPaymentId = posPaymentId;
    }

    public Long getUpdateCnt() {
        return this.updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    /**
     * Joins tenant, POS code, terminal code and transaction id with semicolons, e.g. 1, "P1",
     * "T7", 42 gives "1;P1;T7;42". Starting from the empty string makes each += a string
     * concatenation, so a null field appears as the text "null" instead of throwing. The key
     * splits back on ";" into four parts only if neither code contains a semicolon.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getPosCd();
        key += ";" + getEcashTerminalCd();
        key += ";" + getEcashTransactionId();

        return key;
    }

    /**
     * Creates a fresh bean and copies all seventeen mapped fields. transactionAmtDesc stays null,
     * so call doubleToString before the client needs the text. A null argument throws
     * NullPointerException at the first getter.
     */
    public static GJSEcashTransaction toJsEcashTransaction(EcashTransaction ecashTransaction) {
        GJSEcashTransaction jsEcashTransaction = new GJSEcashTransaction();
        jsEcashTransaction.setTenantNo(ecashTransaction.getTenantNo());
        jsEcashTransaction.setPosCd(ecashTransaction.getPosCd());
        jsEcashTransaction.setEcashTerminalCd(ecashTransaction.getEcashTerminalCd());
        jsEcashTransaction.setEcashTransactionId(ecashTransaction.getEcashTransactionId());
        jsEcashTransaction.setTransactionTs(ecashTransaction.getTransactionTs());
        jsEcashTransaction.setTransactionState(ecashTransaction.getTransactionState());
        jsEcashTransaction.setTransactionType(ecashTransaction.getTransactionType());
        jsEcashTransaction.setTransactionCd(ecashTransaction.getTransactionCd());
        jsEcashTransaction.setTransactionAmt(ecashTransaction.getTransactionAmt());
        jsEcashTransaction.setDSalesInvId(ecashTransaction.getDSalesInvId());
        jsEcashTransaction.setDSalesInvPaymentId(ecashTransaction.getDSalesInvPaymentId());
        jsEcashTransaction.setSalesInvId(ecashTransaction.getSalesInvId());
        jsEcashTransaction.setSalesInvPaymentId(ecashTransaction.getSalesInvPaymentId());
        jsEcashTransaction.setDrawerNo(ecashTransaction.getDrawerNo());
        jsEcashTransaction.setPosSessionId(ecashTransaction.getPosSessionId());
        jsEcashTransaction.setPosPaymentId(ecashTransaction.getPosPaymentId());
        jsEcashTransaction.setUpdateCnt(ecashTransaction.getUpdateCnt());
        return jsEcashTransaction;
    }

    /**
     * Overwrites the same seventeen fields of this bean in place, including the key fields and
     * updateCnt. transactionAmtDesc is left untouched, so it may no longer match transactionAmt
     * until doubleToString is called again.
     */
    public void setEcashTransactionValues(EcashTransaction ecashTransaction) {
        setTenantNo(ecashTransaction.getTenantNo());
        setPosCd(ecashTransaction.getPosCd());
        setEcashTerminalCd(ecashTransaction.getEcashTerminalCd());
        setEcashTransactionId(ecashTransaction.getEcashTransactionId());
        setTransactionTs(ecashTransaction.getTransactionTs());
        setTransactionState(ecashTransaction.getTransactionState());
        setTransactionType(ecashTransaction.getTransactionType());
        setTransactionCd(ecashTransaction.getTransactionCd());
        setTransactionAmt(ecashTransaction.getTransactionAmt());
        setDSalesInvId(ecashTransaction.getDSalesInvId());
        setDSalesInvPaymentId(ecashTransaction.getDSalesInvPaymentId());
        setSalesInvId(ecashTransaction.getSalesInvId());
        setSalesInvPaymentId(ecashTransaction.getSalesInvPaymentId());
        setDrawerNo(ecashTransaction.getDrawerNo());
        setPosSessionId(ecashTransaction.getPosSessionId());
        setPosPaymentId(ecashTransaction.getPosPaymentId());
        setUpdateCnt(ecashTransaction.getUpdateCnt());
    }

    /**
     * Builds a new EcashTransaction from the numeric transactionAmt only; text entered in
     * transactionAmtDesc reaches it only if stringToDouble was called first. updateCnt is passed
     * through unchanged.
     */
    public EcashTransaction toEcashTransaction() {
        EcashTransaction ecashTransaction = new EcashTransaction();
        ecashTransaction.setTenantNo(getTenantNo());
        ecashTransaction.setPosCd(getPosCd());
        ecashTransaction.setEcashTerminalCd(getEcashTerminalCd());
        ecashTransaction.setEcashTransactionId(getEcashTransactionId());
        ecashTransaction.setTransactionTs(getTransactionTs());
        ecashTransaction.setTransactionState(getTransactionState());
        ecashTransaction.setTransactionType(getTransactionType());
        ecashTransaction.setTransactionCd(getTransactionCd());
        ecashTransaction.setTransactionAmt(getTransactionAmt());
        ecashTransaction.setDSalesInvId(getDSalesInvId());
        ecashTransaction.setDSalesInvPaymentId(getDSalesInvPaymentId());
        ecashTransaction.setSalesInvId(getSalesInvId());
        ecashTransaction.setSalesInvPaymentId(getSalesInvPaymentId());
        ecashTransaction.setDrawerNo(getDrawerNo());
        ecashTransaction.setPosSessionId(getPosSessionId());
        ecashTransaction.setPosPaymentId(getPosPaymentId());
        ecashTransaction.setUpdateCnt(getUpdateCnt());
        return ecashTransaction;
    }
    /**
     * Passes the amount and "0,00" to DoubleUtils.defaultIfNull and stores the returned String as
     * the display text.
     */
    public void doubleToString() {
        setTransactionAmtDesc(DoubleUtils.defaultIfNull(this.getTransactionAmt(), "0,00" ));
    }

    /**
     * The reverse step: passes transactionAmtDesc and 0d to DoubleUtils.defaultIfNull and stores
     * the returned Double in transactionAmt. If that call throws, transactionAmt keeps its
     * previous value, because the setter only runs once a result has been returned.
     */
    public void stringToDouble() throws ParseException {
        setTransactionAmt(DoubleUtils.defaultIfNull(this.getTransactionAmtDesc(), 0d));
    }
}
