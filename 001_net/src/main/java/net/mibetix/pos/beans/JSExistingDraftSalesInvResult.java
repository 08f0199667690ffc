/*
 * Tells which draft sales notes a customer already has: customerNo names the customer and
 * salesInvIds lists the ids. The vector is stored as given and stays null when never set.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * Ids of the draft sales notes that already exist for a customer.
 */
public class JSExistingDraftSalesInvResult implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer customerNo;
  private Vector<Integer> salesInvIds;

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public Vector<Integer> getSalesInvIds() {
    return this.salesInvIds;
  }

  public void setSalesInvIds(Vector<Integer> salesInvIds) {
    this.salesInvIds = salesInvIds;
  }
}
