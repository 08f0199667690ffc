/*
 * Reads, for one tenant and POS code, the e-cash transactions whose update_cnt is above a given
 * value, in ascending update_cnt order and capped per call, and attaches each one's properties.
 * getNextUpdateList runs the main select through the cache table's column mapping and wraps each
 * row in a RepEcashTransaction. It then closes the statement and reads each transaction's
 * properties with a TableReader. executeSQL returns the list, while executeCache returns null.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.beans.EcashTransactionProperty;
import de.mibetix.pos.db.replication.bean.RepEcashTransaction;
import de.mibetix.pos.worker.TableReader;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class RepReadNextVREcashTransactionUpdate extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  /**
   * Last update counter already seen; only rows strictly above it are read. Like tenantNo, it is
   * unboxed when bound, so it must be set before execution.
   */
  private Long updateCnt;
  /**
   * Holds the list from the last getNextUpdateList call.
   */
  LinkedList<RepEcashTransaction> retValList;
  private String posCd;


  private LinkedList<RepEcashTransaction> getNextUpdateList(Connection connection, Cache cache) throws TransactException {
    LinkedList<RepEcashTransaction> liste = new LinkedList<RepEcashTransaction>();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(EcashTransaction.class.getName());
      // Ascending order means the cap below keeps the rows with the lowest counters.
      String sql = new StringBuilder("SELECT  ").append(ct.getColumnList("et")).append(" FROM ").append(ct.getTableName()).append(" et WHERE tenant_no = ? and pos_cd = ? and update_cnt > ? order by update_cnt ASC").toString();
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setLong(3, this.updateCnt);
      int t = 0;
      r = ps.executeQuery();
      final int CNT = 10;
      final int MAX = 50;  

      // limits how many transactions are read per call
      int cnt = CNT;
      
      EcashTransaction ec = null;
      RepEcashTransaction repEc = null;
      while(r.next()) {
        ec = new EcashTransaction();
        ct.getResult(ec, r, 1);
        repEc = new RepEcashTransaction();
        repEc.setEcashTransaction(ec);
        liste.add(repEc);
        
        cnt++;
        if (cnt > MAX) break;
      }
      // The result set and statement are closed before the property reads reuse the connection;
      // the finally block closes them again on every path.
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
      
      for (RepEcashTransaction repEcT: liste) {
        // Properties are matched on the tenant, POS code, terminal code and transaction id of each
        // listed transaction, with one TableReader query per transaction.
        Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", repEcT.getEcashTransaction().getTenantNo());
        filterValues.put("pos_cd", repEcT.getEcashTransaction().getPosCd());
        filterValues.put("ecash_terminal_cd", repEcT.getEcashTransaction().getEcashTerminalCd());
        filterValues.put("ecash_transaction_id", repEcT.getEcashTransaction().getEcashTransactionId());
        
        TableReader<EcashTransactionProperty> tr = new TableReader<EcashTransactionProperty>(connection, cache, new EcashTransactionProperty(), filterValues);
        TreeMap<String, EcashTransactionProperty> properties = tr.getTable();
        if (properties != null) {
          // Properties are added in the TreeMap's sorted key order.
          for (String key: properties.keySet()) {
            repEcT.addEcashTransactionProperty(properties.get(key));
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
    this.retValList = liste;
    return liste;
  }



  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    return getNextUpdateList(connection, cache);
  }


  /**
   * Does no work and always returns null.
   */
  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }


  public Integer getTenantNo() {
    return tenantNo;
  }


  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }


  public Long getUpdateCnt() {
    return updateCnt;
  }


  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }



  public String getPosCd() {
    return posCd;
  }



  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }
  

}
