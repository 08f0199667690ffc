/*
 * Builds the client view of a sales note in steps. One of the two static factories copies the
 * header from a draft (DSalesInv) or a booked note (SalesInv). The caller then sets the payment
 * amounts and adds positions, payments and tax totals. convertAllDoubleToString finally turns
 * every amount of the note and its children into display text. The Desc fields are only as current
 * as the last conversion, so it must run after the last amount changes and before the note goes to
 * the client.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.SalesInv;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;
import net.ixvavel.tools.DoubleUtils;

/**
 * Client view of a sales note (draft or booked) with its positions, payments and tax totals.
 * noteType is the sales_inv_type (SALES_INV_TYPE_CREDIT_NOTE for a credit note). The Desc fields
 * hold the amounts as display text; doubleValuesToString fills them.
 */
public class JSNote implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * The factories compare sales_inv_type with this value to derive isCreditNote.
   */
  public static final int SALES_INV_TYPE_CREDIT_NOTE = 2;
  private Integer tenantNo;
  private String posCd;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String businessunitNm;
  private Integer salesInvId;
  private String salesInvCd;
  private Date salesInvTs;
  private Integer noteType;
  /**
   * Derived from the note type only by the factories; setNoteType does not update it, so changing
   * the type later needs setIsCreditNote as well.
   */
  private Boolean isCreditNote;
  private Boolean creditVoucherIsUsed;
  private Integer customerNo;
  private String customerContactNmDesc;
  private Integer canceledBySalesInvId;
  private Double totalGrossPrice;
  private String totalGrossPriceDesc;
  private Double alreadyPaidValue;
  private String alreadyPaidValueDesc;
  private Double vouchersValue;
  private String vouchersValueDesc;
  private Double vouchersSoldValue;
  private String vouchersSoldValueDesc;
  /**
   * Like open and change below, this amount is not computed from the others here; the caller sets
   * it before conversion.
   */
  private Double totalNoteValueWithVoucherOut;
  private String totalNoteValueWithVoucherOutDesc;
  private Double open;
  private String openDesc;
  private Double change;
  private String changeDesc;
  private String currencyCd;
  private String currencyNm;
  private String currencySymbol;
  /**
   * The three lists start as empty vectors so the add methods and convertAllDoubleToString need no
   * null checks. Only the setters can replace them, and a null passed there makes those methods
   * throw.
   */
  private Vector<JSNotePosition> positions = new Vector<JSNotePosition>();
  private Vector<JSNotePayment> jsNotePayments = new Vector<JSNotePayment>();
  private Vector<JSNoteTaxTotal> jsNoteTaxTotals = new Vector<JSNoteTaxTotal>();

  /**
   * Draft mapping. Unlike salesInvToJSNote it fills no business unit name, note code, timestamp or
   * cancel reference, so those stay null for a draft.
   */
  public static JSNote dSalesInvToJSNote(DSalesInv si) {
    JSNote jsNote = new JSNote();
    jsNote.setTenantNo(si.getTenantNo());
    jsNote.setPosCd(si.getPosCd());
    jsNote.setCompanyNo(si.getCompanyNo());
    jsNote.setDepartmentNo(si.getDepartmentNo());
    jsNote.setBusinessunitNo(si.getBusinessunitNo());
    jsNote.setSalesInvId(si.getSalesInvId());
    // noteType and isCreditNote come from the same type value. A type of 2 gives noteType 2 and
    // isCreditNote TRUE, while a type of 1 gives FALSE.
    jsNote.setNoteType(si.getSalesInvType());
    jsNote.setIsCreditNote(isCreditNote(si.getSalesInvType()));
    jsNote.setCustomerNo(si.getCustomerNo());
    jsNote.setTotalGrossPrice(si.getTotalGrossPrice());
    return jsNote;
  }

  /**
   * Booked-note mapping. It adds the business unit name (from getBuNm1), note code, timestamp and
   * the id of the note that canceled this one.
   */
  public static JSNote salesInvToJSNote(SalesInv si) {
    JSNote jsNote = new JSNote();
    jsNote.setTenantNo(si.getTenantNo());
    jsNote.setPosCd(si.getPosCd());
    jsNote.setCompanyNo(si.getCompanyNo());
    jsNote.setDepartmentNo(si.getDepartmentNo());
    jsNote.setBusinessunitNo(si.getBusinessunitNo());
    jsNote.setBusinessunitNm(si.getBuNm1());
    jsNote.setSalesInvId(si.getSalesInvId());
    jsNote.setSalesInvCd(si.getSalesInvCd());
    jsNote.setSalesInvTs(si.getSalesInvTs());
    jsNote.setNoteType(si.getSalesInvType());
    jsNote.setIsCreditNote(isCreditNote(si.getSalesInvType()));
    jsNote.setCustomerNo(si.getCustomerNo());
    jsNote.setCanceledBySalesInvId(si.getCanceledBySalesInvId());
    jsNote.setTotalGrossPrice(si.getTotalGrossPrice());
    return jsNote;
  }

  /**
   * Checking for null first avoids the unboxing NullPointerException: null gives FALSE, 2 gives
   * TRUE, and any other number gives FALSE.
   */
  private static Boolean isCreditNote(Integer salesInvType) {
    return Boolean.valueOf(salesInvType != null && salesInvType.intValue() == SALES_INV_TYPE_CREDIT_NOTE);
  }

  /**
   * Appends to the live vector in call order; the client and the conversion loop see positions in
   * that order.
   */
  public void addPositions(JSNotePosition position) {
    this.positions.add(position);
  }

  public void addJsNotePayment(JSNotePayment payment) {
    this.jsNotePayments.add(payment);
  }

  public void addJsNoteTaxTotal(JSNoteTaxTotal taxTotal) {
    this.jsNoteTaxTotals.add(taxTotal);
  }

  /**
   * Converts only the note's own seven amounts; convertAllDoubleToString handles the children.
   * Each amount gets "0,00" as its default text, unlike the empty default in JSCheckVoucherResult,
   * so an unset amount reads as zero rather than blank.
   */
  public void doubleValuesToString() {
    this.setTotalGrossPriceDesc(DoubleUtils.defaultIfNull(this.getTotalGrossPrice(), "0,00"));
    this.setAlreadyPaidValueDesc(DoubleUtils.defaultIfNull(this.getAlreadyPaidValue(), "0,00"));
    this.setVouchersValueDesc(DoubleUtils.defaultIfNull(this.getVouchersValue(), "0,00"));
    this.setVouchersSoldValueDesc(DoubleUtils.defaultIfNull(this.getVouchersSoldValue(), "0,00"));
    this.setTotalNoteValueWithVoucherOutDesc(DoubleUtils.defaultIfNull(this.getTotalNoteValueWithVoucherOut(), "0,00"));
    this.setOpenDesc(DoubleUtils.defaultIfNull(this.getOpen(), "0,00"));
    this.setChangeDesc(DoubleUtils.defaultIfNull(this.getChange(), "0,00"));
  }

  /**
   * Fills the Desc fields of the note, its positions, payments and tax totals.
   */
  public void convertAllDoubleToString() {
    // Must run after all amounts, positions, payments and tax totals are in place. Anything added
    // or changed later keeps its old Desc text until this runs again.
    this.doubleValuesToString();
    for (JSNotePosition position : this.positions) {
      position.doubleValuesToString();
    }
    for (JSNotePayment payment : this.jsNotePayments) {
      payment.doubleValuesToString();
    }
    for (JSNoteTaxTotal taxTotal : this.jsNoteTaxTotals) {
      taxTotal.doubleValuesToString();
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

  public String getBusinessunitNm() {
    return this.businessunitNm;
  }

  public void setBusinessunitNm(String businessunitNm) {
    this.businessunitNm = businessunitNm;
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

  public Date getSalesInvTs() {
    return this.salesInvTs;
  }

  public void setSalesInvTs(Date salesInvTs) {
    this.salesInvTs = salesInvTs;
  }

  public Integer getNoteType() {
    return this.noteType;
  }

  public void setNoteType(Integer noteType) {
    this.noteType = noteType;
  }

  public Boolean getIsCreditNote() {
    return this.isCreditNote;
  }

  public void setIsCreditNote(Boolean isCreditNote) {
    this.isCreditNote = isCreditNote;
  }

  public Boolean getCreditVoucherIsUsed() {
    return this.creditVoucherIsUsed;
  }

  public void setCreditVoucherIsUsed(Boolean creditVoucherIsUsed) {
    this.creditVoucherIsUsed = creditVoucherIsUsed;
  }

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getCustomerContactNmDesc() {
    return this.customerContactNmDesc;
  }

  public void setCustomerContactNmDesc(String customerContactNmDesc) {
    this.customerContactNmDesc = customerContactNmDesc;
  }

  public Integer getCanceledBySalesInvId() {
    return this.canceledBySalesInvId;
  }

  public void setCanceledBySalesInvId(Integer canceledBySalesInvId) {
    this.canceledBySalesInvId = canceledBySalesInvId;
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

  public Double getAlreadyPaidValue() {
    return this.alreadyPaidValue;
  }

  public void setAlreadyPaidValue(Double alreadyPaidValue) {
    this.alreadyPaidValue = alreadyPaidValue;
  }

  public String getAlreadyPaidValueDesc() {
    return this.alreadyPaidValueDesc;
  }

  public void setAlreadyPaidValueDesc(String alreadyPaidValueDesc) {
    this.alreadyPaidValueDesc = alreadyPaidValueDesc;
  }

  public Double getVouchersValue() {
    return this.vouchersValue;
  }

  public void setVouchersValue(Double vouchersValue) {
    this.vouchersValue = vouchersValue;
  }

  public String getVouchersValueDesc() {
    return this.vouchersValueDesc;
  }

  public void setVouchersValueDesc(String vouchersValueDesc) {
    this.vouchersValueDesc = vouchersValueDesc;
  }

  public Double getVouchersSoldValue() {
    return this.vouchersSoldValue;
  }

  public void setVouchersSoldValue(Double vouchersSoldValue) {
    this.vouchersSoldValue = vouchersSoldValue;
  }

  public String getVouchersSoldValueDesc() {
    return this.vouchersSoldValueDesc;
  }

  public void setVouchersSoldValueDesc(String vouchersSoldValueDesc) {
    this.vouchersSoldValueDesc = vouchersSoldValueDesc;
  }

  public Double getTotalNoteValueWithVoucherOut() {
    return this.totalNoteValueWithVoucherOut;
  }

  public void setTotalNoteValueWithVoucherOut(Double totalNoteValueWithVoucherOut) {
    this.totalNoteValueWithVoucherOut = totalNoteValueWithVoucherOut;
  }

  public String getTotalNoteValueWithVoucherOutDesc() {
    return this.totalNoteValueWithVoucherOutDesc;
  }

  public void setTotalNoteValueWithVoucherOutDesc(String totalNoteValueWithVoucherOutDesc) {
    this.totalNoteValueWithVoucherOutDesc = totalNoteValueWithVoucherOutDesc;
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

  public Double getChange() {
    return this.change;
  }

  public void setChange(Double change) {
    this.change = change;
  }

  public String getChangeDesc() {
    return this.changeDesc;
  }

  public void setChangeDesc(String changeDesc) {
    this.changeDesc = changeDesc;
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
   * Returns the live vector, so adding to it has the same effect as addPositions.
   */
  public Vector<JSNotePosition> getPositions() {
    return this.positions;
  }

  public void setPositions(Vector<JSNotePosition> positions) {
    this.positions = positions;
  }

  public Vector<JSNotePayment> getJsNotePayments() {
    return this.jsNotePayments;
  }

  public void setJsNotePayments(Vector<JSNotePayment> jsNotePayments) {
    this.jsNotePayments = jsNotePayments;
  }

  public Vector<JSNoteTaxTotal> getJsNoteTaxTotals() {
    return this.jsNoteTaxTotals;
  }

  public void setJsNoteTaxTotals(Vector<JSNoteTaxTotal> jsNoteTaxTotals) {
    this.jsNoteTaxTotals = jsNoteTaxTotals;
  }
}
