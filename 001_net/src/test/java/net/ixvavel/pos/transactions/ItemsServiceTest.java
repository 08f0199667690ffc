/*
 * Tests item master data end to end through one POS service instance and its JSON transactions,
 * and checks the results in the response text or directly in the database tables. start() seeds a
 * tax, a market, a sales pricelist with an instance, a profession, a fast input, a condition group
 * and a report category with a group, and then logs in once. Each test then sends requests through
 * call() and item() and reads tables back with query(). Both class-wide tests share the same
 * database, so rows written by one test stay visible to the other. For this reason each test uses
 * item codes of its own.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.rl.obj.json.servlet.PosService;

/** Item master data through the POS service: items and groups, prices, packages, conditions, fast inputs, report groups, lists. */
class ItemsServiceTest {

  /**
   * Set in start() and stopped in stop(). The class-wide tests use it, while the planet test runs
   * a second instance of its own.
   */
  private static PosService s;
  /**
   * Handle returned by login() in start(). Every call() passes it, so all requests run as that one
   * login.
   */
  private static String h;

  @BeforeAll
  static void start() throws Exception {
    s = new PosService("svc-items").start();
    // The business unit is tied to market 1 and sales pricelist 1, which the price stores below
    // address as salesPricelistId 1 with instance 1. Tax N is the taxCd that item() uses. R10 has
    // type 1 and percent 10, which LoadJSFastInputsByType reads back.
    s.sql("update businessunits set market_no = 1, sales_pricelist_id = 1",
        "insert into markets (tenant_no, company_no, department_no, market_no, market_nm) values (1, 1, 1, 1, 'Main market')",
        "insert into taxes (tenant_no, company_no, tax_cd, valid_from, tax_nm, tax_rate_percent) values (1, 1, 'N', '2000-01-01', 'Normal', 19)",
        "insert into sales_pricelist_instances (tenant_no, company_no, department_no, market_no, sales_pricelist_id, sales_pricelist_instance_id, valid_from) values (1, 1, 1, 1, 1, 1, '2000-01-01')",
        "insert into sales_item_professions (tenant_no, company_no, department_no, item_profession_no, item_profession_nm) values (1, 1, 1, 1, 'Master')",
        "insert into fast_inputs (tenant_no, company_no, department_no, market_no, fast_input_cd, fast_input_nm, fast_input_type, fast_input_percent) values (1, 1, 1, 1, 'R10', 'Rebate 10', 1, 10)",
        "insert into item_condition_groups (tenant_no, company_no, department_no, market_no, item_condition_group_cd, item_condition_group_nm) values (1, 1, 1, 1, 'ICG', 'Members')",
        "insert into item_report_categories (tenant_no, company_no, department_no, item_report_category_cd, item_report_category_nm) values (1, 1, 1, 'REV', 'Revenue')",
        "insert into item_report_groups (tenant_no, company_no, department_no, item_report_category_cd, item_report_group_cd, item_report_group_nm) values (1, 1, 1, 'REV', 'SERV', 'Services')");
    // Login comes after seeding, so the session starts with the market and pricelist links already
    // set.
    h = s.login();
  }

  @AfterAll
  static void stop() throws Exception {
    s.stop();
  }

  /**
   * Prefixes the transaction name with "pos.transactions." and takes fields as JSON members
   * without braces, or "" when there are none. The result is turned into a string, so assertions
   * can match on exact text or substrings.
   */
  private static String call(String name, String fields) throws Exception {
    return s.json(h, "pos.transactions." + name, fields).toString();
  }

  /**
   * Stores a new item (editItem false) in group CUTS with tax N. CUTS must exist before the first
   * call, which is why the items test creates it first. A repeated code answers with messageCd
   * -itemCdExists instead of stored true.
   */
  private static String item(String cd, String nm, boolean isPackage) throws Exception {
    return call("StoreJSItem", "\"editItem\":false,\"jsItem\":{\"itemCd\":\"" + cd + "\",\"itemNm\":\"" + nm + "\",\"taxCd\":\"N\",\"itemGroupCd\":\"CUTS\",\"sellable\":true,\"isPackage\":"
        + isPackage + "}");
  }

