/*
 * Tests employee and rights jobs through one PosService shared by all tests. The seed holds two
 * employees of company 1: 22, Anna, with a PIN hash and a contract of profession 1, and 23, Bert,
 * with profession 2. It also holds a permission group SALES with two permissions and one sales
 * position sold by employee 23. Jobs are called by name through call with the admin session h.
 * Rows for other companies or tenants are inserted inside try and deleted in finally, so they
 * don't reach other tests, while the groups that tests store stay in the shared database.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.mibetix.pos.cache.PosCache;
import net.ixvavel.pos.transactions.employees.test.TestEmployeeRequests;
import net.rl.obj.json.servlet.PosService;

/** Employees and rights through the POS service: attendance, lists, groups, permissions, PIN rights, user groups, navigation. */
class EmployeesServiceTest {

  /**
   * Stored as Anna's pincode and sent unchanged as hashPwd; a PIN check passes only when the two
   * strings match.
   */
  private static final String PIN_1234 = "81dc9bdb52d04dc20036dbd8313ed055";
  /**
   * Fixed epoch-millis instant used for attendance entries and date filters.
   */
  private static final long MAR_5_9H = 1772701200000L;
  private static PosService s;
  private static String h;

  @BeforeAll
  static void start() throws Exception {
    s = new PosService("svc-employees").start();
    // sql takes several statements in one call. Bert's pincode is a plain 'x' and never matches a
    // hash that is sent.
    s.sql("insert into employees (tenant_no, company_no, employee_no, employee_nm, employee_nick_nm, pincode) values (1, 1, 22, 'Anna Schmidt', 'Anna', '" + PIN_1234 + "')",
        "insert into employees (tenant_no, company_no, employee_no, employee_nm, employee_nick_nm, pincode) values (1, 1, 23, 'Bert Meier', 'Bert', 'x')",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from, profession_no) values (1, 1, 22, 1, 1, '2020-01-01', 1)",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from, profession_no) values (1, 1, 23, 1, 1, '2020-01-01', 2)",
        "insert into pos_permission_groups (tenant_no, company_no, permission_group_cd, permission_group_nm, order_no) values (1, 1, 'SALES', 'Sales', 1)",
        "insert into pos_permissions (tenant_no, company_no, permission_cd, permission_nm, permission_group_cd, order_no) values (1, 1, 'CANCEL_NOTE', 'Cancel note', 'SALES', 1)",
        "insert into pos_permissions (tenant_no, company_no, permission_cd, permission_nm, permission_group_cd, order_no) values (1, 1, 'OPEN_DRAWER', 'Open drawer', 'SALES', 2)",
        "insert into sales_invs (tenant_no, pos_cd, sales_inv_id, company_no, sales_inv_ts) values (1, 'P1', 1, 1, '2026-03-05 10:00:00')",
        "insert into sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, company_no, department_no, item_cd, employee_no) values (1, 'P1', 1, 1, 1, 1, 'CUT', 23)");
    h = s.login();
  }

  @AfterAll
  static void stop() throws Exception {
    s.stop();
  }

  /**
   * Prefixes the job name with the package and returns the answer as JSON text for exact string
   * checks.
   */
  private static String call(String name, String fields) throws Exception {
    return s.json(h, "pos.transactions." + name, fields).toString();
  }

  @Test
  void attendanceIsCheckedInChangedAndListed() throws Exception {
    assertEquals("true", call("CheckInRequired", ""));
    // Checks 22 in at MAR_5_9H with no end, so the attendance check reports checked in.
    assertEquals("\"+ok\"", call("InsertEmployeeContractAttTime", "\"employeeNo\":22,\"fromTs\":" + MAR_5_9H));
    assertEquals("\"+checkedin\"", call("CheckEmployeeContractAttTime", "\"employeeNo\":22"));
    String entry = "{\"employeeNo\":22,\"fromTs\":" + MAR_5_9H + "}";
    // Action 1 tries to insert the same entry again and is refused. Action 0 replaces oldEntry
    // with an entry that ends 28800000 ms (8 hours) later and has a comment, so the check then
    // reports checked out.
    assertEquals("\"-employeeLogEntryExists\"", call("ChangeEmployeeContractAttTime", "\"actionType\":1,\"entry\":" + entry));
    assertEquals("\"+ok\"", call("ChangeEmployeeContractAttTime", "\"actionType\":0,\"oldEntry\":" + entry + ",\"entry\":{\"employeeNo\":22,\"fromTs\":"
        + MAR_5_9H + ",\"toTs\":" + (MAR_5_9H + 28800000) + ",\"commentTxt\":\"late\"}"));
    assertEquals("\"+checkedout\"", call("CheckEmployeeContractAttTime", "\"employeeNo\":22"));
    // Filtering by date and the name Anna lists employee 22 but not 23.
    String status = call("LoadEmployeesWithContractAttStatus", "\"filter\":{\"dateValue\":\"" + MAR_5_9H + "\",\"filterValue\":\"Anna\"}");
    assertTrue(status.contains("\"employeeNo\":22") && !status.contains("\"employeeNo\":23"), status);
    assertTrue(call("GetEmployeeContracts", "\"employeeNo\":22").contains("\"businessunitNm\":\"Salon Mitte\""));
  }

  @Test
  void employeeListsAndGroups() throws Exception {
    // The two seeded employees; the rows the tests add for other companies are always deleted
    // again.
    assertTrue(call("LoadJSEmployeeList", "").contains("\"totalResults\":2"));
    assertTrue(call("LoadJSEmployeesByBusinessUnitList", "\"filter\":{}").contains("\"businessunitNm\":\"Salon Mitte\""));
    // Only Bert has a contract of profession 2.
    String profession = call("LoadJSEmployeesProfession", "\"professionNo\":2,\"filter\":{}");
    assertTrue(profession.contains("Bert Meier") && !profession.contains("Anna"), profession);
    // those of the same profession in another company or tenant are not listed
    s.sql("insert into employees (tenant_no, company_no, employee_no, employee_nm) values (1, 2, 25, 'Dora Fremd')",
        "insert into employees (tenant_no, company_no, employee_no, employee_nm) values (2, 1, 26, 'Emil Anders')",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from, profession_no) values (1, 2, 25, 1, 1, '2020-01-01', 2)",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from, profession_no) values (2, 1, 26, 1, 1, '2020-01-01', 2)");
    // The try keeps the delete in finally even when the assertion fails, so the extra employees
    // never reach the other tests.
    try {
      profession = call("LoadJSEmployeesProfession", "\"professionNo\":2,\"filter\":{}");
      assertTrue(profession.contains("\"totalResults\":1") && profession.contains("Bert Meier") && !profession.contains("Dora") && !profession.contains("Emil"), profession);
    } finally {
      s.sql("delete from employee_contracts where employee_no in (25, 26)", "delete from employees where employee_no in (25, 26)");
    }
    // a later contract of the same employee number in another company leaves Bert's contract his latest
    s.sql("insert into employees (tenant_no, company_no, employee_no, employee_nm) values (1, 2, 23, 'Bert Zwei')",
        "insert into employee_contracts (tenant_no, company_no, employee_no, department_no, businessunit_no, valid_from, profession_no) values (1, 2, 23, 1, 1, '2021-01-01', 1)");
    try {
      profession = call("LoadJSEmployeesProfession", "\"professionNo\":2,\"filter\":{}");
      assertTrue(profession.contains("Bert Meier"), profession);
    } finally {
      s.sql("delete from employee_contracts where company_no = 2", "delete from employees where company_no = 2");
    }
    // Employee type 1 on the seeded day lists Bert by his full name.
    assertTrue(call("LoadEmployeeByType", "\"employeeType\":1,\"fromDate\":" + MAR_5_9H + ",\"toDate\":" + MAR_5_9H).contains("\"displayValue\":\"Bert Meier\""));
    assertTrue(call("employees.LoadReportEmployeesTransaction", "\"requestData\":{\"companyNo\":1}").contains("\"displayValue\":\"Anna Schmidt\""));
    // a business-unit filter whose group is all rejected, or that is empty, still makes valid SQL
    assertTrue(call("employees.LoadReportEmployeesTransaction", "\"requestData\":{\"reportFilterParameters\":{\"BUSINESSUNIT_FILTER\":[[{\"name\":\"bad name\",\"value\":\"1\"}],"
        + "[{\"name\":\"businessunit_no\",\"type\":\"Integer\",\"value\":\"1\"}]]}}").contains("\"displayValue\":\"Anna Schmidt\""));
    // An empty filter list yields no employees rather than all of them.
    assertEquals("{\"resultList\":[]}", call("employees.LoadReportEmployeesTransaction", "\"requestData\":{\"reportFilterParameters\":{\"BUSINESSUNIT_FILTER\":[]}}"));
    // Action 2 creates the group. The same create a second time answers "-exists" instead of
    // storing a duplicate.
    String group = "\"action\":2,\"jsEmployeeGroup\":{\"employeeGroupCd\":\"STYL\",\"employeeGroupNm\":\"Stylists\"}";
    assertTrue(call("StoreJSEmployeeGroup", group).contains("\"stored\":true"));
    assertTrue(call("StoreJSEmployeeGroup", group).contains("\"messageCd\":\"-exists\""));
    // Adds 23 to STYL with action 2; the members list then shows the group, and no further group
    // is offered to 23.
    assertTrue(call("StoreJSEmployeeGroupMembers", "\"employeeNo\":23,\"employeeGroupCds\":[\"STYL\"],\"action\":2").contains("\"stored\":true"));
    assertTrue(call("LoadJSEmployeeGroupMembers", "\"employeeNo\":23").contains("\"employeeGroupCd\":\"STYL\""));
    assertEquals("{\"data\":[]}", call("LoadAvailableJSEmployeeGroupsForEmpl", "\"employeeNo\":23,\"filterValue\":\"\""));
  }

  @Test
  void permissionsDecidePinRights() throws Exception {
    call("StoreJSEmployeeGroup", "\"action\":2,\"jsEmployeeGroup\":{\"employeeGroupCd\":\"CASH\",\"employeeGroupNm\":\"Cashiers\"}");
    // Grants CASH only CANCEL_NOTE. The answer lists the group's permissions with isChecked set
    // for each one that is granted.
    assertTrue(call("employees.StorePermissionsForEmployeeGroupTransaction", "\"requestData\":{\"employeeGroupCd\":\"CASH\",\"companyNo\":1,\"permissionCds\":[\"CANCEL_NOTE\"]}")
        .contains("\"permissionCd\":\"CANCEL_NOTE\",\"permissionNm\":\"Cancel note\",\"orderNo\":1,\"isChecked\":true"));
    // Puts Anna into CASH, so her permissions show CANCEL_NOTE granted and OPEN_DRAWER listed
    // unchecked.
    call("employees.StoreEmployeGroupsForEmployeeTransaction", "\"requestData\":{\"employeeNo\":22,\"companyNo\":1,\"employeeGroupCds\":[\"CASH\"]}");
    assertTrue(call("employees.LoadEmployeePermissionsTransaction", "\"requestData\":{\"employeeNo\":22,\"companyNo\":1}").contains("\"OPEN_DRAWER\",\"permissionNm\":\"Open drawer\",\"orderNo\":2,\"isChecked\":false"));
    assertTrue(call("employees.LoadPermissionGroupsForEmployeeGroupTransaction", "\"requestData\":{\"companyNo\":1,\"employeeGroupCd\":\"CASH\"}").contains("\"isChecked\":true"));
    assertTrue(call("employees.LoadPermissionGroupsTransaction", "\"requestData\":{\"companyNo\":1,\"employeeGroupCd\":\"CASH\"}").contains("\"permissionGroupCd\":\"SALES\""));
    assertTrue(call("load.GLoadJSPosPermissionGroupList", "").contains("\"totalResults\":1"));
    String pin = "employees.CheckEmployeePinRightsTransaction";
    // The right hash and a held permission give both flags true. Asking for OPEN_DRAWER signs in
    // but fails the permission check and names the code in missingPermissions.
    assertEquals("{\"loginOk\":true,\"permissionOk\":true}", call(pin, "\"requestData\":{\"employeeNo\":22,\"hashPwd\":\"" + PIN_1234 + "\",\"neededPermissions\":[\"CANCEL_NOTE\"]}"));
    JsonObject missing = new Gson().fromJson(call(pin, "\"requestData\":{\"employeeNo\":22,\"hashPwd\":\"" + PIN_1234 + "\",\"neededPermissions\":[\"OPEN_DRAWER\"]}"), JsonObject.class);
    assertFalse(missing.get("permissionOk").getAsBoolean());
    assertEquals("OPEN_DRAWER", missing.getAsJsonArray("missingPermissions").get(0).getAsJsonObject().get("permissionCd").getAsString());
    // A wrong hash fails the sign-in; no permissions are asked for here.
    assertFalse(s.json(h, "pos.transactions." + pin, "\"requestData\":{\"employeeNo\":22,\"hashPwd\":\"wrong\"}").getAsJsonObject().get("loginOk").getAsBoolean());
    // an employee of another company does not sign in at this company's till
    s.sql("insert into employees (tenant_no, company_no, employee_no, employee_nm, pincode) values (1, 2, 24, 'Cora Andere', '" + PIN_1234 + "')");
    // Cora has the same PIN hash but company 2. The try makes sure the finally deletes her even
    // when the check fails.
    try {
      assertFalse(s.json(h, "pos.transactions." + pin, "\"requestData\":{\"employeeNo\":24,\"hashPwd\":\"" + PIN_1234 + "\"}").getAsJsonObject().get("loginOk").getAsBoolean());
    } finally {
      s.sql("delete from employees where company_no = 2");
    }
    // Logs in as employee 22 on drawer 1; her permission map then holds CANCEL_NOTE with value 1,
    // no drawers, and drawer 1 as the default.
    String employeeSession = new Gson().fromJson(s.post("cmd", "login", "uid", "posadmin", "pwd", PosService.ADMIN_MD5, "employeeId", "22", "drawerNo", "1"),
        JsonObject.class).get("sessionHash").getAsString();
    assertEquals("{\"permissions\":{\"CANCEL_NOTE\":1},\"drawerList\":[],\"drawers\":{},\"defaultDrawer\":1}",
        s.json(employeeSession, "pos.transactions.LoadJSEmployeePermissions", "").toString());
  }

  @Test
  void userGroupsWithMembersCompaniesBusinessunitsAndPermissions() throws Exception {
    call("StoreJSUserGroup", "\"action\":2,\"jsUserGroup\":{\"userGroupCd\":\"ADM\",\"userGroupNm\":\"Admins\"}");
    call("StoreJSUserGroup", "\"action\":2,\"jsUserGroup\":{\"userGroupCd\":\"SHOP\",\"userGroupNm\":\"Shop leads\"}");
    // The filter "adm" finds Admins despite the difference in case and leaves out Shop leads.
    String list = call("LoadJSUserGroupList", "\"filter\":{\"filterValue\":\"adm\"}");
    assertTrue(list.contains("\"totalResults\":1") && list.contains("\"userGroupNm\":\"Admins\""), list);
    // After demo-user joins ADM, the available list still offers SHOP.
    call("StoreJSUserGroupMember", "\"loginNm\":\"demo-user\",\"action\":2,\"userGroupMembers\":[{\"tenantNo\":1,\"userGroupCd\":\"ADM\",\"loginNm\":\"demo-user\"}]");
    assertTrue(call("LoadJSUserGroupMembers", "\"loginNm\":\"demo-user\"").contains("\"displayValue\":\"Admins\""));
    assertTrue(call("LoadAvailableJSUserGroupMembers", "\"loginNm\":\"demo-user\",\"filterValue\":\"\"").contains("\"displayValue\":\"Shop leads\""));
    // Once ADM has company 1, no company is left to offer it.
    call("StoreJSUserGroupCompanies", "\"userGroupCd\":\"ADM\",\"action\":2,\"userGroupCompanies\":[{\"tenantNo\":1,\"companyNo\":1,\"userGroupCd\":\"ADM\"}]");
    assertTrue(call("LoadJSUserGroupCompanyMembers", "\"userGroupCd\":\"ADM\"").contains("\"displayValue\":\"Demo GmbH\""));
    assertEquals("{\"data\":[]}", call("LoadAvailableJSUserGroupCompanies", "\"userGroupCd\":\"ADM\",\"filterValue\":\"\""));
    // Business unit 1 goes to ADM only, so SHOP is still offered the same unit.
    call("StoreJSUserGroupBusinessunits", "\"userGroupCd\":\"ADM\",\"action\":2,\"userGroupBusinessunits\":[{\"tenantNo\":1,\"companyNo\":1,\"departmentNo\":1,\"businessunitNo\":1,\"userGroupCd\":\"ADM\"}]");
    assertTrue(call("LoadJSUserGroupBusinessunitMembers", "\"userGroupCd\":\"ADM\"").contains("\"displayValue\":\"Salon Mitte\""));
    assertTrue(call("LoadAvailableJSUserGroupBusinessunits", "\"userGroupCd\":\"SHOP\",\"filterValue\":\"\"").contains("Salon Mitte"));
    // unknown permission codes are dropped
    call("StoreJSUserGroupPermissions", "\"userGroupCd\":\"ADM\",\"action\":2,\"userGroupPermissionCds\":[\"P_ITEM\",\"NOPE\"]");
    // Only P_ITEM was kept, and the available list for ADM no longer offers it.
    String perms = call("LoadJSUserGroupPermissionMembers", "\"userGroupCd\":\"ADM\"");
    assertTrue(perms.contains("\"totalResults\":1") && perms.contains("\"permissionCd\":\"P_ITEM\""), perms);
    assertFalse(call("LoadAvailableJSUserGroupPermissions", "\"userGroupCd\":\"ADM\",\"filterValue\":\"\"").contains("\"P_ITEM\""));
    // the permissions follow the requested sorting
    s.sql("insert into user_group_permissions (tenant_no, user_group_cd, permission_cd, permission_nm) values (1, 'SHOP', 'P_REPORT', 'Statistiken'), (1, 'SHOP', 'P_EXPORT', 'Export')");
    perms = call("LoadJSUserGroupPermissionMembers", "\"userGroupCd\":\"SHOP\",\"sorting\":{\"sortOrder\":\"ASC\"}");
    assertTrue(perms.indexOf("\"permissionCd\":\"P_EXPORT\"") < perms.indexOf("\"permissionCd\":\"P_REPORT\""), perms);
    perms = call("LoadJSUserGroupPermissionMembers", "\"userGroupCd\":\"SHOP\",\"sorting\":{\"sortOrder\":\"DESC\"}");
    assertTrue(perms.indexOf("\"permissionCd\":\"P_REPORT\"") < perms.indexOf("\"permissionCd\":\"P_EXPORT\""), perms);
  }

  @Test
  void testEmployeeRequestsMainReadsTheLocalDatabase() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after this connection closes, so
    // main can open it again through the same url.
    String url = "jdbc:h2:mem:svc-employee-main;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    try (Connection c = DriverManager.getConnection(url, "sa", ""); InputStream seed = getClass().getResourceAsStream("employees/employee-seed.sql")) {
      // Creates the schema first, then runs the seed script read from the test resource in one
      // statement.
      new PosCache().createSchema(c);
      c.createStatement().execute(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // main writes its report to standard error. It is redirected into out, and the system
    // properties tell main where the database is. The finally puts stderr back and clears both
    // properties for the other tests.
    PrintStream err = System.err;
    System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
    System.setProperty("pos.db.url", url);
    System.setProperty("pos.db.password", "");
    try {
      TestEmployeeRequests.main(new String[0]);
    } finally {
      System.setErr(err);
      System.clearProperty("pos.db.url");
      System.clearProperty("pos.db.password");
    }
    // The exact lines main prints for employee 22, ending with the separator line.
    assertEquals(List.of("Permissions for 22", "CANCEL_NOTE Cancel note", "SALES Sales null false", "CANCEL_NOTE Cancel note true", "OPEN_DRAWER Open drawer false",
        "-------------------------"), out.toString(StandardCharsets.UTF_8).lines().toList());
  }

  @Test
  void loginCheckAndNavigation() throws Exception {
    // The admin session is not logged in there.
    assertEquals("\"-isNotLoggedIn\"", call("IsMibetixLoggedIn", ""));
    // The POS navigation defaults to the dashboard menu and has more than one top-level entry.
    JsonElement nav = s.json(h, "pos.transactions.LoadPosNavigation", "");
    assertEquals("dashboard", nav.getAsJsonObject().get("defaultMenu").getAsString());
    assertTrue(nav.getAsJsonObject().getAsJsonArray("firstMenuList").size() > 1);
    assertTrue(call("LoadPosPlanetNavigation", "").contains("\"menuEntryId\":\"dashboard\""));
  }
}
