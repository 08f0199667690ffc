package net.taldatec.transaction;

import java.sql.Connection;

/**
 * A transaction whose results are signed by the TSE: the host sets the provider before executeSQL, then
 * calls handleTrustTseSigning (true = something was signed) and clearTrustTseSigningRequests.
 */
public interface ITrustConsumer {
  void setTrustProvider(ITrustProvider trustProvider);

  boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception;

  /**
   * Third step, after handleTrustTseSigning: drops the pending signing requests.
   */
  void clearTrustTseSigningRequests();
}
