/*
 * Builds a contact summary for one customer at the requesting point of sale and sends it back as
 * one JSON response. executeSql first reads the department currency and then, unless loadEmpty is
 * set, runs a series of loaders that each fill part of one shared JSCustomerContactDetail: last
 * visit and revenue, the latest invoices with service and with stockable items, and the latest
 * invoice and credit note. Each invoice id a loader finds is read in full through readSalesInv,
 * and its note is stamped with the currency held in the departmentCurrency field. Tenant and
 * point-of-sale codes come from the responder's properties. A failing loader only prints its
 * error, so the remaining parts still load.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesInvPosition;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCustomerContactDetail;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.VRSalesInv;

/**
 * Session-bound transaction: departmentCurrency is filled at the start of executeSql, and every
 * loader that builds a note reads it afterwards.
 */
public class LoadCustomerContactDetail extends AbstractJsonSqlTransaction {

  /**
   * Customer whose invoices every query filters on; it is concatenated into each SQL string.
   */
  private Integer customerNo;
  /**
   * Defaults to false, so a full load runs unless a caller asks for an empty detail.
   */
  private Boolean loadEmpty = false;
  private Currency departmentCurrency;
  private Integer detailType;
  private String sessionHash;

  private static final long serialVersionUID = 1L;

  /*
   * (non-Javadoc)
   * 
   * @see
   * net.rl.obj.json.transaction.AbstractJsonSqlTransaction#requiresSession()
   */
  @Override
  public boolean requiresSession() {
    // The framework must supply a session for this transaction; its hash is kept in sessionHash
    // through the accessors below.
    return true;
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.
   * obj.json.transaction.Session, net.rl.obj.json.transaction.IResponder,
   * java.sql.Connection)
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Read before any loader runs because the loaders copy this currency onto their notes; a null
    // result leaves every currency field unset.
    this.departmentCurrency = this.readDepartmentCurrency(response, c);
    JSCustomerContactDetail result = new JSCustomerContactDetail();
    // With loadEmpty true, no query runs and the caller receives a freshly constructed, empty
    // detail.
    if (!this.loadEmpty) {
      // Each loader returns the object it was given, so the same instance collects the fields from
      // all four loaders.
      result = this.loadCustomerRevenue(response, c, result);
      result = this.loadSalesInvWithServiceOrProducts(response, c, result);
      result = this.loadLastSalesInv(response, c, result);
      result = this.loadLastSalesInvCredit(response, c, result);

      result.setCustomerNo(this.customerNo);
      // Called after every loader so that it sees the values they set.
      result.doubleToString();

      if (this.departmentCurrency != null) {
        result.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
        result.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
        result.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
      }
    }

