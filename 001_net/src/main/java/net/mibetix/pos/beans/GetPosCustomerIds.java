/*
 * Reads, for one tenant, the highest update_cnt in each of seven customer-related tables and
 * returns them together in a PosCustomerIds. executeSQL calls the seven query helpers in turn on
 * the caller's connection. Each helper passes its SQL to getLong, which binds tenantNo as the
 * single parameter and reads the first column of the first row. tenantNo must be set before
 * executeSQL, because it is unboxed when it is bound. Any SQLException aborts the whole read as a
 * TransactException, so no partly filled result is returned.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class GetPosCustomerIds extends TRead {

  private static final long serialVersionUID = 1L;

  /**
   * Tenant bound as the only query parameter. It is unboxed to int, so a null value throws a
   * NullPointerException when it is bound.
   */
  private Integer tenantNo;

  private String posCd;

  public GetPosCustomerIds() {
    setNotify(false);
    setClient(false);
  }

  /**
   * @return Returns the tenantNo.
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  /**
   * @param tenantNo
   *          The tenantNo to set.
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * Fetch Long value of the first row, or null if there is none
   * 
   * @param sql
   *          must have 1 bind variable (Tenant)
   */
  private Long getLong(Connection connection, String sql) throws SQLException {
    // Both handles start as null so the finally block can tell which ones were opened. If
    // prepareStatement throws, neither is closed.
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      r = ps.executeQuery();
      // A max without group by always yields exactly one row, so the no-row branch can only be
      // reached with other kinds of queries.
      if (!r.next()) {
        return null;
      } else {
        long id = r.getLong(1);
        // max over no matching rows gives SQL NULL, which getLong reads as 0, and wasNull turns
        // that into null. Example: a tenant with no contacts yields null, not 0, for
        // contactsUpdateCnt.
        if (r.wasNull()) {
          return null;
        }
        return new Long(id);
      }
    } finally {

      // The result set is closed before its statement. Close failures are ignored so they neither
      // hide the returned value nor replace an exception thrown in the try block. The connection
      // belongs to the caller and stays open.
      if (r != null) {
        try {
          r.close();
        } catch (SQLException exc) {
        }
      }
      if (ps != null) {
        try {
          ps.close();
        } catch (SQLException exc) {
        }
      }
    }
  }

  private Long getGreatestContactUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from contacts where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerRoleUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from customer_roles where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestSupplierRoleUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from supplier_roles where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerContractsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from customer_contracts where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerMasterUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from customer_master where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerContractConditionsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from customer_contract_conditions where tenant_no=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerGroupsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from customer_groups where tenant_no=?";
    return getLong(connection, sql);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PosCustomerIds posCustomerIds = new PosCustomerIds();
    try {
      // Each query runs on its own statement, one after another on the same connection. A setter
      // receives null where a table has no rows for the tenant.
      posCustomerIds.setContactsUpdateCnt(this.getGreatestContactUpdateCnt(connection));
      posCustomerIds.setCustomerRolesUpdateCnt(this.getGreatestCustomerRoleUpdateCnt(connection));
      posCustomerIds.setSupplierRolesUpdateCnt(this.getGreatestSupplierRoleUpdateCnt(connection));
      posCustomerIds.setCustomerMasterUpdateCnt(this.getGreatestCustomerMasterUpdateCnt(connection));
      posCustomerIds.setCustomerGroupsUpdateCnt(this.getGreatestCustomerGroupsUpdateCnt(connection));
      posCustomerIds.setCustomerContractsUpdateCnt(this.getGreatestCustomerContractsUpdateCnt(connection));
      posCustomerIds.setCustomerContractConditionsUpdateCnt(this.getGreatestCustomerContractConditionsUpdateCnt(connection));
    } catch (SQLException e1) {
      // The first failing query ends the read, so later counts are not fetched.
      throw new TransactException(14, e1);
    }
    return posCustomerIds;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Returns null; the counts come only from executeSQL.
    return null;
  }

}
