/*
 * Holds one PurchaseInv row: key fields, supplier address fields, booking and time stamps, and two
 * Doubles, totalGrossPrice and totalNetPrice, each with a Desc text twin. getKey names the row by
 * tenantNo, posCd and purchaseInvId. doubleToString writes both texts from the Doubles, and
 * stringToDouble reads both Doubles back, gross first and then net. toPurchaseInv copies the
 * thirty non-Desc fields into a new PurchaseInv and drops the two texts. A caller that edited the
 * texts must therefore run stringToDouble before toPurchaseInv, and a caller that set the Doubles
 * must run doubleToString before reading the texts.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PurchaseInv;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * JSON transfer bean mirroring PurchaseInv field by field (Gson writes the fields).
 * Each Double has a String Desc twin, kept in step only by doubleToString/stringToDouble.
 */
public class GJSPurchaseInv implements Serializable {

  /**
   * The fixed version number lets Java serialization read back streams written with a compatible
   * field layout. If a field change makes old streams unreadable, this is the value to raise.
   */
  private static final long serialVersionUID = 1L;

  /**
   * tenantNo, posCd and purchaseInvId are the parts getKey joins. The other twenty-nine fields are
   * payload.
   */
  private Integer tenantNo;
  private String posCd;
  private Integer purchaseInvId;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer purchaseDlnId;
  private String purchaseInvCd;
  /**
   * The supplier fields are plain Strings carried as given. No code here checks, trims or combines
   * them.
   */
  private String supplierCity;
  private String supplierContactNm;
  private String supplierCountryCd;
  private String supplierFirstNm;
  private String supplierPostalCd;
  private String supplierSalutation;
  private String supplierStreet;
  private String supplierTitle;
  /**
   * bookingState and purchaseInvType are bare Integers. Nothing in this class limits them to a set
   * of values, so any number, or null, passes through toPurchaseInv.
   */
  private Integer bookingState;
  private Date bookingTs;
  private Integer cancelForPurchaseInvId;
  private Date purchaseInvCreateTs;
  private Date purchaseInvTs;
  private Integer purchaseInvType;
  private String salesInvCd;
  /**
   * One of the two Doubles; its text twin is totalGrossPriceDesc. As a boxed Double it can be
   * null, in which case doubleToString passes null and "0,00" to DoubleUtils.defaultIfNull.
   */
  private Double totalGrossPrice;
  private Integer businessunitNo;
  private Date stockDlnTs;
  private String stockNm;
  private Integer stockNo;
  private Integer supplierNo;
  /**
   * The second Double; its text twin is totalNetPriceDesc. It is converted after totalGrossPrice
   * in both directions.
   */
  private Double totalNetPrice;
  private String cancelReason;
  /**
   * The two Desc fields have no counterpart in PurchaseInv. They change only through their
   * setters, through JSON reading, or through doubleToString.
   */
  private String totalGrossPriceDesc;
  private String totalNetPriceDesc;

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

