/*
 * Holds a remark type's tenant number, posCd, id and name in a serializable bean and builds a new
 * CustomerRemarkType from it with toCustomerRemarkType. getKey forms the identity string from the
 * first three of these fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerRemarkType;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring CustomerRemarkType field by field (Gson writes the fields).
 */
public class GJSCustomerRemarkType implements Serializable {

  /**
   * The id is set explicitly, so Java serialization compares this value instead of one computed
   * from the class's members.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and customerRemarkTypeId are the key parts. customerRemarkTypeNm is the only
   * field outside the key.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer customerRemarkTypeId;
  private String customerRemarkTypeNm;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getCustomerRemarkTypeId() {
    return customerRemarkTypeId;
  }

  public void setCustomerRemarkTypeId(Integer customerRemarkTypeId) {
    this.customerRemarkTypeId = customerRemarkTypeId;
  }

  public String getCustomerRemarkTypeNm() {
    return customerRemarkTypeNm;
  }

  public void setCustomerRemarkTypeNm(String customerRemarkTypeNm) {
    this.customerRemarkTypeNm = customerRemarkTypeNm;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    String key = "";
    // Starting from an empty String makes the first += append the Integer's text. For example,
    // tenant 1, posCd "P1" and type id 4 give "1;P1;4".
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getCustomerRemarkTypeId();
    return key;
  }

  public CustomerRemarkType toCustomerRemarkType() {
    // Each call creates a new object, copies all four fields into it and leaves this bean
    // unchanged.
    CustomerRemarkType out = new CustomerRemarkType();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setCustomerRemarkTypeId(getCustomerRemarkTypeId());
    out.setCustomerRemarkTypeNm(getCustomerRemarkTypeNm());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
