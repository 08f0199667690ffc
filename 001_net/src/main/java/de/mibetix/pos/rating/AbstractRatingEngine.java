package de.mibetix.pos.rating;

import de.mibetix.planet.AbstractRater;
import de.mibetix.pos.db.ITableImpl;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

/**
 * 
 * Uses Servlet to get a connection 
 * and to be added a transactionlistener.
 * 
 * Handles a Rater and Stats
 * 
 *
 */
public abstract class AbstractRatingEngine extends Thread {
  
  /**
   * Set by shutDown from another thread and read in run without a lock or volatile, so the loop
   * may not see the change at once.
   */
  private boolean stop = false;
  /**
   * Monitor used only for waking the reload loop; reload and shutDown notify it and run waits on
   * it.
   */
  private Object loadSem = new Object();
  private IServletProvider servlet;
  
  protected Cache cache;
  
  // der aktuelle rater bzw. stats liegt in einem array, das auch als lock dient,
  // damit er synchronisiert ausgetauscht werden kann.
  private AbstractRater[] aRaters = new AbstractRater[1];
  /**
   * Single-slot array that holds the current stats and serves as its lock, so a swap and a read
   * never interleave.
   */
  private AbstractStats[] aStats = new AbstractStats[1];
  
  public AbstractRatingEngine(IServletProvider servlet) {
    this.servlet = servlet ;
    this.cache = servlet.getCache();
    
    // The initial rater and stats are not registered as transaction listeners; only objects passed
    // to replaceRater or replaceStats are.
    synchronized (this.aRaters) {
      this.aRaters[0] = this.createRater();
    }
    synchronized (this.aStats) {
      this.aStats[0] = this.createStats();
    }
      
  }

  
  /**
   * Closes quietly; a SQLException on close is swallowed so a finally block cannot mask the real
   * exception.
   */
  protected void close(PreparedStatement p) {
    if (p != null)
      try {
        p.close();
      }
      catch (SQLException e) {
      }
  }
  
  protected void close(ResultSet r) {
    if (r != null)
      try {
        r.close();
      }
      catch (SQLException e) {
      }
  }

  
  /**
   * Fuehrt das sql aus und liefert die rows, die tableImpl erzeugt und ct befuellt.
   * 
   * @param sql  komplettes statement, die parameter setzt tableImpl
   */
  public Vector<TRow> getRows(Connection c, CacheTable ct, ITableImpl tableImpl, String sql) throws SQLException, 
        SecurityException, IllegalArgumentException, NoSuchMethodException, 
        IllegalAccessException, InvocationTargetException, 
        TransactException {
    
    
    Vector<TRow> rows = new Vector<TRow>();
    PreparedStatement ps = null;
    ResultSet r = null ;
    try {
      // The statement and result set are closed in finally even if setParameters, makeRow or
      // getResult throws.
      ps = c.prepareStatement(sql);
      int qp = 1;
      // setParameters binds its values starting at index 1 and returns the next free index, which
      // is unused here.
      qp = tableImpl.setParameters(ps, qp);
      r = ps.executeQuery();
      while (r.next()) {
        TRow row = tableImpl.makeRow();
        // Columns are read from index 1 on, so the select list must start with the table's own
        // columns in cache order.
        ct.getResult(row, r, 1);
        rows.add(row);
      }
      return rows;
    }
    finally {
      this.close(r);
      this.close(ps);
    }
    

  }
  
  /**
   * Generiert select columnlist from tablename where tableimpl.getWhere() 
   * 
   * @param tableImpl ITable
   */
  public Vector<TRow> getRows(Connection c, String className, ITableImpl tableImpl) throws SQLException, 
        SecurityException, IllegalArgumentException, NoSuchMethodException, 
        IllegalAccessException, InvocationTargetException, 
        TransactException {
    CacheTable ct = cache.getCacheTable(className) ;
    // No space is added after WHERE, so getWhereClause must start with a space or the SQL is
    // malformed.
    String sql = new StringBuilder().append("SELECT ").append(ct.getColumnList("t"))
        .append(" FROM ").append(ct.getTableName()).append(" t WHERE").append(tableImpl.getWhereClause(null)).toString(); 
    return this.getRows(c, ct, tableImpl, sql);
  }


  
  
