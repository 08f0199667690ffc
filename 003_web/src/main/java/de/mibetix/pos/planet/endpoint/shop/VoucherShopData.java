package de.mibetix.pos.planet.endpoint.shop;

/**
 * What the outside shop answers for a voucher code (the JSON reply, field by field).
 */
public class VoucherShopData {

  /**
   * Gson sets these fields by JSON name. Members missing from the reply keep false.
   */
  private boolean orderLicenseFound;
  private boolean orderRefunded;
  private boolean orderCheckedout;
  /**
   * Boxed, so a missing price stays null rather than reading as 0.
   */
  private Double orderCheckoutPrice;

  public boolean isOrderLicenseFound() {
    return orderLicenseFound;
  }

  public boolean isOrderRefunded() {
    return orderRefunded;
  }

  public boolean isOrderCheckedout() {
    return orderCheckedout;
  }

  public Double getOrderCheckoutPrice() {
    return orderCheckoutPrice;
  }
}
