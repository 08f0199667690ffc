/*
 * Holds a row that ties a customer contract to a business unit, identified by tenant, contact,
 * company, department and customer numbers. getKey joins six of its seven integer fields and
 * leaves out businessunitNo, while isEqual and copy cover all seven. Rows that differ only in
 * businessunitNo therefore produce the same key but are not equal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerBusinessunitContract extends TRow {

   private static final long serialVersionUID = 1L;

   private Integer tenantNo;

   private Integer contactNo;

   private Integer companyNo;

   private Integer departmentNo;

   /**
    * Part of isEqual and copy, but not of the key that getKey builds.
    */
   private Integer businessunitNo;

   private Integer customerNo;

   private Integer customerContractNo;


   public CustomerBusinessunitContract() {
      super();
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public Integer getContactNo() {
      return this.contactNo;
   }

   public void setContactNo(Integer contactNo) {
      this.contactNo = contactNo;
   }

   public Integer getCompanyNo() {
      return this.companyNo;
   }

   public void setCompanyNo(Integer companyNo) {
      this.companyNo = companyNo;
   }

   public Integer getDepartmentNo() {
      return this.departmentNo;
   }

   public void setDepartmentNo(Integer departmentNo) {
      this.departmentNo = departmentNo;
   }

   public Integer getBusinessunitNo() {
      return this.businessunitNo;
   }

   public void setBusinessunitNo(Integer businessunitNo) {
      this.businessunitNo = businessunitNo;
   }

   public Integer getCustomerNo() {
      return this.customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public Integer getCustomerContractNo() {
      return this.customerContractNo;
   }

   public void setCustomerContractNo(Integer customerContractNo) {
      this.customerContractNo = customerContractNo;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(CustomerBusinessunitContract other) {
      // Compares all seven numbers in declaration order and returns false at the first one
      // Utils.equals rejects; other must not be null, since its getters are called directly.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getContactNo(), other.getContactNo()))
         return false;
      if (!Utils.equals(getCompanyNo(), other.getCompanyNo()))
         return false;
      if (!Utils.equals(getDepartmentNo(), other.getDepartmentNo()))
         return false;
      if (!Utils.equals(getBusinessunitNo(), other.getBusinessunitNo()))
         return false;
      if (!Utils.equals(getCustomerNo(), other.getCustomerNo()))
         return false;
      if (!Utils.equals(getCustomerContractNo(), other.getCustomerContractNo()))
         return false;
      return true;
   }

   public void copy(CustomerBusinessunitContract to, CustomerBusinessunitContract from) {
      // Copies all seven numbers, businessunitNo included, from from into to through the setters;
      // this instance is neither read nor changed.
      to.setTenantNo(from.getTenantNo());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setDepartmentNo(from.getDepartmentNo());
      to.setBusinessunitNo(from.getBusinessunitNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // The key parts are tenant, contact, company, department, customer and contract number, each
      // through getKeyMember and separated by semicolons. businessunitNo is skipped between
      // department and customer, and reordering these lines changes every key produced.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getContactNo());
      s += ";" + getKeyMember(getCompanyNo());
      s += ";" + getKeyMember(getDepartmentNo());
      s += ";" + getKeyMember(getCustomerNo());
      s += ";" + getKeyMember(getCustomerContractNo());
      return s;
   }

}
