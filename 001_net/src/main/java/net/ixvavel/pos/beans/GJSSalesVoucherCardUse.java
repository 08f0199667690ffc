/*
 * Carries one recorded use of a sales voucher card between the SalesVoucherCardUse entity and the
 * UI as a serializable bean of nullable fields. Data comes in through toJsSalesVoucherCardUse or
 * setSalesVoucherCardUseValues and goes back out through toSalesVoucherCardUse. All three copy the
 * same set of fields and leave out voucherCardValueDesc. That text form of the amount is handled
 * on its own: doubleToString fills it from voucherCardValue after loading, and stringToDouble
 * writes it back. UI edits to the text therefore reach the entity only if stringToDouble runs
 * before toSalesVoucherCardUse.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesVoucherCardUse;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * This class can be used directly as a DTO (Data Transfer Object) to transfer
 * Objects to the UI.
 * 
 * 
 */
public class GJSSalesVoucherCardUse implements Serializable {

   /**
    * Pinned explicitly so that adding or removing fields does not by itself change the stream
    * identifier Java would otherwise compute for the class.
    */
   private static final long serialVersionUID = 1L;

   /**
    * values for direction
    */
   public final static int IN = 1;
   public final static int OUT = 2;

   /**
    * First part of getKey; a null here appears as the text null in the key.
    */
   private Integer tenantNo;

   /**
    * Second part of getKey; together with tenantNo it also forms the key of
    * GJSSalesVoucherCardsExt.
    */
   private String salesVoucherCardUid;

   /**
    * Third and last part of getKey.
    */
   private Integer salesVoucherCardUsesId;

   /**
    * The setter keeps the Date reference it is given without copying it, so later changes to that
    * Date object show through this bean.
    */
   private Date salesVoucherCardUsesTs;

   private Integer companyNo;

   private Integer departmentNo;

   private Integer businessunitNo;

   private String buNm1;

   private String buNm2;

   private String buStreet;

   private String buCountryCd;

   private String buPostalCd;

   private String buCity;

   private String buTaxId;

   private String buEuTaxId;

   private String posCd;

   private Integer drawerNo;

   private Integer posSessionId;

   private Integer posPaymentId;

   private Integer salesInvId;

   private String salesInvCd;

   private Integer employeeNo;

   private String employeeNm;

   private String masterCd;

   private Integer customerNo;

   private String customerSalutation;

   private String customerTitle;

   private String customerFirstNm;

   private String customerContactNm;

   private String customerStreet;

   private String customerCountryCd;

   private String customerPostalCd;

   private String customerCity;

   /**
    * Numeric amount, and the only form of the value copied to and from the entity;
    * voucherCardValueDesc holds the same amount as text for the UI.
    */
   private Double voucherCardValue;

   /**
    * The direction field is a plain Integer, and setDirection does not check it against IN or OUT,
    * so any value, including null, is stored as given.
    */
   private Integer direction;

   /**
    * Text form of voucherCardValue that none of the three copy methods sets; in this class only
    * doubleToString and its setter write it.
    */
   private String voucherCardValueDesc;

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

   public Integer getSalesVoucherCardUsesId() {
      return this.salesVoucherCardUsesId;
   }

   public void setSalesVoucherCardUsesId(Integer salesVoucherCardUsesId) {
      this.salesVoucherCardUsesId = salesVoucherCardUsesId;
   }

   public Date getSalesVoucherCardUsesTs() {
      return this.salesVoucherCardUsesTs;
   }

