/*
 * Drives the replication cycle. A daemon thread calls runOnce every interval, and runOnce logs in,
 * runs the phases one after another and logs out even when a phase fails. Most phases first learn
 * how far the other side has got, either from the planet or from the POS. They then read POS rows
 * past that id or counter and push them with send, or read planet rows with planet and apply them
 * with local. local and next do POS work on connections from the servlet provider. The
 * HttpObjClient built in runOnce is shared by all phases of that run, and runOnce is synchronized,
 * so a direct call and the thread's call cannot overlap on it.
 */
package de.mibetix.repl;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.Vector;

import de.mibetix.pos.beans.CardsQueue;
import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerContract;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.beans.CustomerMaster;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.PlanetContactMaster;
import de.mibetix.pos.beans.PlanetMainCustomerGroupMap;
import de.mibetix.pos.beans.PlanetPosReplicationLogin;
import de.mibetix.pos.beans.PosDayClosure;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosPaymentTransaction;
import de.mibetix.pos.beans.PosSalesTip;
import de.mibetix.pos.beans.PosSalesTipPosition;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.PurchaseDln;
import de.mibetix.pos.beans.PurchaseInv;
import de.mibetix.pos.beans.PurchaseInvTransaction;
import de.mibetix.pos.beans.SalesCreditBalance;
import de.mibetix.pos.beans.SalesDln;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesInvTransaction;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.beans.SupplierRole;
import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.db.replication.RepInsertPosSalesTipPositions;
import de.mibetix.pos.db.replication.RepInsertPosSalesTips;
import de.mibetix.pos.db.replication.RepReadNextCustomerTreatment;
import de.mibetix.pos.db.replication.RepReadNextPosPayment;
import de.mibetix.pos.db.replication.RepReadNextPosPaymentTransaction;
import de.mibetix.pos.db.replication.RepReadNextPosSession;
import de.mibetix.pos.db.replication.RepReadNextPurchaseInvTransaction;
import de.mibetix.pos.db.replication.RepReadNextRepEcashTransactionNote;
import de.mibetix.pos.db.replication.RepReadNextRepPosCashSnapshot;
import de.mibetix.pos.db.replication.RepReadNextSalesInvTransaction;
import de.mibetix.pos.db.replication.RepReadNextVREcashTransactionUpdate;
import de.mibetix.pos.db.replication.RepReadNextVRPurchaseDln;
import de.mibetix.pos.db.replication.RepReadNextVRPurchaseInv;
import de.mibetix.pos.db.replication.RepReadNextVRSalesDln;
import de.mibetix.pos.db.replication.RepReadNextVRSalesInv;
import de.mibetix.pos.db.replication.RepReadNextVRStockDln;
import de.mibetix.pos.db.replication.RepReadPlanetCardChanges;
import de.mibetix.pos.db.replication.RepReadPlanetContactChanges;
import de.mibetix.pos.db.replication.RepReadPlanetCustomerGroupChanges;
import de.mibetix.pos.db.replication.RepReadPlanetCustomerRoleChanges;
import de.mibetix.pos.db.replication.RepStoreCardsQueue;
import de.mibetix.pos.db.replication.RepStoreCustomerTreatment;
import de.mibetix.pos.db.replication.RepStoreDrawerDayClosures;
import de.mibetix.pos.db.replication.RepStoreExternalVoucherUses;
import de.mibetix.pos.db.replication.RepStorePlanetContacts;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerContractConditions;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerContracts;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerGroups;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerMaster;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerRoles;
import de.mibetix.pos.db.replication.RepStorePlanetEcashTransactionNote;
import de.mibetix.pos.db.replication.RepStorePlanetEcashTransactions;
import de.mibetix.pos.db.replication.RepStorePlanetPosCashSnapshot;
import de.mibetix.pos.db.replication.RepStorePosDayClosures;
import de.mibetix.pos.db.replication.RepStorePosPayment;
import de.mibetix.pos.db.replication.RepStorePlanetSupplierRoles;
import de.mibetix.pos.db.replication.RepStorePosSession;
import de.mibetix.pos.db.replication.RepStoreSalesCreditBalances;
import de.mibetix.pos.db.replication.RepStoreSalesVoucherUses;
import de.mibetix.pos.db.replication.RepStoreSalesVouchers;
import de.mibetix.pos.db.replication.RepStoreSatelliteCardChanges;
import de.mibetix.pos.db.replication.RepStoreSatelliteContactChanges;
import de.mibetix.pos.db.replication.RepStoreSatelliteContactMaster;
import de.mibetix.pos.db.replication.RepUpdatePlanetContactMaster;
import de.mibetix.pos.db.replication.RepUpdatePlanetMainCustomerGroupMap;
import de.mibetix.pos.db.replication.TDrawerDayClosureFilterView;
import de.mibetix.pos.db.replication.TExternalVoucherUsesFilterView;
import de.mibetix.pos.db.replication.TFilterView;
import de.mibetix.pos.db.replication.TPosDayClosureFilterView;
import de.mibetix.pos.db.replication.TPosSalesTipFilterView;
import de.mibetix.pos.db.replication.TPosSalesTipPositionFilterView;
import de.mibetix.pos.db.replication.TSalesCreditBalanceFilterView;
import de.mibetix.pos.db.replication.TSalesVoucherFilterView;
import de.mibetix.pos.db.replication.TSalesVoucherUseFilterView;
import de.mibetix.pos.db.replication.TUpdateCntUseFilterView;
import de.mibetix.pos.db.replication.bean.RepCards;
import de.mibetix.pos.db.replication.bean.RepContact;
import de.mibetix.pos.db.replication.bean.RepCustomerGroup;
import de.mibetix.pos.db.replication.bean.RepCustomerRole;
import de.mibetix.pos.db.replication.bean.RepEcashTransaction;
import de.mibetix.pos.db.replication.bean.RepEcashTransactionNote;
import de.mibetix.pos.db.replication.bean.RepPosCashSnaphot;
import de.mibetix.pos.db.replication.bean.VRCustomerTreatment;
import de.mibetix.pos.db.transactions.TCreateTodaysDayClosure;
import de.mibetix.pos.rating.IServletProvider;
import net.mibetix.pos.beans.GetCustomerTreatmentUpdateCnt;
import net.mibetix.pos.beans.GetNextPosCardsQueue;
import net.mibetix.pos.beans.GetPosContactIds;
import net.mibetix.pos.beans.GetPosNoteIds;
import net.mibetix.pos.beans.GetPosPlanetCustomerIds;
import net.mibetix.pos.beans.GetPosVouchersUsedInOtherPos;
import net.mibetix.pos.beans.GetSalesCreditBalanceId;
import net.mibetix.pos.beans.PosContactIds;
import net.mibetix.pos.beans.PosCustomerIds;
import net.mibetix.pos.beans.PosNoteIds;
import net.mibetix.pos.beans.UpdateSalesVoucherUsesByExternalPos;
import net.mibetix.pos.beans.VRPurchaseInv;
import net.mibetix.pos.beans.VRSalesDln;
import net.mibetix.pos.beans.VRSalesInv;
import net.mibetix.pos.beans.VRStockDln;
import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Replication of a POS with its planet (the POS service running with is-planet) over the object
 * protocol, logged in as the POS's row of planet_pos_replication_logins (password sent as MD5 hex).
 * A run applies the planet's contact mappings (after the POS's {@link GetPosContactIds}), contact,
 * customer group, customer role and card changes and the uses of this POS's vouchers at other POS
 * on the POS and hands the resulting contact mappings, update counters and contract conditions
 * back; then it sends the POS's sessions, payments, invoices, day closures, transactions, delivery,
 * stock and purchase notes, tips, vouchers and their uses, ecash transactions and notes, cash
 * snapshots, customer treatments, contacts and customer data, queued cards and sales credits the
 * planet has not got yet (resuming after the planet's {@link GetPosNoteIds},
 * {@link GetCustomerTreatmentUpdateCnt}, {@link GetPosPlanetCustomerIds} and
 * {@link GetSalesCreditBalanceId} for this POS), so that nothing is sent twice. The service runs it
 * after each interval.
 */
