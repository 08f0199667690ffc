/*
 * Bundles three millisecond timeouts into one fixed value that the getters hand back unchanged.
 */
package de.mibetix.xml.client;

/**
 * Connect, connection-request and socket timeouts (milliseconds) for the XMLRestClient.
 */
public class Timeout {

  private final int connectTimeout;
  private final int connectionRequestTimeout;
  private final int socketTimeout;

  /**
   * The values are stored as given with no range check, so zero or negative numbers pass through
   * to whatever reads them.
   */
  public Timeout(int connectTimeout, int connectionRequestTimeout, int socketTimeout) {
    this.connectTimeout = connectTimeout;
    this.connectionRequestTimeout = connectionRequestTimeout;
    this.socketTimeout = socketTimeout;
  }

  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  public int getConnectionRequestTimeout() {
    return this.connectionRequestTimeout;
  }

  public int getSocketTimeout() {
    return this.socketTimeout;
  }
}
