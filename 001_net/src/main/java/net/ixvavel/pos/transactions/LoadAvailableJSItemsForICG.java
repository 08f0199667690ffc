/*
 * Lists the items of one tenant, company and department that are not yet members of a given item
 * condition group in the current market, and responds with a JSItemsResult. Outside is-planet
 * mode, executeSql first fills the context fields from the responder's properties and loads the
 * business unit through the inner reader to learn the market number. The SQL is built from the
 * Item cache table's column list plus optional clauses, and the placeholders are bound in the same
 * order the clauses are appended. A separate public method builds a map that holds the newest
 * purchase price row for each tenant, company, department and item code.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemConditionGroupMember;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.db.AbstractTableReader;
import de.mibetix.pos.db.BusinessunitImpl;
import de.mibetix.pos.db.IPosContextProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSItem;
import net.mibetix.pos.beans.JSItemsResult;

public class LoadAvailableJSItemsForICG extends AbstractJsonSqlTransaction implements IPosContextProvider {

  // IN
  private String filterValue;
  private Integer itemType;
  /**
   * Code of the condition group whose current members the NOT IN subquery excludes; it is bound as
   * the last placeholder.
   */
  private String itemConditionGroupCd;

  /**
   * When non-null, keeps only items whose group code equals it exactly; a null item_group_cd is
   * compared as an empty string.
   */
  private String itemGroupCd;
  /**
   * Boolean.TRUE keeps only items flagged unselectable = 1; null or false keeps items whose flag
   * is 0 or null.
   */
  private Boolean unselectable;
  private Integer supplierNo;

  // Fuer Out
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;

  private String posCd;
  private Integer marketNo;
  private String sessionHash;
  /**
   * Read from the is-planet property, which defaults to false; when it is true, the context fields
   * and the business unit lookup are skipped.
   */
  private boolean isPlanet;

  private static final long serialVersionUID = 1L;

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean requiresSession() {
    return true;
  }

  /**
   * Get session hash (token)
   * 
   * @return String
   */
  public String getSessionHash() {
    return this.sessionHash;
  }

  /**
   * Set session hash (token)
   * 
   * @param sessionHash
   */
  public void setSessionHash(final String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * execute transaction
   * 
   * @param session
   *          ServerSession
   * @param c
   *          DB Connection
   * @throws Exception
   * 
   */
  public void executeSql(final Session session, final IResponder response, final Connection c) throws Exception {

    PreparedStatement ps = null;
    ResultSet r = null;

    final JSItemsResult result = new JSItemsResult();

    this.isPlanet = response.getProperty("is-planet", false);

    if (!this.isPlanet) {
      // Each context number falls back to 1 when its property is absent.
      this.tenantNo = response.getIntProperty("tenant-no", 1);
      this.companyNo = response.getIntProperty("company-no", 1);
      this.departmentNo = response.getIntProperty("department-no", 1);
      this.posCd = response.getProperty("pos-cd");
      this.businessunitNo = response.getIntProperty("businessunit-no", 1);

      // The reader's constructor already runs the table query, so bu is set when it returns; this
      // object is passed in as the context provider after its context fields are assigned above.
      final BusinessunitReader rbu = new BusinessunitReader(c, response.getCache(), this);
      final Businessunit bu = rbu.bu;
      this.marketNo = bu.getMarketNo();

    }

    result.setItemType(this.itemType);
    result.setSearchString(this.filterValue);

    try {

      
      final CacheTable ct = response.getCache().getCacheTable(Item.class.getName());
      final CacheTable ctICGM = response.getCache().getCacheTable(ItemConditionGroupMember.class.getName());

      String sql = "select " + ct.getColumnList("i");
      sql += " from " + ct.getTableName() + " i ";
      String where = " WHERE i.tenant_no = ? AND i.company_no = ? AND i.department_no = ? ";

      // The EAN, second EAN, name and code are joined with spaces, each coalesced so that one null
      // column does not null the whole text, then lower-cased and matched with LIKE; a filter of
      // "Cola" is bound as "%cola%" and matches an item named "Coca-Cola".
      if (this.filterValue != null) {
        where += " AND lower(coalesce(i.item_ean,'') || ' ' || coalesce(i.item_ean2, '')  || ' ' || coalesce(i.item_nm, '') || ' ' || coalesce(i.item_cd, '') ) like ? ";
      }

      if (this.itemGroupCd != null) {
        where += " AND coalesce(i.item_group_cd,'') = ? ";
      }

      // Null and false both take the else branch, so by default only selectable items are
      // returned.
      if ((this.unselectable != null) && (this.unselectable == true)) {
        where += " AND coalesce(i.unselectable,0) = 1 ";
      }
      else {
        where += " AND coalesce(i.unselectable,0) = 0 ";
      }

      where += " AND i.item_cd NOT IN (SELECT item_cd FROM  " + ctICGM.getTableName() + " icgm WHERE icgm.tenant_no = ? AND icgm.company_no = ? AND icgm.department_no = ? AND market_no = ?  and item_condition_group_cd = ? )";

      // The statement has eight fixed placeholders, three in the main query and five in the NOT IN
      // subquery, plus one for each optional filter that is present.
      ps = c.prepareStatement(sql + where);
      // Binding order must follow clause order: context numbers, then filter text, then item group
      // code, then the subquery values; with a filter but no group code, the filter is parameter 4
      // and the subquery uses 5 to 9.
      int qp = 1;
      ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
      ps.setInt(qp++, response.getIntProperty("company-no", 1));
      ps.setInt(qp++, response.getIntProperty("department-no", 1));

      if (this.filterValue != null) {
        ps.setString(qp++, "%" + this.filterValue.toLowerCase() + "%");
      }

      if (this.itemGroupCd != null) {
        ps.setString(qp++, this.itemGroupCd);
      }

      ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
      ps.setInt(qp++, response.getIntProperty("company-no", 1));
      ps.setInt(qp++, response.getIntProperty("department-no", 1));
      ps.setInt(qp++, this.marketNo);
      ps.setString(qp++, this.itemConditionGroupCd);

      r = ps.executeQuery();

      while (r.next()) {

        final Item item = new Item();
        // Maps the row into the bean starting at column 1; this works because the select list is
        // exactly the cache table's column list.
        ct.getResult(item, r, 1);
        JSItem jsItem = JSItem.toJsItem(item);

        // The map keeps only the first JSItem for each item code; a later row with the same code
        // adds that earlier instance to the list again instead of the new one.
        if ((result.getItemMap() != null) && result.getItemMap().containsKey(jsItem.getItemCd())) {
          jsItem = result.getItemMap().get(jsItem.getItemCd());
        }
        else {
          result.addItemMap(jsItem.getItemCd(), jsItem);
        }
        jsItem.allDoubleToString();
        result.addItem(jsItem);
      }

      this.close(ps);
      this.close(r);

      
    }
    catch (final SQLException ex) {
      // The exception is printed and rethrown, so respond is never reached and no result is sent
      // for a failed query.
      ex.printStackTrace();
      throw ex;
    }
    finally {
      this.close(r);
      this.close(ps);
    }

    response.respond(result);
  }

  /**
   * Reads the Businessunit cache table for the current context and keeps the row it is given in
   * bu, replacing any earlier one.
   */
  private class BusinessunitReader extends AbstractTableReader {

    private Businessunit bu;

    public BusinessunitReader(final Connection c, final Cache cache, final IPosContextProvider posContextProvider) throws TransactException {
      super(cache, Businessunit.class.getName(), new BusinessunitImpl(posContextProvider));
      super.getRows(c);
    }

    /**
     * Casts each row to Businessunit and stores it; a failed cast is printed and leaves bu as it
     * was, and every row returns false.
     */
    @SuppressWarnings("unchecked")
    public boolean processRow(final TRow row) {
      try {
        this.bu = (Businessunit) row;
      }
      catch (final Exception e) {
        e.printStackTrace();
      }
      return false;
    }

  }

  /**
   * Loads all purchase prices of the tenant, company and department, ordered by item code with the
   * newest price_ts first, and keeps only the first row per key, so each key maps to its newest
   * price; with no rows the map is empty.
   */
  public HashMap<String, PurchaseItemPrice> loadLastItemPurchasePrices(final IResponder response, final Connection c) throws Exception {
    final HashMap<String, PurchaseItemPrice> lastItemPurchasePrices = new HashMap<String, PurchaseItemPrice>();

    PreparedStatement ps = null;
    ResultSet r = null;

    try {

      
      final CacheTable ct = response.getCache().getCacheTable(PurchaseItemPrice.class.getName());

      String sql = "select " + ct.getColumnList(null);
      sql += " from " + ct.getTableName();
      // The descending price_ts order is what makes the first row seen for a key the newest one.
      final String where = " WHERE tenant_no = ? AND company_no = ? AND department_no = ? ORDER BY item_cd ASC, price_ts DESC ";

      ps = c.prepareStatement(sql + where);
      int qp = 1;
      ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
      ps.setInt(qp++, response.getIntProperty("company-no", 1));
      ps.setInt(qp++, response.getIntProperty("department-no", 1));

      r = ps.executeQuery();

      while (r.next()) {
        final PurchaseItemPrice purchaseItemPrice = new PurchaseItemPrice();
        ct.getResult(purchaseItemPrice, r, 1);

        // The key format is tenant;company;department;item code, for example 1;1;1;A100 for item
        // A100 in tenant, company and department 1.
        final String key = purchaseItemPrice.getTenantNo() + ";" + purchaseItemPrice.getCompanyNo() + ";" + purchaseItemPrice.getDepartmentNo() + ";" + purchaseItemPrice.getItemCd();

        if (lastItemPurchasePrices.get(key) == null) {
          lastItemPurchasePrices.put(key, purchaseItemPrice);
        }
      }

      this.close(ps);
      this.close(r);

      
    }
    catch (final SQLException ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      this.close(r);
      this.close(ps);
    }
    return lastItemPurchasePrices;
  }

  public String getFilterValue() {
    return this.filterValue;
  }

  public void setFilterValue(final String filterValue) {
    this.filterValue = filterValue;
  }

  public Integer getItemType() {
    return this.itemType;
  }

  public void setItemType(final Integer itemType) {
    this.itemType = itemType;
  }

  public String getItemGroupCd() {
    return this.itemGroupCd;
  }

  public void setItemGroupCd(final String itemGroupCd) {
    this.itemGroupCd = itemGroupCd;
  }

  public Boolean getUnselectable() {
    return this.unselectable;
  }

  public void setUnselectable(final Boolean unselectable) {
    this.unselectable = unselectable;
  }

  public Integer getSupplierNo() {
    return this.supplierNo;
  }

  public void setSupplierNo(final Integer supplierNo) {
    this.supplierNo = supplierNo;
  }

  public String getItemConditionGroupCd() {
    return this.itemConditionGroupCd;
  }

  public void setItemConditionGroupCd(final String itemConditionGroupCd) {
    this.itemConditionGroupCd = itemConditionGroupCd;
  }

  public Integer getMarketNo() {
    return this.marketNo;
  }

  /**
   * Replaced by the business unit's market number whenever executeSql runs outside is-planet mode.
   */
  public void setMarketNo(final Integer marketNo) {
    this.marketNo = marketNo;
  }

  public Integer getTenantNo() {
    return this.tenantNo;
  }

  public void setTenantNo(final Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  public Integer getCompanyNo() {
    return this.companyNo;
  }

  public void setCompanyNo(final Integer companyNo) {
    this.companyNo = companyNo;
  }

  public Integer getDepartmentNo() {
    return this.departmentNo;
  }

  public void setDepartmentNo(final Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  public Integer getBusinessunitNo() {
    return this.businessunitNo;
  }

  public void setBusinessunitNo(final Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(final String posCd) {
    this.posCd = posCd;
  }

}
