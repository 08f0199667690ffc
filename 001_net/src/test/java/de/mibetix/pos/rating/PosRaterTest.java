/*
 * Tests PosRater and PosRatingEngine against master data written into a fresh in-memory H2
 * database before each test. setUp builds the PosCache schema, inserts rows through the cache
 * tables with ins, then populates a rater from the connection and hands it to an engine whose
 * reload only counts calls. Tests either call rateItem directly through rate, which appends each
 * resulting position to the invoice it was given, or go through the engine's request methods with
 * the response responder, which runs transactions on the same connection. Tests that add master
 * data after setUp build and populate a new rater afterwards.
 */
package de.mibetix.pos.rating;

import static org.junit.jupiter.api.Assertions.*;

import de.mibetix.pos.beans.*;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingRequest;
import de.mibetix.pos.rating.salesinvrating.SaleInvPositionRatingState;

import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import net.mibetix.pos.beans.VRDSalesInv;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.ITransactionListener;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The POS rater on master data made on in-memory H2: sales positions (list, package and condition
 * prices, rebates, tax, cents), the header's price list, reload and engine start.
 */
class PosRaterTest {

  /**
   * One connection per test; servlet and response both hand it out and their close methods leave
   * it open, so only tearDown closes it.
   */
  private Connection c;
  private Cache cache;
  private PosRatingEngine engine;
  private PosRater rater;
  /**
   * Counted by the overridden reload of the engine built in setUp and read by
   * masterDataChangeReloadsTheRater.
   */
  private int reloads;
  /**
   * FROM is the valid-from of every dated master row and lies before TS, the price date that note
   * sets on the invoice, so those rows apply when pricing.
   */
  private static final Date FROM = new GregorianCalendar(2000, 0, 1).getTime(), TS = new GregorianCalendar(2024, 5, 1).getTime();

  /**
   * Engine's view of the servlet: cache and connection are read from the current test's fields at
   * call time, and listener registration is ignored.
   */
  private final IServletProvider servlet = new IServletProvider() {
    public Cache getCache() { return cache; }
    public Connection getConnection() { return c; }
    public void closeConnection(Connection con) {}
    public void addTransactionListener(ITransactionListener l) {}
    public void removeTransactionListener(ITransactionListener l) {}
  };

  /**
   * Writes r through the cache table registered under the row's class name, using the test
   * connection.
   */
  private void ins(TRow r) throws Exception {
    cache.getCacheTable(r.getClass().getName()).insert(c, r, false);
  }

  /**
   * Builds a sellable item of tenant, company and department 1 with tax code N, matching the 19%
   * tax row inserted in setUp.
   */
  private Item item(String cd, String group) throws Exception {
    Item i = new Item();
    i.setTenantNo(1); i.setCompanyNo(1); i.setDepartmentNo(1);
    i.setItemCd(cd); i.setItemNm("Item " + cd); i.setTaxCd("N"); i.setItemGroupCd(group); i.setSellable(true); i.setUnitCd("pc");
    ins(i);
    return i;
  }

  /**
   * Adds a list price for cd in price list 1, instance 1, for profession number prof.
   */
  private void price(String cd, Integer prof, double gross) throws Exception {
    SalesItemPrice p = new SalesItemPrice();
    p.setTenantNo(1); p.setCompanyNo(1); p.setDepartmentNo(1); p.setMarketNo(1);
    p.setSalesPricelistId(1); p.setSalesPricelistInstanceId(1); p.setItemCd(cd); p.setItemProfessionNo(prof); p.setItemGrossPrice(gross);
    ins(p);
  }

