/*
 * Reads, for one tenant and POS code, the e-cash transaction note that follows a given replication
 * insert counter, together with its note lines. executeSQL first asks the database for the
 * smallest rep_insert_cnt above the stored counter. getNextUpdateList then loads the single note
 * row with that counter through the cache table's column mapping, fills a RepEcashTransactionNote,
 * and reads the matching lines with a TableReader. The result is also kept in a field, so
 * executeCache hands back what the last executeSQL on this instance produced without touching the
 * database.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.beans.EcashTransactionNoteLine;
import de.mibetix.pos.db.replication.bean.RepEcashTransactionNote;
import de.mibetix.pos.worker.TableReader;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextRepEcashTransactionNote extends TRead {

  private static final long serialVersionUID = 1L;

  /**
   * Filter values set by the caller before execution; repInsertCnt is the last counter already
   * seen, and only rows strictly above it are considered.
   */
  private Integer tenantNo;
  private Long repInsertCnt;
  private String posCd;
  /**
   * Result of the last getNextUpdateList call, returned again by executeCache; null when no later
   * note existed.
   */
  private RepEcashTransactionNote retValRepEcashNoteTransactionNote;


  /**
   * Loads the note whose rep_insert_cnt equals nextId; a null nextId means no later note exists,
   * so the stored result is cleared and null is returned without a query.
   */
  private RepEcashTransactionNote getNextUpdateList(Connection connection, Cache cache, Long nextId) throws TransactException {
    if (nextId == null) {
      retValRepEcashNoteTransactionNote = null;
      return null;
    }
    RepEcashTransactionNote repEcashTransactionNote = null;
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(EcashTransactionNote.class.getName());
      // The column list and table name come from the cache table registered for
      // EcashTransactionNote, so the select matches what ct.getResult expects when it maps the row
      // back starting at column 1.
      String sql = new StringBuilder("SELECT  ").append(ct.getColumnList("et")).append(" FROM ").append(ct.getTableName()).append(" et WHERE tenant_no = ? and pos_cd = ? and rep_insert_cnt = ?").toString();
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setLong(3, nextId);
      r = ps.executeQuery();
      EcashTransactionNote ecNote = null;
      // Only the first matching row is used; if no row matches, the result stays null and the line
      // lookup below is skipped.
      if (r.next()) {
        repEcashTransactionNote = new RepEcashTransactionNote();
        repEcashTransactionNote.setRepInsertCnt(nextId);
        ecNote = new EcashTransactionNote();
        ct.getResult(ecNote, r, 1);
        repEcashTransactionNote.setEcashTransactionNote(ecNote);
      }
      // The result set and statement are closed here before TableReader runs on the same
      // connection; the finally block closes both again on every path, so an exception earlier
      // still releases them.
      if (r != null) {
        try {
          r.close();
        }
        catch (SQLException e) {
          ;
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          ;
        }
      }

      // read lines
      if (repEcashTransactionNote != null && repEcashTransactionNote.getEcashTransactionNote() != null) {
        // Lines are selected by the full key of the loaded note: tenant, POS code, terminal code,
        // transaction id and note id.
        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", repEcashTransactionNote.getEcashTransactionNote().getTenantNo());
        filterValues.put("pos_cd", repEcashTransactionNote.getEcashTransactionNote().getPosCd());
        filterValues.put("ecash_terminal_cd", repEcashTransactionNote.getEcashTransactionNote().getEcashTerminalCd());
        filterValues.put("ecash_transaction_id", repEcashTransactionNote.getEcashTransactionNote().getEcashTransactionId());
        filterValues.put("ecash_transaction_note_id", repEcashTransactionNote.getEcashTransactionNote().getEcashTransactionNoteId());
        TableReader<EcashTransactionNoteLine> tr = new TableReader<EcashTransactionNoteLine>(connection, cache, new EcashTransactionNoteLine(), filterValues);
        TreeMap<String, EcashTransactionNoteLine> lines = tr.getTable();
        if (lines != null) {
          // Lines are added in the TreeMap's sorted key order.
          for (String key: lines.keySet()) {
            repEcashTransactionNote.addEcashTransactionNoteLine(lines.get(key));
          }
        }
      }
    }
    catch (TransactException e) {
      throw e;
    }
    catch (SecurityException e) {
      throw new TransactException(e);
    }
    catch (SQLException e) {
      throw new TransactException(e);
    }
    catch (IllegalArgumentException e) {
      throw new TransactException(e);
    }
    catch (NoSuchMethodException e) {
      throw new TransactException(e);
    }
    catch (IllegalAccessException e) {
      throw new TransactException(e);
    }
    catch (InvocationTargetException e) {
      throw new TransactException(e);
    }
    finally {
      if (r != null) {
        try {
          r.close();
        }
        catch (SQLException e) {
          ;
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          ;
        }
      }
    }

    retValRepEcashNoteTransactionNote = repEcashTransactionNote;
    return repEcashTransactionNote;
  }


  /**
   * Runs a query with three parameters (tenant, POS code, counter) and returns its first column as
   * a Long, or null when there is no row or the value is SQL NULL; a null counter is bound as 0,
   * so the search starts from counters above 0.
   */
  private Long getLong(Connection connection, String sql, Integer tenantNo, String posCd, Long repInsertCnt) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      long t = 0;
      if (repInsertCnt != null) {
        t = repInsertCnt;
      }
      ps.setLong(3, t);
      r = ps.executeQuery();
      Long id = null;
      // MIN over no matching rows still yields one row holding NULL, so this check turns "nothing
      // newer" into a null id. With counters 3, 7 and 9 stored and repInsertCnt 5 the result is 7;
      // with repInsertCnt 9 it is null.
      if (r.next() && r.getObject(1) != null) {
        id = r.getLong(1);
      }
      return id;
    }
    finally {
      if (r != null) {
        try {
          r.close();
        }
        catch (SQLException e) {
          ;
        }
      }
      if (ps != null) {
        try {
          ps.close();
        }
        catch (SQLException e) {
          ;
        }
      }
    }
  }


  private Long getNextRepInsertCnt(Connection connection, Integer tenantNo, String posCd, Long repInsertCnt) throws SQLException {
    return this.getLong(connection, "select min(rep_insert_cnt) from ecash_transaction_notes where tenant_no=? and pos_cd=? and rep_insert_cnt>?", tenantNo, posCd, repInsertCnt);
  }


  /**
   * Finds the next counter and then loads that note; an SQLException from the counter lookup is
   * wrapped in a TransactException.
   */
  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    try {
      Long nextId = this.getNextRepInsertCnt(connection, this.tenantNo, this.posCd, this.repInsertCnt);
      return this.getNextUpdateList(connection, cache, nextId);
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }


  /**
   * Performs no database access and returns the note kept by the last executeSQL, or null if none
   * has run.
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return this.retValRepEcashNoteTransactionNote;
  }


  public Long getRepInsertCnt() {
    return this.repInsertCnt;
  }


  public void setRepInsertCnt(Long repInsertCnt) {
    this.repInsertCnt = repInsertCnt;
  }


  public Integer getTenantNo() {
    return this.tenantNo;
  }


  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }


  public String getPosCd() {
    return this.posCd;
  }


  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

}
