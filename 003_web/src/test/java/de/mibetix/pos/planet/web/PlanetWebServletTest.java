/*
 * Starts the planet web-app once for the whole class in embedded Jetty on an in-memory H2
 * database, then exercises its service commands, mostly through PosWebClient and partly through
 * raw form POSTs made by call. Before the server starts, start binds the JdbcDataSource into JNDI.
 * It then opens its own connection to the same named database, so tests can seed rows with sql and
 * read results back with longOf. Every test shares one server and one database that is never reset
 * between tests. The seeded rows use distinct POS and master codes (LP, SP, KP, HP/HQ, VP/VQ, WP,
 * TP), so the tests do not see each other's data.
 */
package de.mibetix.pos.planet.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardUse;
import de.mibetix.pos.beans.SalesVoucherCardsExt;
import de.mibetix.pos.client.PosWebClient;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.stockdln.beans.JSVRStockDln;
import net.mibetix.pos.beans.JSLinkedContact;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSPlanetCardTimeRanges;
import net.mibetix.pos.beans.JSPlanetContactMaster;
import net.mibetix.pos.beans.JSPlanetMainContact;
import net.mibetix.pos.beans.JSPlanetMainCustomerRole;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;
import net.mibetix.pos.beans.JSVRVoucherCard;
import net.mibetix.pos.beans.LastReplicationIds;
import net.mibetix.pos.beans.VRCard;

/** The planet servlet in embedded Jetty (shipped web.xml, DataSource bound with jetty-plus) on in-memory H2, driven by PosWebClient. */
class PlanetWebServletTest {

  /**
   * The running Jetty instance, stopped in stop; the port it actually bound is read into port
   * after start.
   */
  static Server server;
  static int port;
  static PosWebClient client;
  /**
   * A second connection to the database the servlet uses, kept open for the class; sql and longOf
   * run on it and rely on it pointing at the PLANET_1 schema.
   */
  static Connection db;

