package net.rl.obj.json.transaction;

import java.util.Date;

import net.rl.obj.json.beans.EsafeBackupList;
import net.taldatec.transaction.TransactException;

/**
 * Backups of a satellite POS: XML and TSE tar backups to the document safe (esafe), the lists of
 * stored backups and the download of one of them through the responder.
 */
public interface IBackupScheduler {

  public void scheduleXMLBackup() throws TransactException;

  public void scheduleTseTarBackup(String localTseTarPath) throws TransactException;

  public EsafeBackupList loadBackupList(Date fromDt) throws Exception;

  /**
   * fileId comes from a list of loadBackupList. The file goes out through the responder, not as a
   * return value.
   */
  public void loadBackupFile(IResponder responder, String fileId) throws Exception;

  public EsafeBackupList loadEsafeTseTarList(Date fromDt) throws Exception;

  public void loadEsafeTseTarFile(IResponder responder, String fileId) throws Exception;

  /**
   * Local tars are found by file name and path part, not by an esafe id.
   */
  public EsafeBackupList loadLocalTseTarList(Date fromDt) throws Exception;

  public void loadLocalTseTarFile(IResponder responder, String filename, String localPathPart) throws Exception;

}
