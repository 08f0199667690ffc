/*
 * Pairs a booked PurchaseInvPosition with its payment time stamp in one serializable bean. The
 * setter keeps the position reference it is given, and both fields stay null until set.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.PurchaseInvPosition;
import java.io.Serializable;
import java.util.Date;

/**
 * A booked purchase invoice position together with the day it was paid.
 */
public class VRPurchaseInvPosition implements Serializable {

  private static final long serialVersionUID = 1L;
  private Date paymentTs;
  private PurchaseInvPosition purchaseInvPosition;

  public Date getPaymentTs() {
    return this.paymentTs;
  }

  public void setPaymentTs(Date paymentTs) {
    this.paymentTs = paymentTs;
  }

  public PurchaseInvPosition getPurchaseInvPosition() {
    return this.purchaseInvPosition;
  }

  public void setPurchaseInvPosition(PurchaseInvPosition purchaseInvPosition) {
    this.purchaseInvPosition = purchaseInvPosition;
  }
}
