/*
 * Carries one payment-type record together with two sets of fixed int codes: fourteen type
 * constants and two direction constants. Each record holds a tenant, a type code, the Integer
 * fields salesInv and purchaseInv, a direction, and two display names. isEqual and copy cover all
 * seven fields, while getKey spans the first five, so the two names never change a record's key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPaymentType extends TRow {

    /**
     * Numbered 1 to 14 without gaps or repeats, so a new type needs a number not yet used. Nothing
     * in this class checks paymentType against these values; any Integer, null included, is
     * stored.
     */
    public final static int CASH = 1;
    public final static int VOUCHER = 2;
    public final static int CHANGE = 3;
    public final static int EC = 4;
    public final static int CREDITCARD = 5;
    public final static int CASHDISCOUNT = 6;
    public final static int CREDITNOTE = 7;
    public final static int TRANSFER = 8;
    public final static int EXPENSES = 9;
    public final static int SALESCREDITPOINTS = 10;
    public final static int GENERATEDVOUCHER = 11;
    public final static int SALESCREDITVOUCHER = 12;
    public final static int VOUCHERCARD = 13;
    public final static int ONLINEPAYMENT = 14;

    /**
     * IN and OUT reuse the numbers 1 and 2, which CASH and VOUCHER already hold. A bare number
     * therefore means something only together with the field it was read from.
     */
    public final static int IN = 1;
    public final static int OUT = 2;

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private Integer paymentType;

    private Integer salesInv;

    private Integer purchaseInv;

    private Integer paymentDirection;

    private String reportNm;

    private String receiptNm;

    public PosPaymentType() {

    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getSalesInv() {
        return this.salesInv;
    }

    public void setSalesInv(Integer salesInv) {
        this.salesInv = salesInv;
    }

    public Integer getPurchaseInv() {
        return this.purchaseInv;
    }

    public void setPurchaseInv(Integer purchaseInv) {
        this.purchaseInv = purchaseInv;
    }

    public Integer getPaymentDirection() {
        return this.paymentDirection;
    }

    public void setPaymentDirection(Integer paymentDirection) {
        this.paymentDirection = paymentDirection;
    }

    public String getReportNm() {
        return this.reportNm;
    }

    public void setReportNm(String reportNm) {
        this.reportNm = reportNm;
    }

    public String getReceiptNm() {
        return this.receiptNm;
    }

    public void setReceiptNm(String receiptNm) {
        this.receiptNm = receiptNm;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the seven fields in declaration order and stops at the first difference; a null t
     * throws NullPointerException at the first getter call.
     */
    public boolean isEqual(PosPaymentType t) {
        if (!Utils.equals(this.getTenantNo(), t.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPaymentType(), t.getPaymentType()))
            return false;
        if (!Utils.equals(this.getSalesInv(), t.getSalesInv()))
            return false;
        if (!Utils.equals(this.getPurchaseInv(), t.getPurchaseInv()))
            return false;
        if (!Utils.equals(this.getPaymentDirection(), t.getPaymentDirection()))
            return false;
        if (!Utils.equals(this.getReportNm(), t.getReportNm()))
            return false;
        if (!Utils.equals(this.getReceiptNm(), t.getReceiptNm()))
            return false;
        return true;
    }

    /**
     * Copies all seven fields from 소스 into 목적 through the setters, independently of this.
     */
    public void copy(PosPaymentType 목적, PosPaymentType 소스) {
        목적.setTenantNo(소스.getTenantNo());
        목적.setPaymentType(소스.getPaymentType());
        목적.setSalesInv(소스.getSalesInv());
        목적.setPurchaseInv(소스.getPurchaseInv());
        목적.setPaymentDirection(소스.getPaymentDirection());
        목적.setReportNm(소스.getReportNm());
        목적.setReceiptNm(소스.getReceiptNm());
    }

    /**
     * Joins five parts with four semicolons: tenantNo, paymentType, salesInv, purchaseInv and
     * paymentDirection. Renaming reportNm or receiptNm leaves the key unchanged, but flipping the
     * direction from IN to OUT produces a different key.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPaymentType());
        s += ";" + getKeyMember(this.getSalesInv());
        s += ";" + getKeyMember(this.getPurchaseInv());
        s += ";" + getKeyMember(this.getPaymentDirection());
        return s;
    }

}
