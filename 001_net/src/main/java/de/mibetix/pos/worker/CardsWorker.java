/*
 * Looks up customer cards and keeps the customer contract conditions (ccc) tied to them, working
 * for the tenant, company, department, business unit and POS taken from a PosContext or set
 * through setters. Card lookups go to planet through PosWebClient when the responder has a
 * "planet_base_url" property, and otherwise to the local cards and cards_usage tables. The ccc
 * methods read through readRow and readCCC, then insert, update or soft-delete through the
 * CustomerContractCondition cache table. Most hand-written queries bind this.tenantNo with setInt,
 * so it must be set before they run. The no-argument constructor leaves it null, and unboxing it
 * then throws a NullPointerException.
 */
package de.mibetix.pos.worker;

import de.mibetix.pos.beans.BusinessunitCondition;
import de.mibetix.pos.beans.Card;
import de.mibetix.pos.beans.CardsUsage;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.IPosContextProvider;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.replication.bean.RepCards;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.ixvavel.common.beans.JSResultGeneric;
import net.ixvavel.common.beans.JSStoreResultGeneric;
import net.mibetix.pos.beans.JSCardList;
import net.mibetix.pos.beans.JSContact;
import net.mibetix.pos.beans.JSExternalCardsOpenValues;
import net.mibetix.pos.beans.VRCard;
import net.rl.obj.json.transaction.IResponder;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.taldatec.util.Utils;

/**
 * Customer cards: read by card code (planet when configured, else the POS's own cards tables),
 * card usages, and the customer contract conditions (ccc) a card gives a customer.
 */
public class CardsWorker implements IPosContextProvider {

  /**
   * The context this worker acts for. getPosContext builds a new PosContext from these five fields
   * on each call.
   */
  private Integer tenantNo;
  private Integer companyNo;
  private Integer departmentNo;
  private Integer businessunitNo;
  private String posCd;

  public CardsWorker() {
  }

  /**
   * Copies the five values once, so later changes to posContext do not reach this worker.
   */
  public CardsWorker(PosContext posContext) {
    this.tenantNo = posContext.getTenantNo();
    this.companyNo = posContext.getCompanyNo();
    this.departmentNo = posContext.getDepartmentNo();
    this.businessunitNo = posContext.getBusinessunitNo();
    this.posCd = posContext.getPosCd();
  }

  /**
   * Contract numbers as JSCustomerContractCondition names them: 4 points (sales credit), 3 percent
   * (item condition), 2 price list, 1 none.
   */
  public static int getCustomerContractNoByConditionSettings(ConditionSettings conditionSettings) {
    // The first match wins. Settings with both a sales credit code and a price list id give 4, not
    // 2. An empty code counts as unset because of isEmptyOrNull, and a null conditionSettings
    // throws a NullPointerException.
    if (!Utils.isEmptyOrNull(conditionSettings.getSalesCreditCd())) {
      return 4;
    }
    if (!Utils.isEmptyOrNull(conditionSettings.getItemConditionCd())) {
      return 3;
    }
    if (conditionSettings.getSalesPricelistId() != null) {
      return 2;
    }
    return 1;
  }

  public boolean hasConditionsWithSerialNumber(Connection connection, Cache cache) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement("select count(*) from conditions where tenant_no = ? and card_with_serial_number = ?");
      ps.setInt(1, this.tenantNo);
      ps.setBoolean(2, true);
      r = ps.executeQuery();
      // A result set with no row gives false rather than an exception. Otherwise the answer is
      // true once the tenant has at least one condition with the flag set.
      return r.next() && r.getInt(1) > 0;
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /**
   * Cards whose code matches cardNo, each with its latest usage. With "planet_base_url" set the
   * planet answers; when it cannot be reached the POS's own tables are read only if localFallback
   * is set. Without a planet the POS's tables are read. Non-strict: case-insensitive prefix, with
   * ".", "-" and " " as wildcards (as on planet).
   */
  public JSCardList getCardListByCardNo(Connection connection, IResponder response, String posCd, String cardNo, boolean strict,
      boolean localFallback, boolean checkExternalCardCdValidity) throws TransactException {
    // Only whether the property is present is checked here. Exceptions from the planet call other
    // than IOException propagate, and the local tables are not read then.
    if (response.getProperty("planet_base_url") != null) {
      try {
        return new PosWebClient(response).getPlanetCardByCardNo(this.tenantNo, posCd, cardNo, strict, checkExternalCardCdValidity);
      } catch (IOException e) {
        // With localFallback the IOException is dropped and control falls through to the local
        // read below, using the same strict flag. checkExternalCardCdValidity has no effect on
        // that path.
        if (!localFallback) {
          throw new TransactException(14, "PlanetRequestHasErrors", e);
        }
      }
    }
    // The posCd argument is not used on this path: readLocalCards filters by tenant and card code
    // only.
    return readLocalCards(connection, cardNo, strict);
  }

