/*
 * Holds one remark-type row of four fields (tenant, pos code, type id, name) on top of TRow.
 * isEqual compares all four fields through Utils.equals, and copy moves the same four fields from
 * a source row into a destination row. getKey joins only tenant, pos code and type id, so the name
 * plays no part in the row's identity.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * Typen von Kundennotizen
 */
public class CustomerRemarkType extends TRow {

   private static final long serialVersionUID = 1;

   /** Mandant */
   private Integer tenantNo;

   /** posCode */
   private String posCd;

   /** Schlüssel */
   private Integer customerRemarkTypeId;

   /** Bezeichnung des Bemerkungstyps */
   private String customerRemarkTypeNm;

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

   public Integer getCustomerRemarkTypeId() {
      return this.customerRemarkTypeId;
   }

   public void setCustomerRemarkTypeId(Integer customerRemarkTypeId) {
      this.customerRemarkTypeId = customerRemarkTypeId;
   }

   public String getCustomerRemarkTypeNm() {
      return this.customerRemarkTypeNm;
   }

   public void setCustomerRemarkTypeNm(String customerRemarkTypeNm) {
      this.customerRemarkTypeNm = customerRemarkTypeNm;
   }

   /**
    * A field-by-field clone only shares Integer and String values, which are immutable, so the
    * clone and the original cannot change each other.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * vergleicht mit einem anderen CustomerRemarkType und liefert true, wenn alle Werte gleich sind
    */
   public boolean isEqual(CustomerRemarkType oCustomerRemarkType) {
      // tenant_no = Mandant
      if (!Utils.equals(getTenantNo(), oCustomerRemarkType.getTenantNo())) {
         // Returns at the first field that differs; the order of the checks does not change the
         // result.
         return false;
      }
      // pos_cd = posCode
      if (!Utils.equals(getPosCd(), oCustomerRemarkType.getPosCd())) {
         return false;
      }
      // customer_remark_type_id = Schlüssel
      if (!Utils.equals(getCustomerRemarkTypeId(), oCustomerRemarkType.getCustomerRemarkTypeId())) {
         return false;
      }
      // customer_remark_type_nm = Bezeichnung des Bemerkungstyps
      if (!Utils.equals(getCustomerRemarkTypeNm(), oCustomerRemarkType.getCustomerRemarkTypeNm())) {
         return false;
      }
      // Reached only when all four fields match, including the name. Two rows with the same key
      // can therefore still be unequal here.
      return true;
   }

   /**
    * kopiert alle Attribute dieser Klasse
    */
   public void copy(CustomerRemarkType pDest, CustomerRemarkType pSource) {
      // tenant_no = Mandant
      pDest.setTenantNo(pSource.getTenantNo());
      // pos_cd = posCode
      pDest.setPosCd(pSource.getPosCd());
      // customer_remark_type_id = Schlüssel
      pDest.setCustomerRemarkTypeId(pSource.getCustomerRemarkTypeId());
      // customer_remark_type_nm = Bezeichnung des Bemerkungstyps
      pDest.setCustomerRemarkTypeNm(pSource.getCustomerRemarkTypeNm());
   }

   /**
    * liefert einen eindeutigen Key
    */
   @Override
   public String getKey() {
      // Produces three getKeyMember parts separated by two semicolons, in a fixed order: tenant,
      // pos code, type id. Reordering these lines changes every key.
      String key = "";
      key += getKeyMember(getTenantNo());
      key += ";" + getKeyMember(getPosCd());
      key += ";" + getKeyMember(getCustomerRemarkTypeId());
      return key;
   }

}
