/*
 * Replicates a single POS payment by handing it to a DNoteWorker set up with the payment's tenant
 * number and POS code. executeSQL returns the worker's boolean result as a boxed Boolean.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

public class RepStorePosPayment extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  private PosPayment vr;

  @Override
  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

    // setPosPayment must be called first, because the payment supplies the tenant and POS code
    // that configure the worker before the insert.
    DNoteWorker w = new DNoteWorker();
    w.setTenantNo(this.vr.getTenantNo());
    w.setPosCd(this.vr.getPosCd());
    boolean b = w.insertPosPayment(con, cache, this.vr);
    return b;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public PosPayment getVrPosPayment() {
    return this.vr;
  }

  public void setPosPayment(PosPayment vr) {
    this.vr = vr;
  }

}
