package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * At most one finance setting per tenant and point of sale; the key holds only those two fields.
 */
public class PosFinance extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private String consultantCd;
  private String clientCd;
  /**
   * The numeric suffix is part of the name; this class holds only this one cost center field.
   */
  private String costCenter1;
  private String posAccountCd;

  public PosFinance() {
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
   * Gets the value of consultantCd
   *
   * @return the value of consultantCd
   */
  public String getConsultantCd() {
    return this.consultantCd;
  }

  /**
   * Sets the value of consultantCd
   *
   * @param argConsultantCd
   *          Value to assign to this.consultantCd
   */
  public void setConsultantCd(String argConsultantCd) {
    this.consultantCd = argConsultantCd;
  }

  /**
   * Gets the value of clientCd
   *
   * @return the value of clientCd
   */
  public String getClientCd() {
    return this.clientCd;
  }

  /**
   * Sets the value of clientCd
   *
   * @param argClientCd
   *          Value to assign to this.clientCd
   */
  public void setClientCd(String argClientCd) {
    this.clientCd = argClientCd;
  }

  /**
   * Gets the value of costCenter1
   *
   * @return the value of costCenter1
   */
  public String getCostCenter1() {
    return this.costCenter1;
  }

  /**
   * Sets the value of costCenter1
   *
   * @param argCostCenter1
   *          Value to assign to this.costCenter1
   */
  public void setCostCenter1(String argCostCenter1) {
    this.costCenter1 = argCostCenter1;
  }

  /**
   * Gets the value of posAccountCd
   *
   * @return the value of posAccountCd
   */
  public String getPosAccountCd() {
    return this.posAccountCd;
  }

  /**
   * Sets the value of posAccountCd
   *
   * @param argPosAccountCd
   *          Value to assign to this.posAccountCd
   */
  public void setPosAccountCd(String argPosAccountCd) {
    this.posAccountCd = argPosAccountCd;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosFinance verglichen. Alle anderen Felder
   * in einem TRow-Objekt werden ignoriert.
   * 
   * @param _posFinance
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosFinance _posFinance) {
    // Throws NullPointerException when the argument is null; all six fields are compared.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posFinance.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posFinance.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getConsultantCd(), _posFinance.getConsultantCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getClientCd(), _posFinance.getClientCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getCostCenter1(), _posFinance.getCostCenter1())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosAccountCd(), _posFinance.getPosAccountCd())) {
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
  public void copy(PosFinance _this, PosFinance _that) {

    // Copies references from _that into _this in the same field order as isEqual.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setConsultantCd(_that.getConsultantCd());
    _this.setClientCd(_that.getClientCd());
    _this.setCostCenter1(_that.getCostCenter1());
    _this.setPosAccountCd(_that.getPosAccountCd());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key is tenantNo;posCd; consultantCd, clientCd, costCenter1 and posAccountCd do not affect
    // identity.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    return ret;
  }

}
