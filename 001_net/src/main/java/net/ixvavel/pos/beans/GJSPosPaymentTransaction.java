/*
 * Holds one POS payment-transaction record as a serializable bean and converts it to and from the
 * PosPaymentTransaction entity field by field. toJsPosPaymentTransaction builds a new bean from an
 * entity, setPosPaymentTransactionValues overwrites an existing bean from one, and
 * toPosPaymentTransaction builds a fresh entity from the bean. All three map the same nineteen
 * properties. getKey joins tenant number, POS code and transaction id into one string. Instances
 * share no state, and the methods need no particular call order.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPaymentTransaction;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Mutable, with every property a nullable wrapper or reference type and no validation, so any
 * field, the key fields included, stays null until it is set.
 */
public class GJSPosPaymentTransaction implements Serializable {

    /**
     * A fixed value stops the JVM from deriving one from the class shape, so adding a field does
     * not by itself make earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /* JavaScript Beans framework. */

    /**
     * variable: tenantNo
     */
    private Integer tenantNo;

    /**
     * variable: posCd
     */
    private String posCd;

    /**
     * variable: paymentTransactionId
     */
    private Long paymentTransactionId;

    /**
     * variable: drawerNo
     */
    private Integer drawerNo;

    /**
     * variable: posSessionId
     */
    private Integer posSessionId;

    /**
     * variable: posPaymentId
     */
    private Integer posPaymentId;

    /**
     * variable: paymentTransactionTs
     */
    private Date paymentTransactionTs;

    /**
     * variable: tseCode
     */
    private Integer tseCode;

    /**
     * variable: tseTransaction
     */
    private String tseTransaction;

    /**
     * variable: tseStart
     */
    private Date tseStart;

    /**
     * variable: tseStop
     */
    private Date tseStop;

    /**
     * variable: tseSerial
     */
    private String tseSerial;

    /**
     * variable: tseSignature
     */
    private String tseSignature;

    /**
     * variable: tseTimeFormat
     */
    private String tseTimeFormat;

    /**
     * variable: tseHashAlg
     */
    private String tseHashAlg;

    /**
     * variable: tsePublicKey
     */
    private String tsePublicKey;

    /**
     * variable: tsePosId
     */
    private String tsePosId;

    /**
     * variable: tseFirstOrder
     */
    private Date tseFirstOrder;

    /**
     * variable: tseLogType
     */
    private String tseLogType;

    /**
     * constructor
     */
    public GJSPosPaymentTransaction() {
    }

    /**
     * The getters and setters below only read or write their field, with no checks, conversion or
     * defaulting.
     */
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

    public Long getPaymentTransactionId() {
    return this.paymentTransactionId;
    }

