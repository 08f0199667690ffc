package net.taldatec.transaction;

/**
 * Opens sessions with the online booking system (CRS).
 */
public interface ICrsProvider {
  /**
   * Returns the session text for one client and saloon at the given URL.
   */
  String getCRSSessionString(Integer crsClientId, Integer crsSaloonNo, String crsUrl);
}
