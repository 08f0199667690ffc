/*
 * Carries one purchase invoice position, in the same shape as the sales position plus two account
 * codes, holding its values as boxed numbers and strings that stay null until set. The class does
 * no rounding, scaling or checks: whatever a caller stores comes back unchanged.
 */
package de.mibetix.pos.tse;

/**
 * Purchase invoice position sent to the TSE; amounts in cent, amount with decimalDigits decimals.
 */
public class TsePurchaseInvoicePosition {
  private Integer posNo;
  private String itemCd;
  private String itemDescription;
  /**
   * Scaled by decimalDigits, so 2500 with decimalDigits 3 stands for 2.5 and the same 2500 with 0
   * stands for 2500.
   */
  private Integer amount;
  private Integer decimalDigits;
  /**
   * Cent values, so 1999 here means 19.99. As Integer fields they may be null when a caller never
   * sets them.
   */
  private Integer net;
  private Integer tax;
  private Integer gross;
  /**
   * Two separate account codes kept side by side; nothing in this class ties one to the other.
   */
  private String internalAccountCd;
  private String accountCd;

  public Integer getPosNo() {
    return this.posNo;
  }
  public void setPosNo(Integer posNo) {
    this.posNo = posNo;
  }
  public String getItemCd() {
    return this.itemCd;
  }
  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }
  public String getItemDescription() {
    return this.itemDescription;
  }
  public void setItemDescription(String itemDescription) {
    this.itemDescription = itemDescription;
  }
  public Integer getAmount() {
    return this.amount;
  }
  public void setAmount(Integer amount) {
    this.amount = amount;
  }
  public Integer getDecimalDigits() {
    return this.decimalDigits;
  }
  public void setDecimalDigits(Integer decimalDigits) {
    this.decimalDigits = decimalDigits;
  }
  public Integer getNet() {
    return this.net;
  }
  public void setNet(Integer net) {
    this.net = net;
  }
  public Integer getTax() {
    return this.tax;
  }
  public void setTax(Integer tax) {
    this.tax = tax;
  }
  public Integer getGross() {
    return this.gross;
  }
  public void setGross(Integer gross) {
    this.gross = gross;
  }
  public String getInternalAccountCd() {
    return this.internalAccountCd;
  }
  public void setInternalAccountCd(String internalAccountCd) {
    this.internalAccountCd = internalAccountCd;
  }
  public String getAccountCd() {
    return this.accountCd;
  }
  public void setAccountCd(String accountCd) {
    this.accountCd = accountCd;
  }
}
