/*
 * Tests organisation lists, simple accounts and business-unit-driven settings through a POS
 * service instance and its JSON transactions. start() adds a point of sale and a second business
 * unit to the instance, then logs in once. The tests read lists, check exact JSON or substrings,
 * and insert rows directly to test sorting and paging. The planet test starts its own instance and
 * shows that company-bound lists stay empty until a user group grants the login a company.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.rl.obj.json.servlet.PosService;

/** Organisation and settings through the POS service: business units, companies, departments, points of sale, accounts, settings. */
class OrganisationServiceTest {

  /**
   * Shared by all class-wide tests and started and stopped once, so rows inserted by one test
   * remain for the next.
   */
  private static PosService s;
  /**
   * Login handle from start() that every call() sends along.
   */
  private static String h;

  @BeforeAll
  static void start() throws Exception {
    s = new PosService("svc-organisation").start();
    // Business unit 2 is added next to unit 1, so the full list counts 2 while the older list
    // counts 1.
    s.sql("insert into points_of_sale (tenant_no, pos_cd, pos_nm) values (1, 'P1', 'Front desk')",
        "insert into businessunits (tenant_no, company_no, department_no, businessunit_no, businessunit_nm) values (1, 1, 1, 2, 'Salon Nord')");
    h = s.login();
  }

  @AfterAll
  static void stop() throws Exception {
    s.stop();
  }

  /**
   * Prefixes "pos.transactions." and takes fields as JSON members without braces, or "" when there
   * are none.
   */
  private static String call(String name, String fields) throws Exception {
    return s.json(h, "pos.transactions." + name, fields).toString();
  }