  private JSCardList readLocalCards(Connection connection, String cardNo, boolean strict) throws TransactException {
    JSCardList jsCardList = new JSCardList();
    // Lowercased to match LOWER(card_cd). In strict mode a null cardNo binds NULL, and "= NULL" is
    // never true in SQL, so the list comes back empty.
    String search = cardNo == null ? null : cardNo.toLowerCase();
    String sql = "SELECT tenant_no, card_uid, card_cd, condition_cd FROM cards where tenant_no = ? ";
    if (strict) {
      sql += " AND LOWER(card_cd) = ? ";
    } else {
      // Each ".", "-" or " " becomes "%" and a trailing "%" is added, so "Ab-12 3" becomes
      // "ab%12%3%". A null cardNo becomes "%", which matches every card of the tenant.
      search = (search == null ? "" : search).replaceAll("[.\\- ]", "%") + "%";
      sql += " AND LOWER(card_cd) like ? ";
    }
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      ps.setInt(1, this.tenantNo);
      ps.setString(2, search);
      r = ps.executeQuery();
      // Each card row runs one more query for its last usage on the same connection while this
      // result set is still open.
      while (r.next()) {
        Card card = new Card();
        card.setTenantNo(r.getInt(1));
        card.setCardUid(r.getString(2));
        card.setCardCd(r.getString(3));
        card.setConditionCd(r.getString(4));
        VRCard vrCard = new VRCard();
        vrCard.setCard(card);
        // Null when the card has no usage row yet.
        vrCard.setLastCardUsage(readLastCardUsage(connection, card.getCardUid()));
        jsCardList.addCard(vrCard);
      }
      return jsCardList;
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  private CardsUsage readLastCardUsage(Connection connection, String cardUid) throws SQLException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement("SELECT card_usage_id, card_state, cards_usage_ts, valid_from, valid_to, owner_master_cd, customer_no, contact_no"
          + " FROM cards_usage WHERE tenant_no = ? and card_uid = ? order by card_usage_id desc");
      ps.setInt(1, this.tenantNo);
      ps.setString(2, cardUid);
      r = ps.executeQuery();
      // Ordered by card_usage_id descending, so only the first row, the highest id, is used. No
      // row gives null.
      if (!r.next()) {
        return null;
      }
      CardsUsage cu = new CardsUsage();
      cu.setTenantNo(this.tenantNo);
      cu.setCardUid(cardUid);
      cu.setCardUsageId(r.getInt(1));
      // getObject keeps an SQL NULL as null, where getInt would give 0.
      cu.setCardState((Integer) r.getObject(2));
      cu.setCardsUsageTs(toDate(r.getTimestamp(3)));
      cu.setValidFrom(toDate(r.getTimestamp(4)));
      cu.setValidTo(toDate(r.getTimestamp(5)));
      cu.setOwnerMasterCd(r.getString(6));
      cu.setCustomerNo((Integer) r.getObject(7));
      cu.setContactNo((Integer) r.getObject(8));
      return cu;
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  private static Date toDate(Timestamp ts) {
    // Converts to a plain Date with the same millisecond value. Null stays null.
    return ts == null ? null : new Date(ts.getTime());
  }

  /**
   * Adds to every card the POS customers holding a (not deleted) contract condition of that card;
   * the first one also becomes the card's POS contact.
   */
  public void extendPosCustomersAndContractConditionsforCards(IResponder response, Connection connection, JSCardList jsCardList)
      throws TransactException {
    // Nothing to do for a null list or a list without cards.
    if (jsCardList == null || jsCardList.getCardList() == null) {
      return;
    }
    CustomerWorker customerWorker = new CustomerWorker(getPosContext());
    for (VRCard vrCard : jsCardList.getCardList()) {
      // A fresh map per card, keyed by customer number. It replaces whatever the card held before,
      // so a card without ccc ends up with an empty map.
      HashMap<Integer, JSContact> contacts = new HashMap<Integer, JSContact>();
      for (CustomerContractCondition ccc : getAllCCCForCardUid(connection, response.getCache(), vrCard.getCard().getCardUid())) {
        // A null deleted flag counts as not deleted. A customer already in the map is not searched
        // again, but one whose search gave null is searched again for each further ccc of that
        // customer.
        if (!Utils.coalesce(ccc.getDeleted(), Boolean.FALSE) && !contacts.containsKey(ccc.getCustomerNo())) {
          JSContact jsContact = customerWorker.searchPosContactByContactNo(response.getCache(), connection, ccc.getCustomerNo(), null);
          if (jsContact != null) {
            contacts.put(ccc.getCustomerNo(), jsContact);
            // Only when the card has no POS contact yet, so a contact set before this call is
            // kept. Otherwise the first ccc found in readCCC's unordered result decides.
            if (vrCard.getJsPosContact() == null) {
              vrCard.setJsPosContact(jsContact);
            }
          }
        }
      }
      vrCard.setJsPosContacts(contacts);
    }
  }

  /**
   * Asks planet for the open value of an external card on the given day; null without an answer.
   */
  public JSExternalCardsOpenValues getOpenValueForExternalCard(Connection connection, IResponder response, String cardCd, Date day)
      throws IOException {
    // An IOException goes to the caller unchanged. A null result gives null.
    JSResultGeneric<JSExternalCardsOpenValues> result = new PosWebClient(response).getGetOpenValuesForExternalCard(this.tenantNo, cardCd, day);
    return result == null ? null : result.getData();
  }

  /**
   * Adds this POS's invoices of the day booked on the card (payment items, type 2 negative) as
   * paid open values, keyed "posCd" + "salesInvId" like planet does; keys planet already knows are
   * kept. Does nothing without open values.
   */
  public void appendAlreadyPayedPaymentsForCardWithLocalData(Connection connection, Integer tenantNo, String cardCd, Date day,
      JSExternalCardsOpenValues openValues) throws TransactException {
    if (openValues == null) {
      return;
    }
    // Sums the gross of each invoice's positions whose item is a payment item, with invoice type 2
    // negated and a null type treated as 1. Positions of 10.0 and 5.0 on a type-2 invoice give
    // -15.0. Both timestamps are cast to DATE, so the time of day is ignored.
    String sql = "SELECT si.pos_cd, si.sales_inv_id, SUM(case when coalesce(si.sales_inv_type,1) = 2 then -sip.position_gross_price ELSE sip.position_gross_price END) "
        + "FROM sales_inv_positions sip JOIN sales_invs si ON si.tenant_no = sip.tenant_no AND si.pos_cd = sip.pos_cd AND si.sales_inv_id = sip.sales_inv_id "
        + "JOIN payment_items pitem ON sip.tenant_no = pitem.tenant_no AND sip.company_no = pitem.company_no AND sip.department_no = pitem.department_no AND sip.item_cd = pitem.item_cd "
        + "WHERE si.tenant_no = ? AND si.pos_cd = ? AND si.cc_condition_card_no = ? AND cast(si.sales_inv_ts as DATE) = cast(? as DATE) "
        + "GROUP BY si.pos_cd, si.sales_inv_id";
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement(sql);
      // The tenant comes from the argument, while the POS code is this worker's own.
      ps.setInt(1, tenantNo);
      ps.setString(2, this.posCd);
      ps.setString(3, cardCd);
      // A null day throws a NullPointerException here, before any query runs.
      ps.setTimestamp(4, new Timestamp(day.getTime()));
      r = ps.executeQuery();
      while (r.next()) {
        // The key joins the POS code and the invoice id without a separator, so POS "K1" and
        // invoice 42 give "K142".
        openValues.addPayedOpenValue(r.getString(1) + r.getInt(2), r.getDouble(3));
      }
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /**
   * Stores the usage on planet; what planet stored is kept in the POS's cards_usage too.
   */
  public JSStoreResultGeneric<CardsUsage> insertCardUsage(IResponder response, Connection connection, Cache cache, CardsUsage cardsUsage)
      throws SQLException, TransactException {
    JSStoreResultGeneric<CardsUsage> result;
    try {
      // A failed request is wrapped like in getCardListByCardNo. A null result is returned as it
      // is, with nothing stored locally.
      result = new PosWebClient(response).insertCardsUsage(this.tenantNo, cardsUsage);
    } catch (IOException e) {
      throw new TransactException(14, "PlanetRequestHasErrors", e);
    }
    // The local copy is made only when planet reports stored as true. instanceof also rules out a
    // null stored object.
    if (result != null && Utils.coalesce(result.getStored(), Boolean.FALSE) && result.getStoredObject() instanceof CardsUsage) {
      CardsUsage stored = result.getStoredObject();
      CacheTable ct = cache.getCacheTable(CardsUsage.class.getName());
      // A row already present under the same key is left untouched, not updated.
      if (readRow(connection, cache, stored, new CardsUsage()) == null) {
        ct.insert(connection, stored, false);
      }
    }
    return result;
  }

  public CustomerContractCondition setCardDataToCCC(CustomerContractCondition ccc, Card card, CardsUsage cardsUsage) {
    setContextToCCC(ccc);
    // The card's values overwrite the ccc's. Without a usage, the ccc keeps the usage id and dates
    // it already had.
    ccc.setCardUid(card.getCardUid());
    ccc.setCardNo(card.getCardCd());
    ccc.setConditionCd(card.getConditionCd());
    if (cardsUsage != null) {
      ccc.setCardUsageId(cardsUsage.getCardUsageId());
      ccc.setValidFrom(cardsUsage.getValidFrom());
      ccc.setValidTo(cardsUsage.getValidTo());
    }
    // Reset every time, so reusing a soft-deleted ccc makes it active again.
    ccc.setDeleted(Boolean.FALSE);
    return ccc;
  }

  /** Tenant, company and department of the worker where the ccc has none. */
  private void setContextToCCC(CustomerContractCondition ccc) {
    // Only null fields are filled. A ccc with company 2 keeps 2 even when the worker's company is
    // 1.
    if (ccc.getTenantNo() == null) {
      ccc.setTenantNo(this.tenantNo);
    }
    if (ccc.getCompanyNo() == null) {
      ccc.setCompanyNo(this.companyNo);
    }
    if (ccc.getDepartmentNo() == null) {
      ccc.setDepartmentNo(this.departmentNo);
    }
  }

  /**
   * The ccc of a replicated card for the context's company and department; the contract number
   * comes from the business unit's condition (1 without one).
   */
  public CustomerContractCondition setRepCardToCCC(Connection connection, Cache cache, CustomerContractCondition ccc, RepCards repCard)
      throws TransactException {
    // Unlike setContextToCCC this overwrites: the tenant comes from the replicated card, the
    // company and department from the worker.
    ccc.setTenantNo(repCard.getTenantNo());
    ccc.setCompanyNo(this.companyNo);
    ccc.setDepartmentNo(this.departmentNo);
    ccc.setContactNo(repCard.getContactNo());
    ccc.setCustomerNo(repCard.getCustomerNo());
    ccc.setCardUid(repCard.getCardUid());
    ccc.setCardNo(repCard.getCardCd());
    ccc.setConditionCd(repCard.getConditionCd());
    ccc.setCardUsageId(repCard.getCardUsageId());
    ccc.setValidFrom(repCard.getValidFrom());
    ccc.setValidTo(repCard.getValidTo());
    ccc.setDeleted(Boolean.FALSE);
    // The key for the business unit's condition with the card's condition code. readRow gives null
    // when there is none.
    BusinessunitCondition key = new BusinessunitCondition();
    key.setTenantNo(repCard.getTenantNo());
    key.setCompanyNo(this.companyNo);
    key.setDepartmentNo(this.departmentNo);
    key.setBusinessunitNo(this.businessunitNo);
    key.setConditionCd(repCard.getConditionCd());
    BusinessunitCondition bc = (BusinessunitCondition) readRow(connection, cache, key, new BusinessunitCondition());
    ConditionSettings settings = new ConditionSettings();
    if (bc != null) {
      settings.setBusinessunitCondition(bc);
    }
    // When bc is null the settings stay empty and the contract number comes from them as they are.
    ccc.setCustomerContractNo(getCustomerContractNoByConditionSettings(settings));
    return ccc;
  }

  public void upsertCCC(Connection connection, Cache cache, CustomerContractCondition ccc, ConditionSettings conditionSettings)
      throws SQLException, TransactException, CloneNotSupportedException {
    // Has to run before the key read in upsertCCC, because the ccc itself is used as the key.
    setContextToCCC(ccc);
    // Worked out again on every upsert from the given settings, overwriting any earlier contract
    // number.
    ccc.setCustomerContractNo(getCustomerContractNoByConditionSettings(conditionSettings));
    upsertCCC(connection, cache, ccc);
  }

  /** Inserts the ccc, or updates the row with its key. */
  public void upsertCCC(Connection connection, Cache cache, CustomerContractCondition ccc) throws TransactException, CloneNotSupportedException {
    CacheTable ct = cache.getCacheTable(CustomerContractCondition.class.getName());
    // The ccc is the key. The row read back also serves as the old row for the update.
    CustomerContractCondition old = (CustomerContractCondition) readRow(connection, cache, ccc, new CustomerContractCondition());
    if (old == null) {
      ct.insert(connection, ccc, false);
    } else {
      // The clone is what gets passed as the new row. CloneNotSupportedException reaches the
      // caller here, while deleteCCC wraps it.
      ct.update(connection, (CustomerContractCondition) ccc.clone(), old);
    }
  }

  public Vector<CustomerContractCondition> getAllCCCForCardUid(Connection connection, Cache cache, String cardUid) throws TransactException {
    return readCCC(connection, cache, " and t.card_uid = ?", cardUid);
  }

  /** Marks the ccc deleted (the row stays for replication). */
  public void deleteCCC(Connection connection, Cache cache, CustomerContractCondition ccc) throws TransactException {
    CacheTable ct = cache.getCacheTable(CustomerContractCondition.class.getName());
    try {
      // Only the clone carries deleted = TRUE, and the caller's ccc keeps its flag. That is why
      // deleteAllCCCWithCardNoOrCardUid sets the flag on its own objects afterwards.
      CustomerContractCondition deleted = (CustomerContractCondition) ccc.clone();
      deleted.setDeleted(Boolean.TRUE);
      ct.update(connection, deleted, ccc);
    } catch (CloneNotSupportedException e) {
      throw new TransactException(14, e);
    }
  }

  /** Deletes every ccc holding the card's number or uid. */
  public void deleteAllCCCWithCardNoOrCardUid(Connection connection, Cache cache, CustomerContractCondition ccc) throws TransactException {
    // The results of the two reads are appended as they come, each read making its own objects.
    Vector<CustomerContractCondition> found = new Vector<CustomerContractCondition>();
    // An empty or null number or uid skips that read. With both empty nothing is deleted.
    if (!Utils.isEmptyOrNull(ccc.getCardNo())) {
      found.addAll(readCCC(connection, cache, " and t.card_no = ?", ccc.getCardNo()));
    }
    if (!Utils.isEmptyOrNull(ccc.getCardUid())) {
      found.addAll(readCCC(connection, cache, " and t.card_uid = ?", ccc.getCardUid()));
    }
    for (CustomerContractCondition c : found) {
      if (!Utils.coalesce(c.getDeleted(), Boolean.FALSE)) {
        deleteCCC(connection, cache, c);
        // Brings the read object in line with what was just stored.
        c.setDeleted(Boolean.TRUE);
      }
    }
  }

  /** Deletes the customer's ccc of the same condition. */
  public void deleteMappingCCCFromCustomer(Connection connection, Cache cache, Integer customerNo, CustomerContractCondition ccc)
      throws TransactException {
    // Without a customer there is nothing to look up.
    if (customerNo == null) {
      return;
    }
    // Only ccc rows with both this customer and the ccc's condition code are read. Rows already
    // marked deleted are skipped.
    for (CustomerContractCondition c : readCCC(connection, cache, " and t.customer_no = ? and t.condition_cd = ?", customerNo, ccc.getConditionCd())) {
      if (!Utils.coalesce(c.getDeleted(), Boolean.FALSE)) {
        deleteCCC(connection, cache, c);
      }
    }
  }

  /**
   * True when another draft note than salesInvId already carries the card number.
   */
  public boolean isCardNoInDraft(Cache cache, Connection connection, String cardNo, Integer salesInvId) throws TransactException {
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      ps = connection.prepareStatement("select count(*) from d_sales_invs where tenant_no = ? and pos_cd = ? and v_card_no = ? and sales_inv_id <> ?");
      ps.setInt(1, this.tenantNo);
      ps.setString(2, this.posCd);
      ps.setString(3, cardNo);
      // A null salesInvId becomes -1, so every draft of this POS counts except one stored with id
      // -1.
      ps.setInt(4, Utils.coalesce(salesInvId, Integer.valueOf(-1)));
      r = ps.executeQuery();
      return r.next() && r.getInt(1) > 0;
    } catch (SQLException e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  /** The row with the key's primary key, or null. */
  private static TRow readRow(Connection connection, Cache cache, TRow key, TRow row) throws TransactException {
    TRead tr = new TRead();
    tr.setKey(key);
    tr.setRow(row);
    // The key supplies the primary key values and row only sets the type that is filled. Callers
    // cast the result back to that type.
    return (TRow) tr.executeSQL(connection, cache);
  }

  private Vector<CustomerContractCondition> readCCC(Connection connection, Cache cache, String condition, Object... values)
      throws TransactException {
    Vector<CustomerContractCondition> v = new Vector<CustomerContractCondition>();
    PreparedStatement ps = null;
    ResultSet r = null;
    try {
      CacheTable ct = cache.getCacheTable(CustomerContractCondition.class.getName());
      // The condition is appended as it stands after the tenant filter. It must begin with " and",
      // and its "?" count must equal values.length, because values are bound from index 2 on,
      // after the tenant at index 1.
      ps = connection.prepareStatement("select " + ct.getColumnList("t") + " from " + ct.getTableName() + " t where t.tenant_no = ?" + condition);
      ps.setInt(1, this.tenantNo);
      for (int i = 0; i < values.length; i++) {
        ps.setObject(i + 2, values[i]);
      }
      r = ps.executeQuery();
      while (r.next()) {
        CustomerContractCondition ccc = new CustomerContractCondition();
        // Fills the ccc from column 1 on, in the order of getColumnList.
        ct.getResult(ccc, r, 1);
        v.add(ccc);
      }
      return v;
    } catch (Exception e) {
      throw new TransactException(14, e);
    } finally {
      SqlUtils.close(r);
      SqlUtils.close(ps);
    }
  }

  public PosContext getPosContext() {
    // A new object on each call, so changing it does not change this worker.
    PosContext pc = new PosContext();
    pc.setTenantNo(tenantNo);
    pc.setCompanyNo(companyNo);
    pc.setDepartmentNo(departmentNo);
    pc.setBusinessunitNo(businessunitNo);
    pc.setPosCd(posCd);
    return pc;
  }

  @Override
  public Integer getTenantNo() {
    return tenantNo;
  }

  public void setTenantNo(Integer tenantNo) {
    this.tenantNo = tenantNo;
  }

  @Override
  public Integer getCompanyNo() {
    return companyNo;
  }

  public void setCompanyNo(Integer companyNo) {
    this.companyNo = companyNo;
  }

  @Override
  public Integer getDepartmentNo() {
    return departmentNo;
  }

  public void setDepartmentNo(Integer departmentNo) {
    this.departmentNo = departmentNo;
  }

  @Override
  public Integer getBusinessunitNo() {
    return businessunitNo;
  }

  public void setBusinessunitNo(Integer businessunitNo) {
    this.businessunitNo = businessunitNo;
  }

  @Override
  public String getPosCd() {
    return posCd;
  }

  public void setPosCd(String posCd) {
    this.posCd = posCd;
  }

}
