package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

/**
 * One row per tenant, point of sale and selector code; the key is tenantNo;posCd;cssSelectorCd, so
 * cssSelectorNm, cssSelector and isHidden can change without changing row identity.
 */
public class PosCssShowHide extends TRow {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private String cssSelectorCd;
  private String cssSelectorNm;
  private String cssSelector;
  private Boolean isHidden;

  public PosCssShowHide() {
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
   * Gets the value of cssSelectorCd
   *
   * @return the value of cssSelectorCd
   */
  public String getCssSelectorCd() {
    return this.cssSelectorCd;
  }

  /**
   * Sets the value of cssSelectorCd
   *
   * @param argCssSelectorCd
   *          Value to assign to this.cssSelectorCd
   */
  public void setCssSelectorCd(String argCssSelectorCd) {
    this.cssSelectorCd = argCssSelectorCd;
  }

  /**
   * Gets the value of cssSelectorNm
   *
   * @return the value of cssSelectorNm
   */
  public String getCssSelectorNm() {
    return this.cssSelectorNm;
  }

  /**
   * Sets the value of cssSelectorNm
   *
   * @param argCssSelectorNm
   *          Value to assign to this.cssSelectorNm
   */
  public void setCssSelectorNm(String argCssSelectorNm) {
    this.cssSelectorNm = argCssSelectorNm;
  }

  /**
   * Gets the value of cssSelector
   *
   * @return the value of cssSelector
   */
  public String getCssSelector() {
    return this.cssSelector;
  }

  /**
   * Sets the value of cssSelector
   *
   * @param argCssSelector
   *          Value to assign to this.cssSelector
   */
  public void setCssSelector(String argCssSelector) {
    this.cssSelector = argCssSelector;
  }

  /**
   * Gets the value of isHidden
   *
   * @return the value of isHidden
   */
  public Boolean getIsHidden() {
    return this.isHidden;
  }

  /**
   * Sets the value of isHidden
   *
   * @param argIsHidden
   *          Value to assign to this.isHidden
   */
  public void setIsHidden(Boolean argIsHidden) {
    this.isHidden = argIsHidden;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Es werden nur die Felder einer PosCssShowHide verglichen. Alle anderen
   * Felder in einem TRow-Objekt werden ignoriert.
   * 
   * @param _posCssShowHide
   * @return true, wenn alle Felder identisch sind
   */
  public boolean isEqual(PosCssShowHide _posCssShowHide) {
    // Throws NullPointerException when the argument is null; Utils.equals is applied field by
    // field, and any TRow state outside these fields is not compared.
    if (!net.taldatec.util.Utils.equals(this.getTenantNo(), _posCssShowHide.getTenantNo())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getPosCd(), _posCssShowHide.getPosCd())) {
      return false;
    }

    // The name and selector text are compared as well, so two rows with the same key but different
    // display data count as unequal.
    if (!net.taldatec.util.Utils.equals(this.getCssSelectorCd(), _posCssShowHide.getCssSelectorCd())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getCssSelectorNm(), _posCssShowHide.getCssSelectorNm())) {
      return false;
    }

    if (!net.taldatec.util.Utils.equals(this.getCssSelector(), _posCssShowHide.getCssSelector())) {
      return false;
    }

    // isHidden is a Boolean, so null, TRUE and FALSE are three distinct values here.
    if (!net.taldatec.util.Utils.equals(this.getIsHidden(), _posCssShowHide.getIsHidden())) {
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
  public void copy(PosCssShowHide _this, PosCssShowHide _that) {

    // Copies references from _that into _this, field by field; the receiver object itself is not
    // touched unless it is passed as _this.
    _this.setTenantNo(_that.getTenantNo());
    _this.setPosCd(_that.getPosCd());
    _this.setCssSelectorCd(_that.getCssSelectorCd());
    _this.setCssSelectorNm(_that.getCssSelectorNm());
    _this.setCssSelector(_that.getCssSelector());
    _this.setIsHidden(_that.getIsHidden());
  }

  /**
   * returns the unique key
   * 
   * @see net.taldatec.transaction.TRow#getKey()
   */
  public String getKey() {
    // Key parts are joined with ";" in a fixed order; reordering them changes every key built for
    // existing rows.
    String ret = "";

    ret += this.getKeyMember(this.getTenantNo());

    ret += ";";
    ret += this.getKeyMember(this.getPosCd());

    ret += ";";
    ret += this.getKeyMember(this.getCssSelectorCd());

    return ret;
  }

}
