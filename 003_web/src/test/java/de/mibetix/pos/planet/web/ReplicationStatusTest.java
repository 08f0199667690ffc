/*
 * Starts a planet web server and a planet POS service on one in-memory H2 database, plus a POS
 * service set up to replicate to that planet, and checks what CheckReplicationStatus reports.
 * Setup runs once for the class and in a fixed order: the web server first, because the POS needs
 * its port; then the planet service, because the POS needs its url; then the POS; and only then
 * the login rows, which are written through the started services. The test replicates two
 * invoices, checks that the status is false, then deletes one invoice on the POS only and expects
 * true.
 */
package de.mibetix.pos.planet.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.rl.obj.json.servlet.PosService;

/**
 * CheckReplicationStatus of a POS (has-planet) against the planet: the planet web service and the planet's POS
 * service (is-planet) share one database (tenant schema PLANET_1), which the POS's replication runner fills.
 */
class ReplicationStatusTest {

  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open. The planet
   * service below is given the same name, replstatus, so the web server and the planet service
   * both reach this database.
   */
  static final String PLANET_DB = "jdbc:h2:mem:replstatus;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
  static Server planetWeb;
  static PosService planet;
  static PosService pos;

  @BeforeAll
  static void start() throws Exception {
    JdbcDataSource ds = new JdbcDataSource();
    ds.setURL(PLANET_DB);
    planetWeb = PlanetWebServletTest.startPlanet(ds);
    // The port the web server actually listens on, read from its first connector and handed to the
    // POS as the string value of planet_port.
    String port = "" + ((ServerConnector) planetWeb.getConnectors()[0]).getLocalPort();
    planet = new PosService("replstatus;SCHEMA=PLANET_1", "is-planet", "true");
    planet.webapp = "../001_net/src/main/webapp";
    planet.start();
    // The test starts replication itself with runOnce and does not wait for this interval.
    pos = new PosService("replstatuspos", "has-planet", "true", "planet-replication-url", planet.url, "replication-interval-seconds", "3600",
        "planet_base_url", "http://localhost", "planet_port", port);
    pos.webapp = planet.webapp;
    pos.start();
    // The planet user rep-P1 of tenant 1 is the user_nm of the POS's replication login for pos P1
    // below.
    planet.sql("INSERT INTO users (tenant_no, login_nm, password) VALUES (1, 'rep-P1', '5ebe2294ecd0e0f08eab7690d2a6ee69')");
    pos.sql("INSERT INTO planet_pos_replication_logins (tenant_no, pos_cd, user_nm, password) VALUES (1, 'P1', 'rep-P1', 'secret')");
  }

  @AfterAll
  static void stop() throws Exception {
    // Stops in the reverse order of start, so the POS goes down before the planet it replicates
    // to.
    pos.stop();
    planet.stop();
    planetWeb.stop();
  }

  /**
   * Logs in to the POS, calls CheckReplicationStatus with an empty payload and returns the boolean
   * data field of the JSON reply; the test reads true as out of sync.
   */
  static boolean outOfSync() throws Exception {
    return pos.json(pos.login(), "pos.transactions.CheckReplicationStatus", "").getAsJsonObject().get("data").getAsBoolean();
  }

  @Test
  void firstInvoicesArriveInStepAndOutOfSyncWhenThePlanetHoldsInvoicesThePosLacks() throws Exception {
    // Two invoices for pos P1, ids 1 and 2, exist only on the POS before the run.
    pos.sql("INSERT INTO sales_invs (tenant_no, pos_cd, sales_inv_id, sales_inv_cd) VALUES (1, 'P1', 1, 'R-1'), (1, 'P1', 2, 'R-2')");
    pos.replicator().runOnce();
    // After one run, the planet must count both invoices for P1.
    try (Connection c = planet.connection(); ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM sales_invs WHERE pos_cd = 'P1'")) {
      r.next();
      assertEquals(2, r.getInt(1));
    }
    assertEquals(false, outOfSync());
    // the POS database restored from a backup older than its last run
    pos.sql("DELETE FROM sales_invs WHERE sales_inv_id = 2");
    // The planet still holds invoice 2 while the POS no longer does, so the status turns true.
    assertEquals(true, outOfSync());
  }
}
