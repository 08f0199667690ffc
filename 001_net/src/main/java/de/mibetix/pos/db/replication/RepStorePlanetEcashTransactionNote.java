/*
 * Stores one replicated ecash transaction note together with its lines. executeSQL inserts the
 * note header first and then each line from the line map, using the cache tables for
 * EcashTransactionNote and EcashTransactionNoteLine on the given connection. No read or update is
 * attempted, so every row goes straight to insert. If no note was set, nothing is written.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;
import de.mibetix.pos.db.replication.bean.RepEcashTransactionNote;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;

public class RepStorePlanetEcashTransactionNote extends ReplicationTransaction {

  private static final long serialVersionUID = 1L;
  
  boolean enableLogging = false;
  
  private RepEcashTransactionNote repEcashTransactionNote;

  
  public RepEcashTransactionNote getRepEcashTransactionNote() {
    return this.repEcashTransactionNote;
  }

  
  public void setRepEcashTransactionNote(RepEcashTransactionNote repEcashTransactionNote) {
    this.repEcashTransactionNote = repEcashTransactionNote;
  }

  private void log(String s) {
    if (enableLogging ) {
      System.err.println(s);
    }
  }

  private void log(Exception ex) {
    if (enableLogging) {
      ex.printStackTrace(System.err);
    }
  }
  
  public Serializable executeSQL(Connection con, Cache cache) throws TransactException {
    try {
      if (this.repEcashTransactionNote != null) {
        // The header is inserted before the lines, so if the header insert fails, none of the
        // lines are written.
        this.insert(con, cache.getCacheTable(EcashTransactionNote.class.getName()), this.repEcashTransactionNote.getEcashTransactionNote());
        
        if (this.repEcashTransactionNote.getEcashTransactionNoteLines() != null) {
          for (Integer noteLineId : this.repEcashTransactionNote
              .getEcashTransactionNoteLines().keySet()) {
            // Lines are fetched from the map in key-set iteration order, and each must be a TRow
            // for the cast to succeed.
            insert(con, cache.getCacheTable(EcashTransactionNoteLine.class.getName()), (TRow) this.repEcashTransactionNote
                .getEcashTransactionNoteLines().get(noteLineId));
          }
        }
      }
    }
    catch (Exception ex) {
      // Every exception, including a cast failure or a TransactException from an insert, is
      // wrapped in a new TransactException with code 14.
      throw new TransactException(14, ex);
    }
    return null;
  }
  
    
  
  /**
   * Null rows are skipped without error.
   */
  public void insert(Connection con, CacheTable ct,  TRow trow) throws TransactException {
    if (trow != null) {
      ct.insert(con, trow, false);
    }
  }
  
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }
}