  @BeforeEach
  void setUp() throws Exception {
    // nanoTime in the name gives each test its own database, DB_CLOSE_DELAY=-1 keeps it alive
    // between connections, and MODE=MSSQLServer turns on H2's SQL Server compatibility.
    c = DriverManager.getConnection("jdbc:h2:mem:rating" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    cache = new PosCache();
    cache.createSchema(c);
    // Business unit 1 points to market 1 and sales price list 1, which the price rows below use.
    Businessunit bu = new Businessunit();
    bu.setTenantNo(1); bu.setCompanyNo(1); bu.setDepartmentNo(1); bu.setBusinessunitNo(1); bu.setMarketNo(1); bu.setSalesPricelistId(1);
    ins(bu);
    Tax t = new Tax();
    t.setTenantNo(1); t.setCompanyNo(1); t.setTaxCd("N"); t.setValidFrom(FROM); t.setTaxRatePercent(19.0); t.setTaxNm("19%");
    ins(t);
    SalesPricelistInstance pi = new SalesPricelistInstance();
    pi.setTenantNo(1); pi.setCompanyNo(1); pi.setDepartmentNo(1); pi.setMarketNo(1); pi.setSalesPricelistId(1); pi.setSalesPricelistInstanceId(1);
    pi.setValidFrom(FROM);
    ins(pi);
    // X gets no price row, which itemWithoutPriceIsZeroAndUnknownItemIsRefused relies on.
    item("A", "G1"); item("B", "G1"); item("C", "G1"); item("X", "G1");
    Item p = item("P", "G1");
    price("A", 0, 10.0); price("B", 0, 5.55); price("C", 0, 3.333); price("P", 0, 20.0);
    // Package prices of P are kept in instance 7 of price list 1, apart from the list-price
    // instance 1.
    SalesPackagePricelistInstance ppi = new SalesPackagePricelistInstance();
    ppi.setTenantNo(1); ppi.setCompanyNo(1); ppi.setDepartmentNo(1); ppi.setMarketNo(1); ppi.setPackageItemCd(p.getItemCd());
    ppi.setSalesPricelistId(1); ppi.setSalesPricelistInstanceId(7); ppi.setValidFrom(FROM);
    ins(ppi);
    SalesPackageItemPrice pp = new SalesPackageItemPrice();
    pp.setTenantNo(1); pp.setCompanyNo(1); pp.setDepartmentNo(1); pp.setMarketNo(1); pp.setPackageItemCd("P"); pp.setSalesPricelistId(1);
    // Inside package P, item A costs 8.0 gross instead of its list price 10.0.
    pp.setSalesPricelistInstanceId(7); pp.setItemCd("A"); pp.setItemProfessionNo(0); pp.setItemGrossPrice(8.0);
    ins(pp);
    ItemGroup g = new ItemGroup();
    g.setTenantNo(1); g.setCompanyNo(1); g.setDepartmentNo(1); g.setItemGroupCd("G1"); g.setItemGroupNm("Group");
    ins(g);
    // Condition IC grants 10% to members of group ICG, and A is the only member added below.
    ItemCondition ic = new ItemCondition();
    ic.setTenantNo(1); ic.setCompanyNo(1); ic.setDepartmentNo(1); ic.setMarketNo(1); ic.setItemConditionCd("IC"); ic.setItemConditionGroupCd("ICG");
    ic.setRebatePercent(10.0);
    ins(ic);
    ItemConditionGroup icg = new ItemConditionGroup();
    icg.setTenantNo(1); icg.setCompanyNo(1); icg.setDepartmentNo(1); icg.setMarketNo(1); icg.setItemConditionGroupCd("ICG"); icg.setItemConditionGroupNm("Members");
    ins(icg);
    ItemConditionGroupMember m = new ItemConditionGroupMember();
    m.setTenantNo(1); m.setCompanyNo(1); m.setDepartmentNo(1); m.setMarketNo(1); m.setItemConditionGroupCd("ICG"); m.setItemCd("A");
    ins(m);
    // Two employees contracted at business unit 1; employee 1's contract has no end, employee 2's
    // ends long before TS.
    for (int no = 1; no <= 2; no++) {
      Employee e = new Employee();
      e.setTenantNo(1); e.setCompanyNo(1); e.setEmployeeNo(no); e.setEmployeeNm("Emp" + no);
      ins(e);
      EmployeeContract ec = new EmployeeContract();
      ec.setTenantNo(1); ec.setCompanyNo(1); ec.setEmployeeNo(no); ec.setDepartmentNo(1); ec.setBusinessunitNo(1); ec.setValidFrom(FROM);
      ec.setValidTo(no == 2 ? new GregorianCalendar(2001, 0, 1).getTime() : null);
      ins(ec);
    }
    // reload only counts, so a triggered reload neither reads data nor replaces the rater
    // populated below.
    engine = new PosRatingEngine(servlet, 1, "P1", 1, 1, 1) {
      @Override
      public void reload() { reloads++; }
    };
    rater = new PosRater(engine);
    rater.populate(c);
    engine.replaceRater(rater);
  }

  @AfterEach
  void tearDown() throws Exception {
    c.close();
  }

  /**
   * Builds header 1 of POS P1 priced at TS with an optional invoice rebate, and copies each tax
   * from rater.taxes onto the view.
   */
  private VRDSalesInv note(Double invRebate) {
    DSalesInv si = new DSalesInv();
    si.setTenantNo(1); si.setPosCd("P1"); si.setCompanyNo(1); si.setDepartmentNo(1); si.setSalesInvId(1); si.setPriceTs(TS);
    si.setInvRebateRatePercent(invRebate);
    VRDSalesInv vr = new VRDSalesInv();
    vr.setDSalesInv(si);
    for (Tax t : rater.taxes) vr.addTax(t);
    return vr;
  }

  /**
   * Rates one item at detail level; when a position comes back it gets id size + 1 (the first is
   * 1) and is added to vr, so later calls with the same vr see it.
   */
  private SaleInvPositionRatingState rate(VRDSalesInv vr, String itemCd, double amount, Double posRebatePercent, Item packageItem) throws Exception {
    JSSalesInvPositionItemRatingRequest r = new JSSalesInvPositionItemRatingRequest();
    r.setLevel(JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL);
    r.setSalesInvId(1);
    r.setItemCd(itemCd);
    r.setAmount(amount);
    r.setPosRebatePercent(posRebatePercent);
    SaleInvPositionRatingState s = rater.rateItem(null, c, vr, r, packageItem);
    if (s.getDSalesInvPosition() != null) {
      s.getDSalesInvPosition().setSalesInvPositionId(vr.getxDSalesInvPositions().size() + 1);
      vr.addDSalesInvPosition(s.getDSalesInvPosition());
    }
    return s;
  }

  /**
   * Responder for engine requests: every property lookup yields its default, output is dropped,
   * and transactions run on the test connection and cache.
   */
  private final IResponder response = new IResponder() {
    public Cache getCache() { return cache; }
    public String getProperty(String key) { return null; }
    public String getProperty(String key, String d) { return d; }
    public Boolean getProperty(String key, Boolean d) { return d; }
    public int getIntProperty(String key, int d) { return d; }
    public void respond(Object o) {}
    public Serializable executeAgent(Transaction t) throws TransactException { return t.executeSQL(c, cache); }
    public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) throws TransactException { t.executeSQL(c, cache, l); }
    public Connection openConnection() { return c; }
    public void closeConnection(Connection con) {}
    public OutputStream getResponseStream(String type) { return null; }
    public void setHeader(HashMap<String, String> h) {}
  };

