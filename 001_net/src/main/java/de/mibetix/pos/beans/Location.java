/*
 * Holds a named location per tenant as a TRow-based row; getKey identifies it by tenant and
 * location number only, while isEqual and copy also cover the name.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;

public class Location extends TRow {

  /**
   * Fixed serialization version; changing it breaks reading older serialized instances.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer locationNo;
  private String locationNm;


  /**
   * Standardkonstruktor
   */
  public Location() {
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
   * get locationNo
   * 
   * @return locationNo
   */
  public Integer getLocationNo() {
    return this.locationNo;
  }

  /**
   * set locationNo
   * 
   * @param locationNo
   */
  public void setLocationNo(final Integer locationNo) {
    this.locationNo = locationNo;
  }

  /**
   * get locationNm
   * 
   * @return locationNm
   */
  public String getLocationNm() {
    return this.locationNm;
  }

  /**
   * set locationNm
   * 
   * @param locationNm
   */
  public void setLocationNm(final String locationNm) {
    this.locationNm = locationNm;
  }

  /**
   * Returns TRow's clone as Object; callers cast it back to Location.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Compares tenant, location number and name in that order and stops at the first difference, so
   * a renamed location keeps its key but is not equal here. A null elem throws
   * NullPointerException.
   */
  public boolean isEqual(final Location elem) {
    if (!net.taldatec.util.Utils.equals(getTenantNo(), elem.getTenantNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getLocationNo(), elem.getLocationNo())) {
      return false;
    }
    if (!net.taldatec.util.Utils.equals(getLocationNm(), elem.getLocationNm())) {
      return false;
    }
    return true;
  }

  /**
   * Copies all three values from source to dest; this instance is not used.
   */
  public void copy(final Location dest, final Location source) {
    dest.setTenantNo(source.getTenantNo());
    dest.setLocationNo(source.getLocationNo());
    dest.setLocationNm(source.getLocationNm());
  }

  /**
   * Produces two getKeyMember parts joined by one ";", such as "A;B"; locationNm is excluded, so
   * renaming leaves the key unchanged.
   */
  public String getKey() {
    String K = "";
    K += this.getKeyMember(getTenantNo());
    K += ";" + this.getKeyMember(getLocationNo());
    return K;
  }

}
