/*
 * Holds the fields of one tip row as a TRow subclass, with fourteen boxed fields that may each be
 * null. Callers fill it through the setters. isEqual compares all fourteen fields, copy moves all
 * fourteen from one instance into another, and getKey builds an identity string from only three of
 * them. Because the key and equality use different field sets, two rows can share a key yet still
 * be unequal under isEqual.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosSalesTip extends TRow {
    private static final long serialVersionUID = 1L;
    
    // posSalesTipType:
    public static final int NOTE = 1;
    /**
     * Together with NOTE above, these are the codes for posSalesTipType. The field is a plain
     * Integer that this class never checks against them, so null or any other number is stored as
     * given.
     */
    public static final int CANCEL = 2;

    /**
     * tenantNo, posCd and posSalesTipId are the only fields getKey reads; the rest matter only to
     * isEqual and copy.
     */
    private Integer tenantNo;
    private String posCd;
    private Integer posSalesTipId;
    /**
     * The Date is held by reference: the getter, the setter and copy all pass the same object
     * along, so mutating it after a copy shows up in both rows.
     */
    private Date posSalesTipTs;
    private Integer posSalesTipType;
    private Integer salesInvId;
    private Integer employeeNo;
    private String employeeNm;
    private Double tipValue;
    private Integer drawerNo;
    private Integer posSessionId;
    private Integer posPaymentId;
    private String cancelReason;
    /**
     * Stored as given; nothing here ties it to posSalesTipType being CANCEL or to any existing
     * posSalesTipId.
     */
    private Integer cancelForPosSalesTipId;
    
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
    public Date getPosSalesTipTs() {
        return posSalesTipTs;
    }
    public void setPosSalesTipTs(Date posSalesTipTs) {
        this.posSalesTipTs = posSalesTipTs;
    }
    public Integer getPosSalesTipType() {
        return posSalesTipType;
    }
    public void setPosSalesTipType(Integer posSalesTipType) {
        this.posSalesTipType = posSalesTipType;
    }
    public Integer getSalesInvId() {
        return salesInvId;
    }
    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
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
    public Integer getDrawerNo() {
        return drawerNo;
    }
    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }
    public Integer getPosSessionId() {
        return posSessionId;
    }
    public void setPosSessionId(Integer posSessionId) {
        this.posSessionId = posSessionId;
    }
    public Integer getPosPaymentId() {
        return posPaymentId;
    }
    public void setPosPaymentId(Integer posPaymentId) {
        this.posPaymentId = posPaymentId;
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
    /**
     * Public override that returns whatever the superclass clone produces; a
     * CloneNotSupportedException from there reaches the caller unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Checks the fields in declaration order with Utils.equals and returns false at the first
     * mismatch, or true only after all fourteen pass. data must not be null, since the first
     * data.getTenantNo() call would throw NullPointerException. For example, two rows that differ
     * only in tipValue pass eight checks and fail at the ninth.
     */
    public boolean isEqual(PosSalesTip data) {
        if (!Utils.equals(getTenantNo(), data.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getPosCd(), data.getPosCd())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipId(), data.getPosSalesTipId())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipTs(), data.getPosSalesTipTs())) {
            return false;
        }
        if (!Utils.equals(getPosSalesTipType(), data.getPosSalesTipType())) {
            return false;
        }
        if (!Utils.equals(getSalesInvId(), data.getSalesInvId())) {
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
        if (!Utils.equals(getDrawerNo(), data.getDrawerNo())) {
            return false;
        }
        if (!Utils.equals(getPosSessionId(), data.getPosSessionId())) {
            return false;
        }
        if (!Utils.equals(getPosPaymentId(), data.getPosPaymentId())) {
            return false;
        }
        if (!Utils.equals(getCancelReason(), data.getCancelReason())) {
            return false;
        }
        if (!Utils.equals(getCancelForPosSalesTipId(), data.getCancelForPosSalesTipId())) {
            return false;
        }
        return true;
    }

    /**
     * Never reads this, so it can be called on any instance; it writes every field of source into
     * target through the setters. Both arguments must be non-null, and the strings, boxed numbers
     * and Date are handed over as the same references.
     */
    public void copy(PosSalesTip target, PosSalesTip source) {
        target.setTenantNo(source.getTenantNo());
        target.setPosCd(source.getPosCd());
        target.setPosSalesTipId(source.getPosSalesTipId());
        target.setPosSalesTipTs(source.getPosSalesTipTs());
        target.setPosSalesTipType(source.getPosSalesTipType());
        target.setSalesInvId(source.getSalesInvId());
        target.setEmployeeNo(source.getEmployeeNo());
        target.setEmployeeNm(source.getEmployeeNm());
        target.setTipValue(source.getTipValue());
        target.setDrawerNo(source.getDrawerNo());
        target.setPosSessionId(source.getPosSessionId());
        target.setPosPaymentId(source.getPosPaymentId());
        target.setCancelReason(source.getCancelReason());
        target.setCancelForPosSalesTipId(source.getCancelForPosSalesTipId());
    }

    /**
     * Joins getKeyMember of tenantNo, posCd and posSalesTipId with a semicolon between each, which
     * gives three parts and two separators. Timestamp, type, value and all other fields never
     * change the result.
     */
    public String getKey() {
        String key = "";
        key = key + getKeyMember(getTenantNo());
key = key + ";" + getKeyMember(getPosCd());
key = key + ";" + getKeyMember(getPosSalesTipId());
        return key;
    }
}