  /**
   * Reads rows directly over a JDBC connection, joins the columns of a row with ',' and ends each
   * row with ';'. For example, one row CUT and 25.0 gives "CUT,25.0;", and no rows give "". A SQL
   * NULL shows up as "null", because getString returns null and StringBuilder appends that as
   * text.
   */
  private static String query(String sql) throws Exception {
    StringBuilder b = new StringBuilder();
    try (Connection c = s.connection(); ResultSet r = c.createStatement().executeQuery(sql)) {
      while (r.next()) {
        for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
          b.append(r.getString(i)).append(i < r.getMetaData().getColumnCount() ? "," : ";");
        }
      }
    }
    return b.toString();
  }

  @Test
  void itemsGroupsPricesPackagesAndConditions() throws Exception {
    // HAIR is stored first, so that CUTS can name it as its parent in the next request.
    call("StoreJSItemGroup", "\"action\":2,\"jsItemGroup\":{\"itemGroupCd\":\"HAIR\",\"itemGroupNm\":\"Hair\",\"sellable\":true}");
    assertTrue(call("StoreJSItemGroup", "\"action\":2,\"jsItemGroup\":{\"itemGroupCd\":\"CUTS\",\"itemGroupNm\":\"Cuts\",\"sellable\":true,\"parentItemGroupCd\":\"HAIR\"}")
        .contains("\"stored\":true"));
    assertTrue(item("CUT", "Haircut", false).contains("\"stored\":true"));
    item("WASH", "Wash", false);
    item("PKG", "Package", true);
    // The whole response must be exactly this message, so the duplicate store neither stores
    // anything nor returns more fields.
    assertEquals("{\"messageCd\":\"-itemCdExists\"}", item("CUT", "Haircut again", false));
    // The filter "cut" is lowercase but still matches code CUT, with hitPoints 100.
    assertTrue(call("LoadJSItemEntriesByEntryCodeOrFilterForAdministration", "\"entryFilter\":\"cut\"").contains("{\"hitPoints\":100,\"entryColor\":\"grey\",\"entryCd\":\"CUT\""));
    // an item with a second EAN is found by its name too
    s.sql("insert into items (tenant_no, company_no, department_no, item_cd, item_nm, item_ean2) values (1, 1, 1, 'BEARD', 'Beard trim', '4000000000017')");
    assertTrue(call("LoadJSItemEntriesByEntryCodeOrFilterForAdministration", "\"entryFilter\":\"beard\"").contains("{\"hitPoints\":100,\"entryColor\":\"grey\",\"entryCd\":\"BEARD\""));
    // displayValue joins the parent and child group names with '/', giving Hair/Cuts.
    assertTrue(call("LoadJSAvailableItemGroups", "").contains("\"displayValue\":\"Hair/Cuts\""));
    assertTrue(call("LoadJSAvailableParentItemGroups", "\"itemGoupCd\":\"CUTS\"").contains("{\"data\":[{\"id\":\"HAIR\""));
    s.reloadRating();
    assertTrue(call("LoadJSItemGroups", "\"searchValue\":\"\"").contains("\"parentItemGroupCd\":\"HAIR\""));

    assertTrue(call("StoreJSSalesItemPrices", "\"salesPricelistId\":1,\"action\":1,\"changedItemPrices\":[{\"salesPricelistId\":1,\"salesPricelistInstanceId\":1,"
        + "\"itemCd\":\"CUT\",\"itemProfessionNo\":0,\"itemGrossPriceDesc\":\"25,00\",\"grossPrice\":true}]").contains("\"stored\":true"));
    // Exact equality requires sales_item_prices to hold just this one row.
    assertEquals("CUT,25.0;", query("select item_cd, item_gross_price from sales_item_prices"));

    // WASH is not yet a member, so it is offered as available for condition group ICG.
    assertTrue(call("LoadAvailableJSItemsForICG", "\"filterValue\":\"\",\"itemConditionGroupCd\":\"ICG\"").contains("\"itemCd\":\"WASH\""));
    // Only CUT is added, so the member table ends up with the single pair checked next.
    call("StoreJSItemConditionGroupMembers", "\"itemConditionGroupCd\":\"ICG\",\"itemCds\":[\"CUT\"],\"action\":2");
    assertEquals("ICG,CUT;", query("select item_condition_group_cd, item_cd from item_condition_group_members"));

    // PKG was stored with isPackage true, and here it gets CUT and WASH as its contents.
    call("itempackages.StoreItemsForPackageTransaction", "\"requestData\":{\"packageItemCd\":\"PKG\",\"jsItemList\":[{\"itemCd\":\"CUT\"},{\"itemCd\":\"WASH\"}]}");
    String members = call("itempackages.LoadItemsForPackageTransaction", "\"requestData\":{\"packageItemCd\":\"PKG\"}");
    assertTrue(members.contains("\"itemCd\":\"CUT\"") && members.contains("\"itemCd\":\"WASH\""), members);
    assertTrue(call("StoreJSSalesPackagePricelistInstance", "\"action\":2,\"jsSalesPackagePricelistInstance\":{\"packageItemCd\":\"PKG\",\"salesPricelistId\":1,"
        + "\"salesPricelistInstanceId\":1,\"salesPricelistInstanceNm\":\"2026\",\"validFrom\":1767225600000}").contains("\"stored\":true"));
    assertTrue(call("LoadJSSalesPackagePricelistInstanceList", "\"filter\":{}").contains("\"salesPricelistInstanceNm\":\"2026\""));
    // A price for CUT inside package PKG (20,00), kept apart from CUT's own list price of 25,00.
    // The response must be exactly {"error":false}.
    assertEquals("{\"error\":false}", call("itempackages.StoreSalesPackageItemPricesTransaction", "\"requestData\":{\"changedItemPrices\":[{\"packageItemCd\":\"PKG\","
        + "\"salesPricelistId\":1,\"salesPricelistInstanceId\":1,\"itemCd\":\"CUT\",\"itemProfessionNo\":0,\"itemGrossPriceDesc\":\"20,00\",\"grossPrice\":true}]}"));
    assertEquals("PKG,CUT,20.0;", query("select package_item_cd, item_cd, item_gross_price from sales_package_item_prices"));
    // After one changed package price, modifiedItems maps CUT to 1.
    assertTrue(call("itempackages.LoadJSSalesPackageItemPriceListIntancesTransaction", "\"requestData\":{\"packageItemCd\":\"PKG\",\"salesPricelistId\":1,"
        + "\"pricelistInstanceId\":1,\"showHistory\":false,\"unselectable\":false}").contains("\"modifiedItems\":{\"CUT\":1}"));
    // without a sales pricelist the prices can't be read: an error, not the items alone
    assertTrue(call("itempackages.LoadJSSalesPackageItemPriceListIntancesTransaction", "\"requestData\":{\"packageItemCd\":\"PKG\","
        + "\"pricelistInstanceId\":1,\"showHistory\":false,\"unselectable\":false}").contains("\"error\":true"));
  }

  @Test
  void planetStoresItemPricesUnderTheirOwnKeys() throws Exception {
    // A separate instance started with is-planet set to true. It is not seeded by start(), and
    // each price row names its tenant, company, department and market keys itself. The finally
    // block stops it even if the assertion fails.
    PosService planet = new PosService("svc-items-planet", "is-planet", "true").start();
    try {
      assertTrue(planet.json(planet.login(), "pos.transactions.StoreJSSalesItemPrices", "\"salesPricelistId\":1,\"action\":1,\"changedItemPrices\":[{\"tenantNo\":1,"
          + "\"companyNo\":1,\"departmentNo\":1,\"marketNo\":1,\"salesPricelistId\":1,\"salesPricelistInstanceId\":1,\"itemCd\":\"CUT\",\"itemProfessionNo\":0,"
          + "\"itemGrossPriceDesc\":\"25,00\",\"grossPrice\":true}]").toString().contains("\"stored\":true"));
    } finally {
      planet.stop();
    }
  }

  @Test
  void fastInputsReportGroupsAndMasterLists() throws Exception {
    assertTrue(call("LoadJSFastInputOptionList", "").contains("\"fastInputCd\":\"R10\""));
    // The percent of 10 is shown with a comma decimal and two places, as "10,00".
    assertTrue(call("LoadJSFastInputsByType", "\"fastInputType\":1").contains("\"fastInputPercentDesc\":\"10,00\""));
    assertTrue(call("LoadJSItemReportCategoryList", "").contains("\"itemReportCategoryNm\":\"Revenue\""));
    assertTrue(call("LoadJSItemReportGroupList", "\"itemReportCategoryCd\":\"REV\"").contains("\"itemReportGroupNm\":\"Services\""));
    // Two plain items: DYE becomes a report group member and GEL stays outside.
    s.sql("insert into items (tenant_no, company_no, department_no, item_cd, item_nm) values (1, 1, 1, 'DYE', 'Dye')",
        "insert into items (tenant_no, company_no, department_no, item_cd, item_nm) values (1, 1, 1, 'GEL', 'Gel')");
    // The same group key is used for storing the members and later for deleting the group.
    String group = "\"itemReportGroup\":{\"itemReportCategoryCd\":\"REV\",\"itemReportGroupCd\":\"SERV\"}";
    call("itemreportgroups.StoreItemReportGroupMembersTransaction", "\"requestData\":{" + group + ",\"jsItemList\":[{\"itemCd\":\"DYE\"}]}");
    assertTrue(call("LoadJSItemReportGroupMemberList", "\"itemReportCategoryCd\":\"REV\",\"itemReportGroupCd\":\"SERV\"").contains("\"itemNm\":\"Dye\""));
    // With an empty filter, the non-member list includes GEL and leaves out the member DYE.
    String others = call("LoadJSItemReportGroupNonMemberList", "\"filter\":{}");
    assertTrue(others.contains("\"itemCd\":\"GEL\"") && !others.contains("\"itemCd\":\"DYE\""), others);
    call("itemreportgroups.DeleteItemReportGroupTransaction", "\"requestData\":{" + group + "}");
    call("itemreportgroups.DeleteItemReportCategoryTransaction", "\"requestData\":{\"itemReportCategory\":{\"itemReportCategoryCd\":\"REV\"}}");
    // The concatenation is "" only if all three queries return no rows.
    assertEquals("", query("select * from item_report_categories") + query("select * from item_report_groups") + query("select * from item_report_group_members"));
    assertTrue(call("LoadJSItemProfessionList", "").contains("\"itemProfessionNm\":\"Master\""));
    assertTrue(call("LoadJSMarketList", "").contains("\"displayValue\":\"Main market\""));
    // No at_tax_types rows exist yet, so the count starts at 0.
    assertTrue(call("load.GLoadJSAtTaxTypeList", "").contains("\"totalResults\":0"));
    // a row store (store/GStoreJS<X>) through the service: insert, then the same key again
    String tax = "\"action\":2,\"jsTax\":{\"taxCd\":\"R\",\"validFrom\":946684800000,\"taxNm\":\"Reduced\",\"taxRatePercentDesc\":\"7,00\"}";
    assertTrue(call("store.GStoreJSTax", tax).contains("\"stored\":true"));
    // The same tax code and validFrom a second time is refused with -exists.
    assertTrue(call("store.GStoreJSTax", tax).contains("\"messageCd\":\"-exists\""));
    assertTrue(call("LoadJSTaxList", "").contains("\"taxRatePercentDesc\":\"7,00\""));
    // the lists follow the requested sorting: page 1 of one row holds the first row each way
    s.sql("insert into at_tax_types (tenant_no, tax_cd) values (1, 'A'), (1, 'B')",
        "insert into fast_inputs (tenant_no, company_no, department_no, market_no, fast_input_cd, fast_input_nm) values (1, 1, 1, 1, 'R05', 'Staff rebate')",
        "insert into item_report_categories (tenant_no, company_no, department_no, item_report_category_cd) values (1, 1, 1, 'COST'), (1, 1, 1, 'REV')",
        "insert into items (tenant_no, company_no, department_no, item_cd, item_nm) values (1, 1, 1, 'FIX', 'Fixing gel')");
    // Each entry holds the transaction, any extra request members (ending in a comma so that
    // sorting can follow), the row expected first in ascending order and the row expected first in
    // descending order. R10 "Rebate 10" comes before R05 "Staff rebate" in ascending order, so
    // that list sorts by name and not by code. REV can be inserted again because the category was
    // deleted above.
    String[][] lists = { { "load.GLoadJSAtTaxTypeList", "", "\"taxCd\":\"A\"", "\"taxCd\":\"B\"" },
        { "LoadJSFastInputOptionList", "", "\"fastInputCd\":\"R10\"", "\"fastInputCd\":\"R05\"" },
        { "LoadJSItemReportCategoryList", "", "\"itemReportCategoryCd\":\"COST\"", "\"itemReportCategoryCd\":\"REV\"" },
        { "LoadJSItemReportGroupNonMemberList", "\"filter\":{\"filterValue\":\"gel\"},", "\"itemCd\":\"FIX\"", "\"itemCd\":\"GEL\"" } };
    for (String[] list : lists) {
      // Page 1 with one row per page holds only the first row of the sorted list. The DESC call
      // then reverses which of the two entries appears.
      String rows = call(list[0], list[1] + "\"sorting\":{\"sortOrder\":\"ASC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
      assertTrue(rows.contains(list[2]) && !rows.contains(list[3]), list[0] + " " + rows);
      rows = call(list[0], list[1] + "\"sorting\":{\"sortOrder\":\"DESC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
      assertTrue(rows.contains(list[3]) && !rows.contains(list[2]), list[0] + " " + rows);
    }
  }
}