public class PosReplicator implements Runnable {

  /**
   * Handed to login as the event listener; it declines every object event and does nothing with
   * any.
   */
  private static final IObjEventListener NO_EVENTS = new IObjEventListener() {
    public boolean hasInterestIn(ObjEvent e) {
      return false;
    }

    public void processObjEvent(ObjEvent e) {
    }
  };

  /**
   * Source of the POS connections and of the cache for every local read and write.
   */
  private final IServletProvider servlet;
  private final Integer tenantNo;
  private final String posCd;
  private final Integer companyNo;
  private final Integer departmentNo;
  private final Integer businessunitNo;
  private final String planetUrl;
  /**
   * Pause before each run, in milliseconds.
   */
  private final long intervalMillis;
  /**
   * Volatile because start and shutDown write it from another thread, while run compares it with
   * the current thread to decide whether to go on.
   */
  private volatile Thread thread;
  /**
   * Replaced by a new client in each runOnce and used by all phases of that run.
   */
  private HttpObjClient client;

  public PosReplicator(IServletProvider servlet, Integer tenantNo, String posCd, Integer companyNo, Integer departmentNo, Integer businessunitNo,
      String planetUrl, long intervalMillis) {
    this.servlet = servlet;
    this.tenantNo = tenantNo;
    this.posCd = posCd;
    this.companyNo = companyNo;
    this.departmentNo = departmentNo;
    this.businessunitNo = businessunitNo;
    this.planetUrl = planetUrl;
    this.intervalMillis = intervalMillis;
  }

  /**
   * The planet's POS service: the setting planet-replication-url, else the host of planet_base_url
   * at planet_port under /pos-satellite-service/servlet.
   */
  public static String planetUrl(String replicationUrl, String planetBaseUrl, int planetPort) throws MalformedURLException {
    // A blank or whitespace-only setting falls back to the planet base URL; a set one is used
    // trimmed.
    if (replicationUrl != null && !replicationUrl.trim().isEmpty()) {
      return replicationUrl.trim();
    }
    URL base = new URL(planetBaseUrl);
    // Only protocol and host of planet_base_url are kept; its port and path are replaced by
    // planetPort and the fixed servlet path.
    return new URL(base.getProtocol(), base.getHost(), planetPort, "/pos-satellite-service/servlet").toString();
  }

  public void start() {
    // A daemon thread does not keep the JVM alive. Calling start again replaces the field, so a
    // thread started earlier runs at most one more cycle before its loop test fails.
    thread = new Thread(this, "pos-replication");
    thread.setDaemon(true);
    thread.start();
  }

  public void shutDown() {
    // Clearing the field first makes the loop test in run fail; the interrupt ends a pending sleep
    // at once.
    Thread t = thread;
    thread = null;
    if (t != null) {
      t.interrupt();
    }
  }

  @Override
  public void run() {
    // Sleeps before each run, so the first replication comes one interval after start. An
    // interrupted sleep ends the thread, while a failed run is only logged and tried again after
    // the next interval.
    while (thread == Thread.currentThread()) {
      try {
        Thread.sleep(intervalMillis);
      } catch (InterruptedException e) {
        return;
      }
      try {
        runOnce();
      } catch (Exception e) {
        System.err.println("replication to " + planetUrl + " failed: " + e);
      }
    }
  }

