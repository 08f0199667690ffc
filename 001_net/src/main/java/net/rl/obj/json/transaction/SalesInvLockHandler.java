package net.rl.obj.json.transaction;

/**
 * Edit locks of sales invoices held by sessions.
 */
public interface SalesInvLockHandler {

  /** Moves the lock of the note to the given session. */
  public void switchLock(String sessionHash, Integer noteId);

  /** Releases the lock the given session holds on the note. */
  public void removeLock(String sessionHash, Integer noteId);

}
