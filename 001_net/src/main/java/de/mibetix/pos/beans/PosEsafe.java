package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * At most one e-safe setting per tenant and point of sale, since the key holds only those two
 * fields.
 */
public class PosEsafe extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  /**
   * The three e-safe codes are not part of the key; changing them updates the existing row.
   */
  private String esafeOwnerCd;
  private String esafeSiteCd;
  private String esafeStationCd;

  public PosEsafe() {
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
   * Gets the value of esafeOwnerCd
   *
   * @return the value of esafeOwnerCd
   */
  public String getEsafeOwnerCd() {
    return this.esafeOwnerCd;
  }

  /**
   * Sets the value of esafeOwnerCd
   *
   * @param argEsafeOwnerCd
   *          Value to assign to this.esafeOwnerCd
   */
  public void setEsafeOwnerCd(String argEsafeOwnerCd) {
    this.esafeOwnerCd = argEsafeOwnerCd;
  }

  /**
   * Gets the value of esafeSiteCd
   *
   * @return the value of esafeSiteCd
   */
  public String getEsafeSiteCd() {
    return this.esafeSiteCd;
  }

  /**
   * Sets the value of esafeSiteCd
   *
   * @param argEsafeSiteCd
   *          Value to assign to this.esafeSiteCd
   */
  public void setEsafeSiteCd(String argEsafeSiteCd) {
    this.esafeSiteCd = argEsafeSiteCd;
  }

  /**
   * Gets the value of esafeStationCd
   *
   * @return the value of esafeStationCd
   */
  public String getEsafeStationCd() {
    return this.esafeStationCd;
  }

  /**
   * Sets the value of esafeStationCd
   *
   * @param argEsafeStationCd
   *          Value to assign to this.esafeStationCd
   */
  public void setEsafeStationCd(String argEsafeStationCd) {
    this.esafeStationCd = argEsafeStationCd;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosEsafe verglichen. Alle anderen Felder in
   * einem TRow-Objekt werden ignoriert.
   * 
   * @param _posEsafe
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosEsafe _posEsafe) {
    // Throws NullPointerException when the argument is null; all five fields are compared.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posEsafe.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posEsafe.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEsafeOwnerCd(), _posEsafe.getEsafeOwnerCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEsafeSiteCd(), _posEsafe.getEsafeSiteCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getEsafeStationCd(), _posEsafe.getEsafeStationCd())) {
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
  public void copy(PosEsafe _this, PosEsafe _that) {

    // Copies references from _that into _this in the same field order as isEqual.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setEsafeOwnerCd(_that.getEsafeOwnerCd());
    _this.setEsafeSiteCd(_that.getEsafeSiteCd());
    _this.setEsafeStationCd(_that.getEsafeStationCd());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key is tenantNo;posCd only, so two rows for the same point of sale collide regardless of
    // their e-safe codes.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    return ret;
  }

}