  /** One run; answers the number of records sent to the planet plus those taken from it. */
  public synchronized int runOnce() throws Exception {
    // Reads the login rows of this tenant and POS; only the first row found is used.
    TFilterView lv = new TFilterView(PlanetPosReplicationLogin.class.getName());
    lv.addKeyValue("tenant_no", tenantNo);
    lv.addKeyValue("pos_cd", posCd);
    Vector<PlanetPosReplicationLogin> logins = local(lv);
    if (logins.isEmpty()) {
      throw new TransactException(13, "no planet_pos_replication_logins row for " + tenantNo + "/" + posCd);
    }
    // A fresh client for each run; the password is sent hashed, see md5.
    client = new HttpObjClient("pos-replication", tenantNo, false, false);
    client.login(NO_EVENTS, planetUrl, 1, logins.get(0).getUserNm(), md5(logins.get(0).getPassword()), posCd);
    try {
      // Java evaluates the sum left to right, so the planet's changes are applied before anything
      // is sent. An exception in one phase skips the later ones, and logout still runs.
      return takePlanetChanges() + sendNotes() + sendCustomers() + sendCardsQueue() + sendSalesCredits();
    } finally {
      client.logout(planetUrl);
    }
  }

  private int sendNotes() throws Exception {
    GetPosNoteIds ids = new GetPosNoteIds();
    ids.setTenantNo(tenantNo);
    ids.setPosCd(posCd);
    // The same request runs on the planet, which gives the last ids it holds, and on the POS,
    // whose drawer maps decide which drawers are walked.
    PosNoteIds planet = (PosNoteIds) client.execute(planetUrl, ids);
    PosNoteIds pos = (PosNoteIds) local(ids);
    int n = 0;
    for (Integer drawerNo : pos.getPosDrawerSessionIds().keySet()) {
      PosSession key = new PosSession();
      key.setTenantNo(tenantNo);
      key.setPosCd(posCd);
      key.setDrawerNo(drawerNo);
      Long last = planet.getPosDrawerSessionIds().get(drawerNo);
      // A drawer the planet has no entry for starts with a null session id.
      key.setPosSessionId(last == null ? null : last.intValue());
      PosSession s;
      // next moves the key on to each session it answers, so the loop walks this drawer's later
      // sessions until none is left; each one is sent in its own call and counted once.
      while ((s = (PosSession) next(new RepReadNextPosSession(), key, new PosSession())) != null) {
        RepStorePosSession t = new RepStorePosSession();
        t.setPosSession(s);
        n += send(t);
      }
    }
    SalesInv invKey = new SalesInv();
    invKey.setTenantNo(tenantNo);
    invKey.setPosCd(posCd);
    invKey.setSalesInvId(planet.getSalesInvId());
    VRSalesInv vr;
    // Each invoice goes into one TBulk with its positions, tax totals and payments, so it reaches
    // the planet in one call and counts as one record.
    while ((vr = (VRSalesInv) next(new RepReadNextVRSalesInv(), invKey, new SalesInv())) != null) {
      TBulk t = new TBulk();
      insert(t, vr.getSalesInv());
      vr.getSalesInvPositions().values().forEach(r -> insert(t, r));
      vr.getSalesInvTaxTotals().values().forEach(r -> insert(t, r));
      vr.getSalesInvPayments().values().forEach(r -> insert(t, r));
      n += send(t);
    }
    for (Integer drawerNo : pos.getPosSessionPaymentIds().keySet()) {
      PosPayment key = new PosPayment();
      key.setTenantNo(tenantNo);
      key.setPosCd(posCd);
      key.setDrawerNo(drawerNo);
      Long last = planet.getPosSessionPaymentIds().get(drawerNo);
      if (last != null) {
        // The planet packs session and payment id into one long as session * 1000000000 + payment,
        // so 42000000007 gives session 42 and payment 7. Without an entry both ids stay unset.
        key.setPosSessionId((int) (last / 1000000000L));
        key.setPosPaymentId((int) (last % 1000000000L));
      }
      PosPayment p;
      while ((p = (PosPayment) next(new RepReadNextPosPayment(), key, new PosPayment())) != null) {
        RepStorePosPayment t = new RepStorePosPayment();
        t.setPosPayment(p);
        n += send(t);
      }
    }
    // day closures after the planet's highest update count (rows without a count are not sent)
    TDrawerDayClosureFilterView dv = new TDrawerDayClosureFilterView(DrawerDayClosure.class.getName());
    dv.addKeyValue("tenant_no", tenantNo);
    dv.addKeyValue("pos_cd", posCd);
    // A null counter from the planet starts from 0.
    dv.setUpdateCnt(planet.getDrawerDayClosureUpdateCnt() == null ? 0L : planet.getDrawerDayClosureUpdateCnt());
    Vector<DrawerDayClosure> drawerClosures = local(dv);
    if (!drawerClosures.isEmpty()) {
      RepStoreDrawerDayClosures t = new RepStoreDrawerDayClosures();
      t.setDrawerDayClosures(drawerClosures);
      // send answers 1, so this adds the number of closures sent together in the one call.
      n += send(t) * drawerClosures.size();
    }
    TPosDayClosureFilterView pv = new TPosDayClosureFilterView(PosDayClosure.class.getName());
    pv.addKeyValue("tenant_no", tenantNo);
    pv.addKeyValue("pos_cd", posCd);
    pv.setUpdateCnt(planet.getPosDayClosureUpdateCnt() == null ? 0L : planet.getPosDayClosureUpdateCnt());
    Vector<PosDayClosure> posClosures = local(pv);
    if (!posClosures.isEmpty()) {
      RepStorePosDayClosures t = new RepStorePosDayClosures();
      t.setPosDayClosures(posClosures);
      n += send(t) * posClosures.size();
    }
    return n + sendMore(planet);
  }

