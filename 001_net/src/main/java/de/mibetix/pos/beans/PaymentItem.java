/*
 * Records one item code under a tenant, company and department as a TRow-based row. All four
 * fields form the key, so getKey and isEqual look at exactly the same values, and copy transfers
 * all of them between rows.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class PaymentItem extends TRow {

  /**
   * Fixed serialization version; changing it breaks reading instances serialized earlier.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private String itemCd;


  /**
   * Standardkonstruktor
   */
  public PaymentItem() {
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
   * get itemCd
   * 
   * @return itemCd
   */
  public String getItemCd() {
    return this.itemCd;
  }

  /**
   * set itemCd
   * 
   * @param itemCd
   */
  public void setItemCd(final String itemCd) {
    this.itemCd = itemCd;
  }

  /**
   * Returns TRow's clone as Object; callers cast it back to PaymentItem.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares tenant, company, department and item code in that order and returns false at the
   * first pair Utils.equals reports as different. These are the same four fields getKey uses. A
   * null elem throws NullPointerException.
   */
  public boolean isEqual(final PaymentItem elem) {
    if (!net.taldatec.util.Utils.equals(getTenantNo(), elem.getTenantNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getCompanyNo(), elem.getCompanyNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getDepartmentNo(), elem.getDepartmentNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getItemCd(), elem.getItemCd())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all four values from source to dest; the receiving instance is neither read nor
   * changed.
   */
  public void copy(final PaymentItem dest, final PaymentItem source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setItemCd(source.getItemCd());
  }

  /**
   * Joins the four fields, each rendered by getKeyMember, with ";" in the order tenant, company,
   * department, item code, giving "A;B;C;D" for parts A to D.
   */
  public String getKey() {
    String K = "";
    K += this.getKeyMember(getTenantNo());
    K += ";" + this.getKeyMember(getCompanyNo());
    K += ";" + this.getKeyMember(getDepartmentNo());
    K += ";" + this.getKeyMember(getItemCd());
    return K;
  }

}
