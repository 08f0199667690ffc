package net.rl.obj.json.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Backup files stored in the document safe (esafe) or locally. */
public class EsafeBackupList implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Starts empty, not null, so list builders add to getBackups() directly; setBackups can still
   * replace it.
   */
  private List<EsafeEntry> backups = new ArrayList<EsafeEntry>();

  public List<EsafeEntry> getBackups() {
    return backups;
  }

  public void setBackups(List<EsafeEntry> backups) {
    this.backups = backups;
  }

}