  /** Transactions, other notes, tips, vouchers, ecash, cash snapshots and treatments after the planet's ids. */
  @SuppressWarnings("unchecked")
  private int sendMore(PosNoteIds planet) throws Exception {
    SalesInvTransaction sit = new SalesInvTransaction();
    sit.setTenantNo(tenantNo);
    sit.setPosCd(posCd);
    sit.setSalesInvTransactionId(planet.getSalesInvTransactionId());
    // insertEach sends each transaction row as its own TInsert; the three kinds resume from
    // separate planet ids.
    int n = insertEach(new RepReadNextSalesInvTransaction(), sit);
    PurchaseInvTransaction pit = new PurchaseInvTransaction();
    pit.setTenantNo(tenantNo);
    pit.setPosCd(posCd);
    pit.setPurchaseInvTransactionId(planet.getPurchaseInvTransactionId());
    n += insertEach(new RepReadNextPurchaseInvTransaction(), pit);
    PosPaymentTransaction ppt = new PosPaymentTransaction();
    ppt.setTenantNo(tenantNo);
    ppt.setPosCd(posCd);
    ppt.setPaymentTransactionId(planet.getPosPaymentTransactionId());
    n += insertEach(new RepReadNextPosPaymentTransaction(), ppt);
    SalesDln sd = new SalesDln();
    sd.setTenantNo(tenantNo);
    sd.setPosCd(posCd);
    sd.setSalesDlnId(planet.getSalesDlnId());
    VRSalesDln salesDln;
    while ((salesDln = (VRSalesDln) next(new RepReadNextVRSalesDln(), sd, new SalesDln())) != null) {
      TBulk t = new TBulk();
      insert(t, salesDln.getSalesDln());
      // Each position is followed by its own work records, so every record comes after its
      // position in the bulk.
      for (Integer id : salesDln.getSalesDlnPositions().keySet()) {
        insert(t, salesDln.getSalesDlnPosition(id));
        salesDln.getSalesDlnPosWorkRecord(id).forEach(r -> insert(t, r));
      }
      n += send(t);
    }
    StockDln std = new StockDln();
    std.setTenantNo(tenantNo);
    std.setPosCd(posCd);
    std.setCompanyNo(companyNo);
    std.setStockDlnId(planet.getStockDlnId());
    VRStockDln stockDln;
    while ((stockDln = (VRStockDln) next(new RepReadNextVRStockDln(), std, new StockDln())) != null) {
      TBulk t = new TBulk();
      insert(t, stockDln.getStockDln());
      // Filters come before positions in the bulk.
      stockDln.getStockDlnFilters().values().forEach(r -> insert(t, r));
      stockDln.getStockDlnPositions().values().forEach(r -> insert(t, r));
      n += send(t);
    }
    // purchase notes go without their payments, which the payment loop sends
    PurchaseDln pd = new PurchaseDln();
    pd.setTenantNo(tenantNo);
    pd.setPosCd(posCd);
    pd.setCompanyNo(companyNo);
    pd.setDepartmentNo(departmentNo);
    pd.setPurchaseDlnId(planet.getPurchaseDlnId());
    VRPurchaseInv purchase;
    // RepReadNextVRPurchaseDln answers a VRPurchaseInv; only its delivery note and positions are
    // put into the bulk.
    while ((purchase = (VRPurchaseInv) next(new RepReadNextVRPurchaseDln(), pd, new PurchaseDln())) != null) {
      TBulk t = new TBulk();
      insert(t, purchase.getPurchaseDln());
      purchase.getPurchaseDlnPositions().values().forEach(r -> insert(t, r));
      n += send(t);
    }
    PurchaseInv pi = new PurchaseInv();
    pi.setTenantNo(tenantNo);
    pi.setPosCd(posCd);
    pi.setCompanyNo(companyNo);
    pi.setDepartmentNo(departmentNo);
    pi.setPurchaseInvId(planet.getPurchaseInvId());
    while ((purchase = (VRPurchaseInv) next(new RepReadNextVRPurchaseInv(), pi, new PurchaseInv())) != null) {
      TBulk t = new TBulk();
      insert(t, purchase.getPurchaseInv());
      purchase.getPurchaseInvPositions().values().forEach(r -> insert(t, r));
      n += send(t);
    }
    TPosSalesTipFilterView tv = new TPosSalesTipFilterView(PosSalesTip.class.getName());
    tv.setPosSalesTipId(planet.getSalesTipId());
    // mine narrows the view to this tenant and POS, next to the planet's last tip id set above.
    Vector<PosSalesTip> tips = local(mine(tv));
    if (!tips.isEmpty()) {
      RepInsertPosSalesTips t = new RepInsertPosSalesTips();
      t.setPosSalesTips(tips);
      n += send(t) * tips.size();
    }
    TPosSalesTipPositionFilterView tpv = new TPosSalesTipPositionFilterView(PosSalesTipPosition.class.getName());
    tpv.setPosSalesTipPositionId(planet.getPosSalesTipPositionId());
    Vector<PosSalesTipPosition> tipPositions = local(mine(tpv));
    if (!tipPositions.isEmpty()) {
      RepInsertPosSalesTipPositions t = new RepInsertPosSalesTipPositions();
      t.setPosSalesTipPositions(tipPositions);
      n += send(t) * tipPositions.size();
    }
    TSalesVoucherFilterView vv = new TSalesVoucherFilterView(SalesVoucher.class.getName());
    // Vouchers go before their uses, each kind as one list in one call.
    vv.setSalesVoucherId(planet.getSalesVoucherId());
    Vector<SalesVoucher> vouchers = local(mine(vv));
    if (!vouchers.isEmpty()) {
      RepStoreSalesVouchers t = new RepStoreSalesVouchers();
      t.setSalesVouchers(vouchers);
      n += send(t) * vouchers.size();
    }
    // like the day closures: voucher uses without an update count are not sent
    TSalesVoucherUseFilterView uv = new TSalesVoucherUseFilterView(SalesVoucherUse.class.getName());
    // The uses resume from the planet's update count rather than from an id, so changed uses are
    // picked up again.
    uv.setUpdateCnt(planet.getSalesVoucherUseUpdateCnt() == null ? 0L : planet.getSalesVoucherUseUpdateCnt());
    Vector<SalesVoucherUse> uses = local(mine(uv));
    if (!uses.isEmpty()) {
      RepStoreSalesVoucherUses t = new RepStoreSalesVoucherUses();
      t.setSalesVoucherUsess(uses);
      n += send(t) * uses.size();
    }
    TExternalVoucherUsesFilterView ev = new TExternalVoucherUsesFilterView(ExternalVoucherUse.class.getName());
    // External uses resume from the planet's last external use id.
    ev.setExternalVoucherUseId(planet.getExternalVoucherUseId());
    Vector<ExternalVoucherUse> externalUses = local(mine(ev));
    if (!externalUses.isEmpty()) {
      RepStoreExternalVoucherUses t = new RepStoreExternalVoucherUses();
      t.setExternalVoucherUses(externalUses);
      n += send(t) * externalUses.size();
    }
    RepReadNextVREcashTransactionUpdate er = new RepReadNextVREcashTransactionUpdate();
    er.setTenantNo(tenantNo);
    er.setPosCd(posCd);
    // A null counter from the planet starts from 0.
    er.setUpdateCnt(planet.getEcashTransactionUpdateCnt() == null ? 0L : planet.getEcashTransactionUpdateCnt());
    LinkedList<RepEcashTransaction> ecash;
    // Pages through ecash transactions: after each page the counter moves to the update count of
    // the page's last transaction, so the next read starts after it. An empty page ends the loop,
    // and each page counts by its size.
    while (!(ecash = (LinkedList<RepEcashTransaction>) local(er)).isEmpty()) {
      RepStorePlanetEcashTransactions t = new RepStorePlanetEcashTransactions();
      t.setRepEcashTransactionList(ecash);
      n += send(t) * ecash.size();
      er.setUpdateCnt(ecash.getLast().getEcashTransaction().getUpdateCnt());
    }
    RepReadNextRepEcashTransactionNote nr = new RepReadNextRepEcashTransactionNote();
    nr.setTenantNo(tenantNo);
    nr.setPosCd(posCd);
    // Resumes after the planet's insert count for notes; a null count is passed on as is.
    nr.setRepInsertCnt(planet.getEcashTransactionNoteRepInsertCnt());
    RepEcashTransactionNote note;
    // Notes go one per call, and the counter moves to each sent note's insert count.
    while ((note = (RepEcashTransactionNote) local(nr)) != null) {
      RepStorePlanetEcashTransactionNote t = new RepStorePlanetEcashTransactionNote();
      t.setRepEcashTransactionNote(note);
      n += send(t);
      nr.setRepInsertCnt(note.getRepInsertCnt());
    }
    Long snapshotCnt = planet.getPosCashSnapshotRepInsertCnt();
    RepPosCashSnaphot snapshot;
    // The counter is taken from the first entry of the snapshot's entry map, so every snapshot
    // answered must carry at least one entry.
    while ((snapshot = (RepPosCashSnaphot) local(snapshotsAfter(snapshotCnt))) != null) {
      RepStorePlanetPosCashSnapshot t = new RepStorePlanetPosCashSnapshot();
      t.setRepPosCashSnaphot(snapshot);
      n += send(t);
      snapshotCnt = snapshot.getSnapshotEntries().values().iterator().next().getRepInsertCnt();
    }
    GetCustomerTreatmentUpdateCnt gt = new GetCustomerTreatmentUpdateCnt();
    gt.setTenantNo(tenantNo);
    gt.setPosCd(posCd);
    // The treatment counter is asked for on its own, outside the note ids; a null answer starts
    // from 0.
    Long treated = (Long) client.execute(planetUrl, gt);
    RepReadNextCustomerTreatment rt = new RepReadNextCustomerTreatment();
    rt.setTenantNo(tenantNo);
    rt.setPosCd(posCd);
    rt.setUpdateCnt(treated == null ? 0L : treated);
    VRCustomerTreatment treatment;
    while ((treatment = (VRCustomerTreatment) local(rt)) != null) {
      RepStoreCustomerTreatment t = new RepStoreCustomerTreatment();
      t.setVrCustomerTreatment(treatment);
      n += send(t);
      // Moves past the treatment just sent, so the loop ends once the POS answers null.
      rt.setUpdateCnt(treatment.getCustomerTreatment().getUpdateCnt());
    }
    return n;
  }

