/*
 * Checks an online payment code against an external service and, if it is bookable, adds its paid
 * amount as an incoming online payment to a sales invoice. checkPayment takes the service URL from
 * CRSSettings and the session id from the responder, and returns the service's XML answer.
 * executeSql reads the first child element's attributes into a PaymentCheckResult and uses that
 * result as the reply. Booking happens only when the payment exists, is not canceled or redeemed,
 * is valid and carries a paid-amount. dSalesInvId takes precedence over salesInvId.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.DSalesInvPayment;
import de.mibetix.pos.beans.SalesInvPayment;
import de.mibetix.pos.db.DNoteWorker;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.CRSSettings;
import de.mibetix.pos.interfaces.ICRSSessionProvider;
import de.mibetix.xml.client.XMLElement;
import de.mibetix.xml.client.XMLOnlineClient;
import de.mibetix.xml.client.XMLOnlineException;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

/**
 * AddOnlinePayment. Transaction checks an online payment and adds it as a payment to a salesinv or dsalesinv
 */
public class AddOnlinePayment extends AbstractJsonSqlTransaction {
  /**
   * The serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  /**
   * The paymentInfo
   */
  private String paymentInfo;
  /**
   * The dSalesInvId
   */
  private Integer dSalesInvId;
  /**
   * The salesInvId
   */
  private Integer salesInvId;

  /**
   * 
   * {@inheritDoc}
   *
   * @see net.rl.obj.json.transaction.IJsonTransaction#requiresSession()
   */
  public boolean requiresSession() {
    return true;
  }

  /**
   * The sessionHash
   */
  private String sessionHash;

  /**
   * {@inheritDoc}
   * @see net.rl.obj.json.transaction.IJsonTransaction#getSessionHash()
   */
  public String getSessionHash() {
    return this.sessionHash;
  }

