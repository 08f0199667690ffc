package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSSalesVoucher;

/**
 * Sales voucher as sent by the client.
 */
public class JSSalesVoucher extends GJSSalesVoucher {

  /**
   * Adds no fields; the fixed id covers this class in Java serialization.
   */
  private static final long serialVersionUID = 1L;
}
