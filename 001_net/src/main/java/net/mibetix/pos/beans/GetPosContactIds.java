/*
 * Reads the highest update_cnt in contact_master for one tenant and returns it wrapped in a new
 * PosContactIds bean. When the query succeeds, executeSQL returns a bean, whose value is null if
 * the tenant has no rows. A failing query is rethrown wrapped in a TransactException. executeCache
 * returns null, so the bean comes only from executeSQL.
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

public class GetPosContactIds extends TRead {

   private static final long serialVersionUID = 1L;
   private Integer tenantNo;

   public GetPosContactIds() {
      this.setNotify(false);
      this.setClient(false);
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   /**
    * Runs the query with the tenant as parameter and returns the first
    * column of the first row, or null if there is none.
    */
   private Long getLong(Connection connection, String sql) throws SQLException {
      PreparedStatement ps = null;
      ResultSet r = null;
      try {
         ps = connection.prepareStatement(sql);
         // Unboxes tenantNo; a null tenant throws NullPointerException before the query runs.
         ps.setInt(1, tenantNo);
         r = ps.executeQuery();
         if (!r.next()) {
            return null;
         }
         long id = r.getLong(1);
         // max() with no matching rows yields one SQL NULL row; wasNull keeps that from being
         // returned as 0.
         if (r.wasNull()) {
            return null;
         }
         return new Long(id);
      } finally {
         if (r != null) {
            try {
               r.close();
            } catch (SQLException e) {
            }
         }
         if (ps != null) {
            try {
               ps.close();
            } catch (SQLException e) {
            }
         }
      }

   }

   private Long getGreatestContactMasterUpdateCnt(Connection connection) throws SQLException {
      return getLong(connection, "select max(update_cnt) from contact_master where tenant_no=?" );
   }
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      // Created before the query, so on success the caller gets a bean even when the stored count
      // is null.
      PosContactIds posCustomerIds = new PosContactIds();
      try {
         posCustomerIds.setContactMasterUpdateCnt(getGreatestContactMasterUpdateCnt(connection));
      } catch (SQLException e) {
         throw new TransactException(14, e);
      }

      return posCustomerIds;
   }

   @Override
   public Serializable executeCache(Cache cache) throws TransactException {

      return null;
   }

}
