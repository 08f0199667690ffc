/*
 * Holds one position row as a TRow subclass with fifteen boxed fields that may each be null. It
 * carries the same tenantNo, posCd and posSalesTipId fields as PosSalesTip and adds
 * posSalesTipPositionId, so getKey yields three parts built the same way from those values,
 * followed by a fourth. It keeps two employee pairs, tipForEmployeeNo/tipForEmployeeNm and
 * employeeNo/employeeNm, and isEqual and copy treat both like any other field. Equality spans all
 * fifteen fields, while the key spans four.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosSalesTipPosition extends TRow {
    private static final long serialVersionUID = 1L;
    
    // posSalesTipPositionType:
    public static final int POSITION = 1;
    /**
     * Together with POSITION above, these are the codes for posSalesTipPositionType. CANCEL reuses
     * the value 2 that PosSalesTip uses, but the field is an unchecked Integer that accepts null
     * or any number.
     */
    public static final int CANCEL = 2;

    private Integer tenantNo;
    private String posCd;
    /**
     * getKey puts this third, after tenantNo and posCd, in the same order PosSalesTip uses, so a
     * position's key begins with parts built from the same three values as a tip row's key.
     */
    private Integer posSalesTipId;
    private Integer posSalesTipPositionId;
    private Date posSalesTipPositionTs;
    private Integer posSalesTipPositionType;
    private Integer companyNo;
    /**
     * This pair is separate from employeeNo/employeeNm below; no method here sets one pair from
     * the other, so each must be filled on its own.
     */
    private Integer tipForEmployeeNo;
    private String tipForEmployeeNm;
    private Integer employeeNo;
    private String employeeNm;
    /**
     * Set independently of any tip row's tipValue; no sum or check across rows happens in this
     * class.
     */
    private Double tipValue;
    private String cancelReason;
    /**
     * Together with the next field, this mirrors the posSalesTipId/posSalesTipPositionId pair of
     * the key. Nothing here requires both to be set together or the type to be CANCEL.
     */
    private Integer cancelForPosSalesTipId;
    private Integer cancelForPosSalesTipPositionId;
    
    public Integer getTenantNo() {
        return tenantNo;
    }
    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }
    public String getPosCd() {
        return posCd;
    }
    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
    public Integer getPosSalesTipId() {
        return posSalesTipId;
    }
    public void setPosSalesTipId(Integer posSalesTipId) {
        this.posSalesTipId = posSalesTipId;
    }
    public Integer getPosSalesTipPositionId() {
        return posSalesTipPositionId;
    }
    public void setPosSalesTipPositionId(Integer posSalesTipPositionId) {
        this.posSalesTipPositionId = posSalesTipPositionId;
    }
    public Date getPosSalesTipPositionTs() {
        return posSalesTipPositionTs;
    }
    public void setPosSalesTipPositionTs(Date posSalesTipPositionTs) {
        this.posSalesTipPositionTs = posSalesTipPositionTs;
    }
    public Integer getPosSalesTipPositionType() {
        return posSalesTipPositionType;
    }
    public void setPosSalesTipPositionType(Integer posSalesTipPositionType) {
        this.posSalesTipPositionType = posSalesTipPositionType;
    }
    public Integer getCompanyNo() {
        return companyNo;
    }
    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }
    public Integer getTipForEmployeeNo() {
        return tipForEmployeeNo;
    }
    public void setTipForEmployeeNo(Integer tipForEmployeeNo) {
        this.tipForEmployeeNo = tipForEmployeeNo;
    }
    public String getTipForEmployeeNm() {
        return tipForEmployeeNm;
    }
    public void setTipForEmployeeNm(String tipForEmployeeNm) {
        this.tipForEmployeeNm = tipForEmployeeNm;
    }
    public Integer getEmployeeNo() {
        return employeeNo;
    }
    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }
    public String getEmployeeNm() {
        return employeeNm;
    }
    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }
    public Double getTipValue() {
        return tipValue;
    }
    public void setTipValue(Double tipValue) {
        this.tipValue = tipValue;
    }
    public String getCancelReason() {
        return cancelReason;
    }
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
    public Integer getCancelForPosSalesTipId() {
        return cancelForPosSalesTipId;
    }
    public void setCancelForPosSalesTipId(Integer cancelForPosSalesTipId) {
        this.cancelForPosSalesTipId = cancelForPosSalesTipId;
    }
    public Integer getCancelForPosSalesTipPositionId() {
        return cancelForPosSalesTipPositionId;
    }
    public void setCancelForPosSalesTipPositionId(Integer cancelForPosSalesTipPositionId) {
        this.cancelForPosSalesTipPositionId = cancelForPosSalesTipPositionId;
    }
    /**
     * Public override returning the superclass clone result; CloneNotSupportedException is passed
     * on to the caller.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Compares the fields in declaration order with Utils.equals and stops at the first
     * difference. For example, rows that differ only in cancelForPosSalesTipPositionId pass
     * fourteen checks and fail at the fifteenth. data must be non-null, or the first getter call
     * on it throws NullPointerException.
     */
    public boolean isEqual(PosSalesTipPosition data) {
        if (!Utils.equals(getTenantNo(), data.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getPosCd(), data.getPosCd())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipId(), data.getPosSalesTipId())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipPositionId(), data.getPosSalesTipPositionId())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipPositionTs(), data.getPosSalesTipPositionTs())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipPositionType(), data.getPosSalesTipPositionType())) {
            return false;
        }
        if (!Utils.equals(getCompanyNo(), data.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(getTipForEmployeeNo(), data.getTipForEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(getTipForEmployeeNm(), data.getTipForEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(getEmployeeNo(), data.getEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(getEmployeeNm(), data.getEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(getTipValue(), data.getTipValue())) {
            return false;
        }
        if (!Utils.equals(getCancelReason(), data.getCancelReason())) {
            return false;
        }
        if (!Utils.equals(getCancelForPosSalesTipId(), data.getCancelForPosSalesTipId())) {
            return false;
        }
        if (!Utils.equals(getCancelForPosSalesTipPositionId(), data.getCancelForPosSalesTipPositionId())) {
            return false;
        }
        return true;
    }

    /**
     * Uses only its arguments, never this, and copies all fifteen fields from source into target
     * by reference. Both arguments must be non-null, and afterwards target and source share the
     * same Date object.
     */
    public void copy(PosSalesTipPosition target, PosSalesTipPosition source) {
        target.setTenantNo(source.getTenantNo());
        target.setPosCd(source.getPosCd());
        target.setPosSalesTipId(source.getPosSalesTipId());
        target.setPosSalesTipPositionId(source.getPosSalesTipPositionId());
        target.setPosSalesTipPositionTs(source.getPosSalesTipPositionTs());
        target.setPosSalesTipPositionType(source.getPosSalesTipPositionType());
        target.setCompanyNo(source.getCompanyNo());
        target.setTipForEmployeeNo(source.getTipForEmployeeNo());
        target.setTipForEmployeeNm(source.getTipForEmployeeNm());
        target.setEmployeeNo(source.getEmployeeNo());
        target.setEmployeeNm(source.getEmployeeNm());
        target.setTipValue(source.getTipValue());
        target.setCancelReason(source.getCancelReason());
        target.setCancelForPosSalesTipId(source.getCancelForPosSalesTipId());
        target.setCancelForPosSalesTipPositionId(source.getCancelForPosSalesTipPositionId());
    }

    /**
     * Produces four getKeyMember parts joined by three semicolons: tenantNo, posCd, posSalesTipId
     * and posSalesTipPositionId. The employee pairs, companyNo, value, type and cancel fields
     * never enter it.
     */
    public String getKey() {
        String key = "";
        key = key + getKeyMember(getTenantNo());
key = key + ";" + getKeyMember(getPosCd());
key = key + ";" + getKeyMember(getPosSalesTipId());
key = key + ";" + getKeyMember(getPosSalesTipPositionId());
        return key;
    }
}
