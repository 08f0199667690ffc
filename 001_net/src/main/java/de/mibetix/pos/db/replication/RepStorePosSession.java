/*
 * Replicates a single POS session through a DNoteWorker configured with the session's tenant
 * number and POS code, returning whatever insertPosSession returns.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePosSession extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  private PosSession vr;

  @Override
  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    // setPosSession must be called before executeSQL, because the session supplies both the worker
    // settings and the row to insert.
    DNoteWorker w = new DNoteWorker();
    w.setTenantNo(this.vr.getTenantNo());
    w.setPosCd(this.vr.getPosCd());
    return w.insertPosSession(con, cache, this.vr);
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public PosSession getVrPosSession() {
    return this.vr;
  }

  public void setPosSession(PosSession vr) {
    this.vr = vr;
  }

}
