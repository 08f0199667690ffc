/*
 * Reads the property rows of one department, picked by tenant, company and department number, and
 * returns them as a map keyed by each row's property name. executeSQL first rejects any missing id
 * with a NullPointerException carrying the given message. It then builds the select from the
 * column list and table name that the cache table reports for DepartmentProperty, binds the three
 * ids and lets the cache table fill one bean per row. The two close helpers ignore null and
 * swallow close errors, so cleanup in the finally block cannot throw.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DepartmentProperty;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Objects;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class TReadDepartmentProperties extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  /**
   * Holds the result of the latest executeSQL run and is also its return value; each run that
   * reaches the query replaces it with a fresh map.
   */
  private HashMap<String, DepartmentProperty> departmentProperties;

  public TReadDepartmentProperties() {
    super.setClient(false);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

    Objects.requireNonNull(tenantNo, "No tenant given");
    Objects.requireNonNull(companyNo, "No company given");
    Objects.requireNonNull(departmentNo, "No department given");

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ctBusinessunitProperty = cache.getCacheTable(DepartmentProperty.class.getName());
      departmentProperties = new HashMap<>();

      // The alias c must match the prefix passed to getColumnList, so the selected columns and
      // this filter refer to the same table.
      String where = " where c.tenant_no=? and c.company_no=? and c.department_no=? ";

      String sql = new StringBuilder("select ").append(ctBusinessunitProperty.getColumnList("c"))
          .append(" from ")
          .append(ctBusinessunitProperty.getTableName()).append(" c").append(where)
          .toString();

      ps = connection.prepareStatement(sql);

      // qp is the 1-based JDBC parameter index: the binds use 1, 2 and 3, in the same order as
      // tenant, company and department in the where clause.
      int qp = 1;
      ps.setInt(qp++, tenantNo);
      ps.setInt(qp++, companyNo);
      ps.setInt(qp++, departmentNo);

      r = ps.executeQuery();
      while (r.next()) {
        DepartmentProperty bu = new DepartmentProperty();
        qp = 1;
        qp = ctBusinessunitProperty.getResult(bu, r, qp);
        // Rows that share a property name overwrite each other, so the last one read wins.
        departmentProperties.put(bu.getProperty(), bu);
      }

    } catch (SQLException ex) {
      // Failures are only printed, and the method still returns the map with whatever rows were
      // read before the error, possibly none.
      ex.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } finally {
      // The result set is closed before the statement that produced it.
      close(r);
      close(ps);
    }

    return departmentProperties;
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

  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

}
