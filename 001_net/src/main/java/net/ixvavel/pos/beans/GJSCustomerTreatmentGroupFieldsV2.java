/*
 * Holds one field value of a customer treatment group as a serializable bean and copies it to and
 * from the CustomerTreatmentGroupFieldsV2 bean. Data comes in through the static
 * toJsCustomerTreatmentGroupFieldsV2 factory or through setCustomerTreatmentGroupFieldsV2Values on
 * an existing instance. It goes back out through toCustomerTreatmentGroupFieldsV2, and each of
 * these three methods copies the same seven properties one by one. getKey joins the six properties
 * other than the value into a semicolon-separated string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;

import java.io.Serializable;
import java.text.ParseException;

/**
 * The class has no validation, so any property left unset stays null and is copied as null by the
 * conversion methods.
 */
public class GJSCustomerTreatmentGroupFieldsV2 implements Serializable {

  /**
   * A fixed serialization id; if the fields change, instances serialized under the old layout may
   * no longer read back correctly.
   */
  private static final long serialVersionUID = 1L;

  private Integer           tenantNo;

  private String            posCd;

  private Integer           treatmentId;

  private Integer           treatmentGroupId;

  private Integer           customerTreatmentGroupId;

  private Integer           treatmentGroupFieldId;

  /**
   * This is the only property that getKey leaves out, so two instances that differ only here
   * produce equal keys.
   */
  private String            treatmentGroupFieldValue;

  /**
   * Gets the tenantNo
   * 
   * @return tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * Sets the tenantNo
   * 
   * @param tenantNo tenantNo
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * Gets the posCd
   * 
   * @return posCd
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * Sets the posCd
   * 
   * @param posCd posCd
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * Gets the treatmentId
   * 
   * @return treatmentId
   */
  public Integer getTreatmentId() {
    return this.treatmentId;
  }

  /**
   * Sets the treatmentId
   * 
   * @param treatmentId treatmentId
   */
  public void setTreatmentId(Integer treatmentId) {
    this.treatmentId = treatmentId;
  }

  /**
   * Gets the treatmentGroupId
   * 
   * @return treatmentGroupId
   */
  public Integer getTreatmentGroupId() {
    return this.treatmentGroupId;
  }

  /**
   * Sets the treatmentGroupId
   * 
   * @param treatmentGroupId treatmentGroupId
   */
  public void setTreatmentGroupId(Integer treatmentGroupId) {
    this.treatmentGroupId = treatmentGroupId;
  }

  /**
   * Gets the customerTreatmentGroupId
   * 
   * @return customerTreatmentGroupId
   */
  public Integer getCustomerTreatmentGroupId() {
    return this.customerTreatmentGroupId;
  }

  /**
   * Sets the customerTreatmentGroupId
   * 
   * @param customerTreatmentGroupId customerTreatmentGroupId
   */
  public void setCustomerTreatmentGroupId(Integer customerTreatmentGroupId) {
    this.customerTreatmentGroupId = customerTreatmentGroupId;
  }

  /**
   * Gets the treatmentGroupFieldId
   * 
   * @return treatmentGroupFieldId
   */
  public Integer getTreatmentGroupFieldId() {
    return this.treatmentGroupFieldId;
  }

  /**
   * Sets the treatmentGroupFieldId
   * 
   * @param treatmentGroupFieldId treatmentGroupFieldId
   */
  public void setTreatmentGroupFieldId(Integer treatmentGroupFieldId) {
    this.treatmentGroupFieldId = treatmentGroupFieldId;
  }

  /**
   * Gets the treatmentGroupFieldValue
   * 
   * @return treatmentGroupFieldValue
   */
  public String getTreatmentGroupFieldValue() {
    return this.treatmentGroupFieldValue;
  }

  /**
   * Sets the treatmentGroupFieldValue
   * 
   * @param treatmentGroupFieldValue treatmentGroupFieldValue
   */
  public void setTreatmentGroupFieldValue(String treatmentGroupFieldValue) {
    this.treatmentGroupFieldValue = treatmentGroupFieldValue;
  }

  /**
   * The body is empty, so a call changes no field.
   */
  public void doubleToString() {
  }

  /**
   * The body is empty; callers must still handle the declared ParseException, although nothing
   * here throws it.
   */
  public void stringToDouble() throws ParseException {
  }

