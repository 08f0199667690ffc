/*
 * Drives customer, contact, remark, contract condition and treatment transactions through one
 * PosService started for the whole class, with one login session shared by every test. Seed rows
 * go in over the service's connection before rating is reloaded and the session is opened. json
 * names a transaction class below pos.transactions and returns the JSON answer as text, which
 * tests check by substring or exact equality. All tests use the same database, so rows stored by
 * one remain for the others.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.rl.obj.json.servlet.PosService;

/** Customers, contacts, remarks, contract conditions and treatments through the POS service (cmd=json). */
class CustomerJobsTest {

  static PosService service;
  static String session;

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("customerjobs").start();
    try (Connection c = service.connection(); Statement s = c.createStatement()) {
      // Customer group 5 and condition VIP are what stored contacts refer to; contact 9 with
      // group_role 1 is the casual customer.
      s.execute("INSERT INTO customer_groups (tenant_no, company_no, customer_group_no, customer_group_nm) VALUES (1, 1, 5, 'Stammkunden')");
      s.execute("INSERT INTO conditions (tenant_no, condition_cd, condition_nm) VALUES (1, 'VIP', 'VIP 10%')");
      s.execute("INSERT INTO businessunit_conditions (tenant_no, company_no, department_no, businessunit_no, condition_cd, item_condition_cd) VALUES (1, 1, 1, 1, 'VIP', 'P10')");
      s.execute("INSERT INTO contacts (tenant_no, contact_no, contact_nm) VALUES (1, 9, 'Laufkunde')");
      s.execute("INSERT INTO customer_roles (tenant_no, contact_no, company_no, customer_no, group_role) VALUES (1, 9, 1, 9, 1)");
      // Treatment group 1 and its field 1 are read and filled in treatmentIsStoredReadAndDeleted.
      s.execute("INSERT INTO treatment_groups (tenant_no, pos_cd, treatment_group_id, treatment_group_nm, active) VALUES (1, 'P1', 1, 'Farbe', 1)");
      s.execute("INSERT INTO treatment_group_fields (tenant_no, pos_cd, treatment_group_id, treatment_group_field_id, treatment_group_field_nm) VALUES (1, 'P1', 1, 1, 'Rezeptur')");
    }
    // Called after the inserts so the reload reads them.
    service.reloadRating();
    session = service.login();
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
  }

  static String json(String name, String fields) throws Exception {
    // Prefixes name with pos.transactions. and sends fields as the members of the request under
    // the shared session.
    return service.json(session, "pos.transactions." + name, fields).toString();
  }

  @Test
  void customerIsStoredFoundAndRead() throws Exception {
    // Action 1 creates a contact with one contract condition; it is expected to get number 10, one
    // above seeded contact 9, and the same customer number.
    String stored = json("StoreContact", "\"action\":1,\"jsContact\":{\"lastNm\":\"Muster\",\"firstNm\":\"Max\",\"customerGroupNo\":5,\"email\":\"max@example.org\"},"
        + "\"jsCustomerContactConditions\":{\"a\":{\"conditionCd\":\"VIP\",\"validFrom\":1704067200000,\"cardNo\":\"C-1\"}}");
    assertTrue(stored.contains("\"stored\":true") && stored.contains("\"contactNo\":10"), stored);
    // The search text is lower case; the second search also asks for contacts of all companies.
    assertTrue(json("LoadContactsSingle", "\"filter\":{\"filterValue\":\"max muster\"},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"customerNo\":10"));
    assertTrue(json("LoadContactsSingle", "\"filter\":{\"filterValue\":\"max muster\",\"allCompanyContacts\":\"true\"},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"customerNo\":10"));
    assertTrue(json("LoadContactsLocalScored", "\"jsLinkedContact\":{\"lastNm\":\"muster\",\"email\":\"max@example.org\"}").contains("\"score\":100"));
    // a differing mobile does not undo the name and email match
    service.sql("UPDATE contacts SET mobile = '0171 555' WHERE contact_no = 10");
    assertTrue(json("LoadContactsLocalScored", "\"jsLinkedContact\":{\"firstNm\":\"max\",\"lastNm\":\"muster\",\"email\":\"max@example.org\",\"mobile\":\"0170 999\"}").contains("\"score\":100"));
    // Action 2 changes contact 10's last name, which LoadCustomer then returns.
    json("StoreContact", "\"action\":2,\"jsContact\":{\"contactNo\":10,\"lastNm\":\"Mustermann\",\"firstNm\":\"Max\",\"customerGroupNo\":5}");
    assertTrue(json("LoadCustomer", "\"contactNo\":10,\"customerNo\":10").contains("\"lastNm\":\"Mustermann\""));
    // The condition stored with the contact comes back with its valid-from value and contract
    // number 3.
    assertTrue(json("GetCustomerContractConditionsByCustomer", "\"customerNo\":10").contains("\"customerContractNo\":3,\"validFrom\":1704067200000,\"conditionCd\":\"VIP\""));
    json("store.GStoreJSCustomerRemark", "\"action\":2,\"jsCustomerRemark\":{\"customerRemarkId\":1,\"contactNo\":10,\"customerNo\":10,\"remarkTxt\":\"mag kurze Haare\"}");
    assertTrue(json("GetCustomerRemarksByCustomer", "\"customerNo\":10").contains("\"remarkTxt\":\"mag kurze Haare\""));
    assertTrue(json("LoadCustomerGroups", "\"searchParams\":{}").contains("\"groupNm\":\"Stammkunden\""));
    assertTrue(json("LoadJSCustomerGroupList", "").contains("\"customerGroupNo\":5"));
    // Only seeded contact 9 is listed; its role row was inserted without a group, and contact 10
    // does not appear.
    assertEquals("{\"data\":[{\"companyNo\":1,\"contactNo\":9,\"customerNo\":9,\"customerGroupNo\":0,\"contactNm\":\"Laufkunde\"}]}", json("GetCasualCustomers", ""));
  }

  @Test
  void storeContactRules() throws Exception {
    // Each rule has its own message code: missing last name, then missing customer group.
    assertTrue(json("StoreContact", "\"action\":1,\"jsContact\":{\"firstNm\":\"Max\",\"customerGroupNo\":5}").contains("\"messageCd\":\"noLastNm\""));
    assertTrue(json("StoreContact", "\"action\":1,\"jsContact\":{\"lastNm\":\"Ohne\"}").contains("\"messageCd\":\"noCustomerGroup\""));
    // an unknown condition rolls back the new contact
    assertTrue(json("StoreContact", "\"action\":1,\"jsContact\":{\"lastNm\":\"Unbekannt\",\"customerGroupNo\":5},"
        + "\"jsCustomerContactConditions\":{\"a\":{\"conditionCd\":\"NOPE\",\"validFrom\":1704067200000}}").contains("\"stored\":false"));
    // An empty data list for the rejected name shows nothing of that contact remains.
    assertTrue(json("LoadContactsSingle", "\"filter\":{\"filterValue\":\"unbekannt\"},\"paging\":{\"page\":1,\"dataPerPage\":10}").contains("\"data\":[]"));
    // a casual (group) customer is not changed
    assertTrue(json("StoreContact", "\"action\":2,\"jsContact\":{\"contactNo\":9,\"lastNm\":\"X\",\"customerGroupNo\":5}").contains("customerCouldNotBeChanged"));
  }

  @Test
  void treatmentIsStoredReadAndDeleted() throws Exception {
    // Treatment transactions lie in read and modify packages below customertreatments.
    String p = "customertreatments.";
    assertTrue(json(p + "read.ReadTreatmentGroupsTransaction", "\"requestData\":{}").contains("\"treatmentGroupNm\":\"Farbe\""));
    assertTrue(json(p + "read.ReadFieldsForTreatmentGroupTransaction", "\"requestData\":{\"treatmentGroupId\":1}").contains("\"treatmentGroupFieldNm\":\"Rezeptur\""));
    // Stores one treatment for contact 1 with two entries for group 1, each setting field 1.
    json(p + "modify.StoreCustomerTreatmentTransaction", "\"requestData\":{\"contactNo\":1,\"treatmentTs\":1796119200000,\"jsCustomerTreatmentGroups\":[{\"treatmentGroupId\":1,"
        + "\"comment\":\"blond\",\"jsCustomerTreatmentGroupFields\":[{\"treatmentGroupId\":1,\"treatmentGroupFieldId\":1,\"treatmentGroupFieldValue\":\"6/0 + 9%\"}]},"
        + "{\"treatmentGroupId\":1,\"comment\":\"nachgefaerbt\",\"jsCustomerTreatmentGroupFields\":[{\"treatmentGroupId\":1,\"treatmentGroupFieldId\":1,\"treatmentGroupFieldValue\":\"7/1\"}]}]}");
    String read = json(p + "read.ReadCustomerTreatmentsTransaction", "\"requestData\":{\"contactNo\":1}");
    // Each value comes back with its field id and the seeded field name Rezeptur.
    assertTrue(read.contains("\"treatmentGroupFieldValue\":\"6/0 + 9%\",\"treatmentGroupFieldId\":1,\"treatmentGroupFieldNm\":\"Rezeptur\""), read);
    // the treatment holds group 1 twice: filtered by that group, each field is still listed once
    String byGroup = json(p + "read.ReadCustomerTreatmentsTransaction", "\"requestData\":{\"contactNo\":1,\"treatmentGroupId\":1}");
    // split with limit -1 keeps trailing empty parts, so parts minus one equals the occurrences;
    // "+" is escaped because split takes a regex.
    assertEquals(1, byGroup.split("6/0 \\+ 9%", -1).length - 1, byGroup);
    // Treatment 1 is the one stored above; after deletion the contact's list is empty.
    assertEquals("{\"stored\":true}", json(p + "modify.DeleteCustomerTreatmentTransaction", "\"requestData\":{\"treatmentId\":1}"));
    assertEquals("{\"jsCustomerTreatments\":[]}", json(p + "read.ReadCustomerTreatmentsTransaction", "\"requestData\":{\"contactNo\":1}"));
  }
}
