package net.mibetix.pos.beans;

/**
 * Conditions a transaction permission can carry in addition to its permissions; cd is the text
 * used in the permission settings.
 */
public enum TransactionConditions {

  /** The session must have a drawer, and it must be one of the employee's drawers. */
  SESSION_DRAWER_NO("SESSION_DRAWER_NO");

  /**
   * Settings match on cd, not on the constant name, so cd must stay stable.
   */
  private final String cd;

  TransactionConditions(String cd) {
    this.cd = cd;
  }

  public String getCd() {
    return this.cd;
  }
}