  /**
   * Builds
   * tenantNo;posCd;treatmentId;treatmentGroupId;customerTreatmentGroupId;treatmentGroupFieldId.
   * For example, 1, "A", 5, 2, 7 and 3 give "1;A;5;2;7;3", and the first five parts match
   * GJSCustomerTreatmentGroupsV2.getKey for the same group.
   */
  public String getKey() {
    // Starting from an empty string makes each += a string concatenation, so a null property
    // appears as the text null rather than throwing.
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getPosCd();
    key += ";" + this.getTreatmentId();
    key += ";" + this.getTreatmentGroupId();
    key += ";" + this.getCustomerTreatmentGroupId();
    key += ";" + this.getTreatmentGroupFieldId();
    return key;
  }

  /**
   * Throws NullPointerException if the argument is null, because the first copy step calls a
   * getter on it.
   */
  public static GJSCustomerTreatmentGroupFieldsV2 toJsCustomerTreatmentGroupFieldsV2(
      CustomerTreatmentGroupFieldsV2 customerTreatmentGroupFieldsV2) {
    GJSCustomerTreatmentGroupFieldsV2 jsCustomerTreatmentGroupFieldsV2 = new GJSCustomerTreatmentGroupFieldsV2();
    jsCustomerTreatmentGroupFieldsV2.setTenantNo(customerTreatmentGroupFieldsV2.getTenantNo());
    jsCustomerTreatmentGroupFieldsV2.setPosCd(customerTreatmentGroupFieldsV2.getPosCd());
    jsCustomerTreatmentGroupFieldsV2.setTreatmentId(customerTreatmentGroupFieldsV2.getTreatmentId());
    jsCustomerTreatmentGroupFieldsV2.setTreatmentGroupId(customerTreatmentGroupFieldsV2.getTreatmentGroupId());
    jsCustomerTreatmentGroupFieldsV2.setCustomerTreatmentGroupId(customerTreatmentGroupFieldsV2
        .getCustomerTreatmentGroupId());
    jsCustomerTreatmentGroupFieldsV2.setTreatmentGroupFieldId(customerTreatmentGroupFieldsV2
        .getTreatmentGroupFieldId());
    jsCustomerTreatmentGroupFieldsV2.setTreatmentGroupFieldValue(customerTreatmentGroupFieldsV2
        .getTreatmentGroupFieldValue());
    return jsCustomerTreatmentGroupFieldsV2;
  }

  /**
   * Overwrites all seven properties of this instance, including with nulls taken from the source,
   * so no earlier value survives.
   */
  public void setCustomerTreatmentGroupFieldsV2Values(CustomerTreatmentGroupFieldsV2 customerTreatmentGroupFieldsV2) {
    this.setTenantNo(customerTreatmentGroupFieldsV2.getTenantNo());
    this.setPosCd(customerTreatmentGroupFieldsV2.getPosCd());
    this.setTreatmentId(customerTreatmentGroupFieldsV2.getTreatmentId());
    this.setTreatmentGroupId(customerTreatmentGroupFieldsV2.getTreatmentGroupId());
    this.setCustomerTreatmentGroupId(customerTreatmentGroupFieldsV2.getCustomerTreatmentGroupId());
    this.setTreatmentGroupFieldId(customerTreatmentGroupFieldsV2.getTreatmentGroupFieldId());
    this.setTreatmentGroupFieldValue(customerTreatmentGroupFieldsV2.getTreatmentGroupFieldValue());
  }

  /**
   * Returns a new object filled from this instance's current values; later setter calls here do
   * not change it.
   */
  public CustomerTreatmentGroupFieldsV2 toCustomerTreatmentGroupFieldsV2() {
    CustomerTreatmentGroupFieldsV2 customerTreatmentGroupFieldsV2 = new CustomerTreatmentGroupFieldsV2();
    customerTreatmentGroupFieldsV2.setTenantNo(this.getTenantNo());
    customerTreatmentGroupFieldsV2.setPosCd(this.getPosCd());
    customerTreatmentGroupFieldsV2.setTreatmentId(this.getTreatmentId());
    customerTreatmentGroupFieldsV2.setTreatmentGroupId(this.getTreatmentGroupId());
    customerTreatmentGroupFieldsV2.setCustomerTreatmentGroupId(this.getCustomerTreatmentGroupId());
    customerTreatmentGroupFieldsV2.setTreatmentGroupFieldId(this.getTreatmentGroupFieldId());
    customerTreatmentGroupFieldsV2.setTreatmentGroupFieldValue(this.getTreatmentGroupFieldValue());
    return customerTreatmentGroupFieldsV2;
  }
}
