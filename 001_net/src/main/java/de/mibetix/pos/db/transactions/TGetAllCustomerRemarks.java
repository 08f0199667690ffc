/*
 * Returns all remarks stored for one customer at one POS, newest first, as JSON-ready beans. A
 * JSON request enters through execute, which passes this object to the responder's executeAgent
 * and responds with its result. executeSQL selects every mapped column of the CustomerRemark cache
 * table, filtered by five key fields. It maps each row into a CustomerRemark, converts it, and
 * collects the converted beans in a vector.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.CustomerRemark;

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
import net.ixvavel.pos.beans.GJSCustomerRemark;

public class TGetAllCustomerRemarks extends TRead implements IJsonTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;
  private Integer tenantNo;
  private Integer companyNo;
  private String  posCd;
  private Integer contactNo;
  private Integer customerNo;

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * Marks this request as one that needs a session.
   */
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void execute(Session js, IResponder jsonHandler) throws Exception {
    Object result = jsonHandler.executeAgent(this);
    jsonHandler.respond(result);
  }

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

    PreparedStatement         ps           = null;
    Vector<GJSCustomerRemark> cCConditions = new Vector<GJSCustomerRemark>();
    ResultSet                 r            = null;

    try {
      // select all to define the mapping ...
      CacheTable ct = cache.getCacheTable(CustomerRemark.class.getName());
      // The column list comes from the cache table, so the row mapping below reads the columns in
      // the same order.
      String sql = new StringBuilder("SELECT ").append(ct.getColumnList(null)).append(" FROM ").append(ct.getTableName()).append(" WHERE")
                      .toString();
      sql += " tenant_no=?";
      sql += " and pos_cd=?";
      sql += " and company_no=?";
      sql += " and contact_no=?";
      sql += " and customer_no=?";
      // Descending remark_ts puts the most recent remark first.
      sql += " ORDER BY remark_ts DESC";

      ps = c.prepareStatement(sql);

      // Bind order must match the five placeholders above. The Integer keys are unboxed by setInt,
      // so a null one throws a NullPointerException that the catches below do not convert.
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setString(qp++, this.posCd);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.contactNo);
      ps.setInt(qp++, this.customerNo);

      r = ps.executeQuery();

      while (r.next()) {
        CustomerRemark cRemark = new CustomerRemark();
        // All columns start at position 1; the returned next index is not needed, because nothing
        // else is selected.
        ct.getResult(cRemark, r, 1);
        final GJSCustomerRemark jsCRemark = GJSCustomerRemark.toJsCustomerRemark(cRemark);
        jsCRemark.doubleToString();
        cCConditions.add(jsCRemark);
      }

      // No match yields an empty vector, not null.
      return cCConditions;
    }
    catch (SQLException e) {
      // JDBC and reflection failures from the mapping are all wrapped in a TransactException.
      throw new TransactException(e);
    }
    catch (SecurityException e) {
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
      // The result set closes before its statement; close errors are swallowed, so they cannot
      // hide an earlier exception.
      this.close(r);
      this.close(ps);
    }
  }

  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {}
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {}
    }
  }

  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getContactNo() {
    return contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getCustomerNo() {
    return customerNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

}
