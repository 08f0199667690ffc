/*
 * Links a terminal code to a drawer number at a point of sale; all four fields form the key and
 * there is no other data.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Row of table pos_terminal_pos_drawers, keyed by tenant_no, pos_cd, terminal_cd, drawer_no.
 */
public class PosTerminalPosDrawer extends TRow {

  private static final long serialVersionUID = 1L;

  private java.lang.Integer tenantNo;
  private java.lang.String posCd;
  private java.lang.String terminalCd;
  private java.lang.Integer drawerNo;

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

  public java.lang.String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(java.lang.String terminalCd) {
    this.terminalCd = terminalCd;
  }

  public java.lang.Integer getDrawerNo() {
    return drawerNo;
  }

  public void setDrawerNo(java.lang.Integer drawerNo) {
    this.drawerNo = drawerNo;
  }

  /**
   * Delegates to TRow's clone; all four fields are immutable Integer or String values.
   */
  public java.lang.Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Since every field is a key part, any setter call changes the key; a terminal with two drawers
   * gives two rows differing only in the last part.
   */
  public String getKey() {
    String key = "";
    key += this.getKeyMember(this.getTenantNo());
    key += ";" + this.getKeyMember(this.getPosCd());
    key += ";" + this.getKeyMember(this.getTerminalCd());
    key += ";" + this.getKeyMember(this.getDrawerNo());
    return key;
  }

}
