package net.taldatec.transaction;

import java.io.Serializable;

/**
 * The session (logged-in user) a transaction runs for; set by the host.
 */
public class TransactionSession implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Stored as given; a null user name is neither rejected nor replaced.
   */
  private String userName;

  public TransactionSession(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }
}
