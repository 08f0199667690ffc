/*
 * Holds one row of session data as a TRow subclass with nine boxed fields that may each be null.
 * The key is built from tenantNo, posCd, drawerNo and posSessionId. posSessionCd, both Dates,
 * employeeNm and cashProtocolAmount are compared by isEqual and moved by copy, but never reach the
 * key.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosSession extends TRow {
    private static final long serialVersionUID = 1L;
    
    private Integer tenantNo;
    private String posCd;
    /**
     * Sits between posCd and posSessionId in the key, so the same posSessionId under two different
     * drawerNo values gives two different keys.
     */
    private Integer drawerNo;
    private Integer posSessionId;
    /**
     * Not part of getKey, so two rows with equal keys may carry different posSessionCd values and
     * then differ only under isEqual.
     */
    private String posSessionCd;
    private Date sessionStartTs;
    /**
     * Both Dates are independent nullable fields passed by reference; nothing here requires start
     * to precede end or requires an end to be set.
     */
    private Date sessionEndTs;
    private String employeeNm;
    private Double cashProtocolAmount;
    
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
    public String getPosSessionCd() {
        return posSessionCd;
    }
    public void setPosSessionCd(String posSessionCd) {
        this.posSessionCd = posSessionCd;
    }
    public Date getSessionStartTs() {
        return sessionStartTs;
    }
    public void setSessionStartTs(Date sessionStartTs) {
        this.sessionStartTs = sessionStartTs;
    }
    public Date getSessionEndTs() {
        return sessionEndTs;
    }
    public void setSessionEndTs(Date sessionEndTs) {
        this.sessionEndTs = sessionEndTs;
    }
    public String getEmployeeNm() {
        return employeeNm;
    }
    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }
    public Double getCashProtocolAmount() {
        return cashProtocolAmount;
    }
    public void setCashProtocolAmount(Double cashProtocolAmount) {
        this.cashProtocolAmount = cashProtocolAmount;
    }
    /**
     * Public override that defers to the superclass clone and lets CloneNotSupportedException
     * through.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Checks the nine fields in declaration order with Utils.equals and returns false at the first
     * mismatch. For example, a row whose only change is a new sessionEndTs fails at the seventh
     * check. data must be non-null.
     */
    public boolean isEqual(PosSession data) {
        if (!Utils.equals(getTenantNo(), data.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(getPosCd(), data.getPosCd())) {
            return false;
        }
        if (!Utils.equals(getDrawerNo(), data.getDrawerNo())) {
            return false;
        }
        if (!Utils.equals(getPosSessionId(), data.getPosSessionId())) {
            return false;
        }
        if (!Utils.equals(getPosSessionCd(), data.getPosSessionCd())) {
            return false;
        }
        if (!Utils.equals(getSessionStartTs(), data.getSessionStartTs())) {
            return false;
        }
        if (!Utils.equals(getSessionEndTs(), data.getSessionEndTs())) {
            return false;
        }
        if (!Utils.equals(getEmployeeNm(), data.getEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(getCashProtocolAmount(), data.getCashProtocolAmount())) {
            return false;
        }
        return true;
    }

    /**
     * Never reads this, and copies all nine fields from source to target through the setters. The
     * two Date objects end up shared by both rows.
     */
    public void copy(PosSession target, PosSession source) {
        target.setTenantNo(source.getTenantNo());
        target.setPosCd(source.getPosCd());
        target.setDrawerNo(source.getDrawerNo());
        target.setPosSessionId(source.getPosSessionId());
        target.setPosSessionCd(source.getPosSessionCd());
        target.setSessionStartTs(source.getSessionStartTs());
        target.setSessionEndTs(source.getSessionEndTs());
        target.setEmployeeNm(source.getEmployeeNm());
        target.setCashProtocolAmount(source.getCashProtocolAmount());
    }

    /**
     * Joins four getKeyMember parts with three semicolons, in the order tenantNo, posCd, drawerNo,
     * posSessionId.
     */
    public String getKey() {
        String key = "";
        key = key + getKeyMember(getTenantNo());
key = key + ";" + getKeyMember(getPosCd());
key = key + ";" + getKeyMember(getDrawerNo());
key = key + ";" + getKeyMember(getPosSessionId());
        return key;
    }
}
