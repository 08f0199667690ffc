/*
 * Holds one contact record for replication as a flat serializable bean: its keys, three update
 * counters, and name, address and contact fields. Each field has a getter and a setter of the same
 * name and type, and there are no checks or logic. Because the properties follow bean naming, a
 * copy by property name and type such as SimpleBeanCopier's can fill this object from another bean
 * or copy it onto one. All fields are wrapper types or strings, so any of them may be null, and a
 * field that was never set stays null.
 */
package de.mibetix.pos.db.replication.bean;

import java.io.Serializable;

/**
 * Serializable holder for one contact change sent from planet to the POS, with the update
 * counters of main contact, contact master and contact.
 */
public class RepContact implements Serializable {
   /**
    * Kept at 1 so that both sides of the serialization agree on the class version; it must match
    * wherever the object is deserialized.
    */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   private String masterCd;
   /**
    * The three update counters are Long while the numbering fields are Integer. A copy by name and
    * type needs the partner bean to use the same wrapper types, or the value is skipped.
    */
   private Long planetMainContactUpdateCnt;
   private Long planetContactMasterUpdateCnt;
   private String posCd;
   private Integer companyNo;
   /**
    * This is a separate field from contactNo, so the two numbers can differ and each must be set
    * on its own.
    */
   private Integer planetContactMasterContactNo;
   private Integer contactNo;
   private Long planetContactUpdateCnt;
   private Integer customerNo;
   /**
    * The name, address and contact strings are stored exactly as given, with no trimming, length
    * limit or format check. An empty string and null therefore stay distinct.
    */
   private String lastNm;
   private String firstNm;
   private String salutation;
   private String title;
   private String street;
   private String countryCd;
   private String postalCd;
   private String city;
   private String email;
   private String phone;
   private String mobile;

   /**
    * Getters return the stored reference itself and setters store the argument as is; no copies or
    * defaults are made.
    */
   public Integer getTenantNo() {
      return tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getMasterCd() {
      return masterCd;
   }

   public void setMasterCd(String masterCd) {
      this.masterCd = masterCd;
   }

   public Long getPlanetMainContactUpdateCnt() {
      return planetMainContactUpdateCnt;
   }

   public void setPlanetMainContactUpdateCnt(Long planetMainContactUpdateCnt) {
      this.planetMainContactUpdateCnt = planetMainContactUpdateCnt;
   }

   public Long getPlanetContactMasterUpdateCnt() {
      return planetContactMasterUpdateCnt;
   }

   public void setPlanetContactMasterUpdateCnt(Long planetContactMasterUpdateCnt) {
      this.planetContactMasterUpdateCnt = planetContactMasterUpdateCnt;
   }

   public String getPosCd() {
      return posCd;
   }

   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   public Integer getCompanyNo() {
      return companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
   }

   public Integer getPlanetContactMasterContactNo() {
      return planetContactMasterContactNo;
   }

   public void setPlanetContactMasterContactNo(Integer planetContactMasterContactNo) {
      this.planetContactMasterContactNo = planetContactMasterContactNo;
   }

   public Integer getContactNo() {
      return contactNo;
   }

   public void setContactNo(Integer contactNo) {
      this.contactNo = contactNo;
   }

   public Long getPlanetContactUpdateCnt() {
      return planetContactUpdateCnt;
   }

   public void setPlanetContactUpdateCnt(Long planetContactUpdateCnt) {
      this.planetContactUpdateCnt = planetContactUpdateCnt;
   }

   public Integer getCustomerNo() {
      return customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public String getLastNm() {
      return lastNm;
   }

   public void setLastNm(String lastNm) {
      this.lastNm = lastNm;
   }

   public String getFirstNm() {
      return firstNm;
   }

   public void setFirstNm(String firstNm) {
      this.firstNm = firstNm;
   }

   public String getSalutation() {
      return salutation;
   }

   public void setSalutation(String salutation) {
      this.salutation = salutation;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getStreet() {
      return street;
   }

   public void setStreet(String street) {
      this.street = street;
   }

   public String getCountryCd() {
      return countryCd;
   }

   public void setCountryCd(String countryCd) {
      this.countryCd = countryCd;
   }

   public String getPostalCd() {
      return postalCd;
   }

   public void setPostalCd(String postalCd) {
      this.postalCd = postalCd;
   }

   public String getCity() {
      return city;
   }

   public void setCity(String city) {
      this.city = city;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getPhone() {
      return phone;
   }

   public void setPhone(String phone) {
      this.phone = phone;
   }

   public String getMobile() {
      return mobile;
   }

   public void setMobile(String mobile) {
      this.mobile = mobile;
   }
}
