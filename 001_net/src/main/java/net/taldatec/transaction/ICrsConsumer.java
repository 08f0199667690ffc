package net.taldatec.transaction;

/**
 * A transaction that talks to the online booking system (CRS); the host sets the provider.
 */
public interface ICrsConsumer {
  /**
   * The host hands its provider in through this method.
   */
  void setCrsProvider(ICrsProvider crsProvider);
}
