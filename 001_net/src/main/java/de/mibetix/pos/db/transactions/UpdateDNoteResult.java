package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInvPosition;

import java.io.Serializable;

import net.mibetix.pos.beans.VRDSalesInv;

/**
 * Answer of a draft sales note update: the note as stored and the position that was written.
 */
public class UpdateDNoteResult implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * vr is the whole note as stored, and sip is the single position the update wrote. Callers do
   * not have to search the note for it.
   */
  private VRDSalesInv vr;

  private DSalesInvPosition sip;

  public VRDSalesInv getVr() {
    return vr;
  }

  public void setVr(VRDSalesInv vr) {
    this.vr = vr;
  }

  public DSalesInvPosition getSip() {
    return sip;
  }

  public void setSip(DSalesInvPosition sip) {
    this.sip = sip;
  }
}
