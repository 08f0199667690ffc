package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * Link row between a point of sale, an e-cash terminal and a drawer; all four fields form the key,
 * so the row has no data beyond its identity.
 */
public class PosDrawerEcashTerminal extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private String ecashTerminalCd;
  private Integer drawerNo;

  public PosDrawerEcashTerminal() {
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
   * Gets the value of ecashTerminalCd
   *
   * @return the value of ecashTerminalCd
   */
  public String getEcashTerminalCd() {
    return this.ecashTerminalCd;
  }

  /**
   * Sets the value of ecashTerminalCd
   *
   * @param argEcashTerminalCd
   *          Value to assign to this.ecashTerminalCd
   */
  public void setEcashTerminalCd(String argEcashTerminalCd) {
    this.ecashTerminalCd = argEcashTerminalCd;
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

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosDrawerEcashTerminal verglichen. Alle
   * anderen Felder in einem TRow-Objekt werden ignoriert.
   * 
   * @param _posDrawerEcashTerminal
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosDrawerEcashTerminal _posDrawerEcashTerminal) {
    // Throws NullPointerException when the argument is null; since every field is a key part,
    // equal keys normally mean isEqual is true.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posDrawerEcashTerminal.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posDrawerEcashTerminal.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEcashTerminalCd(), _posDrawerEcashTerminal.getEcashTerminalCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getDrawerNo(), _posDrawerEcashTerminal.getDrawerNo())) {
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
  public void copy(PosDrawerEcashTerminal _this, PosDrawerEcashTerminal _that) {

    // Copying all four fields also copies the full key.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setEcashTerminalCd(_that.getEcashTerminalCd());
    _this.setDrawerNo(_that.getDrawerNo());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key is tenantNo;posCd;ecashTerminalCd;drawerNo; the terminal comes before the drawer.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    ret += ";";
    ret += this.getKeyMember(this.getEcashTerminalCd());

    ret += ";";
    ret += this.getKeyMember(this.getDrawerNo());

    return ret;
  }

}
