package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSSalesVoucherCardUse;

/**
 * Adds the samePos flag to the inherited voucher card use fields.
 */
public class JSSalesVoucherCardUse extends GJSSalesVoucherCardUse {

  private static final long serialVersionUID = 1L;
  /**
   * indicates if this entry was defined over the same pos or over another pos
   */
  private Boolean samePos;


  public Boolean getSamePos() {
    return this.samePos;
  }

  public void setSamePos(Boolean samePos) {
    this.samePos = samePos;
  }

}