  /**
   * Unlike rate, this goes through the engine's getRatingResult with a fresh Session.
   */
  private JSSalesInvPositionItemRatingResult ratePosition(String itemCd, double amount) throws Exception {
    JSSalesInvPositionItemRatingRequest r = new JSSalesInvPositionItemRatingRequest();
    r.setLevel(JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL);
    r.setSalesInvId(1);
    r.setItemCd(itemCd);
    r.setAmount(amount);
    return engine.getRatingResult(new Session(), response, c, r);
  }

  @Test
  void headerPriceListRepricesStoredPositions() throws Exception {
    // Second price list 2, instance 2, where A costs 12.0 instead of 10.0.
    SalesPricelistInstance pi = new SalesPricelistInstance();
    pi.setTenantNo(1); pi.setCompanyNo(1); pi.setDepartmentNo(1); pi.setMarketNo(1); pi.setSalesPricelistId(2); pi.setSalesPricelistInstanceId(2);
    pi.setValidFrom(FROM);
    ins(pi);
    SalesItemPrice p = new SalesItemPrice();
    p.setTenantNo(1); p.setCompanyNo(1); p.setDepartmentNo(1); p.setMarketNo(1);
    p.setSalesPricelistId(2); p.setSalesPricelistInstanceId(2); p.setItemCd("A"); p.setItemProfessionNo(0); p.setItemGrossPrice(12.0);
    ins(p);
    // Rebuilt after the inserts, since setUp's rater was populated before price list 2 existed.
    rater = new PosRater(engine);
    rater.populate(c);
    engine.replaceRater(rater);
    // Stores the header row; the engine requests below name the invoice only by sales invoice id
    // 1.
    ins(note(null).getDSalesInv());
    // Under the business unit's list 1, A costs 10.0; the header request then asks for list 2, and
    // the expected total 12.0 is A's price there.
    ratePosition("A", 1);
    JSSalesInvRatingRequest hr = new JSSalesInvRatingRequest();
    hr.setSalesInvId(1);
    hr.setLevel(1);
    hr.setASalesPricelistId(2);
    assertEquals(12.0, engine.getSalesInvRatingResult(new Session(), response, c, hr).getSalesInv().getTotalGrossPrice(), 1e-9);
  }

