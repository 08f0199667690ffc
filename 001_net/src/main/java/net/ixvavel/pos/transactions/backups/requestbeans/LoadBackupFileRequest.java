package net.ixvavel.pos.transactions.backups.requestbeans;

import java.io.Serializable;

/**
 * Request for one backup file by its id; posCd names the POS when the planet asks for it.
 */
public class LoadBackupFileRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  private String fileId;
  /**
   * Only meaningful when the planet asks. A POS's own request may leave it null.
   */
  private String posCd;

  public String getFileId() {
    return this.fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }
}
