/*
 * Looks up the stock items of one stock for the caller's tenant, company and department, overlays
 * each with its latest purchase and sales price, and returns them either as a paged SearchResult
 * (execute) or as an XML report (createXml, reached through printXml). Both entry points fill the
 * instance fields from their input and from response properties, then pass this object to
 * response.executeAgent and cast what comes back to SearchResult, the type executeSQL builds.
 * executeSQL and the two price loaders read those fields, so tenantNo, companyNo and departmentNo
 * must be set before they run, since the loaders unbox them. Only execute sets businessunit, which
 * decides whether sales prices are limited to one price list.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.TViewStockItems;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.tools.DoubleUtils;
import net.mibetix.pos.beans.JSStockItem;

public class LoadStockItemList extends TRead implements IJsonTransaction, IReportTransaction {

  private final static long  serialVersionUID = 1L;

  /**
   * Search criteria keyed by filterValue, stockNo, dateValue (epoch milliseconds as text),
   * supplierNo, unselectable, itemPurchaseGroupCd and itemGroupCd. execute reads it only when it
   * has entries, and a null map ends in a TransactException.
   */
  private HashMap<String, String> filter;
  private Paging             paging;
  /**
   * When true, executeSQL asks Paging for a result covering every row; createXml always sets it to
   * true, while execute sets it to false only when it is still null.
   */
  private Boolean            noPaging;
  private Sorting            sorting;

  private String             sessionHash;

  /**
   * Stock to list; both entry points reset it to -1 and keep that value when the input is missing
   * or not a number.
   */
  private Integer            stockNo;

  /**
   * Text form of dateValue that execute parses as milliseconds since the epoch.
   */
  private String             dateValueTxt;

  private String             itemPurchaseGroupCd;
  private String             itemGroupCd;

  private Integer            supplierNo;

  /**
   * Reference time handed to TViewStockItems; both entry points fall back to the current time.
   */
  private java.util.Date     dateValue;
  private String             filterValue;

  private Integer            tenantNo;

  private Integer            businessunitNo;

  private Boolean            unselectable;

  /**
   * Business unit read by execute; when it carries a sales price list id, loadLastSalesItemPrices
   * limits prices to that list.
   */
  private Businessunit       businessunit;

  private String             posCd;

  private Integer            companyNo;

  private Integer            departmentNo;

  public boolean requiresSession() {
    return true;
  }

  public String getSessionHash() {
    return sessionHash;
  }

  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * Builds the XML report with all matching items on one page: it resets the criteria, copies them
   * from the @-prefixed parameters, runs the query and writes one stockItem element per entry. Any
   * failure while reading parameters or running the query becomes TransactException code 14.
   */
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    SearchResult sr = new SearchResult();
    filterValue = null;
    noPaging = new Boolean(true);

    stockNo = -1;
    dateValueTxt = null;
    itemPurchaseGroupCd = null;
    itemGroupCd = null;
    supplierNo = null;
    dateValue = null;
    try {
      filterValue = (String) parameters.get("@SEARCH_STRING");
      if (parameters.get("@DATE") != null) {
        dateValue = (java.util.Date) parameters.get("@DATE");
      }
      // A non-numeric or non-String value is caught and logged and leaves stockNo at -1;
      // supplierNo below stays null the same way.
      if (parameters.get("@STOCK_NO") != null) {
        try {
          stockNo = new Integer((String) parameters.get("@STOCK_NO"));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (parameters.get("@SUPPLIER_NO") != null) {
        try {
          supplierNo = new Integer((String) parameters.get("@SUPPLIER_NO"));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // Only a Boolean parameter is taken; a value of any other type leaves unselectable false.
      unselectable = new Boolean(false);
      if (parameters.get("@UNSELECTABLE") != null && parameters.get("@UNSELECTABLE") instanceof Boolean) {
        try {
          unselectable = (Boolean) parameters.get("@UNSELECTABLE");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      itemPurchaseGroupCd = (String) parameters.get("@ITEM_PURCHASE_GROUP_CD");
      itemGroupCd = (String) parameters.get("@ITEM_GROUP_CD");
      if (dateValue == null) {
        dateValue = new java.util.Date();
      }

      // Defaults apply when a property is absent: tenant 1, company 0, department 0.
      tenantNo = response.getIntProperty("tenant-no", 1);
      posCd = response.getProperty("pos-cd");
      companyNo = response.getIntProperty("company-no", 0);
      departmentNo = response.getIntProperty("department-no", 0);
      sr = (SearchResult) response.executeAgent(this);
    } catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    StringBuffer buf = new StringBuffer();
    buf.append("<stockItemList>\r\n");
    if (sr != null && sr.getData() != null) {
      for (SearchResultEntry sre : sr.getData()) {
        buf.append("<stockItem>\r\n");
        JSStockItem jsStockItem = (JSStockItem) sre.getData();
        buf.append("<itemCd>" + replaceHtml(jsStockItem.getItemCd()) + "</itemCd>\r\n");
        buf.append("<itemNm>" + replaceHtml(jsStockItem.getItemNm()) + "</itemNm>\r\n");
        // Codes, names and the EAN go through replaceHtml, so null prints as an empty element and
        // markup characters are escaped.
        buf.append("<itemEAN>" + replaceHtml(Utils.coalesce(jsStockItem.getItemEan(), "")) + "</itemEAN>\r\n");
        // A null sellable flag prints as nein.
        buf.append("<itemSellable>"
            + (Utils.coalesce(jsStockItem.getSellable(), new Boolean(false)).booleanValue() ? "ja" : "nein")
            + "</itemSellable>\r\n");
        // Missing purchase price, amount and sales price use 0 as the fallback passed to
        // Utils.coalesce, and print as 0.0.
        double itemPurchasePrice = Utils.coalesce(jsStockItem.getPurchaseItemPrice(), new Double(0));
        buf.append("<itemPurchasePrice>" + itemPurchasePrice + "</itemPurchasePrice>\r\n");
        double amount = Utils.coalesce(jsStockItem.getAmount(), new Double(0));
        buf.append("<amount>" + amount + "</amount>\r\n");
        // The total is amount times purchase price, computed with DoubleUtils.multiply instead of
        // a plain double product.
        buf.append("<itemPurchaseTotalPrice>"
            + DoubleUtils.multiply(Double.valueOf(amount), Double.valueOf(itemPurchasePrice), 100L)
            + "</itemPurchaseTotalPrice>\r\n");
        buf.append("<itemSalesPrice>" + Utils.coalesce(jsStockItem.getSalesItemPrice(), new Double(0))
            + "</itemSalesPrice>\r\n");
        buf.append("</stockItem>\r\n");
      }
      buf.append("</stockItemList>\r\n");
    }
    return buf.toString();
  }

  /**
   * Escapes the five XML-special characters for element text and returns an empty string for null.
   * The ampersand is replaced first; if it came later, entities from the earlier steps would be
   * escaped again, e.g. "a<b" would end as "a&amp;lt;b" instead of "a&lt;b".
   */
  private String replaceHtml(String s) {
    String replaceS = s;
    if (replaceS != null) {
      replaceS = replaceS.replaceAll("&", "&amp;");
      replaceS = replaceS.replaceAll("<", "&lt;");
      replaceS = replaceS.replaceAll(">", "&gt;");
      replaceS = replaceS.replaceAll("'", "&#39;");
      replaceS = replaceS.replaceAll("\"", "&quot;");
    } else {
      return "";
    }
    return replaceS;
  }

  /**
   * Serves the JSON request: reads the criteria from filter, resolves the caller's business unit,
   * runs the query through the agent and sends the SearchResult with response.respond. Unlike
   * createXml it keeps a noPaging and paging already set, so the client chooses the page.
   */
  public void execute(Session session, IResponder response) throws Exception {
    SearchResult sr = new SearchResult();
    filterValue = null;
    if (noPaging == null) {
      noPaging = new Boolean(false);
    }

    stockNo = -1;
    dateValueTxt = null;
    itemPurchaseGroupCd = null;
    itemGroupCd = null;
    supplierNo = null;
    try {
      // With an empty filter, unselectable keeps whatever setUnselectable gave it, and the other
      // criteria stay at the reset values above.
      if (filter.size() > 0) {
        filterValue = filter.get("filterValue");
        String stockNoS = filter.get("stockNo");
        dateValueTxt = filter.get("dateValue");
        // new Integer(null) throws NumberFormatException, so an absent stockNo keeps -1 and an
        // absent supplierNo stays null.
        try {
          stockNo = new Integer(stockNoS);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
        String sSupplierNo = filter.get("supplierNo");
        try {
          supplierNo = new Integer(sSupplierNo);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
        String sUnselectable = filter.get("unselectable");
        unselectable = new Boolean(false);
        try {
          // new Boolean is true only for the text true in any letter case; null or any other text
          // gives false.
          unselectable = new Boolean(sUnselectable);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }

        itemPurchaseGroupCd = filter.get("itemPurchaseGroupCd");
        itemGroupCd = filter.get("itemGroupCd");
      }

      dateValue = null;
      try {
        // A missing or non-numeric dateValue makes new Long throw; that is logged and leaves
        // dateValue null, so the current time is used.
        dateValue = new java.util.Date(new Long(dateValueTxt));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      if (dateValue == null) {
        dateValue = new java.util.Date();
      }

      tenantNo = response.getIntProperty("tenant-no", 1);
      posCd = response.getProperty("pos-cd");
      companyNo = response.getIntProperty("company-no", 0);
      departmentNo = response.getIntProperty("department-no", 0);
      // businessunit-no defaults to 0 and, with company and department, selects the Businessunit
      // read below.
      businessunitNo = response.getIntProperty("businessunit-no", 0);
      businessunit = readBusinessunit(response, this.companyNo, this.departmentNo, this.businessunitNo);

      sr = (SearchResult) response.executeAgent(this);
    } catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    response.respond(sr);
  }

  /**
   * Runs the stock view query with the current fields, overlays the latest prices and returns only
   * the requested page. TViewStockItems hands back a LinkedHashMap, whose insertion order gives
   * the row positions the page window counts over.
   */
  public Serializable executeSQL(Connection c, Cache cache) throws TransactException {
    SearchResult sr = new SearchResult();

    try {
      TViewStockItems viewStockItems = new TViewStockItems();
      viewStockItems.setTenantNo(tenantNo);
      viewStockItems.setPosCd(posCd);
      viewStockItems.setCompanyNo(companyNo);
      viewStockItems.setDepartmentNo(departmentNo);
      viewStockItems.setStockNo(stockNo);
      viewStockItems.setDateTs(dateValue);
      viewStockItems.setFilterValue(filterValue);
      viewStockItems.setItemPurchaseGroupCd(itemPurchaseGroupCd);
      viewStockItems.setItemGroupCd(itemGroupCd);
      viewStockItems.setSupplierNo(supplierNo);
      viewStockItems.setUnselectable(unselectable);
      LinkedHashMap<String, JSStockItem> itemList = (LinkedHashMap<String, JSStockItem>) viewStockItems.executeSQL(c,
          cache);

      // Both price maps are loaded once for the whole tenant, company and department and then
      // looked up per item, instead of being queried per row.
      HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = loadLastItemPurchasePrices(cache, c);
      HashMap<String, SalesItemPrice> lastSalesItemPrices = loadLastSalesItemPrices(cache, c);

      // Paging.getResultPaging turns the total row count, the requested paging and noPaging into
      // the offset and page size used below.
      Paging resultPaging = Paging.getResultPaging(Integer.valueOf(itemList.size()), this.paging, this.noPaging
          .booleanValue());
      int offset = resultPaging.getOffset();
      int pageSize = resultPaging.getDataPerPage();
      sr.setPaging(resultPaging);
      int cnt = 0;
      // Rows before offset are only counted, and once cnt reaches offset plus pageSize the method
      // returns the result filled so far. E.g. offset 20 and pageSize 10 add the rows at positions
      // 20 to 29 and return on position 30.
      for (String key : itemList.keySet()) {
        if (cnt < offset) {
          ++cnt;
          continue;
        }
        if (cnt >= offset + pageSize) {
          return sr;
        }
        ++cnt;

        SearchResultEntry sre = new SearchResultEntry();
        sre.setComplete(new Boolean(true));
        SearchResultEntryDetail detail = new SearchResultEntryDetail();
        JSStockItem jsStockItem = itemList.get(key);
        // Same key format as in the price loaders, tenant;company;department;itemCd, e.g.
        // 1;0;0;A100. The loaders key on each row's own values, which equal these fields through
        // their WHERE clause.
        String key2 = this.tenantNo + ";" + this.companyNo + ";" + this.departmentNo + ";" + jsStockItem.getItemCd();
        PurchaseItemPrice lastPurchaseItemPrice = lastItemPurchasePrices.get(key2);
        // Without a purchase price row the item keeps the purchase price and currency from the
        // view.
        if (lastPurchaseItemPrice != null) {
          jsStockItem.setCurrencyCd(lastPurchaseItemPrice.getCurrencyCd());
          jsStockItem.setPurchaseItemPrice(lastPurchaseItemPrice.getItemNetPrice());
        }
        // The total is recomputed after the overlay so it uses the latest purchase price, with a
        // null amount or price taken as 0.
        double amount = Utils.coalesce(jsStockItem.getAmount(), new Double(0));
        jsStockItem.setItemPurchaseTotalPrice(DoubleUtils.multiply(amount,
            Utils.coalesce(jsStockItem.getPurchaseItemPrice(), new Double(0)), 100L));

        key2 = this.tenantNo + ";" + this.companyNo + ";" + this.departmentNo + ";" + jsStockItem.getItemCd();
        SalesItemPrice lastSalesItemPrice = lastSalesItemPrices.get(key2);
        if (lastSalesItemPrice != null) {
          jsStockItem.setSalesItemPrice(lastSalesItemPrice.getItemGrossPrice());
        }

        // Called only after every price field has been set on the item.
        jsStockItem.doubleValuesToString();
        sre.setDisplayValue(jsStockItem.getItemCd() + " " + jsStockItem.getItemNm());
        // The map key serves as both id and unique id, so entries are distinct exactly when the
        // view's keys are.
        sre.setId(key);
        sre.setData(jsStockItem);
        sre.setUniqueId(key);
        detail.setData(jsStockItem);
        sre.setDetail(detail);
        sr.getData().add(sre);
      }

    } catch (Exception ex) {
      throw new TransactException(14, ex);
    }
    return sr;
  }

  /**
   * Returns the newest purchase price per item for the current tenant, company and department.
   * Rows arrive sorted by item_cd and then price_ts descending, so the first row seen for a key is
   * kept and later rows for that key are skipped; e.g. prices for one item at times 5 and 3 arrive
   * as 5, 3 and the one at 5 stays. An SQLException is logged and rethrown, and the finally block
   * closes statement and result set on every path.
   */
  public HashMap<String, PurchaseItemPrice> loadLastItemPurchasePrices(Cache cache, Connection c) throws Exception {
    HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = new HashMap<String, PurchaseItemPrice>();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(PurchaseItemPrice.class.getName());

      String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
      String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? ";

      String orderBy = " ORDER BY item_cd ASC, price_ts DESC ";

      ps = c.prepareStatement(sql + where + orderBy);
      int qp = 1;
      ps.setInt(qp++, this.tenantNo.intValue());
      ps.setInt(qp++, this.companyNo.intValue());
      ps.setInt(qp++, this.departmentNo.intValue());

      for (r = ps.executeQuery(); r.next();) {
        PurchaseItemPrice purchaseItemPrice = new PurchaseItemPrice();
        ct.getResult(purchaseItemPrice, r, 1);
        String key = purchaseItemPrice.getTenantNo() + ";" + purchaseItemPrice.getCompanyNo() + ";"
            + purchaseItemPrice.getDepartmentNo() + ";" + purchaseItemPrice.getItemCd();
        if (lastItemPurchasePrices.get(key) == null) {
          lastItemPurchasePrices.put(key, purchaseItemPrice);
        }
      }
      close(ps);
      close(r);
    } catch (SQLException ex) {
      ex.printStackTrace();
      throw ex;
    } finally {
      close(r);
      close(ps);
    }
    return lastItemPurchasePrices;
  }

  /**
   * Returns one sales price per item from the price list instances joined for the current tenant,
   * company and department. The first row per key wins, and the sort decides which: highest
   * sales_pricelist_id, then latest valid_to, with a null valid_to replaced by a fixed far
   * timestamp so open-ended instances rank above those ending earlier, then latest valid_from.
   */
  public HashMap<String, SalesItemPrice> loadLastSalesItemPrices(Cache cache, Connection c) throws Exception {
    HashMap<String, SalesItemPrice> lastSalesItemPrices = new HashMap<String, SalesItemPrice>();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(SalesItemPrice.class.getName());

      String sql = "select " + ct.getColumnList("sip")
          + " from "
          + ct.getTableName()
          + " sip "
          + " join sales_pricelist_instances spi on sip.tenant_no = spi.tenant_no "
          + " and sip.company_no = spi.company_no "
          + " and sip.department_no = spi.department_no "
          + " and sip.market_no = spi.market_no"
          + " AND sip.sales_pricelist_instance_id = spi.sales_pricelist_instance_id ";
      String where = " WHERE sip.tenant_no = ? AND sip.company_no = ? AND sip.department_no = ? ";

      // The same condition guards this extra placeholder and its binding below; they must stay in
      // step or the statement's parameter count will not match.
      if (businessunit != null && businessunit.getSalesPricelistId() != null) {
        where += " and sip.sales_pricelist_id = ? ";
      }

      String orderBy = " ORDER BY sip.item_cd ASC, sip.sales_pricelist_id desc, "
          + "coalesce(spi.valid_to, '2050-01-01 00:00:00') desc, " + "spi.valid_from desc ";

      ps = c.prepareStatement(sql + where + orderBy);
      int qp = 1;
      ps.setInt(qp++, this.tenantNo.intValue());
      ps.setInt(qp++, this.companyNo.intValue());
      ps.setInt(qp++, this.departmentNo.intValue());
      if (businessunit != null && businessunit.getSalesPricelistId() != null) {
        ps.setInt(qp++, businessunit.getSalesPricelistId());
      }

      for (r = ps.executeQuery(); r.next();) {
        SalesItemPrice salesItemPrice = new SalesItemPrice();
        ct.getResult(salesItemPrice, r, 1);
        String key = salesItemPrice.getTenantNo() + ";" + salesItemPrice.getCompanyNo() + ";"
            + salesItemPrice.getDepartmentNo() + ";" + salesItemPrice.getItemCd();

        if (lastSalesItemPrices.get(key) == null) {
          lastSalesItemPrices.put(key, salesItemPrice);
        }
      }
      close(ps);
      close(r);
    } catch (SQLException ex) {
      ex.printStackTrace();
      throw ex;
    } finally {
      close(r);
      close(ps);
    }
    return lastSalesItemPrices;
  }

  /**
   * Reads one Businessunit by tenant, company, department and business unit number through a
   * separate TRead whose key and row beans are set before it runs. A null result or a
   * TransactException, which is only logged, yields null, and the sales price query then runs
   * without a price list filter. The tenant-no default here is 0.
   */
  private Businessunit readBusinessunit(IResponder response, Integer companyNo, Integer departmentNo,
      Integer businessunitNo) {
    TRead tr = new TRead();
    Businessunit bu = new Businessunit();

    bu.setTenantNo(response.getIntProperty("tenant-no", 0));
    bu.setCompanyNo(companyNo);
    bu.setDepartmentNo(departmentNo);
    bu.setBusinessunitNo(businessunitNo);
    tr.setKey(bu);
    tr.setRow(new Businessunit());
    try {
      Object r = response.executeAgent(tr);
      if (r == null) {
        return null;
      }
      return (Businessunit) r;
    } catch (TransactException e1) {
      e1.printStackTrace();
    }
    return null;
  }

  /**
   * Closes the statement if present and ignores errors, so it can be called with null and again in
   * finally blocks.
   */
  protected void close(PreparedStatement ps) {
    if (ps != null) {
      try {
        ps.close();
      } catch (SQLException e) {
      }
    }
  }

  /**
   * Same for result sets: null is skipped and close errors are ignored.
   */
  protected void close(ResultSet r) {
    if (r != null) {
      try {
        r.close();
      } catch (SQLException e) {
      }
    }
  }

  public HashMap<String, String> getFilter() {
    return this.filter;
  }

  public void setFilter(HashMap<String, String> filter) {
    this.filter = filter;
  }

  public Paging getPaging() {
    return this.paging;
  }

  public void setPaging(Paging paging) {
    this.paging = paging;
  }

  public Sorting getSorting() {
    return this.sorting;
  }

  public void setSorting(Sorting sorting) {
    this.sorting = sorting;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  /**
   * Writes the XML built by createXml unchanged to the report writer.
   */
  public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters)
      throws TransactException, IOException {
    xmlPrintWriter.print(createXml(response, parameters));
  }

  public Boolean getUnselectable() {
    return unselectable;
  }

  public void setUnselectable(Boolean unselectable) {
    this.unselectable = unselectable;
  }

}
