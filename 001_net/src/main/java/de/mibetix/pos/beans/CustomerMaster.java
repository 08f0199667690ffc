package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Mastersatz eines Kunden
 */
public class CustomerMaster extends TRow {

   /**
    * Fixed at 1, so serialized rows from builds with other fields are not rejected on version.
    */
   private static final long serialVersionUID = 1;

   /** Mandant */
   private Integer tenantNo;

   /** Id des Kontaktes */
   private Integer contactNo;

   /** Firma */
   private Integer companyNo;

   /** Id des Kunden */
   private Integer customerNo;

   /** Id des Mastersatzes */
   private String masterCd;

   /** Update Counter */
   private Long updateCnt;

   /** Update Counter des Mastersatzes */
   private Long mainUpdateCnt;

   /** Satz gelöscht oder nicht */
   private Boolean deleted;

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

   /**
    * masterCd is a String and not part of the key. Several rows with different keys may carry the
    * same masterCd.
    */
   public String getMasterCd() {
      return this.masterCd;
   }

   public void setMasterCd(String masterCd) {
      this.masterCd = masterCd;
   }

   public Long getUpdateCnt() {
      return this.updateCnt;
   }

   public void setUpdateCnt(Long updateCnt) {
      this.updateCnt = updateCnt;
   }

   /**
    * A second counter kept next to updateCnt. Both are compared in isEqual, so either one
    * differing makes the rows unequal.
    */
   public Long getMainUpdateCnt() {
      return this.mainUpdateCnt;
   }

   public void setMainUpdateCnt(Long mainUpdateCnt) {
      this.mainUpdateCnt = mainUpdateCnt;
   }

   /**
    * Boolean wrapper, so null, true and false are distinct. A deleted row keeps its key, because
    * this flag is not in getKey.
    */
   public Boolean getDeleted() {
      return this.deleted;
   }

   public void setDeleted(Boolean deleted) {
      this.deleted = deleted;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Delegates to TRow. Nothing beyond the superclass clone is copied here.
      return super.clone();
   }

   /**
    * vergleicht mit einem anderen CustomerMaster und liefert true, wenn alle Werte gleich sind
    */
   public boolean isEqual(CustomerMaster oCustomerMaster) {
      // tenant_no = Mandant
      if (!Utils.equals(getTenantNo(), oCustomerMaster.getTenantNo())) {
         // A null argument throws a NullPointerException at the first getter. The fields are
         // checked in order, and the first difference returns false.
         return false;
      }
      // contact_no = Id des Kontaktes
      if (!Utils.equals(getContactNo(), oCustomerMaster.getContactNo())) {
         return false;
      }
      // company_no = Firma
      if (!Utils.equals(getCompanyNo(), oCustomerMaster.getCompanyNo())) {
         return false;
      }
      // customer_no = Id des Kunden
      if (!Utils.equals(getCustomerNo(), oCustomerMaster.getCustomerNo())) {
         return false;
      }
      // master_cd = Id des Mastersatzes
      if (!Utils.equals(getMasterCd(), oCustomerMaster.getMasterCd())) {
         return false;
      }
      // update_cnt = Update Counter
      if (!Utils.equals(getUpdateCnt(), oCustomerMaster.getUpdateCnt())) {
         return false;
      }
      // main_update_cnt = Update Counter des Mastersatzes
      if (!Utils.equals(getMainUpdateCnt(), oCustomerMaster.getMainUpdateCnt())) {
         return false;
      }
      // deleted = Satz gelöscht oder nicht
      if (!Utils.equals(getDeleted(), oCustomerMaster.getDeleted())) {
         return false;
      }
      // All eight fields matched, including the counters and the deleted flag.
      return true;
   }

   /**
    * kopiert alle Attribute dieser Klasse
    */
   public void copy(CustomerMaster pDest, CustomerMaster pSource) {
      // tenant_no = Mandant
      pDest.setTenantNo(pSource.getTenantNo());
      // contact_no = Id des Kontaktes
      pDest.setContactNo(pSource.getContactNo());
      // company_no = Firma
      pDest.setCompanyNo(pSource.getCompanyNo());
      // customer_no = Id des Kunden
      pDest.setCustomerNo(pSource.getCustomerNo());
      // master_cd = Id des Mastersatzes
      pDest.setMasterCd(pSource.getMasterCd());
      // update_cnt = Update Counter
      pDest.setUpdateCnt(pSource.getUpdateCnt());
      // main_update_cnt = Update Counter des Mastersatzes
      pDest.setMainUpdateCnt(pSource.getMainUpdateCnt());
      // deleted = Satz gelöscht oder nicht
      pDest.setDeleted(pSource.getDeleted());
   }

   /**
    * liefert einen eindeutigen Key
    */
   @Override
   public String getKey() {
      // The key is tenant;contact;company;customer, so only one master row per customer is
      // expected under one key. masterCd, the counters and deleted stay outside the identity.
      String key = "";
      key += getKeyMember(getTenantNo());
      key += ";" + getKeyMember(getContactNo());
      key += ";" + getKeyMember(getCompanyNo());
      key += ";" + getKeyMember(getCustomerNo());
      return key;
   }

}
