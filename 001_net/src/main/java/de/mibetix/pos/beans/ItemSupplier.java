/*
 * Links an item at a stock location to one supplier, holding a default-supplier flag and two
 * amounts, as a TRow-based row. Values go in through the setters. isEqual compares all ten fields,
 * copy transfers them between two rows, and getKey identifies the row by tenant, contact, company,
 * department, stock number and item code. supplierNo is not part of the key, so rows that differ
 * only by supplier yield the same key string.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class ItemSupplier extends TRow {

  /**
   * Fixed serialization version; changing it breaks deserialization of instances written with the
   * old value.
   */
  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String itemCd;
  /**
   * supplierNo and the fields after it take part in isEqual and copy but not in getKey.
   */
  private Integer supplierNo;
  /**
   * Boxed Boolean, so it can be null as well as true or false; isEqual passes it to Utils.equals
   * like every other field.
   */
  private Boolean defaultSupplier;
  /**
   * Both amounts are stored unchecked as given, and either may be null.
   */
  private Double minStockAmount;
  private Double orderAmount;


  /**
   * Standardkonstruktor
   */
  public ItemSupplier() {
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
   * get contactNo
   * 
   * @return contactNo
   */
  public Integer getContactNo() {
    return this.contactNo;
  }

  /**
   * set contactNo
   * 
   * @param contactNo
   */
  public void setContactNo(final Integer contactNo) {
    this.contactNo = contactNo;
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
   * get stockNo
   * 
   * @return stockNo
   */
  public Integer getStockNo() {
    return this.stockNo;
  }

  /**
   * set stockNo
   * 
   * @param stockNo
   */
  public void setStockNo(final Integer stockNo) {
    this.stockNo = stockNo;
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
   * get supplierNo
   * 
   * @return supplierNo
   */
  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  /**
   * set supplierNo
   * 
   * @param supplierNo
   */
  public void setSupplierNo(final Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  /**
   * get defaultSupplier
   * 
   * @return defaultSupplier
   */
  public Boolean getDefaultSupplier() {
    return this.defaultSupplier;
  }

  /**
   * set defaultSupplier
   * 
   * @param defaultSupplier
   */
  public void setDefaultSupplier(final Boolean defaultSupplier) {
    this.defaultSupplier = defaultSupplier;
  }

  /**
   * get minStockAmount
   * 
   * @return minStockAmount
   */
  public Double getMinStockAmount() {
    return this.minStockAmount;
  }

  /**
   * set minStockAmount
   * 
   * @param minStockAmount
   */
  public void setMinStockAmount(final Double minStockAmount) {
    this.minStockAmount = minStockAmount;
  }

  /**
   * get orderAmount
   * 
   * @return orderAmount
   */
  public Double getOrderAmount() {
    return this.orderAmount;
  }

  /**
   * set orderAmount
   * 
   * @param orderAmount
   */
  public void setOrderAmount(final Double orderAmount) {
    this.orderAmount = orderAmount;
  }

  /**
   * Returns TRow's clone as Object; callers cast it back to ItemSupplier.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Checks all ten fields in declaration order and returns false at the first pair Utils.equals
   * reports as different; a null elem throws NullPointerException. Two rows with the same key but
   * a different supplierNo, flag or amount are not equal here.
   */
  public boolean isEqual(final ItemSupplier elem) {
    if (!net.taldatec.util.Utils.equals(getTenantNo(), elem.getTenantNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getContactNo(), elem.getContactNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getCompanyNo(), elem.getCompanyNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getDepartmentNo(), elem.getDepartmentNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getStockNo(), elem.getStockNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getItemCd(), elem.getItemCd())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getSupplierNo(), elem.getSupplierNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getDefaultSupplier(), elem.getDefaultSupplier())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getMinStockAmount(), elem.getMinStockAmount())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getOrderAmount(), elem.getOrderAmount())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all ten values from source to dest through the setters without touching this instance;
   * the values are immutable wrapper and String references, so source and dest can then be changed
   * independently.
   */
  public void copy(final ItemSupplier dest, final ItemSupplier source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setContactNo(source.getContactNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setStockNo(source.getStockNo());
    dest.setItemCd(source.getItemCd());
    dest.setSupplierNo(source.getSupplierNo());
    dest.setDefaultSupplier(source.getDefaultSupplier());
    dest.setMinStockAmount(source.getMinStockAmount());
    dest.setOrderAmount(source.getOrderAmount());
  }

  /**
   * Joins the six identifying fields, each rendered by getKeyMember, with ";" in fixed order,
   * giving "A;B;C;D;E;F" for parts A to F. supplierNo, defaultSupplier and the amounts do not
   * affect the result.
   */
  public String getKey() {
    String K = "";
    K += this.getKeyMember(getTenantNo());
    K += ";" + this.getKeyMember(getContactNo());
    K += ";" + this.getKeyMember(getCompanyNo());
    K += ";" + this.getKeyMember(getDepartmentNo());
    K += ";" + this.getKeyMember(getStockNo());
    K += ";" + this.getKeyMember(getItemCd());
    return K;
  }

}
