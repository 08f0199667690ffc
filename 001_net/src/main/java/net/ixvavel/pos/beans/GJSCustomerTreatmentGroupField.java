/*
 * Mirrors a CustomerTreatmentGroupField as a serializable bean holding one string value for one
 * field of one treatment group, and converts between the two in both directions. Five of its six
 * fields (tenant, posCd, treatment, group, field id) only place the value.
 * toJsCustomerTreatmentGroupField and setCustomerTreatmentGroupFieldValues load all six from a
 * CustomerTreatmentGroupField, and toCustomerTreatmentGroupField writes them back. getKey joins
 * the five locating numbers.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerTreatmentGroupField;

import java.io.Serializable;
import java.text.ParseException;

public class GJSCustomerTreatmentGroupField implements Serializable {
  /**
   * Fixed at 1L, so Java serialization compares against this value instead of one derived from the
   * fields.
   */
  private static final long  serialVersionUID = 1L;
  private Integer            tenantNo;
  private String             posCd;
  private Integer            treatmentId;
  private Integer            treatmentGroupId;
  private Integer            treatmentGroupFieldId;
  /**
   * The value is kept as a String whatever the field holds, and nothing here parses or checks it.
   */
  private String             treatmentGroupFieldValue;

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getTreatmentId() {
    return this.treatmentId;
  }

  public void setTreatmentId(Integer treatmentId) {
    this.treatmentId = treatmentId;
  }

  public Integer getTreatmentGroupId() {
    return this.treatmentGroupId;
  }

  public void setTreatmentGroupId(Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  public Integer getTreatmentGroupFieldId() {
    return this.treatmentGroupFieldId;
  }

  public void setTreatmentGroupFieldId(Integer treatmentGroupFieldId) {
    this.treatmentGroupFieldId = treatmentGroupFieldId;
  }

  public String getTreatmentGroupFieldValue() {
    return this.treatmentGroupFieldValue;
  }

  public void setTreatmentGroupFieldValue(String treatmentGroupFieldValue) {
    this.treatmentGroupFieldValue = treatmentGroupFieldValue;
  }

  /**
   * Appends treatmentGroupFieldId to the tenant;posCd;treatmentId;treatmentGroupId prefix that
   * GJSCustomerTreatmentGroup.getKey builds, so the stored value itself is not part of the key.
   * For example, tenant 2, posCd "K1", treatment 17, group 3 and field 8 give "2;K1;17;3;8". A
   * null part is written as null.
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentId();
    key += ";" + this.getTreatmentGroupId();
    key += ";" + this.getTreatmentGroupFieldId();
    return key;
  }

  /**
   * The body is empty, so calling this changes no field.
   */
  public void doubleToString() {
  }

  /**
   * Empty and never throws, though callers must still catch or declare the checked ParseException.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * Copies all six values from the argument into a new instance; a null argument throws
   * NullPointerException on the first getter.
   */
  public static GJSCustomerTreatmentGroupField toJsCustomerTreatmentGroupField(CustomerTreatmentGroupField customerTreatmentGroupField) {
    GJSCustomerTreatmentGroupField jsCustomerTreatmentGroupField = new GJSCustomerTreatmentGroupField();
    jsCustomerTreatmentGroupField.setTenantNo(customerTreatmentGroupField.getTenantNo());
    jsCustomerTreatmentGroupField.setPosCd(customerTreatmentGroupField.getPosCd());
    jsCustomerTreatmentGroupField.setTreatmentId(customerTreatmentGroupField.getTreatmentId());
    jsCustomerTreatmentGroupField.setTreatmentGroupId(customerTreatmentGroupField.getTreatmentGroupId());
    jsCustomerTreatmentGroupField.setTreatmentGroupFieldId(customerTreatmentGroupField.getTreatmentGroupFieldId());
    jsCustomerTreatmentGroupField.setTreatmentGroupFieldValue(customerTreatmentGroupField.getTreatmentGroupFieldValue());
    return jsCustomerTreatmentGroupField;
  }

  /**
   * Makes the same six assignments as toJsCustomerTreatmentGroupField, but into this instance,
   * overwriting each field, including with null.
   */
  public void setCustomerTreatmentGroupFieldValues(CustomerTreatmentGroupField customerTreatmentGroupField) {
    this.setTenantNo(customerTreatmentGroupField.getTenantNo());
    this.setPosCd(customerTreatmentGroupField.getPosCd());
    this.setTreatmentId(customerTreatmentGroupField.getTreatmentId());
    this.setTreatmentGroupId(customerTreatmentGroupField.getTreatmentGroupId());
    this.setTreatmentGroupFieldId(customerTreatmentGroupField.getTreatmentGroupFieldId());
    this.setTreatmentGroupFieldValue(customerTreatmentGroupField.getTreatmentGroupFieldValue());
  }

  /**
   * Builds a new CustomerTreatmentGroupField from this bean's six values, reversing
   * toJsCustomerTreatmentGroupField.
   */
  public CustomerTreatmentGroupField toCustomerTreatmentGroupField() {
    CustomerTreatmentGroupField customerTreatmentGroupField = new CustomerTreatmentGroupField();
    customerTreatmentGroupField.setTenantNo(this.getTenantNo());
    customerTreatmentGroupField.setPosCd(this.getPosCd());
    customerTreatmentGroupField.setTreatmentId(this.getTreatmentId());
    customerTreatmentGroupField.setTreatmentGroupId(this.getTreatmentGroupId());
    customerTreatmentGroupField.setTreatmentGroupFieldId(this.getTreatmentGroupFieldId());
    customerTreatmentGroupField.setTreatmentGroupFieldValue(this.getTreatmentGroupFieldValue());
    return customerTreatmentGroupField;
  }
}
