/*
 * Fetches the oldest unprocessed cards-queue entry of one tenant, the row with the lowest queue_id
 * whose processed column is null or 0, as a CardsQueue bean. The query's column list and table
 * name come from the cache's CacheTable for CardsQueue, which also maps the row onto the bean.
 * executeSQL returns null when nothing is pending or when the query or the mapping fails.
 * executeCache always returns null.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.CardsQueue;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;

public class GetNextPosCardsQueue extends TRead {

   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;

   public GetNextPosCardsQueue() {
      this.setNotify(false);
      this.setClient(false);
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      CardsQueue cq=null;
      try {
         PreparedStatement ps = null;
         ResultSet r = null;
         try {
            CacheTable ct = cache.getCacheTable(CardsQueue.class.getName());
            // coalesce makes a null processed value count as not processed, and ascending order
            // puts the smallest queue_id first, the only row that is read.
            String sql = new StringBuilder("SELECT ").append(ct.getColumnList("t")).append(" FROM ").append(ct.getTableName()).append(" t ").append(" WHERE tenant_no = ? ").append(" AND coalesce(processed,0)=0 ").append(" order by queue_id ASC").toString();
            ps = connection.prepareStatement(sql);
            ps.setInt(1, this.tenantNo);
            r = ps.executeQuery();
            // Only the first row is mapped; returning from inside the try still runs the finally
            // block, so the result set and statement are closed before the bean goes back.
            if (r.next()) {
               cq=new CardsQueue();
               ct.getResult(cq, r, 1);
               return cq;
            }
         } catch (SecurityException e) {
            cq=null;
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            cq=null;
            e.printStackTrace();
         } catch (NoSuchMethodException e) {
            cq=null;
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            cq=null;
            e.printStackTrace();
         } catch (InvocationTargetException e) {
            cq=null;
            e.printStackTrace();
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
      } catch (SQLException e) {
         cq=null;
         e.printStackTrace();
      }
      return cq;
   }

   @Override
   public Serializable executeCache(Cache cache) throws TransactException {

      return null;
   }

}
