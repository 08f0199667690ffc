/*
 * Holds one entry of a cash snapshot for a drawer at a point of sale, taken at snapshotTs, with
 * Integer cashNoteAmount, Double cashNoteUnit and cashAmount values and the employee number and
 * name stored alongside. The key has five parts, and because snapshotTs is one of them, a single
 * moment can hold several rows told apart by posCashSnapshotId.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table pos_cash_snapshots, keyed by tenant_no, pos_cd, drawer_no, snapshot_ts, pos_cash_snapshot_id.
 */
public class PosCashSnapshot extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.Integer drawerNo;
  /**
   * A mutable Date held by reference and part of the key, so changing the object after it is set
   * also changes what getKey returns.
   */
  private java.util.Date snapshotTs;
  private java.lang.Integer posCashSnapshotId;
  private java.lang.Integer cashNoteAmount;
  /**
   * Boxed Doubles, as is cashAmount, carry binary floating point, so values such as 0.1 are not
   * exact; this class stores them unchanged and does no arithmetic.
   */
  private java.lang.Double cashNoteUnit;
  private java.lang.Double cashAmount;
  private java.lang.Integer employeeNo;
  private java.lang.String employeeNm;
  /**
   * Long outside the key, stored and returned unchanged.
   */
  private java.lang.Long repInsertCnt;

  public java.lang.Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(java.lang.Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public java.lang.String getPosCd() {
    return posCd;
  }

  public void setPosCd(java.lang.String posCd) {
    this.posCd = posCd;
  }

  public java.lang.Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(java.lang.Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  public java.util.Date getSnapshotTs() {
    return snapshotTs;
  }

  public void setSnapshotTs(java.util.Date snapshotTs) {
    this.snapshotTs = snapshotTs;
  }

  public java.lang.Integer getPosCashSnapshotId() {
    return posCashSnapshotId;
  }

  public void setPosCashSnapshotId(java.lang.Integer posCashSnapshotId) {
    this.posCashSnapshotId = posCashSnapshotId;
  }

  public java.lang.Integer getCashNoteAmount() {
    return cashNoteAmount;
  }

  public void setCashNoteAmount(java.lang.Integer cashNoteAmount) {
    this.cashNoteAmount = cashNoteAmount;
  }

  public java.lang.Double getCashNoteUnit() {
    return cashNoteUnit;
  }

  public void setCashNoteUnit(java.lang.Double cashNoteUnit) {
    this.cashNoteUnit = cashNoteUnit;
  }

  public java.lang.Double getCashAmount() {
    return cashAmount;
  }

  public void setCashAmount(java.lang.Double cashAmount) {
    this.cashAmount = cashAmount;
  }

  public java.lang.Integer getEmployeeNo() {
    return employeeNo;
  }

  public void setEmployeeNo(java.lang.Integer employeeNo) {
    this.employeeNo = employeeNo;
  }

  public java.lang.String getEmployeeNm() {
    return employeeNm;
  }

  public void setEmployeeNm(java.lang.String employeeNm) {
    this.employeeNm = employeeNm;
  }

  public java.lang.Long getRepInsertCnt() {
    return repInsertCnt;
  }

  public void setRepInsertCnt(java.lang.Long repInsertCnt) {
    this.repInsertCnt = repInsertCnt;
  }

  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Appends tenantNo, posCd, drawerNo, snapshotTs, posCashSnapshotId in that order, five parts and
   * four ";"; how the Date part is written depends on getKeyMember in TRow.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getDrawerNo());
    key += ";" + this.getKeyMember(this.getSnapshotTs());
    key += ";" + this.getKeyMember(this.getPosCashSnapshotId());
    return key;
  }

}
