/*
 * Holds one voucher card use as a flat record: the card and use identifiers, the use timestamp,
 * the business unit's name, address and tax numbers, the point-of-sale, drawer, session and
 * payment references, the invoice, employee and customer details, the value and a direction code.
 * Every field is a nullable boxed value or a String with a plain getter and setter. getKey builds
 * the row key from the tenant, the card uid and the use id. isEqual compares all fields, copy
 * moves all fields from one bean to another, and clone relies entirely on the superclass.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Extends TRow, which supplies getKeyMember and the super.clone call used below; every field
 * starts as null until a setter or copy fills it.
 */
public class SalesVoucherCardUse extends TRow {
    private static final long serialVersionUID = 1L;
    /**
     * IN and OUT are plain int codes 1 and 2; direction is an Integer and nothing in this class
     * checks that it holds one of them, so any number or null can be stored, copied and compared.
     */
    public static final int IN = 1;
    public static final int OUT = 2;
    /**
     * tenantNo, salesVoucherCardUid and salesVoucherCardUsesId are the only three fields getKey
     * reads; the other 32 fields never change the key.
     */
    private Integer tenantNo;
    private String salesVoucherCardUid;
    private Integer salesVoucherCardUsesId;
    /**
     * Date is mutable and the getter and setter pass the same instance through, so a change made
     * by a caller to the Date it set or read shows up in this bean.
     */
    private Date salesVoucherCardUsesTs;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;
    private String buNm1;
    private String buNm2;
    private String buStreet;
    private String buCountryCd;
    private String buPostalCd;
    private String buCity;
    private String buTaxId;
    private String buEuTaxId;
    private String posCd;
    private Integer drawerNo;
    private Integer posSessionId;
    private Integer posPaymentId;
    private Integer salesInvId;
    private String salesInvCd;
    private Integer employeeNo;
    private String employeeNm;
    private String masterCd;
    private Integer customerNo;
    private String customerSalutation;
    private String customerTitle;
    private String customerFirstNm;
    private String customerContactNm;
    private String customerStreet;
    private String customerCountryCd;
    private String customerPostalCd;
    private String customerCity;
    /**
     * Nullable Double; a caller that unboxes it to a double while it is unset gets a
     * NullPointerException.
     */
    private Double voucherCardValue;
    private Integer direction;

    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(final java.lang.Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getSalesVoucherCardUid() {
        return this.salesVoucherCardUid;
    }

    public void setSalesVoucherCardUid(final java.lang.String salesVoucherCardUid) {
        this.salesVoucherCardUid = salesVoucherCardUid;
    }

    public java.lang.Integer getSalesVoucherCardUsesId() {
        return this.salesVoucherCardUsesId;
    }

    public void setSalesVoucherCardUsesId(final java.lang.Integer salesVoucherCardUsesId) {
        this.salesVoucherCardUsesId = salesVoucherCardUsesId;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it changes this bean's
     * timestamp.
     */
    public java.util.Date getSalesVoucherCardUsesTs() {
        return this.salesVoucherCardUsesTs;
    }

    /**
     * Stores the given reference as is; null is accepted and then compares equal only where
     * Utils.equals treats two nulls as equal.
     */
    public void setSalesVoucherCardUsesTs(final java.util.Date salesVoucherCardUsesTs) {
        this.salesVoucherCardUsesTs = salesVoucherCardUsesTs;
    }

    public java.lang.Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(final java.lang.Integer companyNo) {
        this.companyNo = companyNo;
    }

    public java.lang.Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(final java.lang.Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public java.lang.Integer getBusinessunitNo() {
        return this.businessunitNo;
    }

    public void setBusinessunitNo(final java.lang.Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public java.lang.String getBuNm1() {
        return this.buNm1;
    }

    public void setBuNm1(final java.lang.String buNm1) {
        this.buNm1 = buNm1;
    }

    public java.lang.String getBuNm2() {
        return this.buNm2;
    }

    public void setBuNm2(final java.lang.String buNm2) {
        this.buNm2 = buNm2;
    }

    public java.lang.String getBuStreet() {
        return this.buStreet;
    }

    public void setBuStreet(final java.lang.String buStreet) {
        this.buStreet = buStreet;
    }

    public java.lang.String getBuCountryCd() {
        return this.buCountryCd;
    }

    public void setBuCountryCd(final java.lang.String buCountryCd) {
        this.buCountryCd = buCountryCd;
    }

    public java.lang.String getBuPostalCd() {
        return this.buPostalCd;
    }

    public void setBuPostalCd(final java.lang.String buPostalCd) {
        this.buPostalCd = buPostalCd;
    }

    public java.lang.String getBuCity() {
        return this.buCity;
    }

    public void setBuCity(final java.lang.String buCity) {
        this.buCity = buCity;
    }

    public java.lang.String getBuTaxId() {
        return this.buTaxId;
    }

    public void setBuTaxId(final java.lang.String buTaxId) {
        this.buTaxId = buTaxId;
    }

    public java.lang.String getBuEuTaxId() {
        return this.buEuTaxId;
    }

    public void setBuEuTaxId(final java.lang.String buEuTaxId) {
        this.buEuTaxId = buEuTaxId;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(final java.lang.String posCd) {
        this.posCd = posCd;
    }

    public java.lang.Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(final java.lang.Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public java.lang.Integer getPosSessionId() {
        return this.posSessionId;
    }

    public void setPosSessionId(final java.lang.Integer posSessionId) {
        this.posSessionId = posSessionId;
    }

    public java.lang.Integer getPosPaymentId() {
        return this.posPaymentId;
    }

    public void setPosPaymentId(final java.lang.Integer posPaymentId) {
        this.posPaymentId = posPaymentId;
    }

    public java.lang.Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(final java.lang.Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public java.lang.String getSalesInvCd() {
        return this.salesInvCd;
    }

    public void setSalesInvCd(final java.lang.String salesInvCd) {
        this.salesInvCd = salesInvCd;
    }

    public java.lang.Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(final java.lang.Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public java.lang.String getEmployeeNm() {
        return this.employeeNm;
    }

    public void setEmployeeNm(final java.lang.String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public java.lang.String getMasterCd() {
        return this.masterCd;
    }

    public void setMasterCd(final java.lang.String masterCd) {
        this.masterCd = masterCd;
    }

    public java.lang.Integer getCustomerNo() {
        return this.customerNo;
    }

    public void setCustomerNo(final java.lang.Integer customerNo) {
        this.customerNo = customerNo;
    }

    public java.lang.String getCustomerSalutation() {
        return this.customerSalutation;
    }

    public void setCustomerSalutation(final java.lang.String customerSalutation) {
        this.customerSalutation = customerSalutation;
    }

    public java.lang.String getCustomerTitle() {
        return this.customerTitle;
    }

    public void setCustomerTitle(final java.lang.String customerTitle) {
        this.customerTitle = customerTitle;
    }

    public java.lang.String getCustomerFirstNm() {
        return this.customerFirstNm;
    }

    public void setCustomerFirstNm(final java.lang.String customerFirstNm) {
        this.customerFirstNm = customerFirstNm;
    }

    public java.lang.String getCustomerContactNm() {
        return this.customerContactNm;
    }

    public void setCustomerContactNm(final java.lang.String customerContactNm) {
        this.customerContactNm = customerContactNm;
    }

    public java.lang.String getCustomerStreet() {
        return this.customerStreet;
    }

    public void setCustomerStreet(final java.lang.String customerStreet) {
        this.customerStreet = customerStreet;
    }

    public java.lang.String getCustomerCountryCd() {
        return this.customerCountryCd;
    }

    public void setCustomerCountryCd(final java.lang.String customerCountryCd) {
        this.customerCountryCd = customerCountryCd;
    }

    public java.lang.String getCustomerPostalCd() {
        return this.customerPostalCd;
    }

    public void setCustomerPostalCd(final java.lang.String customerPostalCd) {
        this.customerPostalCd = customerPostalCd;
    }

    public java.lang.String getCustomerCity() {
        return this.customerCity;
    }

    public void setCustomerCity(final java.lang.String customerCity) {
        this.customerCity = customerCity;
    }

    /**
     * May return null when no value was set or copied in.
     */
    public java.lang.Double getVoucherCardValue() {
        return this.voucherCardValue;
    }

    public void setVoucherCardValue(final java.lang.Double voucherCardValue) {
        this.voucherCardValue = voucherCardValue;
    }

    public java.lang.Integer getDirection() {
        return this.direction;
    }

    /**
     * No range check: values other than IN and OUT, and null, are stored unchanged.
     */
    public void setDirection(final java.lang.Integer direction) {
        this.direction = direction;
    }

    /**
     * clones all properties
     */
    public Object clone() throws CloneNotSupportedException {
        // No field is handled here; the result is exactly what super.clone returns, so whether the
        // Date and other references are shared depends on that call, and the cast throws
        // ClassCastException if it returns another type.
        final SalesVoucherCardUse theClone = (SalesVoucherCardUse) super.clone();
        return theClone;
    }

    /**
     * compares all attributes of the beans.
     * 
     * @return true if all attributes of the beans are equal
     */
    public boolean isEqual(final SalesVoucherCardUse bean) {
        // bean must not be null, or the first bean.getTenantNo() call throws NullPointerException.
        // The checks run in field declaration order and return false at the first field that
        // differs, so later getters are not called; true needs all 35 fields to match.
        if (!Utils.equals(this.getTenantNo(), bean.getTenantNo())) {
            return false;
        }
        // Key fields come first, so beans from different rows usually fail within the first three
        // checks.
        if (!Utils.equals(this.getSalesVoucherCardUid(), bean.getSalesVoucherCardUid())) {
            return false;
        }
        if (!Utils.equals(this.getSalesVoucherCardUsesId(), bean.getSalesVoucherCardUsesId())) {
            return false;
        }
        // The timestamp is compared by value through Utils.equals, not by reference.
        if (!Utils.equals(this.getSalesVoucherCardUsesTs(), bean.getSalesVoucherCardUsesTs())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), bean.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getDepartmentNo(), bean.getDepartmentNo())) {
            return false;
        }
        if (!Utils.equals(this.getBusinessunitNo(), bean.getBusinessunitNo())) {
            return false;
        }
        if (!Utils.equals(this.getBuNm1(), bean.getBuNm1())) {
            return false;
        }
        if (!Utils.equals(this.getBuNm2(), bean.getBuNm2())) {
            return false;
        }
        if (!Utils.equals(this.getBuStreet(), bean.getBuStreet())) {
            return false;
        }
        if (!Utils.equals(this.getBuCountryCd(), bean.getBuCountryCd())) {
            return false;
        }
        if (!Utils.equals(this.getBuPostalCd(), bean.getBuPostalCd())) {
            return false;
        }
        if (!Utils.equals(this.getBuCity(), bean.getBuCity())) {
            return false;
        }
        if (!Utils.equals(this.getBuTaxId(), bean.getBuTaxId())) {
            return false;
        }
        if (!Utils.equals(this.getBuEuTaxId(), bean.getBuEuTaxId())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), bean.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getDrawerNo(), bean.getDrawerNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosSessionId(), bean.getPosSessionId())) {
            return false;
        }
        if (!Utils.equals(this.getPosPaymentId(), bean.getPosPaymentId())) {
            return false;
        }
        if (!Utils.equals(this.getSalesInvId(), bean.getSalesInvId())) {
            return false;
        }
        if (!Utils.equals(this.getSalesInvCd(), bean.getSalesInvCd())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNo(), bean.getEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNm(), bean.getEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(this.getMasterCd(), bean.getMasterCd())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerNo(), bean.getCustomerNo())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerSalutation(), bean.getCustomerSalutation())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerTitle(), bean.getCustomerTitle())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerFirstNm(), bean.getCustomerFirstNm())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerContactNm(), bean.getCustomerContactNm())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerStreet(), bean.getCustomerStreet())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerCountryCd(), bean.getCustomerCountryCd())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerPostalCd(), bean.getCustomerPostalCd())) {
            return false;
        }
        if (!Utils.equals(this.getCustomerCity(), bean.getCustomerCity())) {
            return false;
        }
        // Unlike getKey, isEqual looks at every field: two beans with tenant 5, the same uid and
        // use id 7 but values 10.0 and 20.0 give the same key, yet they fail here and isEqual
        // returns false.
        if (!Utils.equals(this.getVoucherCardValue(), bean.getVoucherCardValue())) {
            return false;
        }
        // direction is the last field checked.
        if (!Utils.equals(this.getDirection(), bean.getDirection())) {
            return false;
        }
        // Reached only when none of the 35 checks found a difference.
        return true;
    }

    /**
     * copies all properties
     */
    public void copy(SalesVoucherCardUse bto, SalesVoucherCardUse bfrom) {
        // Reads and writes only its two parameters and never this, so a.copy(b, c) fills b from c
        // whatever a is; both must be non-null or a getter or setter throws NullPointerException.
        // Every field of bto is overwritten, the key fields included, so bto afterwards has
        // bfrom's key.
        bto.setTenantNo(bfrom.getTenantNo());
        bto.setSalesVoucherCardUid(bfrom.getSalesVoucherCardUid());
        bto.setSalesVoucherCardUsesId(bfrom.getSalesVoucherCardUsesId());
        // Passes the Date reference, so after copy both beans hold the same Date object and a
        // change to it affects both.
        bto.setSalesVoucherCardUsesTs(bfrom.getSalesVoucherCardUsesTs());
        bto.setCompanyNo(bfrom.getCompanyNo());
        bto.setDepartmentNo(bfrom.getDepartmentNo());
        bto.setBusinessunitNo(bfrom.getBusinessunitNo());
        bto.setBuNm1(bfrom.getBuNm1());
        bto.setBuNm2(bfrom.getBuNm2());
        bto.setBuStreet(bfrom.getBuStreet());
        bto.setBuCountryCd(bfrom.getBuCountryCd());
        bto.setBuPostalCd(bfrom.getBuPostalCd());
        bto.setBuCity(bfrom.getBuCity());
        bto.setBuTaxId(bfrom.getBuTaxId());
        bto.setBuEuTaxId(bfrom.getBuEuTaxId());
        // The point-of-sale, drawer, session and payment fields are copied one by one.
        bto.setPosCd(bfrom.getPosCd());
        bto.setDrawerNo(bfrom.getDrawerNo());
        bto.setPosSessionId(bfrom.getPosSessionId());
        bto.setPosPaymentId(bfrom.getPosPaymentId());
        bto.setSalesInvId(bfrom.getSalesInvId());
        bto.setSalesInvCd(bfrom.getSalesInvCd());
        bto.setEmployeeNo(bfrom.getEmployeeNo());
        bto.setEmployeeNm(bfrom.getEmployeeNm());
        bto.setMasterCd(bfrom.getMasterCd());
        bto.setCustomerNo(bfrom.getCustomerNo());
        bto.setCustomerSalutation(bfrom.getCustomerSalutation());
        bto.setCustomerTitle(bfrom.getCustomerTitle());
        bto.setCustomerFirstNm(bfrom.getCustomerFirstNm());
        bto.setCustomerContactNm(bfrom.getCustomerContactNm());
        bto.setCustomerStreet(bfrom.getCustomerStreet());
        bto.setCustomerCountryCd(bfrom.getCustomerCountryCd());
        bto.setCustomerPostalCd(bfrom.getCustomerPostalCd());
        bto.setCustomerCity(bfrom.getCustomerCity());
        // The value is passed as the same boxed Double, including null.
        bto.setVoucherCardValue(bfrom.getVoucherCardValue());
        // direction is copied last, in the same order that isEqual uses.
        bto.setDirection(bfrom.getDirection());
    }

    public String getKey() {
        // The key is getKeyMember(tenant) + ";" + getKeyMember(uid) + ";" + getKeyMember(useId),
        // so it always has three parts separated by two semicolons, whatever getKeyMember returns
        // for null members.
        String key = ""; //$NON-NLS-1$
        key += getKeyMember(getTenantNo());
        // The separator is added before each member after the first, so no leading or trailing
        // semicolon appears.
        key += ";" + getKeyMember(getSalesVoucherCardUid()); //$NON-NLS-1$
        key += ";" + getKeyMember(getSalesVoucherCardUsesId()); //$NON-NLS-1$
        return key;
    }
}
