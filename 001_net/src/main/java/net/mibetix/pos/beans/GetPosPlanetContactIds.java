/*
 * Reads the highest update_cnt of planet_contact_master for one tenant and one POS code and
 * returns it in a PosContactIds. executeSQL runs the single query through getLong, which binds
 * tenantNo and then posCd and reads the first column of the first row. Both fields must be set
 * beforehand, and tenantNo must not be null because it is unboxed when it is bound.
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

public class GetPosPlanetContactIds extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;

  private String posCd;
  
  public GetPosPlanetContactIds() {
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
   *          must have 2 bind variables (Nr. 1 = Tenant & Nr. 2 = POS CD)
   */
  private Long getLong(Connection connection, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      // The order of the bindings matches the SQL: tenant_no is the first placeholder and pos_cd
      // the second.
      ps.setString(2, posCd);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      } else {
        long id = r.getLong(1);
        // When no rows match, max returns one row holding NULL. wasNull makes the result null
        // rather than the 0 that getLong reported.
        if (r.wasNull()) {
          return null;
        }
        return new Long(id);
      }
    } finally {

      // Close errors are swallowed so they cannot replace the returned value or an exception
      // raised earlier in the try block.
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

  private Long getGreatestContactMasterUpdateCnt(Connection connection) throws SQLException {
    String sql = "select max(update_cnt) from planet_contact_master where tenant_no=? AND pos_cd = ? ";
    return getLong(connection, sql);
  }

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    PosContactIds posCustomerIds = new PosContactIds();
    try {
      // The count set here is null when no row exists for this tenant and POS code.
      posCustomerIds.setContactMasterUpdateCnt(this.getGreatestContactMasterUpdateCnt(connection));
    } catch (SQLException e1) {
      e1.printStackTrace();
    }
    return posCustomerIds;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Returns null; the result is produced only by executeSQL.
    return null;
  }

  /**
   * @return Returns the posCd.
   */
  public String getPosCd() {
    return this.posCd;
  }

  /**
   * @param posCd
   *          The posCd to set.
   */
  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

}
