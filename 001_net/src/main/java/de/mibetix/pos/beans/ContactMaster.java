/*
 * Holds a row linking a tenant's master code to a contact number, with two update counters and a
 * deleted flag. Its key uses only the tenant number and the master code, while isEqual also
 * compares the contact number, the counters and the flag, so two instances can share a key yet not
 * be equal.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class ContactMaster extends TRow {

   private static final long serialVersionUID = 1L;

   private Integer tenantNo;

   private String masterCd;

   private Integer contactNo;

   /**
    * Both counters are nullable Long wrappers, and isEqual treats any change in either one as a
    * difference.
    */
   private Long updateCnt;

   private Long mainUpdateCnt;

   /**
    * A Boolean wrapper, so null is a third state beside true and false.
    */
   private Boolean deleted;


   public ContactMaster() {
      super();
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getMasterCd() {
      return this.masterCd;
   }

   public void setMasterCd(String masterCd) {
      this.masterCd = masterCd;
   }

   public Integer getContactNo() {
      return this.contactNo;
   }

   public void setContactNo(Integer contactNo) {
      this.contactNo = contactNo;
   }

   public Long getUpdateCnt() {
      return this.updateCnt;
   }

   public void setUpdateCnt(Long updateCnt) {
      this.updateCnt = updateCnt;
   }

   public Long getMainUpdateCnt() {
      return this.mainUpdateCnt;
   }

   public void setMainUpdateCnt(Long mainUpdateCnt) {
      this.mainUpdateCnt = mainUpdateCnt;
   }

   public Boolean getDeleted() {
      return this.deleted;
   }

   public void setDeleted(Boolean deleted) {
      this.deleted = deleted;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(ContactMaster other) {
      // Compares the six fields in order and stops at the first mismatch; other must not be null
      // because its getters are called directly.
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getMasterCd(), other.getMasterCd()))
         return false;
      if (!Utils.equals(getContactNo(), other.getContactNo()))
         return false;
      if (!Utils.equals(getUpdateCnt(), other.getUpdateCnt()))
         return false;
      if (!Utils.equals(getMainUpdateCnt(), other.getMainUpdateCnt()))
         return false;
      if (!Utils.equals(getDeleted(), other.getDeleted()))
         return false;
      return true;
   }

   public void copy(ContactMaster to, ContactMaster from) {
      // Moves the six fields from from to to through the setters, without reading or changing this
      // instance.
      to.setTenantNo(from.getTenantNo());
      to.setMasterCd(from.getMasterCd());
      to.setContactNo(from.getContactNo());
      to.setUpdateCnt(from.getUpdateCnt());
      to.setMainUpdateCnt(from.getMainUpdateCnt());
      to.setDeleted(from.getDeleted());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // Builds the key as tenant number, a semicolon, then master code, each through getKeyMember;
      // contact number, counters and deleted flag never enter it.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getMasterCd());
      return s;
   }

}
