/*
 * Reads, for one tenant and one POS code, the highest update_cnt in each of seven planet_ customer
 * tables and packs them into a PosCustomerIds. executeSQL calls the seven helpers in turn on the
 * caller's connection. Each helper hands its SQL to getLong, which binds tenantNo and posCd in
 * that order and returns the first column of the first row. Both fields must be set first, and
 * tenantNo must be non-null because it is unboxed. Any SQLException is rethrown as a
 * TransactException, so a result is returned only if every query succeeded.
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

public class GetPosPlanetCustomerIds extends TRead {

  private static final long serialVersionUID = 1L;

  /**
   * Bound as parameter 1 of every query. It is unboxed when it is bound, so it must not be null.
   */
  private Integer tenantNo;

  /**
   * Bound as parameter 2 of every query, so each maximum is limited to rows of this POS code.
   */
  private String posCd;

  public GetPosPlanetCustomerIds() {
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
   * @return Returns the posCd.
   */
  public String getPosCd() {
    return posCd;
  }

  /**
   * @param posCd
   *          The posCd to set.
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * Fetch Long value of the first row, or null if there is none
   * 
   * @param sql
   *          must have 2 bind variables (Nr. 1 = Tenant & Nr. 2 = POS CD)
   */
  private Long getLong(Connection connection, String sql) throws SQLException {
    // Both handles start as null, so the finally block closes only what was actually opened.
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      // Every query in this class must keep exactly two placeholders, tenant_no first and pos_cd
      // second, to match these bindings.
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      } else {
        long id = r.getLong(1);
        // Example: a POS code with no planet_contacts rows makes max return one row holding NULL.
        // getLong reads 0, wasNull is true, and null is returned.
        if (r.wasNull()) {
          return null;
        }
        return new Long(id);
      }
    } finally {

      // The result set is closed before its statement. Close errors are ignored so they do not
      // mask the returned value or an exception already thrown.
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
    String sql = "select max(update_cnt) from planet_contacts where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerRoleUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_customer_roles where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestSupplierRoleUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_supplier_roles where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerContractsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_customer_contracts where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerMasterUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_customer_master where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerGroupsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_customer_groups where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  private Long getGreatestCustomerContractConditionsUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_customer_contract_conditions where tenant_no=? and pos_cd=?";
    return getLong(connection, sql);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PosCustomerIds posCustomerIds = new PosCustomerIds();
    try {
      // The call order only fixes the order in which the queries run, since each query uses its
      // own statement. A table without matching rows leaves its setter with null.
      posCustomerIds.setContactsUpdateCnt(this.getGreatestContactUpdateCnt(connection));
      posCustomerIds.setCustomerRolesUpdateCnt(this.getGreatestCustomerRoleUpdateCnt(connection));
      posCustomerIds.setSupplierRolesUpdateCnt(this.getGreatestSupplierRoleUpdateCnt(connection));
      posCustomerIds.setCustomerMasterUpdateCnt(this.getGreatestCustomerMasterUpdateCnt(connection));
      posCustomerIds.setCustomerGroupsUpdateCnt(this.getGreatestCustomerGroupsUpdateCnt(connection));
      posCustomerIds.setCustomerContractsUpdateCnt(this.getGreatestCustomerContractsUpdateCnt(connection));
      posCustomerIds.setCustomerContractConditionsUpdateCnt(this.getGreatestCustomerContractConditionsUpdateCnt(connection));
    } catch (SQLException e1) {
      // The first failing query stops the read, so later tables are not queried and the partly
      // filled object is discarded.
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
