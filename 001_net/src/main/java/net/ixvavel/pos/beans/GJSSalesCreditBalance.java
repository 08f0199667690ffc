/*
 * Carries one sales credit points entry, keyed by tenant, POS code and balance id. It holds the
 * points, their time and valid-from date, the POS and sales invoice that sold and used them, the
 * employees who sold and accepted them, and customer, contract, card and condition data.
 * toSalesCreditBalance copies all 24 fields into a new SalesCreditBalance, and getKey builds the
 * lookup string from the first three. With no Double fields, the conversion hooks do nothing.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesCreditBalance;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * JSON transfer bean mirroring SalesCreditBalance field by field (Gson writes the fields).
 */
public class GJSSalesCreditBalance implements Serializable {

  /**
   * Fixed version for Java serialization; a changed value makes instances serialized before fail
   * to load.
   */
  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private String posCd;
  private Integer salesCreditBalanceId;
  /**
   * Another balance id held beside the entry's own; this class only stores and copies it and never
   * resolves it.
   */
  private Integer cancelForSalesCreditBalanceId;
  /**
   * Separate from customerNo and contactNo; all three are copied as given, without checking them
   * against each other.
   */
  private Integer customerContractNo;
  private Date salesCreditBalanceTs;
  /**
   * An Integer count, so fractions cannot be stored here even though the rule bean's
   * minCreditPoints is a Double.
   */
  private Integer salesCreditPoints;
  /**
   * soldBy and usedBy each pair a POS code with a sales invoice id; the two halves of a pair are
   * set independently and never checked for consistency.
   */
  private String soldByPosCd;
  private Integer soldBySalesInvId;
  private String usedByPosCd;
  private Integer usedBySalesInvId;
  /**
   * A Date like salesCreditBalanceTs; neither one is part of the key.
   */
  private Date validFrom;
  private String acceptedByEmployeeNm;
  /**
   * Both the accepting and the selling employee appear as number plus name; the names are stored,
   * not looked up from the numbers.
   */
  private Integer acceptedByEmployeeNo;
  private Integer companyNo;
  private Integer contactNo;
  private String customerContactNm;
  private String customerFirstNm;
  private Integer departmentNo;
  private String soldByEmployeeNm;
  private Integer soldByEmployeeNo;
  private String cardUid;
  private Integer customerNo;
  private String conditionCd;

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getSalesCreditBalanceId() {
    return salesCreditBalanceId;
  }

  public void setSalesCreditBalanceId(Integer salesCreditBalanceId) {
    this.salesCreditBalanceId = salesCreditBalanceId;
  }

  public Integer getCancelForSalesCreditBalanceId() {
    return cancelForSalesCreditBalanceId;
  }

  public void setCancelForSalesCreditBalanceId(Integer cancelForSalesCreditBalanceId) {
    this.cancelForSalesCreditBalanceId = cancelForSalesCreditBalanceId;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public Date getSalesCreditBalanceTs() {
    return salesCreditBalanceTs;
  }

  public void setSalesCreditBalanceTs(Date salesCreditBalanceTs) {
    this.salesCreditBalanceTs = salesCreditBalanceTs;
  }

  public Integer getSalesCreditPoints() {
    return salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public String getSoldByPosCd() {
    return soldByPosCd;
  }

  public void setSoldByPosCd(String soldByPosCd) {
    this.soldByPosCd = soldByPosCd;
  }

  public Integer getSoldBySalesInvId() {
    return soldBySalesInvId;
  }

  public void setSoldBySalesInvId(Integer soldBySalesInvId) {
    this.soldBySalesInvId = soldBySalesInvId;
  }

  public String getUsedByPosCd() {
    return usedByPosCd;
  }

  public void setUsedByPosCd(String usedByPosCd) {
    this.usedByPosCd = usedByPosCd;
  }

  public Integer getUsedBySalesInvId() {
    return usedBySalesInvId;
  }

  public void setUsedBySalesInvId(Integer usedBySalesInvId) {
    this.usedBySalesInvId = usedBySalesInvId;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public String getAcceptedByEmployeeNm() {
    return acceptedByEmployeeNm;
  }

  public void setAcceptedByEmployeeNm(String acceptedByEmployeeNm) {
    this.acceptedByEmployeeNm = acceptedByEmployeeNm;
  }

  public Integer getAcceptedByEmployeeNo() {
    return acceptedByEmployeeNo;
  }

  public void setAcceptedByEmployeeNo(Integer acceptedByEmployeeNo) {
    this.acceptedByEmployeeNo = acceptedByEmployeeNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getSoldByEmployeeNm() {
    return soldByEmployeeNm;
  }

  public void setSoldByEmployeeNm(String soldByEmployeeNm) {
    this.soldByEmployeeNm = soldByEmployeeNm;
  }

  public Integer getSoldByEmployeeNo() {
    return soldByEmployeeNo;
  }

  public void setSoldByEmployeeNo(Integer soldByEmployeeNo) {
    this.soldByEmployeeNo = soldByEmployeeNo;
  }

  public String getCardUid() {
    return cardUid;
  }

  public void setCardUid(String cardUid) {
    this.cardUid = cardUid;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenant 1, POS "K02", balance id 88 gives "1;K02;88"; no other field enters the key,
    // so two beans that differ only in points or customer share one key.
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesCreditBalanceId();
    return key;
  }

  /**
   * customerNo and conditionCd are declared last and their accessors sit after getKey, but
   * toSalesCreditBalance still copies them.
   */
  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

  public SalesCreditBalance toSalesCreditBalance() {
    // Copies the 24 fields one to one; a new field must be added here too, or it is lost on
    // conversion.
    SalesCreditBalance out = new SalesCreditBalance();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesCreditBalanceId(getSalesCreditBalanceId());
    out.setCancelForSalesCreditBalanceId(getCancelForSalesCreditBalanceId());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setSalesCreditBalanceTs(getSalesCreditBalanceTs());
    out.setSalesCreditPoints(getSalesCreditPoints());
    out.setSoldByPosCd(getSoldByPosCd());
    out.setSoldBySalesInvId(getSoldBySalesInvId());
    out.setUsedByPosCd(getUsedByPosCd());
    out.setUsedBySalesInvId(getUsedBySalesInvId());
    out.setValidFrom(getValidFrom());
    out.setAcceptedByEmployeeNm(getAcceptedByEmployeeNm());
    out.setAcceptedByEmployeeNo(getAcceptedByEmployeeNo());
    out.setCompanyNo(getCompanyNo());
    out.setContactNo(getContactNo());
    out.setCustomerContactNm(getCustomerContactNm());
    out.setCustomerFirstNm(getCustomerFirstNm());
    out.setDepartmentNo(getDepartmentNo());
    out.setSoldByEmployeeNm(getSoldByEmployeeNm());
    out.setSoldByEmployeeNo(getSoldByEmployeeNo());
    out.setCardUid(getCardUid());
    out.setCustomerNo(getCustomerNo());
    out.setConditionCd(getConditionCd());
    return out;
  }

  /**
   * Empty, because there are no Double fields and no Desc texts to keep in step.
   */
  public void doubleToString() {
  }

  /**
   * Declares ParseException so the call matches the parsing beans, yet never throws it.
   */
  public void stringToDouble() throws ParseException {
  }

}
