package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * One drawer per tenant, point of sale and drawerNo; the key is tenantNo;posCd;drawerNo, so all
 * other fields can change without changing the key.
 */
public class PosDrawer extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  private String drawerNm;
  /**
   * central and centralDrawerNo are separate fields; nothing in this class checks that they agree
   * with each other.
   */
  private Boolean central;
  /**
   * A plain Integer; this class sets no link between it and drawerNo of another row.
   */
  private Integer centralDrawerNo;
  private String acctCd;
  /**
   * Stored as a String, so any ordering by this value is textual, e.g. "10" sorts before "9".
   */
  private String drawerSequence;
  private Boolean unselectable;
  /**
   * Not part of the key, so switching the selected terminal changes the row but not its identity.
   */
  private String selectedEcashTerminalCd;

  public PosDrawer() {
    super();
  }

  /**
   * Gets the value of tenantNo
   *
   * @return the value of tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * Sets the value of tenantNo
   *
   * @param argTenantNo
   *          Value to assign to this.tenantNo
   */
  public void setTenantNo(Integer argTenantNo) {
    this.tenantNo = argTenantNo;
  }

  /**
   * Gets the value of posCd
   *
   * @return the value of posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * Sets the value of posCd
   *
   * @param argPosCd
   *          Value to assign to this.posCd
   */
  public void setPosCd(String argPosCd) {
    this.posCd = argPosCd;
  }

  /**
   * Gets the value of drawerNo
   *
   * @return the value of drawerNo
   */
  public Integer getDrawerNo() {
    return this.drawerNo;
  }

  /**
   * Sets the value of drawerNo
   *
   * @param argDrawerNo
   *          Value to assign to this.drawerNo
   */
  public void setDrawerNo(Integer argDrawerNo) {
    this.drawerNo = argDrawerNo;
  }

  /**
   * Gets the value of drawerNm
   *
   * @return the value of drawerNm
   */
  public String getDrawerNm() {
    return this.drawerNm;
  }

  /**
   * Sets the value of drawerNm
   *
   * @param argDrawerNm
   *          Value to assign to this.drawerNm
   */
  public void setDrawerNm(String argDrawerNm) {
    this.drawerNm = argDrawerNm;
  }

  /**
   * Gets the value of central
   *
   * @return the value of central
   */
  public Boolean getCentral() {
    return this.central;
  }

  /**
   * Sets the value of central
   *
   * @param argCentral
   *          Value to assign to this.central
   */
  public void setCentral(Boolean argCentral) {
    this.central = argCentral;
  }

  /**
   * Gets the value of centralDrawerNo
   *
   * @return the value of centralDrawerNo
   */
  public Integer getCentralDrawerNo() {
    return this.centralDrawerNo;
  }

  /**
   * Sets the value of centralDrawerNo
   *
   * @param argCentralDrawerNo
   *          Value to assign to this.centralDrawerNo
   */
  public void setCentralDrawerNo(Integer argCentralDrawerNo) {
    this.centralDrawerNo = argCentralDrawerNo;
  }

  /**
   * Gets the value of acctCd
   *
   * @return the value of acctCd
   */
  public String getAcctCd() {
    return this.acctCd;
  }

  /**
   * Sets the value of acctCd
   *
   * @param argAcctCd
   *          Value to assign to this.acctCd
   */
  public void setAcctCd(String argAcctCd) {
    this.acctCd = argAcctCd;
  }

  /**
   * Gets the value of drawerSequence
   *
   * @return the value of drawerSequence
   */
  public String getDrawerSequence() {
    return this.drawerSequence;
  }

  /**
   * Sets the value of drawerSequence
   *
   * @param argDrawerSequence
   *          Value to assign to this.drawerSequence
   */
  public void setDrawerSequence(String argDrawerSequence) {
    this.drawerSequence = argDrawerSequence;
  }

  /**
   * Gets the value of unselectable
   *
   * @return the value of unselectable
   */
  public Boolean getUnselectable() {
    return this.unselectable;
  }

  /**
   * Sets the value of unselectable
   *
   * @param argUnselectable
   *          Value to assign to this.unselectable
   */
  public void setUnselectable(Boolean argUnselectable) {
    this.unselectable = argUnselectable;
  }

  /**
   * Gets the value of selectedEcashTerminalCd
   *
   * @return the value of selectedEcashTerminalCd
   */
  public String getSelectedEcashTerminalCd() {
    return this.selectedEcashTerminalCd;
  }

  /**
   * Sets the value of selectedEcashTerminalCd
   *
   * @param argSelectedEcashTerminalCd
   *          Value to assign to this.selectedEcashTerminalCd
   */
  public void setSelectedEcashTerminalCd(String argSelectedEcashTerminalCd) {
    this.selectedEcashTerminalCd = argSelectedEcashTerminalCd;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosDrawer verglichen. Alle anderen Felder in
   * einem TRow-Objekt werden ignoriert.
   * 
   * @param _posDrawer
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosDrawer _posDrawer) {
    // Throws NullPointerException when the argument is null; all ten fields must match by
    // Utils.equals.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posDrawer.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posDrawer.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getDrawerNo(), _posDrawer.getDrawerNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getDrawerNm(), _posDrawer.getDrawerNm())) {
      return false;
    }

    // Boolean fields here may be null, which differs from both TRUE and FALSE.
    if (!net.taldatec.util.Utils.equals(this.getCentral(), _posDrawer.getCentral())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getCentralDrawerNo(), _posDrawer.getCentralDrawerNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getAcctCd(), _posDrawer.getAcctCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getDrawerSequence(), _posDrawer.getDrawerSequence())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getUnselectable(), _posDrawer.getUnselectable())) {
      return false;
    }

    // selectedEcashTerminalCd is the last field checked; adding a field requires a new check here
    // and a setter call in copy.
    if (!net.taldatec.util.Utils.equals(this.getSelectedEcashTerminalCd(), _posDrawer.getSelectedEcashTerminalCd())) {
      return false;
    }
    return true;

  }

  /**
   * kopiert gleichnamige bzw. gleichartige INSTANCE-Variablen
   * 
   * @param _this
   * @param _that
   */
  public void copy(PosDrawer _this, PosDrawer _that) {

    // Copies references from _that into _this in the same field order as isEqual.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setDrawerNo(_that.getDrawerNo());
    _this.setDrawerNm(_that.getDrawerNm());
    _this.setCentral(_that.getCentral());
    _this.setCentralDrawerNo(_that.getCentralDrawerNo());
    _this.setAcctCd(_that.getAcctCd());
    _this.setDrawerSequence(_that.getDrawerSequence());
    _this.setUnselectable(_that.getUnselectable());
    _this.setSelectedEcashTerminalCd(_that.getSelectedEcashTerminalCd());

  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key parts are joined with ";" in a fixed order; reordering them changes every key.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    ret += ";";
    ret += this.getKeyMember(this.getDrawerNo());

    return ret;
  }

}
