/*
 * Bean carrying a customer's identity, address, phone, birth date and email fields. It is built in
 * one of two ways. The no-argument constructor leaves it empty. The other constructor hands the
 * new object to an IJSCrsCustomerCreator, whose fillJSCrsCustomer writes the fields through the
 * setters. JSCrsVROrder takes the second path, with a CreateJSCRSCustomerByOrder made from the
 * order's attributes. No setter validates or normalises its input.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Customer data taken from a CRS order; Serializable like the order beans that hold it.
 */
public class JSCrsCustomer implements Serializable {

   private static final long        serialVersionUID = 1L;

   /**
    * No field has an initialiser, so each stays null until a creator or caller sets it; the boxed
    * types let "not supplied" differ from zero or false.
    */
   private Integer                  clientNo;
   /**
    * customerId and customerNo are separate fields with no link between them here; either can be
    * set without the other.
    */
   private Integer                  customerId;
   private Integer                  customerOrigin;
   private Integer                  customerNo;
   private String                   customerTitle;
   private String                   customerLastNm;
   private String                   customerFirstNm;
   private String                   customerStreet;
   private String                   customerCountryCd;
   private String                   customerPostalCd;
   private String                   customerCity;
   private String                   customerState;
   private String                   customerCounty;
   /**
    * Each of the three phone numbers has its own Sms flag; the two members of a pair are set
    * separately, and nothing keeps them consistent.
    */
   private String                   customerPhone1;
   private Boolean                  customerPhone1Sms;
   private String                   customerPhone2;
   private Boolean                  customerPhone2Sms;
   private String                   customerPhone3;
   private Boolean                  customerPhone3Sms;
   private Date                     customerBirthdate;
   private String                   customerEmail;
   private String                   customerSalutation;
   private String                   customerMasterCode;
   private Boolean                  newCustomerFlag;

   /**
    * Passes this to the creator while the constructor is still running; nothing follows the call,
    * so whatever the creator writes is what the object holds. A null creator throws
    * NullPointerException here.
    */
   public JSCrsCustomer(IJSCrsCustomerCreator jsCrsCustomerCreator) {
      jsCrsCustomerCreator.fillJSCrsCustomer(this);
   }

   /**
    * Leaves every field null; callers fill it through the setters.
    */
   public JSCrsCustomer() {
   }

   public Integer getClientNo() {
      return clientNo;
   }

   public void setClientNo(Integer clientNo) {
      this.clientNo = clientNo;
   }

   public Integer getCustomerId() {
      return customerId;
   }

   public void setCustomerId(Integer customerId) {
      this.customerId = customerId;
   }

   public Integer getCustomerOrigin() {
      return customerOrigin;
   }

   public void setCustomerOrigin(Integer customerOrigin) {
      this.customerOrigin = customerOrigin;
   }

   public Integer getCustomerNo() {
      return customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public String getCustomerTitle() {
      return customerTitle;
   }

   public void setCustomerTitle(String customerTitle) {
      this.customerTitle = customerTitle;
   }

   public String getCustomerLastNm() {
      return customerLastNm;
   }

   public void setCustomerLastNm(String customerLastNm) {
      this.customerLastNm = customerLastNm;
   }

   public String getCustomerFirstNm() {
      return customerFirstNm;
   }

   public void setCustomerFirstNm(String customerFirstNm) {
      this.customerFirstNm = customerFirstNm;
   }

   public String getCustomerStreet() {
      return customerStreet;
   }

   public void setCustomerStreet(String customerStreet) {
      this.customerStreet = customerStreet;
   }

   public String getCustomerCountryCd() {
      return customerCountryCd;
   }

   public void setCustomerCountryCd(String customerCountryCd) {
      this.customerCountryCd = customerCountryCd;
   }

   public String getCustomerPostalCd() {
      return customerPostalCd;
   }

   public void setCustomerPostalCd(String customerPostalCd) {
      this.customerPostalCd = customerPostalCd;
   }

   public String getCustomerCity() {
      return customerCity;
   }

   public void setCustomerCity(String customerCity) {
      this.customerCity = customerCity;
   }

   public String getCustomerState() {
      return customerState;
   }

   public void setCustomerState(String customerState) {
      this.customerState = customerState;
   }

   public String getCustomerCounty() {
      return customerCounty;
   }

   public void setCustomerCounty(String customerCounty) {
      this.customerCounty = customerCounty;
   }

   public String getCustomerPhone1() {
      return customerPhone1;
   }

   public void setCustomerPhone1(String customerPhone1) {
      this.customerPhone1 = customerPhone1;
   }

   /**
    * Returns the boxed flag as stored, so it may be null; unboxing it directly, as in an if
    * condition, would throw NullPointerException.
    */
   public Boolean getCustomerPhone1Sms() {
      return customerPhone1Sms;
   }

   public void setCustomerPhone1Sms(Boolean customerPhone1Sms) {
      this.customerPhone1Sms = customerPhone1Sms;
   }

   public String getCustomerPhone2() {
      return customerPhone2;
   }

   public void setCustomerPhone2(String customerPhone2) {
      this.customerPhone2 = customerPhone2;
   }

   public Boolean getCustomerPhone2Sms() {
      return customerPhone2Sms;
   }

   public void setCustomerPhone2Sms(Boolean customerPhone2Sms) {
      this.customerPhone2Sms = customerPhone2Sms;
   }

   public String getCustomerPhone3() {
      return customerPhone3;
   }

   public void setCustomerPhone3(String customerPhone3) {
      this.customerPhone3 = customerPhone3;
   }

   public Boolean getCustomerPhone3Sms() {
      return customerPhone3Sms;
   }

   public void setCustomerPhone3Sms(Boolean customerPhone3Sms) {
      this.customerPhone3Sms = customerPhone3Sms;
   }

   public String getCustomerEmail() {
      return customerEmail;
   }

   public void setCustomerEmail(String customerEmail) {
      this.customerEmail = customerEmail;
   }

   public String getCustomerSalutation() {
      return customerSalutation;
   }

   public void setCustomerSalutation(String customerSalutation) {
      this.customerSalutation = customerSalutation;
   }

   /**
    * Returns the stored Date instance itself, so changing the returned object changes this bean's
    * birth date too.
    */
   public Date getCustomerBirthdate() {
      return customerBirthdate;
   }

   /**
    * Keeps the caller's Date instance rather than a copy; later changes to that object show
    * through here.
    */
   public void setCustomerBirthdate(Date customerBirthdate) {
      this.customerBirthdate = customerBirthdate;
   }

   public String getCustomerMasterCode() {
      return customerMasterCode;
   }

   public void setCustomerMasterCode(String customerMasterCode) {
      this.customerMasterCode = customerMasterCode;
   }

   /**
    * Null until set, which callers must handle apart from false before unboxing.
    */
   public Boolean getNewCustomerFlag() {
      return newCustomerFlag;
   }

   public void setNewCustomerFlag(Boolean newCustomerFlag) {
      this.newCustomerFlag = newCustomerFlag;
   }

}// end JSCrsCustomer
