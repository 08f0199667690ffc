package de.mibetix.pos.interfaces;

/**
 * Interface to access the CRSSession-Id
 *
 */
public interface ICRSSessionProvider {

 

  /**
   * Returns the CRS session id; the interface fixes no format and no null rule.
   */
  public String getCRSSession();

}