   public void setSalesVoucherCardUsesTs(Date salesVoucherCardUsesTs) {
      this.salesVoucherCardUsesTs = salesVoucherCardUsesTs;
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

   public Integer getBusinessunitNo() {
      return this.businessunitNo;
   }

   public void setBusinessunitNo(Integer businessunitNo) {
      this.businessunitNo = businessunitNo;
   }

   public String getBuNm1() {
      return this.buNm1;
   }

   public void setBuNm1(String buNm1) {
      this.buNm1 = buNm1;
   }

   public String getBuNm2() {
      return this.buNm2;
   }

   public void setBuNm2(String buNm2) {
      this.buNm2 = buNm2;
   }

   public String getBuStreet() {
      return this.buStreet;
   }

   public void setBuStreet(String buStreet) {
      this.buStreet = buStreet;
   }

   public String getBuCountryCd() {
      return this.buCountryCd;
   }

   public void setBuCountryCd(String buCountryCd) {
      this.buCountryCd = buCountryCd;
   }

   public String getBuPostalCd() {
      return this.buPostalCd;
   }

   public void setBuPostalCd(String buPostalCd) {
      this.buPostalCd = buPostalCd;
   }

   public String getBuCity() {
      return this.buCity;
   }

   public void setBuCity(String buCity) {
      this.buCity = buCity;
   }

   public String getBuTaxId() {
      return this.buTaxId;
   }

   public void setBuTaxId(String buTaxId) {
      this.buTaxId = buTaxId;
   }

   public String getBuEuTaxId() {
      return this.buEuTaxId;
   }

   public void setBuEuTaxId(String buEuTaxId) {
      this.buEuTaxId = buEuTaxId;
   }

   public String getPosCd() {
      return this.posCd;
   }

   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   public Integer getDrawerNo() {
      return this.drawerNo;
   }

   public void setDrawerNo(Integer drawerNo) {
      this.drawerNo = drawerNo;
   }

   public Integer getPosSessionId() {
      return this.posSessionId;
   }

   public void setPosSessionId(Integer posSessionId) {
      this.posSessionId = posSessionId;
   }

   public Integer getPosPaymentId() {
      return this.posPaymentId;
   }

   public void setPosPaymentId(Integer posPaymentId) {
      this.posPaymentId = posPaymentId;
   }

   public Integer getSalesInvId() {
      return this.salesInvId;
   }

   public void setSalesInvId(Integer salesInvId) {
      this.salesInvId = salesInvId;
   }

   public String getSalesInvCd() {
      return this.salesInvCd;
   }

   public void setSalesInvCd(String salesInvCd) {
      this.salesInvCd = salesInvCd;
   }

   public Integer getEmployeeNo() {
      return this.employeeNo;
   }

   public void setEmployeeNo(Integer employeeNo) {
      this.employeeNo = employeeNo;
   }

   public String getEmployeeNm() {
      return this.employeeNm;
   }

   public void setEmployeeNm(String employeeNm) {
      this.employeeNm = employeeNm;
   }

   public String getMasterCd() {
      return this.masterCd;
   }

   public void setMasterCd(String masterCd) {
      this.masterCd = masterCd;
   }

   public Integer getCustomerNo() {
      return this.customerNo;
   }

   public void setCustomerNo(Integer customerNo) {
      this.customerNo = customerNo;
   }

   public String getCustomerSalutation() {
      return this.customerSalutation;
   }

   public void setCustomerSalutation(String customerSalutation) {
      this.customerSalutation = customerSalutation;
   }

   public String getCustomerTitle() {
      return this.customerTitle;
   }

   public void setCustomerTitle(String customerTitle) {
      this.customerTitle = customerTitle;
   }

   public String getCustomerFirstNm() {
      return this.customerFirstNm;
   }

   public void setCustomerFirstNm(String customerFirstNm) {
      this.customerFirstNm = customerFirstNm;
   }

   public String getCustomerContactNm() {
      return this.customerContactNm;
   }

   public void setCustomerContactNm(String customerContactNm) {
      this.customerContactNm = customerContactNm;
   }

   public String getCustomerStreet() {
      return this.customerStreet;
   }

   public void setCustomerStreet(String customerStreet) {
      this.customerStreet = customerStreet;
   }

   public String getCustomerCountryCd() {
      return this.customerCountryCd;
   }

   public void setCustomerCountryCd(String customerCountryCd) {
      this.customerCountryCd = customerCountryCd;
   }

   public String getCustomerPostalCd() {
      return this.customerPostalCd;
   }

   public void setCustomerPostalCd(String customerPostalCd) {
      this.customerPostalCd = customerPostalCd;
   }

   public String getCustomerCity() {
      return this.customerCity;
   }

   public void setCustomerCity(String customerCity) {
      this.customerCity = customerCity;
   }

   public Double getVoucherCardValue() {
      return this.voucherCardValue;
   }

   public void setVoucherCardValue(Double voucherCardValue) {
      this.voucherCardValue = voucherCardValue;
   }

   public String getVoucherCardValueDesc() {
      return this.voucherCardValueDesc;
   }

   /**
    * Writes the text form only, although its parameter shares its name with the numeric field;
    * voucherCardValue itself is left unchanged.
    */
   public void setVoucherCardValueDesc(String voucherCardValue) {
      this.voucherCardValueDesc = voucherCardValue;
   }

   public Integer getDirection() {
      return this.direction;
   }

   public void setDirection(Integer direction) {
      this.direction = direction;
   }

   /**
    * @return a key, which is unique of all objects of this map
    */
   public String getKey() {
      // Builds tenantNo;uid;usesId by string concatenation, so a null part becomes the text null
      // rather than failing. For example, tenant 1, card A7 and use 3 give 1;A7;3, while a missing
      // use id gives 1;A7;null.
      String key = "";
      key += getTenantNo();
      key += ";" + getSalesVoucherCardUid();
      key += ";" + getSalesVoucherCardUsesId();
      return key;
   }

   /**
    * Builds a new bean from an entity field by field; a null input throws NullPointerException at
    * the first getter, and voucherCardValueDesc stays null until doubleToString is called.
    */
   public static GJSSalesVoucherCardUse toJsSalesVoucherCardUse(SalesVoucherCardUse input) {
      GJSSalesVoucherCardUse out = new GJSSalesVoucherCardUse();

      out.setTenantNo(input.getTenantNo());
      out.setSalesVoucherCardUid(input.getSalesVoucherCardUid());
      out.setSalesVoucherCardUsesId(input.getSalesVoucherCardUsesId());
      out.setSalesVoucherCardUsesTs(input.getSalesVoucherCardUsesTs());
      out.setCompanyNo(input.getCompanyNo());
      out.setDepartmentNo(input.getDepartmentNo());
      out.setBusinessunitNo(input.getBusinessunitNo());
      out.setBuNm1(input.getBuNm1());
      out.setBuNm2(input.getBuNm2());
      out.setBuStreet(input.getBuStreet());
      out.setBuCountryCd(input.getBuCountryCd());
      out.setBuPostalCd(input.getBuPostalCd());
      out.setBuCity(input.getBuCity());
      out.setBuTaxId(input.getBuTaxId());
      out.setBuEuTaxId(input.getBuEuTaxId());
      out.setPosCd(input.getPosCd());
      out.setDrawerNo(input.getDrawerNo());
      out.setPosSessionId(input.getPosSessionId());
      out.setPosPaymentId(input.getPosPaymentId());
      out.setSalesInvId(input.getSalesInvId());
      out.setSalesInvCd(input.getSalesInvCd());
      out.setEmployeeNo(input.getEmployeeNo());
      out.setEmployeeNm(input.getEmployeeNm());
      out.setMasterCd(input.getMasterCd());
      out.setCustomerNo(input.getCustomerNo());
      out.setCustomerSalutation(input.getCustomerSalutation());
      out.setCustomerTitle(input.getCustomerTitle());
      out.setCustomerFirstNm(input.getCustomerFirstNm());
      out.setCustomerContactNm(input.getCustomerContactNm());
      out.setCustomerStreet(input.getCustomerStreet());
      out.setCustomerCountryCd(input.getCustomerCountryCd());
      out.setCustomerPostalCd(input.getCustomerPostalCd());
      out.setCustomerCity(input.getCustomerCity());
      out.setVoucherCardValue(input.getVoucherCardValue());
      out.setDirection(input.getDirection());

      return out;
   }

   /**
    * Same copy as toJsSalesVoucherCardUse, but into this existing bean. It overwrites every mapped
    * field, even with nulls from the entity, and voucherCardValueDesc keeps whatever it held
    * before.
    */
   public void setSalesVoucherCardUseValues(SalesVoucherCardUse in) {
      setTenantNo(in.getTenantNo());
      setSalesVoucherCardUid(in.getSalesVoucherCardUid());
      setSalesVoucherCardUsesId(in.getSalesVoucherCardUsesId());
      setSalesVoucherCardUsesTs(in.getSalesVoucherCardUsesTs());
      setCompanyNo(in.getCompanyNo());
      setDepartmentNo(in.getDepartmentNo());
      setBusinessunitNo(in.getBusinessunitNo());
      setBuNm1(in.getBuNm1());
      setBuNm2(in.getBuNm2());
      setBuStreet(in.getBuStreet());
      setBuCountryCd(in.getBuCountryCd());
      setBuPostalCd(in.getBuPostalCd());
      setBuCity(in.getBuCity());
      setBuTaxId(in.getBuTaxId());
      setBuEuTaxId(in.getBuEuTaxId());
      setPosCd(in.getPosCd());
      setDrawerNo(in.getDrawerNo());
      setPosSessionId(in.getPosSessionId());
      setPosPaymentId(in.getPosPaymentId());
      setSalesInvId(in.getSalesInvId());
      setSalesInvCd(in.getSalesInvCd());
      setEmployeeNo(in.getEmployeeNo());
      setEmployeeNm(in.getEmployeeNm());
      setMasterCd(in.getMasterCd());
      setCustomerNo(in.getCustomerNo());
      setCustomerSalutation(in.getCustomerSalutation());
      setCustomerTitle(in.getCustomerTitle());
      setCustomerFirstNm(in.getCustomerFirstNm());
      setCustomerContactNm(in.getCustomerContactNm());
      setCustomerStreet(in.getCustomerStreet());
      setCustomerCountryCd(in.getCustomerCountryCd());
      setCustomerPostalCd(in.getCustomerPostalCd());
      setCustomerCity(in.getCustomerCity());
      setVoucherCardValue(in.getVoucherCardValue());
      setDirection(in.getDirection());
   }

   /**
    * Reverse of the two copies above: a fresh entity gets this bean's fields, with the amount
    * taken from voucherCardValue only. Call stringToDouble first when the UI has edited
    * voucherCardValueDesc.
    */
   public SalesVoucherCardUse toSalesVoucherCardUse() {
      SalesVoucherCardUse out = new SalesVoucherCardUse();
      out.setTenantNo(getTenantNo());
      out.setSalesVoucherCardUid(getSalesVoucherCardUid());
      out.setSalesVoucherCardUsesId(getSalesVoucherCardUsesId());
      out.setSalesVoucherCardUsesTs(getSalesVoucherCardUsesTs());
      out.setCompanyNo(getCompanyNo());
      out.setDepartmentNo(getDepartmentNo());
      out.setBusinessunitNo(getBusinessunitNo());
      out.setBuNm1(getBuNm1());
      out.setBuNm2(getBuNm2());
      out.setBuStreet(getBuStreet());
      out.setBuCountryCd(getBuCountryCd());
      out.setBuPostalCd(getBuPostalCd());
      out.setBuCity(getBuCity());
      out.setBuTaxId(getBuTaxId());
      out.setBuEuTaxId(getBuEuTaxId());
      out.setPosCd(getPosCd());
      out.setDrawerNo(getDrawerNo());
      out.setPosSessionId(getPosSessionId());
      out.setPosPaymentId(getPosPaymentId());
      out.setSalesInvId(getSalesInvId());
      out.setSalesInvCd(getSalesInvCd());
      out.setEmployeeNo(getEmployeeNo());
      out.setEmployeeNm(getEmployeeNm());
      out.setMasterCd(getMasterCd());
      out.setCustomerNo(getCustomerNo());
      out.setCustomerSalutation(getCustomerSalutation());
      out.setCustomerTitle(getCustomerTitle());
      out.setCustomerFirstNm(getCustomerFirstNm());
      out.setCustomerContactNm(getCustomerContactNm());
      out.setCustomerStreet(getCustomerStreet());
      out.setCustomerCountryCd(getCustomerCountryCd());
      out.setCustomerPostalCd(getCustomerPostalCd());
      out.setCustomerCity(getCustomerCity());
      out.setVoucherCardValue(getVoucherCardValue());
      out.setDirection(getDirection());
      return out;
   }

   /**
    * Hands the amount and the fallback text 0,00, written with a comma as decimal separator, to
    * DoubleUtils.defaultIfNull, then stores the returned String as the display value; the Double
    * itself is not changed.
    */
   public void doubleToString() {
      setVoucherCardValueDesc(DoubleUtils.defaultIfNull(getVoucherCardValue(), "0,00"));

   }

   /**
    * Inverse step: hands the display text and the fallback 0d to DoubleUtils.defaultIfNull and
    * stores the returned Double as the amount. A ParseException from that conversion propagates to
    * the caller before the setter runs, leaving voucherCardValue as it was.
    */
   public void stringToDouble() throws ParseException {

      setVoucherCardValue(DoubleUtils.defaultIfNull(getVoucherCardValueDesc(), 0d));

   }

}
