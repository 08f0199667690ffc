/*
 * Carries the data of one purchase invoice for a point-of-sale register: identifiers, type,
 * number, timestamp, currency code, positions, payments and a gross amount. Both lists start null
 * and are created by addPosition or addPayment on first use. setPositions and setPayments replace
 * a list with the caller's list object, so later adds go into that same object. No value is
 * derived: gross is whatever the caller sets, independent of the positions and payments.
 */
package de.mibetix.pos.tse;

import java.util.ArrayList;
import java.util.Date;

public class TsePurchaseInvoice {
  /**
   * These are the codes for invoiceType; setInvoiceType takes any Integer without checking it
   * against them.
   */
  public final static int    INVOICE_TYPE_INVOICE = 1;
  public final static int    INVOICE_TYPE_INVOICE_CANCEL = 2;
  /**
   * This is only a constant offered for currencyCd; currencyCd starts null and nothing in this
   * class sets it to this value.
   */
  public final static String CURRENCY_CD_EURCT = "EURCT";

  private String posNm;
  
  /**
   * This is the only field with a preset value, so getInvoiceKind returns "Purchase" until
   * setInvoiceKind changes it, even to null.
   */
  private String invoiceKind = "Purchase";

  private Integer invoiceId;
  private Integer invoiceType; // INVOICE_TYPE_INVOICE oder INVOICE_TYPE_INVOICE_CANCEL
  private Integer invoiceNo;
  private Date invoiceTs;
  private String currencyCd;
  private ArrayList<TsePurchaseInvoicePosition> positions;
  private ArrayList<TsePosPayment> payments;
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

  public ArrayList<TsePurchaseInvoicePosition> getPositions() {
    return positions;
  }

  public void setPositions(ArrayList<TsePurchaseInvoicePosition> positions) {
    this.positions = positions;
  }

  /**
   * A null position is appended as an entry, unlike TsePosPaymentList.addPayment, which skips
   * null; addPayment below behaves the same way.
   */
  public void addPosition(TsePurchaseInvoicePosition position) {
    if (this.positions == null)
      this.positions = new ArrayList<TsePurchaseInvoicePosition>();
    this.positions.add(position);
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
  
  public void addPayment(TsePosPayment payment) {
    if (this.payments == null)
      this.payments = new ArrayList<TsePosPayment>();
    this.payments.add(payment);
  }

  public String getInvoiceKind() {
    return invoiceKind;
  }

  public void setInvoiceKind(String invoiceKind) {
    this.invoiceKind = invoiceKind;
  }
  
}
