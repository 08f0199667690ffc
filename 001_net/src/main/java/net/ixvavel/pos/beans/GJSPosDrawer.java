/*
 * Mirrors a cash drawer of a point of sale: number, name, central flag with central drawer number,
 * account code, drawer sequence text, unselectable flag and selected e-cash terminal code.
 * Conversion here runs only from the domain side. toJsPosDrawer creates a bean and
 * setPosDrawerValues overwrites all ten fields from a PosDrawer; no method in this class builds a
 * PosDrawer. getKey identifies a drawer by tenant, point of sale and drawer number.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosDrawer field by field (Gson writes the fields).
 */
public class GJSPosDrawer implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private String drawerNm;
  /**
   * A Boolean wrapper, so it can be null as well as true or false; unboxing a null in a condition
   * throws NullPointerException.
   */
  private Boolean central;
  private Integer centralDrawerNo;
  private String acctCd;
  /**
   * Held as a String, not a number, and copied as it is.
   */
  private String drawerSequence;
  /**
   * Another nullable Boolean, with the same unboxing caveat as central.
   */
  private Boolean unselectable;
  private String selectedEcashTerminalCd;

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

  public String getDrawerNm() {
    return drawerNm;
  }

  public void setDrawerNm(String drawerNm) {
    this.drawerNm = drawerNm;
  }

  public Boolean getCentral() {
    return central;
  }

  public void setCentral(Boolean central) {
    this.central = central;
  }

  public Integer getCentralDrawerNo() {
    return centralDrawerNo;
  }

  public void setCentralDrawerNo(Integer centralDrawerNo) {
    this.centralDrawerNo = centralDrawerNo;
  }

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  public String getDrawerSequence() {
    return drawerSequence;
  }

  public void setDrawerSequence(String drawerSequence) {
    this.drawerSequence = drawerSequence;
  }

  public Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public String getSelectedEcashTerminalCd() {
    return selectedEcashTerminalCd;
  }

  public void setSelectedEcashTerminalCd(String selectedEcashTerminalCd) {
    this.selectedEcashTerminalCd = selectedEcashTerminalCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // Example: tenant 4, posCd "B" and drawer 2 give "4;B;2".
    key += ";" + getDrawerNo();
    return key;
  }

  public static GJSPosDrawer toJsPosDrawer(PosDrawer in) {
    GJSPosDrawer out = new GJSPosDrawer();
    // The work is done by setPosDrawerValues; a null in throws NullPointerException from its first
    // getter call.
    out.setPosDrawerValues(in);
    return out;
  }

  /**
   * Can also refresh an existing bean. Every field is overwritten, including with nulls from the
   * PosDrawer, so values that are only in this bean are lost.
   */
  public void setPosDrawerValues(PosDrawer in) {
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setDrawerNo(in.getDrawerNo());
    setDrawerNm(in.getDrawerNm());
    setCentral(in.getCentral());
    setCentralDrawerNo(in.getCentralDrawerNo());
    setAcctCd(in.getAcctCd());
    setDrawerSequence(in.getDrawerSequence());
    setUnselectable(in.getUnselectable());
    setSelectedEcashTerminalCd(in.getSelectedEcashTerminalCd());
  }

  /**
   * No Double fields exist, so both methods leave the bean as it is.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
