/*
 * Holds one condition row: a tenant number and a condition code that together form its row key,
 * plus a name, three flags and an expiry kept as text. Like the other rows here it extends TRow,
 * so callers fill it through the setters, compare it field by field with isEqual, transfer values
 * with copy and look it up by the string getKey builds.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class Condition extends TRow {

   private static final long  serialVersionUID      = 1L;

   private Integer            tenantNo;

   private String             conditionCd;

   private String             conditionNm;

   /**
    * The three flags are Boolean wrappers, so each may be null as well as true or false; no
    * default is set in this class.
    */
   private Boolean            cardWithSerialNumber;

   private Boolean            externalValidation;
   
   private Boolean            checkCardPayments;

   /**
    * Kept as a String rather than a Date, so no date parsing or range check happens here.
    */
   private String             expiry;


   public Condition() {
      super();
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getConditionCd() {
      return this.conditionCd;
   }

   public void setConditionCd(String conditionCd) {
      this.conditionCd = conditionCd;
   }

   public String getConditionNm() {
      return this.conditionNm;
   }

   public void setConditionNm(String conditionNm) {
      this.conditionNm = conditionNm;
   }

   public Boolean getCardWithSerialNumber() {
      return this.cardWithSerialNumber;
   }

   public void setCardWithSerialNumber(Boolean cardWithSerialNumber) {
      this.cardWithSerialNumber = cardWithSerialNumber;
   }

   public Boolean getExternalValidation() {
      return this.externalValidation;
   }

   public void setExternalValidation(Boolean externalValidation) {
      this.externalValidation = externalValidation;
   }
   
   public Boolean getCheckCardPayments() {
     return checkCardPayments;
  }

  public void setCheckCardPayments(Boolean checkCardPayments) {
     this.checkCardPayments = checkCardPayments;
  }    

   public String getExpiry() {
      return this.expiry;
   }

   public void setExpiry(String expiry) {
      this.expiry = expiry;
   }

   // =====================================================================

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   // =====================================================================

   public boolean isEqual(Condition other) {
      if (!Utils.equals(getTenantNo(), other.getTenantNo()))
         return false;
      if (!Utils.equals(getConditionCd(), other.getConditionCd()))
         return false;
      if (!Utils.equals(getConditionNm(), other.getConditionNm()))
         return false;
      if (!Utils.equals(getCardWithSerialNumber(), other.getCardWithSerialNumber()))
         return false;
      if (!Utils.equals(getExternalValidation(), other.getExternalValidation()))
         return false;
      if (!Utils.equals(getCheckCardPayments(), other.getCheckCardPayments()))
         return false;
      if (!Utils.equals(getExpiry(), other.getExpiry()))
         return false;
      return true;
   }

   /**
    * Writes each of the seven fields of from into to through the setters; the instance it is
    * called on is neither read nor changed.
    */
   public void copy(Condition to, Condition from) {
      to.setTenantNo(from.getTenantNo());
      to.setConditionCd(from.getConditionCd());
      to.setConditionNm(from.getConditionNm());
      to.setCardWithSerialNumber(from.getCardWithSerialNumber());
      to.setExternalValidation(from.getExternalValidation());
      to.setCheckCardPayments(from.getCheckCardPayments());
      to.setExpiry(from.getExpiry());
   }

   // =====================================================================

   /*
    * (non-Javadoc)
    * 
    * @see net.taldatec.transaction.TRow#getKey()
    */
   public String getKey() {
      // The key is the tenant number, a semicolon, then the condition code, each passed through
      // getKeyMember; name, flags and expiry are left out, so rows differing only there share a
      // key.
      String s = "";
      s += getKeyMember(getTenantNo());
      s += ";" + getKeyMember(getConditionCd());
      return s;
   }

}
