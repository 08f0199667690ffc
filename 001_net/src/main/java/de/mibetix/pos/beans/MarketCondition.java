/*
 * Holds the settings of one condition code for a market as a TRow-based row: a sales price list
 * id, an item condition code and a sales credit code, plus three more fields of the same types
 * under a-prefixed names. getKey identifies the row by tenant, company, department, market and
 * condition code. isEqual compares all eleven fields and copy transfers them, so a change to any
 * setting alters equality but never the key. Callers set values through the setters and read them
 * through the getters.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class MarketCondition extends TRow {

  /**
   * Fixed serialization version; changing it makes previously serialized instances unreadable.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  /**
   * conditionCd is the last key field; none of the fields declared after it appear in getKey.
   */
  private String conditionCd;
  private Integer salesPricelistId;
  private String itemConditionCd;
  private String salesCreditCd;
  /**
   * The a-prefixed fields have the same types as the three fields before them. Their accessors
   * capitalise the prefix, so under JavaBeans naming rules getASalesPricelistId maps to the
   * property name "ASalesPricelistId", not to the field name aSalesPricelistId; any code that
   * matches properties by name must use that form.
   */
  private Integer aSalesPricelistId;
  private String aItemConditionCd;
  private String aSalesCreditCd;


  /**
   * Standardkonstruktor
   */
  public MarketCondition() {
  }

  /**
   * get tenantNo
   * 
   * @return tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * set tenantNo
   * 
   * @param tenantNo
   */
  public void setTenantNo(final Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * get companyNo
   * 
   * @return companyNo
   */
  public Integer getCompanyNo() {
    return this.companyNo;
  }

  /**
   * set companyNo
   * 
   * @param companyNo
   */
  public void setCompanyNo(final Integer companyNo) {
    this.companyNo = companyNo;
  }

  /**
   * get departmentNo
   * 
   * @return departmentNo
   */
  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  /**
   * set departmentNo
   * 
   * @param departmentNo
   */
  public void setDepartmentNo(final Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * get marketNo
   * 
   * @return marketNo
   */
  public Integer getMarketNo() {
    return this.marketNo;
  }

  /**
   * set marketNo
   * 
   * @param marketNo
   */
  public void setMarketNo(final Integer marketNo) {
    this.marketNo = marketNo;
  }

  /**
   * get conditionCd
   * 
   * @return conditionCd
   */
  public String getConditionCd() {
    return this.conditionCd;
  }

  /**
   * set conditionCd
   * 
   * @param conditionCd
   */
  public void setConditionCd(final String conditionCd) {
    this.conditionCd = conditionCd;
  }

  /**
   * get salesPricelistId
   * 
   * @return salesPricelistId
   */
  public Integer getSalesPricelistId() {
    return this.salesPricelistId;
  }

  /**
   * set salesPricelistId
   * 
   * @param salesPricelistId
   */
  public void setSalesPricelistId(final Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  /**
   * get itemConditionCd
   * 
   * @return itemConditionCd
   */
  public String getItemConditionCd() {
    return this.itemConditionCd;
  }

  /**
   * set itemConditionCd
   * 
   * @param itemConditionCd
   */
  public void setItemConditionCd(final String itemConditionCd) {
    this.itemConditionCd = itemConditionCd;
  }

  /**
   * get salesCreditCd
   * 
   * @return salesCreditCd
   */
  public String getSalesCreditCd() {
    return this.salesCreditCd;
  }

  /**
   * set salesCreditCd
   * 
   * @param salesCreditCd
   */
  public void setSalesCreditCd(final String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  /**
   * get aSalesPricelistId
   * 
   * @return aSalesPricelistId
   */
  public Integer getASalesPricelistId() {
    return this.aSalesPricelistId;
  }

  /**
   * set aSalesPricelistId
   * 
   * @param aSalesPricelistId
   */
  public void setASalesPricelistId(final Integer aSalesPricelistId) {
    this.aSalesPricelistId = aSalesPricelistId;
  }

  /**
   * get aItemConditionCd
   * 
   * @return aItemConditionCd
   */
  public String getAItemConditionCd() {
    return this.aItemConditionCd;
  }

  /**
   * set aItemConditionCd
   * 
   * @param aItemConditionCd
   */
  public void setAItemConditionCd(final String aItemConditionCd) {
    this.aItemConditionCd = aItemConditionCd;
  }

  /**
   * get aSalesCreditCd
   * 
   * @return aSalesCreditCd
   */
  public String getASalesCreditCd() {
    return this.aSalesCreditCd;
  }

  /**
   * set aSalesCreditCd
   * 
   * @param aSalesCreditCd
   */
  public void setASalesCreditCd(final String aSalesCreditCd) {
    this.aSalesCreditCd = aSalesCreditCd;
  }

  /**
   * Returns TRow's clone as Object; callers cast it back to MarketCondition.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares all eleven fields in declaration order: the five key fields first, then the three
   * settings and their a-prefixed counterparts. It returns false at the first pair Utils.equals
   * reports as different and true only if every pair matches. A null elem throws
   * NullPointerException.
   */
  public boolean isEqual(final MarketCondition elem) {
    if (!net.taldatec.util.Utils.equals(getTenantNo(), elem.getTenantNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getCompanyNo(), elem.getCompanyNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getDepartmentNo(), elem.getDepartmentNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getMarketNo(), elem.getMarketNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getConditionCd(), elem.getConditionCd())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getSalesPricelistId(), elem.getSalesPricelistId())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getItemConditionCd(), elem.getItemConditionCd())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getSalesCreditCd(), elem.getSalesCreditCd())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getASalesPricelistId(), elem.getASalesPricelistId())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getAItemConditionCd(), elem.getAItemConditionCd())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getASalesCreditCd(), elem.getASalesCreditCd())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all eleven values from source to dest through the setters, leaving this instance
   * untouched; the values are immutable Integer and String references.
   */
  public void copy(final MarketCondition dest, final MarketCondition source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setMarketNo(source.getMarketNo());
    dest.setConditionCd(source.getConditionCd());
    dest.setSalesPricelistId(source.getSalesPricelistId());
    dest.setItemConditionCd(source.getItemConditionCd());
    dest.setSalesCreditCd(source.getSalesCreditCd());
    dest.setASalesPricelistId(source.getASalesPricelistId());
    dest.setAItemConditionCd(source.getAItemConditionCd());
    dest.setASalesCreditCd(source.getASalesCreditCd());
  }

  /**
   * Joins the five identifying fields, each rendered by getKeyMember, with ";" in fixed order,
   * giving "A;B;C;D;E" for parts A to E. The price list, condition and credit fields are excluded,
   * so two rows for the same market and condition code share a key whatever their settings.
   */
  public String getKey() {
    String K = "";
    K += this.getKeyMember(getTenantNo());
    K += ";" + this.getKeyMember(getCompanyNo());
    K += ";" + this.getKeyMember(getDepartmentNo());
    K += ";" + this.getKeyMember(getMarketNo());
    K += ";" + this.getKeyMember(getConditionCd());
    return K;
  }

}
