/*
 * Reads the summed sales credit points of one customer for a tenant, point of sale, condition
 * code, validity start and customer contract. execute hands the transaction to the responder's
 * agent and sends back whatever that returns. executeSQL first checks that each key used in the
 * WHERE clause was set through the setters. It then runs a SUM query against the table the cache
 * maps to the SalesCreditBalance bean and returns the total as an Integer. Statement and result
 * set are closed in finally on every path, including failures.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesCreditBalance;

import java.io.Serializable;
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
 * Get the current Credit points from a customer. <br>
 * 
 * 
 */
public class TGetSalesCreditPoints extends TRead implements IJsonTransaction {

  private static final long serialVersionUID = 1L;
  /**
   * Session hash sent with the request; it is read and written only through the session accessors
   * below.
   */
  private String sessionHash;
  private Integer tenantNo;
  private String posCd;
  private String conditionCd;
  /**
   * Validity start that a balance row must equal; it is bound as a java.sql.Timestamp.
   */
  private Date ccConditionValidFrom;
  private Integer customerContractNo;
  private String salesCreditCd;
  private Integer customerNo;

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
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
    // The responder runs this transaction through its agent, and the value that comes back is
    // passed to respond unchanged.
    Object result = response.executeAgent(this);
    response.respond(result);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PreparedStatement ps = null;

    // Each key used by the query must be non-null. A missing one aborts with code 14 and a message
    // naming the field, before any database work is done.
    if (this.tenantNo == null) {
      throw new TransactException(14, " no tenantNo");
    }
    if (this.posCd == null) {
      throw new TransactException(14, " no posCd");
    }
    if (this.ccConditionValidFrom == null) {
      throw new TransactException(14, " no ccConditionValidFrom");
    }
    if (this.customerContractNo == null) {
      throw new TransactException(14, " no customerContractNo");
    }
    if (this.conditionCd == null) {
      throw new TransactException(14, " no conditionCd");
    }
    if (this.customerNo == null) {
      throw new TransactException(14, " no customerNo");
    }

    ResultSet r = null;
    try {
      // The table name comes from the cache mapping for SalesCreditBalance, so it is spliced into
      // the SQL text while every value stays a bind parameter.
      CacheTable ct = cache.getCacheTable(SalesCreditBalance.class.getName());
      // coalesce counts NULL point values as 0. A set of matching rows that holds only NULLs
      // therefore sums to 0 rather than NULL.
      String sql = "SELECT SUM( coalesce(sales_credit_points,0) )  FROM " + ct.getTableName() + " WHERE";
      sql = sql + " tenant_no=?";
      sql = sql + " and pos_cd = ? ";
      sql = sql + " and customer_no=?";
      sql = sql + " and contact_no=?";
      sql = sql + " and valid_from = ?";
      sql = sql + " and condition_cd = ?";
      sql = sql + " and customer_contract_no = ? ";

      ps = connection.prepareStatement(sql);

      // qp is the 1-based JDBC parameter index and grows with each bind, so the set calls must
      // stay in the same order as the placeholders above.
      int qp = 1;

      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      // customerNo is bound to both the customer_no and the contact_no placeholders.
      ps.setInt(qp++, this.customerNo);
      ps.setInt(qp++, this.customerNo);
      // The Date becomes a Timestamp with the same millisecond value, so valid_from must equal
      // that exact instant.
      ps.setTimestamp(qp++, new Timestamp(this.ccConditionValidFrom.getTime()));
      ps.setString(qp++, this.conditionCd);
      ps.setInt(qp++, this.customerContractNo);

      r = ps.executeQuery();

      // An aggregate query yields one row. When no row matches, SUM gives NULL there, which getInt
      // reads as 0.
      if (r.next()) {
        return r.getInt(1);
      }
      else {
        return 0;
      }

    }
    catch (SQLException e) {
      // Database, security and argument errors are each wrapped in TransactException, so callers
      // see a single exception type.
      throw new TransactException(e);
    }
    catch (SecurityException e) {
      throw new TransactException(e);
    }
    catch (IllegalArgumentException e) {
      throw new TransactException(e);
    }
    finally {
      // The result set is closed before its statement. Both helpers skip null and swallow close
      // errors, so an exception already in flight is not replaced.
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

  public Date getCcConditionValidFrom() {
    return this.ccConditionValidFrom;
  }

  public void setCcConditionValidFrom(Date ccConditionValidFrom) {
    this.ccConditionValidFrom = ccConditionValidFrom;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public Integer getCustomerNo() {
    return this.customerNo;
  }

  public Integer getCustomerContractNo() {
    return this.customerContractNo;
  }

  public void setCustomerContractNo(Integer customerContractNo) {
    this.customerContractNo = customerContractNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public String getSalesCreditCd() {
    return salesCreditCd;
  }

  public void setSalesCreditCd(String salesCreditCd) {
    this.salesCreditCd = salesCreditCd;
  }

  public String getConditionCd() {
    return conditionCd;
  }

  public void setConditionCd(String conditionCd) {
    this.conditionCd = conditionCd;
  }

}
