/*
 * Holds card data for one customer and copies parts of it onto Card and CardsUsage objects.
 * generateCard builds a new Card, updateCard changes an existing one, and generateCardUsage links
 * the card uid to the customer number with a validity range. The contact, contract, name and
 * phase-out fields are carried only through their getters and setters; none of the three methods
 * reads them.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;

import java.util.Date;

public class JSCustomerCard {

   private Integer    tenantNo;
   private Integer    contactNo;
   private Integer    customerNo;
   private Integer    customerContractNo;
   private Date       validFrom;
   private Date       validTo;
   private String     conditionCd;
   private String     cardUid;
   private String     cardNo;
   private String     cardNm;
   private Boolean    phaseOut;


   /**
    * generates a new Card
    * @return new Card.
    */
   public Card generateCard() {
      Card card = new Card();
      // cardNo is written as the Card's card code; the names differ but they hold the same value.
      card.setCardCd(this.cardNo);
      card.setCardUid(this.cardUid);
      card.setConditionCd(this.conditionCd);
      card.setTenantNo(this.tenantNo);
      
      return card;
   }
   
   /**
    * Overwrites only the card code on the given Card and returns that same instance; uid,
    * condition and tenant stay as they were. A null card throws NullPointerException.
    */
   public Card updateCard(Card card) {
      card.setCardCd(this.cardNo);
      
      return card;
   }

   
   /**
    * generates a new CardsUsage for this card and customer
    * @return new CardsUsage
    */
   public CardsUsage generateCardUsage() {
      // Only the uid, customer number and the two dates are set; contact and contract numbers are
      // not passed on.
      CardsUsage cardsUsage = new CardsUsage();
      cardsUsage.setCardUid(this.cardUid);
      cardsUsage.setCustomerNo(this.customerNo);
      // Passes the validity dates as given, null included; nothing checks that validFrom precedes
      // validTo.
      cardsUsage.setValidFrom(this.validFrom);
      cardsUsage.setValidTo(this.validTo);
      
      return cardsUsage;
   }
   
   public Integer getTenantNo() {
      return tenantNo;
   }
   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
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
   public Integer getCustomerContractNo() {
      return customerContractNo;
   }
   public void setCustomerContractNo(Integer customerContractNo) {
      this.customerContractNo = customerContractNo;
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
   public String getConditionCd() {
      return conditionCd;
   }
   public void setConditionCd(String conditionCd) {
      this.conditionCd = conditionCd;
   }
   public String getCardUid() {
      return cardUid;
   }
   public void setCardUid(String cardUid) {
      this.cardUid = cardUid;
   }
   public String getCardNo() {
      return cardNo;
   }
   public void setCardNo(String cardNo) {
      this.cardNo = cardNo;
   }
   public String getCardNm() {
      return cardNm;
   }
   public void setCardNm(String cardNm) {
      this.cardNm = cardNm;
   }
   public Boolean getPhaseOut() {
      return phaseOut;
   }
   public void setPhaseOut(Boolean phaseOut) {
      this.phaseOut = phaseOut;
   }
   
}//JSCustomerCard
