/*
 * Moves an e-cash terminal between EcashTerminal and this serializable bean in both directions.
 * setEcashTerminalValues fills an existing bean from a domain object, and toEcashTerminal writes a
 * new one from the same five fields. There is no static factory, so a caller creates the bean
 * before filling it. getKey joins tenantNo, posCd and ecashTerminalCd; the conversion hooks are
 * empty.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.EcashTerminal;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring EcashTerminal field by field (Gson writes the fields).
 */
public class GJSEcashTerminal implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private String ecashTerminalNm;
  private String terminalCd;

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

  public String getEcashTerminalCd() {
    return ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  public String getEcashTerminalNm() {
    return ecashTerminalNm;
  }

  public void setEcashTerminalNm(String ecashTerminalNm) {
    this.ecashTerminalNm = ecashTerminalNm;
  }

  public String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 1, posCd "P01" and ecashTerminalCd "T1" give "1;P01;T1"; a null part
    // appears as "null".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getEcashTerminalCd();
    return key;
  }

  /**
   * Overwrites all five fields, nulls included; in must not be null, because the first getter call
   * then throws before any field changes.
   */
  public void setEcashTerminalValues(EcashTerminal in) {
    setTenantNo(in.getTenantNo());
    setPosCd(in.getPosCd());
    setEcashTerminalCd(in.getEcashTerminalCd());
    setEcashTerminalNm(in.getEcashTerminalNm());
    setTerminalCd(in.getTerminalCd());
  }

  public EcashTerminal toEcashTerminal() {
    EcashTerminal out = new EcashTerminal();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setEcashTerminalCd(getEcashTerminalCd());
    out.setEcashTerminalNm(getEcashTerminalNm());
    out.setTerminalCd(getTerminalCd());
    return out;
  }

  /**
   * No Double field exists, so there is nothing to convert and the call has no effect.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
