package net.mibetix.pos.beans;

import java.io.Serializable;
import net.ixvavel.tools.DoubleUtils;

/**
 * Value of a checked voucher. amountDesc stays empty when no usable voucher was found.
 */
public class JSCheckVoucherResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private Double amount;
  private String amountDesc;

  public void doubleValuesToString() {
    // A null amount gives "". Otherwise the result has two decimals and a comma, e.g. 25.0 gives
    // "25,00". Call this again after setAmount.
    this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), ""));
  }

  public Double getAmount() {
    return this.amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }

  public String getAmountDesc() {
    return this.amountDesc;
  }

  public void setAmountDesc(String amountDesc) {
    this.amountDesc = amountDesc;
  }
}
