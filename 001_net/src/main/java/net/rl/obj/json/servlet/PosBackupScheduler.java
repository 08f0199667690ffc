package net.rl.obj.json.servlet;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;

import net.rl.obj.json.beans.EsafeBackupList;
import net.rl.obj.json.beans.EsafeEntry;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.TransactException;

/**
 * Backups of this POS in their plainest form: no document safe (esafe) is connected, so scheduling
 * a backup fails with a message and its lists are empty; the local TSE tar exports are the files
 * under the setting tse-backup-dir (one folder level, the folder is the local path part).
 */
public class PosBackupScheduler implements IBackupScheduler {

  private final PosServlet servlet;

  public PosBackupScheduler(PosServlet servlet) {
    this.servlet = servlet;
  }

  @Override
  public void scheduleXMLBackup() throws TransactException {
    throw new TransactException(20, "no document safe connected");
  }

  @Override
  public void scheduleTseTarBackup(String localTseTarPath) throws TransactException {
    throw new TransactException(20, "no document safe connected");
  }

  @Override
  public EsafeBackupList loadBackupList(Date fromDt) {
    return new EsafeBackupList();
  }

  @Override
  public void loadBackupFile(IResponder responder, String fileId) throws Exception {
    throw new TransactException(11, "no backup " + fileId);
  }

  @Override
  public EsafeBackupList loadEsafeTseTarList(Date fromDt) {
    return new EsafeBackupList();
  }

  @Override
  public void loadEsafeTseTarFile(IResponder responder, String fileId) throws Exception {
    throw new TransactException(11, "no TSE tar " + fileId);
  }

  @Override
  public EsafeBackupList loadLocalTseTarList(Date fromDt) {
    EsafeBackupList list = new EsafeBackupList();
    String dir = servlet.getProperty("tse-backup-dir");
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
    if (dir == null || filename == null || (filename + "/" + part).contains("..")) {
      throw new TransactException(11, "no TSE tar " + filename);
    }
    File f = new File(new File(dir, part), filename);
    if (!f.isFile()) {
      throw new TransactException(11, "no TSE tar " + filename);
    }
    HashMap<String, String> header = new HashMap<String, String>();
    header.put("Content-disposition", "attachment; filename=" + f.getName());
    responder.setHeader(header);
    try (OutputStream out = responder.getResponseStream("application/x-tar")) {
      Files.copy(f.toPath(), out);
    }
  }

}