  /** ENDE Allgemeine getRows Objekte  ********************************************************/
  
  
  
  
  
  
  
  
  
  
  
  
  
  /***  Stats ***************/

  
  protected abstract AbstractStats createStats();
  
  /**
   * Ret immer dasselbe stats obj, durch synchronized kann das berschrieben werden.
   * @return
   */
  public AbstractStats getStats() {
    // The lock only guards the read; the returned stats can be replaced right after, so callers
    // keep using the instance they got.
    AbstractStats stats = null;
    synchronized (this.aStats) {
      stats = this.aStats[0];  
    }
    return stats;
    
  }
  
  
  /**
   * wird nur synchronisiert überschrieben und ev. removelistener durchgemacht
   * 
   * @param stats
   */
  public void replaceStats(AbstractStats stats) {
    synchronized (this.aStats) {
      // The new listener is added before the old one is removed, so for a moment both receive
      // transactions and none are ever missed.
      this.servlet.addTransactionListener(stats);
      // Null after run has ended, so there is nothing to remove then.
      if(this.aStats[0] != null)
        this.servlet.removeTransactionListener(this.aStats[0]);
      this.aStats[0] = stats ;
    }
    
  }
  
  
  /***  Rater  ***********************************************/
  
  protected abstract AbstractRater createRater();
  
  /**
   * Ret immer dasselbe rater obj, durch synchronized kann das berschrieben werden.
   * @return
   */
  public AbstractRater getRater() {
    AbstractRater rater = null;
    synchronized (this.aRaters) {
      rater = this.aRaters[0];  
    }
    return rater;
    
  }
  
  
  /**
   * wird nur synchronisiert überschrieben und ev. removelistener durchgemacht
   * 
   * @param rater
   */
  public void replaceRater(AbstractRater rater) {
    // Same order as replaceStats: register the new rater first, then drop the old one, all under
    // the slot lock.
    synchronized (this.aRaters) {
      this.servlet.addTransactionListener(rater);
      if(this.aRaters[0] != null) 
        this.servlet.removeTransactionListener(this.aRaters[0]);
      this.aRaters[0] = rater ;
    }
    
  }
  
 
  
  
  
  
  /****** Population  */
  
  public void reload(){
    synchronized (this.loadSem) {
      // Wakes run early so it rebuilds at once instead of waiting out the 60 s timeout.
      this.loadSem.notifyAll();
    }
  }
  

  
  /**
   * Every 60000 ms, reloads automatically, thread must be started explicitly 
   */
  @Override
  public void run() {
    while(!stop) {
      
      if(!this.stop) {
        // New objects are filled off to the side; the published rater keeps serving until the
        // swap, so readers never see a half-filled one.
        AbstractRater rater = this.createRater();
        AbstractStats stats = this.createStats();
        Connection c = null ;
        try {
          c = this.servlet.getConnection();
          // If populate throws, no swap happens and the previous rater and stats stay in use.
          rater.populate(c);
          this.replaceRater(rater);
          // Stats are filled only after the rater was swapped; a failure here leaves the new rater
          // with the old stats.
          stats.populate(c);
          this.replaceStats(stats);

        }
        catch (Exception e) {
          e.printStackTrace();
        }
        finally {
          // Reached even after a failure; closeConnection is also given null if getConnection
          // threw.
          this.servlet.closeConnection(c);
        }
        
      }
      synchronized (this.loadSem) {
        try {
          // A notify sent while the loop is populating is lost, so that reload request waits for
          // the next cycle of up to 60000 ms.
          this.loadSem.wait(60000);
        }
        catch (InterruptedException e) {
        }
      }
      
    }
    
    // After shutdown both slots are emptied and their listeners removed, so getRater and getStats
    // return null from then on.
    synchronized (this.aRaters) {
      if(this.aRaters[0] != null) 
        this.servlet.removeTransactionListener(this.aRaters[0]);
      this.aRaters[0] = null;
    }
    synchronized (this.aStats) {
      if(this.aStats[0] != null) 
        this.servlet.removeTransactionListener(this.aStats[0]);
      this.aStats[0] = null;
    }
    
  }
  
  public void shutDown() {
    // Set before notifying, so the woken loop leaves without one more reload.
    this.stop = true;
    synchronized (this.loadSem) {
      this.loadSem.notifyAll();
    }
  }
}
