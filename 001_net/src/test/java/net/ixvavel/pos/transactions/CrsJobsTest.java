/*
 * Tests the POS jobs that talk to a CRS, using a local CrsServer seeded with one customer, one
 * order that has one position of 45 minutes by Anna, and two payments. Setup writes the business
 * unit's CRS properties, including the server's URL, into the database before logging in. The
 * tests share the service, the session and the customer and order ids that the server hands back.
 * The linking test depends on its own step order, because each step reads what the step before it
 * stored or deleted.
 */
package net.ixvavel.pos.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.mibetix.xml.client.XMLElement;
import net.mibetix.pos.beans.JSCrsVROrder;
import net.rl.obj.json.servlet.PosService;
import stubs.crs.CrsServer;

/** CRS jobs and the CRS work statistics through the POS service against the CRS stand-in; the business unit's CRS properties point at it. */
class CrsJobsTest {

  static PosService service;
  static CrsServer crs;
  static String session;
  static int customer;
  static int order;

  @BeforeAll
  static void start() throws Exception {
    // The URL the jobs use is read back from the server with getUrl, not fixed in the test.
    crs = new CrsServer(0);
    crs.start();
    customer = crs.addCustomer("Muster", "Erika");
    order = crs.addOrder(1, new Date(), customer, "Schnitt und Farbe");
    crs.addPosition(order, "Damenschnitt", "Anna", 45);
    // PA-1 belongs to the order and is flagged true; PA-2 has no order and is flagged false.
    // AddOnlinePayment accepts PA-1 and rejects PA-2 as not valid.
    crs.addPayment("PA-1", 25.0, order, true);
    crs.addPayment("PA-2", 10.0, null, false);
    service = new PosService("crsjobs").start();
    try (Connection c = service.connection(); Statement s = c.createStatement()) {
      // The direct URL is only known once the server runs, so the properties are inserted at
      // runtime and not in a seed script.
      String[][] props = {{"CRS_Client_Id", "7"}, {"CRS_Saloon_No", "1"}, {"CRS_Direct_Url", crs.getUrl()}};
      for (String[] p : props) {
        s.execute("INSERT INTO businessunit_properties (tenant_no, company_no, department_no, businessunit_no, property, property_value) VALUES (1, 1, 1, 1, '"
            + p[0] + "', '" + p[1] + "')");
      }
      // Draft note 1 for customer 1, which the online prepayment test books onto.
      s.execute("INSERT INTO d_sales_invs (tenant_no, pos_cd, sales_inv_id, customer_no, sales_inv_type) VALUES (1, 'P1', 1, 1, 1)");
    }
    session = service.login();
  }

  @AfterAll
  static void stop() throws Exception {
    service.stop();
    crs.stop();
  }

  static String json(String name, String fields) throws Exception {
    return service.json(session, "pos.transactions." + name, fields).toString();
  }

  @Test
  void crsCustomerIsLinkedAndReservationsRead() throws Exception {
    assertTrue(json("GetCRSCustomer", "\"crsCustomerId\":" + customer).contains("\"customerLastNm\":\"Muster\""));
    // Links local contact and customer 1 to the CRS customer under master code M-42. The code
    // lookup finds the link until DeleteCustomerLink removes it, after which the lookup gives an
    // empty data list.
    String linked = json("LinkCustomer", "\"jsLinkedContact\":{\"contactNo\":1,\"customerNo\":1,\"crsCustomerId\":" + customer + ",\"masterCd\":\"M-42\"}");
    assertEquals("{\"stored\":true,\"messageCd\":\"Data stored\"}", linked);
    assertTrue(json("LoadCustomerMasterByCode", "\"masterCd\":\"M-42\"").contains("\"contactNo\":1,\"companyNo\":1,\"customerNo\":1,\"masterCd\":\"M-42\""));
    assertEquals("{\"stored\":true,\"messageCd\":\"Data stored\"}", json("DeleteCustomerLink", "\"jsLinkedContact\":{\"contactNo\":1,\"customerNo\":1}"));
    assertEquals("{\"data\":[]}", json("LoadCustomerMasterByCode", "\"masterCd\":\"M-42\""));
    String reservations = json("GetCRSReservations", "\"date\":" + System.currentTimeMillis());
    // Today's reservations must contain the seeded order, a master code and the order's
    // preauthorisation PA-1.
    assertTrue(reservations.contains("\"crsOrderId\":" + order) && reservations.contains("\"customerMasterCode\":\"M-42\"")
        && reservations.contains("\"preauthId\":\"PA-1\""), reservations);
    // Marking the order done answers "okay", and the next reservation read shows orderDone true.
    assertEquals("\"okay\"", json("SetCRSOrderState", "\"crsOrderId\":" + order + ",\"setDone\":true"));
    assertTrue(json("GetCRSReservations", "\"date\":" + System.currentTimeMillis()).contains("\"orderDone\":true"));
    // One Date parameter for today; replace reuses it as @TODATE, so the report covers the single
    // day.
    String today = "{\"name\":\"@DATE\",\"type\":\"Date\",\"value\":\"" + System.currentTimeMillis() + "\"}";
    String stats = service.post("cmd", "report", "sessionHash", session, "json", "{\"name\":\"de.mibetix.pos.reporting.GetCRSWorkStatistics\",\"parameters\":["
        + today + "," + today.replace("@DATE", "@TODATE") + "]}");
    // One order with one position, done since the state change above; the work minutes are the 45
    // given to the seeded position.
    assertTrue(stats.contains("<employee employee-nm=\"Anna\" orders=\"1\" positions=\"1\" done-orders=\"1\" work-minutes=\"45\"/>"), stats);
    // LinkCRSCustomer writes M-43 on the CRS side, GetCRSCustomer reads it back, and after the
    // delete the customer no longer has any master code field.
    assertTrue(json("LinkCRSCustomer", "\"jsLinkedContact\":{\"crsCustomerId\":" + customer + ",\"masterCd\":\"M-43\"}").contains("\"stored\":true"));
    assertTrue(json("GetCRSCustomer", "\"crsCustomerId\":" + customer).contains("\"customerMasterCode\":\"M-43\""));
    assertTrue(json("DeleteLinkCRSCustomer", "\"jsLinkedContact\":{\"crsCustomerId\":" + customer + ",\"masterCd\":\"M-43\"}").contains("\"stored\":true"));
    assertTrue(!json("GetCRSCustomer", "\"crsCustomerId\":" + customer).contains("customerMasterCode"));
  }

