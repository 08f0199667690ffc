/*
 * Holds a customer contract row: the tenant, contact, company and customer numbers plus the
 * contract's own number, a name and an update counter. Those five numbers form the key from
 * getKey, while the name and the counter take part only in isEqual and copy. A contract that is
 * renamed, or whose counter has moved, keeps its key but no longer counts as equal to its earlier
 * state.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerContract extends TRow {

   private static final long  serialVersionUID      = 1L;

   private Integer            tenantNo;

   private Integer            contactNo;

   private Integer            companyNo;

   private Integer            customerNo;

   private Integer            customerContractNo;

   private String             customerContractNm;

   /**
    * A nullable Long that isEqual compares but that is left out of the key.
    */
   private Long               updateCnt;


   public CustomerContract() {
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

   public String getCustomerContractNm() {
      return this.customerContractNm;
   }

   public void setCustomerContractNm(String customerContractNm) {
      this.customerContractNm = customerContractNm;
   }

   public Long getUpdateCnt() {
      return this.updateCnt;
   }

   public void setUpdateCnt(Long updateCnt) {
      this.updateCnt = updateCnt;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(CustomerContract other) {
      // Compares the seven fields in declaration order and returns false at the first mismatch;
      // other must not be null because its getters are called directly.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getContactNo(), other.getContactNo()))
         return false;
      if (!Utils.equals(getCompanyNo(), other.getCompanyNo()))
         return false;
      if (!Utils.equals(getCustomerNo(), other.getCustomerNo()))
         return false;
      if (!Utils.equals(getCustomerContractNo(), other.getCustomerContractNo()))
         return false;
      if (!Utils.equals(getCustomerContractNm(), other.getCustomerContractNm()))
         return false;
      if (!Utils.equals(getUpdateCnt(), other.getUpdateCnt()))
         return false;
      return true;
   }

   public void copy(CustomerContract to, CustomerContract from) {
      // Copies all seven fields from from into to through the setters, leaving the instance it is
      // called on untouched.
      to.setTenantNo(from.getTenantNo());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
      to.setCustomerContractNm(from.getCustomerContractNm());
      to.setUpdateCnt(from.getUpdateCnt());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // The key has five parts joined by semicolons, in the order tenant, contact, company,
      // customer and contract number, each formatted by getKeyMember; changing that order changes
      // every key.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getContactNo());
      s += ";" + getKeyMember(getCompanyNo());
      s += ";" + getKeyMember(getCustomerNo());
      s += ";" + getKeyMember(getCustomerContractNo());
      return s;
   }

}
