/*
 * Looks up the highest queue_id in cards_queue for one tenant. executeSQL runs a max() query
 * through the private getLong helper and returns the value as a Long. It returns null both for a
 * tenant with no queue rows and for a failing query, whose stack trace is printed. executeCache
 * always returns null, so the result comes only from executeSQL.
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

public class GetPosCardsQueueId extends TRead {

   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;

   public GetPosCardsQueueId() {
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
         // Unboxes tenantNo, so it has to be set before execution or this line throws
         // NullPointerException.
         ps.setInt(1, tenantNo);
         r = ps.executeQuery();
         if (!r.next()) {
            return null;
         }
         long id = r.getLong(1);
         // max() over no rows gives a single SQL NULL row; without wasNull it would be read as 0
         // and look like a real id.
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

   private Long getGreatestCardsQueueId(Connection connection) throws SQLException {
      return getLong(connection, "select max(queue_id ) from cards_queue where tenant_no=?" );
   }
   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      Long greatestCardsQueueId = null;
      try {
         greatestCardsQueueId = getGreatestCardsQueueId(connection);
      } catch (SQLException e) {
         e.printStackTrace();
      }

      return greatestCardsQueueId;
   }

   @Override
   public Serializable executeCache(Cache cache) throws TransactException {

      return null;
   }

}
