/*
 * Exercises the admin client's row editor (EFDebugTable), table browser (VFDebugTable) and SQL
 * tool (PosSQL) headless against a started POS service, through an HttpObjClient logged in as
 * posadmin. The forms get their client, German language and resources from an anonymous IBase that
 * grants every permission, so only the server decides what a login may do. Each check then reads
 * the companies table over JDBC to see what the forms really changed. IBase reads the static
 * client field on every call, so the offline-snapshot test can swap in another client, and it
 * restores the original in finally.
 */
package net.mibetix.pos.app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.mibetix.pos.beans.Company;
import de.mibetix.pos.cache.PosCache;
import de.mibetix.pos.db.beans.TableRow;
import de.mibetix.pos.db.transactions.TSql;
import de.mibetix.pos.db.transactions.TSqlHeaderSelect;
import de.mibetix.pos.db.transactions.TSqlSelect;
import net.mibetix.crs.app.resources.PosResources;
import net.rl.obj.json.servlet.PosService;
import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.gui.control.GDesktopPane;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.control.GResources;
import net.taldatec.gui.control.IBase;
import net.taldatec.gui.control.IFieldValue;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;

/** The admin client's row editor and table browser, logged in through HttpObjClient to the real POS servlet (headless). */
class EFDebugTableTest {

  /**
   * Started once for all tests; stop logs the client out before stopping it.
   */
  private static PosService service;
  /**
   * The client every form uses through base; it is replaced for a while by the offline test.
   */
  private static HttpObjClient client;
  private static IBase base;

  @BeforeAll
  static void start() throws Exception {
    service = new PosService("efdebug").start();
    client = new HttpObjClient("pos", 1, false, false);
    // The null listener means this login registers no event handler.
    client.login(null, service.url, 1, "posadmin", PosService.ADMIN_MD5, "pc");
    GResources resources = new PosResources();
    // Hands the forms this test's client, resources and de_DE language; hasPermission always
    // answers true, so no form refuses on the client side.
    base = new IBase() {
      public HttpObjClient getClient() {
        return client;
      }

      public GLanguage getCurrentLanguage() {
        return resources.getLanguage("de_DE");
      }

      public String getUrlString() {
        return service.url;
      }

      public GResources getResources() {
        return resources;
      }

      public void setCurrentLanguage(String language) {
      }

      public boolean hasPermission(int permissionId) {
        return true;
      }
    };
  }

  @AfterAll
  static void stop() throws Exception {
    base.getClient().logout(service.url);
    service.stop();
  }

  /**
   * Returns null once the row is gone, which is how the delete check works.
   */
  private static String companyNm(int companyNo) throws Exception {
    try (Connection c = service.connection(); PreparedStatement ps = c.prepareStatement("SELECT company_nm FROM companies WHERE tenant_no = 1 AND company_no = ?")) {
      ps.setInt(1, companyNo);
      try (ResultSet r = ps.executeQuery()) {
        return r.next() ? r.getString(1) : null;
      }
    }
  }

  /**
   * Opens the editor in the given mode on the cache table, with the key row when editing, fills
   * the fields and fires "save" as if clicked.
   */
  private static void save(GDesktopPane desktop, CacheTable table, String mode, Company row, Integer companyNo, String companyNm) {
    Hashtable<String, Object> p = new Hashtable<String, Object>();
    p.put("mode", mode);
    p.put("table", table);
    if (row != null) {
      p.put("row", row);
    }
    EFDebugTable editor = (EFDebugTable) desktop.openForm(null, EFDebugTable.class.getName(), p, mode, mode, base);
    // Only a new row gets its company_no typed in; when editing, the key comes from the row passed
    // in.
    if (companyNo != null) {
      ((IFieldValue) editor.controls.get("field.company_no")).setValue(companyNo);
    }
    ((IFieldValue) editor.controls.get("field.company_nm")).setValue(companyNm);
    editor.actionPerformed(new ActionEvent(editor, 0, "save"));
  }

  @Test
  void editorInsertsUpdatesAndBrowserDeletesARow() throws Exception {
    // The cache table describing companies, which the editor and the browser both work on.
    CacheTable companies = new PosCache().getCacheTable(Company.class.getName());
    GDesktopPane desktop = new GDesktopPane();
    save(desktop, companies, "new", null, 7, "Seven");
    assertEquals("Seven", companyNm(7));
    Company key = new Company();
    key.setTenantNo(1);
    key.setCompanyNo(7);
    save(desktop, companies, "edit", key, null, "Seven edited");
    assertEquals("Seven edited", companyNm(7));

    VFDebugTable browser = (VFDebugTable) desktop.openForm(null, VFDebugTable.class.getName(), companies, "browse", "companies", base);
    // Rows are matched through the sorter's model index because the view order may differ from the
    // model order; the row with company 7 ends up selected.
    for (int i = 0; i < browser.table.getRowCount(); i++) {
      if (Integer.valueOf(7).equals(((Company) browser.vtm.getRowAt(browser.sorter.modelIndex(i))).getCompanyNo())) {
        browser.table.setRowSelectionInterval(i, i);
      }
    }
    // The browser deletes the selected row, so the name lookup then finds nothing.
    browser.actionPerformed(new ActionEvent(browser, 0, "delete"));
    assertNull(companyNm(7));
  }

