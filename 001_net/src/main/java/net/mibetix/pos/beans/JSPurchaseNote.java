/*
 * Carries a purchase invoice to the client with its supplier, stock, totals and two lists of child
 * beans. One of two static converters starts it from a DPurchaseInv or a PurchaseInv, each copying
 * a different subset of header fields. Positions are then added through addPositions, which also
 * sums their net and gross prices into the totals, and payments through addJsNotePayment.
 * Currency, open amount, drawer flag and cancellation id are left to setters. Once everything is
 * in place, convertAllDoubleToString fills the text fields of the note and every child in one
 * pass.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.PurchaseInv;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;
import net.ixvavel.tools.DoubleUtils;

/**
 * Client view of a purchase invoice (draft or booked) with its positions and payments. The totals
 * are the sums of the positions added; open is set by the caller. doubleValuesToString fills the
 * Desc fields.
 */
public class JSPurchaseNote implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer purchaseInvId;
  private String purchaseInvCd;
  private Date purchaseInvTs;
  private Integer purchaseDlnId;
  private Integer canceledByPurchaseInvId;
  private Integer supplierNo;
  private String supplierSalutation;
  private String supplierTitle;
  private String supplierFirstNm;
  private String supplierContactNm;
  private String supplierStreet;
  private String supplierPostalCd;
  private String supplierCity;
  private String supplierCountryCd;
  /**
   * Filled only by purchaseInvToJSPurchaseNote, from the same supplierContactNm value; the other
   * converter leaves it null.
   */
  private String supplierContactNmDesc;
  private Integer stockNo;
  private String stockNm;
  private Boolean allDrawersOpen;
  /**
   * Starts null and is grown only by addPositions; setTotalNetPrice overwrites it, and later
   * addPositions calls add onto whatever value was set.
   */
  private Double totalNetPrice;
  private String totalNetPriceDesc;
  private Double totalGrossPrice;
  private String totalGrossPriceDesc;
  /**
   * Never computed in this class; only setOpen writes it.
   */
  private Double open;
  private String openDesc;
  private String currencyCd;
  private String currencyNm;
  private String currencySymbol;
  /**
   * Both lists start empty rather than null, so addPositions and addJsNotePayment work on a fresh
   * note and convertAllDoubleToString loops over nothing.
   */
  private Vector<JSPurchaseNotePosition> positions = new Vector<JSPurchaseNotePosition>();
  private Vector<JSNotePayment> jsNotePayments = new Vector<JSNotePayment>();

  /**
   * Builds a note from a DPurchaseInv: copies ids, timestamp, delivery id, supplier number and
   * contact name, stock number and name, and business unit, but not the invoice code or supplier
   * address, which stay null.
   */
  public static JSPurchaseNote dPurchaseInvToJSPurchaseNote(DPurchaseInv pi) {
    JSPurchaseNote jsNote = new JSPurchaseNote();
    jsNote.setTenantNo(pi.getTenantNo());
    jsNote.setPosCd(pi.getPosCd());
    jsNote.setCompanyNo(pi.getCompanyNo());
    jsNote.setDepartmentNo(pi.getDepartmentNo());
    jsNote.setBusinessunitNo(pi.getBusinessunitNo());
    jsNote.setPurchaseInvId(pi.getPurchaseInvId());
    jsNote.setPurchaseInvTs(pi.getPurchaseInvTs());
    jsNote.setPurchaseDlnId(pi.getPurchaseDlnId());
    jsNote.setSupplierNo(pi.getSupplierNo());
    jsNote.setSupplierContactNm(pi.getSupplierContactNm());
    jsNote.setStockNo(pi.getStockNo());
    jsNote.setStockNm(pi.getStockNm());
    return jsNote;
  }

  /**
   * Builds a note from a PurchaseInv: copies the invoice code and the full supplier address, but
   * not businessunitNo, supplierNo, stockNo or stockNm, which stay null; in both converters the
   * totals start null and the lists empty.
   */
  public static JSPurchaseNote purchaseInvToJSPurchaseNote(PurchaseInv pi) {
    JSPurchaseNote jsNote = new JSPurchaseNote();
    jsNote.setTenantNo(pi.getTenantNo());
    jsNote.setPosCd(pi.getPosCd());
    jsNote.setCompanyNo(pi.getCompanyNo());
    jsNote.setDepartmentNo(pi.getDepartmentNo());
    jsNote.setPurchaseInvId(pi.getPurchaseInvId());
    jsNote.setPurchaseInvCd(pi.getPurchaseInvCd());
    jsNote.setPurchaseInvTs(pi.getPurchaseInvTs());
    jsNote.setPurchaseDlnId(pi.getPurchaseDlnId());
    jsNote.setSupplierSalutation(pi.getSupplierSalutation());
    jsNote.setSupplierTitle(pi.getSupplierTitle());
    jsNote.setSupplierFirstNm(pi.getSupplierFirstNm());
    jsNote.setSupplierContactNm(pi.getSupplierContactNm());
    jsNote.setSupplierStreet(pi.getSupplierStreet());
    jsNote.setSupplierPostalCd(pi.getSupplierPostalCd());
    jsNote.setSupplierCity(pi.getSupplierCity());
    jsNote.setSupplierCountryCd(pi.getSupplierCountryCd());
    // supplierContactNmDesc receives the plain contact name, so both fields hold the same text
    // right after conversion.
    jsNote.setSupplierContactNmDesc(pi.getSupplierContactNm());
    return jsNote;
  }

  /**
   * Adds the position and its net and gross price to the note's totals (rounded to cents).
   */
  public void addPositions(JSPurchaseNotePosition position) {
    // The position is appended before its prices are read, so a null position is stored in the
    // list and then throws NullPointerException at getPositionNetPrice.
    this.positions.add(position);
    // totalNetPrice is null before the first position, so the first call hands DoubleUtils.add a
    // null total; with net prices 10.00 and 5.50 added in turn, the total ends at 15.50.
    this.totalNetPrice = DoubleUtils.add(this.totalNetPrice, position.getPositionNetPrice(), 100L);
    // Gross is summed the same way but separately; the two totals are never cross-checked.
    this.totalGrossPrice = DoubleUtils.add(this.totalGrossPrice, position.getPositionGrossPrice(), 100L);
  }

  /**
   * Only appends; payments do not change totalNetPrice, totalGrossPrice or open.
   */
  public void addJsNotePayment(JSNotePayment payment) {
    this.jsNotePayments.add(payment);
  }

  /**
   * Formats only the note's own amounts, passing "0,00" as the fallback text for each; children
   * keep their old texts, so use convertAllDoubleToString when positions or payments changed.
   */
  public void doubleValuesToString() {
    this.setTotalNetPriceDesc(DoubleUtils.defaultIfNull(this.getTotalNetPrice(), "0,00"));
    this.setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(this.getTotalGrossPrice(), "0,00"));
    this.setOpenDesc(DoubleUtils.defaultIfNull(this.getOpen(), "0,00"));
  }

  /**
   * Fills the Desc fields of the note, its positions and payments.
   */
  public void convertAllDoubleToString() {
    // Must run after the last addPositions and setOpen, since the texts are taken from the numbers
    // as they stand at this call.
    this.doubleValuesToString();
    // Any null element in positions or payments throws NullPointerException here, after the note's
    // own texts are already set.
    for (JSPurchaseNotePosition position : this.positions) {
      position.doubleValuesToString();
    }
    for (JSNotePayment payment : this.jsNotePayments) {
      payment.doubleValuesToString();
    }
  }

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

  public Integer getPurchaseInvId() {
    return this.purchaseInvId;
  }

  public void setPurchaseInvId(Integer purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

  public String getPurchaseInvCd() {
    return this.purchaseInvCd;
  }

  public void setPurchaseInvCd(String purchaseInvCd) {
    this.purchaseInvCd = purchaseInvCd;
  }

  public Date getPurchaseInvTs() {
    return this.purchaseInvTs;
  }

  public void setPurchaseInvTs(Date purchaseInvTs) {
    this.purchaseInvTs = purchaseInvTs;
  }

  public Integer getPurchaseDlnId() {
    return this.purchaseDlnId;
  }

  public void setPurchaseDlnId(Integer purchaseDlnId) {
    this.purchaseDlnId = purchaseDlnId;
  }

  public Integer getCanceledByPurchaseInvId() {
    return this.canceledByPurchaseInvId;
  }

  public void setCanceledByPurchaseInvId(Integer canceledByPurchaseInvId) {
    this.canceledByPurchaseInvId = canceledByPurchaseInvId;
  }

  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  public void setSupplierNo(Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public String getSupplierSalutation() {
    return this.supplierSalutation;
  }

  public void setSupplierSalutation(String supplierSalutation) {
    this.supplierSalutation = supplierSalutation;
  }

  public String getSupplierTitle() {
    return this.supplierTitle;
  }

  public void setSupplierTitle(String supplierTitle) {
    this.supplierTitle = supplierTitle;
  }

  public String getSupplierFirstNm() {
    return this.supplierFirstNm;
  }

  public void setSupplierFirstNm(String supplierFirstNm) {
    this.supplierFirstNm = supplierFirstNm;
  }

  public String getSupplierContactNm() {
    return this.supplierContactNm;
  }

  public void setSupplierContactNm(String supplierContactNm) {
    this.supplierContactNm = supplierContactNm;
  }

  public String getSupplierStreet() {
    return this.supplierStreet;
  }

  public void setSupplierStreet(String supplierStreet) {
    this.supplierStreet = supplierStreet;
  }

  public String getSupplierPostalCd() {
    return this.supplierPostalCd;
  }

  public void setSupplierPostalCd(String supplierPostalCd) {
    this.supplierPostalCd = supplierPostalCd;
  }

  public String getSupplierCity() {
    return this.supplierCity;
  }

  public void setSupplierCity(String supplierCity) {
    this.supplierCity = supplierCity;
  }

  public String getSupplierCountryCd() {
    return this.supplierCountryCd;
  }

  public void setSupplierCountryCd(String supplierCountryCd) {
    this.supplierCountryCd = supplierCountryCd;
  }

  public String getSupplierContactNmDesc() {
    return this.supplierContactNmDesc;
  }

  public void setSupplierContactNmDesc(String supplierContactNmDesc) {
    this.supplierContactNmDesc = supplierContactNmDesc;
  }

  public Integer getStockNo() {
    return this.stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public String getStockNm() {
    return this.stockNm;
  }

  public void setStockNm(String stockNm) {
    this.stockNm = stockNm;
  }

  public Boolean getAllDrawersOpen() {
    return this.allDrawersOpen;
  }

  public void setAllDrawersOpen(Boolean allDrawersOpen) {
    this.allDrawersOpen = allDrawersOpen;
  }

  public Double getTotalNetPrice() {
    return this.totalNetPrice;
  }

  public void setTotalNetPrice(Double totalNetPrice) {
    this.totalNetPrice = totalNetPrice;
  }

  public String getTotalNetPriceDesc() {
    return this.totalNetPriceDesc;
  }

  public void setTotalNetPriceDesc(String totalNetPriceDesc) {
    this.totalNetPriceDesc = totalNetPriceDesc;
  }

  public Double getTotalGrossPrice() {
    return this.totalGrossPrice;
  }

  public void setTotalGrossPrice(Double totalGrossPrice) {
    this.totalGrossPrice = totalGrossPrice;
  }

  public String getTotalGrossPriceDesc() {
    return this.totalGrossPriceDesc;
  }

  public void setTotalGrossPriceDesc(String totalGrossPriceDesc) {
    this.totalGrossPriceDesc = totalGrossPriceDesc;
  }

  public Double getOpen() {
    return this.open;
  }

  public void setOpen(Double open) {
    this.open = open;
  }

  public String getOpenDesc() {
    return this.openDesc;
  }

  public void setOpenDesc(String openDesc) {
    this.openDesc = openDesc;
  }

  public String getCurrencyCd() {
    return this.currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public String getCurrencyNm() {
    return this.currencyNm;
  }

  public void setCurrencyNm(String currencyNm) {
    this.currencyNm = currencyNm;
  }

  public String getCurrencySymbol() {
    return this.currencySymbol;
  }

  public void setCurrencySymbol(String currencySymbol) {
    this.currencySymbol = currencySymbol;
  }

  /**
   * Returns the live list; adding to it directly skips addPositions, so the totals will not
   * include that position.
   */
  public Vector<JSPurchaseNotePosition> getPositions() {
    return this.positions;
  }

  /**
   * Replaces the list without recomputing totalNetPrice or totalGrossPrice; passing null makes the
   * next addPositions or convertAllDoubleToString throw NullPointerException.
   */
  public void setPositions(Vector<JSPurchaseNotePosition> positions) {
    this.positions = positions;
  }

  public Vector<JSNotePayment> getJsNotePayments() {
    return this.jsNotePayments;
  }

  /**
   * Same as setPositions for payments: the list is swapped as given, and null breaks later adds
   * and the text conversion.
   */
  public void setJsNotePayments(Vector<JSNotePayment> jsNotePayments) {
    this.jsNotePayments = jsNotePayments;
  }
}