  @Test
  void packagePriceReplacesListPrice() throws Exception {
    // A rated inside package P: the expected 8.0 is P's package price rather than the list price
    // 10.0.
    SaleInvPositionRatingState s = rate(note(null), "A", 1, null, engine.getItem("P"));
    assertEquals(8.0, s.getDSalesInvPosition().getPositionGrossPrice());
    assertEquals("P", s.getDSalesInvPosition().getPackageItemCd());
  }

  @Test
  void itemConditionRebatesOnlyGroupMembers() throws Exception {
    VRDSalesInv vr = note(null);
    // A, a member of ICG, gets 10% off 10.0 = 9.0, while B, not a member, keeps its list price
    // 5.55.
    vr.getDSalesInv().setVConditionCd("COND");
    vr.getDSalesInv().setVItemConditionCd("IC");
    assertEquals(9.0, rate(vr, "A", 1, null, null).getDSalesInvPosition().getPositionGrossPrice());
    assertEquals(5.55, rate(vr, "B", 1, null, null).getDSalesInvPosition().getPositionGrossPrice());
  }

  @Test
  void contractItemTakesTheCardValidityFromItsConditionExpiry() throws Exception {
    Condition cd = new Condition();
    cd.setTenantNo(1); cd.setConditionCd("TEN"); cd.setConditionNm("Ten months"); cd.setExpiry("10m");
    ins(cd);
    // Customer-contract item K tied to condition TEN, with its own duration value 3 so the two
    // possible sources differ.
    Item k = new Item();
    k.setTenantNo(1); k.setCompanyNo(1); k.setDepartmentNo(1);
    k.setItemCd("K"); k.setItemNm("Card"); k.setTaxCd("N"); k.setItemGroupCd("G1"); k.setSellable(true); k.setUnitCd("pc");
    k.setCustomerContract(true); k.setConditionCd("TEN"); k.setCustomerContractDurationDays(3);
    ins(k);
    rater = new PosRater(engine);
    rater.populate(c);
    engine.replaceRater(rater);
    VRDSalesInv vr = note(null);
    rate(vr, "K", 1, null, null);
    // ten months after the price date 2024-06-01, not the item's own three
    assertEquals(new GregorianCalendar(2025, 3, 1).getTime(), vr.getDSalesInv().getVValidTo());
  }

