package net.rl.obj.json.transaction;

import java.util.Date;

import net.rl.obj.json.beans.EsafeBackupList;

/**
 * Backups seen from the planet: the same lists and downloads as {@link IBackupScheduler}, for a
 * given tenant and POS.
 */
public interface IBackupLoader {

  /**
   * tenantNo and posCd choose the POS whose backups are listed.
   */
  public EsafeBackupList loadBackupList(Date fromDt, Integer tenantNo, String posCd) throws Exception;

  /**
   * fileId comes from a list of loadBackupList. The file goes out through the responder.
   */
  public void loadBackupFile(IResponder responder, String fileId, Integer tenantNo, String posCd) throws Exception;

  public EsafeBackupList loadEsafeTseTarList(Date fromDt, Integer tenantNo, String posCd) throws Exception;

  public void loadEsafeTseTarFile(IResponder responder, String fileId, Integer tenantNo, String posCd) throws Exception;

}
