package net.mibetix.pos.beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

/**
 * Returns the highest queue_id in cards_queue for one tenant and POS, or null.
 */
public class GetPosPlanetCardsQueueId extends TRead {

  private static final long serialVersionUID = 1L;

  private Integer tenantNo;
  
  private String posCd;

  public GetPosPlanetCardsQueueId() {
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
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      // tenantNo must be set, because unboxing a null value throws a NullPointerException. posCd
      // is bound as it stands, as given to setPosCd.
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      r = ps.executeQuery();
      if (!r.next()) {
        return null;
      } else {
        long id = r.getLong(1);
        // Keeps "no matching rows" (null) apart from an actual ID of 0.
        if (r.wasNull()) {
          return null;
        }
        return new Long(id);
      }
    } finally {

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
  
  private Long getGreatestCardsQueueId(Connection connection) throws SQLException {
    String sql = "select max(queue_id ) from cards_queue where tenant_no=? and pos_cd = ?";
    return this.getLong(connection, sql);
  }
  

  @Override
  public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
    // Stays null if the query finds nothing or throws, so callers cannot tell those two cases
    // apart.
    Long greatestCardsQueueId = null;
    try {
 
      greatestCardsQueueId = this.getGreatestCardsQueueId(connection);
      
    } catch (SQLException e1) {
      e1.printStackTrace();
    }
    return greatestCardsQueueId;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    return null;
  }

}
