/*
 * Reads the highest update_cnt among the customer_treatments rows of one tenant and point of sale,
 * as a read transaction on the TRead base. executeSQL runs the query on the given connection and
 * keeps the result in returnValue. executeCache later returns that same stored value without
 * reading the cache, so it gives null until executeSQL has run on this instance. A failing query
 * is rethrown wrapped in a TransactException.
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

public class GetCustomerTreatmentUpdateCnt extends TRead {

   private static final long serialVersionUID = 1L;
   private Integer tenantNo;
   private String posCd;
   /**
    * Filled by executeSQL; null before that call or when no row matches.
    */
   private Long returnValue;

   public GetCustomerTreatmentUpdateCnt() {
      this.setNotify(false);
      this.setClient(false);
   }

   public Integer getTenantNo() {
      return this.tenantNo;
   }

   public void setTenantNo(Integer tenantNo) {
      this.tenantNo = tenantNo;
   }

   public String getPosCd() {
      return posCd;
   }

   public void setPosCd(String posCd) {
      this.posCd = posCd;
   }

   /**
    * Runs the query with tenant and pos as parameters and returns the first
    * column of the first row, or null if there is none.
    */
   private Long getLong(Connection connection, String sql) throws SQLException {
      PreparedStatement ps = null;
      ResultSet r = null;
      try {
         ps = connection.prepareStatement(sql);
         // Unboxes tenantNo, so a null tenant throws NullPointerException here, before the query
         // runs.
         ps.setInt(1, tenantNo);
         ps.setString(2, posCd);
         r = ps.executeQuery();
         if (!r.next()) {
            return null;
         }
         long id = r.getLong(1);
         // max() with no matching rows still returns one row holding SQL NULL, which getLong reads
         // as 0; wasNull turns that into null instead of a false 0.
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

   private Long getGreatestCustomerTreatmentUpdateCnt(Connection connection) throws SQLException {
      return getLong(connection, "select max(update_cnt) from customer_treatments where tenant_no=? and pos_cd=?");
   }

   @Override
   public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
      Long updateCnt = null;
      try {
         updateCnt = getGreatestCustomerTreatmentUpdateCnt(connection);
      } catch (SQLException e) {
         throw new TransactException(14, e);
      }
      this.returnValue = updateCnt;
      return this.returnValue;
   }

   @Override
   public Serializable executeCache(Cache cache) throws TransactException {

      return this.returnValue;
   }

}
