package de.mibetix.xml.client;

/**
 * User name and password for HTTP authentication of the XMLRestClient.
 */
public class Credentials {

  private final String username;
  private final String password;

  /**
   * Both values are stored as given, nulls included, and cannot change afterwards.
   */
  public Credentials(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public String getUsername() {
    return this.username;
  }

  public String getPassword() {
    return this.password;
  }
}
