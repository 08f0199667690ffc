package net.ixvavel.pos.transactions.backups.requestbeans;

import java.io.Serializable;
import java.util.Date;

/**
 * Request for the backups (or TSE tar files) from a day on; posCd names the POS when the planet asks.
 */
public class LoadBackupListRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * The day the list starts from. As a Date it also carries a time of day.
   */
  private Date fromDt;
  private String posCd;

  public Date getFromDt() {
    return this.fromDt;
  }

  public void setFromDt(Date fromDt) {
    this.fromDt = fromDt;
  }

  public String getPosCd() {
    return this.posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }
}
