package net.rl.obj.json.servlet;

import java.io.Serializable;

import net.taldatec.transaction.ICrsProvider;

/**
 * Sessions with the online booking system (CRS) in their plainest form: this host holds none, so
 * the transactions keep the session they have (null). The CRS client issue fills this class.
 */
public class PosCrsProvider implements ICrsProvider, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public String getCRSSessionString(Integer crsClientId, Integer crsSaloonNo, String crsUrl) {
    return null;
  }

  /** The CRS session of this POS. */
  public String getCRSSession() {
    return null;
  }

}
