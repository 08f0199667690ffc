/*
 * Finds the session of a tenant, POS and drawer with the smallest pos_session_id above the key's
 * session id. It writes that id into the key PosSession, then reads the row through the inherited
 * TRead.executeSQL. Because the key is changed in place, repeated runs step through the drawer's
 * sessions in ascending id order.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextPosSession extends TRead {
  private static final long serialVersionUID = 1L;

  public RepReadNextPosSession() {
    super();
  }

  /**
   * Binds tenant, POS code, drawer and the current session id as parameters 1 to 4. It returns
   * min(pos_session_id), or null when there is no higher session.
   */
  private Long getLong(Connection c, String sql) throws SQLException {
    PosSession posSession = (PosSession) getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      ps.setInt(1, posSession.getTenantNo());
      ps.setString(2, posSession.getPosCd());
      // The drawer number is unboxed by setInt, so it must be set on the key.
      ps.setInt(3, posSession.getDrawerNo());
      long n = 0;
      // A null session id counts as 0, so the lowest session above 0 is found first.
      if (posSession.getPosSessionId() != null) {
        n = posSession.getPosSessionId().longValue();
      }
      ps.setLong(4, n);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      }
      long i = r.getLong(1);
      // wasNull separates the SQL NULL from min() over no rows from a real id.
      if (r.wasNull()) {
        return null;
      }
      return new Long(i);
    }
    finally {
      if (r != null)
        try {
          r.close();
        }
        catch (SQLException e) {
        }
      if (ps != null)
        try {
          ps.close();
        }
        catch (SQLException e) {
        }
    }
  }

  private Long getNextPosSessionId(Connection c) throws SQLException {
    return getLong(c, "select min(pos_session_id) from pos_sessions where tenant_no=? and pos_cd=? and drawer_no=? and pos_session_id>?");
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    try {
      PosSession posSession = (PosSession) getKey();
      Long nextId = getNextPosSessionId(c);
      if (nextId == null) {
        return null;
      }
      // The id is narrowed to int to fit the key's Integer field before the inherited read uses
      // it.
      posSession.setPosSessionId(new Integer((int) nextId.longValue()));
      return super.executeSQL(c, cache);
    }
    catch (SQLException ex) {
      ex.printStackTrace();
      throw new TransactException(ex);
    }
  }

}
