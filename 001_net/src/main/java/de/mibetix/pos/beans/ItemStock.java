/*
 * Holds one stock-level record for an item as a TRow-based row, identified by tenant, contact,
 * company, department, stock number and item code. Callers fill it through the setters. isEqual
 * compares two rows on every field, copy moves all values from one row to another, and getKey
 * joins only the six identifying fields into a string. clone, isEqual, copy and getKey all read
 * values through the getters rather than the fields, so a subclass that overrides a getter changes
 * all four at once.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class ItemStock extends TRow {

  /**
   * Fixed serialization version; changing it makes previously serialized instances fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;
  /**
   * tenantNo through itemCd are the six fields getKey uses; the amount and package fields after
   * them take part only in isEqual and copy.
   */
  private Integer tenantNo;
  private Integer contactNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer stockNo;
  private String itemCd;
  /**
   * Min, desired and max amounts are stored exactly as given: no setter checks their order or
   * sign, and each may be null.
   */
  private Double minStockAmount;
  private Double desiredStockAmount;
  private Double maxStockAmount;
  private Double packageSize;
  private String packageUnitCd;


  /**
   * Standardkonstruktor
   */
  public ItemStock() {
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
   * get desiredStockAmount
   * 
   * @return desiredStockAmount
   */
  public Double getDesiredStockAmount() {
    return this.desiredStockAmount;
  }

  /**
   * set desiredStockAmount
   * 
   * @param desiredStockAmount
   */
  public void setDesiredStockAmount(final Double desiredStockAmount) {
    this.desiredStockAmount = desiredStockAmount;
  }

  /**
   * get maxStockAmount
   * 
   * @return maxStockAmount
   */
  public Double getMaxStockAmount() {
    return this.maxStockAmount;
  }

  /**
   * set maxStockAmount
   * 
   * @param maxStockAmount
   */
  public void setMaxStockAmount(final Double maxStockAmount) {
    this.maxStockAmount = maxStockAmount;
  }

  /**
   * get packageSize
   * 
   * @return packageSize
   */
  public Double getPackageSize() {
    return this.packageSize;
  }

  /**
   * set packageSize
   * 
   * @param packageSize
   */
  public void setPackageSize(final Double packageSize) {
    this.packageSize = packageSize;
  }

  /**
   * get packageUnitCd
   * 
   * @return packageUnitCd
   */
  public String getPackageUnitCd() {
    return this.packageUnitCd;
  }

  /**
   * set packageUnitCd
   * 
   * @param packageUnitCd
   */
  public void setPackageUnitCd(final String packageUnitCd) {
    this.packageUnitCd = packageUnitCd;
  }

  /**
   * Returns TRow's clone as Object, so callers must cast the result back to ItemStock.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares all eleven fields, key and non-key, in declaration order and returns false at the
   * first pair Utils.equals reports as different; it returns true only when every pair matches. A
   * null elem throws NullPointerException at the first getter call. Two rows with the same key but
   * a different packageSize are therefore not equal here.
   */
  public boolean isEqual(final ItemStock elem) {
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
    if (!net.taldatec.util.Utils.equals(getMinStockAmount(), elem.getMinStockAmount())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getDesiredStockAmount(), elem.getDesiredStockAmount())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getMaxStockAmount(), elem.getMaxStockAmount())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getPackageSize(), elem.getPackageSize())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getPackageUnitCd(), elem.getPackageUnitCd())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all eleven values from source to dest through their setters; this instance is neither
   * read nor changed, so any ItemStock can serve as receiver. The values are Integer, Double and
   * String references, which are immutable, so later setter calls on source leave dest unchanged.
   */
  public void copy(final ItemStock dest, final ItemStock source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setContactNo(source.getContactNo());
    dest.setCompanyNo(source.getCompanyNo());
    dest.setDepartmentNo(source.getDepartmentNo());
    dest.setStockNo(source.getStockNo());
    dest.setItemCd(source.getItemCd());
    dest.setMinStockAmount(source.getMinStockAmount());
    dest.setDesiredStockAmount(source.getDesiredStockAmount());
    dest.setMaxStockAmount(source.getMaxStockAmount());
    dest.setPackageSize(source.getPackageSize());
    dest.setPackageUnitCd(source.getPackageUnitCd());
  }

  /**
   * Builds the key from the six identifying fields in fixed order, each rendered by TRow's
   * getKeyMember and separated by ";". If the parts render as A to F, the result is "A;B;C;D;E;F",
   * with five separators and none leading or trailing. Amounts and package data are left out, so
   * editing them keeps the key unchanged, while reordering these lines changes every key produced.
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
