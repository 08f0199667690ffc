package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;

/**
 * Payment report of one cashier session of a drawer: the period is the session's start to its end
 * (now while open), the cash of all earlier payments is carried in.
 */
public class TReadPaymentSessionStatistics extends TReadDrawerPosPaymentStatistics {

  private static final long serialVersionUID = 1L;

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // A session report takes its period from the session. Fail here, before the inherited drawer
    // statistics run without one.
    if (getPosSessionId() == null) {
      throw new TransactException(14, "no posSessionId given");
    }
    return super.executeSQL(connection, cache);
  }

}
