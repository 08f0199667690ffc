/*
 * Each call without explicit tenant and POS reads tenant-no and pos-cd from the servlet settings.
 * The overloads with parameters use the caller's values instead. The schedule methods check their
 * settings at once and throw TransactException 20 on failure. The actual writing and uploading run
 * later as tasks of the servlet's task runner. List and download first resolve the station of the
 * POS and then query esafe_files by station and context. download then fetches the file from the
 * safe and streams it through an IResponder. Each database step borrows a servlet connection and
 * returns it in a finally block.
 */
package net.rl.obj.json.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import de.mibetix.esafe.beans.EsafeStation;
import de.mibetix.esafe.beans.TPosBackupUpload;
import de.mibetix.xml.client.XMLPrintWriter;
import net.rl.obj.json.beans.EsafeBackupList;
import net.rl.obj.json.beans.EsafeEntry;
import net.rl.obj.json.transaction.IBackupLoader;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;

/**
 * Backups of a POS. The XML backup (the rows of every table of this tenant and POS) is written to
 * the setting backup-dir and, as are the TSE tar exports (files under the local TSE tar path or the
 * setting tse-backup-dir, one folder level, the folder being the local path part), put into the
 * document safe ({@link PosDocSafe}, context "backup" / "tse") under the esafe station of the POS
 * (table pos_esafes) as the esafe user of the setting esafe-user (default: the POS code). Both run
 * as background tasks. The lists and downloads of the safe use the file id
 * &lt;document id&gt;-&lt;version&gt;; on the planet the same for a given tenant and POS.
 */
public class PosBackupScheduler implements IBackupScheduler, IBackupLoader {

  /**
   * Context codes in the safe. download filters by context too, so an id listed under BACKUP is
   * looked up only among BACKUP rows.
   */
  static final String BACKUP = "backup";
  static final String TSE = "tse";

  private final PosServlet servlet;

  public PosBackupScheduler(PosServlet servlet) {
    this.servlet = servlet;
  }

  private Integer tenantNo() {
    // The tenant-no setting, with 0 passed as the default.
    return servlet.getIntProperty("tenant-no", 0);
  }

  private String posCd() {
    return servlet.getProperty("pos-cd");
  }

  /**
   * Treats whitespace-only settings as missing, so a backup-dir of "  " fails like null.
   */
  private static boolean blank(String s) {
    return s == null || s.trim().isEmpty();
  }

  /** The esafe station of a POS (pos_esafes), null when it has none. */
  private EsafeStation station(Connection c, Integer tenantNo, String posCd) throws Exception {
    try (PreparedStatement ps = c.prepareStatement("select esafe_owner_cd, esafe_site_cd, esafe_station_cd from pos_esafes where tenant_no=? and pos_cd=?")) {
      ps.setInt(1, tenantNo);
      ps.setString(2, posCd);
      try (ResultSet r = ps.executeQuery()) {
        // A missing row and a row with a null station code both mean no station. If several rows
        // match, only the first is read.
        if (!r.next() || r.getString(3) == null) {
          return null;
        }
        EsafeStation s = new EsafeStation();
        s.setTenantNo(tenantNo);
        s.setOwnerCd(r.getString(1));
        s.setSiteCd(r.getString(2));
        s.setStationCd(r.getString(3));
        return s;
      }
    }
  }

  @Override
  public void scheduleXMLBackup() throws TransactException {
    String dir = servlet.getProperty("backup-dir");
    if (blank(dir)) {
      throw new TransactException(20, "no backup-dir");
    }
    // Tenant and POS are read on the calling thread and captured by the task, so the task uses the
    // values current at scheduling time.
    Integer tenantNo = tenantNo();
    String posCd = posCd();
    servlet.getTaskRunner().schedule("xml-backup " + posCd, () -> {
      File f = writeXmlBackup(new File(dir.trim()), tenantNo, posCd);
      // The XML file is written even without a document safe. It is uploaded only when the safe is
      // configured; upload then throws for a POS without a pos_esafes row, after the file already
      // exists.
      if (servlet.getDocSafe().isConfigured()) {
        upload(f, tenantNo, posCd, BACKUP, "XML backup", "text/xml");
      }
    });
  }

