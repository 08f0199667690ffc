package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosPaymentType;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Bean that mirrors a PosPaymentType and holds the numeric codes for payment types and directions.
 */
public class GJSPosPaymentType implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Konstanten Wert für PaymentType CASH*/
    public static final int CASH = 1;
    /** Konstanten Wert für PaymentType VOUCHER*/
    public static final int VOUCHER = 2;
    /** Konstanten Wert für PaymentType CHANGE*/
    public static final int CHANGE = 3;
    /** Konstanten Wert für PaymentType EC*/
    public static final int EC = 4;
    /** Konstanten Wert für PaymentType CREDITCARD*/
    public static final int CREDITCARD = 5;
    /** Konstanten Wert für PaymentType CASHDISCOUNT*/
    public static final int CASHDISCOUNT = 6;
    /** Konstanten Wert für PaymentType CREDITNOTE*/
    public static final int CREDITNOTE = 7;
    /** Konstanten Wert für PaymentType TRANSFER*/
    public static final int TRANSFER = 8;
    /** Konstanten Wert für PaymentType EXPENSES*/
    public static final int EXPENSES = 9;
    /** Konstanten Wert für PaymentType SALESCREDITPOINTS*/
    public static final int SALESCREDITPOINTS = 10;
    /** Konstanten Wert für PaymentType GENERATEDVOUCHER*/
    public static final int GENERATEDVOUCHER = 11;
    /** Konstanten Wert für PaymentType SALESCREDITVOUCHER*/
    public static final int SALESCREDITVOUCHER = 12;
    /** Konstanten Wert für PaymentType VOUCHERCARD*/
    public static final int VOUCHERCARD = 13;
    /** Konstanten Wert für PaymentType ONLINEPAYMENT*/
    public static final int ONLINEPAYMENT = 14;

    /** Konstanten Wert für PaymentDirection IN*/
    public static final int IN = 1;
    /** Konstanten Wert für PaymentDirection OUT*/
    public static final int OUT = 2;


    /* JavaScript Beans framework. */

    /**
     * variable: tenantNo
     */
    private Integer tenantNo;

    /**
     * variable: paymentType
     */
    private Integer paymentType;

    /**
     * variable: salesInv
     */
    private Integer salesInv;

    /**
     * variable: purchaseInv
     */
    private Integer purchaseInv;

    /**
     * variable: paymentDirection
     */
    private Integer paymentDirection;

    /**
     * variable: reportNm
     */
    private String reportNm;

    /**
     * variable: receiptNm
     */
    private String receiptNm;

    /**
     * constructor
     */
    public GJSPosPaymentType() {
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

    /**
     * conversion hooks; this bean has no values to convert
     */

    public void doubleToString() {
    }

    /**
     * Empty, because no field is held as a formatted number. It keeps the same signature as the
     * other beans' hooks.
     */
    public void stringToDouble() throws ParseException {
    }

    /* JavaScript Beans framework. */

    /**
     * @return a composite key
     */
    public String getKey() {

        // The key uses five parts. The same paymentType with different salesInv, purchaseInv or
        // paymentDirection values gives different keys.
        String key = "";

        // A null part is written as "null". For example, tenant 1, type 1 (CASH), salesInv 1,
        // purchaseInv 0, direction 1 (IN) gives "1;1;1;0;1".
        key = key + this.getTenantNo();
        key = key + ";" + this.getPaymentType();
        key = key + ";" + this.getSalesInv();
        key = key + ";" + this.getPurchaseInv();
        // paymentDirection is compared with IN and OUT, not with the type codes. Its values 1 and
        // 2 overlap with CASH and VOUCHER, so the two sets of constants must not be mixed.
        key = key + ";" + this.getPaymentDirection();

        return key;
    }

    /**
     * @return a GJSPosPaymentType bean
     */
    public static GJSPosPaymentType toJsPosPaymentType(PosPaymentType ent) {

        // A null ent throws NullPointerException at the first getter.
        GJSPosPaymentType bn = new GJSPosPaymentType();

        // All seven fields are copied. A new field must also be added to setPosPaymentTypeValues
        // and toPosPaymentType.
        bn.setTenantNo(ent.getTenantNo());
        bn.setPaymentType(ent.getPaymentType());
        bn.setSalesInv(ent.getSalesInv());
        bn.setPurchaseInv(ent.getPurchaseInv());
        bn.setPaymentDirection(ent.getPaymentDirection());
        bn.setReportNm(ent.getReportNm());
        bn.setReceiptNm(ent.getReceiptNm());

        return bn;
    }

    /**
     * copy the values from entity to GJSPosPaymentType bean<br>
     * non-static version
     */
    public void setPosPaymentTypeValues(PosPaymentType ent) {

        // This overwrites all fields, including the key parts, and nulls from ent replace current
        // values.
        this.setTenantNo(ent.getTenantNo());
        this.setPaymentType(ent.getPaymentType());
        this.setSalesInv(ent.getSalesInv());
        this.setPurchaseInv(ent.getPurchaseInv());
        this.setPaymentDirection(ent.getPaymentDirection());
        this.setReportNm(ent.getReportNm());
        this.setReceiptNm(ent.getReceiptNm());
    }

    /**
     * @return a PosPaymentType entity
     */
    public PosPaymentType toPosPaymentType() {

        // This returns a new entity on each call, filled from the current bean values.
        PosPaymentType ent = new PosPaymentType();

        ent.setTenantNo(this.getTenantNo());
        ent.setPaymentType(this.getPaymentType());
        ent.setSalesInv(this.getSalesInv());
        ent.setPurchaseInv(this.getPurchaseInv());
        ent.setPaymentDirection(this.getPaymentDirection());
        ent.setReportNm(this.getReportNm());
        ent.setReceiptNm(this.getReceiptNm());

        return ent;
    }

}