  /** A new reader each time: RepReadNextRepPosCashSnapshot collects into the result it answers. */
  private RepReadNextRepPosCashSnapshot snapshotsAfter(Long repInsertCnt) {
    RepReadNextRepPosCashSnapshot t = new RepReadNextRepPosCashSnapshot();
    t.setTenantNo(tenantNo);
    t.setPosCd(posCd);
    t.setRepInsertCnt(repInsertCnt);
    return t;
  }

  /**
   * Adds the tenant and POS keys and answers the same view, so it can wrap a constructor call.
   */
  private <V extends TFilterView> V mine(V v) {
    v.addKeyValue("tenant_no", tenantNo);
    v.addKeyValue("pos_cd", posCd);
    return v;
  }

  /** Sends each row a single-row RepReadNext* finds after the key as a TInsert. */
  private int insertEach(TRead read, TRow key) throws Exception {
    int n = 0;
    TRow r;
    // Passes no row template, unlike the VR readers, and sends each row found as its own TInsert,
    // counting one per row.
    while ((r = (TRow) next(read, key, null)) != null) {
      TInsert t = new TInsert();
      t.setRow(r);
      n += send(t);
    }
    return n;
  }

  private int takePlanetChanges() throws Exception {
    int n = 0;
    GetPosContactIds ids = new GetPosContactIds();
    ids.setTenantNo(tenantNo);
    // The POS's own highest mapped contact-master count decides which planet mappings to fetch;
    // null starts from 0.
    Long mapped = ((PosContactIds) local(ids)).getContactMasterUpdateCnt();
    TUpdateCntUseFilterView mv = new TUpdateCntUseFilterView(PlanetContactMaster.class.getName());
    mv.addKeyValue("tenant_no", tenantNo);
    mv.addKeyValue("pos_cd", posCd);
    mv.setUpdateCnt(mapped == null ? 0L : mapped);
    Vector<PlanetContactMaster> masters = planet(mv);
    if (!masters.isEmpty()) {
      RepStoreSatelliteContactMaster s = new RepStoreSatelliteContactMaster();
      s.setContactMasters(masters);
      // The planet's mappings above that count are stored on the POS and counted one per mapping.
      local(s);
      n += masters.size();
    }
    RepReadPlanetContactChanges rc = new RepReadPlanetContactChanges();
    rc.setTenantNo(tenantNo);
    rc.setPosCd(posCd);
    Vector<RepContact> contacts = planet(rc);
    if (!contacts.isEmpty()) {
      RepStoreSatelliteContactChanges s = new RepStoreSatelliteContactChanges();
      s.setContacts(contacts);
      @SuppressWarnings("unchecked")
      Vector<PlanetContactMaster> mappings = (Vector<PlanetContactMaster>) local(s);
      RepUpdatePlanetContactMaster u = new RepUpdatePlanetContactMaster();
      u.setUpdateType(RepUpdatePlanetContactMaster.UPDATE_CONTACT_MAIN_UPDATE_CNT);
      u.setContactMastersToUpdate(mappings);
      send(u);
      n += contacts.size();
    }
    n += takeGroupAndRoleChanges();
    GetPosVouchersUsedInOtherPos vr = new GetPosVouchersUsedInOtherPos();
    vr.setTenantNo(tenantNo);
    vr.setPosCd(posCd);
    @SuppressWarnings("unchecked")
    Vector<SalesVoucher> usedElsewhere = (Vector<SalesVoucher>) client.execute(planetUrl, vr);
    if (!usedElsewhere.isEmpty()) {
      UpdateSalesVoucherUsesByExternalPos u = new UpdateSalesVoucherUsesByExternalPos();
      u.setTenantNo(tenantNo);
      u.setCompanyNo(companyNo);
      u.setDepartmentNo(departmentNo);
      u.setPosCd(posCd);
      u.setPlanetSalesVouchers(usedElsewhere);
      // They are counted only when the local update answers TRUE.
      if (Boolean.TRUE.equals(local(u))) {
        n += usedElsewhere.size();
      }
    }
    RepReadPlanetCardChanges rk = new RepReadPlanetCardChanges();
    rk.setTenantNo(tenantNo);
    rk.setPosCd(posCd);
    Vector<RepCards> cards = planet(rk);
    if (!cards.isEmpty()) {
      RepStoreSatelliteCardChanges s = new RepStoreSatelliteCardChanges();
      s.setRepCards(cards);
      s.setTenantNo(tenantNo);
      s.setCompanyNo(companyNo);
      s.setDepartmentNo(departmentNo);
      // The cards are stored with this POS's company, department and business unit.
      s.setBusinessunitNo(businessunitNo);
      local(s);
      // the stored contract conditions go back to the planet, which then holds the cards' usage ids
      Vector<CustomerContractCondition> conditions = new Vector<CustomerContractCondition>();
      for (RepCards card : cards) {
        // Conditions are read by card uid for the whole tenant, with no pos_cd key, and all of
        // them go back in one call.
        TFilterView cv = new TFilterView(CustomerContractCondition.class.getName());
        cv.addKeyValue("tenant_no", tenantNo);
        cv.addKeyValue("card_uid", card.getCardUid());
        conditions.addAll(local(cv));
      }
      RepStorePlanetCustomerContractConditions t = new RepStorePlanetCustomerContractConditions();
      t.setPosCd(posCd);
      t.setCustomerContractConditions(conditions);
      send(t);
      // Counts the cards, not the conditions.
      n += cards.size();
    }
    return n;
  }

