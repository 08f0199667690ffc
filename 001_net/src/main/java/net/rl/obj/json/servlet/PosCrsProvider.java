package net.rl.obj.json.servlet;

import java.io.Serializable;

import de.mibetix.xml.client.CrsSessionProvider;
import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.ICrsProvider;

/**
 * Sessions with the online booking system (CRS), through {@link CrsSessionProvider}. Serializable,
 * so the transactions it is handed to can still be sent to the object clients.
 */
public class PosCrsProvider implements ICrsProvider, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public String getCRSSessionString(Integer crsClientId, Integer crsSaloonNo, String crsUrl) {
    // A new CrsSessionProvider is made on every call. This class has no fields, so serializing it
    // along with a transaction carries nothing but the class.
    return new CrsSessionProvider().getCRSSessionString(crsClientId, crsSaloonNo, crsUrl);
  }

  /** The CRS session of the business unit of the responder. */
  public String getCRSSession(IResponder responder) {
    return new CrsSessionProvider().getCRSSession(responder);
  }

}
