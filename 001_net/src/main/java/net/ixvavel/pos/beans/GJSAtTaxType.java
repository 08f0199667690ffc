package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.AtTaxType;

import java.io.Serializable;
import java.text.ParseException;

/**
 * JSON transfer bean mirroring AtTaxType field by field (Gson writes the fields).
 */
public class GJSAtTaxType implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String taxCd;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getTaxCd() {
    return taxCd;
  }

  public void setTaxCd(String taxCd) {
    this.taxCd = taxCd;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 3, tax code "T7" gives "3;T7".
    String key = "";
    key += getTenantNo();
    key += ";" + getTaxCd();
    return key;
  }

  /**
   * A null input throws NullPointerException when its getters are read.
   */
  public static GJSAtTaxType toJsAtTaxType(AtTaxType in) {
    GJSAtTaxType out = new GJSAtTaxType();
    out.setAtTaxTypeValues(in);
    return out;
  }

  /**
   * Overwrites both fields. It pairs with toAtTaxType, which copies the same two fields back.
   */
  public void setAtTaxTypeValues(AtTaxType in) {
    setTenantNo(in.getTenantNo());
    setTaxCd(in.getTaxCd());
  }

  public AtTaxType toAtTaxType() {
    AtTaxType out = new AtTaxType();
    out.setTenantNo(getTenantNo());
    out.setTaxCd(getTaxCd());
    return out;
  }

  public void doubleToString() {
  }

  public void stringToDouble() throws ParseException {
  }

}
