/*
 * Holds the data for one printable item tied to a sale: a print type, the sale's invoice id and
 * code, voucher details, e-cash transaction note details and a printed flag. It is a plain bean
 * filled through its setters. The only logic is doubleValuesToString, which derives the voucher
 * value's display text from its numeric value. That method must be called after the value is set
 * for the text to match it.
 */
package net.mibetix.pos.beans;

import net.ixvavel.tools.DoubleUtils;

public class JSSalesNotePritables {

  /**
   * Kept as a raw Integer; this class gives its values no meaning and does not check them.
   */
  private Integer printType;
  private Integer salesInvId;
  /**
   * The invoice code sits beside salesInvId, but the two are set independently and nothing here
   * keeps them consistent.
   */
  private String  salesInvCd;
  
  //vouchers
  private Integer voucherId;
  private String voucherCd;
  /**
   * voucherValueDesc is the text form of this value; only doubleValuesToString refreshes it, never
   * this field's setter.
   */
  private Double voucherValue;
  private String voucherValueDesc;
  private String voucherCurrencyCd;
  private String voucherCurrencySymbol;
  private String voucherCardUid;
  private String voucherCardCd;

  // ecash
  private Integer ecashTransactionId;
  private Integer ecashTransactionNoteId;
  private Integer ecashTransactionNoteType;
  private String  ecashTerminalCd;

  /**
   * Boxed Boolean, so it starts as null rather than false on a new instance; a caller that unboxes
   * it without a prior set gets a NullPointerException.
   */
  private Boolean printed;

  public Integer getEcashTransactionNoteType() {
    return ecashTransactionNoteType;
  }

  public void setEcashTransactionNoteType(Integer ecashTransactionNoteType) {
    this.ecashTransactionNoteType = ecashTransactionNoteType;
  }

  public String getEcashTerminalCd() {
    return ecashTerminalCd;
  }

  public void setEcashTerminalCd(String ecashTerminalCd) {
    this.ecashTerminalCd = ecashTerminalCd;
  }

  public Integer getEcashTransactionId() {
    return ecashTransactionId;
  }

  public void setEcashTransactionId(Integer ecashTransactionId) {
    this.ecashTransactionId = ecashTransactionId;
  }

  public Integer getEcashTransactionNoteId() {
    return ecashTransactionNoteId;
  }

  public void setEcashTransactionNoteId(Integer ecashTransactionNoteId) {
    this.ecashTransactionNoteId = ecashTransactionNoteId;
  }

  public Integer getPrintType() {
    return this.printType;
  }

  public void setPrintType(Integer printType) {
    this.printType = printType;
  }

  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

  public Integer getVoucherId() {
    return this.voucherId;
  }

  public void setVoucherId(Integer voucherId) {
    this.voucherId = voucherId;
  }

  public Boolean getPrinted() {
    return this.printed;
  }

  public void setPrinted(Boolean printed) {
    this.printed = printed;
  }

  /**
   * @return the salesInvCd
   */
  public String getSalesInvCd() {
    return this.salesInvCd;
  }

  /**
   * @param salesInvCd the salesInvCd to set
   */
  public void setSalesInvCd(String salesInvCd) {
    this.salesInvCd = salesInvCd;
  }

  /**
   * @return the voucherCd
   */
  public String getVoucherCd() {
    return this.voucherCd;
  }

  /**
   * @param voucherCd the voucherCd to set
   */
  public void setVoucherCd(String voucherCd) {
    this.voucherCd = voucherCd;
  }

  /**
   * @return the voucherValue
   */
  public Double getVoucherValue() {
    return this.voucherValue;
  }

  /**
   * @param voucherValue the voucherValue to set
   */
  public void setVoucherValue(Double voucherValue) {
    this.voucherValue = voucherValue;
  }

  /**
   * @return the voucherValueDesc
   */
  public String getVoucherValueDesc() {
    return this.voucherValueDesc;
  }

  /**
   * @param voucherValueDesc the voucherValueDesc to set
   */
  public void setVoucherValueDesc(String voucherValueDesc) {
    this.voucherValueDesc = voucherValueDesc;
  }

  /**
   * @return the voucherCurrencyCd
   */
  public String getVoucherCurrencyCd() {
    return this.voucherCurrencyCd;
  }

  /**
   * @param voucherCurrencyCd the voucherCurrencyCd to set
   */
  public void setVoucherCurrencyCd(String voucherCurrencyCd) {
    this.voucherCurrencyCd = voucherCurrencyCd;
  }

  public void doubleValuesToString() {
    // Overwrites voucherValueDesc on every call, including any text set earlier through
    // setVoucherValueDesc. A null voucherValue is passed to DoubleUtils together with the literal
    // "0,00", which uses a comma as decimal separator.
    this.setVoucherValueDesc(DoubleUtils.defaultIfNull(this.getVoucherValue(), "0,00"));
  }

  /**
   * @return the voucherCurrencySymbol
   */
  public String getVoucherCurrencySymbol() {
    return this.voucherCurrencySymbol;
  }

  /**
   * @param voucherCurrencySymbol the voucherCurrencySymbol to set
   */
  public void setVoucherCurrencySymbol(String voucherCurrencySymbol) {
    this.voucherCurrencySymbol = voucherCurrencySymbol;
  }

  public String getVoucherCardUid() {
    return this.voucherCardUid;
  }

  public void setVoucherCardUid(String voucherCardUid) {
    this.voucherCardUid = voucherCardUid;
  }

  public String getVoucherCardCd() {
    return this.voucherCardCd;
  }

  public void setVoucherCardCd(String voucherCardCd) {
    this.voucherCardCd = voucherCardCd;
  }

}
