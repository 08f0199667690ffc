/*
 * Reads the next changed customer treatment of a tenant and POS after a given update counter. It
 * first finds the smallest update_cnt above updateCnt in customer_treatments. It then loads the
 * treatment with that counter, along with all its groups and group fields matched by treatment id,
 * into one VRCustomerTreatment. The result is kept in returnValue, so executeCache returns
 * whatever executeSQL last produced. Setting updateCnt to a returned treatment's counter and
 * running again yields the next higher one.
 */
package de.mibetix.pos.db.replication;

import de.mibetix.pos.beans.CustomerTreatment;
import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;
import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;
import de.mibetix.pos.db.replication.bean.VRCustomerTreatment;
import de.mibetix.pos.worker.TableReader;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.TreeMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.taldatec.util.SqlUtils;

public class RepReadNextCustomerTreatment extends Transaction {
  private static final long serialVersionUID = 1L;

  private String posCd;
  private Integer tenantNo;
  private Long updateCnt;
  private VRCustomerTreatment returnValue;

  public RepReadNextCustomerTreatment() {
    super();
  }

  /**
   * Binds tenantNo, posCd and updateCnt as parameters 1 to 3, then returns the first column of the
   * first row. It returns null if there is no row or the value is SQL NULL. Since min() over no
   * matching rows yields NULL, null means no newer treatment exists. tenantNo must be non-null,
   * because setInt unboxes it.
   */
  private Long getLong(Connection c, String sql) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = c.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setLong(3, this.updateCnt);
      r = ps.executeQuery();
      Long id = null;
      if (r.next()) {
        long i = r.getLong(1);
        // wasNull is needed because getLong returns 0 for SQL NULL, and 0 must not be taken for a
        // real counter.
        if (!r.wasNull()) {
          id = i;
        }
      }
      return id;
    }
    finally {
      if (r != null)
        try {
          r.close();
        }
        catch (SQLException e) {
        }
      if (ps != null)
        try {
          ps.close();
        }
        catch (SQLException e) {
        }
    }
  }

  private Long getNextUpdateCnt(Connection c) throws SQLException {
    return getLong(c, "select min(update_cnt) from customer_treatments where tenant_no=? and pos_cd=? and update_cnt > ? ");
  }

  @Override
  public Serializable executeSQL(final Connection c, final Cache cache) throws TransactException {
    try {
      // Without a starting counter nothing is queried, and returnValue keeps its previous value.
      if (this.updateCnt == null) {
        return null;
      }
      Long nextUpdateCnt = getNextUpdateCnt(c);
      System.err.println("nextUpdateCnt " + nextUpdateCnt);
      // Null here means no treatment has a counter above updateCnt. returnValue is then not
      // overwritten.
      if (nextUpdateCnt == null) {
        return null;
      }
      this.returnValue = readTreatments(cache, c, this.tenantNo, this.posCd, nextUpdateCnt);
      return this.returnValue;
    }
    catch (SQLException ex) {
      throw new TransactException(ex);
    }
  }

  /**
   * Returns null when no treatment row matches the counter. Otherwise it returns a bean filled
   * with that treatment plus its groups and group fields.
   */
  private VRCustomerTreatment readTreatments(Cache cache, Connection connection, Integer tenantNo, String posCd, Long updateCnt)
      throws TransactException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    VRCustomerTreatment vrCustomerTreatment = null;
    try {
      Hashtable<String, Object> filterValues = new Hashtable<String, Object>();
      filterValues.put("tenant_no", tenantNo.intValue());
      filterValues.put("pos_cd", posCd);

      // Filters on the exact counter found by getNextUpdateCnt, so normally only the treatment
      // changed at that step matches.
      filterValues.put("update_cnt", updateCnt);
      TableReader<CustomerTreatment> tableReader = new TableReader<CustomerTreatment>(connection, cache, new CustomerTreatment(),
          filterValues);
      TreeMap<String, CustomerTreatment> customerTreatment = tableReader.getTable();
      if (!customerTreatment.isEmpty()) {
        vrCustomerTreatment = new VRCustomerTreatment();
        // If several rows share the counter, only the first entry in the TreeMap's key order is
        // used.
        CustomerTreatment ct = customerTreatment.firstEntry().getValue();
        vrCustomerTreatment.setCustomerTreatment(ct);

        // A fresh filter map is built, keyed by tenant, POS code and treatment id instead of the
        // counter. Reusing the first map would also carry update_cnt into the group query.
        filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", tenantNo.intValue());
        filterValues.put("pos_cd", posCd);
        filterValues.put("treatment_id", ct.getTreatmentId());
        TableReader<CustomerTreatmentGroupsV2> tableCustomerTreatmentGroupReader = new TableReader<CustomerTreatmentGroupsV2>(connection,
            cache, new CustomerTreatmentGroupsV2(), filterValues);
        TreeMap<String, CustomerTreatmentGroupsV2> customerTreatmentGroups = tableCustomerTreatmentGroupReader.getTable();
        // Groups are added in ascending key order of the TreeMap.
        for (String key : customerTreatmentGroups.keySet()) {
          vrCustomerTreatment.addCustomerTreatmentGroup(customerTreatmentGroups.get(key));
        }
        filterValues = new Hashtable<String, Object>();
        filterValues.put("tenant_no", tenantNo.intValue());
        filterValues.put("pos_cd", posCd);
        filterValues.put("treatment_id", ct.getTreatmentId());
        TableReader<CustomerTreatmentGroupFieldsV2> tableCustomerTreatmentGroupFieldReader = new TableReader<CustomerTreatmentGroupFieldsV2>(
            connection, cache, new CustomerTreatmentGroupFieldsV2(), filterValues);
        TreeMap<String, CustomerTreatmentGroupFieldsV2> customerTreatmentGroupFields = tableCustomerTreatmentGroupFieldReader.getTable();
        // Group fields are added the same way, also in key order.
        for (String key : customerTreatmentGroupFields.keySet()) {
          vrCustomerTreatment.addCustomerTreatmentGroupField(customerTreatmentGroupFields.get(key));
        }
      } else {
        System.err.println("customerTreatment.isEmpty()");
      }
    }
    catch (Exception e) {
      // Any failure, including ones raised inside the table readers, is wrapped as
      // TransactException code 14.
      throw new TransactException(14, "SQL error", e);
    }
    finally {
      SqlUtils.close(ps);
      SqlUtils.close(rs);
    }
    return vrCustomerTreatment;
  }

  @Override
  public Serializable executeCache(Cache cache) throws TransactException {
    // Returns the result of the last executeSQL, or null if none has produced one.
    return this.returnValue;
  }

  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  /**
   * @return the updateCnt
   */
  public Long getUpdateCnt() {
    return updateCnt;
  }

  /**
   * @param updateCnt the updateCnt to set
   */
  public void setUpdateCnt(Long updateCnt) {
    this.updateCnt = updateCnt;
  }

  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return tenantNo;
  }

  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

}
