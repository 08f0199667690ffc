/*
 * Records the day-closure state of one cash drawer at one POS for one day. That state is a status,
 * a cash-snapshot status, a difference value, a comment and an update counter. getKey identifies
 * the row by tenant, POS code, drawer number and closure day. isEqual and copy cover all nine
 * fields. The class defines status constants but neither sets nor checks either status field
 * itself.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DrawerDayClosure extends TRow {

    private static final long serialVersionUID = 1L;

    /**
     * OPEN and CLOSED use the values 1 and 2, the same numbers as STATE_AVAILABLE_NEGATIV and
     * STATE_AVAILABLE_POSITV. A bare 1 or 2 therefore only has meaning together with the field it
     * was read from. The constants are ints while the fields are Integer, so == against a null
     * field throws NullPointerException.
     */
    public static final int OPEN = 1;
    public static final int CLOSED = 2;
    
    /**
     * The STATE_ constants run from 0 to 3, with STATE_NOT_AVAILABLE as 0.
     */
    public static final int STATE_NOT_AVAILABLE = 0;
    
    public static final int STATE_AVAILABLE_NEGATIV = 1;
    
    public static final int STATE_AVAILABLE_POSITV = 2;
    
    public static final int STATE_AVAILABLE_OK = 3;
            
    private Integer tenantNo;

    private String posCd;

    private Integer drawerNo;

    /**
     * closureDay is a java.util.Date, which carries a full instant and not just a calendar day. It
     * is kept by reference and forms part of the key.
     */
    private Date closureDay;

    private Integer status;

    private Integer cashsnapshotStatus;
    
    private Double differenceValue;

    private String comment;

    /**
     * updateCnt takes part in isEqual and copy but not in getKey. Rows that differ only in this
     * counter share a key yet compare unequal.
     */
    private Long updateCnt;

    /**
     * Widens clone to public and delegates to the superclass, with no field handled explicitly.
     * Callers cast the Object result back.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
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

    public Integer getDrawerNo() {
        return this.drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
        this.drawerNo = drawerNo;
    }

    public Date getClosureDay() {
        return this.closureDay;
    }

    public void setClosureDay(Date closureDay) {
        this.closureDay = closureDay;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
    public Integer getCashsnapshotStatus() {
        return this.cashsnapshotStatus;
    }

    public void setCashsnapshotStatus(Integer status) {
        this.cashsnapshotStatus = status;
    }

    public Double getDifferenceValue() {
        return this.differenceValue;
    }

    public void setDifferenceValue(Double differenceValue) {
        this.differenceValue = differenceValue;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getUpdateCnt() {
        return this.updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }

    /**
     * Checks the nine fields in turn with Utils.equals and stops at the first difference. The
     * check includes differenceValue, comment and updateCnt, which the key ignores. other must not
     * be null.
     */
    public boolean isEqual(DrawerDayClosure other) {

        if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getDrawerNo(), other.getDrawerNo())) {
            return false;
        }
        if (!Utils.equals(this.getClosureDay(), other.getClosureDay())) {
            return false;
        }
        if (!Utils.equals(this.getStatus(), other.getStatus())) {
            return false;
        }
        if (!Utils.equals(this.getCashsnapshotStatus(), other.getCashsnapshotStatus())) {
            return false;
        }
        if (!Utils.equals(this.getDifferenceValue(), other.getDifferenceValue())) {
            return false;
        }
        if (!Utils.equals(this.getComment(), other.getComment())) {
            return false;
        }
        if (!Utils.equals(this.getUpdateCnt(), other.getUpdateCnt())) {
            return false;
        }

        return true;
    }

    /**
     * Ignores this and copies all nine fields from from into to. The closureDay Date object
     * becomes shared between both rows.
     */
    public void copy(DrawerDayClosure to, DrawerDayClosure from) {

        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setDrawerNo(from.getDrawerNo());
        to.setClosureDay(from.getClosureDay());
        to.setStatus(from.getStatus());
        to.setCashsnapshotStatus(from.getCashsnapshotStatus());    
        to.setDifferenceValue(from.getDifferenceValue());
        to.setComment(from.getComment());
        to.setUpdateCnt(from.getUpdateCnt());
    }

    @Override
    public String getKey() {

        // Joins tenant, POS code, drawer number and closure day with ';'. One drawer therefore
        // gets one key per distinct closureDay value.
        String __key = "";
        __key += this.getKeyMember(this.getTenantNo());
        __key += ";" + this.getKeyMember(this.getPosCd());
        __key += ";" + this.getKeyMember(this.getDrawerNo());
        __key += ";" + this.getKeyMember(this.getClosureDay());

        return __key;
    }
}