  @Test
  void sqlToolRefusesAStatementOnTheOfflineSnapshot(@TempDir File dir) throws Exception {
    // A listener that ignores every event, for the logins and the version load below.
    IObjEventListener none = new IObjEventListener() {
      public boolean hasInterestIn(ObjEvent e) {
        return false;
      }

      public void processObjEvent(ObjEvent e) {
      }
    };
    HttpObjClient online = client;
    // Points the client's local files at the temporary directory; cleared in finally.
    System.setProperty("taldatec.client.dir", dir.getPath());
    try {
      HttpObjClient writer = new HttpObjClient("pos", 1, true, true);
      writer.login(none, service.url, 1, "posadmin", PosService.ADMIN_MD5, "pc");
      // Polls up to 100 × 100 ms, i.e. 10 seconds, until the writer client has a version of "pos"
      // tenant 1 to load.
      for (int i = 0; i < 100 && writer.getVersions("pos", 1).isEmpty(); i++) {
        Thread.sleep(100);
      }
      writer.logout(service.url);
      client = new HttpObjClient("pos", 1, false, false);
      // The new client works from the loaded version rather than a server login, and the SQL tool
      // opened next uses it through base.
      client.loadVersion(none, "pos", 1, null, "posadmin", "posadmin");
      PosSQL sql = (PosSQL) new GDesktopPane().openForm(null, PosSQL.class.getName(), null, "SQL", "SQL", base);
      sql.editor.setText("DELETE FROM companies");
      assertEquals("Debug - " + "Ausführen", sql.getTitle() + sql.fExec.getText());
      sql.actionPerformed(new ActionEvent(sql, 0, "exec"));
      // On the snapshot the statement is not run; the tool answers "read only" instead.
      assertEquals("read only", sql.editor2.getText());
    } finally {
      client = online;
      System.clearProperty("taldatec.client.dir");
    }
  }

  @Test
  void sqlToolRunsStatementsOfTheAdminLoginOnly() throws Exception {
    service.sql("INSERT INTO companies (tenant_no, company_no, company_nm) VALUES (1, 8, 'Eight')");
    PosSQL sql = (PosSQL) new GDesktopPane().openForm(null, PosSQL.class.getName(), null, "SQL", "SQL", base);
    sql.editor.setText("UPDATE companies SET company_nm = 'Eight by admin' WHERE tenant_no = 1 AND company_no = 8");
    // As admin the update runs and the tool shows the count of changed rows, 1.
    sql.actionPerformed(new ActionEvent(sql, 0, "exec"));
    assertEquals("1", sql.editor2.getText());
    assertEquals("Eight by admin", companyNm(8));
    TSqlHeaderSelect header = new TSqlHeaderSelect();
    header.setSql("SELECT company_nm FROM companies WHERE tenant_no = 1 AND company_no = 8");
    // A header select answers with a LinkedHashMap.
    assertTrue(client.execute(service.url, header) instanceof LinkedHashMap);
    TSqlSelect select = new TSqlSelect();
    select.setSql(header.getSql());
    Vector<Serializable> rows = new Vector<Serializable>();
    // Each row the select streams is collected into rows, so afterwards rows holds the single row
    // for company 8.
    client.execute(service.url, select, row -> !rows.add(row));
    assertEquals("Eight by admin", ((TableRow) rows.get(0)).getColumns().get(0).getColumnValue());

    TSql update = new TSql();
    update.setSql("UPDATE companies SET company_nm = 'Eight by demo' WHERE tenant_no = 1 AND company_no = 8");
    HttpObjClient user = new HttpObjClient("pos", 1, false, false);
    user.login(null, service.url, 1, "demo-user", "34b339799d540a72bf1c408c0e68afdd", "pc");
    try {
      // For demo-user each of the three statement kinds is refused with code 13.
      assertEquals(13, assertThrows(TransactException.class, () -> user.execute(service.url, update)).getCode());
      assertEquals(13, assertThrows(TransactException.class, () -> user.execute(service.url, header)).getCode());
      assertEquals(13, assertThrows(TransactException.class, () -> user.execute(service.url, select, row -> !rows.add(row))).getCode());
    } finally {
      user.logout(service.url);
    }
    // The same update sent as a JSON command under a demo-user session is refused with "no
    // access".
    String session = new Gson().fromJson(service.post("cmd", "login", "uid", "demo-user", "pwd", "34b339799d540a72bf1c408c0e68afdd"),
        JsonObject.class).get("sessionHash").getAsString();
    String answer = service.json(session, TSql.class.getName(), "\"sql\":\"" + update.getSql() + "\"").toString();
    assertTrue(answer.contains("no access"), answer);
    // The refused select never delivered a row, so rows still holds only the admin's one.
    assertEquals(1, rows.size());
    assertEquals("Eight by admin", companyNm(8));
  }
}
