/*
 * Carries one sales invoice between JSON and SalesInv: Gson reads and writes the private fields,
 * and toSalesInv copies them into a new SalesInv. Three numbers, totalGrossPrice, totalNetPrice
 * and invRebateRatePercent, are held both as a Double and as a Desc text. doubleToString fills the
 * texts before output, and stringToDouble parses them back after input, both through DoubleUtils.
 * toSalesInv reads only the Doubles, so incoming JSON text needs stringToDouble first, then
 * toSalesInv. getKey identifies the invoice by tenant, POS code and salesInvId alone.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesInv;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring SalesInv field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSSalesInv implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it makes streams written with the old
   * value fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The first three fields are the parts getKey joins; salesDlnId and salesInvNo further down are
   * plain data and do not enter the key.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer salesInvId;
  private Integer bookingState;
  private String buCity;
  private String buNm1;
  private String buNm2;
  private String buNoteFormUrl;
  private String buPostalCd;
  private String buStreet;
  private Integer businessunitNo;
  /**
   * canceledBySalesInvId, cancelForSalesInvId and canceled are stored independently; nothing in
   * this bean ties them together, so callers set each one themselves.
   */
  private Integer canceledBySalesInvId;
  private String ccCardUid;
  private String ccConditionCardNm;
  private String ccConditionCardNo;
  private String ccConditionCd;
  private String ccConditionSalesCreditCd;
  /**
   * Date fields have no text twin; how they look in JSON depends on the Gson instance that writes
   * them, not on doubleToString.
   */
  private Date ccConditionValidFrom;
  private Date ccConditionValidTo;
  private String companyNm;
  private Integer companyNo;
  private String customerCity;
  private String customerContactNm;
  private Integer customerContractNo;
  private String customerCountryCd;
  private String customerFirstNm;
  private Integer customerNo;
  private String customerPostalCd;
  private String customerSalutation;
  private String customerStreet;
  private String customerTitle;
  private Integer departmentNo;
  private String jwsSignature;
  private Integer marketNo;
  /**
   * Boolean wrappers such as printed stay null when the JSON omits them, and toSalesInv passes
   * that null on rather than false.
   */
  private Boolean printed;
  private Integer salesCreditPoints;
  private String salesInvCd;
  private Date salesInvTs;
  private Integer salesInvType;
  /**
   * One of the three Doubles with a Desc twin; setTotalGrossPrice alone leaves totalGrossPriceDesc
   * as it was.
   */
  private Double totalGrossPrice;
  private Date bookingTs;
  private String alternateTaxHint;
  private Integer cancelForSalesInvId;
  private Boolean canceled;
  private Integer ccConditionSalesPricelistId;
  private String customerGroupNm;
  private Integer customerGroupNo;
  private String machineRd;
  /**
   * Holds only a delivery-note id; the tenant and POS code that would complete a GJSSalesDln key
   * are this invoice's own tenantNo and posCd.
   */
  private Integer salesDlnId;
  private Integer salesInvNo;
  private Double totalNetPrice;
  /**
   * Gson keys the JSON by field name, so this member appears as vCardNo; the accessor getVCardNo,
   * under the JavaBeans rule that leaves a name with two leading capitals undecapitalised, names a
   * property VCardNo instead, and the same split applies to the other v-, a- and c-prefixed
   * fields.
   */
  private String vCardNo;
  private String vCardNm;
  private String vConditionCd;
  private Integer vCustomerContractNo;
  private String vItemConditionCd;
  private String vSalesCreditCd;
  private Integer vSalesPricelistId;
  private Date vValidFrom;
  private Date vValidTo;
  private Integer aSalesPricelistId;
  private String alternateTaxCd;
  /**
   * cTotal is a String, not a Double, so the conversion pair never touches it.
   */
  private String cTotal;
  private String ccConditionItemConditionCd;
  private Double invRebateRatePercent;
  private Date priceTs;
  private Boolean stockable;
  /**
   * Text twins filled by doubleToString; toSalesInv skips them, so anything written here reaches
   * SalesInv only after stringToDouble.
   */
  private String totalGrossPriceDesc;
  private String totalNetPriceDesc;
  private String invRebateRatePercentDesc;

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

  public Integer getSalesInvId() {
    return salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getBookingState() {
    return bookingState;
  }

  public void setBookingState(Integer bookingState) {
    this.bookingState = bookingState;
  }

  public String getBuCity() {
    return buCity;
  }

  public void setBuCity(String buCity) {
    this.buCity = buCity;
  }

  public String getBuNm1() {
    return buNm1;
  }

  public void setBuNm1(String buNm1) {
    this.buNm1 = buNm1;
  }

  public String getBuNm2() {
    return buNm2;
  }

  public void setBuNm2(String buNm2) {
    this.buNm2 = buNm2;
  }

  public String getBuNoteFormUrl() {
    return buNoteFormUrl;
  }

  public void setBuNoteFormUrl(String buNoteFormUrl) {
    this.buNoteFormUrl = buNoteFormUrl;
  }

  public String getBuPostalCd() {
    return buPostalCd;
  }

  public void setBuPostalCd(String buPostalCd) {
    this.buPostalCd = buPostalCd;
  }

  public String getBuStreet() {
    return buStreet;
  }

  public void setBuStreet(String buStreet) {
    this.buStreet = buStreet;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Integer getCanceledBySalesInvId() {
    return canceledBySalesInvId;
  }

  public void setCanceledBySalesInvId(Integer canceledBySalesInvId) {
    this.canceledBySalesInvId = canceledBySalesInvId;
  }

  public String getCcCardUid() {
    return ccCardUid;
  }

  public void setCcCardUid(String ccCardUid) {
    this.ccCardUid = ccCardUid;
  }

  public String getCcConditionCardNm() {
    return ccConditionCardNm;
  }

  public void setCcConditionCardNm(String ccConditionCardNm) {
    this.ccConditionCardNm = ccConditionCardNm;
  }

  public String getCcConditionCardNo() {
    return ccConditionCardNo;
  }

  public void setCcConditionCardNo(String ccConditionCardNo) {
    this.ccConditionCardNo = ccConditionCardNo;
  }

  public String getCcConditionCd() {
    return ccConditionCd;
  }

  public void setCcConditionCd(String ccConditionCd) {
    this.ccConditionCd = ccConditionCd;
  }

  public String getCcConditionSalesCreditCd() {
    return ccConditionSalesCreditCd;
  }

  public void setCcConditionSalesCreditCd(String ccConditionSalesCreditCd) {
    this.ccConditionSalesCreditCd = ccConditionSalesCreditCd;
  }

  public Date getCcConditionValidFrom() {
    return ccConditionValidFrom;
  }

  public void setCcConditionValidFrom(Date ccConditionValidFrom) {
    this.ccConditionValidFrom = ccConditionValidFrom;
  }

  public Date getCcConditionValidTo() {
    return ccConditionValidTo;
  }

  public void setCcConditionValidTo(Date ccConditionValidTo) {
    this.ccConditionValidTo = ccConditionValidTo;
  }

  public String getCompanyNm() {
    return companyNm;
  }

  public void setCompanyNm(String companyNm) {
    this.companyNm = companyNm;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public String getCustomerCity() {
    return customerCity;
  }

  public void setCustomerCity(String customerCity) {
    this.customerCity = customerCity;
  }

  public String getCustomerContactNm() {
    return customerContactNm;
  }

  public void setCustomerContactNm(String customerContactNm) {
    this.customerContactNm = customerContactNm;
  }

  public Integer getCustomerContractNo() {
    return customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public String getCustomerCountryCd() {
    return customerCountryCd;
  }

  public void setCustomerCountryCd(String customerCountryCd) {
    this.customerCountryCd = customerCountryCd;
  }

  public String getCustomerFirstNm() {
    return customerFirstNm;
  }

  public void setCustomerFirstNm(String customerFirstNm) {
    this.customerFirstNm = customerFirstNm;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getCustomerPostalCd() {
    return customerPostalCd;
  }

  public void setCustomerPostalCd(String customerPostalCd) {
    this.customerPostalCd = customerPostalCd;
  }

  public String getCustomerSalutation() {
    return customerSalutation;
  }

  public void setCustomerSalutation(String customerSalutation) {
    this.customerSalutation = customerSalutation;
  }

  public String getCustomerStreet() {
    return customerStreet;
  }

  public void setCustomerStreet(String customerStreet) {
    this.customerStreet = customerStreet;
  }

  public String getCustomerTitle() {
    return customerTitle;
  }

  public void setCustomerTitle(String customerTitle) {
    this.customerTitle = customerTitle;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public String getJwsSignature() {
    return jwsSignature;
  }

  public void setJwsSignature(String jwsSignature) {
    this.jwsSignature = jwsSignature;
  }

  public Integer getMarketNo() {
    return marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

  public Boolean getPrinted() {
    return printed;
  }

  public void setPrinted(Boolean printed) {
    this.printed = printed;
  }

  public Integer getSalesCreditPoints() {
    return salesCreditPoints;
  }

  public void setSalesCreditPoints(Integer salesCreditPoints) {
    this.salesCreditPoints = salesCreditPoints;
  }

  public String getSalesInvCd() {
    return salesInvCd;
  }

  public void setSalesInvCd(String salesInvCd) {
    this.salesInvCd = salesInvCd;
  }

  public Date getSalesInvTs() {
    return salesInvTs;
  }

  public void setSalesInvTs(Date salesInvTs) {
    this.salesInvTs = salesInvTs;
  }

  public Integer getSalesInvType() {
    return salesInvType;
  }

  public void setSalesInvType(Integer salesInvType) {
    this.salesInvType = salesInvType;
  }

  public Double getTotalGrossPrice() {
    return totalGrossPrice;
  }

  /**
   * Sets only the Double. For example, after doubleToString ran for 10 and this setter then stores
   * 12.5, totalGrossPriceDesc still holds the text made from 10.
   */
  public void setTotalGrossPrice(Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public Date getBookingTs() {
    return bookingTs;
  }

  public void setBookingTs(Date bookingTs) {
    this.bookingTs = bookingTs;
  }

  public String getAlternateTaxHint() {
    return alternateTaxHint;
  }

  public void setAlternateTaxHint(String alternateTaxHint) {
    this.alternateTaxHint = alternateTaxHint;
  }

  public Integer getCancelForSalesInvId() {
    return cancelForSalesInvId;
  }

  public void setCancelForSalesInvId(Integer cancelForSalesInvId) {
    this.cancelForSalesInvId = cancelForSalesInvId;
  }

  public Boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(Boolean canceled) {
    this.canceled = canceled;
  }

  public Integer getCcConditionSalesPricelistId() {
    return ccConditionSalesPricelistId;
  }

  public void setCcConditionSalesPricelistId(Integer ccConditionSalesPricelistId) {
    this.ccConditionSalesPricelistId = ccConditionSalesPricelistId;
  }

  public String getCustomerGroupNm() {
    return customerGroupNm;
  }

  public void setCustomerGroupNm(String customerGroupNm) {
    this.customerGroupNm = customerGroupNm;
  }

  public Integer getCustomerGroupNo() {
    return customerGroupNo;
  }

  public void setCustomerGroupNo(Integer customerGroupNo) {
    this.customerGroupNo = customerGroupNo;
  }

  public String getMachineRd() {
    return machineRd;
  }

  public void setMachineRd(String machineRd) {
    this.machineRd = machineRd;
  }

  public Integer getSalesDlnId() {
    return salesDlnId;
  }

  public void setSalesDlnId(Integer salesDlnId) {
    this.salesDlnId = salesDlnId;
  }

  public Integer getSalesInvNo() {
    return salesInvNo;
  }

  public void setSalesInvNo(Integer salesInvNo) {
    this.salesInvNo = salesInvNo;
  }

  public Double getTotalNetPrice() {
    return totalNetPrice;
  }

  public void setTotalNetPrice(Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public String getVCardNo() {
    return vCardNo;
  }

  public void setVCardNo(String vCardNo) {
    this.vCardNo = vCardNo;
  }

  public String getVCardNm() {
    return vCardNm;
  }

  public void setVCardNm(String vCardNm) {
    this.vCardNm = vCardNm;
  }

  public String getVConditionCd() {
    return vConditionCd;
  }

  public void setVConditionCd(String vConditionCd) {
    this.vConditionCd = vConditionCd;
  }

  public Integer getVCustomerContractNo() {
    return vCustomerContractNo;
  }

  public void setVCustomerContractNo(Integer vCustomerContractNo) {
    this.vCustomerContractNo = vCustomerContractNo;
  }

  public String getVItemConditionCd() {
    return vItemConditionCd;
  }

  public void setVItemConditionCd(String vItemConditionCd) {
    this.vItemConditionCd = vItemConditionCd;
  }

  public String getVSalesCreditCd() {
    return vSalesCreditCd;
  }

  public void setVSalesCreditCd(String vSalesCreditCd) {
    this.vSalesCreditCd = vSalesCreditCd;
  }

  public Integer getVSalesPricelistId() {
    return vSalesPricelistId;
  }

  public void setVSalesPricelistId(Integer vSalesPricelistId) {
    this.vSalesPricelistId = vSalesPricelistId;
  }

  public Date getVValidFrom() {
    return vValidFrom;
  }

  public void setVValidFrom(Date vValidFrom) {
    this.vValidFrom = vValidFrom;
  }

  public Date getVValidTo() {
    return vValidTo;
  }

  public void setVValidTo(Date vValidTo) {
    this.vValidTo = vValidTo;
  }

  public Integer getASalesPricelistId() {
    return aSalesPricelistId;
  }

  public void setASalesPricelistId(Integer aSalesPricelistId) {
    this.aSalesPricelistId = aSalesPricelistId;
  }

  public String getAlternateTaxCd() {
    return alternateTaxCd;
  }

  public void setAlternateTaxCd(String alternateTaxCd) {
    this.alternateTaxCd = alternateTaxCd;
  }

  public String getCTotal() {
    return cTotal;
  }

  public void setCTotal(String cTotal) {
    this.cTotal = cTotal;
  }

  public String getCcConditionItemConditionCd() {
    return ccConditionItemConditionCd;
  }

  public void setCcConditionItemConditionCd(String ccConditionItemConditionCd) {
    this.ccConditionItemConditionCd = ccConditionItemConditionCd;
  }

  public Double getInvRebateRatePercent() {
    return invRebateRatePercent;
  }

  public void setInvRebateRatePercent(Double invRebateRatePercent) {
    this.invRebateRatePercent = invRebateRatePercent;
  }

  public Date getPriceTs() {
    return priceTs;
  }

  public void setPriceTs(Date priceTs) {
    this.priceTs = priceTs;
  }

  public Boolean getStockable() {
    return stockable;
  }

  public void setStockable(Boolean stockable) {
    this.stockable = stockable;
  }

  public String getTotalGrossPriceDesc() {
    return totalGrossPriceDesc;
  }

  /**
   * Stores the text as given; it is not parsed until stringToDouble, so text DoubleUtils cannot
   * read fails there, not here.
   */
  public void setTotalGrossPriceDesc(String totalGrossPriceDesc) {
    this.totalGrossPriceDesc = totalGrossPriceDesc;
  }

  public String getTotalNetPriceDesc() {
    return totalNetPriceDesc;
  }

  public void setTotalNetPriceDesc(String totalNetPriceDesc) {
    this.totalNetPriceDesc = totalNetPriceDesc;
  }

  public String getInvRebateRatePercentDesc() {
    return invRebateRatePercentDesc;
  }

  public void setInvRebateRatePercentDesc(String invRebateRatePercentDesc) {
    this.invRebateRatePercentDesc = invRebateRatePercentDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // For tenant 3, POS K1 and salesInvId 42 the key is 3;K1;42, the same shape as a GJSSalesDln
    // key, so an invoice key and a delivery-note key can be the same text, and the key alone does
    // not tell the two kinds apart.
    String key = "";
    // Concatenating onto the empty String turns a null tenantNo into the text null instead of
    // throwing.
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getSalesInvId();
    return key;
  }

  /**
   * Creates a new SalesInv and sets every field except the three Desc texts from the matching
   * getter; nothing is checked or defaulted, so nulls pass through unchanged.
   */
  public SalesInv toSalesInv() {
    SalesInv out = new SalesInv();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setSalesInvId(getSalesInvId());
    out.setBookingState(getBookingState());
    out.setBuCity(getBuCity());
    out.setBuNm1(getBuNm1());
    out.setBuNm2(getBuNm2());
    out.setBuNoteFormUrl(getBuNoteFormUrl());
    out.setBuPostalCd(getBuPostalCd());
    out.setBuStreet(getBuStreet());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setCanceledBySalesInvId(getCanceledBySalesInvId());
    out.setCcCardUid(getCcCardUid());
    out.setCcConditionCardNm(getCcConditionCardNm());
    out.setCcConditionCardNo(getCcConditionCardNo());
    out.setCcConditionCd(getCcConditionCd());
    out.setCcConditionSalesCreditCd(getCcConditionSalesCreditCd());
    out.setCcConditionValidFrom(getCcConditionValidFrom());
    out.setCcConditionValidTo(getCcConditionValidTo());
    out.setCompanyNm(getCompanyNm());
    out.setCompanyNo(getCompanyNo());
    out.setCustomerCity(getCustomerCity());
    out.setCustomerContactNm(getCustomerContactNm());
    out.setCustomerContractNo(getCustomerContractNo());
    out.setCustomerCountryCd(getCustomerCountryCd());
    out.setCustomerFirstNm(getCustomerFirstNm());
    out.setCustomerNo(getCustomerNo());
    out.setCustomerPostalCd(getCustomerPostalCd());
    out.setCustomerSalutation(getCustomerSalutation());
    out.setCustomerStreet(getCustomerStreet());
    out.setCustomerTitle(getCustomerTitle());
    out.setDepartmentNo(getDepartmentNo());
    // Passed on as text; this bean neither builds nor checks it.
    out.setJwsSignature(getJwsSignature());
    out.setMarketNo(getMarketNo());
    out.setPrinted(getPrinted());
    out.setSalesCreditPoints(getSalesCreditPoints());
    out.setSalesInvCd(getSalesInvCd());
    out.setSalesInvTs(getSalesInvTs());
    out.setSalesInvType(getSalesInvType());
    // The Double is copied, not totalGrossPriceDesc, so an edited text does not show up here until
    // stringToDouble has run.
    out.setTotalGrossPrice(getTotalGrossPrice());
    out.setBookingTs(getBookingTs());
    out.setAlternateTaxHint(getAlternateTaxHint());
    out.setCancelForSalesInvId(getCancelForSalesInvId());
    out.setCanceled(getCanceled());
    out.setCcConditionSalesPricelistId(getCcConditionSalesPricelistId());
    out.setCustomerGroupNm(getCustomerGroupNm());
    out.setCustomerGroupNo(getCustomerGroupNo());
    out.setMachineRd(getMachineRd());
    out.setSalesDlnId(getSalesDlnId());
    out.setSalesInvNo(getSalesInvNo());
    out.setTotalNetPrice(getTotalNetPrice());
    out.setVCardNo(getVCardNo());
    out.setVCardNm(getVCardNm());
    out.setVConditionCd(getVConditionCd());
    out.setVCustomerContractNo(getVCustomerContractNo());
    out.setVItemConditionCd(getVItemConditionCd());
    out.setVSalesCreditCd(getVSalesCreditCd());
    out.setVSalesPricelistId(getVSalesPricelistId());
    out.setVValidFrom(getVValidFrom());
    out.setVValidTo(getVValidTo());
    out.setASalesPricelistId(getASalesPricelistId());
    out.setAlternateTaxCd(getAlternateTaxCd());
    out.setCTotal(getCTotal());
    out.setCcConditionItemConditionCd(getCcConditionItemConditionCd());
    // Like both prices, the rebate comes from its Double field, not from invRebateRatePercentDesc.
    out.setInvRebateRatePercent(getInvRebateRatePercent());
    out.setPriceTs(getPriceTs());
    out.setStockable(getStockable());
    return out;
  }

  /**
   * Refreshes all three texts from the Doubles; run it after the last change to a number and
   * before Gson writes the bean, or the JSON carries stale Desc values next to current numbers.
   */
  public void doubleToString() {
    // Hands DoubleUtils the Double with the fallback text 0,00, which uses a comma as decimal
    // separator; what a present value turns into is left to DoubleUtils.
    setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(getTotalGrossPrice(), "0,00"));
    setTotalNetPriceDesc(DoubleUtils.defaultIfNull(getTotalNetPrice(), "0,00"));
    // The rebate percentage gets the same 0,00 fallback text as the two prices.
    setInvRebateRatePercentDesc(DoubleUtils.defaultIfNull(getInvRebateRatePercent(), "0,00"));
  }

  /**
   * Parses the three texts in the order gross, net, rebate. If DoubleUtils throws ParseException
   * on totalNetPriceDesc, totalGrossPrice has already changed, while totalNetPrice and
   * invRebateRatePercent keep their old values.
   */
  public void stringToDouble() throws ParseException {
    // The fallback passed with the text is 0d, the numeric counterpart of the 0,00 text that
    // doubleToString uses.
    setTotalGrossPrice(DoubleUtils.defaultIfNull(getTotalGrossPriceDesc(), 0d));
    setTotalNetPrice(DoubleUtils.defaultIfNull(getTotalNetPriceDesc(), 0d));
    // Last step: only when it returns do all three Doubles match their texts, and toSalesInv then
    // sends the parsed numbers on.
    setInvRebateRatePercent(DoubleUtils.defaultIfNull(getInvRebateRatePercentDesc(), 0d));
  }

}
