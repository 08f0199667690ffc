/*
 * Holds a serializable copy of a PosCashSnapshot and adds two text fields, cashNoteUnitDesc and
 * cashAmountDesc, beside the Double fields cashNoteUnit and cashAmount. The three copy methods
 * move the eleven shared fields between the two types but never touch the text fields, which
 * change only through doubleToString, stringToDouble and their own setters. A caller that shows
 * the text must therefore run doubleToString after filling the bean. A caller that edits the text
 * must run stringToDouble before toPosCashSnapshot, since that method reads only the Doubles.
 * getKey joins five identifying fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosCashSnapshot;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSPosCashSnapshot implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;
    /**
     * snapshotTs is stored by reference, and getKey uses its toString form.
     */
    private Date snapshotTs;
    private Integer posCashSnapshotId;
    private Integer cashNoteAmount;
    private Double cashNoteUnit;
    private Double cashAmount;
    private Integer employeeNo;
    private String employeeNm;
    private Long repInsertCnt;
    /**
     * These two text fields have no counterpart in the copy methods. After toJsPosCashSnapshot
     * they stay null until doubleToString or their setters fill them.
     */
    private String cashNoteUnitDesc;
    private String cashAmountDesc;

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

    public Date getSnapshotTs() {
        return snapshotTs;
    }

    public void setSnapshotTs(Date snapshotTs) {
        this.snapshotTs = snapshotTs;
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

    public String getCashNoteUnitDesc() {
        return cashNoteUnitDesc;
    }

    /**
     * The parameter is named like the Double field, but this setter writes only cashNoteUnitDesc;
     * cashNoteUnit changes only through stringToDouble or setCashNoteUnit.
     */
    public void setCashNoteUnitDesc(String cashNoteUnit) {
        this.cashNoteUnitDesc = cashNoteUnit;
    }

    public Double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getCashAmountDesc() {
        return cashAmountDesc;
    }

    /**
     * As with setCashNoteUnitDesc, only the text field changes here; cashAmount keeps its value
     * until stringToDouble runs.
     */
    public void setCashAmountDesc(String cashAmount) {
        this.cashAmountDesc = cashAmount;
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

    public Long getRepInsertCnt() {
        return repInsertCnt;
    }

    public void setRepInsertCnt(Long repInsertCnt) {
        this.repInsertCnt = repInsertCnt;
    }

    /**
     * Joins tenantNo, posCd, drawerNo, snapshotTs and posCashSnapshotId with ";" and writes null
     * parts as "null". The timestamp enters through Date.toString, which renders the moment in the
     * JVM's default time zone, so the same snapshot can yield different keys on machines set to
     * different zones.
     */
    public String getKey() {
        String key = "";
        key = key + this.getTenantNo();
        key = key + ";" + this.getPosCd();
        key = key + ";" + this.getDrawerNo();
        key = key + ";" + this.getSnapshotTs();
        key = key + ";" + this.getPosCashSnapshotId();
        return key;
    }

    /**
     * Copies eleven fields, so cashNoteUnitDesc and cashAmountDesc of the new bean stay null. A
     * null source throws NullPointerException at the first getter call.
     */
    public static GJSPosCashSnapshot toJsPosCashSnapshot(PosCashSnapshot xPosCashSnapshot) {
        GJSPosCashSnapshot jsPosCashSnapshot = new GJSPosCashSnapshot();
        jsPosCashSnapshot.setTenantNo(xPosCashSnapshot.getTenantNo());
        jsPosCashSnapshot.setPosCd(xPosCashSnapshot.getPosCd());
        jsPosCashSnapshot.setDrawerNo(xPosCashSnapshot.getDrawerNo());
        jsPosCashSnapshot.setSnapshotTs(xPosCashSnapshot.getSnapshotTs());
        jsPosCashSnapshot.setPosCashSnapshotId(xPosCashSnapshot.getPosCashSnapshotId());
        jsPosCashSnapshot.setCashNoteAmount(xPosCashSnapshot.getCashNoteAmount());
        jsPosCashSnapshot.setCashNoteUnit(xPosCashSnapshot.getCashNoteUnit());
        jsPosCashSnapshot.setCashAmount(xPosCashSnapshot.getCashAmount());
        jsPosCashSnapshot.setEmployeeNo(xPosCashSnapshot.getEmployeeNo());
        jsPosCashSnapshot.setEmployeeNm(xPosCashSnapshot.getEmployeeNm());
        jsPosCashSnapshot.setRepInsertCnt(xPosCashSnapshot.getRepInsertCnt());
        return jsPosCashSnapshot;
    }

    /**
     * Overwrites the eleven shared fields but leaves both text fields as they were. After this
     * call the text can therefore still describe the previous cashNoteUnit and cashAmount until
     * doubleToString runs again.
     */
    public void setPosCashSnapshotValues(PosCashSnapshot xPosCashSnapshot) {
        this.setTenantNo(xPosCashSnapshot.getTenantNo());
        this.setPosCd(xPosCashSnapshot.getPosCd());
        this.setDrawerNo(xPosCashSnapshot.getDrawerNo());
        this.setSnapshotTs(xPosCashSnapshot.getSnapshotTs());
        this.setPosCashSnapshotId(xPosCashSnapshot.getPosCashSnapshotId());
        this.setCashNoteAmount(xPosCashSnapshot.getCashNoteAmount());
        this.setCashNoteUnit(xPosCashSnapshot.getCashNoteUnit());
        this.setCashAmount(xPosCashSnapshot.getCashAmount());
        this.setEmployeeNo(xPosCashSnapshot.getEmployeeNo());
        this.setEmployeeNm(xPosCashSnapshot.getEmployeeNm());
        this.setRepInsertCnt(xPosCashSnapshot.getRepInsertCnt());
    }

    /**
     * Reads cashNoteUnit and cashAmount, not their text fields, so edits made to the text reach
     * the returned object only if stringToDouble has run first.
     */
    public PosCashSnapshot toPosCashSnapshot() {
        PosCashSnapshot xPosCashSnapshot = new PosCashSnapshot();
        xPosCashSnapshot.setTenantNo(this.getTenantNo());
        xPosCashSnapshot.setPosCd(this.getPosCd());
        xPosCashSnapshot.setDrawerNo(this.getDrawerNo());
        xPosCashSnapshot.setSnapshotTs(this.getSnapshotTs());
        xPosCashSnapshot.setPosCashSnapshotId(this.getPosCashSnapshotId());
        xPosCashSnapshot.setCashNoteAmount(this.getCashNoteAmount());
        xPosCashSnapshot.setCashNoteUnit(this.getCashNoteUnit());
        xPosCashSnapshot.setCashAmount(this.getCashAmount());
        xPosCashSnapshot.setEmployeeNo(this.getEmployeeNo());
        xPosCashSnapshot.setEmployeeNm(this.getEmployeeNm());
        xPosCashSnapshot.setRepInsertCnt(this.getRepInsertCnt());
        return xPosCashSnapshot;
    }

    /**
     * Passes each Double to DoubleUtils.defaultIfNull with "0,00" as the second argument and
     * stores the returned String in the matching text field: cashNoteUnit goes into
     * cashNoteUnitDesc and cashAmount into cashAmountDesc.
     */
    public void doubleToString() {
        this.setCashNoteUnitDesc(DoubleUtils.defaultIfNull(this.getCashNoteUnit(), "0,00"));
        this.setCashAmountDesc(DoubleUtils.defaultIfNull(this.getCashAmount(), "0,00"));
    }

    /**
     * Mirrors doubleToString, passing each text field with 0.0 as the second argument. The two
     * steps run in order, so if the first call throws ParseException, cashAmount keeps its earlier
     * value and the exception reaches the caller uncaught.
     */
    public void stringToDouble() throws ParseException {
        this.setCashNoteUnit(DoubleUtils.defaultIfNull(this.getCashNoteUnitDesc(), 0.0));
        this.setCashAmount(DoubleUtils.defaultIfNull(this.getCashAmountDesc(), 0.0));
    }
}