  @BeforeAll
  static void start() throws Exception {
    JdbcDataSource ds = new JdbcDataSource();
    // The name planettest makes this connection and the web-app's connections share one in-memory
    // database. DB_CLOSE_DELAY=-1 keeps that database alive while no connection is open, and
    // MODE=MSSQLServer lets H2 accept SQL Server style statements.
    ds.setURL("jdbc:h2:mem:planettest;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    server = startPlanet(ds);
    // The server was created with port 0, so the operating system picked the port; the first
    // connector reports it once the server has started.
    port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    client = new PosWebClient("http://localhost", port);
    // Opened after the server is up, so the web-app has already started against the same database
    // by the time this connection is opened.
    db = ds.getConnection();
    // USE is a session setting, so only this test connection switches to PLANET_1; unqualified
    // table names in the test SQL then resolve there.
    sql("USE PLANET_1");
  }

  /** The planet web-app (shipped web.xml, the DataSource bound with jetty-plus) in embedded Jetty on a free port. */
  static Server startPlanet(JdbcDataSource ds) throws Exception {
    // Port 0 asks for any free port, so parallel runs or other services on the machine do not
    // clash.
    Server planet = new Server(0);
    // Adds Jetty-plus EnvConfiguration and PlusConfiguration after FragmentConfiguration in the
    // server's default list. This lets the web-app see JNDI entries such as the DataSource bound
    // below, and it has to happen before start.
    Configuration.ClassList.setServerDefault(planet).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
        "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
    WebAppContext app = new WebAppContext();
    app.setContextPath("/ppweb");
    // The descriptor is read straight from the source tree, so the test runs the servlets exactly
    // as that web.xml declares them, without a packaged war.
    app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
    // A fresh empty temp directory serves as resource base; the servlets come from web.xml, not
    // from files here.
    app.setResourceBase(Files.createTempDirectory("ppweb").toString());
    // Parent-first class loading makes the web-app use the classes already on the test classpath
    // instead of loading its own copies.
    app.setParentLoaderPriority(true);
    // Binds ds under jdbc/ds_pos_planet, scoped to this web-app; it must be bound before
    // planet.start() so the app finds it when it initialises.
    new Resource(app, "jdbc/ds_pos_planet", ds);
    planet.setHandler(app);
    planet.start();
    return planet;
  }

  @AfterAll
  static void stop() throws Exception {
    // The test connection is closed before the server stops; with DB_CLOSE_DELAY=-1 the database
    // itself stays in memory until the JVM ends.
    db.close();
    server.stop();
  }

  /**
   * Runs the statements in order on one Statement; the first failing statement throws, and the
   * statements after it are not run.
   */
  static void sql(String... statements) throws Exception {
    try (Statement s = db.createStatement()) {
      for (String q : statements) {
        s.execute(q);
      }
    }
  }

  /**
   * Posts a form body, taken as-is and so already URL-encoded, to /ppweb/service and returns the
   * response whatever its status. auth is a plain user:password pair sent as a Basic header; null
   * sends no Authorization header at all.
   */
  static HttpResponse<String> call(String auth, String form) throws Exception {
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/ppweb/service"))
        .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
    if (auth != null) {
      b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
    }
    return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
  }

  @Test
  void serverStatusAndRequestStatistics() throws Exception {
    // server-status answers an empty JSON object; stripping all whitespace makes the check
    // independent of how the reply is formatted.
    assertEquals("{}", call(null, "command=server-status").body().replaceAll("\\s", ""));
    client.getMainContact(1, "none");
    // After one client call, the request statistics are expected to list it under
    // get-main-contact_1.
    assertTrue(call(null, "command=reqstat").body().contains("\"get-main-contact_1\""));
  }

  @Test
  void missingCredentialsOrTenantAnswer401() throws Exception {
    // With no Authorization header the service refuses with 401 and a Basic challenge.
    HttpResponse<String> r = call(null, "command=get-main-contact&tenant-no=1");
    assertEquals(401, r.statusCode());
    assertTrue(r.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Basic"));
    // Credentials alone are not enough: tenant number 0 is also answered with 401.
    assertEquals(401, call("u:p", "command=get-main-contact&tenant-no=0").statusCode());
  }

  @Test
  void crmLookupMainContactsScoredSearchAndPagedCustomers() throws Exception {
    // Three main contacts L1 to L3 share the last name and are linked to POS LP as contacts 11 to
    // 13. Only contact 11 also has planet_contacts, customer role and customer master rows.
    sql("INSERT INTO points_of_sale (tenant_no, pos_cd, pos_nm) VALUES (1, 'LP', 'Lookup shop')",
        "INSERT INTO planet_main_contacts (tenant_no, master_cd, contact_nm, first_nm, update_cnt) VALUES (1, 'L1', 'Lookup', 'Anna', 1), (1, 'L2', 'Lookup', 'Bert', 1), (1, 'L3', 'Lookup', 'Carl', 1)",
        "INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt) VALUES (1, 'L1', 'LP', 11, 1), (1, 'L2', 'LP', 12, 1), (1, 'L3', 'LP', 13, 1)",
        "INSERT INTO planet_contacts (tenant_no, pos_cd, contact_no, update_cnt, contact_nm, first_nm) VALUES (1, 'LP', 11, 1, 'Lookup', 'Anna')",
        "INSERT INTO planet_customer_roles (tenant_no, pos_cd, contact_no, company_no, customer_no) VALUES (1, 'LP', 11, 1, 11)",
        "INSERT INTO planet_customer_master (tenant_no, pos_cd, contact_no, company_no, customer_no, master_cd) VALUES (1, 'LP', 11, 1, 11, 'L1')");
    // The lookup by first name is expected to return L1 first.
    List<JSPlanetMainContact> main = client.getPlanetMainContacts(1, "Anna");
    assertEquals("L1", main.get(0).getMasterCd());

    JSLinkedContact search = new JSLinkedContact();
    search.setLastNm("lookup");
    search.setFirstNm("anna");
    // Lower-case search values still hit the mixed-case row. Only contact 11 has a planet_contacts
    // row, so exactly one scored hit with a positive score is expected.
    SearchResult found = client.getPlanetContacts(1, search);
    assertEquals(1, found.getData().size());
    assertTrue(((Number) ((Map<?, ?>) found.getData().get(0).getData()).get("score")).intValue() > 0);

    Paging paging = new Paging();
    paging.setPage(2);
    paging.setDataPerPage(2);
    // Worked paging case: 3 matches with 2 per page give page 1 the first two and page 2 only the
    // third. So the total stays 3 while the page holds 1 row, the L3 contact.
    SearchResultGeneric<JSPlanetMainContact> page = client.getPlanetMainContactExtendeds(1, 1, "LP", new HashMap<>(Map.of("filterValue", "lookup")), paging);
    assertEquals(3, page.getPaging().getTotalResults());
    assertEquals(1, page.getData().size());
    assertEquals("Carl", page.getData().get(0).getFirstNm());
  }

  @Test
  void crmStoreCountsUpdatesAndLinksMaster() throws Exception {
    JSPlanetMainContact contact = new JSPlanetMainContact();
    contact.setTenantNo(1);
    contact.setMasterCd("S1");
    contact.setContactNm("Store");
    // The first store creates S1.
    assertTrue(client.storeMainContact(1, contact).getStored());
    contact.setFirstNm("Jürgen");
    // The second store of the same master code updates it, which the update_cnt of 2 below
    // confirms.
    assertTrue(client.storeMainContact(1, contact).getStored());
    assertEquals(2L, longOf("SELECT update_cnt FROM planet_main_contacts WHERE master_cd = 'S1'"));
    // Reading first_nm back straight from the database checks that a non-ASCII name survives the
    // trip through client, servlet and JDBC.
    try (Statement s = db.createStatement(); ResultSet r = s.executeQuery("SELECT first_nm FROM planet_main_contacts WHERE master_cd = 'S1'")) {
      assertTrue(r.next());
      assertEquals("Jürgen", r.getString(1));
    }

    JSPlanetMainCustomerRole role = new JSPlanetMainCustomerRole();
    role.setTenantNo(1);
    role.setMasterCd("S1");
    role.setComment("regular");
    // Stores the customer role for the already stored contact S1.
    JSStoreResultGeneric<JSPlanetMainContact> customer = client.storeMainCustomer(1, contact, role, false);
    assertTrue(customer.getStored());
    // Reads the role back by master code with POS SP and expects the stored comment.
    assertEquals("regular", client.getMainCustomerByMasterCode(1, "S1", "SP").getPlanetMainCustomerRole().getComment());

    JSPlanetContactMaster link = new JSPlanetContactMaster();
    link.setTenantNo(1);
    link.setMasterCd("S1");
    link.setPosCd("SP");
    link.setContactNo(7);
    // Links S1 to POS SP as local contact 7, which the query below finds.
    assertTrue(client.storeContactMaster(1, link).getStored());
    assertEquals(7L, longOf("SELECT contact_no FROM planet_contact_master WHERE master_cd = 'S1' AND pos_cd = 'SP'"));
  }

  @Test
  void loyaltyCards() throws Exception {
    // A card with code C-100 whose first usage gives it owner K1 at POS KP.
    VRCard card = new VRCard();
    card.setCard(new Card());
    card.getCard().setCardCd("C-100");
    CardsUsage usage = new CardsUsage();
    usage.setValidFrom(new Date());
    usage.setOwnerMasterCd("K1");
    usage.setPosCd("KP");
    card.setLastCardUsage(usage);
    JSStoreResultGeneric<VRCard> created = client.createCard(1, card);
    assertTrue(created.getStored());
    // Creating the same card code a second time is refused with stored false.
    assertFalse(client.createCard(1, card).getStored());
    // The card uid is assigned on the planet side; it is read by card code and then compared with
    // the lookup by owner master code.
    String uid = client.getPlanetCard(1, "C-100", true).getCardList().get(0).getCard().getCardUid();
    assertEquals(uid, client.getCardsByMasterCd(1, "K1").getCardList().get(0).getCard().getCardUid());

    CardsUsage next = new CardsUsage();
    next.setCardUid(uid);
    next.setValidFrom(new Date());
    next.setOwnerMasterCd("K1");
    assertTrue(client.insertCardsUsage(1, next).getStored());
    // The second usage of the card is expected to get card_usage_id 2, the first having 1.
    assertEquals(2L, longOf("SELECT MAX(card_usage_id) FROM cards_usage WHERE card_uid = '" + uid + "'"));

    // Credit rows of +30 and -10 for the card, plus an open external payment of 12.5 on the card
    // code.
    sql("INSERT INTO sales_credit_balance (tenant_no, pos_cd, sales_credit_balance_id, sales_credit_points, card_uid) VALUES (1, 'KP', 1, 30, '" + uid + "'), (1, 'KP', 2, -10, '" + uid + "')",
        "INSERT INTO card_open_external_payments (tenant_no, card_cd, open_value) VALUES (1, 'C-100', 12.5)");
    // Worked sum: 30 + (-10) = 20 points.
    assertEquals(20, client.getPlanetSumPointsOfCard(1, uid));
    // an invoice of K1 with two positions at midnight of the window's first day (the usage's valid_from is now)
    sql("INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt) VALUES (1, 'K1', 'KP', 41, 1)",
        "INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, customer_no, sales_inv_ts, sales_inv_type, total_gross_price) VALUES (1, 'KP', 1, 41, CAST(CURRENT_DATE AS TIMESTAMP), 1, 20)",
        "INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, amount, position_gross_price) VALUES (1, 'KP', 1, 1, 'CUT', 1, 12), (1, 'KP', 1, 2, 'DRY', 1, 8)");
    // Both credit balance rows of the card at KP are listed.
    assertEquals(2, client.loadSalesCreditBalanceListForUid(1, "KP", uid, null).getData().size());
    // The card's time window starts no later than now and ends after it starts.
    JSPlanetCardTimeRanges window = client.getPlanetLimitTimeRangeForCard(1, uid);
    assertTrue(!window.getFromDt().after(new Date()) && window.getToDt().after(window.getFromDt()));
    // The window holds the one K1 invoice seeded above, with its two positions CUT and DRY.
    assertEquals(1, window.getPlanetNotes().size());
    assertEquals(2, window.getPlanetNotes().get(0).getPositions().size());
    // The open value is the 12.5 seeded for C-100.
    assertEquals(12.5, client.getGetOpenValuesForExternalCard(1, "C-100", new Date()).getData().getOpenValue());
  }

  @Test
  void customerHistory() throws Exception {
    // Master code H1 is contact 21 at POS HP with one invoice, and contact 31 at POS HQ with one
    // treatment whose group field holds a value. The business unit with pos_cd_hint HQ supplies
    // the name shown for HQ.
    sql("INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt) VALUES (1, 'H1', 'HP', 21, 1)",
        "INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, customer_no, sales_inv_ts, sales_inv_type, total_gross_price) VALUES (1, 'HP', 1, 21, CURRENT_TIMESTAMP, 1, 9.5)",
        "INSERT INTO sales_inv_positions (tenant_no, pos_cd, sales_inv_id, sales_inv_position_id, item_cd, amount, position_gross_price) VALUES (1, 'HP', 1, 1, 'CUT', 1, 9.5)",
        "INSERT INTO planet_contact_master (tenant_no, master_cd, pos_cd, contact_no, update_cnt) VALUES (1, 'H1', 'HQ', 31, 1)",
        "INSERT INTO businessunits (tenant_no, company_no, department_no, businessunit_no, businessunit_nm, pos_cd_hint) VALUES (1, 1, 1, 1, 'Salon Q', 'HQ')",
        "INSERT INTO customer_treatments (tenant_no, pos_cd, treatment_id, contact_no, company_no, customer_no, treatment_ts) VALUES (1, 'HQ', 5, 31, 1, 31, CURRENT_TIMESTAMP)",
        "INSERT INTO treatment_groups (tenant_no, pos_cd, treatment_group_id, treatment_group_nm) VALUES (1, 'HQ', 1, 'Colour')",
        "INSERT INTO treatment_group_fields (tenant_no, pos_cd, treatment_group_id, treatment_group_field_id, treatment_group_field_nm) VALUES (1, 'HQ', 1, 1, 'Shade')",
        "INSERT INTO customer_treatment_groups_v2 (tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id) VALUES (1, 'HQ', 5, 1, 1)",
        "INSERT INTO customer_treatment_group_fields_v2 (tenant_no, pos_cd, treatment_id, treatment_group_id, customer_treatment_group_id, treatment_group_field_id, treatment_group_field_value) VALUES (1, 'HQ', 5, 1, 1, 1, 'blond')");
    // Invoices of H1 from the epoch up to now, across its POS links; the HP invoice's first
    // position is CUT.
    SearchResultGeneric<JSNote> notes = client.getPlanetSalesInvsForMasterCd(1, "H1", new Date(0), new Date(), null);
    assertEquals("CUT", notes.getData().get(0).getPositions().get(0).getItemCd());
    // Treatments of H1 at POS other than HP yield the HQ treatment, labelled with the business
    // unit name found through pos_cd_hint.
    List<JsCustomerTreatment> treatments = client.getPlanetCustomerTreatmentsOfOtherPos(1, "HP", "H1", null);
    assertEquals("Salon Q", treatments.get(0).getBusinessunitNm());
  }

  @Test
  void vouchersValueStateAndUsedInOtherPosPaged() throws Exception {
    // Vouchers V-1 (25) and V-2 (40) are issued at VP with a latest use in state 1. Both also
    // appear as external uses at VQ with state 3.
    sql("INSERT INTO sales_vouchers (tenant_no, pos_cd, sales_voucher_id, sales_voucher_cd, sales_voucher_ts, voucher_value) VALUES (1, 'VP', 1, 'V-1', CURRENT_TIMESTAMP, 25), (1, 'VP', 2, 'V-2', CURRENT_TIMESTAMP, 40)",
        "INSERT INTO sales_voucher_uses (tenant_no, pos_cd, sales_voucher_id, sales_voucher_use_id, sales_voucher_use_ts, voucher_state, is_latest) VALUES (1, 'VP', 1, 1, CURRENT_TIMESTAMP, 1, 1), (1, 'VP', 2, 1, CURRENT_TIMESTAMP, 1, 1)",
        "INSERT INTO external_voucher_uses (tenant_no, pos_cd, external_voucher_use_id, external_voucher_use_ts, external_voucher_value, external_voucher_cd, voucher_state) VALUES (1, 'VQ', 1, CURRENT_TIMESTAMP, 25, 'V-1', 3), (1, 'VQ', 2, CURRENT_TIMESTAMP, 40, 'V-2', 3)");
    // The value is taken from the voucher row of V-1, which is 25.
    assertEquals(25.0, client.getVoucherValueAndState(1, "V-1").getVoucherValue());
    Paging paging = new Paging();
    paging.setPage(2);
    paging.setDataPerPage(1);
    // Worked paging case: 2 vouchers of VP used elsewhere, 1 per page, so page 2 holds only the
    // second, V-2. The filter map is left empty.
    SearchResultGeneric<JSSalesVoucherWithUse> used = client.getVouchersUsedInOtherPos(1, "VP", paging, new HashMap<String, String>());
    assertEquals(2, used.getPaging().getTotalResults());
    assertEquals("V-2", used.getData().get(0).getSalesVoucherCd());
  }

  @Test
  void voucherCards() throws Exception {
    // A voucher card worth 50 initially, stored together with a loading use of 50 and an extension
    // row with state 1.
    SalesVoucherCard card = new SalesVoucherCard();
    card.setTenantNo(1);
    card.setSalesVoucherCardUid("VC-UID-1");
    card.setSalesVoucherCardCd("VC-1");
    card.setPosCd("WP");
    card.setSalesVoucherTs(new Date());
    card.setInitialVoucherCardValue(50.0);
    card.setCustomerContactNm("Vogel");
    SalesVoucherCardUse load = use(50.0, 1);
    SalesVoucherCardsExt ext = new SalesVoucherCardsExt();
    ext.setTenantNo(1);
    ext.setSalesVoucherCardUid("VC-UID-1");
    ext.setCurrentState(1);
    assertTrue(client.getStoreVoucherCard(1, card, load, ext).getStored());
    // Storing the same card code again is refused with the message VoucherCardCdExists.
    JSStoreResultGeneric<JSVRVoucherCard> twice = client.getStoreVoucherCard(1, card, load, ext);
    assertFalse(twice.getStored());
    assertEquals("VoucherCardCdExists", twice.getErrorMessage());

    // A use of 20 in direction 2 brings the card from 50 down to 30, the current value checked
    // below.
    assertTrue(client.getAddVoucherCardUses(1, use(20.0, 2)).getStored());
    assertEquals("VC-UID-1", client.getReadVoucherCardByCardCd(1, "VC-1").getData().getSalesVoucherCard().getSalesVoucherCardUid());
    assertEquals(30.0, client.getReadVoucherCardByCardUid(1, "VC-UID-1").getData().getCurrentValue());
    // The raw form command gives the same current value, 30.0, when the card is addressed by its
    // code.
    assertTrue(call("u:p", "command=read-current-voucherCard-value&tenant-no=1&salesVoucherCardCd=VC-1").body().contains("30.0"));
    assertTrue(client.existsVoucherCardCd(1, "VC-1").getData());
    // Changing the state is checked directly in sales_voucher_cards_ext.
    assertTrue(client.setVoucherCardStateByCardUid(1, "VC-UID-1", 3));
    assertEquals(3L, longOf("SELECT current_state FROM sales_voucher_cards_ext WHERE sales_voucher_card_uid = 'VC-UID-1'"));
    // The search by code is case-insensitive: vc-1 finds VC-1.
    assertEquals(1, client.searchVoucherCards(1, "vc-1", null, null).getData().size());
  }

  @Test
  void itemsStockNotesAndReplicationIds() throws Exception {
    // Item I-1 is stored, then stored again with a new name.
    Item item = new Item();
    item.setTenantNo(1);
    item.setCompanyNo(1);
    item.setDepartmentNo(1);
    item.setItemCd("I-1");
    item.setItemNm("Shampoo");
    assertTrue(client.storeItemOnPlanet(1, item).getStored());
    item.setItemNm("Shampoo 2");
    assertTrue(client.storeItemOnPlanet(1, item).getStored());
    // Exactly one row with the new name shows that the second store updated the item instead of
    // adding a second row.
    assertEquals(1L, longOf("SELECT count(*) FROM items WHERE item_cd = 'I-1' AND item_nm = 'Shampoo 2'"));

    // At TP, stock note 4 is a type 5 note with sink stock 77 and one position of I-1, and invoice
    // 9 exists.
    sql("INSERT INTO stock_dlns (tenant_no, pos_cd, stock_dln_id, stock_dln_type, company_no, department_no, stock_dln_ts, sink_stock_no) VALUES (1, 'TP', 4, 5, 1, 1, CURRENT_TIMESTAMP, 77)",
        "INSERT INTO stock_dln_positions (tenant_no, pos_cd, stock_dln_id, stock_dln_position_id, item_cd, amount) VALUES (1, 'TP', 4, 1, 'I-1', 3)",
        "INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id) VALUES (1, 'TP', 9)");
    // The transfer list for sink stock 77 contains note 4.
    assertEquals(4, client.loadStockTransferDlnList(1, 77).getData().get(0).getStockDlnId());
    // Loads the note by company 1, department 1, POS TP and id 4, with its single position.
    JSVRStockDln dln = client.loadStockDln(1, 1, 1, "TP", 4).getData();
    assertEquals(1, dln.getStockDlnPositions().size());
    // The replication ids reported for TP are the seeded invoice 9 and stock note 4.
    LastReplicationIds ids = client.getLastReplicationIds(1, "TP").getData();
    assertEquals(9, ids.getSalesInvId());
    assertEquals(4, ids.getStockDlnId());
  }

  /**
   * Builds a use of voucher card VC-UID-1 at WP, timestamped now. In these tests direction 1 loads
   * the card and direction 2 takes value off it.
   */
  static SalesVoucherCardUse use(double value, int direction) {
    SalesVoucherCardUse u = new SalesVoucherCardUse();
    u.setTenantNo(1);
    u.setSalesVoucherCardUid("VC-UID-1");
    u.setSalesVoucherCardUsesTs(new Date());
    u.setPosCd("WP");
    u.setVoucherCardValue(value);
    u.setDirection(direction);
    return u;
  }

  /**
   * Returns the first column of the first row as a long. A NULL reads as 0 under JDBC, and a query
   * with no rows makes getLong throw because the cursor is on no row.
   */
  static long longOf(String query) throws Exception {
    try (Statement s = db.createStatement(); ResultSet r = s.executeQuery(query)) {
      r.next();
      return r.getLong(1);
    }
  }
}
