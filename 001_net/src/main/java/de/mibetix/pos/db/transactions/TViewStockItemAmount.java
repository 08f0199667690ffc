/*
 * Computes the net quantity of one item up to a cut-off time for one tenant, point of sale,
 * company, department and business unit, and optionally for one stock. executeSQL runs three
 * aggregate queries over stock, purchase and sales delivery-note positions on the same Connection.
 * It stores stock plus purchases minus sales in currentAmount, and executeCache later returns that
 * value. Every filter field except stockNo must be set before executeSQL, because the Integer
 * fields are unboxed and dateTs is dereferenced when binding; a null stockNo drops the stock
 * condition instead.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.tools.DoubleUtils;

public class TViewStockItemAmount extends TBulk {

  private static final long serialVersionUID = 1L;

  private String itemCd;
  private Integer stockNo;
  /**
   * Cut-off time; all three totals include rows stamped exactly at this moment.
   */
  private Date dateTs;

  private String posCd;
  private Integer tenantNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private Integer companyNo;
  private Session jsSession;

  /**
   * Result of the last executeSQL; it stays null until then, and executeCache reports that as
   * zero.
   */
  private Double currentAmount;
  // getstockdln
  private Double getStockAmount(Connection c) throws SQLException, TransactException {
    // Starts at zero so an item with no matching rows reports no stock rather than null.
    Double amount = 0.0;
    PreparedStatement ps = null;
    ResultSet r = null;
    
    try {
      
      // Only rows with direction_type 1 count positively; every other direction, including null,
      // is subtracted, so the sum is a net movement. A null stockable flag counts as not
      // stockable.
      String sql = " SELECT coalesce(tp.item_cd,''), SUM(CASE WHEN tp.direction_type = 1 THEN  coalesce(tp.amount,0) ELSE -coalesce(tp.amount,0) END)  ";
      sql += " FROM stock_dln_positions tp JOIN stock_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.stock_dln_id = tp.stock_dln_id ";
      sql += " WHERE  coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ?  AND coalesce(tp.item_cd,'') = ?  ";
      if (stockNo != null) {
        sql += " AND t.stock_no = ? ";
      } 
      sql += " AND stock_dln_ts <= ?  ";
      sql += " GROUP BY coalesce(tp.item_cd,'') ";

      ps = c.prepareStatement(sql);
      // pc keeps placeholder indexes in step with the optional stock_no clause: with stockNo set
      // the cut-off is parameter 8, otherwise 7. A new condition must be bound at the same
      // position it takes in the SQL.
      int pc = 1;
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setString(pc++, itemCd);
      if (stockNo != null) {
        ps.setInt(pc++, stockNo);
      }
      ps.setTimestamp(pc++, new Timestamp(dateTs.getTime()));

      r = ps.executeQuery();
      // The single-item filter plus GROUP BY yields at most one row; with none, amount stays 0.0,
      // and a SQL NULL sum also reads as 0 through getDouble.
      if (r.next()) {
        amount = r.getDouble(2);
      }

    } finally {
      close(ps);
      close(r);
    }
    return amount;
  }

  // get purchaseDlns
  private Double getPurchaseAmount(Connection c) throws SQLException, TransactException {
    Double amount = 0.0;
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      
      // Purchase notes of type 2 subtract their quantities and all others add; a null type is
      // treated as 1 and so adds. Example: 10 on a type 1 note and 4 on a type 2 note sum to 6.
      String sql = " SELECT coalesce(tp.item_cd,''), SUM(CASE WHEN coalesce(t.purchase_dln_type,1)= 2 THEN  -coalesce(tp.amount,0) ELSE coalesce(tp.amount,0)   END )";
      sql += " FROM purchase_dln_positions tp JOIN purchase_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND t.purchase_dln_id = tp.purchase_dln_id ";
      sql += " WHERE coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ?  AND tp.item_cd IS NOT NULL AND coalesce(tp.item_cd,'') = ? ";
      if (stockNo != null) {
        sql += " AND t.stock_no = ? ";
      } 
      
      // A purchase is dated by its stock delivery timestamp when present, otherwise by its
      // purchase timestamp.
      sql += " AND coalesce(t.stock_dln_ts,t.purchase_dln_ts)  <= ?  ";
      sql += " GROUP BY coalesce(tp.item_cd,'') ";

      ps = c.prepareStatement(sql);
      int pc = 1;
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setString(pc++, itemCd);
      if (stockNo != null) {
        ps.setInt(pc++, stockNo);
      }
      
      ps.setTimestamp(pc++, new Timestamp(dateTs.getTime()));

      r = ps.executeQuery();
      if (r.next()) {
        amount = r.getDouble(2);
      }

    } finally {
      close(ps);
      close(r);
    }
    return amount;
  }
  
  
  // get salesDlns
  private Double getSalesAmount(Connection c) throws SQLException, TransactException {
    Double amount = 0.0;
    PreparedStatement ps = null;
    ResultSet r = null;

    try {
      
      // Sales notes of type 2 are negated here, and since executeSQL subtracts this total, such
      // notes raise the result. Example: 5 on a type 1 note and 2 on a type 2 note give 3, which
      // lowers the result by 3.
      String sql = " SELECT coalesce(tp.item_cd,''), SUM(CASE WHEN coalesce(t.sales_dln_type,0)= 2 THEN  -coalesce(tp.amount,0) ELSE coalesce(tp.amount,0)   END ) ";
      sql += " FROM sales_dln_positions tp  JOIN sales_dlns t ";
      sql += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND t.sales_dln_id = tp.sales_dln_id ";
      sql += " WHERE coalesce(tp.stockable,0) = 1 AND t.tenant_no = ? AND t.pos_cd = ? AND t.company_no =? AND t.department_no = ? AND t.businessunit_no = ?  AND coalesce(tp.item_cd,'') = ? ";
      if (stockNo != null) {
        sql += " AND t.stock_no = ? ";
      } 
      sql += " AND t.sales_dln_ts  <=  ? ";
      sql += " GROUP BY coalesce(tp.item_cd,'') ";

      ps = c.prepareStatement(sql);
      int pc = 1;
      ps.setInt(pc++, tenantNo);
      ps.setString(pc++, posCd);
      ps.setInt(pc++, companyNo);
      ps.setInt(pc++, departmentNo);
      ps.setInt(pc++, businessunitNo);
      ps.setString(pc++, itemCd);
      if (stockNo != null) {
        ps.setInt(pc++, stockNo);
      }
      ps.setTimestamp(pc++, new Timestamp(dateTs.getTime()));

      r = ps.executeQuery();
      if (r.next()) {
        amount = r.getDouble(2);
      }

      
    } finally {
      close(ps);
      close(r);
    }
    return amount;
  }

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

    try {
      // The three totals are independent; an SQLException from any of them becomes a
      // TransactException with code 8 and leaves currentAmount unchanged.
      double salesAmount = getSalesAmount(c);
      double purchaseAmount = getPurchaseAmount(c);
      double stockAmount = getStockAmount(c);
      
      // Adds purchases to stock, then subtracts sales, passing 100L to each helper; for example
      // stock 10, purchases 6 and sales 3 give 13. The value is read afterwards through
      // executeCache, so null is returned here.
      currentAmount = DoubleUtils.substract(DoubleUtils.add(stockAmount, purchaseAmount, 100L), salesAmount, 100L);
      
      return null;
    } catch (SQLException ex) {
      throw new TransactException(8, ex);
    }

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

  /**
   * Returns the amount from the previous executeSQL without querying, substituting zero when none
   * was stored.
   */
  public Serializable executeCache(Cache cache) throws TransactException {
    if (currentAmount == null) {
      currentAmount = new Double(0);
    }
    return currentAmount;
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

  public String getItemCd() {
    return itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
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

}
