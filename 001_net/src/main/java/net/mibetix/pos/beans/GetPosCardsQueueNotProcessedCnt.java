/*
 * Counts one tenant's cards_queue rows whose processed column is null or 0. executeSQL returns
 * that count as an Integer through the private getInt helper, and executeCache always returns
 * null. A failing query prints its stack trace and the method returns null instead of throwing, so
 * null here means the count could not be read.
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

public class GetPosCardsQueueNotProcessedCnt extends TRead {

   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;

   public GetPosCardsQueueNotProcessedCnt() {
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
   private Integer getInt(Connection connection, String sql) throws SQLException {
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
         int id = r.getInt(1);
         if (r.wasNull()) {
            return null;
         }
         return new Integer(id);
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

   private Integer getNotProcessedCnt(Connection connection) throws SQLException {
      // count(*) always returns exactly one non-null row, so a tenant with nothing pending gets 0,
      // not null; coalesce counts a null processed value as unprocessed.
      return getInt(connection, "select count(*) from cards_queue where tenant_no=? and coalesce(processed,0) = 0" );
   }
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      Integer cnt = null;
      try {
         cnt = getNotProcessedCnt(connection);
      } catch (SQLException e) {
         e.printStackTrace();
      }

      return cnt;
   }

   @Override
   public Serializable executeCache(Cache cache) throws TransactException {

      return null;
   }

}
