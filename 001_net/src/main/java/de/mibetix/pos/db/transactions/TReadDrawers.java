/*
 * Reads all drawers registered for one POS of a tenant and returns them in a map keyed by drawer
 * number. executeSQL requires tenantNo and posCd, builds the select from the PosDrawer cache
 * table, and lets that table fill one bean per row. terminalCd is kept as a property but does not
 * take part in the query.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadDrawers extends TRead {

  private static final long serialVersionUID = 1L;
  private Integer tenantNo;
  private String posCd;
  private String terminalCd;

  public TReadDrawers() {
    super.setClient(false);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    if (this.tenantNo == null) {
      throw new TransactException(14, "no tenantNo given");
    }

    if (this.posCd == null) {
      throw new TransactException(14, "no posCd given");
    }

    PreparedStatement ps = null;
    ResultSet r = null;
    PosDrawer pD = null;
    HashMap<Integer, PosDrawer> terminals = new HashMap<Integer, PosDrawer>();
    try {
      // OBJ CacheTable zum lesen generich benutzen
      CacheTable ct = cache.getCacheTable(PosDrawer.class.getName());
      // The alias t must match the prefix given to getColumnList.
      String sql = new StringBuilder(" select ").append(ct.getColumnList("t")).toString();
      sql += " from "+ct.getTableName()+" t";
      sql += " where tenant_no = ? ";
      sql += " and pos_cd = ? ";

      ps = connection.prepareStatement(sql);
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);

      r = ps.executeQuery();

      while (r.next()) {
        pD = new PosDrawer();
        ct.getResult(pD, r, 1);
        // A repeated drawer number overwrites the earlier entry.
        terminals.put(pD.getDrawerNo(), pD);
      }
      // The finally block still closes the result set and statement before this value reaches the
      // caller.
      return terminals;
    } catch (Exception ex) {
      // On failure the error is printed and execution falls through to the return below, giving
      // back the drawers read so far, possibly none.
      ex.printStackTrace();
    } finally {
      close(r);
      close(ps);
    }

    return terminals;

  }

  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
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

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {

    return null;
  }

  public String getTerminalCd() {
    return terminalCd;
  }

  public void setTerminalCd(String terminalCd) {
    this.terminalCd = terminalCd;
  }

}
