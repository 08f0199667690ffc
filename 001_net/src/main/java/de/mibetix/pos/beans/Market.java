/*
 * Holds a named market under a tenant, company and department as a TRow-based row. getKey
 * identifies it by the four numbers, while isEqual and copy also cover the name. Values enter only
 * through the setters, and isEqual, copy and getKey read them back through the getters.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class Market extends TRow {

  /**
   * Fixed serialization version; changing it breaks deserialization of older instances.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  /**
   * The only field outside the key, so changing it alters isEqual results but not getKey.
   */
  private String marketNm;


  /**
   * Standardkonstruktor
   */
  public Market() {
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
   * get marketNm
   * 
   * @return marketNm
   */
  public String getMarketNm() {
    return this.marketNm;
  }

  /**
   * set marketNm
   * 
   * @param marketNm
   */
  public void setMarketNm(final String marketNm) {
    this.marketNm = marketNm;
  }

  /**
   * Returns TRow's clone as Object; callers cast it back to Market.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares tenant, company, department, market number and name in that order and returns false
   * at the first pair Utils.equals reports as different. A null elem throws NullPointerException.
   */
  public boolean isEqual(final Market elem) {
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
    if (!net.taldatec.util.Utils.equals(getMarketNm(), elem.getMarketNm())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all five values from source to dest through the setters; the receiving instance is
   * neither read nor changed.
   */
  public void copy(final Market dest, final Market source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setMarketNo(source.getMarketNo());
    dest.setMarketNm(source.getMarketNm());
  }

  /**
   * Joins the four numbers, each rendered by getKeyMember, with ";" in the order tenant, company,
   * department, market, giving "A;B;C;D" for parts A to D.
   */
  public String getKey() {
    String K = "";
    K += this.getKeyMember(getTenantNo());
    K += ";" + this.getKeyMember(getCompanyNo());
    K += ";" + this.getKeyMember(getDepartmentNo());
    K += ";" + this.getKeyMember(getMarketNo());
    return K;
  }

}
