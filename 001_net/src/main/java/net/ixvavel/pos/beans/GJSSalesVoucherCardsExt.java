/*
 * Carries the current state of one sales voucher card, identified by tenant and card identifier,
 * between the SalesVoucherCardsExt entity and the UI. toJsSalesVoucherCardsExt and
 * setSalesVoucherCardsExtValues copy the three fields in, and toSalesVoucherCardsExt copies them
 * back out. getKey joins tenant and card id with a semicolon.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesVoucherCardsExt;

import java.io.Serializable;
import java.text.ParseException;

/**
 * This class can be used directly as a DTO (Data Transfer Object) to transfer
 * Objects to the UI.
 * 
 * 
 */
public class GJSSalesVoucherCardsExt implements Serializable {

   private static final long serialVersionUID = 1L;

   /**
    * Codes for currentState; setCurrentState stores any Integer, including null, without checking
    * it against these four.
    */
   public final static int ACTIVE = 1;
   public final static int INACTIVE = 2;
   public final static int NOT_PAYED = 3;
   public final static int CANCELED = 4;

   private Integer tenantNo;

   private String salesVoucherCardUid;

   private Integer currentState;

   public Integer getTenantNo() {
      return tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getSalesVoucherCardUid() {
      return this.salesVoucherCardUid;
   }

   public void setSalesVoucherCardUid(String salesVoucherCardUid) {
      this.salesVoucherCardUid = salesVoucherCardUid;
   }

   public Integer getCurrentState() {
      return this.currentState;
   }

   public void setCurrentState(Integer currentState) {
      this.currentState = currentState;
   }

   /**
    * @return a key, which is unique of all objects of this map
    */
   public String getKey() {
      // Same scheme as the voucher card use key without the use id, so tenant 1 and card A7 give
      // 1;A7, and a null tenant gives null;A7.
      String key = "";
      key += getTenantNo();
      key += ";" + getSalesVoucherCardUid();
      return key;
   }

   public static GJSSalesVoucherCardsExt toJsSalesVoucherCardsExt(SalesVoucherCardsExt input) {
      GJSSalesVoucherCardsExt out = new GJSSalesVoucherCardsExt();

      out.setTenantNo(input.getTenantNo());
      out.setSalesVoucherCardUid(input.getSalesVoucherCardUid());
      out.setCurrentState(input.getCurrentState());

      return out;
   }

   public void setSalesVoucherCardsExtValues(SalesVoucherCardsExt in) {
      setTenantNo(in.getTenantNo());
      setSalesVoucherCardUid(in.getSalesVoucherCardUid());
      setCurrentState(in.getCurrentState());

   }

   public SalesVoucherCardsExt toSalesVoucherCardsExt() {
      SalesVoucherCardsExt out = new SalesVoucherCardsExt();
      out.setTenantNo(getTenantNo());
      out.setSalesVoucherCardUid(getSalesVoucherCardUid());
      out.setCurrentState(getCurrentState());

      return out;
   }

   /**
    * No field here has a number and text pair, so this method and stringToDouble leave the object
    * unchanged.
    */
   public void doubleToString() {

   }

   public void stringToDouble() throws ParseException {

   }

}
