package net.taldatec.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** The finally-block cleanup of the DB agents and the concatenation operator per database. */
class SqlUtilsTest {

  @Test
  void closesQuietlyAndPicksTheConcatenator() throws Exception {
    SqlUtils.close((PreparedStatement) null);
    SqlUtils.close((ResultSet) null);
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:sqlutils;MODE=MSSQLServer")) {
      PreparedStatement ps = c.prepareStatement("SELECT 'a' " + SqlUtils.getDBStringConcatenator(2) + " ?");
      ps.setString(1, "b");
      ResultSet r = ps.executeQuery();
      r.next();
      assertEquals("ab", r.getString(1));
      SqlUtils.close(r);
      SqlUtils.close(ps);
      assertTrue(r.isClosed());
      assertTrue(ps.isClosed());
      SqlUtils.close(ps);
    }
    assertEquals("+", SqlUtils.getDBStringConcatenator(1));
  }
}
