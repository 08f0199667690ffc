/*
 * Holds a condition assigned under a customer contract for a validity period, with card
 * identifiers, a usage id, a deleted flag and an update counter. Its key is the tenant, contact,
 * company, department, customer and contract numbers followed by validFrom, so rows with the same
 * six numbers get different keys only through validFrom. Everything else, including validTo and
 * conditionCd, is compared by isEqual and moved by copy but has no part in the key.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class CustomerContractCondition extends TRow {

   private static final long serialVersionUID = 1L;

   private Integer tenantNo;

   private Integer contactNo;

   private Integer companyNo;

   private Integer departmentNo;

   private Integer customerNo;

   private Integer customerContractNo;

   /**
    * The only Date in the key, held as a mutable java.util.Date reference.
    */
   private Date validFrom;

   /**
    * Compared and copied but not keyed, so changing an end date keeps the row's key.
    */
   private Date validTo;

   /**
    * Stored as given; this class does no lookup against Condition rows.
    */
   private String conditionCd;

   /**
    * The card fields are plain Strings, with no format check in this class.
    */
   private String cardUid;

   private String cardNo;

   private Integer cardUsageId;

   /**
    * A nullable Boolean that isEqual compares but that is not part of the key.
    */
   private Boolean deleted;

   private Long updateCnt;


   public CustomerContractCondition() {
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

   public Date getValidFrom() {
      return this.validFrom;
   }

   public void setValidFrom(Date validFrom) {
      // Stores the reference as given, so a caller that later changes the same Date object also
      // changes the value getKey reads.
      this.validFrom = validFrom;
   }

   public Date getValidTo() {
      return this.validTo;
   }

   public void setValidTo(Date validTo) {
      this.validTo = validTo;
   }

   public String getConditionCd() {
      return this.conditionCd;
   }

   public void setConditionCd(String conditionCd) {
      this.conditionCd = conditionCd;
   }

   public String getCardUid() {
      return this.cardUid;
   }

   public void setCardUid(String cardUid) {
      this.cardUid = cardUid;
   }

   public String getCardNo() {
      return this.cardNo;
   }

   public void setCardNo(String cardNo) {
      this.cardNo = cardNo;
   }

   public Integer getCardUsageId() {
      return this.cardUsageId;
   }

   public void setCardUsageId(Integer cardUsageId) {
      this.cardUsageId = cardUsageId;
   }

   public Boolean getDeleted() {
      return this.deleted;
   }

   public void setDeleted(Boolean deleted) {
      this.deleted = deleted;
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

   public boolean isEqual(CustomerContractCondition other) {
      // Walks all fourteen fields in declaration order and returns false at the first one
      // Utils.equals rejects; other must not be null because its getters are called directly.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getContactNo(), other.getContactNo()))
         return false;
      if (!Utils.equals(getCompanyNo(), other.getCompanyNo()))
         return false;
      if (!Utils.equals(getDepartmentNo(), other.getDepartmentNo()))
         return false;
      if (!Utils.equals(getCustomerNo(), other.getCustomerNo()))
         return false;
      if (!Utils.equals(getCustomerContractNo(), other.getCustomerContractNo()))
         return false;
      if (!Utils.equals(getValidFrom(), other.getValidFrom()))
         return false;
      if (!Utils.equals(getValidTo(), other.getValidTo()))
         return false;
      if (!Utils.equals(getConditionCd(), other.getConditionCd()))
         return false;
      if (!Utils.equals(getCardUid(), other.getCardUid()))
         return false;
      if (!Utils.equals(getCardNo(), other.getCardNo()))
         return false;
      if (!Utils.equals(getCardUsageId(), other.getCardUsageId()))
         return false;
      if (!Utils.equals(getDeleted(), other.getDeleted()))
         return false;
      if (!Utils.equals(getUpdateCnt(), other.getUpdateCnt()))
         return false;
      return true;
   }

   public void copy(CustomerContractCondition to, CustomerContractCondition from) {
      // Copies the fourteen fields from from into to. validFrom and validTo are passed by
      // reference, so both rows then hold the same Date objects, and the object the call is made
      // on is not used.
      to.setTenantNo(from.getTenantNo());
      to.setContactNo(from.getContactNo());
      to.setCompanyNo(from.getCompanyNo());
      to.setDepartmentNo(from.getDepartmentNo());
      to.setCustomerNo(from.getCustomerNo());
      to.setCustomerContractNo(from.getCustomerContractNo());
      to.setValidFrom(from.getValidFrom());
      to.setValidTo(from.getValidTo());
      to.setConditionCd(from.getConditionCd());
      to.setCardUid(from.getCardUid());
      to.setCardNo(from.getCardNo());
      to.setCardUsageId(from.getCardUsageId());
      to.setDeleted(from.getDeleted());
      to.setUpdateCnt(from.getUpdateCnt());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // The key is the six numbers and then validFrom, each passed through getKeyMember and joined
      // by semicolons, seven parts in all.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getContactNo());
      s += ";" + getKeyMember(getCompanyNo());
      s += ";" + getKeyMember(getDepartmentNo());
      s += ";" + getKeyMember(getCustomerNo());
      s += ";" + getKeyMember(getCustomerContractNo());
      // With validFrom as the last part, two rows that differ only in validTo, condition code,
      // card data, usage id, flag or counter share a key.
      s += ";" + getKeyMember(getValidFrom());
      return s;
   }

}
