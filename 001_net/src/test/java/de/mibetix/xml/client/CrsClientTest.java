package de.mibetix.xml.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.pos.reporting.GetCRSWorkStatistics;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.ixvavel.common.beans.JSStoreResult;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.pos.transactions.GetCRSCustomer;
import net.ixvavel.pos.transactions.LinkCRSCustomer;
import net.ixvavel.pos.transactions.SetCRSOrderState;
import net.mibetix.pos.beans.JSCrsCustomer;
import net.mibetix.pos.beans.JSLinkedContact;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.Transaction;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.crs.CrsServer;

/** CRS transactions through XMLOnlineClient against the CRS stand-in; the responder gives the business-unit properties. */
class CrsClientTest {

  static CrsServer crs;

  /** A POS-service responder of saloon 1 whose CRS session comes from CrsSessionProvider. */
  static class Responder implements IResponder, ICRSSessionProvider {
    Object answer;

    public String getCRSSession() {
      return new CrsSessionProvider().getCRSSession(this);
    }

    public Serializable executeAgent(Transaction t) {
      HashMap<String, BusinessunitProperty> bups = new HashMap<String, BusinessunitProperty>();
      String[][] props = {{"CRS_Client_Id", "7"}, {"CRS_Saloon_No", "1"}, {"CRS_Direct_Url", crs.getUrl()}};
      for (String[] p : props) {
        BusinessunitProperty bup = new BusinessunitProperty();
        bup.setProperty(p[0]);
        bup.setPropertyValue(p[1]);
        bups.put(p[0], bup);
      }
      return bups;
    }

    public void respond(Object o) {
      answer = o;
    }

    public Cache getCache() { return null; }
    public String getProperty(String key) { return null; }
    public String getProperty(String key, String defaultValue) { return defaultValue; }
    public Boolean getProperty(String key, Boolean defaultValue) { return defaultValue; }
    public int getIntProperty(String key, int defaultValue) { return defaultValue; }
    public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) {}
    public Connection openConnection() { return null; }
    public void closeConnection(Connection c) {}
    public OutputStream getResponseStream(String contentType) { return null; }
    public void setHeader(HashMap<String, String> headers) {}
  }

  @BeforeAll
  static void start() throws Exception {
    crs = new CrsServer(0);
    crs.start();
  }

  @AfterAll
  static void stop() {
    crs.stop();
  }

  @Test
  void linkedCustomerIsReadBackThroughGetCRSCustomer() throws Exception {
    Responder r = new Responder();
    JSLinkedContact contact = new JSLinkedContact();
    contact.setLastNm("Muster & Sohn");
    contact.setFirstNm("Erika");
    LinkedHashMap<String, Object> stored = XMLOnlineClient.xmlStoreLinkedCustomer(crs.getUrl(), r.getCRSSession(), contact);
    Integer id = Integer.valueOf((String) stored.get("result.customer-id"));
    contact.setCrsCustomerId(id);
    contact.setMasterCd("M-42");
    LinkCRSCustomer link = new LinkCRSCustomer();
    link.setJsLinkedContact(contact);
    link.executeSql(new Session(), r, null);
    assertEquals(Boolean.TRUE, ((JSStoreResult) r.answer).getStored());

    GetCRSCustomer get = new GetCRSCustomer();
    get.setCrsCustomerId(id);
    get.execute(new Session(), r);
    JSCrsCustomer c = (JSCrsCustomer) ((SearchResult) r.answer).getData().get(0).getData();
    assertEquals("Muster & Sohn", c.getCustomerLastNm());
    assertEquals("M-42", c.getCustomerMasterCode());
  }

  @Test
  void workStatisticsCountDoneOrders() throws Exception {
    Date today = new Date();
    int order = crs.addOrder(1, today, null, "Schnitt");
    crs.addPosition(order, "Schnitt", "Zora", 30);
    crs.addPosition(order, "Föhnen", "Zora", 15);
    Responder r = new Responder();
    SetCRSOrderState state = new SetCRSOrderState();
    state.setCrsOrderId(order);
    state.setSetDone(true);
    state.execute(new Session(), r);
    assertEquals("okay", r.answer);

    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("@DATE", today);
    params.put("@TODATE", today);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GetCRSWorkStatistics().printXml(r, new XMLPrintWriter(new PrintStream(out, true, "UTF-8")), params);
    assertTrue(out.toString("UTF-8").contains(
        "<employee employee-nm=\"Zora\" orders=\"1\" positions=\"2\" done-orders=\"1\" work-minutes=\"45\"/>"), out.toString("UTF-8"));
  }
}