  /**
   * {@inheritDoc}
   * @see net.rl.obj.json.transaction.IJsonTransaction#setSessionHash(java.lang.String)
   */
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;
  }

  /**
   * {@inheritDoc}
   * @see net.rl.obj.json.transaction.AbstractJsonSqlTransaction#executeSql(net.rl.obj.json.transaction.Session, net.rl.obj.json.transaction.IResponder, java.sql.Connection)
   */
  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Reply object. Its error flag is set to true only for a null service answer or a
    // TransactException, and to false after a booking. The message code tells why nothing was
    // booked.
    PaymentCheckResult result = new PaymentCheckResult();
    try {
      PosContext posContext = PosContext.getInstance(response);
      DNoteWorker dNoteWorker = new DNoteWorker();
      dNoteWorker.setTenantNo(posContext.getTenantNo());
      dNoteWorker.setCompanyNo(posContext.getCompanyNo());
      dNoteWorker.setDepartmentNo(posContext.getDepartmentNo());
      dNoteWorker.setBusinessunitNo(posContext.getBusinessunitNo());
      dNoteWorker.setPosCd(posContext.getPosCd());

      // Stays 0.0 unless the service reports a paid-amount.
      Double paymentValue = 0.0;

      XMLElement paymentCheckResult = checkPayment(response);
      // The first child carries the payment attributes. The null and size guards mirror the first
      // two branches below, so child is non-null from the third branch on.
      XMLElement child = paymentCheckResult == null || paymentCheckResult.getChildren().size() == 0 ? null : paymentCheckResult.getChildren().get(0);

      if (paymentCheckResult == null) {
        result.setError(true);
        result.setMessageCd("ERROR");
      }
      else if (paymentCheckResult.getChildren().size() == 0) {
        result.setMessageCd("noChildData");
      }
      else if (!isAttributeFilled(child.getAttributes().get("exists"))) {
        result.setMessageCd("noAttributeData");
      }
      else {
        // Pattern for the paid-ts attribute, with dot-separated date parts and milliseconds. A
        // parse failure throws ParseException, which the TransactException catch does not handle,
        // so executeSql exits without responding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

        if (isAttributeFilled(child.getAttributes().get("exists"))) {
          result.setExists(Boolean.parseBoolean(child.getAttributes().get("exists")));
        }
        // Attributes are copied only when filled. Unset booleans keep Java's default false, so a
        // missing "valid" attribute later yields paymentNotValid even when exists is true.
        if (isAttributeFilled(child.getAttributes().get("paid-ts"))) {
          result.setPaidTs(sdf.parse(child.getAttributes().get("paid-ts")));
        }
        if (isAttributeFilled(child.getAttributes().get("paid"))) {
          result.setPaid(Boolean.parseBoolean(child.getAttributes().get("paid")));
        }
        if (isAttributeFilled(child.getAttributes().get("canceled"))) {
          result.setCanceled(Boolean.parseBoolean(child.getAttributes().get("canceled")));
        }
        if (isAttributeFilled(child.getAttributes().get("redeemed"))) {
          result.setRedeemed(Boolean.parseBoolean(child.getAttributes().get("redeemed")));
        }
        if (isAttributeFilled(child.getAttributes().get("valid"))) {
          result.setValid(Boolean.parseBoolean(child.getAttributes().get("valid")));
        }
        // Checks run in a fixed order: existence, cancellation, redemption, validity, then amount.
        // Only the first failing check sets the message code.
        if (!result.isExists()) {
          result.setMessageCd("paymentDontExists");
        }
        else if (result.isCanceled()) {
          result.setMessageCd("paymentIsCanceled");
        }
        else if (result.isRedeemed()) {
          result.setMessageCd("paymentIsRedeemed");
        }
        else if (!result.isValid()) {
          result.setMessageCd("paymentNotValid");
        }
        else if (isAttributeFilled(child.getAttributes().get("paid-amount"))) {
          paymentValue = Double.parseDouble(child.getAttributes().get("paid-amount"));

          // With both ids set, only the dSalesInvId note is booked. With neither set, nothing is
          // booked and no message code is set.
          if (dSalesInvId != null) {
            DSalesInvPayment dSalesInvPayment = new DSalesInvPayment();
            dSalesInvPayment.setTenantNo(posContext.getTenantNo());
            dSalesInvPayment.setPosCd(posContext.getPosCd());
            dSalesInvPayment.setPaymentType(DSalesInvPayment.ONLINEPAYMENT);
            dSalesInvPayment.setPaymentDirection(DSalesInvPayment.IN);
            dSalesInvPayment.setPaymentRef(this.paymentInfo);
            dSalesInvPayment.setPaymentTs(new Date());
            dSalesInvPayment.setPayment(paymentValue);
            dNoteWorker.addDSalesInvPayment(c, response.getCache(), dSalesInvId, dSalesInvPayment);
            result.setError(false);
          }
          else if (salesInvId != null) {
            SalesInvPayment salesInvPayment = new SalesInvPayment();
            salesInvPayment.setTenantNo(posContext.getTenantNo());
            salesInvPayment.setPosCd(posContext.getPosCd());
            salesInvPayment.setPaymentType(SalesInvPayment.ONLINEPAYMENT);
            salesInvPayment.setPaymentDirection(SalesInvPayment.IN);
            salesInvPayment.setPaymentRef(this.paymentInfo);
            salesInvPayment.setPaymentTs(new Date());
            salesInvPayment.setPayment(paymentValue);
            // This worker call takes an extra booking date, which the dSalesInvId call above does
            // not.
            dNoteWorker.addSalesInvPayment(c, response.getCache(), salesInvId, salesInvPayment,new Date());
            result.setError(false);
          }
        }
      }

    }
    catch (TransactException e) {
      result.setError(true);
      result.setMessageCd("ERROR");
    }

    response.respond(result);
  }

  /**
   * Carries the service flags next to JSResult's message code. Every boolean starts false until
   * the matching attribute is filled.
   */
  private class PaymentCheckResult extends JSResult {

    private boolean isValid;
    private boolean exists;
    private boolean paid;
    private Date paidTs;
    private boolean canceled;
    private boolean redeemed;

    public boolean isValid() {
      return this.isValid;
    }

    public void setValid(boolean isValid) {
      this.isValid = isValid;
    }

    public boolean isExists() {
      return this.exists;
    }

    public void setExists(boolean exists) {
      this.exists = exists;
    }

    public boolean isPaid() {
      return this.paid;
    }

    public void setPaid(boolean paid) {
      this.paid = paid;
    }

    public Date getPaidTs() {
      return this.paidTs;
    }

    public void setPaidTs(Date paidTs) {
      this.paidTs = paidTs;
    }

    public boolean isCanceled() {
      return this.canceled;
    }

    public void setCanceled(boolean canceled) {
      this.canceled = canceled;
    }

    public boolean isRedeemed() {
      return this.redeemed;
    }

    public void setRedeemed(boolean redeemed) {
      this.redeemed = redeemed;
    }

  }

  /**
   * checks, if the code is a valid payment
   * @param response
   * @return represents the answer of the online service
   * @throws TransactException
   */
  private XMLElement checkPayment(IResponder response) throws TransactException {
    String crsSessionId = null;
    // getSettings loads the service settings, including the URL used below, from the responder.
    CRSSettings crsSettings = new CRSSettings();
    crsSettings.getSettings(response);

    // The session id stays null unless the responder implements ICRSSessionProvider.
    crsSessionId = getCRSSessionId(response, crsSessionId);

    XMLElement xmlOnlinePaymentResult = null;
    try {
      // A service failure is only logged. The result then stays null and the caller reports an
      // error.
      xmlOnlinePaymentResult = XMLOnlineClient.xmlCheckOnlinePayment(crsSettings.getURL(), crsSessionId, this.paymentInfo);
    }
    catch (XMLOnlineException e) {
      e.printStackTrace();
    }

    // The raw service answer, or "null", is always printed to standard error before returning.
    System.err.println("RESULT ");
    System.err.println(String.valueOf(xmlOnlinePaymentResult));
    return xmlOnlinePaymentResult;
  }

  /**
   * Checks if the attribute is filled
   * @param attribute
   * @return true or false
   */
  private boolean isAttributeFilled(String attribute) {
    // Treats both null and the text "null" as missing. An empty string counts as filled, and
    // Boolean.parseBoolean then reads it as false.
    if (attribute != null && !attribute.equals("null")) return true;
    return false;
  }

  /**
   * @param response
   * @param sessionId
   * @return the CRS session id
   */
  private String getCRSSessionId(IResponder response, String sessionId) {
    // The sessionId argument is returned unchanged for other responders. checkPayment passes null,
    // so those yield null.
    if (response instanceof ICRSSessionProvider) {
      sessionId = ((ICRSSessionProvider) response).getCRSSession();
    }
    return sessionId;

  }

  /**
   * @return the paymentInfo
   */
  public String getPaymentInfo() {
    return this.paymentInfo;
  }

  /**
   * @param paymentInfo
   *          the paymentInfo to set
   */
  public void setPaymentInfo(String paymentInfo) {
    this.paymentInfo = paymentInfo;
  }

  /**
   * @return the dSalesInvId
   */
  public Integer getdSalesInvId() {
    return this.dSalesInvId;
  }

  /**
   * @param dSalesInvId
   *          the dSalesInvId to set
   */
  public void setdSalesInvId(Integer dSalesInvId) {
    this.dSalesInvId = dSalesInvId;
  }

  /**
   * @return the salesInvId
   */
  public Integer getSalesInvId() {
    return this.salesInvId;
  }

  /**
   * @param salesInvId
   *          the salesInvId to set
   */
  public void setSalesInvId(Integer salesInvId) {
    this.salesInvId = salesInvId;
  }

}