  /** backup_&lt;tenant&gt;_&lt;pos&gt;_&lt;time&gt;.xml: per table with tenant_no and pos_cd its rows of this POS. */
  File writeXmlBackup(File dir, Integer tenantNo, String posCd) throws Exception {
    // The result of mkdirs is not checked. If the directory cannot be created, the failure appears
    // when Files.newOutputStream opens the file.
    dir.mkdirs();
    Date now = new Date();
    // The pattern yyyyMMdd_HHmmss_SSS includes milliseconds, so two runs within one second get
    // different names.
    File f = new File(dir, "backup_" + tenantNo + "_" + posCd + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(now) + ".xml");
    // The connection is taken before the writer opens, and the finally block returns it even when
    // the file cannot be opened.
    Connection c = servlet.getConnection();
    try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8))) {
      XMLPrintWriter w = new XMLPrintWriter(pw);
      w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      w.print("<pos-backup");
      w.printAttribute("tenant-no", tenantNo);
      w.printAttribute("pos-cd", posCd);
      w.printAttribute("backup-ts", new Timestamp(now.getTime()));
      w.println(">");
      for (CacheTable t : servlet.getCache().getCacheTables().values()) {
        // Only tables whose cache metadata lists both tenant_no and pos_cd are exported. Any other
        // table gets no element at all, not even an empty one.
        if (!t.getCacheTableColumns().containsKey("tenant_no") || !t.getCacheTableColumns().containsKey("pos_cd")) {
          continue;
        }
        w.print("<table");
        w.printAttribute("name", t.getTableName());
        w.println(">");
        // The table name comes from the cache metadata and is joined into the SQL text; tenant and
        // POS are bound parameters.
        try (PreparedStatement ps = c.prepareStatement("select * from " + t.getTableName() + " where tenant_no=? and pos_cd=?")) {
          ps.setInt(1, tenantNo);
          ps.setString(2, posCd);
          try (ResultSet r = ps.executeQuery()) {
            ResultSetMetaData m = r.getMetaData();
            while (r.next()) {
              w.print("<row");
              for (int i = 1; i <= m.getColumnCount(); i++) {
                // Every column is read as a string and SQL NULLs are omitted. An absent attribute
                // therefore means null, while an empty one means empty text. Attribute names are
                // the lowercased column labels.
                String v = r.getString(i);
                if (v != null) {
                  w.printAttribute2(m.getColumnLabel(i).toLowerCase(), v);
                }
              }
              w.println("/>");
            }
          }
        }
        w.println("</table>");
      }
      w.println("</pos-backup>");
      w.flush();
    } finally {
      servlet.closeConnection(c);
    }
    return f;
  }

  /** Puts a file into the document safe under the station of the POS (TPosBackupUpload, file code = name). */
  private void upload(File f, Integer tenantNo, String posCd, String contextCd, String contextNm, String mime) throws Exception {
    EsafeStation station;
    // The station lookup uses its own connection, which is released before the file is read for
    // upload.
    Connection c = servlet.getConnection();
    try {
      station = station(c, tenantNo, posCd);
    } finally {
      servlet.closeConnection(c);
    }
    if (station == null) {
      throw new TransactException(20, "no esafe station (pos_esafes) for POS " + posCd);
    }
    TPosBackupUpload t = new TPosBackupUpload();
    t.setEsafeStation(station);
    t.setEsafeContextCd(contextCd);
    t.setEsafeContextNm(contextNm);
    // File code and file name are both the bare file name. The TSE job's duplicate check compares
    // names, so it matches what was uploaded earlier.
    t.setFileCd(f.getName());
    t.setFileName(f.getName());
    t.setFileTs(new Date(f.lastModified()));
    t.setFileSize(f.length());
    try (InputStream in = new FileInputStream(f)) {
      // A present esafe-user setting is used even when it is blank; only a null setting falls back
      // to the POS code.
      servlet.getDocSafe().upload(t, servlet.getProperty("esafe-user") == null ? posCd : servlet.getProperty("esafe-user"), in, mime);
    }
  }

  @Override
  public void scheduleTseTarBackup(String localTseTarPath) throws TransactException {
    // A non-blank argument takes precedence; null, "" or "  " fall back to the tse-backup-dir
    // setting.
    String dir = blank(localTseTarPath) ? servlet.getProperty("tse-backup-dir") : localTseTarPath;
    if (blank(dir)) {
      throw new TransactException(20, "no tse-backup-dir");
    }
    // Unlike the XML backup, a TSE backup needs the safe, since the tar files are only uploaded,
    // never written here.
    if (!servlet.getDocSafe().isConfigured()) {
      throw new TransactException(20, "no document safe (esafe-dir)");
    }
    Integer tenantNo = tenantNo();
    String posCd = posCd();
    servlet.getTaskRunner().schedule("tse-tar-backup " + posCd, () -> {
      // Collects the names of every version already stored under TSE for this station, so a tar
      // with a name already present is not uploaded again.
      List<String> stored = new ArrayList<String>();
      for (EsafeEntry e : list(null, tenantNo, posCd, TSE).getBackups()) {
        stored.add(e.getName());
      }
      for (EsafeEntry e : localFiles(dir.trim(), null).getBackups()) {
        // Only names ending in .tar are uploaded, and the check is case-sensitive, so X.TAR is
        // skipped. The stored list is not extended inside the loop, so the same tar name in two
        // subfolders is uploaded twice.
        if (e.getName().endsWith(".tar") && !stored.contains(e.getName())) {
          // Rebuilds the path from the folder, the local path part (empty for files lying directly
          // in the folder) and the name.
          upload(new File(new File(dir.trim(), e.getLocalPathPart()), e.getName()), tenantNo, posCd, TSE, "TSE tar", "application/x-tar");
        }
      }
    });
  }

  /** The versions stored in the safe under a context of the station of a POS, oldest first. */
  private EsafeBackupList list(Date fromDt, Integer tenantNo, String posCd, String contextCd) throws Exception {
    EsafeBackupList list = new EsafeBackupList();
    // Without a safe, and further down without a station, the answer is an empty list rather than
    // an error.
    if (!servlet.getDocSafe().isConfigured()) {
      return list;
    }
    Connection c = servlet.getConnection();
    try {
      EsafeStation s = station(c, tenantNo, posCd);
      if (s == null) {
        return list;
      }
      // The file_ts lower bound becomes parameter 6 only when fromDt is given. Rows are ordered by
      // time, with ties broken by document id and then version.
      try (PreparedStatement ps = c.prepareStatement("select doc_document_id, doc_version, file_nm, file_ts, doc_sha512 from esafe_files where tenant_no=? and owner_cd=?"
          + " and site_cd=? and station_cd=? and context_cd=?" + (fromDt == null ? "" : " and file_ts >= ?") + " order by file_ts, doc_document_id, doc_version")) {
        ps.setInt(1, tenantNo);
        ps.setString(2, s.getOwnerCd());
        ps.setString(3, s.getSiteCd());
        ps.setString(4, s.getStationCd());
        ps.setString(5, contextCd);
        if (fromDt != null) {
          ps.setTimestamp(6, new Timestamp(fromDt.getTime()));
        }
        try (ResultSet r = ps.executeQuery()) {
          while (r.next()) {
            EsafeEntry e = new EsafeEntry();
            // Joins document id and version with a dash, for example document 42, version 3 gives
            // "42-3", the form that download splits again.
            e.setId(r.getLong(1) + "-" + r.getInt(2));
            e.setDocVersion(r.getInt(2));
            e.setName(r.getString(3));
            Timestamp ts = r.getTimestamp(4);
            // A null file_ts leaves both fileTs and date null.
            e.setFileTs(ts == null ? null : ts.getTime());
            e.setDate(ts == null ? null : new Date(ts.getTime()));
            e.setSha512(r.getString(5));
            list.getBackups().add(e);
          }
        }
      }
    } finally {
      servlet.closeConnection(c);
    }
    return list;
  }

  /** Streams a stored version (id &lt;document id&gt;-&lt;version&gt;) of the station of a POS. */
  private void download(IResponder responder, String fileId, Integer tenantNo, String posCd, String contextCd) throws Exception {
    // Splits on every dash: "42-3" gives two parts. Null, "42" or "42-3-1" give another count and
    // end in error 11. A part that is not a number throws NumberFormatException from the parse
    // below.
    String[] id = fileId == null ? new String[0] : fileId.split("-");
    if (id.length != 2 || !servlet.getDocSafe().isConfigured()) {
      throw new TransactException(11, "no file " + fileId);
    }
    String name;
    String mime;
    EsafeStation s;
    Connection c = servlet.getConnection();
    try {
      s = station(c, tenantNo, posCd);
      // A POS without a station and an unknown id both answer error 11 with the same text.
      if (s == null) {
        throw new TransactException(11, "no file " + fileId);
      }
      try (PreparedStatement ps = c.prepareStatement("select file_nm, mime_type from esafe_files where tenant_no=? and owner_cd=? and site_cd=? and station_cd=?"
          + " and context_cd=? and doc_document_id=? and doc_version=?")) {
        ps.setInt(1, tenantNo);
        ps.setString(2, s.getOwnerCd());
        ps.setString(3, s.getSiteCd());
        ps.setString(4, s.getStationCd());
        ps.setString(5, contextCd);
        ps.setLong(6, Long.parseLong(id[0]));
        ps.setInt(7, Integer.parseInt(id[1]));
        try (ResultSet r = ps.executeQuery()) {
          if (!r.next()) {
            throw new TransactException(11, "no file " + fileId);
          }
          name = r.getString(1);
          mime = r.getString(2);
        }
      }
    } finally {
      servlet.closeConnection(c);
    }
    // The safe is asked for the document by tenant, owner, document id and version; site, station
    // and context were already checked by the query above. A null mime_type falls back to
    // application/octet-stream.
    send(responder, servlet.getDocSafe().getDocument(tenantNo, s.getOwnerCd(), Long.parseLong(id[0]), Integer.parseInt(id[1])), name,
        mime == null ? "application/octet-stream" : mime);
  }

  private static void send(IResponder responder, File f, String name, String mime) throws Exception {
    // Error 11 is raised before any header is set when the path is not a regular file.
    if (!f.isFile()) {
      throw new TransactException(11, "no file " + name);
    }
    HashMap<String, String> header = new HashMap<String, String>();
    // The name is placed unquoted after filename=.
    header.put("Content-disposition", "attachment; filename=" + name);
    responder.setHeader(header);
    // try-with-resources closes the response stream after the copy.
    try (OutputStream out = responder.getResponseStream(mime)) {
      Files.copy(f.toPath(), out);
    }
  }

  /**
   * These four use the tenant and POS from the settings; the four overloads below take them as
   * arguments.
   */
  @Override
  public EsafeBackupList loadBackupList(Date fromDt) throws Exception {
    return list(fromDt, tenantNo(), posCd(), BACKUP);
  }

  @Override
  public void loadBackupFile(IResponder responder, String fileId) throws Exception {
    download(responder, fileId, tenantNo(), posCd(), BACKUP);
  }

  @Override
  public EsafeBackupList loadEsafeTseTarList(Date fromDt) throws Exception {
    return list(fromDt, tenantNo(), posCd(), TSE);
  }

  @Override
  public void loadEsafeTseTarFile(IResponder responder, String fileId) throws Exception {
    download(responder, fileId, tenantNo(), posCd(), TSE);
  }

  @Override
  public EsafeBackupList loadBackupList(Date fromDt, Integer tenantNo, String posCd) throws Exception {
    return list(fromDt, tenantNo, posCd, BACKUP);
  }

  @Override
  public void loadBackupFile(IResponder responder, String fileId, Integer tenantNo, String posCd) throws Exception {
    download(responder, fileId, tenantNo, posCd, BACKUP);
  }

  @Override
  public EsafeBackupList loadEsafeTseTarList(Date fromDt, Integer tenantNo, String posCd) throws Exception {
    return list(fromDt, tenantNo, posCd, TSE);
  }

  @Override
  public void loadEsafeTseTarFile(IResponder responder, String fileId, Integer tenantNo, String posCd) throws Exception {
    download(responder, fileId, tenantNo, posCd, TSE);
  }

  @Override
  public EsafeBackupList loadLocalTseTarList(Date fromDt) {
    // Always scans the tse-backup-dir setting; a missing setting yields an empty list.
    return localFiles(servlet.getProperty("tse-backup-dir"), fromDt);
  }

  /**
   * Scans one level: plain files directly in dir, and files inside each subfolder. Deeper folders
   * are skipped because x.isFile() is false for them. fromDt is compared inclusively with the
   * modification time in millis. The order is that of File.listFiles, which guarantees none.
   */
  private static EsafeBackupList localFiles(String dir, Date fromDt) {
    EsafeBackupList list = new EsafeBackupList();
    File[] files = dir == null ? null : new File(dir).listFiles();
    for (File f : files == null ? new File[0] : files) {
      File[] inner = f.isDirectory() ? f.listFiles() : new File[] { f };
      for (File x : inner == null ? new File[0] : inner) {
        if (x.isFile() && (fromDt == null || x.lastModified() >= fromDt.getTime())) {
          EsafeEntry e = new EsafeEntry();
          e.setName(x.getName());
          e.setId(x.getName());
          e.setFileTs(x.lastModified());
          e.setDate(new Date(x.lastModified()));
          // Empty for files directly in dir; otherwise the subfolder name, which the TSE upload
          // and loadLocalTseTarFile join back into the path.
          e.setLocalPathPart(f.isDirectory() ? f.getName() : "");
          list.getBackups().add(e);
        }
      }
    }
    return list;
  }

  @Override
  public void loadLocalTseTarFile(IResponder responder, String filename, String localPathPart) throws Exception {
    String dir = servlet.getProperty("tse-backup-dir");
    String part = localPathPart == null ? "" : localPathPart;
    // A null path part counts as "". Any name or part containing "..", such as "../x.tar", gets
    // error 11, the same error as a missing setting or a null name.
    if (dir == null || filename == null || (filename + "/" + part).contains("..")) {
      throw new TransactException(11, "no TSE tar " + filename);
    }
    send(responder, new File(new File(dir, part), filename), filename, "application/x-tar");
  }

}
