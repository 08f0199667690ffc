/*
 * Loads every price row of one item from the table mapped to the SalesItemPrice bean, for a
 * tenant, company, department, market, price list and price list instance. execute hands the
 * transaction to the responder's agent and responds with its result. executeSQL builds a select of
 * all mapped columns and binds the seven keys set through the setters. It then fills one
 * SalesItemPrice per row into a Vector ordered by item_profession_no. When nothing matches, the
 * returned Vector is empty rather than null.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesItemPrice;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * 
 * Get the sales prices for an article <br>
 */
public class TGetSalesItemPrices extends TRead implements IJsonTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Session hash sent with the request; it is read and written only through the session accessors.
   */
  private String sessionHash;
  private Integer tenantNo;
  private Integer companyNo;
  private String itemCd;
  private Integer departmentNo;
  private Integer marketNo;
  private Integer salesPricelistId;
  private Integer salesPricelistInstanceId;

  public String getItemCd() {
    return this.itemCd;
  }

  public void setItemCd(String itemCd) {
    this.itemCd = itemCd;
  }

  public Integer getSalesPricelistInstanceId() {
    return this.salesPricelistInstanceId;
  }

  public void setSalesPricelistInstanceId(Integer salesPricelistInstanceId) {
    this.salesPricelistInstanceId = salesPricelistInstanceId;
  }

  // ####################################################################
  // #### Session Data
  // ####################################################################
  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void execute(Session session, IResponder response) throws Exception {
    // The responder's agent runs this transaction, and its result is passed to respond unchanged.
    Object result = response.executeAgent(this);
    response.respond(result);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PreparedStatement ps = null;

    ResultSet r = null;
    try {
      // Both the select list and the table name come from the cache mapping for SalesItemPrice, so
      // the query follows that mapping rather than fixed column names.
      CacheTable ct = cache.getCacheTable(SalesItemPrice.class.getName());

      String sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + " WHERE";
      sql = sql + " tenant_no=?";
      sql = sql + " and company_no=?";
      sql = sql + " and department_no=?";
      sql = sql + " and market_no=?";
      sql = sql + " and sales_pricelist_id=?";
      sql = sql + " and sales_pricelist_instance_id=?";
      sql = sql + " and item_cd=?";
      // Rows come back sorted by item_profession_no; for example, rows for professions 2 and 1
      // appear as 1, then 2.
      sql = sql + " ORDER BY item_profession_no";

      ps = connection.prepareStatement(sql);

      // qp is the 1-based parameter index. The Integer keys are unboxed for setInt, so all seven
      // keys must be non-null, and binds must follow the placeholder order.
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.departmentNo);
      ps.setInt(qp++, this.marketNo);
      ps.setInt(qp++, this.salesPricelistId);
      ps.setInt(qp++, this.salesPricelistInstanceId);
      ps.setString(qp++, this.itemCd);

      r = ps.executeQuery();

      // Vector is Serializable, which lets the list itself be the return value. One bean is added
      // per row, in query order.
      Vector<SalesItemPrice> salesItemPrices = new Vector<SalesItemPrice>();
      while (r.next()) {
        SalesItemPrice salesItemPrice = new SalesItemPrice();
        // Each row fills its own new bean, so entries in the list never share state.
        ct.getResult(salesItemPrice, r, 1);
        salesItemPrices.add(salesItemPrice);
      }
      return salesItemPrices;
    }
    catch (SQLException e) {
      throw new TransactException(e);
    }
    catch (SecurityException e) {
      throw new TransactException(e);
    }
    catch (IllegalArgumentException e) {
      throw new TransactException(e);
    }
    catch (NoSuchMethodException e) {
      // These reflection exceptions can only come from the cache-table calls in the try block,
      // since the JDBC calls do not throw them. Like the SQL errors, they are wrapped in
      // TransactException.
      throw new TransactException(e);
    }
    catch (IllegalAccessException e) {
      throw new TransactException(e);
    }
    catch (InvocationTargetException e) {
      throw new TransactException(e);
    }
    finally {
      // The result set is closed before its statement; the helpers ignore null and close errors.
      this.close(r);
      this.close(ps);
    }

  }

  /**
   * Closes the statement only if one was opened; an SQLException while closing is ignored.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {
        // letzte Chance, nun ist es egal
      }
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {
        // letzte Chance, nun ist es egal
      }
    }
  }

  public Integer getSalesPricelistId() {
    return this.salesPricelistId;
  }

  public void setSalesPricelistId(Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }

}
