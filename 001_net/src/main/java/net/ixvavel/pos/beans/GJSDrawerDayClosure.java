/*
 * Holds one drawer's day closure record, identified by tenant, posCd, drawer number and closure
 * day, and maps it to and from DrawerDayClosure. The difference value has a String twin that
 * doubleToString fills and stringToDouble reads back. The three mapping methods copy the other
 * nine fields, including the update counter, but never the twin. No method in the class reads
 * either group of int constants, and status and cashsnapshotStatus are stored without checks.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DrawerDayClosure;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSDrawerDayClosure implements Serializable {


    private static final long serialVersionUID = 1L;


    /**
     * Codes 1 and 2 are kept as constants only; nothing in this class compares a field with them.
     */
    public static final int OPEN = 1;

    public static final int CLOSED = 2;


    /**
     * Codes 0 to 3 are kept as constants only; no method here compares cashsnapshotStatus or any
     * other field with them.
     */
    public static final int STATE_NOT_AVAILABLE = 0;

    public static final int STATE_AVAILABLE_NEGATIV = 1;

    public static final int STATE_AVAILABLE_POSITV = 2;

    public static final int STATE_AVAILABLE_OK = 3;


    // PK Feld
    private Integer tenantNo;

    // PK Feld
    private String posCd;

    // PK Feld
    private Integer drawerNo;

    // PK Feld
    private Date closureDay;

    private Integer status;

    private Integer cashsnapshotStatus;

    private Double differenceValue;

    private String comment;

    /**
     * Copied unchanged in both directions by the mapping methods; nothing in this class increments
     * it.
     */
    private Long updateCnt;

    private String differenceValueDesc;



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

    public Date getClosureDay() {
        return closureDay;
    }

    public void setClosureDay(Date closureDay) {
        this.closureDay = closureDay;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCashsnapshotStatus() {
        return cashsnapshotStatus;
    }

    public void setCashsnapshotStatus(Integer cashsnapshotStatus) {
        this.cashsnapshotStatus = cashsnapshotStatus;
    }

    public Double getDifferenceValue() {
        return differenceValue;
    }

    public void setDifferenceValue(Double differenceValue) {
        this.differenceValue = differenceValue;
    }

    public String getDifferenceValueDesc() {
        return differenceValueDesc;
    }

    public void setDifferenceValueDesc(String differenceValue) {
        this.differenceValueDesc = differenceValue;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(Long updateCnt) {
        this.updateCnt = updateCnt;
    }


    /**
     * Joins tenant, posCd, drawer and closure day with semicolons. The day part comes from
     * Date.toString, which also prints the time of day and the default time zone. Two Dates on the
     * same calendar day but at different times therefore give different keys, and the text depends
     * on the JVM's zone setting.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getPosCd();
        key += ";" + getDrawerNo();
        key += ";" + getClosureDay();
        return key;
    }


	/**
	 * Copies the nine mapped fields into a new bean. A null obj throws NullPointerException, and
	 * differenceValueDesc stays null until doubleToString runs.
	 */
	public static GJSDrawerDayClosure toJsDrawerDayClosure(DrawerDayClosure obj) {
        GJSDrawerDayClosure ret = new GJSDrawerDayClosure();
        ret.setTenantNo(obj.getTenantNo());
        ret.setPosCd(obj.getPosCd());
        ret.setDrawerNo(obj.getDrawerNo());
        ret.setClosureDay(obj.getClosureDay());
        ret.setStatus(obj.getStatus());
        ret.setCashsnapshotStatus(obj.getCashsnapshotStatus());
        ret.setDifferenceValue(obj.getDifferenceValue());
        ret.setComment(obj.getComment());
        ret.setUpdateCnt(obj.getUpdateCnt());
        return ret;
    }

    /**
     * Overwrites the nine mapped fields in place. differenceValueDesc keeps its previous text, so
     * rerun doubleToString if it must match the new differenceValue.
     */
    public void setDrawerDayClosureValues(DrawerDayClosure obj) {
        setTenantNo(obj.getTenantNo());
        setPosCd(obj.getPosCd());
        setDrawerNo(obj.getDrawerNo());
        setClosureDay(obj.getClosureDay());
        setStatus(obj.getStatus());
        setCashsnapshotStatus(obj.getCashsnapshotStatus());
        setDifferenceValue(obj.getDifferenceValue());
        setComment(obj.getComment());
        setUpdateCnt(obj.getUpdateCnt());
    }


	/**
	 * Builds a DrawerDayClosure from the numeric differenceValue. Call stringToDouble first if the
	 * text twin was edited, or that edit is dropped.
	 */
	public DrawerDayClosure toDrawerDayClosure() {
        DrawerDayClosure ret = new DrawerDayClosure();
        ret.setTenantNo(this.getTenantNo());
        ret.setPosCd(this.getPosCd());
        ret.setDrawerNo(this.getDrawerNo());
        ret.setClosureDay(this.getClosureDay());
        ret.setStatus(this.getStatus());
        ret.setCashsnapshotStatus(this.getCashsnapshotStatus());
        ret.setDifferenceValue(this.getDifferenceValue());
        ret.setComment(this.getComment());
        ret.setUpdateCnt(this.getUpdateCnt());
        return ret;
    }


    /***
     * setzt alle Double Felder des Beans in String felder um
     */
    public void doubleToString() {
    	// Passes differenceValue and the literal "0,00" to DoubleUtils.defaultIfNull and stores
    	// the returned String in the text twin.
    	setDifferenceValueDesc(DoubleUtils.defaultIfNull(this.getDifferenceValue(), "0,00"));
    }

    /***
     * setzt alle String Felder des Beans in Double Felder um
     */
    public void stringToDouble() throws ParseException {
    	// Replaces differenceValue with the result of DoubleUtils.defaultIfNull on the text and a
    	// Double 0.00. If that call throws ParseException, the setter is never reached and
    	// differenceValue keeps its old value.
    	setDifferenceValue(DoubleUtils.defaultIfNull(this.getDifferenceValueDesc(), (Double)0.00));
    }

}