  @Test
  void organisationListsAndSimpleAccounts() throws Exception {
    // The whole business unit 1 object must match exactly, so any added or renamed field in the
    // response fails this check.
    assertEquals("{\"businessunitNo\":1,\"businessunitNm\":\"Salon Mitte\",\"buNm1\":\"Salon Mitte\",\"buStreet\":\"Lindenweg 3\",\"buPostalCd\":\"10115\",\"buCity\":\"Berlin\","
        + "\"buNoteFormUrl\":\"/note.xsl\",\"buVoucherFormUrl\":\"/voucher.xsl\"}", call("LoadBusinessUnit", ""));
    assertTrue(call("LoadJSBusinessunitList", "").contains("\"totalResults\":2"));
    // the old list keeps to the POS' own business unit
    String own = call("LoadJSBusinessunitListOld", "");
    assertTrue(own.contains("\"totalResults\":1") && own.contains("\"displayValue\":\"Salon Mitte\""), own);
    assertTrue(call("LoadJSCompanyList", "").contains("\"displayValue\":\"Demo GmbH\""));
    assertTrue(call("LoadJSDepartmentList", "").contains("\"currencyCd\":\"EUR\""));
    assertTrue(call("LoadJSPointsOfSaleList", "").contains("\"posNm\":\"Front desk\""));
    // pages follow the requested sorting by name
    s.sql("insert into points_of_sale (tenant_no, pos_cd, pos_nm) values (1, 'P2', 'Back office')");
    // P2 "Back office" comes first in ascending order even though P1 has the lower code, so the
    // list sorts by name.
    String pos = call("LoadJSPointsOfSaleList", "\"sorting\":{\"sortOrder\":\"ASC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(pos.contains("\"displayValue\":\"Back office\"") && !pos.contains("Front desk"), pos);
    pos = call("LoadJSPointsOfSaleList", "\"sorting\":{\"sortOrder\":\"DESC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(pos.contains("\"displayValue\":\"Front desk\"") && !pos.contains("Back office"), pos);
    // A second company is added, so the company list has two rows to sort.
    s.sql("insert into companies (tenant_no, company_no, company_nm) values (1, 2, 'Atelier GmbH')");
    // Each entry holds the transaction, the row expected alone on page 1 when ascending, and the
    // row expected there when descending.
    String[][] lists = { { "LoadJSBusinessunitList", "\"displayValue\":\"Salon Mitte\"", "\"displayValue\":\"Salon Nord\"" },
        { "load.GLoadJSCompanyList", "\"companyNm\":\"Atelier GmbH\"", "\"companyNm\":\"Demo GmbH\"" } };
    for (String[] list : lists) {
      String rows = call(list[0], "\"sorting\":{\"sortOrder\":\"ASC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
      assertTrue(rows.contains(list[1]) && !rows.contains(list[2]), list[0] + " " + rows);
      rows = call(list[0], "\"sorting\":{\"sortOrder\":\"DESC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
      assertTrue(rows.contains(list[2]) && !rows.contains(list[1]), list[0] + " " + rows);
    }
    // Exact settings for department 1: both modes are NONE.
    assertEquals("{\"serviceMode\":\"NONE\",\"productMode\":\"NONE\"}", call("LoadJSPlanetDepartmentSettings", "\"companyNo\":1,\"departmentNo\":1"));
    // the archive list is read from the planet engine: a satellite has none
    assertEquals("{\"message\":\"no planetEngine\"}", call("LoadJSBusinessunitWithArchiveList", ""));
    // The same body is stored twice: first it is inserted, then the existing code is refused.
    String account = "\"action\":2,\"jsSimpleAccount\":{\"simpleAcctCd\":\"TIP\",\"simpleAcctType\":1,\"simpleAcctNm\":\"Tips\",\"acctCd\":\"1590\",\"taxRatePercentDesc\":\"0,00\"}";
    assertTrue(call("StoreJSSimpleAccount", account).contains("\"stored\":true"));
    assertTrue(call("StoreJSSimpleAccount", account).contains("\"messageCd\":\"-exists\""));
    assertTrue(call("LoadJSSimpleAccountList", "").contains("\"simpleAcctNm\":\"Tips\""));
    // BNK "Bank" sorts before "Tips", so the ascending page holds Bank alone and the descending
    // page holds Tips alone.
    s.sql("insert into simple_accounts (tenant_no, company_no, department_no, simple_acct_cd, simple_acct_nm) values (1, 1, 1, 'BNK', 'Bank')");
    String accounts = call("LoadJSSimpleAccountList", "\"sorting\":{\"sortOrder\":\"ASC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(accounts.contains("\"displayValue\":\"Bank\"") && !accounts.contains("Tips"), accounts);
    accounts = call("LoadJSSimpleAccountList", "\"sorting\":{\"sortOrder\":\"DESC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(accounts.contains("\"displayValue\":\"Tips\"") && !accounts.contains("Bank"), accounts);
    assertTrue(call("load.GLoadJSAccountTypeList", "").contains("\"totalResults\":0"));
    s.sql("insert into account_types (tenant_no, company_no, department_no, acct_type_cd) values (1, 1, 1, 'REV'), (1, 1, 1, 'CASH')");
    // CASH comes first in ascending order even though it was inserted after REV, so the order
    // comes from sorting and not from insertion.
    String types = call("load.GLoadJSAccountTypeList", "\"sorting\":{\"sortOrder\":\"ASC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(types.contains("\"acctTypeCd\":\"CASH\"") && !types.contains("REV"), types);
    types = call("load.GLoadJSAccountTypeList", "\"sorting\":{\"sortOrder\":\"DESC\"},\"paging\":{\"page\":1,\"dataPerPage\":1}");
    assertTrue(types.contains("\"acctTypeCd\":\"REV\"") && !types.contains("CASH"), types);
  }

  @Test
  void planetListsShowOnlyTheCompaniesOfTheLogin() throws Exception {
    // A separate instance with is-planet set to true. Its finally block stops it even when an
    // assertion fails.
    PosService planet = new PosService("svc-organisation-planet", "is-planet", "true").start();
    try {
      // A market row and a BOOKED_ARCHIVE property for unit 1 are written before login, ahead of
      // the market and archive list reads below.
      planet.sql("insert into markets (tenant_no, company_no, department_no, market_no, market_nm) values (1, 1, 1, 1, 'Main market')",
          "insert into businessunit_properties (tenant_no, company_no, department_no, businessunit_no, property, property_value) values (1, 1, 1, 1, 'BOOKED_ARCHIVE', '1')");
      String ph = planet.login();
      // Each entry holds a transaction and its extra request members. The market list asks for all
      // markets.
      String[][] lists = { { "LoadJSBusinessunitList", "" }, { "LoadJSBusinessunitWithArchiveList", "" }, { "LoadJSCompanyList", "" },
          { "LoadJSDepartmentList", "" }, { "LoadJSMarketList", "\"all\":true" } };
      // posadmin is in no user group with companies, so it sees none of them
      for (String[] list : lists) {
        String rows = planet.json(ph, "pos.transactions." + list[0], list[1]).toString();
        assertTrue(rows.contains("\"totalResults\":0"), list[0] + " " + rows);
      }
      // a group that gives it company 1 opens that company's rows
      planet.json(ph, "pos.transactions.StoreJSUserGroup", "\"action\":2,\"jsUserGroup\":{\"userGroupCd\":\"ADM\",\"userGroupNm\":\"Admins\"}");
      // posadmin becomes a member of group ADM, and the next request gives ADM company 1.
      planet.json(ph, "pos.transactions.StoreJSUserGroupMember",
          "\"loginNm\":\"posadmin\",\"action\":2,\"userGroupMembers\":[{\"tenantNo\":1,\"userGroupCd\":\"ADM\",\"loginNm\":\"posadmin\"}]");
      planet.json(ph, "pos.transactions.StoreJSUserGroupCompanies",
          "\"userGroupCd\":\"ADM\",\"action\":2,\"userGroupCompanies\":[{\"tenantNo\":1,\"companyNo\":1,\"userGroupCd\":\"ADM\"}]");
      // Polls the company list up to 100 times, 50 ms apart (about 5 s at most), until it no
      // longer reports 0 rows. If it still reports 0, the loop ends anyway and the checks below
      // fail with the response text.
      for (int i = 0; i < 100 && planet.json(ph, "pos.transactions.LoadJSCompanyList", "").toString().contains("\"totalResults\":0"); i++) {
        Thread.sleep(50);
      }
      // After the grant, each list must report exactly one row.
      for (String[] list : lists) {
        String rows = planet.json(ph, "pos.transactions." + list[0], list[1]).toString();
        assertTrue(rows.contains("\"totalResults\":1"), list[0] + " " + rows);
      }
    } finally {
      planet.stop();
    }
  }

  @Test
  void applicationSettingsFollowTheBusinessUnitProperties() throws Exception {
    // No Hide_Customer_Export property exists yet, so the answer is exactly "false".
    assertEquals("false", call("CheckHideCustomerExportRequired", ""));
    assertTrue(call("GetApplicationSetting", "").contains("\"usesVoucherCards\":false"));
    s.sql("insert into businessunit_properties (tenant_no, company_no, department_no, businessunit_no, property, property_value) values (1, 1, 1, 1, 'Hide_Customer_Export', '1')",
        "insert into businessunit_properties (tenant_no, company_no, department_no, businessunit_no, property, property_value) values (1, 1, 1, 1, 'Uses_Voucher_Cards', '1')");
    // The customer export check reflects the new property row at once. The voucher-card setting is
    // read only after reloadRating.
    assertEquals("true", call("CheckHideCustomerExportRequired", ""));
    s.reloadRating();
    assertTrue(call("GetApplicationSetting", "").contains("\"usesVoucherCards\":true"));
  }
}
