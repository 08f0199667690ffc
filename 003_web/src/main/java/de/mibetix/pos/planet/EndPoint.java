package de.mibetix.pos.planet;

/**
 * An outside HTTP service: its base URL and the full value of the Authorization header it expects.
 */
public class EndPoint {

  private final String urlString;
  /**
   * The full header value, scheme included, not just the credential.
   */
  private final String authorization;

  public EndPoint(String urlString, String authorization) {
    this.urlString = urlString;
    this.authorization = authorization;
  }

  public String getUrlString() {
    return urlString;
  }

  public String getAuthorization() {
    return authorization;
  }
}
