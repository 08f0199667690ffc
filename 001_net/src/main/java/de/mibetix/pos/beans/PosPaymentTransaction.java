/*
 * Carries one payment-transaction record as a TRow subclass. It holds tenant, register code,
 * transaction id, drawer, session and payment references, a timestamp, and a block of tse* values:
 * transaction, start and stop times, serial, signature, time format, hash algorithm, public key,
 * register id, first order and log type. The fields are private and reached only through plain
 * getters and setters, none of which validate or convert their input. isEqual compares every
 * field, copy moves every field from one instance to another, and getKey builds an identity string
 * from just tenantNo, posCd and paymentTransactionId.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPaymentTransaction extends TRow {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private java.lang.String posCd;

    /**
     * Third and last part of the key; unlike the other id fields here it is a Long rather than an
     * Integer.
     */
    private java.lang.Long paymentTransactionId;

    private Integer drawerNo;

    private Integer posSessionId;

    private Integer posPaymentId;

    /**
     * The setter stores the given Date reference itself, so later changes made to that Date object
     * by the caller show up through this field.
     */
    private Date paymentTransactionTs;

    /**
     * None of the tse* fields below take part in getKey, so rows that differ only in these values
     * share a key.
     */
    private Integer tseCode;

    private String tseTransaction;

    private Date tseStart;

    private Date tseStop;

    private String tseSerial;

    private String tseSignature;

    private String tseTimeFormat;

    private String tseHashAlg;

    private String tsePublicKey;

    private String tsePosId;

    private Date tseFirstOrder;

    private java.lang.String tseLogType;

    /**
     * Leaves every field null; instances are filled afterwards through the setters or copy.
     */
    public PosPaymentTransaction() {

    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(java.lang.String posCd) {
        this.posCd = posCd;
    }

    public java.lang.Long getPaymentTransactionId() {
        return this.paymentTransactionId;
    }

    public void setPaymentTransactionId(java.lang.Long paymentTransactionId) {
        this.paymentTransactionId = paymentTransactionId;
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

    public Date getPaymentTransactionTs() {
        return this.paymentTransactionTs;
    }

    public void setPaymentTransactionTs(Date paymentTransactionTs) {
        this.paymentTransactionTs = paymentTransactionTs;
    }

    public Integer getTseCode() {
        return this.tseCode;
    }

    public void setTseCode(Integer tseCode) {
        this.tseCode = tseCode;
    }

    public String getTseTransaction() {
        return this.tseTransaction;
    }

    public void setTseTransaction(String tseTransaction) {
        this.tseTransaction = tseTransaction;
    }

    public Date getTseStart() {
        return this.tseStart;
    }

    public void setTseStart(Date tseStart) {
        this.tseStart = tseStart;
    }

    public Date getTseStop() {
        return this.tseStop;
    }

    public void setTseStop(Date tseStop) {
        this.tseStop = tseStop;
    }

    public String getTseSerial() {
        return this.tseSerial;
    }

    public void setTseSerial(String tseSerial) {
        this.tseSerial = tseSerial;
    }

    public String getTseSignature() {
        return this.tseSignature;
    }

    public void setTseSignature(String tseSignature) {
        this.tseSignature = tseSignature;
    }

    public String getTseTimeFormat() {
        return this.tseTimeFormat;
    }

    public void setTseTimeFormat(String tseTimeFormat) {
        this.tseTimeFormat = tseTimeFormat;
    }

    public String getTseHashAlg() {
        return this.tseHashAlg;
    }

    public void setTseHashAlg(String tseHashAlg) {
        this.tseHashAlg = tseHashAlg;
    }

    public String getTsePublicKey() {
        return this.tsePublicKey;
    }

    public void setTsePublicKey(String tsePublicKey) {
        this.tsePublicKey = tsePublicKey;
    }

    public String getTsePosId() {
        return this.tsePosId;
    }

    public void setTsePosId(String tsePosId) {
        this.tsePosId = tsePosId;
    }

    public Date getTseFirstOrder() {
        return this.tseFirstOrder;
    }

    public void setTseFirstOrder(Date tseFirstOrder) {
        this.tseFirstOrder = tseFirstOrder;
    }

    public java.lang.String getTseLogType() {
        return this.tseLogType;
    }

    public void setTseLogType(java.lang.String tseLogType) {
        this.tseLogType = tseLogType;
    }

    /**
     * Public and returns whatever TRow's clone produces; the checked CloneNotSupportedException is
     * passed on to the caller.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Walks all nineteen fields in declaration order through Utils.equals, returns false at the
     * first mismatch, and returns true only if every pair matches. t is dereferenced directly, so
     * a null argument throws NullPointerException. It does not override equals(Object), so
     * hash-based collections never call it. For example, two rows with the same tenantNo, posCd
     * and paymentTransactionId but different tseSignature give the same getKey yet make this
     * method return false.
     */
    public boolean isEqual(PosPaymentTransaction t) {
        if (!Utils.equals(this.getTenantNo(), t.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPosCd(), t.getPosCd()))
            return false;
        if (!Utils.equals(this.getPaymentTransactionId(), t.getPaymentTransactionId()))
            return false;
        if (!Utils.equals(this.getDrawerNo(), t.getDrawerNo()))
            return false;
        if (!Utils.equals(this.getPosSessionId(), t.getPosSessionId()))
            return false;
        if (!Utils.equals(this.getPosPaymentId(), t.getPosPaymentId()))
            return false;
        if (!Utils.equals(this.getPaymentTransactionTs(), t.getPaymentTransactionTs()))
            return false;
        if (!Utils.equals(this.getTseCode(), t.getTseCode()))
            return false;
        if (!Utils.equals(this.getTseTransaction(), t.getTseTransaction()))
            return false;
        if (!Utils.equals(this.getTseStart(), t.getTseStart()))
            return false;
        if (!Utils.equals(this.getTseStop(), t.getTseStop()))
            return false;
        if (!Utils.equals(this.getTseSerial(), t.getTseSerial()))
            return false;
        if (!Utils.equals(this.getTseSignature(), t.getTseSignature()))
            return false;
        if (!Utils.equals(this.getTseTimeFormat(), t.getTseTimeFormat()))
            return false;
        if (!Utils.equals(this.getTseHashAlg(), t.getTseHashAlg()))
            return false;
        if (!Utils.equals(this.getTsePublicKey(), t.getTsePublicKey()))
            return false;
        if (!Utils.equals(this.getTsePosId(), t.getTsePosId()))
            return false;
        if (!Utils.equals(this.getTseFirstOrder(), t.getTseFirstOrder()))
            return false;
        if (!Utils.equals(this.getTseLogType(), t.getTseLogType()))
            return false;
        return true;
    }

    /**
     * Ignores this and copies all nineteen fields from 소스 into 목적 through the setters. Date and
     * String values are handed over by reference, so 목적 and 소스 end up sharing the same Date
     * objects. Each setter touches only its own field, so the order of the calls does not matter.
     * A new field has to be added here, in isEqual and, if it identifies the row, in getKey.
     */
    public void copy(PosPaymentTransaction 목적, PosPaymentTransaction 소스) {
        목적.setTenantNo(소스.getTenantNo());
        목적.setPosCd(소스.getPosCd());
        목적.setPaymentTransactionId(소스.getPaymentTransactionId());
        목적.setDrawerNo(소스.getDrawerNo());
        목적.setPosSessionId(소스.getPosSessionId());
        목적.setPosPaymentId(소스.getPosPaymentId());
        목적.setPaymentTransactionTs(소스.getPaymentTransactionTs());
        목적.setTseCode(소스.getTseCode());
        목적.setTseTransaction(소스.getTseTransaction());
        목적.setTseStart(소스.getTseStart());
        목적.setTseStop(소스.getTseStop());
        목적.setTseSerial(소스.getTseSerial());
        목적.setTseSignature(소스.getTseSignature());
        목적.setTseTimeFormat(소스.getTseTimeFormat());
        목적.setTseHashAlg(소스.getTseHashAlg());
        목적.setTsePublicKey(소스.getTsePublicKey());
        목적.setTsePosId(소스.getTsePosId());
        목적.setTseFirstOrder(소스.getTseFirstOrder());
        목적.setTseLogType(소스.getTseLogType());
    }

    /**
     * Concatenates the getKeyMember form of tenantNo, posCd and paymentTransactionId with a
     * semicolon between each pair, so every key has exactly two separators. No other field affects
     * the result.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getPaymentTransactionId());
        return s;
    }

}
