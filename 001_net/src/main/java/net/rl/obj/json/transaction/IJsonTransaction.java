package net.rl.obj.json.transaction;

import java.io.Serializable;

/**
 * A transaction sent as JSON (cmd=json). The host reads it with Gson, checks the session when
 * {@link #requiresSession()} and calls {@link #execute(Session, IResponder)}.
 */
public interface IJsonTransaction extends Serializable {

  /**
   * When requiresSession is true, the host looks up the session by this hash before execute.
   */
  public String getSessionHash();

  public void setSessionHash(String sessionHash);

  public boolean requiresSession();

  /** Runs the transaction; the answer goes out through the responder. */
  public void execute(Session session, IResponder responder) throws Exception;

}
