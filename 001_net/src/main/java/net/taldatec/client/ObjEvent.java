package net.taldatec.client;

import java.io.Serializable;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.Transaction;

/**
 * An event of the object protocol, polled by the client from the server.
 */
public class ObjEvent implements Serializable {

  /**
   * Changing this value stops events serialized with the old value from deserializing.
   */
  private static final long serialVersionUID = 1L;

  /** The session ended (logged out or unknown to the server). */
  public static final int SESSION_ENDED = 2;
  /** The cache was loaded; {@link #getCache()} holds it. */
  public static final int CACHE_LOADED = 4;
  /**
   * Carries no documented payload, unlike CACHE_LOADED and TRANSACTION.
   */
  public static final int HEARTBEAT = 5;
  /** A transaction was committed; {@link #getTransaction()} holds it. */
  public static final int TRANSACTION = 6;

  /**
   * Which of transaction and cache is set depends on type; the other may be null.
   */
  private int type;
  private Transaction transaction;
  private Cache cache;

  public ObjEvent(int type, Transaction transaction, Cache cache) {
    this.type = type;
    this.transaction = transaction;
    this.cache = cache;
  }

  public int getType() {
    return type;
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public Cache getCache() {
    return cache;
  }

}
