package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Location;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring Location field by field (Gson writes the fields).
 */
public class GJSLocation implements Serializable {

  /**
   * Part of the Java serialized form. Changing it makes older serialized instances unreadable.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer locationNo;
  private String locationNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getLocationNo() {
    return locationNo;
  }

  public void setLocationNo(Integer locationNo) {
    this.locationNo = locationNo;
  }

  public String getLocationNm() {
    return locationNm;
  }

  public void setLocationNm(String locationNm) {
    this.locationNm = locationNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Example: tenant 1 and location 12 give "1;12". locationNm is not part of the key.
    key += getTenantNo();
    key += ";" + getLocationNo();
    return key;
  }

  public Location toLocation() {
    Location out = new Location();
    out.setTenantNo(getTenantNo());
    out.setLocationNo(getLocationNo());
    out.setLocationNm(getLocationNm());
    return out;
  }

  /**
   * This bean has no Double fields, so both conversion methods are empty.
   */
  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