  @Test
  void crsErrorsReachTheAnswer() throws Exception {
    // An id the CRS doesn't know makes the store fail, and the CRS error text is passed through in
    // the answer.
    assertEquals("{\"error\":true,\"errorMessage\":\"Fehler beim Speichern im CRS\"}",
        json("LinkCRSCustomer", "\"jsLinkedContact\":{\"crsCustomerId\":987654,\"masterCd\":\"M-1\"}"));
    assertEquals("\"error\"", json("SetCRSOrderState", "\"crsOrderId\":987654,\"setDone\":true"));
    // Deleting a CRS link without a master code is refused with a message.
    assertTrue(json("DeleteLinkCRSCustomer", "\"jsLinkedContact\":{\"crsCustomerId\":" + customer + "}").contains("Kein MasterCd vorhanden"));
  }

  @Test
  void onlinePrepaymentIsBookedOnTheDraftNote() throws Exception {
    // PA-1 is booked on draft note 1 as a payment of 25.0 with payment type 14 and PA-1 as its
    // reference; the direct query checks the stored row.
    assertTrue(json("AddOnlinePayment", "\"paymentInfo\":\"PA-1\",\"dSalesInvId\":1").contains("\"error\":false"));
    try (Connection c = service.connection(); Statement s = c.createStatement();
        ResultSet r = s.executeQuery("SELECT payment, payment_type, payment_ref FROM d_sales_inv_payments WHERE sales_inv_id = 1")) {
      assertTrue(r.next());
      assertEquals(25.0, r.getDouble(1));
      assertEquals(14, r.getInt(2));
      assertEquals("PA-1", r.getString(3));
    }
    // PA-2 is flagged not valid, PA-9 is unknown to the CRS, and note 7 doesn't exist, so each of
    // the three gets a different message code.
    assertTrue(json("AddOnlinePayment", "\"paymentInfo\":\"PA-2\",\"dSalesInvId\":1").contains("\"messageCd\":\"paymentNotValid\""));
    assertTrue(json("AddOnlinePayment", "\"paymentInfo\":\"PA-9\",\"dSalesInvId\":1").contains("\"messageCd\":\"paymentDontExists\""));
    assertTrue(json("AddOnlinePayment", "\"paymentInfo\":\"PA-1\",\"dSalesInvId\":7").contains("\"messageCd\":\"ERROR\""));
  }

  @Test
  void reservationOrderIsSerializedWithItsCustomer() throws Exception {
    // Builds the order from an XML element with only an id and a customer last name. The round
    // trip through Java serialization must keep the customer object built from that attribute.
    XMLElement element = new XMLElement(null, "order");
    element.setAttribute("order-id", "" + order);
    element.setAttribute("customer-last-nm", "Muster");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(new JSCrsVROrder(element));
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      assertEquals("Muster", ((JSCrsVROrder) in.readObject()).getCrsCustomer().getCustomerLastNm());
    }
  }
}
