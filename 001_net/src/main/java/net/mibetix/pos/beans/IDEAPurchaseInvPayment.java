package net.mibetix.pos.beans;

import java.util.Date;

/**
 * One CSV row of the IDEA export. CSVSerializer reads the declared getters by name, so the getter
 * names are the column names; Double and Date getters get its number and date formats.
 */
public class IDEAPurchaseInvPayment {

  /**
   * Every field is a wrapper type, so a missing value stays null.
   */
  private Integer id;
  private Date invoiceDate;
  private String direction;
  private Date paymentDate;
  private Double payment;
  private Double change;
  private String type;

  public Integer getId() {
    return this.id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Date getInvoiceDate() {
    return this.invoiceDate;
  }

  public void setInvoiceDate(Date invoiceDate) {
    this.invoiceDate = invoiceDate;
  }

  public String getDirection() {
    return this.direction;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  public Date getPaymentDate() {
    return this.paymentDate;
  }

  public void setPaymentDate(Date paymentDate) {
    this.paymentDate = paymentDate;
  }

  /**
   * Both payment and change get the serializer's number format.
   */
  public Double getPayment() {
    return this.payment;
  }

  public void setPayment(Double payment) {
    this.payment = payment;
  }

  /**
   * getChange gives the change column, which sits apart from payment.
   */
  public Double getChange() {
    return this.change;
  }

  public void setChange(Double change) {
    this.change = change;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
