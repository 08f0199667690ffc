/*
 * Tests a CacheTable against its own H2 database, one fresh database per test. setUp creates the
 * table from the CacheTable's own create statement. The tests then drive it in two ways: through
 * the TInsert, TRead, TUpdate and TDelete transactions, which take the connection and the Cache,
 * or directly through the CacheTable's insert, populate and copy SQL. The fields c, cache and ct
 * are shared; setUp fills them before each test.
 */
package net.taldatec.transaction;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.mibetix.pos.beans.CancelNoteReason;
import de.mibetix.pos.cache.PosCache;

/**
 * A row bean through its CacheTable on in-memory H2 (MSSQLServer mode), the table made by the
 * CacheTable's own DDL, the metadata from PosCache (pos.xml).
 */
class CacheTableH2Test {

  private Connection c;
  private Cache cache;
  private CacheTable ct;

  @BeforeEach
  void setUp() throws Exception {
    // The nanoTime suffix gives each test its own named in-memory database, so rows from one test
    // never reach another; closing the only connection in tearDown drops it.
    c = DriverManager.getConnection("jdbc:h2:mem:tx" + System.nanoTime() + ";MODE=MSSQLServer");
    cache = new PosCache();
    ct = cache.getCacheTable(CancelNoteReason.class.getName());
    // The columns and primary key come from the metadata PosCache holds for CancelNoteReason.
    c.createStatement().execute(ct.getCreateSQL());
  }

  @AfterEach
  void tearDown() throws SQLException {
    c.close();
  }

  /**
   * Department 1 and business unit 2 are fixed, so rows differ only by tenant, company and code; a
   * null name leaves the property null.
   */
  private static CancelNoteReason reason(int tenant, int company, String cd, String nm) {
    CancelNoteReason r = new CancelNoteReason();
    r.setTenantNo(tenant);
    r.setCompanyNo(company);
    r.setDepartmentNo(1);
    r.setBusinessunitNo(2);
    r.setNoteCancelCd(cd);
    r.setNoteCancelNm(nm);
    return r;
  }

  private CancelNoteReason read(CancelNoteReason key) throws TransactException {
    TRead tr = new TRead();
    tr.setKey(key);
    tr.setRow(new CancelNoteReason());
    return (CancelNoteReason) tr.executeSQL(c, cache);
  }

  @Test
  void insertReadUpdateDelete() throws Exception {
    TInsert ti = new TInsert();
    ti.setRow(reason(7, 3, "R1", "wrong item"));
    ti.executeSQL(c, cache);
    CancelNoteReason got = read(reason(7, 3, "R1", null));
    assertEquals("wrong item", got.getNoteCancelNm());
    // The key string joins the five key columns in primary-key order with semicolons: 7, 3, 1, 2
    // and R1 give "7;3;1;2;R1".
    assertEquals("7;3;1;2;R1", got.getKey());

    TUpdate tu = new TUpdate();
    tu.setRow(reason(7, 3, "R1", "customer left"));
    tu.setOldRow(got);
    tu.executeSQL(c, cache);
    assertEquals("customer left", read(reason(7, 3, "R1", null)).getNoteCancelNm());

    TDelete td = new TDelete();
    td.setKey(reason(7, 3, "R1", null));
    td.executeSQL(c, cache);
    assertNull(read(reason(7, 3, "R1", null)));
  }

  @Test
  void keyNullableAndTenantColumns() throws Exception {
    assertTrue(ct.getCacheTableColumn("note_cancel_nm").getCreateSQL().endsWith(") NULL"));
    assertTrue(ct.getCreateSQL(false).endsWith(", PRIMARY KEY (tenant_no, company_no, department_no, businessunit_no, note_cancel_cd))"));
    ct.insert(c, reason(7, 3, "R1", null), false);
    ct.insert(c, reason(8, 3, "R1", "other tenant"), false);
    // the whole key selects the row; a null property is stored and read back as SQL NULL
    assertNull(read(reason(7, 3, "R1", "x")).getNoteCancelNm());
    assertNull(read(reason(7, 4, "R1", null)));
    // the tenant column scopes the load of a table (populate, TPosView) to one tenant
    PreparedStatement ps = c.prepareStatement(ct.getPopulateSQL());
    // The populate SQL's single parameter is the tenant; 8 returns only the other-tenant row.
    ps.setInt(1, 8);
    ResultSet rs = ps.executeQuery();
    CancelNoteReason r = new CancelNoteReason();
    assertTrue(rs.next());
    ct.getResult(r, rs, 1);
    assertEquals("8;3;1;2;R1", r.getKey());
    assertFalse(rs.next());
  }

  @Test
  void copySqlKeepsWhereWhenFirstColumnIsNoCondition() throws Exception {
    ct.insert(c, reason(7, 3, "R1", "a"), false);
    ct.insert(c, reason(7, 5, "R2", "b"), false);
    // Rows whose company_no is 3 are copied with company_no set to 11, so of the two rows only R1
    // appears under company 11.
    Hashtable<String, Object> replace = new Hashtable<>();
    replace.put("company_no", 11);
    Hashtable<String, Object> where = new Hashtable<>();
    where.put("company_no", 3);
    c.createStatement().execute(ct.createInsertForTableDataCopy(replace, where));
    ResultSet rs = c.createStatement().executeQuery("SELECT note_cancel_cd FROM cancel_note_reasons WHERE company_no=11");
    assertTrue(rs.next());
    assertEquals("R1", rs.getString(1));
    assertFalse(rs.next());
  }
}
