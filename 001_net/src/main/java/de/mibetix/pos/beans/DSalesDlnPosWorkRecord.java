/*
 * A mutable row type on TRow with twelve nullable boxed values: ten Integer or String identifiers
 * and names, plus two Double quantities. isEqual compares all twelve in declaration order, copy
 * transfers all twelve from one instance to another, and getKey joins the first six (tenantNo,
 * posCd, salesDlnId, salesDlnPositionId, salesDlnPosRecId and companyNo) with ';'. The first four
 * key members are the same getters, in the same order, that DSalesDlnPosition uses for its key,
 * and the first three match DSalesDln's key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DSalesDlnPosWorkRecord extends TRow {

    /**
     * This value only takes effect if TRow makes the class serializable. Java serialization then
     * checks it against the stream, and keeping it at 1 lets streams written before a field change
     * still load.
     */
    private static final long serialVersionUID = 1L;

    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Integer salesDlnId;
    private java.lang.Integer salesDlnPositionId;
    private java.lang.Integer salesDlnPosRecId;
    private java.lang.Integer companyNo;
    private java.lang.Integer operatingEmployeeNo;
    private java.lang.String operatingEmployeeNm;
    private java.lang.Integer operatingProfessionNo;
    private java.lang.String operatingProfessionNm;
    /**
     * Both Double fields are boxed and may be null. Nothing here rounds or range-checks them, and
     * isEqual compares them through Utils.equals like every other field.
     */
    private java.lang.Double workAmount;
    private java.lang.Double operatingEmployeeFactor;
    
    public java.lang.Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(final java.lang.Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getPosCd() {
        return posCd;
    }

    public void setPosCd(final java.lang.String posCd) {
        this.posCd = posCd;
    }

    public java.lang.Integer getSalesDlnId() {
        return salesDlnId;
    }

    public void setSalesDlnId(final java.lang.Integer salesDlnId) {
        this.salesDlnId = salesDlnId;
    }

    public java.lang.Integer getSalesDlnPositionId() {
        return salesDlnPositionId;
    }

    public void setSalesDlnPositionId(final java.lang.Integer salesDlnPositionId) {
        this.salesDlnPositionId = salesDlnPositionId;
    }

    public java.lang.Integer getSalesDlnPosRecId() {
        return salesDlnPosRecId;
    }

    public void setSalesDlnPosRecId(final java.lang.Integer salesDlnPosRecId) {
        this.salesDlnPosRecId = salesDlnPosRecId;
    }

    public java.lang.Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(final java.lang.Integer companyNo) {
        this.companyNo = companyNo;
    }

    public java.lang.Integer getOperatingEmployeeNo() {
        return operatingEmployeeNo;
    }

    public void setOperatingEmployeeNo(final java.lang.Integer operatingEmployeeNo) {
        this.operatingEmployeeNo = operatingEmployeeNo;
    }

    public java.lang.String getOperatingEmployeeNm() {
        return operatingEmployeeNm;
    }

    public void setOperatingEmployeeNm(final java.lang.String operatingEmployeeNm) {
        this.operatingEmployeeNm = operatingEmployeeNm;
    }

    public java.lang.Integer getOperatingProfessionNo() {
        return operatingProfessionNo;
    }

    public void setOperatingProfessionNo(final java.lang.Integer operatingProfessionNo) {
        this.operatingProfessionNo = operatingProfessionNo;
    }

    public java.lang.String getOperatingProfessionNm() {
        return operatingProfessionNm;
    }

    public void setOperatingProfessionNm(final java.lang.String operatingProfessionNm) {
        this.operatingProfessionNm = operatingProfessionNm;
    }

    public java.lang.Double getWorkAmount() {
        return workAmount;
    }

    public void setWorkAmount(final java.lang.Double workAmount) {
        this.workAmount = workAmount;
    }

    public java.lang.Double getOperatingEmployeeFactor() {
        return operatingEmployeeFactor;
    }

    public void setOperatingEmployeeFactor(final java.lang.Double operatingEmployeeFactor) {
        this.operatingEmployeeFactor = operatingEmployeeFactor;
    }

    /**
     * Delegates to the superclass clone and returns Object, so callers cast the result back to
     * DSalesDlnPosWorkRecord. Every field holds an immutable Integer, String or Double, so values
     * shared between the clone and the original cannot carry changes from one to the other.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns true only if all twelve fields match under Utils.equals, stopping at the first
     * mismatch. Two records with the same key but a different workAmount are therefore unequal. A
     * null _other throws NullPointerException on its first getter call.
     */
    public boolean isEqual(DSalesDlnPosWorkRecord _other) {
        if (!Utils.equals(this.getTenantNo(), _other.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPosCd(), _other.getPosCd()))
            return false;
        if (!Utils.equals(this.getSalesDlnId(), _other.getSalesDlnId()))
            return false;
        if (!Utils.equals(this.getSalesDlnPositionId(), _other.getSalesDlnPositionId()))
            return false;
        if (!Utils.equals(this.getSalesDlnPosRecId(), _other.getSalesDlnPosRecId()))
            return false;
        if (!Utils.equals(this.getCompanyNo(), _other.getCompanyNo()))
            return false;
        if (!Utils.equals(this.getOperatingEmployeeNo(), _other.getOperatingEmployeeNo()))
            return false;
        if (!Utils.equals(this.getOperatingEmployeeNm(), _other.getOperatingEmployeeNm()))
            return false;
        if (!Utils.equals(this.getOperatingProfessionNo(), _other.getOperatingProfessionNo()))
            return false;
        if (!Utils.equals(this.getOperatingProfessionNm(), _other.getOperatingProfessionNm()))
            return false;
        if (!Utils.equals(this.getWorkAmount(), _other.getWorkAmount()))
            return false;
        if (!Utils.equals(this.getOperatingEmployeeFactor(), _other.getOperatingEmployeeFactor()))
            return false;
        return true;
    }

    /**
     * Ignores this and overwrites all twelve fields of _to with _from's values, nulls included.
     * Since every value is an immutable object, the two records stay independent after the copy. A
     * null argument throws NullPointerException.
     */
    public void copy(DSalesDlnPosWorkRecord _to, DSalesDlnPosWorkRecord _from) {
        _to.setTenantNo(_from.getTenantNo());
        _to.setPosCd(_from.getPosCd());
        _to.setSalesDlnId(_from.getSalesDlnId());
        _to.setSalesDlnPositionId(_from.getSalesDlnPositionId());
        _to.setSalesDlnPosRecId(_from.getSalesDlnPosRecId());
        _to.setCompanyNo(_from.getCompanyNo());
        _to.setOperatingEmployeeNo(_from.getOperatingEmployeeNo());
        _to.setOperatingEmployeeNm(_from.getOperatingEmployeeNm());
        _to.setOperatingProfessionNo(_from.getOperatingProfessionNo());
        _to.setOperatingProfessionNm(_from.getOperatingProfessionNm());
        _to.setWorkAmount(_from.getWorkAmount());
        _to.setOperatingEmployeeFactor(_from.getOperatingEmployeeFactor());
    }

    /**
     * Six segments joined by ';'. companyNo is a key member here, although DSalesDlnPosition
     * leaves it out of its key. So two records that differ only in companyNo get different keys,
     * while ones that differ only in workAmount or the employee and profession fields share a key.
     */
    public String getKey() {

        String __result = "";

        __result += getKeyMember(this.getTenantNo());
        __result += ";" + getKeyMember(this.getPosCd());
        __result += ";" + getKeyMember(this.getSalesDlnId());
        __result += ";" + getKeyMember(this.getSalesDlnPositionId());
        __result += ";" + getKeyMember(this.getSalesDlnPosRecId());
        __result += ";" + getKeyMember(this.getCompanyNo());

        return __result;

    }

}
