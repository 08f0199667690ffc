/*
 * Carries the data of one sales invoice for a point-of-sale register: identifiers, type, number,
 * timestamp, currency code, positions, tax total entries, payments and net, tax and gross amounts.
 * Each of the three lists starts null and is created by its add method on first use. The matching
 * setter replaces a list with the caller's list object. The totals are plain fields, and none of
 * them is computed from the positions or tax entries.
 */
package de.mibetix.pos.tse;

import java.util.ArrayList;
import java.util.Date;

public class TseSalesInvoice {
  /**
   * These are the same codes as in TsePurchaseInvoice, declared separately here; invoiceType is
   * not checked against them.
   */
  public final static int    INVOICE_TYPE_INVOICE = 1;
  public final static int    INVOICE_TYPE_INVOICE_CANCEL = 2;
  public final static String CURRENCY_CD_EURCT = "EURCT";

  private String posNm;

  private Integer invoiceId;
  private Integer invoiceType; // INVOICE_TYPE_INVOICE oder INVOICE_TYPE_INVOICE_CANCEL
  private Integer invoiceNo;
  private Date invoiceTs;
  private String currencyCd;
  private ArrayList<TseSalesInvoicePosition> positions;
  private ArrayList<TseSalesInvoiceTaxTotal> taxes;
  private ArrayList<TsePosPayment> payments;
  /**
   * No code here keeps net plus tax equal to gross: for example, setNet(1000) and setTax(190)
   * leave gross null until setGross is called.
   */
  private Integer net;
  private Integer tax;
  private Integer gross;

  
  
  public String getPosNm() {
    return posNm;
  }

  public void setPosNm(String posNm) {
    this.posNm = posNm;
  }

  public Integer getInvoiceId() {
    return invoiceId;
  }

  public void setInvoiceId(Integer invoiceId) {
    this.invoiceId = invoiceId;
  }
  
  public Integer getInvoiceType() {
    return invoiceType;
  }
  
  public void setInvoiceType(Integer invoiceType) {
    this.invoiceType = invoiceType;
  }
  
  public Integer getInvoiceNo() {
    return invoiceNo;
  }

  public void setInvoiceNo(Integer invoiceNo) {
    this.invoiceNo = invoiceNo;
  }

  public Date getInvoiceTs() {
    return invoiceTs;
  }

  public void setInvoiceTs(Date invoiceTs) {
    this.invoiceTs = invoiceTs;
  }

  public String getCurrencyCd() {
    return currencyCd;
  }

  public void setCurrencyCd(String currencyCd) {
    this.currencyCd = currencyCd;
  }

  public ArrayList<TseSalesInvoicePosition> getPositions() {
    return positions;
  }

  public void setPositions(ArrayList<TseSalesInvoicePosition> positions) {
    this.positions = positions;
  }

  public void addPosition(TseSalesInvoicePosition position) {
    if (this.positions == null)
      this.positions = new ArrayList<TseSalesInvoicePosition>();
    this.positions.add(position);
  }

  public ArrayList<TseSalesInvoiceTaxTotal> getTaxes() {
    return taxes;
  }

  public void setTaxes(ArrayList<TseSalesInvoiceTaxTotal> taxes) {
    this.taxes = taxes;
  }

  /**
   * Appends one tax total entry, including null; getTaxes returns null if neither this method nor
   * setTaxes has been called.
   */
  public void addTaxes(TseSalesInvoiceTaxTotal tax) {
    if (this.taxes == null)
      this.taxes = new ArrayList<TseSalesInvoiceTaxTotal>();
    this.taxes.add(tax);
  }

  public Integer getNet() {
    return net;
  }

  public void setNet(Integer net) {
    this.net = net;
  }

  public Integer getTax() {
    return tax;
  }

  public void setTax(Integer tax) {
    this.tax = tax;
  }

  public Integer getGross() {
    return gross;
  }

  public void setGross(Integer gross) {
    this.gross = gross;
  }

  public ArrayList<TsePosPayment> getPayments() {
    return payments;
  }

  public void setPayments(ArrayList<TsePosPayment> payments) {
    this.payments = payments;
  }
  
  /**
   * As in TsePurchaseInvoice, a null payment is added as an entry.
   */
  public void addPayment(TsePosPayment payment) {
    if (this.payments == null)
      this.payments = new ArrayList<TsePosPayment>();
    this.payments.add(payment);
  }

}
