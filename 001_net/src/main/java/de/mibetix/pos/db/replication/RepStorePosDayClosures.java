package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosDayClosure;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TransactException;

/**
 * Upserts each day closure as given, with no conversion or posCd stamping.
 */
public class RepStorePosDayClosures extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;

  private Vector<PosDayClosure> posDayClosures;

  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    CacheTable ct = cache.getCacheTable(PosDayClosure.class.getName());
    try {

      // A null posDayClosures vector throws a NullPointerException, which is not caught.
      for (PosDayClosure key : posDayClosures) {
        PosDayClosure row = new PosDayClosure();
        boolean update = false;
        try {
          // A failed read is taken to mean the closure is new, so it is inserted. After a
          // successful read, update errors are passed on.
          ct.read(con, key, row);
          update = true;
          ct.update(con, key, row);
        }
        catch (TransactException e) {
          if (update) {
            throw e;
          }
        }
        if (!update) {
          ct.insert(con, key, false);
        }
      }
    }
    catch (TransactException ex) {
      // An insert or update failure stops the loop, is printed, and is passed on to the caller.
      ex.printStackTrace();
      throw ex;
    }
    return null;
  }

  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

  public Vector<PosDayClosure> getPosDayClosures() {
    return this.posDayClosures;
  }


  public void setPosDayClosures(Vector<PosDayClosure> posDayClosures) {
    this.posDayClosures = posDayClosures;
  }
  
  
  
}
