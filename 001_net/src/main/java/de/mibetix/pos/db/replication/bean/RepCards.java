/*
 * Holds one card row for replication as a plain serializable bean. Every field is a boxed wrapper
 * or a reference, so any value can be null when it was never set. Each getter and setter reads or
 * writes its own field directly, with no checks, conversions or defaults. No field depends on
 * another, so a caller may fill the bean through the setters in any order and read the values back
 * the same way.
 */
package de.mibetix.pos.db.replication.bean;

import java.io.Serializable;
import java.util.Date;

public class RepCards implements Serializable {
   /**
    * Java serialization compares this identifier when reading, and keeping it at 1 lets streams
    * written before a field was added still load; the new field is then left null.
    */
   private static final long serialVersionUID = 1L;

   private Integer tenantNo;
   private String cardUid;
   private String conditionCd;
   private String cardCd;
   private Integer cardUsageId;
   private String masterCd;
   private Integer cardState;
   /**
    * validFrom and validTo are mutable Date objects kept by reference, so later changes to a
    * passed Date show through the getter. The setters do not check that validFrom lies before
    * validTo.
    */
   private Date validFrom;
   private Date validTo;
   private Integer contactNo;
   private Integer customerNo;
   private Long planetContactMasterUpdateCnt;
   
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
   public Integer getCustomerNo() {
      return customerNo;
   }
   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }
   public String getCardUid() {
      return cardUid;
   }
   public void setCardUid(String cardUid) {
      this.cardUid = cardUid;
   }
   public String getConditionCd() {
      return conditionCd;
   }
   public void setConditionCd(String conditionCd) {
      this.conditionCd = conditionCd;
   }
   public String getCardCd() {
      return cardCd;
   }
   public void setCardCd(String cardCd) {
      this.cardCd = cardCd;
   }
   public Integer getCardUsageId() {
      return cardUsageId;
   }
   public void setCardUsageId(Integer cardUsageId) {
      this.cardUsageId = cardUsageId;
   }
   public Integer getCardState() {
      return cardState;
   }
   public void setCardState(Integer cardState) {
      this.cardState = cardState;
   }
   public Date getValidFrom() {
      return validFrom;
   }
   public void setValidFrom(Date validFrom) {
      this.validFrom = validFrom;
   }
   public Date getValidTo() {
      return validTo;
   }
   public void setValidTo(Date validTo) {
      this.validTo = validTo;
   }
   public Integer getContactNo() {
      return contactNo;
   }
   public void setContactNo(Integer contactNo) {
      this.contactNo = contactNo;
   }

   public Long getPlanetContactMasterUpdateCnt() {
      return planetContactMasterUpdateCnt;
   }

   public void setPlanetContactMasterUpdateCnt(Long planetContactMasterUpdateCnt) {
      this.planetContactMasterUpdateCnt = planetContactMasterUpdateCnt;
   }
   
}
