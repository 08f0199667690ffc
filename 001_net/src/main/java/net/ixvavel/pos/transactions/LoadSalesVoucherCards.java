/*
 * Looks up voucher cards by code and customer filter on a remote planet server, and marks each
 * recorded use of a card by whether it happened at the calling POS. executeSql rejects sessions
 * without a drawer and reads tenant, POS code and server address from responder properties. It
 * then fetches the cards through getVoucherCardsFromPlanet and passes the result through
 * checkPosCdInSalesVoucherCardUse before answering with it.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.client.PosWebClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.mibetix.pos.beans.JSSalesVoucherCardUse;
import net.mibetix.pos.beans.JSVRVoucherCard;

public class LoadSalesVoucherCards extends AbstractJsonSqlTransaction {

  private static final long serialVersionUID = 1L;

  private String sessionHash;

  private String salesVoucherCardCd;
  
  private String customerFilter;
  
  /**
   * Overwritten from planet_base_url on each executeSql, so a value set through the setter does
   * not reach the lookup.
   */
  private String planetBaseUrl;

  /**
   * Overwritten from planet_port on each call, and -1 when the property is absent.
   */
  private Integer planetBasePortNo;

  private Boolean online;

  private Integer tenantNo;

  /**
   * @return the salesVoucherCardCd
   */
  public String getSalesVoucherCardCd() {
    return this.salesVoucherCardCd;
  }

  /**
   * @param salesVoucherCardCd the salesVoucherCardCd to set
   */
  public void setSalesVoucherCardCd(String salesVoucherCardCd) {
    this.salesVoucherCardCd = salesVoucherCardCd;
  }


  @Override
  public boolean requiresSession() {
    return true;
  }

  @Override
  public void executeSql(Session session, IResponder response, Connection c) throws Exception {
    // Without a drawer in the session the call ends with -noDrawerNo before any remote request.
    if (session.getDrawerNo() == null) {
      response.respond("-noDrawerNo");
      return;
    }
    this.tenantNo = response.getIntProperty("tenant-no", 0);
    String posCd = response.getProperty("pos-cd");
    this.online = Utils.coalesce(this.online, new Boolean(false));
    this.planetBaseUrl = response.getProperty("planet_base_url");
    this.planetBasePortNo = (Integer) response.getIntProperty("planet_port", -1);
    SearchResultGeneric<JSVRVoucherCard> voucherCards = this.getVoucherCardsFromPlanet(c, this.tenantNo, this.salesVoucherCardCd, this.customerFilter, this.planetBaseUrl, this.planetBasePortNo);
    voucherCards = this.checkPosCdInSalesVoucherCardUse(this.tenantNo, posCd, voucherCards);
    response.respond(voucherCards);
  }
  
  /**
   * Sets samePos on every use of every returned card by comparing the use's POS code with the
   * caller's; cards without a use list are left alone, and the same object is returned either way.
   * Example: with caller POS A, a use at A gets true and one at B gets false.
   */
  private SearchResultGeneric<JSVRVoucherCard> checkPosCdInSalesVoucherCardUse(Integer tenantNo, String posCd, SearchResultGeneric<JSVRVoucherCard> voucherCards) {
    if (voucherCards.getData() != null) {
      for (JSVRVoucherCard jsVrVoucherCard : voucherCards.getData()) {
        if (jsVrVoucherCard.getSalesVoucherCardUseList() != null) {
          for (JSSalesVoucherCardUse jsSalesVoucherUse : jsVrVoucherCard.getSalesVoucherCardUseList()) {
            if (posCd.equals(jsSalesVoucherUse.getPosCd())) {
              jsSalesVoucherUse.setSamePos(new Boolean(true));
            } else {
              jsSalesVoucherUse.setSamePos(new Boolean(false));
            }
          }
        }
      }
      return voucherCards;
    } else {
      return voucherCards;
    }
  }

  /**
   * Opens a PosWebClient on the given URL and port and searches by tenant, card code and customer
   * filter, passing null as the last search argument. A MalformedURLException or IOException is
   * printed and rethrown as a TransactException, which propagates out of executeSql.
   */
  private SearchResultGeneric<JSVRVoucherCard> getVoucherCardsFromPlanet(Connection connection, Integer tenantNo, String salesVoucherCardCd, String customerFilter, String planetBaseUrl, Integer planetBasePortNo) throws TransactException {
    SearchResultGeneric<JSVRVoucherCard> result = null;
    try {
      PosWebClient posWebClient = new PosWebClient(planetBaseUrl, planetBasePortNo.intValue());
      result = posWebClient.searchVoucherCards(tenantNo, salesVoucherCardCd, customerFilter, null);
      return result;
    } catch (MalformedURLException e) {
      e.printStackTrace();
      throw new TransactException(e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new TransactException(e);
    }
  }

  @Override
  public String getSessionHash() {
    return this.sessionHash;
  }

  @Override
  public void setSessionHash(String sessionHash) {
    this.sessionHash = sessionHash;

  }

  /**
   * @return the planetBaseUrl
   */
  public String getPlanetBaseUrl() {
    return this.planetBaseUrl;
  }

  /**
   * @param planetBaseUrl the planetBaseUrl to set
   */
  public void setPlanetBaseUrl(String planetBaseUrl) {
    this.planetBaseUrl = planetBaseUrl;
  }

  /**
   * @return the planetBasePortNo
   */
  public Integer getPlanetBasePortNo() {
    return this.planetBasePortNo;
  }

  /**
   * @param planetBasePortNo the planetBasePortNo to set
   */
  public void setPlanetBasePortNo(Integer planetBasePortNo) {
    this.planetBasePortNo = planetBasePortNo;
  }
  
  /**
   * @return the online
   */
  public Boolean getOnline() {
    return this.online;
  }


  /**
   * @param online the online to set
   */
  public void setOnline(Boolean online) {
    this.online = online;
  }

  
  /**
   * @return the tenantNo
   */
  public Integer getTenantNo() {
    return this.tenantNo;
  }

  
  /**
   * @param tenantNo the tenantNo to set
   */
  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  /**
   * @return the customerFilter
   */
  public String getCustomerFilter() {
    return this.customerFilter;
  }

  
  /**
   * @param customerFilter the customerFilter to set
   */
  public void setCustomerFilter(String customerFilter) {
    this.customerFilter = customerFilter;
  }

}