  @Test
  void positionRebateRoundsToCents() throws Exception {
    // 3 x 3.333 = 10.00 (rounded before rebates), 5% off = 9.50, net 7.98, tax 1.52
    SaleInvPositionRatingState s = rate(note(null), "C", 3, 5.0, null);
    // 3 × 3.333 = 9.999 rounds to 10.00; the net 7.98 is 9.50 / 1.19 = 7.983 rounded, and the tax
    // 1.52 matches 9.50 − 7.98.
    assertEquals(9.5, s.getDSalesInvPosition().getPositionGrossPrice());
    assertEquals(7.98, s.getDSalesInvPosition().getPositionNetPrice());
    assertEquals(1.52, s.getDSalesInvPosition().getPositionTaxPrice());
  }

  @Test
  void itemWithoutPriceIsZeroAndUnknownItemIsRefused() throws Exception {
    SaleInvPositionRatingState s = rate(note(null), "X", 2, null, null);
    assertNull(s.getDSalesInvPosition().getItemPrice());
    assertEquals(0.0, s.getDSalesInvPosition().getPositionGrossPrice());
    // An item code with no item row at all is refused rather than priced at zero.
    SaleInvPositionRatingState u = rate(note(null), "NOPE", 1, null, null);
    assertFalse(u.getRatingResult().getOkayable());
    assertEquals("-sipRatingItemNotFound", u.getRatingResult().getMessageCd());
  }

  @Test
  void masterDataChangeReloadsTheRater() throws Exception {
    // One TInsert is reused, first with an Item row, then with a DSalesInv row; a single counted
    // reload means exactly one of them triggers reload.
    TInsert t = new TInsert();
    t.setRow(new Item());
    rater.processTransaction(t);
    t.setRow(new DSalesInv());
    rater.processTransaction(t);
    assertEquals(1, reloads);
  }

  @Test
  void engineStartsAndLoads() throws Exception {
    // A plain engine whose reload is not overridden, run as its own thread.
    PosRatingEngine e = new PosRatingEngine(servlet, 1, "P1", 1, 1, 1);
    e.start();
    // Loading finishes after start returns, so the test polls up to 100 × 50 ms = 5 s for item A.
    for (int i = 0; i < 100 && e.getItem("A") == null; i++) Thread.sleep(50);
    assertEquals("Item A", e.getItem("A").getItemNm());
    // join waits at most 5 s, after which the thread must have ended.
    e.shutDown();
    e.join(5000);
    assertFalse(e.isAlive());
  }

  @Test
  void planetEngineStartsAndGrantsMibetixAllCompanies() throws Exception {
    User u = new User();
    u.setTenantNo(1); u.setLoginNm("mibetix");
    ins(u);
    // Company 4 is the only company row, and the assertion expects the user's rights to include
    // it.
    Company co = new Company();
    co.setTenantNo(1); co.setCompanyNo(4);
    ins(co);
    // a group member whose login has no user row is skipped
    UserGroupMember gm = new UserGroupMember();
    gm.setTenantNo(1); gm.setUserGroupCd("G"); gm.setLoginNm("gone");
    ins(gm);
    UserGroupPermission gp = new UserGroupPermission();
    gp.setTenantNo(1); gp.setUserGroupCd("G"); gp.setPermissionCd("P");
    ins(gp);
    // Planet engine on tenant 1 over the same servlet provider, loading on its own thread and
    // polled up to 5 s until rights for the login exist.
    de.mibetix.planet.PlanetEngine p = new de.mibetix.planet.PlanetEngine(servlet, 1);
    p.start();
    for (int i = 0; i < 100 && p.getUserCompanyRights("mibetix") == null; i++) Thread.sleep(50);
    assertTrue(p.getUserCompanyRights("mibetix").containsKey(4));
    p.shutDown();
    p.join(5000);
  }
}
