/*
 * Collects TsePosPayment objects in a list that is created on the first addPayment; getPayments
 * returns null until addPayment or setPayments is called.
 */
package de.mibetix.pos.tse;

import java.util.ArrayList;

public class TsePosPaymentList {
  
  private ArrayList<TsePosPayment> payments;
  
  public ArrayList<TsePosPayment> getPayments() {
    return this.payments;
  }
  
  public void setPayments(ArrayList<TsePosPayment> payments) {
    this.payments = payments;
  }
  
  /**
   * Null arguments are skipped, so this method never adds a null entry.
   */
  public void addPayment(TsePosPayment daPayment) {
    if (this.payments == null)
      this.payments = new ArrayList<TsePosPayment>();
    if (daPayment != null)
      this.payments.add(daPayment);
  }

}