    // Reached even when loaders failed, because each loader catches its own exceptions and returns
    // the partly filled detail.
    response.respond(result);
  }

  /**
   * Aggregates the customer's non-canceled sales_inv_type 1 rows into the latest sales_inv_ts and
   * the sum of total_gross_price. Example: gross totals of 10.50 and 4.50 plus one canceled row of
   * 3.00 give a total revenue of 15.0. With no matching rows the aggregate still returns one row
   * of NULLs, so getTimestamp yields null and getDouble yields 0.0.
   */
  private JSCustomerContactDetail loadCustomerRevenue(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {

      String sql = " select Max(sales_inv_ts) ,SUM(total_gross_price )";

      sql += " from sales_invs ";

      // Tenant falls back to 1 when the property is absent; the pos code is bound below as the
      // only parameter.
      sql += " WHERE  tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and pos_cd= ? ";

      sql += "AND customer_no = " + this.customerNo + " AND sales_inv_type = 1 AND coalesce(canceled, 0)  = 0";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));

      r = ps.executeQuery();

      if (r.next()) {
        result.setLastVisitTs(r.getTimestamp(1));
        result.setTotalRevenue(r.getDouble(2));
      }
    }
    catch (Exception ex) {
      // Any failure leaves lastVisitTs and totalRevenue unset rather than aborting the response.
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Looks up the currency by tenant, company and department, each defaulting to 1. It returns null
   * when the lookup yields nothing or throws TransactException.
   */
  private Currency readDepartmentCurrency(IResponder response, Connection c) {
    TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
    tr.setTenantNo(response.getIntProperty("tenant-no", 1));
    tr.setCompanyNo(response.getIntProperty("company-no", 1));
    tr.setDepartmentNo(response.getIntProperty("department-no", 1));

    try {
      Object r = tr.executeSQL(c, response.getCache());
      if ( r == null ) {
        return null;
      }
      return (Currency) r;
    }
    catch (TransactException e1) {
      e1.printStackTrace();
    }

    return null;
  }

  /**
   * Takes the highest sales_inv_id of sales_inv_type 2 for this customer, without a canceled
   * filter, and stores that note as the last credit note.
   */
  private JSCustomerContactDetail loadLastSalesInvCredit(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      response.getCache().getCacheTable(SalesInvPosition.class.getName());

      String sql = " select MAX(si.sales_inv_id) ";

      sql += " from sales_invs si ";

      sql += " WHERE  tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and pos_cd= ? ";

      sql += "AND customer_no = " + this.customerNo + "  AND si.sales_inv_type = 2";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));
      r = ps.executeQuery();

      if (r.next()) {
        // MAX over no rows gives NULL and getInt turns it into 0; readSalesInv rejects ids of 0 or
        // less, so lastCreditNote then stays unset.
        VRSalesInv vr = this.readSalesInv(response, new Integer(r.getInt(1)));

        if (vr != null) {
          JSNote jsNote = vr.getJSNote();
          // Currency is copied onto the note before doubleValuesToString runs on it.
          if (this.departmentCurrency != null) {
            jsNote.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
            jsNote.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
            jsNote.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
          }
          result.setLastCreditNote(jsNote);
          result.getLastCreditNote().doubleValuesToString();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Same lookup as the credit-note loader but for sales_inv_type 1. Unlike the revenue query, it
   * does not exclude canceled rows.
   */
  private JSCustomerContactDetail loadLastSalesInv(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      response.getCache().getCacheTable(SalesInvPosition.class.getName());

      String sql = " select MAX(si.sales_inv_id) ";

      sql += " from sales_invs si ";

      sql += " WHERE  tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and pos_cd= ? ";

      sql += "AND customer_no = " + this.customerNo + "  AND si.sales_inv_type = 1";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));
      r = ps.executeQuery();

      if (r.next()) {
        VRSalesInv vr = this.readSalesInv(response, new Integer(r.getInt(1)));

        if (vr != null) {
          JSNote jsNote = vr.getJSNote();
          if (this.departmentCurrency != null) {
            jsNote.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
            jsNote.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
            jsNote.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
          }
          result.setLastNote(jsNote);
          result.getLastNote().doubleValuesToString();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Runs one query for both categories. It joins positions to their non-canceled type 1 invoices,
   * groups by stockable, and takes the highest invoice id per group. Example: invoice 5 holds only
   * stockable 0 items and invoice 9 a stockable 1 item, giving rows (5,0) and (9,1); lastService
   * is then read from 5 and lastProduct from 9.
   */
  private JSCustomerContactDetail loadSalesInvWithServiceOrProducts(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      response.getCache().getCacheTable(SalesInvPosition.class.getName());

      String sql = " select MAX(p.sales_inv_id) , p.stockable ";

      sql += " from sales_inv_positions p join  sales_invs si  ";

      sql += "ON p.tenant_no = si.tenant_no AND p.pos_cd = si.pos_cd AND p.sales_inv_id = si.sales_inv_id ";

      sql += " WHERE si.tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and si.pos_cd= ? ";

      sql += "AND si.customer_no = " + this.customerNo + "   AND si.sales_inv_type = 1 AND coalesce(si.canceled, 0)  = 0";

      // Positions whose item_cd is null or empty do not count toward either category.
      sql += " AND coalesce (p.item_cd, '' ) <> '' ";

      sql += " group by p.stockable ";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));
      r = ps.executeQuery();

      // Loops over the grouped rows, one for each distinct stockable value.
      while (r.next()) {
        VRSalesInv vr = this.readSalesInv(response, new Integer(r.getInt(1)));

        if (vr != null) {
          JSNote jsNote = vr.getJSNote();
          if (this.departmentCurrency != null) {
            jsNote.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
            jsNote.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
            jsNote.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
          }
          // getInt returns 0 for SQL NULL, so a group with NULL stockable is treated as service.
          // Groups with values other than 0 and 1 are skipped.
          if (r.getInt(2) == 0) {
            result.setLastService(jsNote);
            result.getLastService().doubleValuesToString();
          }
          else if (r.getInt(2) == 1) {
            result.setLastProduct(jsNote);
            result.getLastProduct().doubleValuesToString();
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Single-category form of the grouped query: coalescing stockable to 0 counts positions with
   * NULL stockable as services. Only lastService is filled.
   */
  private JSCustomerContactDetail loadLastSalesInvWithServices(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      response.getCache().getCacheTable(SalesInvPosition.class.getName());

      String sql = " select MAX(p.sales_inv_id) ";

      sql += " from sales_inv_positions p join  sales_invs si  ";

      sql += "ON p.tenant_no = si.tenant_no AND p.pos_cd = si.pos_cd AND p.sales_inv_id = si.sales_inv_id ";

      sql += " WHERE si.tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and si.pos_cd= ? ";

      sql += "AND si.customer_no = " + this.customerNo + "   AND si.sales_inv_type = 1 AND coalesce(si.canceled, 0)  = 0";

      sql += " AND coalesce (p.item_cd, '' ) <> '' ";

      sql += " AND coalesce (p.stockable, 0 ) = 0 ";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));
      r = ps.executeQuery();

      if (r.next()) {
        VRSalesInv vr = this.readSalesInv(response, new Integer(r.getInt(1)));

        if (vr != null) {
          JSNote jsNote = vr.getJSNote();
          if (this.departmentCurrency != null) {
            jsNote.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
            jsNote.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
            jsNote.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
          }
          result.setLastService(jsNote);
          result.getLastService().doubleValuesToString();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Counterpart for stockable = 1 that fills only lastProduct; positions with NULL stockable are
   * excluded.
   */
  private JSCustomerContactDetail loadLastSalesInvWithProducts(IResponder response, Connection c, JSCustomerContactDetail result) {

    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      response.getCache().getCacheTable(SalesInvPosition.class.getName());

      String sql = " select MAX(p.sales_inv_id) ";

      sql += " from sales_inv_positions p join  sales_invs si  ";

      sql += "ON p.tenant_no = si.tenant_no AND p.pos_cd = si.pos_cd AND p.sales_inv_id = si.sales_inv_id ";

      sql += " WHERE si.tenant_no= " + response.getIntProperty("tenant-no", 1);
      sql += " and si.pos_cd= ? ";

      sql += "AND si.customer_no = " + this.customerNo + "   AND si.sales_inv_type = 1 AND coalesce(si.canceled, 0)  = 0";

      sql += " AND coalesce (p.item_cd, '' ) <> '' ";

      sql += " AND coalesce (p.stockable, 0 ) = 1 ";

      ps = c.prepareStatement(sql);

      int qp = 1;
      ps.setString(qp++, response.getProperty("pos-cd"));
      r = ps.executeQuery();

      if (r.next()) {
        VRSalesInv vr = this.readSalesInv(response, new Integer(r.getInt(1)));

        if (vr != null) {
          JSNote jsNote = vr.getJSNote();
          if (this.departmentCurrency != null) {
            jsNote.setCurrencyCd(this.departmentCurrency.getCurrencyCd());
            jsNote.setCurrencyNm(this.departmentCurrency.getCurrencyNm());
            jsNote.setCurrencySymbol(this.departmentCurrency.getCurrencySymbol());
          }
          result.setLastProduct(jsNote);
          result.getLastProduct().doubleValuesToString();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    return result;
  }

  /**
   * Returns null without querying when the id is null or not positive. Otherwise it builds a
   * SalesInv key from tenant, pos code, company and id and runs ReadVRSalesInv through the
   * responder's executeAgent.
   */
  private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {

    if (salesInvId != null && salesInvId.intValue() > 0) {

      ReadVRSalesInv tr = new ReadVRSalesInv();
      SalesInv si = new SalesInv();
      // Property defaults here are 0, while the queries above fall back to 1.
      si.setTenantNo(response.getIntProperty("tenant-no", 0));
      si.setPosCd(response.getProperty("pos-cd"));
      si.setCompanyNo(response.getIntProperty("company-no", 0));
      si.setSalesInvId(salesInvId);
      tr.setKey(si);
      // An empty SalesInv is passed as the row for ReadVRSalesInv to use.
      tr.setRow(new SalesInv());
      try {
        Object r = response.executeAgent(tr);
        if ( r == null ) {
          return null;
        }
        return (VRSalesInv) r;
      }
      catch (TransactException e1) {
        // A TransactException is printed, and the caller receives null, which it treats the same
        // as a missing invoice.
        e1.printStackTrace();
      }
    }

    return null;
  }

  public Boolean getLoadEmpty() {
    return this.loadEmpty;
  }

  /**
   * Setting true makes executeSql skip every query and respond with an empty detail.
   */
  public void setLoadEmpty(Boolean loadEmpty) {
    this.loadEmpty = loadEmpty;
  }

}
