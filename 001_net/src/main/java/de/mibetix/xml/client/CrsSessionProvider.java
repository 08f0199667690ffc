package de.mibetix.xml.client;

import de.mibetix.pos.db.transactions.CRSSettings;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.ICrsProvider;
import net.taldatec.transaction.TransactException;

/**
 * Gets a CRS session through XMLOnlineClient: a kept session is reused while pos_check_login
 * accepts it, otherwise a new login-pos is made with the CRSSettings login. Returns null when no
 * session can be had.
 */
public class CrsSessionProvider implements ICrsProvider {

  /**
   * Static, so all instances and threads share one session per url, client and saloon.
   */
  private static final ConcurrentHashMap<String, String> sessions = new ConcurrentHashMap<String, String>();

  public String getCRSSessionString(Integer crsClientId, Integer crsSaloonNo, String crsUrl) {
    // Without URL or saloon no lookup is made and the cache is left untouched.
    if (crsUrl == null || crsSaloonNo == null) {
      return null;
    }
    // A null client id still gives a key, with "null" in it.
    String key = crsUrl + "|" + crsClientId + "|" + crsSaloonNo;
    String sessionId = sessions.get(key);
    try {
      // Every call with a kept session costs one pos_check_login request.
      if (sessionId != null && XMLOnlineClient.xmlPosCheckLogin(crsUrl, sessionId).containsKey("result.pos_check_login")) {
        return sessionId;
      }
      CRSSettings settings = new CRSSettings().getSettings(crsClientId, crsSaloonNo, crsUrl);
      LinkedHashMap<String, Object> login = XMLOnlineClient.xmlLoginPos(crsUrl, crsSaloonNo + "", settings.getUser_id(),
          settings.getPassword(), ipAddress());
      sessionId = (String) login.get("session.session_id");
      if (sessionId == null) {
        System.err.println("CRS login failed: " + login);
      }
    } catch (Exception e) {
      e.printStackTrace();
      sessionId = null;
    }
    // Any failed login or exception removes the kept session, so the next call logs in afresh.
    if (sessionId == null) {
      sessions.remove(key);
    } else {
      sessions.put(key, sessionId);
    }
    return sessionId;
  }

  private static String ipAddress() {
    try {
      return InetAddress.getLocalHost().getHostAddress();
    } catch (Exception e) {
      // When the local host name cannot be resolved, the loopback address is sent instead.
      return InetAddress.getLoopbackAddress().getHostAddress();
    }
  }

  /**
   * The session for the business unit of the responder (properties CRS_Client_Id, CRS_Saloon_No,
   * CRS_Direct_Url); what a responder's ICRSSessionProvider.getCRSSession() hands back.
   */
  public String getCRSSession(IResponder response) {
    try {
      CRSSettings settings = new CRSSettings().getSettings(response);
      return getCRSSessionString(settings.getClientId(), settings.getSaloonNo(), settings.getURL());
    } catch (TransactException e) {
      System.err.println("no CRS settings: " + e.getMessage());
      return null;
    }
  }
}
