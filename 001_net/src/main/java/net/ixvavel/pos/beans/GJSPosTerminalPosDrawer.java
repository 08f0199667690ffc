/*
 * Links a terminal code to a drawer number within one point of sale, and every field is part of
 * the key. toPosTerminalPosDrawer copies all four fields into a new PosTerminalPosDrawer.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosTerminalPosDrawer;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosTerminalPosDrawer field by field (Gson writes the fields).
 */
public class GJSPosTerminalPosDrawer implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String terminalCd;
  private Integer drawerNo;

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

  public String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

  public Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getTerminalCd();
    // Example: 1, "K", "T1" and 3 give "1;K;T1;3". Because the key covers all four fields, it
    // describes the whole link and not just one side of it.
    key += ";" + getDrawerNo();
    return key;
  }

  public PosTerminalPosDrawer toPosTerminalPosDrawer() {
    // Each call returns a new PosTerminalPosDrawer with the four values copied unchecked.
    PosTerminalPosDrawer out = new PosTerminalPosDrawer();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setTerminalCd(getTerminalCd());
    out.setDrawerNo(getDrawerNo());
    return out;
  }

  /**
   * Both conversion hooks are empty because this bean holds no Double.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
