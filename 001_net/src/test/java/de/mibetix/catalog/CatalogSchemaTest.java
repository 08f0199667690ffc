/*
 * Checks the catalog layer end to end. Each cache's main method prints DDL, which runPrinted
 * captures and executes on a fresh H2 database, and the metadata helpers read back keys and tables
 * for comparison. Further tests call createSchema directly to see when it creates tables. The last
 * tests feed small XML strings to XmlCatalog to check the parsed model and its errors.
 */
package de.mibetix.catalog;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import de.mibetix.esafe.cache.EsafeCache;
import de.mibetix.pos.cache.PosCache;

/**
 * The catalogs pos.xml / esafe.xml through PosCache and EsafeCache: their printed DDL and the
 * schema step on in-memory H2 (MSSQLServer mode), and the XML reader's rules.
 */
class CatalogSchemaTest {

  /**
   * A runnable that may throw any checked exception, so the lambdas wrapping PosCache.main and
   * EsafeCache.main need no try block.
   */
  interface Main {
    void run() throws Exception;
  }

  /**
   * The nanoTime suffix gives each call its own in-memory database so tests do not share tables,
   * and MSSQLServer mode makes H2 accept that dialect.
   */
  private static Connection h2(String name) throws SQLException {
    return DriverManager.getConnection("jdbc:h2:mem:" + name + System.nanoTime() + ";MODE=MSSQLServer");
  }

