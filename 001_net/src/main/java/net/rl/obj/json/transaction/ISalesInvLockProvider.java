package net.rl.obj.json.transaction;

/** A responder that keeps the edit locks of sales invoices (notes). */
public interface ISalesInvLockProvider {

  /**
   * Separate from IResponder, so a transaction checks with instanceof before it uses locks.
   */
  public SalesInvLockHandler getSalesInvLockHandler();

}
