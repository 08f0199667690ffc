package net.rl.obj.json.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JSON transaction working on one database connection. {@link #execute(Session, IResponder)}
 * opens the connection through the responder (auto-commit on), hands it to
 * {@link #executeSql(Session, IResponder, Connection)} and closes it afterwards, also on error.
 */
public abstract class AbstractJsonSqlTransaction implements IJsonTransaction {

  private static final long serialVersionUID = 1L;

  public abstract String getSessionHash();

  public abstract void setSessionHash(String sessionHash);

  public abstract boolean requiresSession();

  public void execute(Session session, IResponder responder) throws Exception {
    Connection c = responder.openConnection();
    try {
      // executeSql must not close c. The finally hands it back to the responder even when
      // executeSql throws.
      executeSql(session, responder, c);
    } finally {
      responder.closeConnection(c);
    }
  }

  /**
   * Called with an open auto-commit connection that belongs to execute.
   */
  public abstract void executeSql(Session session, IResponder responder, Connection c) throws Exception;

  /** Closes quietly; null is allowed. */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
        // nothing to do
      }
    }
  }

  /** Closes quietly; null is allowed. */
  protected void close(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        // nothing to do
      }
    }
  }

}
