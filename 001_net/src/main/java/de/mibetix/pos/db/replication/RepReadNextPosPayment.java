/*
 * Finds the next payment of a tenant, POS and drawer after the payment held in the key. Payments
 * are ordered by the combined value pos_session_id * 1000000000 + pos_payment_id. The found
 * session and payment ids are written back into the key PosPayment, and TRead.executeSQL then
 * reads that row.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosPayment;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextPosPayment extends TRead {
  private static final long serialVersionUID = 1L;

  public RepReadNextPosPayment() {
    super();
  }

  private Long getLong(Connection c, String sql) throws SQLException {
    PosPayment posPayment = (PosPayment) getKey();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      ps.setInt(1, posPayment.getTenantNo());
      ps.setString(2, posPayment.getPosCd());
      long n = 0;
      // If drawer, session or payment id is null, n stays 0 and the search starts from the lowest
      // combined value.
      if (posPayment.getDrawerNo() != null && posPayment.getPosSessionId() != null && posPayment.getPosPaymentId() != null) {
        // For example, session 12 and payment 345 give 12 * 1000000000 + 345 = 12000000345. The
        // multiplication is done in long, matching the bigint cast in the query.
        n = posPayment.getPosSessionId().longValue() * 1000000000;
        n += posPayment.getPosPaymentId().intValue();
      }
      ps.setLong(3, posPayment.getDrawerNo().intValue());
      ps.setLong(4, n);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      }
      long i = r.getLong(1);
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

  private Long getNextPosSessionPaymentId(Connection c) throws SQLException {
    return getLong(c,
        "select min((cast (pos_session_id as bigint) * 1000000000) + pos_payment_id) from pos_payments where tenant_no=? and pos_cd=? and drawer_no=? and ((cast (pos_session_id as bigint) * 1000000000) + pos_payment_id) > ?");
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    try {
      PosPayment posPayment = (PosPayment) getKey();
      Long nextId = getNextPosSessionPaymentId(c);
      // Null means no later payment exists for this drawer, so nothing is read.
      if (nextId == null) {
        return null;
      }
      long l = nextId.longValue();
      // The combined value is split back into its two ids. For example, 12000000345 / 1000000000 =
      // 12 gives session 12, and 12000000345 % 1000000000 = 345 gives payment 345.
      posPayment.setPosSessionId(new Integer(((int) (l / 1000000000) % 1000000)));
      posPayment.setPosPaymentId(new Integer(((int) (l % 1000000000))));
      // The key has already been updated in place, so the inherited read loads the payment just
      // found.
      return super.executeSQL(c, cache);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

}
