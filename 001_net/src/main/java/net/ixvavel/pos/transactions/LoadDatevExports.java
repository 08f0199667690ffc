/*
 * Session-bound JSON transaction whose execute passes the responder to the inherited
 * loadFileSystemDirectory and sends back its return value unchanged; apart from the session hash
 * it holds no state of its own.
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class LoadDatevExports extends DirectoryLoader
    implements IJsonTransaction {

  private String sessionHash;

  private static final long serialVersionUID = 1L;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public boolean requiresSession() {
    return true;
  }

  /**
   * Answers the file names of the export directory.
   */
  public void execute(Session session, IResponder response) throws Exception {
   response.respond(this.loadFileSystemDirectory(response));
  }



}