  // runs each statement a main prints (PosCache quotes them, EsafeCache ends them with ';')
  private static int runPrinted(Main main, Connection c) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Everything main prints is captured as UTF-8, and System.out is restored in the finally block
    // even when main throws.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      main.run();
    } finally {
      System.setOut(out);
    }
    int n = 0;
    try (Statement s = c.createStatement()) {
      for (String line : buf.toString("UTF-8").split("\\R")) {
        // Removes a leading double quote and a trailing double quote or semicolon, so a printed
        // line such as "CREATE TABLE t (c INT)" runs as CREATE TABLE t (c INT).
        String sql = line.trim().replaceAll("^\"|\"$|;$", "");
        // Blank lines are skipped, so n counts only the statements actually executed.
        if (!sql.isEmpty()) {
          s.execute(sql);
          n++;
        }
      }
    }
    return n;
  }

  private static List<String> primaryKey(Connection c, String table) throws SQLException {
    // A TreeMap keyed by KEY_SEQ returns the columns in key order whatever order the driver
    // reports them in, and names are lowercased to match the catalog.
    TreeMap<Short, String> key = new TreeMap<>();
    // H2 stores unquoted names in upper case, so the table name is upper-cased for the metadata
    // lookup.
    try (ResultSet rs = c.getMetaData().getPrimaryKeys(null, null, table.toUpperCase())) {
      while (rs.next()) key.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME").toLowerCase());
    }
    return new ArrayList<>(key.values());
  }

  private static boolean exists(Connection c, String table) throws SQLException {
    try (ResultSet rs = c.getMetaData().getTables(null, null, table.toUpperCase(), null)) {
      return rs.next();
    }
  }

  @Test
  void posCacheMainPrintsDdlThatH2Accepts() throws Exception {
    try (Connection c = h2("posddl")) {
      // The main method prints exactly one statement per cache table.
      assertEquals(new PosCache().getCacheTables().size(), runPrinted(() -> PosCache.main(new String[0]), c));
      assertEquals(List.of("tenant_no", "country_cd"), primaryKey(c, "countries"));
      // the table maps back to the bean by PosCache's naming rule
      assertEquals("countries", new PosCache().getCacheTable("de.mibetix.pos.beans.Country").getTableName());
    }
  }

  @Test
  void esafeCacheMainPrintsDdlThatH2Accepts() throws Exception {
    try (Connection c = h2("esafeddl")) {
      EsafeCache cache = new EsafeCache();
      // EsafeCache prints one statement more than it has tables, so the expected count is the
      // table count plus one.
      assertEquals(cache.getCacheTables().size() + 1, runPrinted(() -> EsafeCache.main(new String[0]), c));
      assertEquals(List.of("tenant_no", "owner_cd", "site_cd", "station_cd", "context_cd", "file_cd", "doc_version"),
          primaryKey(c, "esafe_files"));
      assertNotNull(cache.getCacheTable("de.mibetix.esafe.beans.EsafeFile").getIndices().get("ix_esafe_files_document"));
    }
  }

  @Test
  void schemaIsCreatedOnlyWhenNoneOfTheCatalogTablesExists() throws Exception {
    PosCache cache = new PosCache();
    try (Connection c = h2("schema")) {
      // A table that is not part of the catalog does not stop the schema from being created.
      c.createStatement().execute("CREATE TABLE other (id INTEGER)");
      assertTrue(cache.createSchema(c));
      assertTrue(exists(c, "items"));
      assertEquals(List.of("tenant_no", "company_no", "department_no", "item_cd"), primaryKey(c, "items"));
      // the esafe catalog has none of these tables, so it is created next to them
      assertTrue(new EsafeCache().createSchema(c));
      assertTrue(exists(c, "esafe_files"));
    }
    try (Connection c = h2("nonempty")) {
      // One existing catalog table is enough: createSchema returns false and creates nothing else,
      // not even items.
      c.createStatement().execute("CREATE TABLE countries (country_cd VARCHAR(3))");
      assertFalse(cache.createSchema(c));
      assertFalse(exists(c, "items"));
    }
  }

  @Test
  void readsKeysFlagsForeignKeysAndIndices() throws IOException {
    // Two catalogs, and in b one table holding a key column, a nullable VARCHAR(40), a constant, a
    // foreign key and a unique index on a descending column.
    String xml = "<catalogs><catalog name='a'/><catalog name='b'><table name='t' replication='up'>"
        + "<column name='id' type='integer' primaryKey='true'/><column name='nm' type='VARCHAR' length='40' nullable='true'/>"
        + "<constant name='K' value='\"x\"'/><foreignKey name='fk' references='p'><column name='id' references='pid'/></foreignKey>"
        + "<index name='ix' unique='true'><column name='nm' descending='true'/></index></table></catalog></catalogs>";
    LinkedHashMap<String, Catalog> catalogs = new XmlCatalog().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    // The catalogs keep the order in which the document lists them.
    assertEquals(List.of("a", "b"), new ArrayList<>(catalogs.keySet()));
    Table t = catalogs.get("b").getTables().get("t");
    assertTrue(t.getTableColumn("id") instanceof PrimaryKeyColumn);
    // A primaryKey column is not nullable even though the XML gives no nullable attribute for it.
    assertFalse(t.getTableColumn("id").isNullable());
    assertFalse(t.getTableColumn("nm") instanceof PrimaryKeyColumn);
    assertEquals(Types.VARCHAR, t.getTableColumn("nm").getSqlType().getType());
    assertEquals(40, t.getTableColumn("nm").getSqlType().getLength());
    assertTrue(t.getTableColumn("nm").isNullable());
    // The constant's value keeps its quotes exactly as written in the XML.
    assertEquals("\"x\"", t.getConstants().get("K"));
    assertEquals("p", t.getForeignKeys().get("fk").getRefName());
    assertEquals("pid", t.getForeignKeys().get("fk").getForeignKeyColumns().get("id").getReferencedName());
    assertTrue(t.getIndices().get("ix").isUnique());
    assertTrue(t.getIndices().get("ix").getIndexColumns().get("nm").isDescending());
  }

  @Test
  void missingResourceAndUnknownTypeRaiseIOException() {
    assertThrows(IOException.class, () -> new XmlCatalog().parse(null));
    IOException e = assertThrows(IOException.class, () -> new XmlCatalog().parse(new ByteArrayInputStream(
        "<catalog name='a'><table name='t'><column name='c' type='TEXTY'/></table></catalog>".getBytes(StandardCharsets.UTF_8))));
    // The error names the offending column as table.column, here t.c.
    assertTrue(e.getMessage().contains("t.c"));
  }
}
