/*
 * Reads the contract conditions of one customer, joined with each condition's name, and returns
 * them as JSON-ready beans ordered by start of validity. A JSON request enters through execute,
 * which hands this object to the responder's executeAgent and responds with whatever comes back.
 * executeSQL builds the query from the cache table's column list and narrows it by a validity
 * window chosen from priceTs and the two flags. It then binds parameters following the same
 * branches and maps each row.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.DateUtils;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCustomerContractCondition;

public class TGetAllCustomerContractConditions extends TRead implements IJsonTransaction, IPosContextProvider {

  private static final long    serialVersionUID = 1L;

  private String               sessionHash;
  private Integer              tenantNo;
  private Integer              companyNo;
  private Integer              departmentNo;
  private Integer              businessunitNo;
  private Integer              contactNo;
  private Integer              customerNo;
  private Date                 priceTs;
  private Boolean              fetchInactive;
  private Boolean              allActive;

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public void setCustomerNo(Integer customerNo) {
    this.customerNo = customerNo;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public boolean requiresSession() {
    return true;
  }

  @Override
  public void execute(Session js, IResponder jsonHandler) throws Exception {
    Object result = jsonHandler.executeAgent(this);
    jsonHandler.respond(result);
  }

  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

    PreparedStatement       ps           = null;
    Vector<JSCustomerContractCondition> cCConditions = new Vector<JSCustomerContractCondition>();
    ResultSet               r            = null;
    // Unset flags count as false. fetchInactive only matters when priceTs is given, and then it
    // wins over allActive.
    boolean                 selectInactive = Utils.coalesce(fetchInactive, new Boolean(false));
    boolean                 selectAllActive = Utils.coalesce(allActive, new Boolean(false));
    try {
      // select all to define the mapping ...
      CacheTable ct = cache.getCacheTable(CustomerContractCondition.class.getName());
      // The cache table supplies the column list under alias ccc; condition_nm is appended last,
      // so it can be read right after the mapped columns.
      String sql = new StringBuilder("SELECT ").append(ct.getColumnList("ccc")).append(" , c.condition_nm FROM ").append(ct.getTableName())
                      .append(" ccc").toString();

      sql += " join conditions c on ccc.condition_cd = c.condition_cd";
      sql += " WHERE ccc.tenant_no=?";
      sql += " AND ccc.contact_no=?";
      sql += " AND ccc.company_no=?";
      sql += " AND ccc.department_no=?";
      sql += " AND ccc.customer_no=?";
      
      // With priceTs the window is tested at that instant; without it, only allActive adds a date
      // test, against today.
      if (priceTs != null) {
          if (selectInactive) {
              // Inactive means expired before priceTs or flagged deleted. A null valid_to is
              // replaced by priceTs itself, and priceTs < priceTs is false, so an open-ended
              // condition counts as inactive only when it is deleted.
              sql += " AND (coalesce(ccc.valid_to, ?) < ? ";
              sql += " OR coalesce(ccc.deleted,0) = 1) ";
            }
          else {
            if (selectAllActive) {
                // Still valid at priceTs, whatever its start date; a null valid_to counts as never
                // ending.
                sql += " AND coalesce(ccc.valid_to, ?) >= ? ";
              }
            else {
              // until / between
              sql += " AND coalesce(ccc.valid_to, ?) >= ? AND ccc.valid_from <= ?";
            }
            // The default branch above also requires valid_from <= priceTs, so the condition must
            // already have started; both active variants exclude deleted rows.
            sql += " AND coalesce(ccc.deleted,0) = 0 ";
          }
        }
        else {          
          // With no priceTs and no allActive, only the key fields and the deleted flag filter, so
          // ended conditions are returned too.
          if (selectAllActive) {
            sql += " AND coalesce(ccc.valid_to, ?) >= ? ";
          }
          sql += " AND coalesce(ccc.deleted,0) = 0 ";
        }        
      

      sql += " ORDER BY ccc.valid_from";

      ps = c.prepareStatement(sql);

      // Bind order must follow the placeholders built above: five key values, then 2 timestamps
      // for the inactive or allActive variants, or 3 for the default window with priceTs. For
      // example, priceTs set and both flags false gives 8 parameters. Each key field is unboxed by
      // setInt, so a null one throws a NullPointerException, which none of the catches below
      // convert.
      int qp = 1;
      ps.setInt(qp++, this.tenantNo);
      ps.setInt(qp++, this.contactNo);
      ps.setInt(qp++, this.companyNo);
      ps.setInt(qp++, this.departmentNo);
      ps.setInt(qp++, this.customerNo);

      if (priceTs != null) {
        if (selectInactive) {
          ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
          ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
        }
        else {
          if (selectAllActive) {
            ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
          }
          else {
            ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
            ps.setTimestamp(qp++, new java.sql.Timestamp(priceTs.getTime()));
          }
        }
      }
      else {
        if (selectAllActive) {
          /* ignore any time information */
          Date now = DateUtils.stripTime(new Date());
          ps.setTimestamp(qp++, new java.sql.Timestamp(now.getTime()));
          ps.setTimestamp(qp++, new java.sql.Timestamp(now.getTime()));
        }
      }

      r = ps.executeQuery();

      while (r.next()) {
        int r_pos = 1;
        CustomerContractCondition ccc = new CustomerContractCondition();
        // getResult fills the bean from the mapped columns starting at position 1 and returns the
        // next column index, where condition_nm sits.
        r_pos = ct.getResult(ccc, r, r_pos);
        JSCustomerContractCondition jsCcc = JSCustomerContractCondition.toJsCustomerContractCondition(ccc);
        jsCcc.doubleToString();
        jsCcc.setConditionNm(r.getString(r_pos));
        cCConditions.add(jsCcc);
      }

      return cCConditions;
    }
    catch (SQLException e) {
      // Every JDBC and reflection failure from the mapping is wrapped in a TransactException.
      throw new TransactException(e);
    }
    catch (SecurityException e) {
      throw new TransactException(e);
    }
    catch (IllegalArgumentException e) {
      throw new TransactException(e);
    }
    catch (NoSuchMethodException e) {
      throw new TransactException(e);
    }
    catch (IllegalAccessException e) {
      throw new TransactException(e);
    }
    catch (InvocationTargetException e) {
      throw new TransactException(e);
    }
    finally {
      // The result set is closed before its statement; both closes ignore their own errors.
      this.close(r);
      this.close(ps);
    }
  }

  /**
   * Loads Businessunit rows at construction, with this transaction as the context provider;
   * processRow stores the given row in bu, prints a failed cast and returns false.
   */
  private class BusinessunitReader extends AbstractTableReader {

    private Businessunit bu;

    public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
      super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
      super.getRows(c);
    }

    public boolean processRow(TRow row) {
      try {
        this.bu = (Businessunit) row;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      }
      catch (SQLException e) {}
    }
  }

  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      }
      catch (SQLException e) {}
    }
  }

  public Integer getContactNo() {
    return this.contactNo;
  }

  public void setContactNo(Integer contactNo) {
    this.contactNo = contactNo;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public Integer getBusinessunitNo() {
    return this.businessunitNo;
  }

  /**
   * This request carries no POS code, so the context reports none.
   */
  public String getPosCd() {
    return null;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public Date getPriceTs() {
    return priceTs;
  }

  public void setPriceTs(Date priceTs) {
    this.priceTs = priceTs;
  }

  public Boolean getFetchInactive() {
    return fetchInactive;
  }

  public void setFetchInactive(Boolean fetchInactive) {
    this.fetchInactive = fetchInactive;
  }

  public Boolean getAllActive() {
    return allActive;
  }

  public void setAllActive(Boolean allActive) {
    this.allActive = allActive;
  }
}
