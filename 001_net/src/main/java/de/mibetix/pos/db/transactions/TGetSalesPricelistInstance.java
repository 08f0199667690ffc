/*
 * Finds the instance of a sales price list that is in force at a given moment, for a tenant,
 * company, department, market and price list id. execute passes the transaction to the responder's
 * agent and responds with its result. executeSQL selects the mapped columns of the
 * SalesPricelistInstance table and keeps rows whose validity range covers priceTs. Only the first
 * row is mapped into a bean, and null is returned when no instance covers that moment.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesPricelistInstance;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * 
 * Get the sales pricelist instance valid at a given time <br>
 */
public class TGetSalesPricelistInstance extends TRead implements IJsonTransaction {

  private static final long serialVersionUID = 1L;
  private String sessionHash;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  private Integer salesPricelistId;
  /**
   * The moment the returned instance must be valid at. It must be non-null when the query runs,
   * because its getTime() value fills all three time placeholders.
   */
  private Date priceTs;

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
    Object result = response.executeAgent(this);
    response.respond(result);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PreparedStatement ps = null;

    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(SalesPricelistInstance.class.getName());

      String sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + " WHERE";
      sql = sql + " tenant_no=?";
      sql = sql + " and company_no=?";
      sql = sql + " and department_no=?";
      sql = sql + " and market_no=?";
      sql = sql + " and sales_pricelist_id=?";
      // A NULL valid_to is replaced by priceTs itself, so open-ended instances always pass the
      // upper bound, and both bounds are inclusive. For example, with priceTs 10:00, valid_from
      // 08:00 and valid_to NULL, the test becomes 10:00 >= 10:00 and 08:00 <= 10:00.
      sql = sql + " and coalesce(valid_to, ?) >= ? and valid_from <= ?";
      // When several instances overlap priceTs, only the first row is read below, which is the one
      // with the latest valid_from.
      sql = sql + " ORDER BY valid_from DESC";

      ps = connection.prepareStatement(sql);

      // qp is the 1-based parameter index. The five Integer keys are unboxed for setInt, so each
      // must be non-null.
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.departmentNo);
      ps.setInt(qp++, this.marketNo);
      ps.setInt(qp++, this.salesPricelistId);
      // The same instant fills the coalesce fallback, the upper-bound comparison and the
      // lower-bound comparison, in that order.
      ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
      ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));
      ps.setTimestamp(qp++, new Timestamp(this.priceTs.getTime()));

      r = ps.executeQuery();

      // This stays null when no row qualifies, and that null is the returned result.
      SalesPricelistInstance salesPricelistInstance = null;
      if (r.next()) {
        salesPricelistInstance = new SalesPricelistInstance();
        ct.getResult(salesPricelistInstance, r, 1);
      }
      return salesPricelistInstance;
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
      // These reflection exceptions can only arise from the cache-table calls and are wrapped like
      // the SQL errors.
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

  public void setPriceTs(Date priceTs) {
    this.priceTs = priceTs;
  }

}
