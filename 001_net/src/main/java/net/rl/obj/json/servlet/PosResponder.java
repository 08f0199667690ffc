/*
 * Adapts one HTTP response of PosServlet to the provider interfaces that JSON, report and backup
 * transactions cast their host to. Its own state is just the servlet and that single response.
 * Settings, cache, connections, engines, locks, tasks and backup loading all delegate to objects
 * the servlet shares across requests. Only respond, getResponseStream and setHeader write to this
 * request's response. doPost creates one per request and hands it to json and report.
 */
package net.rl.obj.json.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import de.mibetix.planet.IPlanetEngineProvider;
import de.mibetix.planet.PlanetEngine;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;
import net.rl.obj.json.beans.EsafeBackupList;
import net.rl.obj.json.transaction.IBackupLoader;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.ISalesInvLockProvider;
import net.rl.obj.json.transaction.SalesInvLockHandler;
import net.taldatec.task.ITaskProvider;
import net.taldatec.task.TaskInfo;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/**
 * The host as one request of {@link PosServlet} sees it: settings, the JSON answer, connections,
 * the transaction agent and the providers the transactions cast it to.
 */
public class PosResponder implements IResponder, IRatingEngineProvider, IBackupScheduler, ICRSSessionProvider, IPlanetEngineProvider, ISalesInvLockProvider,
    ITaskProvider, IBackupLoader {

  /**
   * Shared by all requests; the delegating methods reach its settings, cache, DataSource and
   * long-lived engines.
   */
  private final PosServlet servlet;
  /**
   * The response of the one request this responder serves; respond, getResponseStream and
   * setHeader all write to it.
   */
  private final HttpServletResponse response;

  public PosResponder(PosServlet servlet, HttpServletResponse response) {
    this.servlet = servlet;
    this.response = response;
  }

  @Override
  public Cache getCache() {
    return servlet.getCache();
  }

  @Override
  public String getProperty(String key) {
    return servlet.getProperty(key);
  }

  /**
   * Returns defaultValue only when the setting is absent; an empty string set in JNDI is returned
   * as is.
   */
  @Override
  public String getProperty(String key, String defaultValue) {
    String v = servlet.getProperty(key);
    return v == null ? defaultValue : v;
  }

  /**
   * Absent or blank settings give defaultValue. Otherwise a trimmed "true" in any case, or "1",
   * gives true and anything else false, e.g. " 1 " → true, "yes" → false.
   */
  @Override
  public Boolean getProperty(String key, Boolean defaultValue) {
    String v = servlet.getProperty(key);
    return v == null || v.trim().isEmpty() ? defaultValue : Boolean.valueOf(Boolean.parseBoolean(v.trim()) || "1".equals(v.trim()));
  }

  /**
   * Blank or non-numeric values fall back to defaultValue inside the servlet.
   */
  @Override
  public int getIntProperty(String key, int defaultValue) {
    return servlet.getIntProperty(key, defaultValue);
  }

  @Override
  public void respond(Object o) throws IOException {
    // A later answer of the same request replaces an earlier one (e.g. FinishCashierSession after IssueBackup).
    if (!response.isCommitted()) {
      response.resetBuffer();
    }
    // When the response is already committed, the earlier JSON cannot be removed, so this answer
    // is appended after it and the content type no longer changes.
    response.setContentType("application/json; charset=UTF-8");
    // Uses the servlet's Gson, so any Date inside goes out as epoch milliseconds.
    response.getWriter().write(servlet.getGson().toJson(o));
  }

  @Override
  public Serializable executeAgent(Transaction t) throws TransactException {
    return servlet.executeAgent(t);
  }

  @Override
  public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) throws TransactException {
    servlet.executeAgentAsync(t, l);
  }

  @Override
  public Connection openConnection() throws SQLException {
    return servlet.getConnection();
  }

  @Override
  public void closeConnection(Connection c) {
    servlet.closeConnection(c);
  }

  @Override
  public OutputStream getResponseStream(String contentType) throws IOException {
    // The content type must be set before any byte is flushed. A servlet response allows either
    // the writer or the output stream, so this fails after respond has used the writer on the same
    // response.
    response.setContentType(contentType);
    return response.getOutputStream();
  }

  /** Headers can be set until the first bytes are flushed. */
  @Override
  public void setHeader(HashMap<String, String> headers) {
    // Each entry overwrites a header of the same name; no header is removed.
    for (Map.Entry<String, String> h : headers.entrySet()) {
      response.setHeader(h.getKey(), h.getValue());
    }
  }

  @Override
  public PosRatingEngine getRatingEngine() {
    return servlet.getRatingEngine();
  }

  @Override
  public PlanetEngine getPlanetEngine() {
    return servlet.getPlanetEngine();
  }

  @Override
  public String getCRSSession() {
    // Passes this responder itself, so the session is chosen from this host's settings.
    return servlet.getCrsProvider().getCRSSession(this);
  }

  @Override
  public SalesInvLockHandler getSalesInvLockHandler() {
    return servlet.getSalesInvLocks();
  }

  @Override
  public Vector<TaskInfo> getTaskStatusList() {
    // The same Vector the servlet built its task runner with, not a copy.
    return servlet.getTasks();
  }

  @Override
  public void scheduleXMLBackup() throws TransactException {
    // Scheduling and loading of every backup kind go through the servlet's single scheduler.
    servlet.getBackupScheduler().scheduleXMLBackup();
  }

  @Override
  public void scheduleTseTarBackup(String localTseTarPath) throws TransactException {
    servlet.getBackupScheduler().scheduleTseTarBackup(localTseTarPath);
  }

  @Override
  public EsafeBackupList loadBackupList(Date fromDt) throws Exception {
    return servlet.getBackupScheduler().loadBackupList(fromDt);
  }

  @Override
  public void loadBackupFile(IResponder r, String fileId) throws Exception {
    servlet.getBackupScheduler().loadBackupFile(r, fileId);
  }

  @Override
  public EsafeBackupList loadEsafeTseTarList(Date fromDt) throws Exception {
    return servlet.getBackupScheduler().loadEsafeTseTarList(fromDt);
  }

  @Override
  public void loadEsafeTseTarFile(IResponder r, String fileId) throws Exception {
    servlet.getBackupScheduler().loadEsafeTseTarFile(r, fileId);
  }

  @Override
  public EsafeBackupList loadLocalTseTarList(Date fromDt) throws Exception {
    return servlet.getBackupScheduler().loadLocalTseTarList(fromDt);
  }

  @Override
  public void loadLocalTseTarFile(IResponder r, String filename, String localPathPart) throws Exception {
    servlet.getBackupScheduler().loadLocalTseTarFile(r, filename, localPathPart);
  }

  @Override
  public EsafeBackupList loadBackupList(Date fromDt, Integer tenantNo, String posCd) throws Exception {
    // These tenant- and POS-specific variants cast the scheduler to IBackupLoader; a scheduler
    // without that interface makes them throw ClassCastException.
    return ((IBackupLoader) servlet.getBackupScheduler()).loadBackupList(fromDt, tenantNo, posCd);
  }

  @Override
  public void loadBackupFile(IResponder r, String fileId, Integer tenantNo, String posCd) throws Exception {
    ((IBackupLoader) servlet.getBackupScheduler()).loadBackupFile(r, fileId, tenantNo, posCd);
  }

  @Override
  public EsafeBackupList loadEsafeTseTarList(Date fromDt, Integer tenantNo, String posCd) throws Exception {
    return ((IBackupLoader) servlet.getBackupScheduler()).loadEsafeTseTarList(fromDt, tenantNo, posCd);
  }

  @Override
  public void loadEsafeTseTarFile(IResponder r, String fileId, Integer tenantNo, String posCd) throws Exception {
    ((IBackupLoader) servlet.getBackupScheduler()).loadEsafeTseTarFile(r, fileId, tenantNo, posCd);
  }

}
