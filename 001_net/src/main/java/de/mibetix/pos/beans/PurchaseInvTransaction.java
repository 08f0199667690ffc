/*
 * Holds one row with a tenant number, a point-of-sale code, a transaction id and a set of
 * TSE-prefixed values, as a TRow subclass with one private field per column. Callers fill the row
 * through plain getter and setter pairs. isEqual compares two rows field by field, copy transfers
 * all values from one instance to another, and getKey gives the row's three-part identity string.
 * No method validates or converts anything: each setter stores whatever reference it receives,
 * including null.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PurchaseInvTransaction extends TRow {

    /**
     * Fixed serialization version; if it is changed, streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field uses a wrapper type, so every column may be null. A caller that unboxes tenantNo
     * or tseCode into an int must handle null or get a NullPointerException.
     */
    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Long purchaseInvTransactionId;
    private java.lang.Integer purchaseInvId;
    /**
     * The Date fields are mutable objects passed in and out by reference. Getters return the
     * stored instance and setters keep the caller's instance, so changing a returned Date changes
     * this bean.
     */
    private java.util.Date purchaseInvTransactionTs;
    private java.lang.Integer tseCode;
    private java.lang.String tseTransaction;
    private java.util.Date tseStart;
    private java.util.Date tseStop;
    private java.lang.String tseSerial;
    private java.lang.String tseSignature;
    private java.lang.String tseTimeFormat;
    private java.lang.String tseHashAlg;
    private java.lang.String tsePublicKey;
    private java.lang.String tsePosId;
    private java.util.Date tseFirstOrder;
    private java.lang.String tseLogType;


    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }


    public void setTenantNo(java.lang.Integer aValue) {
        this.tenantNo = aValue;
    }


    public java.lang.String getPosCd() {
        return this.posCd;
    }


    public void setPosCd(java.lang.String aValue) {
        this.posCd = aValue;
    }


    public java.lang.Long getPurchaseInvTransactionId() {
        return this.purchaseInvTransactionId;
    }


    public void setPurchaseInvTransactionId(java.lang.Long aValue) {
        this.purchaseInvTransactionId = aValue;
    }


    public java.lang.Integer getPurchaseInvId() {
        return this.purchaseInvId;
    }


    public void setPurchaseInvId(java.lang.Integer aValue) {
        this.purchaseInvId = aValue;
    }


    public java.util.Date getPurchaseInvTransactionTs() {
        return this.purchaseInvTransactionTs;
    }


    public void setPurchaseInvTransactionTs(java.util.Date aValue) {
        this.purchaseInvTransactionTs = aValue;
    }


    public java.lang.Integer getTseCode() {
        return this.tseCode;
    }


    public void setTseCode(java.lang.Integer aValue) {
        this.tseCode = aValue;
    }


    public java.lang.String getTseTransaction() {
        return this.tseTransaction;
    }


    public void setTseTransaction(java.lang.String aValue) {
        this.tseTransaction = aValue;
    }


    public java.util.Date getTseStart() {
        return this.tseStart;
    }


    public void setTseStart(java.util.Date aValue) {
        this.tseStart = aValue;
    }


    public java.util.Date getTseStop() {
        return this.tseStop;
    }


    public void setTseStop(java.util.Date aValue) {
        this.tseStop = aValue;
    }


    public java.lang.String getTseSerial() {
        return this.tseSerial;
    }


    public void setTseSerial(java.lang.String aValue) {
        this.tseSerial = aValue;
    }


    public java.lang.String getTseSignature() {
        return this.tseSignature;
    }


    public void setTseSignature(java.lang.String aValue) {
        this.tseSignature = aValue;
    }


    public java.lang.String getTseTimeFormat() {
        return this.tseTimeFormat;
    }


    public void setTseTimeFormat(java.lang.String aValue) {
        this.tseTimeFormat = aValue;
    }


    public java.lang.String getTseHashAlg() {
        return this.tseHashAlg;
    }


    public void setTseHashAlg(java.lang.String aValue) {
        this.tseHashAlg = aValue;
    }


    public java.lang.String getTsePublicKey() {
        return this.tsePublicKey;
    }


    public void setTsePublicKey(java.lang.String aValue) {
        this.tsePublicKey = aValue;
    }


    public java.lang.String getTsePosId() {
        return this.tsePosId;
    }


    public void setTsePosId(java.lang.String aValue) {
        this.tsePosId = aValue;
    }


    public java.util.Date getTseFirstOrder() {
        return this.tseFirstOrder;
    }


    public void setTseFirstOrder(java.util.Date aValue) {
        this.tseFirstOrder = aValue;
    }


    public java.lang.String getTseLogType() {
        return this.tseLogType;
    }


    public void setTseLogType(java.lang.String aValue) {
        this.tseLogType = aValue;
    }


    /**
     * Adds nothing beyond the inherited clone; whatever TRow or Object does with the fields
     * applies here unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Compares all seventeen fields in declaration order and returns false at the first pair that
     * Utils.equals rejects, so later fields are not read. Inherited TRow state takes no part. A
     * null argument throws a NullPointerException at the first comparison. Unlike getKey, this
     * also sees the timestamp and every TSE field, so two rows with the same key can still be
     * unequal.
     */
    public boolean isEqual(PurchaseInvTransaction another) {
        if ( !Utils.equals(this.getTenantNo(), another.getTenantNo()) ) return false;
        if ( !Utils.equals(this.getPosCd(), another.getPosCd()) ) return false;
        if ( !Utils.equals(this.getPurchaseInvTransactionId(), another.getPurchaseInvTransactionId()) ) return false;
        if ( !Utils.equals(this.getPurchaseInvId(), another.getPurchaseInvId()) ) return false;
        if ( !Utils.equals(this.getPurchaseInvTransactionTs(), another.getPurchaseInvTransactionTs()) ) return false;
        if ( !Utils.equals(this.getTseCode(), another.getTseCode()) ) return false;
        if ( !Utils.equals(this.getTseTransaction(), another.getTseTransaction()) ) return false;
        if ( !Utils.equals(this.getTseStart(), another.getTseStart()) ) return false;
        if ( !Utils.equals(this.getTseStop(), another.getTseStop()) ) return false;
        if ( !Utils.equals(this.getTseSerial(), another.getTseSerial()) ) return false;
        if ( !Utils.equals(this.getTseSignature(), another.getTseSignature()) ) return false;
        if ( !Utils.equals(this.getTseTimeFormat(), another.getTseTimeFormat()) ) return false;
        if ( !Utils.equals(this.getTseHashAlg(), another.getTseHashAlg()) ) return false;
        if ( !Utils.equals(this.getTsePublicKey(), another.getTsePublicKey()) ) return false;
        if ( !Utils.equals(this.getTsePosId(), another.getTsePosId()) ) return false;
        if ( !Utils.equals(this.getTseFirstOrder(), another.getTseFirstOrder()) ) return false;
        if ( !Utils.equals(this.getTseLogType(), another.getTseLogType()) ) return false;
        return true;
    }


    /**
     * copy bean-data from -> to. both must be non-null.
     */
    public void copy(PurchaseInvTransaction to, PurchaseInvTransaction from) {
        // Works only on its two arguments and never uses this, so any instance can run it. Each
        // setter receives the source's reference, so afterwards both beans share the same Date
        // objects. All seventeen fields are overwritten, including with nulls from the source.
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setPurchaseInvTransactionId(from.getPurchaseInvTransactionId());
        to.setPurchaseInvId(from.getPurchaseInvId());
        to.setPurchaseInvTransactionTs(from.getPurchaseInvTransactionTs());
        to.setTseCode(from.getTseCode());
        to.setTseTransaction(from.getTseTransaction());
        to.setTseStart(from.getTseStart());
        to.setTseStop(from.getTseStop());
        to.setTseSerial(from.getTseSerial());
        to.setTseSignature(from.getTseSignature());
        to.setTseTimeFormat(from.getTseTimeFormat());
        to.setTseHashAlg(from.getTseHashAlg());
        to.setTsePublicKey(from.getTsePublicKey());
        to.setTsePosId(from.getTsePosId());
        to.setTseFirstOrder(from.getTseFirstOrder());
        to.setTseLogType(from.getTseLogType());
    }


    /**
     * Joins tenant number, POS code and transaction id, each passed through the inherited
     * getKeyMember, with two semicolons between the three parts. If getKeyMember rendered them as
     * "1", "K2" and "42", the key would be "1;K2;42". Changing any other field, such as a TSE
     * value or the timestamp, leaves the key unchanged.
     */
    public String getKey() {
        String key = "";
        key += getKeyMember(getTenantNo());
        key += ";" + getKeyMember(getPosCd());
        key += ";" + getKeyMember(getPurchaseInvTransactionId());
        return key;
    }


}
