/*
 * Checks how `ExtractSQLs.getSQLs` cuts a script into statements. Each result is reduced to
 * "type:sql", where 1 is select, 2 update, 3 insert, 4 drop, 5 create and 6 delete.
 */
package net.mibetix.pos.app.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** How the multi-SQL tool splits an editor text into statements. */
class ExtractSQLsTest {

  private static List<String> split(String text) {
    return new ExtractSQLs().getSQLs(text).stream().map(o -> o.getSqlType() + ":" + o.getSql().trim()).collect(Collectors.toList());
  }

  @Test
  void splitsAtSemicolonsOutsideQuotesAndDropsComments() {
    // Semicolons inside quotes (also after a doubled quote), "--" inside a literal, and semicolons
    // in comments must not split a statement. The last statement counts even without a semicolon,
    // and an inner block comment becomes one space, which gives "t   where".
    String text = "-- setup; not a statement\n"
        + "INSERT INTO t (a, b) VALUES ('x;y', 'it''s; ok'); -- trailing; comment\n"
        + "update t set a = '--kept' WHERE b = 'a;b'; select a from t /* inner; comment */ where a = 'x;y';\n"
        + "delete from t";
    assertEquals(List.of(
        "3:INSERT INTO t (a, b) VALUES ('x;y', 'it''s; ok')",
        "2:update t set a = '--kept' WHERE b = 'a;b'",
        "1:select a from t   where a = 'x;y'",
        "6:delete from t"), split(text));
    // a long multi-row insert with thousands of literals, as in a data dump
    StringBuilder big = new StringBuilder("INSERT INTO t (a) VALUES ('0;')");
    // About 3000 literals, each holding a semicolon, must come back unchanged as one insert.
    for (int i = 1; i < 3000; i++) {
      big.append(", ('").append(i).append(";')");
    }
    assertEquals(List.of("3:" + big, "1:select a from t"), split(big + ";\nselect a from t"));
  }

  @Test
  void blockCommentsBetweenStatementsAreDroppedOneByOne() {
    String text = "SELECT 1 FROM t; /* first\n; */\nCREATE TABLE u (i INT); /* second */ DROP TABLE u;";
    assertEquals(List.of("1:SELECT 1 FROM t", "5:CREATE TABLE u (i INT)", "4:DROP TABLE u"), split(text));
  }
}