  public Integer getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getPurchaseDlnId() {
    return purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public String getPurchaseInvCd() {
    return purchaseInvCd;
  }

  public void setPurchaseInvCd(String purchaseInvCd) {
    this.purchaseInvCd = purchaseInvCd;
  }

  public String getSupplierCity() {
    return supplierCity;
  }

  public void setSupplierCity(String supplierCity) {
    this.supplierCity = supplierCity;
  }

  public String getSupplierContactNm() {
    return supplierContactNm;
  }

  public void setSupplierContactNm(String supplierContactNm) {
    this.supplierContactNm = supplierContactNm;
  }

  public String getSupplierCountryCd() {
    return supplierCountryCd;
  }

  public void setSupplierCountryCd(String supplierCountryCd) {
    this.supplierCountryCd = supplierCountryCd;
  }

  public String getSupplierFirstNm() {
    return supplierFirstNm;
  }

  public void setSupplierFirstNm(String supplierFirstNm) {
    this.supplierFirstNm = supplierFirstNm;
  }

  public String getSupplierPostalCd() {
    return supplierPostalCd;
  }

  public void setSupplierPostalCd(String supplierPostalCd) {
    this.supplierPostalCd = supplierPostalCd;
  }

  public String getSupplierSalutation() {
    return supplierSalutation;
  }

  public void setSupplierSalutation(String supplierSalutation) {
    this.supplierSalutation = supplierSalutation;
  }

  public String getSupplierStreet() {
    return supplierStreet;
  }

  public void setSupplierStreet(String supplierStreet) {
    this.supplierStreet = supplierStreet;
  }

  public String getSupplierTitle() {
    return supplierTitle;
  }

  public void setSupplierTitle(String supplierTitle) {
    this.supplierTitle = supplierTitle;
  }

  public Integer getBookingState() {
    return bookingState;
  }

  public void setBookingState(Integer bookingState) {
    this.bookingState = bookingState;
  }

  public Date getBookingTs() {
    return bookingTs;
  }

  public void setBookingTs(Date bookingTs) {
    this.bookingTs = bookingTs;
  }

  public Integer getCancelForPurchaseInvId() {
    return cancelForPurchaseInvId;
  }

  public void setCancelForPurchaseInvId(Integer cancelForPurchaseInvId) {
    this.cancelForPurchaseInvId = cancelForPurchaseInvId;
  }

  public Date getPurchaseInvCreateTs() {
    return purchaseInvCreateTs;
  }

  public void setPurchaseInvCreateTs(Date purchaseInvCreateTs) {
    this.purchaseInvCreateTs = purchaseInvCreateTs;
  }

  public Date getPurchaseInvTs() {
    return purchaseInvTs;
  }

  public void setPurchaseInvTs(Date purchaseInvTs) {
    this.purchaseInvTs = purchaseInvTs;
  }

  public Integer getPurchaseInvType() {
    return purchaseInvType;
  }

  public void setPurchaseInvType(Integer purchaseInvType) {
    this.purchaseInvType = purchaseInvType;
  }

  public String getSalesInvCd() {
    return salesInvCd;
  }

  public void setSalesInvCd(String salesInvCd) {
    this.salesInvCd = salesInvCd;
  }

  public Double getTotalGrossPrice() {
    return totalGrossPrice;
  }

  public void setTotalGrossPrice(Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Date getStockDlnTs() {
    return stockDlnTs;
  }

  public void setStockDlnTs(Date stockDlnTs) {
    this.stockDlnTs = stockDlnTs;
  }

  public String getStockNm() {
    return stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public Integer getSupplierNo() {
    return supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public Double getTotalNetPrice() {
    return totalNetPrice;
  }

  public void setTotalNetPrice(Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public String getCancelReason() {
    return cancelReason;
  }

  public void setCancelReason(String cancelReason) {
    this.cancelReason = cancelReason;
  }

  public String getTotalGrossPriceDesc() {
    return totalGrossPriceDesc;
  }

  public void setTotalGrossPriceDesc(String totalGrossPriceDesc) {
    this.totalGrossPriceDesc = totalGrossPriceDesc;
  }

  public String getTotalNetPriceDesc() {
    return totalNetPriceDesc;
  }

  public void setTotalNetPriceDesc(String totalNetPriceDesc) {
    this.totalNetPriceDesc = totalNetPriceDesc;
  }

  /**
   * Key parts joined by ";" in table key order; a null part shows as "null".
   */
  public String getKey() {
    // Example: tenantNo 2, posCd "K7" and purchaseInvId 1500 give "2;K7;1500". A null posCd gives
    // "2;null;1500".
    String key = "";
    key += getTenantNo();
    key += ";" + getPosCd();
    key += ";" + getPurchaseInvId();
    return key;
  }

  /**
   * Builds a new PurchaseInv on each call and copies the thirty non-Desc fields in declaration
   * order. The totals come from the Double fields, so text-only edits are not seen unless
   * stringToDouble ran first.
   */
  public PurchaseInv toPurchaseInv() {
    PurchaseInv out = new PurchaseInv();
    out.setTenantNo(getTenantNo());
    out.setPosCd(getPosCd());
    out.setPurchaseInvId(getPurchaseInvId());
    out.setCompanyNo(getCompanyNo());
    out.setDepartmentNo(getDepartmentNo());
    out.setPurchaseDlnId(getPurchaseDlnId());
    out.setPurchaseInvCd(getPurchaseInvCd());
    out.setSupplierCity(getSupplierCity());
    out.setSupplierContactNm(getSupplierContactNm());
    out.setSupplierCountryCd(getSupplierCountryCd());
    out.setSupplierFirstNm(getSupplierFirstNm());
    out.setSupplierPostalCd(getSupplierPostalCd());
    out.setSupplierSalutation(getSupplierSalutation());
    out.setSupplierStreet(getSupplierStreet());
    out.setSupplierTitle(getSupplierTitle());
    out.setBookingState(getBookingState());
    out.setBookingTs(getBookingTs());
    out.setCancelForPurchaseInvId(getCancelForPurchaseInvId());
    out.setPurchaseInvCreateTs(getPurchaseInvCreateTs());
    out.setPurchaseInvTs(getPurchaseInvTs());
    out.setPurchaseInvType(getPurchaseInvType());
    out.setSalesInvCd(getSalesInvCd());
    out.setTotalGrossPrice(getTotalGrossPrice());
    out.setBusinessunitNo(getBusinessunitNo());
    out.setStockDlnTs(getStockDlnTs());
    out.setStockNm(getStockNm());
    out.setStockNo(getStockNo());
    out.setSupplierNo(getSupplierNo());
    out.setTotalNetPrice(getTotalNetPrice());
    out.setCancelReason(getCancelReason());
    return out;
  }

  public void doubleToString() {
    // Each Desc is overwritten from its Double with "0,00" as the second argument. The two lines
    // do not depend on each other, so their order does not matter here.
    setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(getTotalGrossPrice(), "0,00"));
    setTotalNetPriceDesc(DoubleUtils.defaultIfNull(getTotalNetPrice(), "0,00"));
  }

  public void stringToDouble() throws ParseException {
    // Gross is converted before net. If the gross text makes defaultIfNull throw ParseException,
    // neither setter runs and both totals keep their old values. If only the net text fails, gross
    // is already updated and net is not, which leaves the bean half converted.
    setTotalGrossPrice(DoubleUtils.defaultIfNull(getTotalGrossPriceDesc(), 0d));
    setTotalNetPrice(DoubleUtils.defaultIfNull(getTotalNetPriceDesc(), 0d));
  }

}
