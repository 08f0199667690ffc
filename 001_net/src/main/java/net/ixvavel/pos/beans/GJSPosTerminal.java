/*
 * Describes a terminal of a point of sale by code, name and detection hint text for JSON transfer.
 * toPosTerminal copies the five fields into a new PosTerminal. getKey identifies it by tenant,
 * point of sale and terminal code.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosTerminal;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring PosTerminal field by field (Gson writes the fields).
 */
public class GJSPosTerminal implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String terminalCd;
  private String terminalNm;
  /**
   * Free text that is not in the key and is copied verbatim.
   */
  private String detectionHint;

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

  public String getTerminalNm() {
    return terminalNm;
  }

  public void setTerminalNm(String terminalNm) {
    this.terminalNm = terminalNm;
  }

  public String getDetectionHint() {
    return detectionHint;
  }

  public void setDetectionHint(String detectionHint) {
    this.detectionHint = detectionHint;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    // Parts are joined verbatim, so the key can be split back on ";" only when no string part
    // contains one. For example, posCd "A;B" with terminal "C" and posCd "A" with terminal "B;C"
    // both give "1;A;B;C".
    key += ";" + getTerminalCd();
    return key;
  }

  public PosTerminal toPosTerminal() {
    // Creates a new PosTerminal on each call and passes the values unchecked.
    PosTerminal out = new PosTerminal();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setTerminalCd(getTerminalCd());
    out.setTerminalNm(getTerminalNm());
    out.setDetectionHint(getDetectionHint());
    return out;
  }

  /**
   * No Double field exists, so neither method does anything.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
