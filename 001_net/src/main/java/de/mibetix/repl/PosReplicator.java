package de.mibetix.repl;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.Vector;

import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.DrawerDayClosure;
import de.mibetix.pos.beans.PlanetContactMaster;
import de.mibetix.pos.beans.PlanetPosReplicationLogin;
import de.mibetix.pos.beans.PosDayClosure;
import de.mibetix.pos.beans.PosPayment;
import de.mibetix.pos.beans.PosSession;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.replication.RepReadNextPosPayment;
import de.mibetix.pos.db.replication.RepReadNextPosSession;
import de.mibetix.pos.db.replication.RepReadNextVRSalesInv;
import de.mibetix.pos.db.replication.RepReadPlanetCardChanges;
import de.mibetix.pos.db.replication.RepReadPlanetContactChanges;
import de.mibetix.pos.db.replication.RepStoreDrawerDayClosures;
import de.mibetix.pos.db.replication.RepStorePlanetCustomerContractConditions;
import de.mibetix.pos.db.replication.RepStorePosDayClosures;
import de.mibetix.pos.db.replication.RepStorePosPayment;
import de.mibetix.pos.db.replication.RepStorePosSession;
import de.mibetix.pos.db.replication.RepStoreSatelliteCardChanges;
import de.mibetix.pos.db.replication.RepStoreSatelliteContactChanges;
import de.mibetix.pos.db.replication.RepUpdatePlanetContactMaster;
import de.mibetix.pos.db.replication.TDrawerDayClosureFilterView;
import de.mibetix.pos.db.replication.TFilterView;
import de.mibetix.pos.db.replication.TPosDayClosureFilterView;
import de.mibetix.pos.db.replication.bean.RepCards;
import de.mibetix.pos.db.replication.bean.RepContact;
import de.mibetix.pos.rating.IServletProvider;
import net.mibetix.pos.beans.GetPosNoteIds;
import net.mibetix.pos.beans.PosNoteIds;
import net.mibetix.pos.beans.VRSalesInv;
import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * Replication of a POS with its planet (the POS service running with is-planet) over the object
 * protocol, logged in as the POS's row of planet_pos_replication_logins (password sent as MD5 hex).
 * A run sends the POS's sessions, payments, invoices and day closures the planet has not got yet
 * (resuming after the planet's {@link GetPosNoteIds} for this POS), then applies the planet's
 * contact and card changes on the POS and hands the resulting contact mappings and contract
 * conditions back, so that nothing is sent twice. The service runs it after each interval.
 */
public class PosReplicator implements Runnable {

  private static final IObjEventListener NO_EVENTS = new IObjEventListener() {
    public boolean hasInterestIn(ObjEvent e) {
      return false;
    }

    public void processObjEvent(ObjEvent e) {
    }
  };

  private final IServletProvider servlet;
  private final Integer tenantNo;
  private final String posCd;
  private final Integer companyNo;
  private final Integer departmentNo;
  private final Integer businessunitNo;
  private final String planetUrl;
  private final long intervalMillis;
  private volatile Thread thread;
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
    if (replicationUrl != null && !replicationUrl.trim().isEmpty()) {
      return replicationUrl.trim();
    }
    URL base = new URL(planetBaseUrl);
    return new URL(base.getProtocol(), base.getHost(), planetPort, "/pos-satellite-service/servlet").toString();
  }

  public void start() {
    thread = new Thread(this, "pos-replication");
    thread.setDaemon(true);
    thread.start();
  }

  public void shutDown() {
    Thread t = thread;
    thread = null;
    if (t != null) {
      t.interrupt();
    }
  }

  @Override
  public void run() {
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
    TFilterView lv = new TFilterView(PlanetPosReplicationLogin.class.getName());
    lv.addKeyValue("tenant_no", tenantNo);
    lv.addKeyValue("pos_cd", posCd);
    Vector<PlanetPosReplicationLogin> logins = local(lv);
    if (logins.isEmpty()) {
      throw new TransactException(13, "no planet_pos_replication_logins row for " + tenantNo + "/" + posCd);
    }
    client = new HttpObjClient("pos-replication", tenantNo, false, false);
    client.login(NO_EVENTS, planetUrl, 1, logins.get(0).getUserNm(), md5(logins.get(0).getPassword()), posCd);
    try {
      return sendNotes() + takePlanetChanges();
    } finally {
      client.logout(planetUrl);
    }
  }

  private int sendNotes() throws Exception {
    GetPosNoteIds ids = new GetPosNoteIds();
    ids.setTenantNo(tenantNo);
    ids.setPosCd(posCd);
    PosNoteIds planet = (PosNoteIds) client.execute(planetUrl, ids);
    PosNoteIds pos = (PosNoteIds) local(ids);
    int n = 0;
    for (Integer drawerNo : pos.getPosDrawerSessionIds().keySet()) {
      PosSession key = new PosSession();
      key.setTenantNo(tenantNo);
      key.setPosCd(posCd);
      key.setDrawerNo(drawerNo);
      Long last = planet.getPosDrawerSessionIds().get(drawerNo);
      key.setPosSessionId(last == null ? null : last.intValue());
      PosSession s;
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
    dv.setUpdateCnt(planet.getDrawerDayClosureUpdateCnt() == null ? 0L : planet.getDrawerDayClosureUpdateCnt());
    Vector<DrawerDayClosure> drawerClosures = local(dv);
    if (!drawerClosures.isEmpty()) {
      RepStoreDrawerDayClosures t = new RepStoreDrawerDayClosures();
      t.setDrawerDayClosures(drawerClosures);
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
    return n;
  }

  private int takePlanetChanges() throws Exception {
    int n = 0;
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
      s.setBusinessunitNo(businessunitNo);
      local(s);
      // the stored contract conditions go back to the planet, which then holds the cards' usage ids
      Vector<CustomerContractCondition> conditions = new Vector<CustomerContractCondition>();
      for (RepCards card : cards) {
        TFilterView cv = new TFilterView(CustomerContractCondition.class.getName());
        cv.addKeyValue("tenant_no", tenantNo);
        cv.addKeyValue("card_uid", card.getCardUid());
        conditions.addAll(local(cv));
      }
      RepStorePlanetCustomerContractConditions t = new RepStorePlanetCustomerContractConditions();
      t.setPosCd(posCd);
      t.setCustomerContractConditions(conditions);
      send(t);
      n += cards.size();
    }
    return n;
  }

  private static void insert(TBulk bulk, TRow row) {
    TInsert t = new TInsert();
    t.setRow(row);
    bulk.getTransactions().add(t);
  }

  private int send(Transaction t) throws TransactException {
    client.execute(planetUrl, t);
    return 1;
  }

  /** Runs a RepReadNext* on the POS; it moves the key on to the record it found. */
  private Serializable next(TRead t, TRow key, TRow row) throws Exception {
    t.setKey(key);
    t.setRow(row);
    return local(t);
  }

  /** Runs t on the POS database in one database transaction. */
  private Serializable local(Transaction t) throws Exception {
    Connection c = servlet.getConnection();
    try {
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
      t.executeSQL(c, servlet.getCache(), r -> !rows.add((T) r));
    } finally {
      servlet.closeConnection(c);
    }
    return rows;
  }

  @SuppressWarnings("unchecked")
  private <T> Vector<T> planet(AsyncTransaction t) throws TransactException {
    Vector<T> rows = new Vector<T>();
    client.execute(planetUrl, t, r -> !rows.add((T) r));
    return rows;
  }

  private static String md5(String s) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", 0xFF & b));
    }
    return hex.toString();
  }
}
