/*
 * Replaces a batch of sales item prices for a session-bound JSON request. executeSql first
 * converts each price's string fields to numbers and fails the batch if the list is empty or any
 * flagged gross price is negative. Outside planet mode it takes tenant, company and department
 * from responder properties, and business unit and market from the business unit table. It forces
 * those scope values onto every price. It then deletes the existing row for each price's key in
 * one pass and inserts every price in a second pass, responding with stored true only when all of
 * this completes.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.pos.beans.GJSSalesItemPrice;

/**
 * Serves as the context provider for the business unit read, which is why the scope numbers are
 * fields with getters rather than local variables.
 */
public class StoreJSSalesItemPrices extends AbstractJsonSqlTransaction implements IPosContextProvider {
  private static final long serialVersionUID = 1L;
  /**
   * When true, each price keeps the scope numbers it carries; otherwise the session's scope
   * replaces them.
   */
  private boolean isPlanet;
  private Vector<GJSSalesItemPrice> changedItemPrices;
  private Integer salesPricelistId;
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer marketNo;
  private Integer businessunitNo;
  private Integer action;
  private String sessionHash;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return this.sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  public Integer getAction() {
    return this.action;
  }

  public void setAction(Integer action) {
    this.action = action;
  }

  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    this.isPlanet = response.getProperty("is-planet", new Boolean(false)).booleanValue();

    if (!this.isPlanet) {
      this.tenantNo = response.getIntProperty("tenant-no", 1);
      this.companyNo = response.getIntProperty("company-no", 1);
      this.departmentNo = response.getIntProperty("department-no", 1);
      // Each defaults to 1. They are set before the business unit is read because this object is
      // the reader's context provider, and businessunitNo is later overwritten with the value from
      // the table.
      this.businessunitNo = response.getIntProperty("businessunit-no", 1);
    }

    boolean dataOkay = true;

    JSStoreResult result = new JSStoreResult();

    PreparedStatement ps = null;
    ResultSet r = null;
    if ((this.changedItemPrices != null) && (this.changedItemPrices.size() != 0)) {
      Iterator iterator = this.changedItemPrices.iterator();

      // The loop does not stop at the first bad price, so stringToDouble runs on every entry. A
      // negative gross price counts only when getGrossPrice() is true and the value is present: a
      // flagged -2.5 fails the batch, while the same value unflagged passes.
      while (true) {
        if (!iterator.hasNext()) {
          break;
        }
        GJSSalesItemPrice jsItemPrice = (GJSSalesItemPrice) iterator.next();
        jsItemPrice.stringToDouble();

        if ((jsItemPrice.getGrossPrice()) && (jsItemPrice.getItemGrossPrice() != null) && (jsItemPrice.getItemGrossPrice().doubleValue() < 0.0D))
          dataOkay = false;
      }
    } else {
      // An empty or missing list answers with +noData and stored false.
      result.setMessageCd("+noData");

      dataOkay = false;
    }

    if (dataOkay) {
      SalesItemPrice requestObj;
      int qp;
      try {
        CacheTable ct = response.getCache().getCacheTable(SalesItemPrice.class.getName());
        if (!this.isPlanet) {
          BusinessunitReader rbu = new BusinessunitReader(c, response.getCache(), this);
          // Expects the reader to have found a business unit; its market number becomes the scope
          // for both passes below.
          Businessunit bu = rbu.bu;
          this.businessunitNo = bu.getBusinessunitNo();
          this.marketNo = bu.getMarketNo();
        }

        // Every delete finishes before any insert, so a later entry with the same key cannot
        // remove a row just inserted for an earlier one. The key is tenant, company, department,
        // market, pricelist, pricelist instance and item code.
        for (GJSSalesItemPrice jsItemPrice : this.changedItemPrices) {
          jsItemPrice.stringToDouble();

          String sql = "delete  from " + ct.getTableName();
          String where = "";
          where = where + "  where  tenant_no = ? ";
          where = where + "  AND  company_no = ? ";
          where = where + "  AND  department_no = ? ";
          where = where + "  AND  market_no = ? ";
          where = where + "  AND  sales_pricelist_id = ? ";
          where = where + "  AND  sales_pricelist_instance_id = ? ";
          where = where + "  AND  item_cd = ? ";
          ps = c.prepareStatement(sql + where);
          requestObj = jsItemPrice.toSalesItemPrice();
          qp = 1;
          // Outside planet mode the scope numbers from the session override whatever the client
          // sent in each price.
          if (!this.isPlanet) {
            requestObj.setTenantNo(this.tenantNo);
            requestObj.setCompanyNo(this.companyNo);
            requestObj.setDepartmentNo(this.departmentNo);
            requestObj.setMarketNo(this.marketNo);
          }

          ps.setInt(qp++, requestObj.getTenantNo().intValue());
          ps.setInt(qp++, requestObj.getCompanyNo().intValue());
          ps.setInt(qp++, requestObj.getDepartmentNo().intValue());
          ps.setInt(qp++, requestObj.getMarketNo().intValue());
          // The pricelist id and instance id come from each price, not from the salesPricelistId
          // field; both must be non-null or intValue throws.
          ps.setInt(qp++, requestObj.getSalesPricelistId().intValue());
          ps.setInt(qp++, requestObj.getSalesPricelistInstanceId().intValue());
          ps.setString(qp++, requestObj.getItemCd());
          ps.execute();
          close(ps);
        }

        for (GJSSalesItemPrice jsItemPrice : this.changedItemPrices) {
          // The second pass converts again and builds a fresh bean with the same scope override,
          // so each insert lands on the key that was just deleted.
          jsItemPrice.stringToDouble();
          requestObj = jsItemPrice.toSalesItemPrice();
          if (!this.isPlanet) {
            requestObj.setTenantNo(this.tenantNo);
            requestObj.setCompanyNo(this.companyNo);
            requestObj.setDepartmentNo(this.departmentNo);
            requestObj.setMarketNo(this.marketNo);
          }
          SalesItemPrice price = (SalesItemPrice) ct.insert(c, requestObj, true);
        }

      } catch (SQLException ex) {
        ex.printStackTrace();
        dataOkay = false;
        throw ex;
      } finally {
        close(r);
        close(ps);
      }
    }
    // True only when validation passed and both passes finished; an empty batch or a negative
    // gross price reports false.
    result.setStored(Boolean.valueOf(dataOkay));
    response.respond(result);
  }

  private class BusinessunitReader extends AbstractTableReader {
    private Businessunit bu;

    public BusinessunitReader(Connection c, Cache cache, IPosContextProvider posContextProvider) throws TransactException {
      super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
      super.getRows(c);
    }

    /**
     * Keeps the handed row, replacing any earlier one, and gives false back to the base reader.
     */
    public boolean processRow(TRow row) {
      try {
        this.bu = ((Businessunit) row);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  public Vector<GJSSalesItemPrice> getChangedItemPrices() {
    return this.changedItemPrices;
  }

  public void setChangedItemPrices(Vector<GJSSalesItemPrice> changedItemPrices) {
    this.changedItemPrices = changedItemPrices;
  }

  public Integer getSalesPricelistId() {
    return this.salesPricelistId;
  }

  public void setSalesPricelistId(Integer salesPricelistId) {
    this.salesPricelistId = salesPricelistId;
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
   * No POS code is offered through the context provider interface.
   */
  public String getPosCd() {
    return null;
  }

  public Integer getMarketNo() {
    return this.marketNo;
  }

  public void setMarketNo(Integer marketNo) {
    this.marketNo = marketNo;
  }
}