  /** Sends the contacts and customer data changed on the POS after the planet's counters for this POS. */
  private int sendCustomers() throws Exception {
    GetPosPlanetCustomerIds ids = new GetPosPlanetCustomerIds();
    ids.setTenantNo(tenantNo);
    ids.setPosCd(posCd);
    // The planet's counters set where each bean type starts. The seven types are sent in this
    // order, each in one call counted by its size.
    PosCustomerIds planet = (PosCustomerIds) client.execute(planetUrl, ids);
    int n = 0;
    Vector<CustomerGroup> groups = changed(CustomerGroup.class, planet.getCustomerGroupsUpdateCnt());
    if (!groups.isEmpty()) {
      RepStorePlanetCustomerGroups t = new RepStorePlanetCustomerGroups();
      t.setPosCd(posCd);
      t.setCustomerGroups(groups);
      n += send(t) * groups.size();
    }
    Vector<Contact> contacts = changed(Contact.class, planet.getContactsUpdateCnt());
    if (!contacts.isEmpty()) {
      RepStorePlanetContacts t = new RepStorePlanetContacts();
      t.setPosCd(posCd);
      t.setContacts(contacts);
      n += send(t) * contacts.size();
    }
    Vector<CustomerMaster> masters = changed(CustomerMaster.class, planet.getCustomerMasterUpdateCnt());
    if (!masters.isEmpty()) {
      RepStorePlanetCustomerMaster t = new RepStorePlanetCustomerMaster();
      t.setPosCd(posCd);
      t.setCustomerMasters(masters);
      n += send(t) * masters.size();
    }
    Vector<CustomerRole> roles = changed(CustomerRole.class, planet.getCustomerRolesUpdateCnt());
    if (!roles.isEmpty()) {
      RepStorePlanetCustomerRoles t = new RepStorePlanetCustomerRoles();
      t.setPosCd(posCd);
      t.setCustomerRoles(roles);
      n += send(t) * roles.size();
    }
    Vector<SupplierRole> suppliers = changed(SupplierRole.class, planet.getSupplierRolesUpdateCnt());
    if (!suppliers.isEmpty()) {
      RepStorePlanetSupplierRoles t = new RepStorePlanetSupplierRoles();
      t.setPosCd(posCd);
      t.setSupplierRoles(suppliers);
      n += send(t) * suppliers.size();
    }
    Vector<CustomerContract> contracts = changed(CustomerContract.class, planet.getCustomerContractsUpdateCnt());
    if (!contracts.isEmpty()) {
      RepStorePlanetCustomerContracts t = new RepStorePlanetCustomerContracts();
      t.setPosCd(posCd);
      t.setCustomerContracts(contracts);
      n += send(t) * contracts.size();
    }
    Vector<CustomerContractCondition> conditions = changed(CustomerContractCondition.class, planet.getCustomerContractConditionsUpdateCnt());
    if (!conditions.isEmpty()) {
      RepStorePlanetCustomerContractConditions t = new RepStorePlanetCustomerContractConditions();
      t.setPosCd(posCd);
      t.setCustomerContractConditions(conditions);
      n += send(t) * conditions.size();
    }
    return n;
  }

