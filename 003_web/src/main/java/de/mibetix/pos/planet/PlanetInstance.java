package de.mibetix.pos.planet;

import de.mibetix.pos.planet.endpoint.shop.ShopEndPoint;

/**
 * One planet instance: the database of one tenant plus the outside services it may ask.
 */
public class PlanetInstance {

  /**
   * Per-tenant database name, returned as given.
   */
  private final String databaseName;
  private final EndPoint cardValidationEndPoint;
  private final ShopEndPoint shopVoucherValidationEndPoint;

  /**
   * Either endpoint may be null, which turns that outside check off: isCardValid or
   * isShopVoucherValid then answers false.
   */
  public PlanetInstance(String databaseName, EndPoint cardValidationEndPoint, ShopEndPoint shopVoucherValidationEndPoint) {
    this.databaseName = databaseName;
    this.cardValidationEndPoint = cardValidationEndPoint;
    this.shopVoucherValidationEndPoint = shopVoucherValidationEndPoint;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  /** True when card codes are checked against an outside card-contract service. */
  public boolean isCardValid() {
    return cardValidationEndPoint != null;
  }

  /**
   * Null when card checks are off; test isCardValid first.
   */
  public EndPoint getCardValidationEndPoint() {
    return cardValidationEndPoint;
  }

  /** True when voucher codes unknown to the planet are asked at an outside shop. */
  public boolean isShopVoucherValid() {
    return shopVoucherValidationEndPoint != null;
  }

  /**
   * Null when shop checks are off; test isShopVoucherValid first.
   */
  public ShopEndPoint getShopVoucherValidationEndPoint() {
    return shopVoucherValidationEndPoint;
  }
}
