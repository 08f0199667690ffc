/*
 * Holds a running net and gross amount for an account code and, optionally, a purchase invoice id,
 * plus a percent value that is only read and written through its accessors.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;

public class PurchaseInvStatistic implements Serializable {

  private Double netPrice;

  private Double grossPrice;

  private Double percent;

  private String acctCd;
  
  private String purchaseInvId;

  public PurchaseInvStatistic() {
    super();

    // Both totals start at zero, so callers can add to them right away without unboxing a null.
    this.netPrice = new Double(0d);
    this.grossPrice = new Double(0d);
  }

  public Double getNetPrice() {
    return netPrice;
  }

  public void setNetPrice(Double netPrice) {
    this.netPrice = netPrice;
  }

  public Double getGrossPrice() {
    return grossPrice;
  }

  public void setGrossPrice(Double grossPrice) {
    this.grossPrice = grossPrice;
  }

  public Double getPercent() {
    return percent;
  }

  public void setPercent(Double percent) {
    this.percent = percent;
  }

  public void add(PurchaseInvStatistic acctRevStatToAdd) {
    // A null argument leaves the totals unchanged; otherwise the net and gross amounts are summed
    // and percent is left as it is.
    if (acctRevStatToAdd != null) {
      this.netPrice = this.netPrice + acctRevStatToAdd.getNetPrice();
      this.grossPrice = this.grossPrice + acctRevStatToAdd.getGrossPrice();
    }
  }

  public String getAcctCd() {
    return acctCd;
  }

  public void setAcctCd(String acctCd) {
    this.acctCd = acctCd;
  }

  public String getPurchaseInvId() {
    return purchaseInvId;
  }

  public void setPurchaseInvId(String purchaseInvId) {
    this.purchaseInvId = purchaseInvId;
  }

}
