/*
 * Fetches employee work statistics for a date range from a CRS service and prints them into the
 * report XML. printXml requires @DATE and @TODATE, then gets CRS settings and a session id in one
 * of two ways: when the is-planet property is true it loads the settings for the given company,
 * department and business unit over a fresh connection and logs in with them; otherwise it fills
 * the settings from the responder and takes the session from an ICRSSessionProvider responder.
 * With a session it asks XMLOnlineClient for the statistics and prints the children of a result
 * root. Failures on this path are only logged, and the method then returns without printing
 * anything.
 */
package de.mibetix.pos.reporting;

import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.rl.obj.json.transaction.ErrorMessage;
import net.rl.obj.json.transaction.IResponder;

public class GetCRSWorkStatistics extends TRead implements IReportTransaction {

  private static final long serialVersionUID = 1L;

  /**
   * Calls setClient(false) on the TRead base before any other method runs.
   */
  public GetCRSWorkStatistics() {
    super.setClient(false);
  }

  @Override
  public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
    return null;
  }

  @Override
  public void printXml(final IResponder response, final XMLPrintWriter xmlPrintWriter, final LinkedHashMap<String, Object> parameters) throws TransactException,
      IOException {
    final boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

    Date fromDt = null;
    Date toDt = null;

    if (parameters.get("@DATE") == null) {
      throw new TransactException(14, "no DATE");
    }
    if (!(parameters.get("@DATE") instanceof Date)) {
      throw new TransactException(14, "DATE not of Type Date");
    }
    fromDt = DateUtils.stripTime((Date) parameters.get("@DATE"));

    if (parameters.get("@TODATE") == null) {
      throw new TransactException(14, "no TODATE");
    }
    if (!(parameters.get("@TODATE") instanceof Date)) {
      throw new TransactException(14, "TODATE not of Type Date");
    }
    toDt = DateUtils.stripTime((Date) parameters.get("@TODATE"));

    String crsSessionId = null;
    CRSSettings crsSettings = new CRSSettings();
    // Defaults to 0 when the responder has no tenant-no; the tenant is used only on the is-planet
    // path.
    Integer tenantNo = response.getIntProperty("tenant-no", 0);
    if (isPlanet) {
      Integer companyNo = null;
      Integer departmentNo = null;
      Integer businessunitNo = null;
      
      //
      // COMPANY_NO 
      //
      if (parameters.get("@COMPANY_NO") == null || !(parameters.get("@COMPANY_NO") instanceof Integer)) {
        throw new TransactException(14, "COMPANY_NO invalid");
      }
      companyNo = (Integer) parameters.get("@COMPANY_NO");

      //
      // DEPARTMENT_NO
      //
      if (parameters.get("@DEPARTMENT_NO") == null || !(parameters.get("@DEPARTMENT_NO") instanceof Integer)) {
        throw new TransactException(14, "DEPARTMENT_NO invalid");
      }
      departmentNo = (Integer) parameters.get("@DEPARTMENT_NO");
      
      //
      // BUSINESSUNIT_NO 
      //
      if (parameters.get("@BUSINESSUNIT_NO") == null || !(parameters.get("@BUSINESSUNIT_NO") instanceof Integer)) {
        throw new TransactException(14, "BUSINESSUNIT_NO invalid");
      }
      businessunitNo = (Integer) parameters.get("@BUSINESSUNIT_NO");
      
      Connection con = null;
      try {
        con = response.openConnection();
        // getSettings returns the settings object that is used later, so the local reference is
        // replaced here.
        crsSettings = crsSettings.getSettings(con,
                                              response.getCache(), 
                                              tenantNo,
                                              companyNo, departmentNo, businessunitNo);
        // A login that reports an error leaves the session id null, which skips the statistics
        // request below.
        CrsLoginResult crsResult = this.requestCRSLogin(crsSettings);
        if (crsResult.errMsg == null) {
          crsSessionId = crsResult.crsSessionId;
        } else {
          crsSessionId = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (con != null) {
          try {
            con.close();
          } catch (Exception ex) {
          }
        }
      }
    } else {
      try {
        // Here the settings are filled from the responder, and the session id stays null unless
        // the responder implements ICRSSessionProvider.
        crsSettings.getSettings(response);
        crsSessionId = this.getCRSSessionId(response, crsSessionId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    XMLElement xmlStatisticResult = null;
    if (crsSessionId != null) {
      try {
        // The saloon number is turned into its decimal text by string concatenation before it is
        // sent with the session and the date range.
        xmlStatisticResult = XMLOnlineClient.xmlPosEmployeeWorkStatistics(crsSettings.getURL(),
                                                                          crsSessionId,
                                                                          crsSettings.getSaloonNo() + "",
                                                                          fromDt, toDt);
      } catch (XMLOnlineException e) {
        e.printStackTrace();
      }

      // Only a root whose qualified name is "result", in any letter case, is printed; any other
      // root, a null result or a root with no children produces no output.
      if (xmlStatisticResult != null && xmlStatisticResult.getQname().equalsIgnoreCase("result")) {
        Vector<XMLElement> children = xmlStatisticResult.getChildren();
        if (children != null) {
          // Each child of the result is printed once, with its employee entries inside.
          for (XMLElement child : children) {
            xmlPrintWriter.print(child.toString());
          }
          return;
        }
      }
    }
  }

  /**
   * Returns the argument unchanged when the responder is not an ICRSSessionProvider.
   */
  private String getCRSSessionId(IResponder response, String crsSessionId) {
    if (response instanceof ICRSSessionProvider) {
      crsSessionId = ((ICRSSessionProvider) response).getCRSSession();
    }
    return crsSessionId;
  }

  /**
   * Carries the outcome of one login: requestCRSLogin sets errMsg only when the login call threw,
   * otherwise it sets crsSessionId.
   */
  private class CrsLoginResult {
    String crsSessionId;
    ErrorMessage errMsg;
  };

  private CrsLoginResult requestCRSLogin(CRSSettings crsSettings) throws IOException {

    CrsLoginResult crsLoginResult = new CrsLoginResult();

    try {
      LinkedHashMap<String, Object> x = XMLOnlineClient.xmlLoginPos(crsSettings.getURL(), crsSettings.getSaloonNo() + "", 
                                                                    crsSettings.getUser_id(), crsSettings.getPassword(), "1.2.3.4");
      // If the login map has no "session.session_id" entry the session id stays null, and printXml
      // then skips the statistics request even though errMsg is null.
      crsLoginResult.crsSessionId = (String) x.get("session.session_id");
      return crsLoginResult;
    } catch (Exception e) {
      // Exceptions are turned into an ErrorMessage on the result instead of being thrown, so
      // callers must test errMsg.
      e.printStackTrace();
      ErrorMessage errMsg = new ErrorMessage();
      errMsg.setMessage("CRS Login nicht m\u00f6glich");
      crsLoginResult.errMsg = errMsg;
    }
    return crsLoginResult;
  }
}
