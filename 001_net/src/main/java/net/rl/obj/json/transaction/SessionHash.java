/*
 * Serializable holder of one session hash, with an empty constructor and one that fills it.
 */
package net.rl.obj.json.transaction;

import java.io.Serializable;

/** Answer of cmd=login: {"sessionHash":"..."}. */
public class SessionHash implements Serializable {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  /**
   * Leaves the hash null until setSessionHash is called.
   */
  public SessionHash() {
  }

  public SessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

}
