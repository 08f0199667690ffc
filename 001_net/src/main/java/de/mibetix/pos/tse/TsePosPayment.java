/*
 * Holds one payment of a point-of-sale transaction as a mutable bean: an integer type code plus
 * nullable Integer amounts for payment, change, tip and gross. Callers fill it through the setters
 * and read it back through the getters. The class does no arithmetic and keeps no link between the
 * amounts.
 */
package de.mibetix.pos.tse;

public class TsePosPayment {
  /**
   * These are fourteen distinct codes, 1 through 14, meant for paymentType; setPaymentType accepts
   * any Integer, so nothing here ties the field to these values.
   */
  public final static int PAYMENT_TYPE_CASH               =  1;
  public final static int PAYMENT_TYPE_VOUCHER            =  2;
  public final static int PAYMENT_TYPE_CHANGE             =  3;
  public final static int PAYMENT_TYPE_EC                 =  4;
  public final static int PAYMENT_TYPE_CREDITCARD         =  5;
  public final static int PAYMENT_TYPE_CASHDISCOUNT       =  6;
  public final static int PAYMENT_TYPE_CREDITNOTE         =  7;
  public final static int PAYMENT_TYPE_TRANSFER           =  8;
  public final static int PAYMENT_TYPE_EXPENSES           =  9;
  public final static int PAYMENT_TYPE_SALESCREDITPOINTS  = 10;
  public final static int PAYMENT_TYPE_GENERATEDVOUCHER   = 11;
  public final static int PAYMENT_TYPE_SALESCREDITVOUCHER = 12;
  public final static int PAYMENT_TYPE_VOUCHERCARD        = 13;
  public final static int PAYMENT_TYPE_ONLINEPAYMENT      = 14;

  /**
   * Every field stays null until its setter is called.
   */
  private Integer paymentType;
  private Integer payment;
  private Integer change;
  private Integer tip;
  private Integer gross;
  
  public Integer getPaymentType() {
    return this.paymentType;
  }
  public void setPaymentType(Integer paymentType) {
    this.paymentType = paymentType;
  }
  public Integer getPayment() {
    return this.payment;
  }
  public void setPayment(Integer payment) {
    this.payment = payment;
  }
  public Integer getChange() {
    return this.change;
  }
  public void setChange(Integer change) {
    this.change = change;
  }
  public Integer getTip() {
    return this.tip;
  }
  public void setTip(Integer tip) {
    this.tip = tip;
  }
  public Integer getGross() {
    return this.gross;
  }
  public void setGross(Integer gross) {
    this.gross = gross;
  }

}
