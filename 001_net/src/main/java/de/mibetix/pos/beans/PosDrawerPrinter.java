package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * One printer entry per tenant, point of sale, drawer and printerType; a drawer can hold several
 * printers only if their printerType differs.
 */
public class PosDrawerPrinter extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer drawerNo;
  /**
   * Part of the key, so changing it identifies a different row rather than updating this one.
   */
  private Integer printerType;
  private String printerNm;

  public PosDrawerPrinter() {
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
   * Gets the value of printerType
   *
   * @return the value of printerType
   */
  public Integer getPrinterType() {
    return this.printerType;
  }

  /**
   * Sets the value of printerType
   *
   * @param argPrinterType
   *          Value to assign to this.printerType
   */
  public void setPrinterType(Integer argPrinterType) {
    this.printerType = argPrinterType;
  }

  /**
   * Gets the value of printerNm
   *
   * @return the value of printerNm
   */
  public String getPrinterNm() {
    return this.printerNm;
  }

  /**
   * Sets the value of printerNm
   *
   * @param argPrinterNm
   *          Value to assign to this.printerNm
   */
  public void setPrinterNm(String argPrinterNm) {
    this.printerNm = argPrinterNm;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosDrawerPrinter verglichen. Alle anderen
   * Felder in einem TRow-Objekt werden ignoriert.
   * 
   * @param _posDrawerPrinter
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosDrawerPrinter _posDrawerPrinter) {
    // Throws NullPointerException when the argument is null; all five fields must match.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posDrawerPrinter.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posDrawerPrinter.getPosCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getDrawerNo(), _posDrawerPrinter.getDrawerNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPrinterType(), _posDrawerPrinter.getPrinterType())) {
      return false;
    }

    // printerNm is the only field outside the key, so rows with equal keys can differ only here.
    if (!net.taldatec.util.Utils.equals(this.getPrinterNm(), _posDrawerPrinter.getPrinterNm())) {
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
  public void copy(PosDrawerPrinter _this, PosDrawerPrinter _that) {

    // Copies references from _that into _this in the same field order as isEqual.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setDrawerNo(_that.getDrawerNo());
    _this.setPrinterType(_that.getPrinterType());
    _this.setPrinterNm(_that.getPrinterNm());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key is tenantNo;posCd;drawerNo;printerType with ";" between the parts.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    ret += ";";
    ret += this.getKeyMember(this.getDrawerNo());

    ret += ";";
    ret += this.getKeyMember(this.getPrinterType());

    return ret;
  }

}
