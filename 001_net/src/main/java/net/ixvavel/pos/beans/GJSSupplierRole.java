/*
 * Carries the eleven fields of a SupplierRole record in a Serializable bean. toJsSupplierRole and
 * setSupplierRoleValues copy them in, and toSupplierRole copies them out. All three copy every
 * field, updateCnt included, so a round trip hands that counter back as it was read. getKey
 * identifies the role by tenant, contact, company and supplier numbers. doubleToString and
 * stringToDouble have empty bodies, since the bean holds no Double fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SupplierRole;

import java.io.Serializable;
import java.text.ParseException;

public class GJSSupplierRole implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer           tenantNo;
  private Integer           contactNo;
  private Integer           companyNo;
  private Integer           supplierNo;
  private String            webpage;
  private String            contactPersonNm;
  private String            orderUrl;
  private String            euTaxId;
  private String            creditorCd;
  private Boolean           unselectable;
  private Long              updateCnt;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public String getWebpage() {
    return webpage;
  }

  public void setWebpage(String webpage) {
    this.webpage = webpage;
  }

  public String getContactPersonNm() {
    return contactPersonNm;
  }

  public void setContactPersonNm(String contactPersonNm) {
    this.contactPersonNm = contactPersonNm;
  }

  public String getOrderUrl() {
    return orderUrl;
  }

  public void setOrderUrl(String orderUrl) {
    this.orderUrl = orderUrl;
  }

  public String getEuTaxId() {
    return euTaxId;
  }

  public void setEuTaxId(String euTaxId) {
    this.euTaxId = euTaxId;
  }

  public String getCreditorCd() {
    return creditorCd;
  }

  public void setCreditorCd(String creditorCd) {
    this.creditorCd = creditorCd;
  }

  public Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public Long getUpdateCnt(){
    return updateCnt;
  }

  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * Joins the four numbers with semicolons and leaves out the descriptive fields and updateCnt.
   * Tenant 1, contact 7, company 3 and a null supplier give "1;7;3;null".
   */
  public String getKey() {
    String key = "";
    key += this.getTenantNo();
    key += ";" + this.getContactNo();
    key += ";" + this.getCompanyNo();
    key += ";" + this.getSupplierNo();
    return key;
  }

  /**
   * A null argument throws NullPointerException on the first getter call. The returned bean is new
   * and filled from every field of supplier.
   */
  public static GJSSupplierRole toJsSupplierRole(SupplierRole supplier) {
    GJSSupplierRole ret = new GJSSupplierRole();
    ret.setTenantNo(supplier.getTenantNo());
    ret.setContactNo(supplier.getContactNo());
    ret.setCompanyNo(supplier.getCompanyNo());
    ret.setSupplierNo(supplier.getSupplierNo());
    ret.setWebpage(supplier.getWebpage());
    ret.setContactPersonNm(supplier.getContactPersonNm());
    ret.setOrderUrl(supplier.getOrderUrl());
    ret.setEuTaxId(supplier.getEuTaxId());
    ret.setCreditorCd(supplier.getCreditorCd());
    ret.setUnselectable(supplier.getUnselectable());
    ret.setUpdateCnt(supplier.getUpdateCnt());
    return ret;
  }

  /**
   * Overwrites every field of this bean, updateCnt included, even where the source value is null.
   */
  public void setSupplierRoleValues(SupplierRole supplier) {
    this.setTenantNo(supplier.getTenantNo());
    this.setContactNo(supplier.getContactNo());
    this.setCompanyNo(supplier.getCompanyNo());
    this.setSupplierNo(supplier.getSupplierNo());
    this.setWebpage(supplier.getWebpage());
    this.setContactPersonNm(supplier.getContactPersonNm());
    this.setOrderUrl(supplier.getOrderUrl());
    this.setEuTaxId(supplier.getEuTaxId());
    this.setCreditorCd(supplier.getCreditorCd());
    this.setUnselectable(supplier.getUnselectable());
    this.setUpdateCnt(supplier.getUpdateCnt());
  }

  /**
   * Builds a fresh SupplierRole on each call. Later changes to this bean do not reach a
   * SupplierRole built earlier.
   */
  public SupplierRole toSupplierRole() {
    SupplierRole ret = new SupplierRole();
    ret.setTenantNo(this.getTenantNo());
    ret.setContactNo(this.getContactNo());
    ret.setCompanyNo(this.getCompanyNo());
    ret.setSupplierNo(this.getSupplierNo());
    ret.setWebpage(this.getWebpage());
    ret.setContactPersonNm(this.getContactPersonNm());
    ret.setOrderUrl(this.getOrderUrl());
    ret.setEuTaxId(this.getEuTaxId());
    ret.setCreditorCd(this.getCreditorCd());
    ret.setUnselectable(this.getUnselectable());
    ret.setUpdateCnt(this.getUpdateCnt());
    return ret;
  }

  /**
   * Has no body, because there are no Double fields to turn into text. It shares its signature
   * with the other beans.
   */
  public void doubleToString() {

  }

  /**
   * Also has no body. It declares ParseException, so callers must still handle it.
   */
  public void stringToDouble() throws ParseException {

  }

}
