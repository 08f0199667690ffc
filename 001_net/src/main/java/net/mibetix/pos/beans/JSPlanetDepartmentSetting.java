/*
 * Holds a service mode and a product mode as strings, along with three public string constants for
 * the item mode values.
 */
package net.mibetix.pos.beans;

public class JSPlanetDepartmentSetting {


  /**
   * The constants are not final, so code elsewhere can reassign them.
   */
  public static String ITEM_MODE_ONLY_CONSULTING = "ONLY_CONSULTING";
  public static String ITEM_MODE_ONLY_OPERATING = "ONLY_OPERATING";
  public static String ITEM_MODE_BOTH = "BOTH";


  private String serviceMode;
  private String productMode;


  public String getServiceMode() {
    return this.serviceMode;
  }


  public void setServiceMode(String serviceMode) {
    this.serviceMode = serviceMode;
  }


  public String getProductMode() {
    return this.productMode;
  }


  public void setProductMode(String productMode) {
    this.productMode = productMode;
  }


}
