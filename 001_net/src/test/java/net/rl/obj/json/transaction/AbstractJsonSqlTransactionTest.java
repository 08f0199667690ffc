/*
 * Checks how AbstractJsonSqlTransaction handles its connection, using a responder made as a
 * dynamic proxy that records openConnection and closeConnection in calls. A subclass records
 * whether executeSql got the same connection and responder, and it can throw. Each test expects
 * exactly open, sql and close, in that order.
 */
package net.rl.obj.json.transaction;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * execute() runs executeSql on a connection opened by the responder and gives it back, also when
 * executeSql fails.
 */
class AbstractJsonSqlTransactionTest {

  /**
   * Every method returns null; only the object's identity matters, so the records show whether
   * this same connection was handed on and closed.
   */
  private final Connection conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { Connection.class }, (p, m, a) -> null);
  /**
   * JUnit creates a new test instance for each test by default, so each test starts with an empty
   * list.
   */
  private final List<String> calls = new ArrayList<String>();

  /**
   * All other IResponder methods return null.
   */
  private final IResponder responder = (IResponder) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { IResponder.class }, (p, m, a) -> {
        if (m.getName().equals("openConnection")) {
          calls.add("open");
          return conn;
        }
        if (m.getName().equals("closeConnection")) {
          // Closing any other object records "close other", which fails the expected list.
          calls.add(a[0] == conn ? "close" : "close other");
        }
        return null;
      });

  private AbstractJsonSqlTransaction transaction(boolean fail) {
    return new AbstractJsonSqlTransaction() {
      private static final long serialVersionUID = 1L;

      public String getSessionHash() {
        return null;
      }

      public void setSessionHash(String sessionHash) {
      }

      public boolean requiresSession() {
        return true;
      }

      public void executeSql(Session session, IResponder r, Connection c) throws Exception {
        calls.add(c == conn && r == responder ? "sql" : "sql other");
        // Throws after recording "sql", to show the connection is still closed.
        if (fail) {
          throw new IllegalStateException("boom");
        }
      }
    };
  }

  @Test
  void runsSqlOnOpenedConnectionAndClosesIt() throws Exception {
    transaction(false).execute(new Session(), responder);
    assertEquals(List.of("open", "sql", "close"), calls);
  }

  @Test
  void closesConnectionWhenSqlFails() {
    assertThrows(IllegalStateException.class, () -> transaction(true).execute(new Session(), responder));
    assertEquals(List.of("open", "sql", "close"), calls);
  }

}
