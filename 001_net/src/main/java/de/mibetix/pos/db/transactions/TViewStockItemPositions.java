/*
 * Collects the delivery-note positions of one item in one stock that are dated before a cut-off,
 * for one tenant, point of sale, company, department and business unit, and groups them by
 * timestamp. executeSQL reads sales, purchase and stock notes in that order, converts each row
 * into a JSStockNotePosition and files it in stockItemPositions. That map is both executeSQL's
 * return value and what executeCache hands back. Positions sharing a timestamp land in one list in
 * reading order, and the map iterates newest first. All filter fields, stockNo included, must be
 * set before executeSQL, because the Integer fields are unboxed and dateTs is dereferenced when
 * binding.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.PurchaseDlnPosition;
import de.mibetix.pos.beans.SalesDlnPosition;
import de.mibetix.pos.beans.StockDlnPosition;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSStockNotePosition;

public class TViewStockItemPositions extends TBulk {

  private static final long serialVersionUID = 1L;

  private Integer stockNo;
  private Date dateTs;
  private String itemCd;

  private String posCd;
  private Integer tenantNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer companyNo;
  private Session jsSession;

  /**
   * Keyed by note timestamp in reverse order, so iteration starts with the latest date. The map
   * lives on the instance and is not cleared, so each executeSQL call adds to what earlier calls
   * collected.
   */
  private TreeMap<Date, Vector<JSStockNotePosition>> stockItemPositions = new TreeMap<Date, Vector<JSStockNotePosition>>(Collections.reverseOrder());

  /**
   * Stock note positions keep the direction produced by the conversion; only the note's timestamp
   * and type are copied onto them.
   */
  private void getStockItems(Connection c, Cache cache) throws SQLException, TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {

      // The same cache table supplies the column list and the mapping back into the bean, which
      // keeps the select list and getResult aligned.
      CacheTable ct = cache.getCacheTable(StockDlnPosition.class.getName());
      String sql = " SELECT t.stock_dln_ts,t.stock_dln_type, ";
      
      sql += ct.getColumnList("tp");
      sql += " FROM stock_dln_positions tp  JOIN stock_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.stock_dln_id = tp.stock_dln_id ";
      // Unlike the totals in TViewStockItemAmount, the cut-off here is exclusive and positions are
      // not limited to stockable ones.
      sql += " WHERE tp.item_cd = ? AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ? AND t.stock_no = ?  AND t.stock_dln_ts < ?";

      ps = c.prepareStatement(sql);
      int pc = 1;
      ps.setString(pc++, itemCd);
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setInt(pc++, stockNo);
      ps.setDate(pc++, new java.sql.Date(dateTs.getTime()));

      r = ps.executeQuery();
      // A reflection exception raised inside the loop is printed and stops reading at that row;
      // positions already filed stay in the map and no exception reaches the caller.
      try {
        while (r.next()) {
          StockDlnPosition dlnPos = new StockDlnPosition();
          Date dt = r.getTimestamp(1);
          Integer type = r.getInt(2);
          // Columns 1 and 2 hold the timestamp and note type, so the bean's columns start at index
          // 3.
          ct.getResult(dlnPos, r, 3);
          // Rows whose mapped bean has no item code are skipped and create no map entry.
          if (dlnPos.getItemCd() != null) {
            // Fetches or creates the list for this timestamp; a later row with the same timestamp,
            // from any of the three note kinds, is appended to it.
            Vector<JSStockNotePosition> dtPositions = stockItemPositions.get(dt);
            if (dtPositions == null) {
              dtPositions = new Vector<JSStockNotePosition>();
              stockItemPositions.put(dt, dtPositions);
            }
            JSStockNotePosition jsSnpos = JSStockNotePosition.stockDlnPositionToJSStockNotePosition(dlnPos);
            jsSnpos.setStockDlnTs(dt);
            jsSnpos.setStockDlnType(type);
            dtPositions.add(jsSnpos);
          }
        }
      } catch (SecurityException ex) {
        ex.printStackTrace();
      } catch (IllegalArgumentException ex) {
        ex.printStackTrace();
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } catch (InvocationTargetException ex) {
        ex.printStackTrace();
      }

    } finally {
      close(ps);
      close(r);
    }
  }

  private void getPurchaseItems(Connection c, Cache cache) throws SQLException, TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(PurchaseDlnPosition.class.getName());
      // A null purchase type is read as 1, and the date falls back from the stock delivery
      // timestamp to the purchase timestamp, the same way the amount totals date purchases.
      String sql = " SELECT coalesce(t.stock_dln_ts,t.purchase_dln_ts),coalesce(t.purchase_dln_type,1),  ";
      sql += ct.getColumnList("tp");
      sql += " FROM purchase_dln_positions tp  JOIN purchase_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.purchase_dln_id = tp.purchase_dln_id ";
      sql += " WHERE tp.item_cd = ? AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ? AND t.stock_no = ?  AND coalesce(t.stock_dln_ts,t.purchase_dln_ts) < ?";

      ps = c.prepareStatement(sql);
      int pc = 1;
      ps.setString(pc++, itemCd);
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setInt(pc++, stockNo);
      ps.setDate(pc++, new java.sql.Date(dateTs.getTime()));

      r = ps.executeQuery();
      // Holds the current row's type and is overwritten for each row before it is tested.
      Integer purchaseDlnType = 1;
      try {
        while (r.next()) {
          PurchaseDlnPosition dlnPos = new PurchaseDlnPosition();
          Date dt = r.getTimestamp(1);
          purchaseDlnType = r.getInt(2);
          ct.getResult(dlnPos, r, 3);
          if (dlnPos.getItemCd() != null) {
            Vector<JSStockNotePosition> dtPositions = stockItemPositions.get(dt);
            if (dtPositions == null) {
              dtPositions = new Vector<JSStockNotePosition>();
              stockItemPositions.put(dt, dtPositions);
            }
            JSStockNotePosition jsSnpos = JSStockNotePosition.purchaseDlnPositionToJSStockNotePosition(dlnPos);
            // Type 2 purchase notes become outgoing movements; other types keep the direction
            // produced by the conversion.
            if (purchaseDlnType == 2) {
              jsSnpos.setDirectionType(DStockDlnPosition.OUT);
            }
            jsSnpos.setStockDlnTs(dt);
            dtPositions.add(jsSnpos);
          }
        }
      } catch (SecurityException ex) {
        ex.printStackTrace();
      } catch (IllegalArgumentException ex) {
        ex.printStackTrace();
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } catch (InvocationTargetException ex) {
        ex.printStackTrace();
      }

    } finally {
      close(ps);
      close(r);
    }
  }

  private void getSalesItems(Connection c, Cache cache) throws SQLException, TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {

      CacheTable ct = cache.getCacheTable(SalesDlnPosition.class.getName());
      String sql = " SELECT t.sales_dln_ts,t.sales_dln_type, ";
      sql += ct.getColumnList("tp");
      sql += " FROM sales_dln_positions tp  JOIN sales_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.sales_dln_id = tp.sales_dln_id ";
      sql += " WHERE tp.item_cd = ? AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ? AND t.stock_no = ?  AND t.sales_dln_ts < ?";

      ps = c.prepareStatement(sql);
      int pc = 1;
      ps.setString(pc++, itemCd);
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setInt(pc++, stockNo);
      ps.setDate(pc++, new java.sql.Date(dateTs.getTime()));

      r = ps.executeQuery();
      try {
        while (r.next()) {
          SalesDlnPosition dlnPos = new SalesDlnPosition();
          Date dt = r.getTimestamp(1);
          // A SQL NULL type reads as 0 through getInt and so keeps the converted direction.
          Integer dlnType = r.getInt(2);
          ct.getResult(dlnPos, r, 3);
          if (dlnPos.getItemCd() != null) {
            Vector<JSStockNotePosition> dtPositions = stockItemPositions.get(dt);
            if (dtPositions == null) {
              dtPositions = new Vector<JSStockNotePosition>();
              stockItemPositions.put(dt, dtPositions);
            }
            JSStockNotePosition jsSnpos = JSStockNotePosition.salesDlnPositionToJSStockNotePosition(dlnPos);
            jsSnpos.setStockDlnTs(dt);
            // Type 2 sales notes become incoming movements, the opposite of an ordinary sale.
            if (dlnType == 2) {
              jsSnpos.setDirectionType(DStockDlnPosition.IN);
            }
            dtPositions.add(jsSnpos);
          }
        }
      } catch (SecurityException ex) {
        ex.printStackTrace();
      } catch (IllegalArgumentException ex) {
        ex.printStackTrace();
      } catch (NoSuchMethodException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } catch (InvocationTargetException ex) {
        ex.printStackTrace();
      }

    } finally {
      close(ps);
      close(r);
    }
  }

  /**
   * Sales are read first, then purchases, then stock, which fixes the order inside each
   * timestamp's list. An SQLException in any step becomes a TransactException with code 8 and
   * skips the remaining steps, leaving earlier rows in the map.
   */
  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

    try {
      getSalesItems(c, cache);
      getPurchaseItems(c, cache);
      getStockItems(c, cache);
    } catch (SQLException ex) {
      throw new TransactException(8, ex);
    }
    return stockItemPositions;
  }

  /**
   * Returns the map as executeSQL left it, without querying; it is empty if executeSQL has not
   * run.
   */
  public Serializable executeCache(Cache cache) throws TransactException {
    return stockItemPositions;
  }

  /**
   * A failure while closing is dropped, so cleanup never replaces the query's result or exception.
   */
  private void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException ex) {
      }
    }
  }

  private void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException ex) {
      }
    }
  }

  public Session getJsSession() {
    return jsSession;
  }

  public void setJsSession(Session jsSession) {
    this.jsSession = jsSession;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getStockNo() {
    return stockNo;
  }

  public void setStockNo(Integer stockNo) {
    this.stockNo = stockNo;
  }

  public Date getDateTs() {
    return dateTs;
  }

  public void setDateTs(Date dateTs) {
    this.dateTs = dateTs;
  }

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

}
