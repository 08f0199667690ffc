package net.mibetix.pos.beans;

import java.io.Serializable;

/**
 * Supplier entry of an item in the client view of an item (JSItem.supplierList).
 */
public class JSItemSupplier implements Serializable {

  /**
   * Has no fields, so an instance carries no supplier data.
   */
  private static final long serialVersionUID = 1L;
}
