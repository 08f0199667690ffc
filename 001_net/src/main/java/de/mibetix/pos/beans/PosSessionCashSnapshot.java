/*
 * Holds one cash snapshot row as a TRow subclass with eight boxed fields that may each be null.
 * Its key repeats the four session key fields of PosSession in the same order and appends
 * posCashSnapshotId, so snapshot rows for one session share their first four key parts. isEqual
 * and copy cover all eight fields, including the three cash values, which never reach the key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosSessionCashSnapshot extends TRow {
    private static final long serialVersionUID = 1L;
    
    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;
    private Integer posSessionId;
    private Integer posCashSnapshotId;
    /**
     * cashNoteAmount is an Integer while cashNoteUnit and cashAmount are Doubles. All three are
     * stored separately, and no method here derives cashAmount from the other two.
     */
    private Integer cashNoteAmount;
    private Double cashNoteUnit;
    private Double cashAmount;
    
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
    public Integer getPosCashSnapshotId() {
        return posCashSnapshotId;
    }
    public void setPosCashSnapshotId(Integer posCashSnapshotId) {
        this.posCashSnapshotId = posCashSnapshotId;
    }
    public Integer getCashNoteAmount() {
        return cashNoteAmount;
    }
    public void setCashNoteAmount(Integer cashNoteAmount) {
        this.cashNoteAmount = cashNoteAmount;
    }
    public Double getCashNoteUnit() {
        return cashNoteUnit;
    }
    public void setCashNoteUnit(Double cashNoteUnit) {
        this.cashNoteUnit = cashNoteUnit;
    }
    public Double getCashAmount() {
        return cashAmount;
    }
    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }
    /**
     * Public override returning the superclass clone result; CloneNotSupportedException passes
     * through.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Compares the eight fields in declaration order and returns false at the first difference.
     * For example, a changed cashAmount alone passes seven checks and fails at the eighth. data
     * must be non-null.
     */
    public boolean isEqual(PosSessionCashSnapshot data) {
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
        if (!Utils.equals(getPosCashSnapshotId(), data.getPosCashSnapshotId())) {
            return false;
        }
        if (!Utils.equals(getCashNoteAmount(), data.getCashNoteAmount())) {
            return false;
        }
        if (!Utils.equals(getCashNoteUnit(), data.getCashNoteUnit())) {
            return false;
        }
        if (!Utils.equals(getCashAmount(), data.getCashAmount())) {
            return false;
        }
        return true;
    }

    /**
     * Copies all eight fields from source into target without touching this; both arguments must
     * be non-null.
     */
    public void copy(PosSessionCashSnapshot target, PosSessionCashSnapshot source) {
        target.setTenantNo(source.getTenantNo());
        target.setPosCd(source.getPosCd());
        target.setDrawerNo(source.getDrawerNo());
        target.setPosSessionId(source.getPosSessionId());
        target.setPosCashSnapshotId(source.getPosCashSnapshotId());
        target.setCashNoteAmount(source.getCashNoteAmount());
        target.setCashNoteUnit(source.getCashNoteUnit());
        target.setCashAmount(source.getCashAmount());
    }

    /**
     * Joins five getKeyMember parts with four semicolons: tenantNo, posCd, drawerNo, posSessionId
     * and posCashSnapshotId.
     */
    public String getKey() {
        String key = "";
        key = key + getKeyMember(getTenantNo());
key = key + ";" + getKeyMember(getPosCd());
key = key + ";" + getKeyMember(getDrawerNo());
key = key + ";" + getKeyMember(getPosSessionId());
key = key + ";" + getKeyMember(getPosCashSnapshotId());
        return key;
    }
}
