/*
 * Implements IResponder for worker tests over one in-memory H2 database with the PosCache schema.
 * Properties come from a mutable map preset to tenant, company, department, business unit and POS,
 * which tests extend as needed. Transactions run synchronously on the single connection c, which
 * closeConnection leaves open.
 */
package de.mibetix.pos.worker;

import de.mibetix.pos.cache.PosCache;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

/** POS settings tenant 1, company 1, department 1, business unit 1, POS "P1" on in-memory H2; the answer is kept in last. */
public class H2Responder implements IResponder {
  public final Connection c;
  final Cache cache = new PosCache();
  public final Map<String, String> props = new HashMap<>(Map.of("tenant-no", "1", "company-no", "1", "department-no", "1", "businessunit-no", "1", "pos-cd", "P1"));
  public Object last;

  public H2Responder() throws Exception {
    // A random UUID name keeps instances apart; DB_CLOSE_DELAY=-1 keeps the database until a
    // SHUTDOWN statement.
    c = DriverManager.getConnection("jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
    cache.createSchema(c);
  }

  /**
   * Runs the statements in order on c; JDBC connections start in auto-commit mode, so each is
   * committed on its own.
   */
  void sql(String... statements) throws Exception {
    for (String s : statements) {
      c.createStatement().execute(s);
    }
  }

  public Cache getCache() { return cache; }
  public String getProperty(String key) { return props.get(key); }
  public String getProperty(String key, String d) { return props.getOrDefault(key, d); }
  /**
   * Boolean.valueOf yields true only for "true" in any case, so other stored text reads as false.
   */
  public Boolean getProperty(String key, Boolean d) { return props.containsKey(key) ? Boolean.valueOf(props.get(key)) : d; }
  /**
   * A non-numeric stored value throws NumberFormatException.
   */
  public int getIntProperty(String key, int d) { return props.containsKey(key) ? Integer.parseInt(props.get(key)) : d; }
  public void respond(Object o) { last = o; }
  public Serializable executeAgent(Transaction t) throws TransactException { return t.executeSQL(c, cache); }
  public void executeAgentAsync(AsyncTransaction t, IAsyncResultListener l) { throw new UnsupportedOperationException(); }
  public Connection openConnection() { return c; }
  public void closeConnection(Connection con) { }
  public OutputStream getResponseStream(String contentType) { return new ByteArrayOutputStream(); }
  public void setHeader(HashMap<String, String> headers) { }
}
