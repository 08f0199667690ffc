/*
 * Carries one customer role row for replication as a serializable bean whose fields are all boxed
 * or reference types, so any of them may be null when not filled. Each getter and setter reads or
 * writes a single field directly, with no validation, defaults or links between fields, and
 * callers may set them in any order. Besides the role's keys and texts, it holds three separate
 * Long update counters that the bean never compares or derives from one another.
 */
package de.mibetix.pos.db.replication.bean;

import java.io.Serializable;
import java.util.Date;

public class RepCustomerRole implements Serializable {
   /**
    * Kept at 1 so serialized instances stay readable after compatible field changes; an added
    * field then deserializes as null.
    */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   private String masterCd;
   private Long planetMainCustomerRoleUpdateCnt;
   private Long planetContactMasterUpdateCnt;
   private String posCd;
   private Integer companyNo;
   private Integer contactNo;
   private Integer customerNo;
   private String comment;
   private String notes;
   private Integer customerGroupNo;
   /**
    * The birthday Date is mutable and stored by reference, so changing the object passed to
    * setBirthday also changes what getBirthday returns.
    */
   private Date birthday;
   /**
    * The three flags are Boolean rather than boolean, so each has three states: true, false, and
    * null when never set. Testing a null flag directly in an if statement unboxes it and throws
    * NullPointerException.
    */
   private Boolean groupRole;
   private Boolean unselectable;
   private Boolean imported;
   private Long planetCustomerRoleUpdateCnt;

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

   public Integer getContactNo() {
      return contactNo;
   }

   public void setContactNo(Integer contactNo) {
      this.contactNo = contactNo;
   }

   public Integer getCustomerNo() {
      return customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public Long getPlanetContactMasterUpdateCnt() {
      return planetContactMasterUpdateCnt;
   }

   public void setPlanetContactMasterUpdateCnt(Long planetContactMasterUpdateCnt) {
      this.planetContactMasterUpdateCnt = planetContactMasterUpdateCnt;
   }

   public Long getPlanetMainCustomerRoleUpdateCnt() {
      return planetMainCustomerRoleUpdateCnt;
   }

   public void setPlanetMainCustomerRoleUpdateCnt(Long planetMainCustomerRoleUpdateCnt) {
      this.planetMainCustomerRoleUpdateCnt = planetMainCustomerRoleUpdateCnt;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public String getNotes() {
      return notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }

   public Date getBirthday() {
      return birthday;
   }

   public void setBirthday(Date birthday) {
      this.birthday = birthday;
   }

   /**
    * Boolean wrapper properties use the get prefix because standard JavaBeans introspection
    * recognises the is prefix only for primitive boolean.
    */
   public Boolean getUnselectable() {
      return unselectable;
   }

   public void setUnselectable(Boolean unselectable) {
      this.unselectable = unselectable;
   }

   public Boolean getImported() {
      return imported;
   }

   public void setImported(Boolean imported) {
      this.imported = imported;
   }

   public Long getPlanetCustomerRoleUpdateCnt() {
      return planetCustomerRoleUpdateCnt;
   }

   public void setPlanetCustomerRoleUpdateCnt(Long planetCustomerRoleUpdateCnt) {
      this.planetCustomerRoleUpdateCnt = planetCustomerRoleUpdateCnt;
   }

   public Integer getCustomerGroupNo() {
      return customerGroupNo;
   }

   public void setCustomerGroupNo(Integer customerGroupNo) {
      this.customerGroupNo = customerGroupNo;
   }

   public Boolean getGroupRole() {
      return groupRole;
   }

   public void setGroupRole(Boolean groupRole) {
      this.groupRole = groupRole;
   }
}