  /** The tenant's rows of the bean whose update count is above the given one; like voucher uses, rows without a count are not sent. */
  private <T> Vector<T> changed(Class<?> bean, Long after) throws Exception {
    // Only the tenant key is set, unlike mine, so rows are not narrowed to this POS; a null
    // counter starts from 0.
    TUpdateCntUseFilterView v = new TUpdateCntUseFilterView(bean.getName());
    v.addKeyValue("tenant_no", tenantNo);
    v.setUpdateCnt(after == null ? 0L : after);
    return local(v);
  }

  /** Sends the cards queued on the POS, oldest first, and marks each processed once the planet holds it. */
  private int sendCardsQueue() throws Exception {
    GetNextPosCardsQueue next = new GetNextPosCardsQueue();
    next.setTenantNo(tenantNo);
    int n = 0;
    CardsQueue queued;
    // Reads the next queued card on the POS on each pass; the loop ends when that read answers
    // null.
    while ((queued = (CardsQueue) local(next)) != null) {
      RepStoreCardsQueue t = new RepStoreCardsQueue();
      t.setCardsQueue(queued);
      // Any answer but TRUE throws TransactException 13. The entry is left unmarked, and the rest
      // of the run ends after logout.
      if (!Boolean.TRUE.equals(client.execute(planetUrl, t))) {
        throw new TransactException(13, "the planet did not store cards queue entry " + queued.getQueueId());
      }
      // The clone carries the processed flag and the original is passed as the old row, so store
      // updates the existing entry instead of inserting one.
      CardsQueue processed = (CardsQueue) queued.clone();
      processed.setProcessed(Boolean.TRUE);
      // Written on its own connection from the provider, outside local, and closed in finally.
      Connection c = servlet.getConnection();
      try {
        store(c, processed, queued);
      } finally {
        servlet.closeConnection(c);
      }
      n++;
    }
    return n;
  }

  /** Sends the sales credits of the POS after the planet's last one. */
  private int sendSalesCredits() throws Exception {
    GetSalesCreditBalanceId id = new GetSalesCreditBalanceId();
    id.setTenantNo(tenantNo);
    id.setPosCd(posCd);
    TSalesCreditBalanceFilterView v = mine(new TSalesCreditBalanceFilterView(SalesCreditBalance.class.getName()));
    // The planet's last credit id starts the filter; a null answer is passed on as null.
    v.setSalesCreditBalanceId((Integer) client.execute(planetUrl, id));
    Vector<SalesCreditBalance> credits = local(v);
    if (credits.isEmpty()) {
      return 0;
    }
    RepStoreSalesCreditBalances t = new RepStoreSalesCreditBalances();
    t.setSalesCreditBalances(credits);
    // All credits go in one call, counted by their number.
    return send(t) * credits.size();
  }

  /**
   * Stores the planet's changed customer groups and roles on the POS, each with a new update count so that it goes on
   * to the planet's copy of the POS's data, then hands the planet's counters back.
   */
  private int takeGroupAndRoleChanges() throws Exception {
    RepReadPlanetCustomerGroupChanges rg = new RepReadPlanetCustomerGroupChanges();
    rg.setTenantNo(tenantNo);
    rg.setPosCd(posCd);
    // Both change lists are read from the planet before the POS is written, and all POS writes
    // below share one connection, closed in finally.
    Vector<RepCustomerGroup> groups = planet(rg);
    RepReadPlanetCustomerRoleChanges rr = new RepReadPlanetCustomerRoleChanges();
    rr.setTenantNo(tenantNo);
    rr.setPosCd(posCd);
    Vector<RepCustomerRole> roles = planet(rr);
    Vector<PlanetMainCustomerGroupMap> groupMaps = new Vector<PlanetMainCustomerGroupMap>();
    Vector<PlanetContactMaster> roleMasters = new Vector<PlanetContactMaster>();
    Connection c = servlet.getConnection();
    try {
      for (RepCustomerGroup g : groups) {
        CustomerGroup key = new CustomerGroup();
        key.setTenantNo(g.getTenantNo());
        key.setCompanyNo(g.getCompanyNo());
        key.setCustomerGroupNo(g.getCustomerGroupNo());
        CustomerGroup old = (CustomerGroup) find(c, key, new CustomerGroup());
        // An existing group is cloned so that the old copy stays the prior row for the update; a
        // missing one is inserted from the key.
        CustomerGroup row = old == null ? key : (CustomerGroup) old.clone();
        row.setCustomerGroupNm(g.getCustomerGroupNm());
        // Each stored group gets a fresh update count from TCreateTodaysDayClosure.nextUpdateCnt
        // for customer_groups.
        row.setUpdateCnt(TCreateTodaysDayClosure.nextUpdateCnt(c, "customer_groups"));
        store(c, row, old);
        PlanetMainCustomerGroupMap m = new PlanetMainCustomerGroupMap();
        m.setTenantNo(g.getTenantNo());
        m.setCompanyNo(g.getCompanyNo());
        m.setPosCd(posCd);
        m.setCustomerGroupNo(g.getCustomerGroupNo());
        // The map hands the planet's own counters back, not the new POS count.
        m.setUpdateCnt(g.getPlanetCustomerGroupMapUpdateCnt());
        m.setMainCustomerGroupUpdateCnt(g.getPlanetMainCustomerGroupUpdateCnt());
        groupMaps.add(m);
      }
      for (RepCustomerRole r : roles) {
        if (r.getContactNo().intValue() == 0) {
          continue; // the contact has no POS contact yet
        }
        CustomerRole key = new CustomerRole();
        key.setTenantNo(r.getTenantNo());
        key.setContactNo(r.getContactNo());
        // Zeros from the planet mean no value here: company 0 becomes this POS's company, customer
        // 0 becomes the contact number, and group 0 becomes null. A role with contact 15, company
        // 0, customer 0 and group 0 is keyed with this POS's company and customer 15 and stored
        // without a group.
        key.setCompanyNo(r.getCompanyNo().intValue() == 0 ? companyNo : r.getCompanyNo());
        key.setCustomerNo(r.getCustomerNo().intValue() == 0 ? r.getContactNo() : r.getCustomerNo());
        CustomerRole old = (CustomerRole) find(c, key, new CustomerRole());
        CustomerRole row = old == null ? key : (CustomerRole) old.clone();
        row.setComment(r.getComment());
        row.setNotes(r.getNotes());
        row.setCustomerGroupNo(r.getCustomerGroupNo().intValue() == 0 ? null : r.getCustomerGroupNo());
        row.setBirthday(r.getBirthday());
        row.setGroupRole(r.getGroupRole());
        row.setUnselectable(r.getUnselectable());
        row.setImported(r.getImported());
        // A fresh update count from the customer_roles counter, taken per role.
        row.setUpdateCnt(TCreateTodaysDayClosure.nextUpdateCnt(c, "customer_roles"));
        store(c, row, old);
        PlanetContactMaster m = new PlanetContactMaster();
        m.setTenantNo(r.getTenantNo());
        m.setMasterCd(r.getMasterCd());
        m.setPosCd(posCd);
        m.setContactNo(r.getContactNo());
        m.setMainCustomerRoleUpdateCnt(r.getPlanetMainCustomerRoleUpdateCnt());
        roleMasters.add(m);
      }
    } finally {
      servlet.closeConnection(c);
    }
    // Each list goes back in one call only when it has entries.
    if (!groupMaps.isEmpty()) {
      RepUpdatePlanetMainCustomerGroupMap u = new RepUpdatePlanetMainCustomerGroupMap();
      u.setMainCustomerGroupMapsToUpdate(groupMaps);
      send(u);
    }
    if (!roleMasters.isEmpty()) {
      RepUpdatePlanetContactMaster u = new RepUpdatePlanetContactMaster();
      u.setUpdateType(RepUpdatePlanetContactMaster.UPDATE_CUSTOMER_ROLE_MAIN_UPDATE_CNT);
      u.setContactMastersToUpdate(roleMasters);
      send(u);
    }
    // Counts the entries handed back: one per group and one per role that has a POS contact.
    return groupMaps.size() + roleMasters.size();
  }