    public void setPaymentTransactionId(Long paymentTransactionId) {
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

    /**
     * Stores the Date reference itself, not a copy, so changing the passed Date later also changes
     * this bean's value; tseStart, tseStop and tseFirstOrder behave the same way.
     */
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

    public String getTseLogType() {
    return this.tseLogType;
    }

    public void setTseLogType(String tseLogType) {
    this.tseLogType = tseLogType;
    }

    /**
     * conversion hooks; this bean has no values to convert
     */

    public void doubleToString() {
    }

    /**
     * Does nothing and never throws, but the declared ParseException still forces callers to catch
     * or declare it.
     */
    public void stringToDouble() throws ParseException {
    }

    /* JavaScript Beans framework. */

    /**
     * @return a composite key
     */
    public String getKey() {

        // Starting from an empty string makes the first concatenation turn tenantNo into text; a
        // null tenantNo becomes the letters null rather than throwing.
        String key = "";

        key = key + this.getTenantNo();
        // Each part after the first is prefixed with a semicolon, so tenantNo 1, posCd K01 and
        // paymentTransactionId 42 give 1;K01;42, and a null posCd gives 1;null;42.
        key = key + ";" + this.getPosCd();
        key = key + ";" + this.getPaymentTransactionId();

        return key;
    }

    /**
     * @return a GJSPosPaymentTransaction bean
     */
    public static GJSPosPaymentTransaction toJsPosPaymentTransaction(PosPaymentTransaction ent) {

        // Calls getters on ent straight away, so a null entity throws NullPointerException before
        // any bean is returned.
        GJSPosPaymentTransaction bn = new GJSPosPaymentTransaction();

        // Copies all nineteen properties one by one, key fields first; values pass through
        // unchanged, nulls included.
        bn.setTenantNo(ent.getTenantNo());
        bn.setPosCd(ent.getPosCd());
        bn.setPaymentTransactionId(ent.getPaymentTransactionId());
        bn.setDrawerNo(ent.getDrawerNo());
        bn.setPosSessionId(ent.getPosSessionId());
        bn.setPosPaymentId(ent.getPosPaymentId());
        bn.setPaymentTransactionTs(ent.getPaymentTransactionTs());
        bn.setTseCode(ent.getTseCode());
        bn.setTseTransaction(ent.getTseTransaction());
        bn.setTseStart(ent.getTseStart());
        bn.setTseStop(ent.getTseStop());
        bn.setTseSerial(ent.getTseSerial());
        bn.setTseSignature(ent.getTseSignature());
        bn.setTseTimeFormat(ent.getTseTimeFormat());
        bn.setTseHashAlg(ent.getTseHashAlg());
        bn.setTsePublicKey(ent.getTsePublicKey());
        bn.setTsePosId(ent.getTsePosId());
        bn.setTseFirstOrder(ent.getTseFirstOrder());
        bn.setTseLogType(ent.getTseLogType());

        // The result is a new bean, so later setter calls on it do not touch ent.
        return bn;
    }

    /**
     * copy the values from entity to GJSPosPaymentTransaction bean<br>
     * non-static version
     */
    public void setPosPaymentTransactionValues(PosPaymentTransaction ent) {

        // Overwrites every field, the three key fields included, with the entity's values. A null
        // in the entity replaces an existing value here, so this is not a merge. A null ent throws
        // NullPointerException at this first call and leaves the bean unchanged.
        this.setTenantNo(ent.getTenantNo());
        this.setPosCd(ent.getPosCd());
        this.setPaymentTransactionId(ent.getPaymentTransactionId());
        this.setDrawerNo(ent.getDrawerNo());
        this.setPosSessionId(ent.getPosSessionId());
        this.setPosPaymentId(ent.getPosPaymentId());
        this.setPaymentTransactionTs(ent.getPaymentTransactionTs());
        this.setTseCode(ent.getTseCode());
        this.setTseTransaction(ent.getTseTransaction());
        this.setTseStart(ent.getTseStart());
        this.setTseStop(ent.getTseStop());
        this.setTseSerial(ent.getTseSerial());
        this.setTseSignature(ent.getTseSignature());
        this.setTseTimeFormat(ent.getTseTimeFormat());
        this.setTseHashAlg(ent.getTseHashAlg());
        this.setTsePublicKey(ent.getTsePublicKey());
        this.setTsePosId(ent.getTsePosId());
        this.setTseFirstOrder(ent.getTseFirstOrder());
        this.setTseLogType(ent.getTseLogType());
    }

    /**
     * @return a PosPaymentTransaction entity
     */
    public PosPaymentTransaction toPosPaymentTransaction() {

        // Builds a new entity on each call, so repeated calls return distinct objects and never
        // update an entity obtained earlier.
        PosPaymentTransaction ent = new PosPaymentTransaction();

        // Mirrors toJsPosPaymentTransaction: the same nineteen properties are set in the same
        // order, so bean-to-entity and entity-to-bean map each field onto the field of the same
        // name.
        ent.setTenantNo(this.getTenantNo());
        ent.setPosCd(this.getPosCd());
        ent.setPaymentTransactionId(this.getPaymentTransactionId());
        ent.setDrawerNo(this.getDrawerNo());
        ent.setPosSessionId(this.getPosSessionId());
        ent.setPosPaymentId(this.getPosPaymentId());
        ent.setPaymentTransactionTs(this.getPaymentTransactionTs());
        ent.setTseCode(this.getTseCode());
        ent.setTseTransaction(this.getTseTransaction());
        ent.setTseStart(this.getTseStart());
        ent.setTseStop(this.getTseStop());
        ent.setTseSerial(this.getTseSerial());
        ent.setTseSignature(this.getTseSignature());
        ent.setTseTimeFormat(this.getTseTimeFormat());
        ent.setTseHashAlg(this.getTseHashAlg());
        ent.setTsePublicKey(this.getTsePublicKey());
        ent.setTsePosId(this.getTsePosId());
        ent.setTseFirstOrder(this.getTseFirstOrder());
        ent.setTseLogType(this.getTseLogType());

        return ent;
    }

}
