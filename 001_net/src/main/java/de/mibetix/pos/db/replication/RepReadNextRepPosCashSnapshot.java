/*
 * Reads, for one tenant and POS code, all POS cash snapshot rows that share the next replication
 * insert counter above a given one, and collects them into a RepPosCashSnaphot. executeSQL looks
 * up the smallest rep_insert_cnt above the stored counter. getNextUpdateList then selects every
 * row with exactly that counter and maps each one through the cache table's column list. The
 * collected object is held in a field that executeCache returns without a query.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.PosCashSnapshot;
import de.mibetix.pos.db.replication.bean.RepPosCashSnaphot;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextRepPosCashSnapshot extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Long repInsertCnt;
  private String posCd;
  /**
   * Accumulated result, created on the first matching row and returned by both executeSQL and
   * executeCache.
   */
  private RepPosCashSnaphot retRepPosCashSnapshot;


  /**
   * When nextId is null the field is returned as it stands, without running a query.
   */
  private RepPosCashSnaphot getNextUpdateList(Connection connection, Cache cache, Long nextId) throws TransactException {
    if (nextId == null) return this.retRepPosCashSnapshot;
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(PosCashSnapshot.class.getName());
      String sql = new StringBuilder("SELECT  ").append(ct.getColumnList("et")).append(" FROM ").append(ct.getTableName()).append(" et WHERE tenant_no = ? and pos_cd = ? and rep_insert_cnt = ?").toString();
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setLong(3, nextId);
      r = ps.executeQuery();
      PosCashSnapshot posCashSnapshot = null;
      // Every row with this counter is added, so one counter can carry several snapshot entries;
      // with no matching row the field is not created and keeps its previous value.
      while( r.next() ) {
        if (this.retRepPosCashSnapshot == null) {
          this.retRepPosCashSnapshot = new RepPosCashSnaphot();
        }
        posCashSnapshot = new PosCashSnapshot();
        ct.getResult(posCashSnapshot, r, 1);
        this.retRepPosCashSnapshot.addSnapshotEntry(posCashSnapshot);
      }
      // Closed early here; the finally block closes both again on every path, so an exception in
      // the loop still releases them.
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

    return this.retRepPosCashSnapshot;
  }


  /**
   * Returns the first column of a three-parameter query as a Long, or null for no row or SQL NULL;
   * a null counter is bound as 0.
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
      // MIN over no rows returns one NULL row, which becomes null here and tells executeSQL there
      // is no newer snapshot.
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
    return this.getLong(connection, "select min(rep_insert_cnt) from pos_cash_snapshots where tenant_no=? and pos_cd=? and rep_insert_cnt > ?", tenantNo, posCd, repInsertCnt);
  }


  /**
   * Finds the next counter and loads its rows, wrapping an SQLException from the lookup.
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
   * Returns the stored result without a query.
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return this.retRepPosCashSnapshot;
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
