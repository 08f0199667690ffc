/*
 * Holds one cash snapshot of a drawer session: an Integer cashNoteAmount, a cashNoteUnit and a
 * cashAmount, keyed by tenant, point of sale, drawer, session and snapshot id. Each of the two
 * Doubles has a text twin. doubleToString and stringToDouble keep them in step through
 * DoubleUtils. toPosSessionCashSnapshot copies only the Doubles, so stringToDouble has to run
 * first when the values came in as text.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosSessionCashSnapshot;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PosSessionCashSnapshot field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPosSessionCashSnapshot implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private Integer posSessionId;
  private Integer posCashSnapshotId;
  private Integer cashNoteAmount;
  private Double cashNoteUnit;
  /**
   * Stored as given; this bean never derives it from cashNoteAmount and cashNoteUnit.
   */
  private Double cashAmount;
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
    // Sets only the Double; cashNoteUnitDesc stays as it was until doubleToString runs, and the
    // same holds for cashAmount and its text.
    this.cashNoteUnit = cashNoteUnit;
  }

  public Double getCashAmount() {
    return cashAmount;
  }

  public void setCashAmount(Double cashAmount) {
    this.cashAmount = cashAmount;
  }

  public String getCashNoteUnitDesc() {
    return cashNoteUnitDesc;
  }

  public void setCashNoteUnitDesc(String cashNoteUnitDesc) {
    this.cashNoteUnitDesc = cashNoteUnitDesc;
  }

  public String getCashAmountDesc() {
    return cashAmountDesc;
  }

  public void setCashAmountDesc(String cashAmountDesc) {
    this.cashAmountDesc = cashAmountDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getDrawerNo();
    key += ";" + getPosSessionId();
    // Example: 1, "K", 3, 40 and snapshot 2 give "1;K;3;40;2". The first four parts equal
    // GJSPosSession.getKey for the owning session.
    key += ";" + getPosCashSnapshotId();
    return key;
  }

  public PosSessionCashSnapshot toPosSessionCashSnapshot() {
    // Copies the Integer and both Doubles; the two text twins are left behind.
    PosSessionCashSnapshot out = new PosSessionCashSnapshot();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setDrawerNo(getDrawerNo());
    out.setPosSessionId(getPosSessionId());
    out.setPosCashSnapshotId(getPosCashSnapshotId());
    out.setCashNoteAmount(getCashNoteAmount());
    out.setCashNoteUnit(getCashNoteUnit());
    out.setCashAmount(getCashAmount());
    return out;
  }

  public void doubleToString() {
    // Both text twins are overwritten, each from its own Double with "0,00" as the second
    // argument; the two calls do not depend on each other.
    setCashNoteUnitDesc(DoubleUtils.defaultIfNull(getCashNoteUnit(), "0,00"));
    setCashAmountDesc(DoubleUtils.defaultIfNull(getCashAmount(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // If the first call throws ParseException, neither Double changes. If the second throws,
    // cashNoteUnit has already been replaced while cashAmount keeps its old value.
    setCashNoteUnit(DoubleUtils.defaultIfNull(getCashNoteUnitDesc(), 0d));
    setCashAmount(DoubleUtils.defaultIfNull(getCashAmountDesc(), 0d));
  }

}
