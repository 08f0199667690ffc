/*
 * Holds one terminal row as a TRow subclass, with five plain fields, their getters and setters,
 * and the row helpers clone, isEqual, copy and getKey. isEqual and copy go through all five
 * fields. getKey uses only tenantNo, posCd and ecashTerminalCd, so ecashTerminalNm and terminalCd
 * can change while the row keeps its key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * ecash_terminal
 */

public class EcashTerminal extends TRow {
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private String ecashTerminalNm;
  private String terminalCd;

  /**
   * liefert tenant_no
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * setzt tenant_no
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * liefert pos_cd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * setzt pos_cd
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * liefert ecash_terminal_cd
   */
  public String getEcashTerminalCd() {
    return this.ecashTerminalCd;
  }

  /**
   * setzt ecash_terminal_cd
   */
  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  /**
   * liefert ecash_terminal_nm
   */
  public String getEcashTerminalNm() {
    return this.ecashTerminalNm;
  }

  /**
   * setzt ecash_terminal_nm
   */
  public void setEcashTerminalNm(String ecashTerminalNm) {
    this.ecashTerminalNm = ecashTerminalNm;
  }

  /**
   * liefert terminal_cd
   */
  public String getTerminalCd() {
    return this.terminalCd;
  }

  /**
   * setzt terminal_cd
   */
  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

  /**
   * Adds nothing to super.clone, so a field added later that needs its own copy has to be handled
   * here.
   */
  public Object clone() throws CloneNotSupportedException {
    final EcashTerminal cln = (EcashTerminal)super.clone();

    return cln;
  }

  /**
   * Compares the five fields in declaration order with Utils.equals and returns false at the first
   * mismatch. A null toCompare throws NullPointerException at the first getter call. Unlike
   * getKey, it also checks the name and terminalCd.
   */
  public boolean isEqual(final EcashTerminal toCompare) {
    if (!Utils.equals(this.getTenantNo(), toCompare.getTenantNo())) { return false; }
    if (!Utils.equals(this.getPosCd(), toCompare.getPosCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalCd(), toCompare.getEcashTerminalCd())) { return false; }
    if (!Utils.equals(this.getEcashTerminalNm(), toCompare.getEcashTerminalNm())) { return false; }
    if (!Utils.equals(this.getTerminalCd(), toCompare.getTerminalCd())) { return false; }
    return true;
  }

  /**
   * Writes every field of from into to and neither reads nor changes this, so any instance can run
   * it; both arguments must be non-null.
   */
  public void copy(EcashTerminal to, EcashTerminal from) {
    to.setTenantNo(from.getTenantNo());
    to.setPosCd(from.getPosCd());
    to.setEcashTerminalCd(from.getEcashTerminalCd());
    to.setEcashTerminalNm(from.getEcashTerminalNm());
    to.setTerminalCd(from.getTerminalCd());
  }

  /**
   * Joins the three identifying fields with semicolons in the order
   * tenantNo;posCd;ecashTerminalCd, each part made by getKeyMember. Changing the order or the set
   * of fields changes every key this row yields.
   */
  public String getKey() {
    String keyStr = "";
    keyStr += this.getKeyMember(this.getTenantNo());
    keyStr += ";"  + this.getKeyMember(this.getPosCd());
    keyStr += ";"  + this.getKeyMember(this.getEcashTerminalCd());
    return keyStr;
  }
}
