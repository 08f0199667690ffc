/*
 * Holds one payment row of a sales record as a TRow subclass with nullable wrapper fields. It adds
 * int constants for payment kinds and directions and two hint strings. The fields cover amounts,
 * currency, type and direction, voucher and card references, credit-point settings and reporting
 * codes. No method in this class reads the constants; they only name values callers put into the
 * Integer and String fields. isEqual and copy handle all 35 fields in declaration order, while
 * getKey uses only tenant, POS code, record id and payment id, so a new field needs matching lines
 * in isEqual and copy.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

@SuppressWarnings("restriction")
public class SalesInvPayment extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * Payment kinds run from 1 to 14 without gaps. They are plain int constants rather than an
     * enum, so nothing stops a value outside this range, or null, from being stored in
     * paymentType.
     */
    public static final int CASH = 1;

    public static final int VOUCHER = 2;

    public static final int CHANGE = 3;

    public static final int EC = 4;

    public static final int CREDITCARD = 5;

    public static final int CASHDISCOUNT = 6;

    public static final int CREDITNOTE = 7;

    public static final int TRANSFER = 8;

    public static final int EXPENSES = 9;

    public static final int SALESCREDITPOINTS = 10;

    public static final int GENERATEDVOUCHER = 11;

    public static final int SALESCREDITVOUCHER = 12;

    public static final int VOUCHERCARD = 13;

    public static final int ONLINEPAYMENT = 14;

    /**
     * Direction values start again at 1, so IN equals CASH and OUT equals VOUCHER numerically.
     * Only the field a number is stored in tells which set it belongs to.
     */
    public static final int IN = 1;

    public static final int OUT = 2;

    /**
     * Compile-time String constants, which Java inlines into every class that uses them; after
     * changing a value, those classes must be recompiled to see it.
     */
    public static final String HINT_GENERATED = "generated";

    public static final String HINT_POINT_GENERATED = "point_gene";

    /**
     * First of the four fields that getKey joins into the row key; the fields after
     * salesInvPaymentId are not part of it.
     */
    private java.lang.Integer tenantNo;

    private java.lang.String posCd;

    private java.lang.Integer salesInvId;

    private java.lang.Integer salesInvPaymentId;

    /**
     * A mutable java.util.Date passed through the getter and setter as the same object, so
     * changing a Date the caller still holds also changes this row's timestamp.
     */
    private java.util.Date paymentTs;

    /**
     * payment, paymentChange and paymentTip are separate nullable Doubles; nothing here derives
     * one from another or checks their signs.
     */
    private java.lang.Double payment;

    private java.lang.Double paymentChange;

    private java.lang.Double paymentTip;

    private java.lang.String currencyCd;

    /**
     * No setter checks paymentType or paymentDirection against the constants above; any Integer,
     * including null, is stored as given.
     */
    private java.lang.Integer paymentType;

    private java.lang.Integer paymentDirection;

    private java.lang.String paymentHint;

    private java.lang.String paymentRef;

    private java.lang.String salesVoucherPosCd;

    private java.lang.Integer salesVoucherId;

    private java.lang.String voucherOrigin;

    private java.lang.String internalVoucherOrigin;

    private java.lang.String cardUid;

    /**
     * Both validity bounds are mutable Dates shared by reference, like paymentTs; nothing here
     * checks that the start comes before the end.
     */
    private java.util.Date salesCreditValidFrom;

    private java.util.Date salesCreditValidTo;

    private java.lang.String salesCreditCardNo;

    private java.lang.String salesCreditCardNm;

    /**
     * pointsPerRevenue and creditPerPoint are stored on their own; no method in this class
     * combines them with payment or salesCreditPoints.
     */
    private java.lang.Double pointsPerRevenue;

    private java.lang.Double creditPerPoint;

    private java.lang.Integer salesCreditPoints;

    private java.lang.String conditionCd;

    private java.lang.String salesCreditCd;

    /**
     * deleteForSalesInvId and deleteForSalesInvPaymentId have the same types as the key's record
     * id and payment id, but getKey ignores them. They only take part in isEqual and copy.
     */
    private java.lang.Integer deleteForSalesInvId;

    private java.lang.Integer deleteForSalesInvPaymentId;

    private java.lang.String voucherDefinitionCd;

    private java.lang.Integer voucherMode;

    private java.lang.Integer voucherType;

    private java.lang.String salesVoucherCardUid;

    /**
     * Declared as String, not the fully qualified java.lang.String used by the other fields; both
     * name the same type.
     */
    private String reportingCd;

    private String reportingNm;

    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(java.lang.Integer t) {
        this.tenantNo = t;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(java.lang.String p) {
        this.posCd = p;
    }

    public java.lang.Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(java.lang.Integer s) {
        this.salesInvId = s;
    }

    public java.lang.Integer getSalesInvPaymentId() {
        return this.salesInvPaymentId;
    }

    public void setSalesInvPaymentId(java.lang.Integer s) {
        this.salesInvPaymentId = s;
    }

    public java.util.Date getPaymentTs() {
        return this.paymentTs;
    }

    public void setPaymentTs(java.util.Date p) {
        this.paymentTs = p;
    }

    public java.lang.Double getPayment() {
        return this.payment;
    }

    public void setPayment(java.lang.Double p) {
        this.payment = p;
    }

    public java.lang.Double getPaymentChange() {
        return this.paymentChange;
    }

    public void setPaymentChange(java.lang.Double p) {
        this.paymentChange = p;
    }

    public java.lang.Double getPaymentTip() {
        return this.paymentTip;
    }

    public void setPaymentTip(java.lang.Double p) {
        this.paymentTip = p;
    }

    public java.lang.String getCurrencyCd() {
        return this.currencyCd;
    }

    public void setCurrencyCd(java.lang.String c) {
        this.currencyCd = c;
    }

    public java.lang.Integer getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(java.lang.Integer p) {
        this.paymentType = p;
    }

    public java.lang.Integer getPaymentDirection() {
        return this.paymentDirection;
    }

    public void setPaymentDirection(java.lang.Integer p) {
        this.paymentDirection = p;
    }

    public java.lang.String getPaymentHint() {
        return this.paymentHint;
    }

    public void setPaymentHint(java.lang.String p) {
        this.paymentHint = p;
    }

    public java.lang.String getPaymentRef() {
        return this.paymentRef;
    }

    public void setPaymentRef(java.lang.String p) {
        this.paymentRef = p;
    }

    public java.lang.String getSalesVoucherPosCd() {
        return this.salesVoucherPosCd;
    }

    public void setSalesVoucherPosCd(java.lang.String s) {
        this.salesVoucherPosCd = s;
    }

    public java.lang.Integer getSalesVoucherId() {
        return this.salesVoucherId;
    }

    public void setSalesVoucherId(java.lang.Integer s) {
        this.salesVoucherId = s;
    }

    public java.lang.String getVoucherOrigin() {
        return this.voucherOrigin;
    }

    public void setVoucherOrigin(java.lang.String v) {
        this.voucherOrigin = v;
    }

    public java.lang.String getInternalVoucherOrigin() {
        return this.internalVoucherOrigin;
    }

    public void setInternalVoucherOrigin(java.lang.String i) {
        this.internalVoucherOrigin = i;
    }

    public java.lang.String getCardUid() {
        return this.cardUid;
    }

    public void setCardUid(java.lang.String c) {
        this.cardUid = c;
    }

    public java.util.Date getSalesCreditValidFrom() {
        return this.salesCreditValidFrom;
    }

    public void setSalesCreditValidFrom(java.util.Date s) {
        this.salesCreditValidFrom = s;
    }

    public java.util.Date getSalesCreditValidTo() {
        return this.salesCreditValidTo;
    }

    public void setSalesCreditValidTo(java.util.Date s) {
        this.salesCreditValidTo = s;
    }

    public java.lang.String getSalesCreditCardNo() {
        return this.salesCreditCardNo;
    }

    public void setSalesCreditCardNo(java.lang.String s) {
        this.salesCreditCardNo = s;
    }

    public java.lang.String getSalesCreditCardNm() {
        return this.salesCreditCardNm;
    }

    public void setSalesCreditCardNm(java.lang.String s) {
        this.salesCreditCardNm = s;
    }

    public java.lang.Double getPointsPerRevenue() {
        return this.pointsPerRevenue;
    }

    public void setPointsPerRevenue(java.lang.Double p) {
        this.pointsPerRevenue = p;
    }

    public java.lang.Double getCreditPerPoint() {
        return this.creditPerPoint;
    }

    public void setCreditPerPoint(java.lang.Double c) {
        this.creditPerPoint = c;
    }

    public java.lang.Integer getSalesCreditPoints() {
        return this.salesCreditPoints;
    }

    public void setSalesCreditPoints(java.lang.Integer s) {
        this.salesCreditPoints = s;
    }

    public java.lang.String getConditionCd() {
        return this.conditionCd;
    }

    public void setConditionCd(java.lang.String c) {
        this.conditionCd = c;
    }

    public java.lang.String getSalesCreditCd() {
        return this.salesCreditCd;
    }

    public void setSalesCreditCd(java.lang.String s) {
        this.salesCreditCd = s;
    }

    public java.lang.Integer getDeleteForSalesInvId() {
        return this.deleteForSalesInvId;
    }

    public void setDeleteForSalesInvId(java.lang.Integer d) {
        this.deleteForSalesInvId = d;
    }

    public java.lang.Integer getDeleteForSalesInvPaymentId() {
        return this.deleteForSalesInvPaymentId;
    }

    public void setDeleteForSalesInvPaymentId(java.lang.Integer d) {
        this.deleteForSalesInvPaymentId = d;
    }

    public java.lang.String getVoucherDefinitionCd() {
        return this.voucherDefinitionCd;
    }

    public void setVoucherDefinitionCd(java.lang.String v) {
        this.voucherDefinitionCd = v;
    }

    public java.lang.Integer getVoucherMode() {
        return this.voucherMode;
    }

    public void setVoucherMode(java.lang.Integer v) {
        this.voucherMode = v;
    }

    public java.lang.Integer getVoucherType() {
        return this.voucherType;
    }

    public void setVoucherType(java.lang.Integer v) {
        this.voucherType = v;
    }

    public java.lang.String getSalesVoucherCardUid() {
        return this.salesVoucherCardUid;
    }

    public void setSalesVoucherCardUid(java.lang.String c) {
        this.salesVoucherCardUid = c;
    }

    public String getReportingCd() {
        return this.reportingCd;
    }

    public void setReportingCd(String r) {
        this.reportingCd = r;
    }

    public String getReportingNm() {
        return this.reportingNm;
    }

    public void setReportingNm(String r) {
        this.reportingNm = r;
    }

    /**
     * Returns whatever super.clone produces, cast to this type. No field is replaced here, and the
     * Date fields are not given new instances by this method.
     */
    public Object clone() throws CloneNotSupportedException {
        SalesInvPayment copy = (SalesInvPayment) super.clone();
        return copy;
    }

    /**
     * Compares each field pair with Utils.equals and returns false at the first mismatch. that
     * must not be null, since its getters are called directly. Example: two payments sharing
     * tenant, POS code, record id and payment id, one with payment 10.0 and the other 12.5, give
     * the same getKey but fail here at the payment check. A field left out of this list would be
     * ignored, and rows differing only there would count as equal.
     */
    public boolean isEqual(SalesInvPayment that) {
        if (!Utils.equals(this.getTenantNo(), that.getTenantNo())) return false;
        if (!Utils.equals(this.getPosCd(), that.getPosCd())) return false;
        if (!Utils.equals(this.getSalesInvId(), that.getSalesInvId())) return false;
        if (!Utils.equals(this.getSalesInvPaymentId(), that.getSalesInvPaymentId())) return false;
        if (!Utils.equals(this.getPaymentTs(), that.getPaymentTs())) return false;
        if (!Utils.equals(this.getPayment(), that.getPayment())) return false;
        if (!Utils.equals(this.getPaymentChange(), that.getPaymentChange())) return false;
        if (!Utils.equals(this.getPaymentTip(), that.getPaymentTip())) return false;
        if (!Utils.equals(this.getCurrencyCd(), that.getCurrencyCd())) return false;
        if (!Utils.equals(this.getPaymentType(), that.getPaymentType())) return false;
        if (!Utils.equals(this.getPaymentDirection(), that.getPaymentDirection())) return false;
        if (!Utils.equals(this.getPaymentHint(), that.getPaymentHint())) return false;
        if (!Utils.equals(this.getPaymentRef(), that.getPaymentRef())) return false;
        if (!Utils.equals(this.getSalesVoucherPosCd(), that.getSalesVoucherPosCd())) return false;
        if (!Utils.equals(this.getSalesVoucherId(), that.getSalesVoucherId())) return false;
        if (!Utils.equals(this.getVoucherOrigin(), that.getVoucherOrigin())) return false;
        if (!Utils.equals(this.getInternalVoucherOrigin(), that.getInternalVoucherOrigin())) return false;
        if (!Utils.equals(this.getCardUid(), that.getCardUid())) return false;
        if (!Utils.equals(this.getSalesCreditValidFrom(), that.getSalesCreditValidFrom())) return false;
        if (!Utils.equals(this.getSalesCreditValidTo(), that.getSalesCreditValidTo())) return false;
        if (!Utils.equals(this.getSalesCreditCardNo(), that.getSalesCreditCardNo())) return false;
        if (!Utils.equals(this.getSalesCreditCardNm(), that.getSalesCreditCardNm())) return false;
        if (!Utils.equals(this.getPointsPerRevenue(), that.getPointsPerRevenue())) return false;
        if (!Utils.equals(this.getCreditPerPoint(), that.getCreditPerPoint())) return false;
        if (!Utils.equals(this.getSalesCreditPoints(), that.getSalesCreditPoints())) return false;
        if (!Utils.equals(this.getConditionCd(), that.getConditionCd())) return false;
        if (!Utils.equals(this.getSalesCreditCd(), that.getSalesCreditCd())) return false;
        if (!Utils.equals(this.getDeleteForSalesInvId(), that.getDeleteForSalesInvId())) return false;
        if (!Utils.equals(this.getDeleteForSalesInvPaymentId(), that.getDeleteForSalesInvPaymentId())) return false;
        if (!Utils.equals(this.getVoucherDefinitionCd(), that.getVoucherDefinitionCd())) return false;
        if (!Utils.equals(this.getVoucherMode(), that.getVoucherMode())) return false;
        if (!Utils.equals(this.getVoucherType(), that.getVoucherType())) return false;
        if (!Utils.equals(this.getSalesVoucherCardUid(), that.getSalesVoucherCardUid())) return false;
        if (!Utils.equals(this.getReportingCd(), that.getReportingCd())) return false;
        if (!Utils.equals(this.getReportingNm(), that.getReportingNm())) return false;
        return true;
    }

    /**
     * Copies every field from from into to through the setters and never uses this. Afterwards to
     * and from hold the same paymentTs, salesCreditValidFrom and salesCreditValidTo objects, so
     * mutating one of those Dates through either row shows in both.
     */
    public void copy(SalesInvPayment to, SalesInvPayment from) {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setSalesInvId(from.getSalesInvId());
        to.setSalesInvPaymentId(from.getSalesInvPaymentId());
        to.setPaymentTs(from.getPaymentTs());
        to.setPayment(from.getPayment());
        to.setPaymentChange(from.getPaymentChange());
        to.setPaymentTip(from.getPaymentTip());
        to.setCurrencyCd(from.getCurrencyCd());
        to.setPaymentType(from.getPaymentType());
        to.setPaymentDirection(from.getPaymentDirection());
        to.setPaymentHint(from.getPaymentHint());
        to.setPaymentRef(from.getPaymentRef());
        to.setSalesVoucherPosCd(from.getSalesVoucherPosCd());
        to.setSalesVoucherId(from.getSalesVoucherId());
        to.setVoucherOrigin(from.getVoucherOrigin());
        to.setInternalVoucherOrigin(from.getInternalVoucherOrigin());
        to.setCardUid(from.getCardUid());
        to.setSalesCreditValidFrom(from.getSalesCreditValidFrom());
        to.setSalesCreditValidTo(from.getSalesCreditValidTo());
        to.setSalesCreditCardNo(from.getSalesCreditCardNo());
        to.setSalesCreditCardNm(from.getSalesCreditCardNm());
        to.setPointsPerRevenue(from.getPointsPerRevenue());
        to.setCreditPerPoint(from.getCreditPerPoint());
        to.setSalesCreditPoints(from.getSalesCreditPoints());
        to.setConditionCd(from.getConditionCd());
        to.setSalesCreditCd(from.getSalesCreditCd());
        to.setDeleteForSalesInvId(from.getDeleteForSalesInvId());
        to.setDeleteForSalesInvPaymentId(from.getDeleteForSalesInvPaymentId());
        to.setVoucherDefinitionCd(from.getVoucherDefinitionCd());
        to.setVoucherMode(from.getVoucherMode());
        to.setVoucherType(from.getVoucherType());
        to.setSalesVoucherCardUid(from.getSalesVoucherCardUid());
        to.setReportingCd(from.getReportingCd());
        to.setReportingNm(from.getReportingNm());
    }

    /**
     * Joins tenantNo, posCd, salesInvId and salesInvPaymentId, each rendered by the inherited
     * getKeyMember, with three ";" separators in that order. Amounts, type, direction and voucher
     * data play no part, so editing them never changes the key.
     */
    public String getKey() {
        String retVal = "";
        retVal += this.getKeyMember(this.getTenantNo());
        retVal += ";" + this.getKeyMember(this.getPosCd());
        retVal += ";" + this.getKeyMember(this.getSalesInvId());
        retVal += ";" + this.getKeyMember(this.getSalesInvPaymentId());
        return retVal;
    }

}