  /** The POS row of the key, null when there is none. */
  private TRow find(Connection c, TRow key, TRow row) throws TransactException {
    TRead t = new TRead();
    t.setKey(key);
    t.setRow(row);
    // TRead reads the key's row into the given template on the POS through the provider's cache.
    return (TRow) t.executeSQL(c, servlet.getCache());
  }

  private void store(Connection c, TRow row, TRow old) throws TransactException {
    // Writes go through the cache table named after the row's class; a null old row means insert,
    // otherwise old is the prior row of the update.
    CacheTable t = servlet.getCache().getCacheTable(row.getClass().getName());
    if (old == null) {
      t.insert(c, row, false);
    } else {
      t.update(c, row, old);
    }
  }

  private static void insert(TBulk bulk, TRow row) {
    TInsert t = new TInsert();
    t.setRow(row);
    // Adds the row as one insert to the bulk's list of transactions.
    bulk.getTransactions().add(t);
  }

  private int send(Transaction t) throws TransactException {
    // The planet's answer is dropped and failures arrive as TransactException; every call counts
    // as 1, which callers multiply by list sizes.
    client.execute(planetUrl, t);
    return 1;
  }

  /** Runs a RepReadNext* on the POS; it moves the key on to the record it found. */
  private Serializable next(TRead t, TRow key, TRow row) throws Exception {
    t.setKey(key);
    t.setRow(row);
    // The key object is the one the caller keeps, so its moved state carries over to the next
    // call.
    return local(t);
  }

  /** Runs t on the POS database in one database transaction. */
  private Serializable local(Transaction t) throws Exception {
    Connection c = servlet.getConnection();
    try {
      // Autocommit off makes t one database transaction. It commits on success and rolls back and
      // rethrows on any exception. Autocommit is restored before the connection goes back to the
      // provider.
      c.setAutoCommit(false);
      Serializable r = t.executeSQL(c, servlet.getCache());
      c.commit();
      return r;
    } catch (Exception e) {
      c.rollback();
      throw e;
    } finally {
      c.setAutoCommit(true);
      servlet.closeConnection(c);
    }
  }

  @SuppressWarnings("unchecked")
  private <T> Vector<T> local(AsyncTransaction t) throws Exception {
    Vector<T> rows = new Vector<T>();
    Connection c = servlet.getConnection();
    try {
      // Rows arrive through the callback and are appended in order. Vector.add answers true, so
      // the callback always answers false. No commit or rollback is done here.
      t.executeSQL(c, servlet.getCache(), r -> !rows.add((T) r));
    } finally {
      servlet.closeConnection(c);
    }
    return rows;
  }

  @SuppressWarnings("unchecked")
  private <T> Vector<T> planet(AsyncTransaction t) throws TransactException {
    Vector<T> rows = new Vector<T>();
    // The same collecting callback, fed by the rows the planet answers.
    client.execute(planetUrl, t, r -> !rows.add((T) r));
    return rows;
  }

  private static String md5(String s) throws Exception {
    StringBuilder hex = new StringBuilder();
    // A null password is hashed as the empty string; the hash is taken over the UTF-8 bytes.
    for (byte b : MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8))) {
      // 0xFF & b turns the signed byte into 0 to 255, and %02x pads it to two digits, so the 16
      // digest bytes give 32 lowercase hex digits.
      hex.append(String.format("%02x", 0xFF & b));
    }
    return hex.toString();
  }
}
