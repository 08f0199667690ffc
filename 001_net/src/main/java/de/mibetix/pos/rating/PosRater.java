/*
 * Answers the rating and lookup requests of one point of sale from the master data its base class
 * keeps in memory. Lookups cover items and item groups for the item browser, conditions and
 * customer contract conditions, fast inputs and employees. Each note request reads the note
 * through a Read* transaction keyed by the PosContext. It then sets header fields or one position,
 * and at the storing level writes them with a T* transaction before reading the note again so the
 * answer shows stored values. Sales positions are rated step by step through SalesInvRating in
 * rateItem. Customer contract conditions, contacts and purchase prices are read from the database
 * on each call. A request's level decides whether a result is only computed or also stored.
 */
package de.mibetix.pos.rating;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.BusinessunitCondition;
import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.Company;
import de.mibetix.pos.beans.Condition;
import de.mibetix.pos.beans.Contact;
import de.mibetix.pos.beans.CustomerContractCondition;
import de.mibetix.pos.beans.CustomerGroup;
import de.mibetix.pos.beans.CustomerRole;
import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.beans.DPurchaseInvPosition;
import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.beans.DPurchaseOrderPosition;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.DSalesInvPosition;
import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.beans.DStockDlnPosition;
import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemCondition;
import de.mibetix.pos.beans.ItemConditionGroup;
import de.mibetix.pos.beans.ItemConditionGroupMember;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.MarketCondition;
import de.mibetix.pos.beans.PurchaseItemPrice;
import de.mibetix.pos.beans.SupplierRole;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.db.beans.ConditionSettings;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseInv;
import de.mibetix.pos.db.transactions.ReadVRDPurchaseOrder;
import de.mibetix.pos.db.transactions.ReadVRDSalesInv;
import de.mibetix.pos.db.transactions.ReadVRDStockDln;
import de.mibetix.pos.db.transactions.TCreateDNote;
import de.mibetix.pos.db.transactions.TDeleteDStockNotePosition;
import de.mibetix.pos.db.transactions.TUpdateDNote;
import de.mibetix.pos.db.transactions.TUpdateDNoteHeader;
import de.mibetix.pos.db.transactions.TUpdateDNoteInvRebate;
import de.mibetix.pos.db.transactions.TUpdateDPurchaseNote;
import de.mibetix.pos.db.transactions.TUpdateDPurchaseOrderNote;
import de.mibetix.pos.db.transactions.TUpdateDStockNote;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionItemRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvPositionRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRatingResult;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRebateRatingRequest;
import de.mibetix.pos.rating.salesinvrating.JSSalesInvRebateRatingResult;
import de.mibetix.pos.rating.salesinvrating.SaleInvPositionRatingState;
import de.mibetix.pos.worker.CardsWorker;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

import net.ixvavel.common.beans.LookupData;
import net.ixvavel.pos.beans.GJSCustomerContractCondition;
import net.mibetix.pos.beans.JSCustomerContractCondition;
import net.mibetix.pos.beans.JSEntry;
import net.mibetix.pos.beans.JSItemEntries;
import net.mibetix.pos.beans.JSNotePosition;
import net.mibetix.pos.beans.JSPurchaseInvPositionRatingRequest;
import net.mibetix.pos.beans.JSPurchaseInvPositionRatingResult;
import net.mibetix.pos.beans.JSPurchaseInvRatingRequest;
import net.mibetix.pos.beans.JSPurchaseInvRatingResult;
import net.mibetix.pos.beans.JSPurchaseNotePosition;
import net.mibetix.pos.beans.JSPurchaseOrderPositionNote;
import net.mibetix.pos.beans.JSPurchaseOrderPositionRatingRequest;
import net.mibetix.pos.beans.JSPurchaseOrderPositionRatingResult;
import net.mibetix.pos.beans.JSPurchaseOrderRatingRequest;
import net.mibetix.pos.beans.JSPurchaseOrderRatingResult;
import net.mibetix.pos.beans.JSStockDlnPositionRatingRequest;
import net.mibetix.pos.beans.JSStockDlnPositionRatingResult;
import net.mibetix.pos.beans.JSStockDlnRatingRequest;
import net.mibetix.pos.beans.JSStockDlnRatingResult;
import net.mibetix.pos.beans.JSStockNotePosition;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.pos.beans.VRDPurchaseOrder;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRDStockDln;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.Transaction;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;

/**
 * The rating of one point of sale: prices sales notes position by position (with SalesInvRating),
 * their rebates and headers, purchase notes and orders and stock notes, and answers the lookups
 * of items, conditions, employees and business unit properties from the data held in memory.
 */
public class PosRater extends AbstractPosRater {

  public PosRater(PosRatingEngine posRatingEngine) {
    super(posRatingEngine);
  }

  /**
   * The context is asked from the engine on every use instead of being kept here.
   */
  private PosContext ctx() {
    return this.posRatingEngine.getPosContext();
  }

  /**
   * Rounds to cents via Math.round. For example, 12.3456 gives 1234.56, which rounds to 1235,
   * giving 12.35.
   */
  private static double round2(double d) {
    return Math.round(d * 100d) / 100d;
  }

  /**
   * Treats a missing amount as 0 in sums and products.
   */
  private static double nz(Double d) {
    return d == null ? 0d : d.doubleValue();
  }

  /* ---------------- lookups ---------------- */

  public Item getItem(String itemCd) {
    // A null code returns null before the lookup, because a TreeMap with natural ordering throws
    // on a null key.
    RItem ri = itemCd == null ? null : this.rItems.get(itemCd);
    return ri == null ? null : ri.getItem();
  }

  public BusinessunitProperty getBusinessunitProperty(String property) {
    return this.businessunitProperties.get(property);
  }

  /** The condition with its market settings, overridden by those of the business unit; null if unknown. */
  public ConditionSettings getConditionSettings(String conditionCd) {
    // Builds a new settings object from the tenant's condition. The market and business unit rows
    // are handed over only when present, and a missing one is left unset.
    Condition condition = conditionCd == null ? null : this.conditions.get(conditionCd);
    if (condition == null) return null;
    ConditionSettings cs = new ConditionSettings();
    cs.setConditionCd(condition.getConditionCd());
    cs.setConditionNm(condition.getConditionNm());
    cs.setCardWithSerialNumber(condition.getCardWithSerialNumber());
    cs.setExternalValidation(condition.getExternalValidation());
    cs.setExpiry(condition.getExpiry());
    MarketCondition mc = this.marketConditions.get(conditionCd);
    if (mc != null) cs.setMarketCondition(mc);
    BusinessunitCondition bc = this.businessunitConditions.get(conditionCd);
    if (bc != null) cs.setBusinessunitCondition(bc);
    return cs;
  }

  /** The contract kind the condition gives, as the card worker counts it (4 points, 3 percent, 2 price list, 1 none). */
  public int getCustomerContractNoByConditionSettings(ConditionSettings cs) {
    return CardsWorker.getCustomerContractNoByConditionSettings(cs);
  }

  public ItemCondition getItemCondition(IResponder response, Integer marketNo, String itemConditionCd) {
    // The key matches the format populate builds, "marketNo;code". A null market gives
    // "null;code".
    return this.itemConditions.get(marketNo + ";" + itemConditionCd);
  }

  public ItemConditionGroup getItemConditionGroup(IResponder response, Integer marketNo, String itemConditionGroupCd) {
    return this.itemConditionGroups.get(marketNo + ";" + itemConditionGroupCd);
  }

  public ItemConditionGroupMember getItemConditionGroupMember(IResponder response, Integer marketNo, String itemCd, String itemConditionGroupCd) {
    // The key puts the group before the item, although itemCd is the earlier parameter.
    return this.itemConditionGroupMembers.get(marketNo + ";" + itemConditionGroupCd + ";" + itemCd);
  }

  /** Fast inputs of the market with the given type. */
  public Vector<FastInput> getFastInputs(IResponder response, int fastInputType) {
    // Fast inputs with no type never match. The in-memory order is kept.
    Vector<FastInput> v = new Vector<FastInput>();
    for (FastInput f : this.fastInputs) {
      if (f.getFastInputType() != null && f.getFastInputType().intValue() == fastInputType) v.add(f);
    }
    return v;
  }

  /** Contract conditions of a customer, read live since every sale may change them. */
  private Vector<CustomerContractCondition> readCustomerContractConditions(IResponder response, Integer customerNo) {
    // Without a customer the vector is empty. If the read fails, the stack trace is printed and
    // the same empty vector is returned, because v is only replaced on success.
    Vector<CustomerContractCondition> v = new Vector<CustomerContractCondition>();
    if (customerNo == null) return v;
    Connection c = null;
    try {
      c = response.openConnection();
      v = this.read(c, response.getCache(), new CustomerContractCondition(), "tenant_no", ctx().getTenantNo(), "company_no",
          ctx().getCompanyNo(), "customer_no", customerNo);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The connection is given back in finally, whether the read succeeded or not.
      if (c != null) response.closeConnection(c);
    }
    return v;
  }

  /**
   * Deleted conditions are never active. A null ts skips the validity check, so only deletion
   * matters.
   */
  private boolean isActive(CustomerContractCondition ccc, Date ts) {
    return !Utils.isTrue(ccc.getDeleted()) && (ts == null || isValid(ccc.getValidFrom(), ccc.getValidTo(), ts));
  }

  public CustomerContractCondition getCustomerContractCondition(IResponder response, Integer marketNo, Integer customerNo, Integer customerContractNo,
      Date priceTs, Date validFrom, String conditionCd) {
    // Returns the first match in read order. A null validFrom accepts any valid from; otherwise it
    // must equal the row's.
    if (conditionCd == null) return null;
    for (CustomerContractCondition ccc : this.readCustomerContractConditions(response, customerNo)) {
      if (conditionCd.equals(ccc.getConditionCd()) && Utils.equals(customerContractNo, ccc.getCustomerContractNo())
          && (validFrom == null || Utils.equals(validFrom, ccc.getValidFrom())) && this.isActive(ccc, priceTs)) return ccc;
    }
    return null;
  }

  public Vector<JSCustomerContractCondition> getAllCustomerContractConditions(IResponder response, Integer customerNo, Date priceTs) {
    // The defaults keep only active conditions and do not require the condition to be known in
    // memory.
    return this.getAllCustomerContractConditions(response, customerNo, priceTs, false, true);
  }

  /**
   * fetchInactive also lists deleted or expired conditions; allActive false keeps only those whose
   * condition is known here.
   */
  public Vector<JSCustomerContractCondition> getAllCustomerContractConditions(IResponder response, Integer customerNo, Date priceTs, boolean fetchInactive,
      boolean allActive) {
    Vector<JSCustomerContractCondition> v = new Vector<JSCustomerContractCondition>();
    for (CustomerContractCondition ccc : this.readCustomerContractConditions(response, customerNo)) {
      if (!fetchInactive && !this.isActive(ccc, priceTs)) continue;
      if (!allActive && this.getConditionSettings(ccc.getConditionCd()) == null) continue;
      JSCustomerContractCondition js = JSCustomerContractCondition.toJsCustomerContractCondition(ccc);
      // The name is filled only when the tenant's condition is known in memory.
      Condition condition = this.conditions.get(ccc.getConditionCd());
      if (condition != null) js.setConditionNm(condition.getConditionNm());
      v.add(js);
    }
    return v;
  }

  /* ---------------- item browser ---------------- */

  private JSEntry toEntry(Item i, Integer salesPricelistId) {
    // The entry info is the gross price under the lowest item profession key, which is 0 (any
    // profession) when present. It is priced at the current time and formatted with two decimals
    // in the German locale, so 12.5 shows as "12,50" and a null price as "0,00".
    JSEntry e = new JSEntry();
    e.setEntryType(JSEntry.ENTRY_TYPE_ITEM);
    e.setEntryCd(i.getItemCd());
    e.setParentEntryCd(i.getItemGroupCd());
    e.setEntryNm(i.getItemNm());
    e.setSellable(i.getSellable());
    e.setIsPackage(i.getIsPackage());
    e.setItemGroupStyle(i.getItemStyle());
    TreeMap<Integer, RSalesItemPrice> p = this.getSalesItemPrices(i.getItemCd(), salesPricelistId, new Date());
    if (!p.isEmpty()) e.setEntryInfo(String.format(java.util.Locale.GERMANY, "%.2f", nz(p.firstEntry().getValue().getSalesItemPrice().getItemGrossPrice())));
    return e;
  }

  /**
   * Unselectable items are excluded. Sellable null counts as sellable, and only an explicit FALSE
   * excludes.
   */
  private boolean selectable(Item i) {
    return !Utils.isTrue(i.getUnselectable()) && !Boolean.FALSE.equals(i.getSellable());
  }

  /**
   * Without a search term: the path to the group entryCd and its sub groups and items. With one:
   * every selectable item whose code, EAN or name contains it (ignoring case); an exact code or EAN
   * is the perfect match. filterType 1 lists only items with a price in the price list.
   */
  public JSItemEntries getItemEntries(String entryCd, String searchTerm, int filterType, Integer salesPricelistId, String conditionCd) {
    JSItemEntries result = new JSItemEntries();
    // The price list is the request's if given, else the condition's, else the business unit's. If
    // all are null, no instance matches, so every entry has no info, and filterType 1 lists no
    // items.
    if (salesPricelistId == null) {
      ConditionSettings cs = this.getConditionSettings(conditionCd);
      salesPricelistId = cs != null && cs.getSalesPricelistId() != null ? cs.getSalesPricelistId()
          : this.businessunit == null ? null : this.businessunit.getSalesPricelistId();
    }
    Vector<JSEntry> path = new Vector<JSEntry>();
    // Walks from entryCd up through the parents, inserting each at the front so the root comes
    // first. The 50-step cap ends a parent cycle. A null parent is looked up as "" because the
    // TreeMap cannot take a null key.
    for (ItemGroup g = entryCd == null ? null : this.itemGroups.get(entryCd); g != null && path.size() < 50; g = this.itemGroups
        .get(g.getParentItemGroupCd() == null ? "" : g.getParentItemGroupCd())) {
      path.add(0, JSEntry.toJSEntry(g));
    }
    for (JSEntry e : path) result.addToPath(e);
    boolean search = searchTerm != null && !searchTerm.trim().isEmpty();
    String term = search ? searchTerm.trim().toLowerCase() : null;
    // Without a search, only the direct sub groups of entryCd are listed. An empty and a null
    // parent both mean top level.
    if (!search) {
      for (ItemGroup g : this.itemGroups.values()) {
        if (Utils.equals(emptyToNull(g.getParentItemGroupCd()), emptyToNull(entryCd))) result.addToElements(JSEntry.toJSEntry(g));
      }
    }
    for (RItem ri : this.rItems.values()) {
      Item i = ri.getItem();
      if (!this.selectable(i)) continue;
      if (search) {
        // An exact code or EAN is still listed among the elements. The first exact hit in item
        // code order becomes the perfect match.
        boolean exact = term.equalsIgnoreCase(i.getItemCd()) || term.equalsIgnoreCase(i.getItemEan());
        if (exact && result.getPerfectMatchItemCd() == null) result.setPerfectMatchItemCd(i.getItemCd());
        // Code, name and EAN are lowercased before the test, matching the lowercased term.
        if (!exact && !contains(i.getItemCd(), term) && !contains(i.getItemNm(), term) && !contains(i.getItemEan(), term)) continue;
      } else if (!Utils.equals(emptyToNull(i.getItemGroupCd()), emptyToNull(entryCd))) {
        continue;
      }
      JSEntry e = this.toEntry(i, salesPricelistId);
      // filterType 1 drops items for which toEntry found no price.
      if (filterType == 1 && e.getEntryInfo() == null) continue;
      result.addToElements(e);
    }
    return result;
  }

  private static String emptyToNull(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  private static boolean contains(String s, String lowerTerm) {
    return s != null && s.toLowerCase().contains(lowerTerm);
  }

  public LinkedHashMap<String, ItemGroup> getFlatItemGroupList() {
    return this.getFlatItemGroupList(false);
  }

  /** All item groups, each followed by its sub groups (by sort name); removeEmptyFolder drops groups with no item below them. */
  public LinkedHashMap<String, ItemGroup> getFlatItemGroupList(boolean removeEmptyFolder) {
    LinkedHashMap<String, ItemGroup> result = new LinkedHashMap<String, ItemGroup>();
    this.addGroups(result, null, removeEmptyFolder);
    return result;
  }

  /**
   * Children are sorted by sort name, else name, else "", with the code appended so equal names
   * stay distinct, as in "Drinks;D1". A group that names itself as parent is skipped, and
   * containsKey keeps a group from being added twice when parents form a cycle.
   */
  private void addGroups(LinkedHashMap<String, ItemGroup> result, String parent, boolean removeEmpty) {
    TreeMap<String, ItemGroup> children = new TreeMap<String, ItemGroup>();
    for (ItemGroup g : this.itemGroups.values()) {
      if (Utils.equals(emptyToNull(g.getParentItemGroupCd()), parent) && !g.getItemGroupCd().equals(parent))
        children.put(Utils.coalesce(g.getItemGroupSortNm(), Utils.coalesce(g.getItemGroupNm(), "")) + ";" + g.getItemGroupCd(), g);
    }
    for (ItemGroup g : children.values()) {
      if (result.containsKey(g.getItemGroupCd()) || (removeEmpty && !this.hasItems(g.getItemGroupCd(), 0))) continue;
      result.put(g.getItemGroupCd(), g);
      this.addGroups(result, g.getItemGroupCd(), removeEmpty);
    }
  }

  /**
   * First checks items filed directly under the group, then sub groups recursively. The depth
   * limit of 50 ends the search on cyclic parents.
   */
  private boolean hasItems(String groupCd, int depth) {
    for (RItem ri : this.rItems.values()) if (groupCd.equals(ri.getItem().getItemGroupCd())) return true;
    if (depth < 50) for (ItemGroup g : this.itemGroups.values()) {
      if (groupCd.equals(g.getParentItemGroupCd()) && !groupCd.equals(g.getItemGroupCd()) && this.hasItems(g.getItemGroupCd(), depth + 1)) return true;
    }
    return false;
  }

  /* ---------------- employees ---------------- */

  private static LookupData lookup(REmployee e) {
    // The id is the employee no as text. The display value is the nickname when it is not blank,
    // else the employee no, a space and the name, so employee 12 named "A" shows as "12 A".
    LookupData ld = new LookupData();
    ld.setId("" + e.getEmployee().getEmployeeNo());
    String nm = e.getEmployee().getEmployeeNickNm();
    ld.setDisplayValue(nm == null || nm.trim().isEmpty() ? e.getEmployee().getEmployeeNo() + " " + Utils.coalesce(e.getEmployee().getEmployeeNm(), "") : nm);
    ld.setData(e.getEmployee());
    return ld;
  }

  /**
   * Each null filter matches any contract.
   */
  private boolean matches(EmployeeContract ec, Integer companyNo, Integer departmentNo, Integer businessunitNo) {
    return (companyNo == null || companyNo.equals(ec.getCompanyNo())) && (departmentNo == null || departmentNo.equals(ec.getDepartmentNo()))
        && (businessunitNo == null || businessunitNo.equals(ec.getBusinessunitNo()));
  }

  /** Employees with a contract of the business unit valid today. */
  public Object getEmployeeLookup(Integer companyNo, Integer departmentNo, Integer businessunitNo) {
    return this.getEmployeeLookup(companyNo, departmentNo, businessunitNo, new Date(), new Date(), null);
  }

  public Object getEmployeeLookup(Integer companyNo, Integer departmentNo, Integer businessunitNo, Date ts, String nameFilter) {
    return this.getEmployeeLookup(companyNo, departmentNo, businessunitNo, ts, ts, nameFilter);
  }

  /** Employees with a contract of the business unit overlapping [from, to] whose name contains nameFilter (ignoring case). */
  public Object getEmployeeLookup(Integer companyNo, Integer departmentNo, Integer businessunitNo, Date from, Date to, String nameFilter) {
    Vector<LookupData> v = new Vector<LookupData>();
    // A null from means now, and a null to means from. A contract overlaps when it starts no later
    // than to and ends no earlier than from, inclusively. For example, a contract ending on day 10
    // overlaps a range starting on day 10.
    Date f = from == null ? new Date() : from, t = to == null ? f : to;
    for (REmployee re : this.rEmployees.values()) {
      boolean ok = false;
      for (EmployeeContract ec : re.getEmployeeContracts().values()) {
        // Only the contracts populate loaded are checked, and those are all of this business unit,
        // so the filters narrow within that set.
        if (this.matches(ec, companyNo, departmentNo, businessunitNo) && (ec.getValidFrom() == null || !ec.getValidFrom().after(t))
            && (ec.getValidTo() == null || !ec.getValidTo().before(f))) ok = true;
      }
      if (!ok) continue;
      LookupData ld = lookup(re);
      // The lowercased filter is matched against the display value followed by the employee name.
      if (nameFilter != null && !contains(ld.getDisplayValue() + " " + re.getEmployee().getEmployeeNm(), nameFilter.toLowerCase())) continue;
      v.add(ld);
    }
    return v;
  }

  /**
   * Passes no company, department or business unit filter, so every loaded employee with a
   * contract valid at ts qualifies.
   */
  public Object getDashoardEmployees(Date ts) {
    return this.getEmployeeLookup(null, null, null, ts, ts, null);
  }

  /* ---------------- sales notes ---------------- */

  private VRDSalesInv readSalesInv(Connection c, Integer salesInvId) throws TransactException {
    // The key combines the context and the business unit. A missing invoice throws code 14. The
    // taxes are added to each newly read note.
    DSalesInv key = new DSalesInv();
    key.setTenantNo(ctx().getTenantNo());
    key.setPosCd(ctx().getPosCd());
    key.setCompanyNo(ctx().getCompanyNo());
    key.setDepartmentNo(ctx().getDepartmentNo());
    key.setBusinessunitNo(ctx().getBusinessunitNo());
    key.setSalesInvId(salesInvId);
    ReadVRDSalesInv r = new ReadVRDSalesInv();
    r.setKey(key);
    VRDSalesInv vr = (VRDSalesInv) r.executeSQL(c, this.posRatingEngine.cache);
    if (vr == null || vr.getDSalesInv() == null) throw new TransactException(14, "no sales invoice " + salesInvId);
    for (Tax t : this.taxes) vr.addTax(t);
    return vr;
  }

  private static Date priceTs(VRDSalesInv vr) {
    // Uses the note's price time, or the current time when it has none.
    return Utils.coalesce(vr.getDSalesInv().getPriceTs(), new Date());
  }

  /**
   * Rates one item of a position against the invoice in memory (nothing stored): card and
   * condition, price list, employees, fast input, price with rebates and tax.
   */
  SaleInvPositionRatingState rateItem(IResponder response, Connection c, VRDSalesInv vr, JSSalesInvPositionItemRatingRequest req, Item packageItem)
      throws TransactException {
    // The steps run in a fixed order. The price list id is read from the state after
    // handleCardsAndConditions, so whatever that step leaves in the state decides which prices are
    // used. The level defaults to LEVEL_DETAIL.
    int level = Utils.coalesce(req.getLevel(), JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL);
    SalesInvRating sir = new SalesInvRating(this, ctx());
    sir.prepareRequest(level, req, req.getSalesInvPositionId(), vr);
    SaleInvPositionRatingState state = new SaleInvPositionRatingState(vr, packageItem, req.getPackageCd(), this.currencyCd);
    state.getRatingResult().setLevel(level);
    RItem rItem = req.getItemCd() == null ? null : this.rItems.get(req.getItemCd());
    // An unknown item ends the rating here as not okayable, with a message code.
    if (rItem == null) {
      state.getRatingResult().setMessageCd("-sipRatingItemNotFound");
      state.getRatingResult().setOkayable(false);
      return state;
    }
    Item item = rItem.getItem();
    Date priceTs = priceTs(vr);
    if (this.businessunit != null) state.setSalesPriceListId(this.businessunit.getSalesPricelistId());
    sir.handleCardsAndConditions(level, response, c, state, rItem, req.getSalesInvPositionId(), req.getCardNo(), priceTs);

    TreeMap<Integer, RSalesItemPrice> prices = null;
    TreeMap<Integer, RSalesPackageItemPrice> packagePrices = null;
    Vector<Integer> itemProfessionNos = new Vector<Integer>();
    // A package part is priced from the package price list of its package item. Any other item is
    // priced from its own prices.
    if (packageItem != null) {
      packagePrices = this.getSalesPackageItemPrices(packageItem.getItemCd(), item.getItemCd(), state.getSalesPriceListId(), priceTs);
      itemProfessionNos.addAll(packagePrices.keySet());
    } else {
      prices = this.getSalesItemPrices(item.getItemCd(), state.getSalesPriceListId(), priceTs);
      itemProfessionNos.addAll(prices.keySet());
    }
    // Removes the any-profession key 0, so only real item professions restrict the employees. For
    // example, keys {0, 5, 7} give [5, 7]. The Integer argument makes this remove the element
    // rather than the element at index 0.
    itemProfessionNos.remove(Integer.valueOf(0));
    boolean employee = Utils.isTrue(item.getEmployee()), operatingEmployee = Utils.isTrue(item.getOperatingEmployee());
    sir.handleEmployeeOperatingEmployees(response, c, state, rItem, priceTs, req.getSalesInvPositionId(), req, itemProfessionNos, employee,
        operatingEmployee);
    sir.getSelectedFastInput(state, response, req.getReportingCd());
    sir.calcdSalesInvPosition(response, state, rItem, req.getSalesInvPositionId(), packagePrices, prices, priceTs, state.getFoundFastInput(),
        req.getAmount(), req.getPosRebatePercent(), req.getPosRebatePrice(), req.getSpecialGrossPrice());
    sir.updateRatingResultAndSip(state, employee, operatingEmployee, Utils.isTrue(vr.getDSalesInv().getDeleted()));
    this.fillResult(state);
    return state;
  }

  /**
   * The position rebate sums the item, position and invoice rebates, with missing ones counting as
   * 0, rounded to cents. For example, 1.10 + 0.50 + 0.25 gives 1.85. Stored defaults to false when
   * not set.
   */
  private void fillResult(SaleInvPositionRatingState state) {
    DSalesInvPosition sip = state.getDSalesInvPosition();
    JSSalesInvPositionItemRatingResult r = state.getRatingResult();
    r.setNotePosition(JSNotePosition.salesInvPositionToJSNotePosition(sip));
    r.setSpecialGrossPrice(sip.getSpecialPrice());
    r.setPositionListGrossPrice(sip.getPosRebateBasePrice());
    r.setPositionRebate(round2(nz(sip.getAppliedItemRebatePrice()) + nz(sip.getAppliedPosRebatePrice()) + nz(sip.getAppliedInvRebatePrice())));
    r.setAmountRequired(true);
    if (r.getStored() == null) r.setStored(false);
  }

  /** Rates and, at LEVEL_DETAIL when okayable, stores one item; LEVEL_DELETE deletes the position. */
  private SaleInvPositionRatingState rateAndStore(Session session, IResponder response, Connection c, VRDSalesInv vr,
      JSSalesInvPositionItemRatingRequest req, Item packageItem) throws Exception {
    // LEVEL_DELETE deletes the position without rating it and reports it stored and okayable. A
    // null session leaves the login and employee names null.
    int level = Utils.coalesce(req.getLevel(), JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL);
    SalesInvRating sir = new SalesInvRating(this, ctx());
    if (level == JSSalesInvPositionItemRatingRequest.LEVEL_DELETE) {
      SaleInvPositionRatingState state = new SaleInvPositionRatingState(vr, packageItem, req.getPackageCd(), this.currencyCd);
      sir.deleteSalesInvPosition(c, this.posRatingEngine.cache, req, state, session == null ? null : session.getLoginNm(),
          session == null ? null : session.getEmployeeNm());
      state.getRatingResult().setLevel(level);
      state.getRatingResult().setStored(true);
      state.getRatingResult().setOkayable(true);
      return state;
    }
    SaleInvPositionRatingState state = this.rateItem(response, c, vr, req, packageItem);
    // A position is stored only at LEVEL_DETAIL and only when okayable. fillResult runs again so
    // the result reflects the position that storePosition left in the state.
    if (level == JSSalesInvPositionItemRatingRequest.LEVEL_DETAIL && Utils.isTrue(state.getRatingResult().getOkayable())) {
      sir.storePosition(c, session, state, this.businessunit, response);
      if (state.getDSalesInvPosition() != null) this.fillResult(state);
    }
    // The invoice total is copied only when the note carries one.
    if (state.getVrDSalesInv().getDSalesInv().getTotalGrossPrice() != null)
      state.getRatingResult().setInvoiceTotalGrossPrice(state.getVrDSalesInv().getDSalesInv().getTotalGrossPrice());
    return state;
  }

  public JSSalesInvPositionItemRatingResult getSalesInvPositionItemRatingResult(Session session, IResponder response, Connection c,
      JSSalesInvPositionItemRatingRequest req) throws Exception {
    // A null package item code yields no package item, so the item is rated on its own.
    VRDSalesInv vr = this.readSalesInv(c, req.getSalesInvId());
    Item packageItem = this.getItem(req.getPackageItemCd());
    return this.rateAndStore(session, response, c, vr, req, packageItem).getRatingResult();
  }

  /**
   * Rates a position: the main item, and for a package its items, priced by the package price
   * list. The first item that is not okayable stops the rating of the rest.
   */
  public JSSalesInvPositionRatingResult getSalesInvPositionRatingResult(Session session, IResponder response, Connection c,
      JSSalesInvPositionRatingRequest req) throws Exception {
    // The main request takes the invoice id and level from the position request when it has none.
    JSSalesInvPositionRatingResult result = new JSSalesInvPositionRatingResult();
    result.setLevel(req.getLevel());
    JSSalesInvPositionItemRatingRequest main = req.getJsSalesInvPositionItemRequest();
    if (main.getSalesInvId() == null) main.setSalesInvId(req.getSalesInvId());
    if (main.getLevel() == null) main.setLevel(req.getLevel());
    VRDSalesInv vr = this.readSalesInv(c, main.getSalesInvId());
    Item item = this.getItem(main.getItemCd());
    Vector<JSSalesInvPositionItemRatingRequest> parts = req.getJsSalesInvPositionPackageItemRequests();
    // The package path is taken only for a package item with parts. A package item sent without
    // parts is rated like a single item.
    boolean isPackage = item != null && Utils.isTrue(item.getIsPackage()) && parts != null && !parts.isEmpty();
    result.setPackage(isPackage);
    boolean okay = true, stored = true;
    if (!isPackage) {
      SaleInvPositionRatingState s = this.rateAndStore(session, response, c, vr, main, null);
      result.setItemResult(s.getRatingResult());
      okay = Utils.isTrue(s.getRatingResult().getOkayable());
      stored = Utils.isTrue(s.getRatingResult().getStored());
      if (!okay) result.setMessageCd(s.getRatingResult().getMessageCd());
    } else {
      // Without a package code, one is made from the item code, "-" and the current milliseconds,
      // and shared by all parts. In this branch only the parts are rated, not the main item.
      String packageCd = Utils.coalesce(main.getPackageCd(), item.getItemCd() + "-" + System.currentTimeMillis());
      int i = 0;
      for (JSSalesInvPositionItemRatingRequest p : parts) {
        if (p.getSalesInvId() == null) p.setSalesInvId(main.getSalesInvId());
        if (p.getLevel() == null) p.setLevel(main.getLevel());
        if (p.getPackageCd() == null) p.setPackageCd(packageCd);
        SaleInvPositionRatingState s = this.rateAndStore(session, response, c, vr, p, item);
        // The note is replaced by the state's note after each part so that later parts see the
        // earlier ones. The taxes are added again to it.
        vr = s.getVrDSalesInv();
        for (Tax t : this.taxes) vr.addTax(t);
        result.getItemList().add(s.getRatingResult());
        // Stored stays true only if every rated part was stored.
        stored &= Utils.isTrue(s.getRatingResult().getStored());
        if (!Utils.isTrue(s.getRatingResult().getOkayable())) {
          okay = false;
          result.setFirstErrorPosition(i);
          result.setMessageCd(s.getRatingResult().getMessageCd());
          break;
        }
        i++;
      }
    }
    result.setOkay(okay);
    // A result is reported as stored only when it is also okay.
    result.setStored(okay && stored);
    return result;
  }

  /** The contact of a customer or supplier role; an empty one if there is none. */
  private Contact readContact(Connection c, Integer contactNo) throws TransactException {
    // Keeps the last matching row. With no contact no or no row, an empty contact is returned, so
    // the callers' setters write nulls.
    Contact ct = new Contact();
    if (contactNo != null) for (Contact x : this.read(c, this.posRatingEngine.cache, new Contact(), "tenant_no", ctx().getTenantNo(), "contact_no", contactNo)) ct = x;
    return ct;
  }

  /**
   * The names and addresses a note prints, onto its header: the company's name, the business
   * unit's address, and the customer's names, address and customer group.
   */
  private void setHeaderNames(Connection c, DSalesInv si) throws TransactException {
    // The company name comes from the last matching row. The business unit fields come from the
    // unit in memory, or stay blank without one. Without a customer, the role and contact are
    // empty, so every customer field is cleared.
    Cache cache = this.posRatingEngine.cache;
    for (Company co : this.read(c, cache, new Company(), "tenant_no", ctx().getTenantNo(), "company_no", ctx().getCompanyNo())) si.setCompanyNm(co.getCompanyNm());
    Businessunit bu = Utils.coalesce(this.businessunit, new Businessunit());
    si.setBuNm1(bu.getBuNm1());
    si.setBuNm2(bu.getBuNm2());
    si.setBuStreet(bu.getBuStreet());
    si.setBuPostalCd(bu.getBuPostalCd());
    si.setBuCity(bu.getBuCity());
    CustomerRole cr = new CustomerRole();
    if (si.getCustomerNo() != null) for (CustomerRole x : this.read(c, cache, new CustomerRole(), "tenant_no", ctx().getTenantNo(), "company_no",
        ctx().getCompanyNo(), "customer_no", si.getCustomerNo())) cr = x;
    Contact ct = this.readContact(c, cr.getContactNo());
    si.setCustomerSalutation(ct.getSalutation());
    si.setCustomerTitle(ct.getTitle());
    si.setCustomerFirstNm(ct.getFirstNm());
    si.setCustomerContactNm(ct.getContactNm());
    si.setCustomerStreet(ct.getStreet());
    si.setCustomerPostalCd(ct.getPostalCd());
    si.setCustomerCity(ct.getCity());
    si.setCustomerCountryCd(ct.getCountryCd());
    si.setCustomerGroupNo(cr.getCustomerGroupNo());
    // The group name is reset first, so a group that is no longer found does not keep its old
    // name.
    si.setCustomerGroupNm(null);
    if (cr.getCustomerGroupNo() != null) for (CustomerGroup g : this.read(c, cache, new CustomerGroup(), "tenant_no", ctx().getTenantNo(), "company_no",
        ctx().getCompanyNo(), "customer_group_no", cr.getCustomerGroupNo())) si.setCustomerGroupNm(g.getCustomerGroupNm());
  }

  /** A new draft of this POS for the request's customer, type and price time; answers its id. */
  private Integer createSalesInv(Session session, Connection c, JSSalesInvRatingRequest req) throws TransactException {
    // The header is keyed by the context. The id returned is read back from the header object
    // after the create transaction has run.
    DSalesInv si = new DSalesInv();
    si.setTenantNo(ctx().getTenantNo());
    si.setPosCd(ctx().getPosCd());
    si.setCompanyNo(ctx().getCompanyNo());
    si.setDepartmentNo(ctx().getDepartmentNo());
    si.setBusinessunitNo(ctx().getBusinessunitNo());
    si.setCustomerNo(req.getCustomerNo());
    si.setSalesInvType(req.getSalesInvType());
    si.setPriceTs(req.getPricingTs());
    this.setHeaderNames(c, si);
    VRDSalesInv vr = new VRDSalesInv();
    vr.setDSalesInv(si);
    TCreateDNote t = new TCreateDNote();
    t.setVRDSalesInv(vr);
    t.setJsSession(session);
    this.store(c, t);
    return si.getSalesInvId();
  }

  /**
   * Without a sales invoice id a new draft is created first. Level 0 reads the invoice with its
   * totals; level 1 sets the header from the request
   * (customer, price time, type, alternate tax, contract condition, price list), rates every
   * position again and stores them.
   */
  public JSSalesInvRatingResult getSalesInvRatingResult(Session session, IResponder response, Connection c, JSSalesInvRatingRequest req)
      throws SQLException {
    // Alternate tax is offered only when the business unit has an alternate tax code.
    JSSalesInvRatingResult result = new JSSalesInvRatingResult();
    result.setLevel(req.getLevel());
    result.setSalesInvIsLocked(false);
    result.setEnableAlternateTax(this.businessunit != null && this.businessunit.getAlternateTaxCd() != null);
    try {
      if (req.getSalesInvId() == null) req.setSalesInvId(this.createSalesInv(session, c, req));
      VRDSalesInv vr = this.readSalesInv(c, req.getSalesInvId());
      // The header changes only at level 1 or above and only for a note that is not deleted. The
      // customer is always taken from the request, so a null clears it. Price time and type change
      // only when given.
      if (Utils.coalesce(req.getLevel(), 0) >= 1 && !Utils.isTrue(vr.getDSalesInv().getDeleted())) {
        DSalesInv si = vr.getDSalesInv();
        si.setCustomerNo(req.getCustomerNo());
        this.setHeaderNames(c, si);
        if (req.getPricingTs() != null) si.setPriceTs(req.getPricingTs());
        if (req.getSalesInvType() != null) si.setSalesInvType(req.getSalesInvType());
        si.setAlternateTaxHint(req.getAlternateTaxHint());
        // The alternate tax code is taken from the business unit, and only when the request gives
        // a hint.
        si.setAlternateTaxCd(req.getAlternateTaxHint() != null && this.businessunit != null ? this.businessunit.getAlternateTaxCd() : null);
        si.setCustomerContractNo(req.getCustomerContractNo());
        si.setASalesPricelistId(req.getASalesPricelistId());
        GJSCustomerContractCondition ccc = req.getCcCondition();
        // Without a contract condition in the request, all its fields are cleared. For an unknown
        // condition, the fields derived from its settings become null.
        ConditionSettings cs = ccc == null ? null : this.getConditionSettings(ccc.getConditionCd());
        si.setCcConditionCd(ccc == null ? null : ccc.getConditionCd());
        si.setCcConditionValidFrom(ccc == null ? null : ccc.getValidFrom());
        si.setCcConditionValidTo(ccc == null ? null : ccc.getValidTo());
        si.setCcConditionCardNo(ccc == null ? null : ccc.getCardNo());
        si.setCcConditionSalesCreditCd(cs == null ? null : cs.getSalesCreditCd());
        si.setCcConditionSalesPricelistId(cs == null ? null : cs.getSalesPricelistId());
        si.setCcConditionItemConditionCd(cs == null ? null : cs.getItemConditionCd());
        TUpdateDNoteHeader th = new TUpdateDNoteHeader();
        th.setTenantNo(ctx().getTenantNo());
        th.setPosCd(ctx().getPosCd());
        th.setCompanyNo(ctx().getCompanyNo());
        th.setDepartmentNo(ctx().getDepartmentNo());
        th.setdSalesInvId(req.getSalesInvId());
        th.setVr(vr);
        th.setJsSession(session);
        // The header is stored first, and then every position is rated again under the new header.
        th.executeSQL(c, this.posRatingEngine.cache);
        vr = this.rerateAll(session, response, c, req.getSalesInvId());
      }
      result.setSalesInv(vr.getJSNote());
      result.setAvailableCccs(this.getAllCustomerContractConditions(response, vr.getDSalesInv().getCustomerNo(), priceTs(vr)));
      // The note counts as okay when it has no invalid positions.
      result.setOkay(!vr.hasOtherInvalidPositions(null));
    } catch (TransactException e) {
      e.printStackTrace();
      result.setOkay(false);
      result.setMessageCd("-err");
    }
    return result;
  }

  /** Rates every position of the stored invoice again with its stored values and stores it. */
  private VRDSalesInv rerateAll(Session session, IResponder response, Connection c, Integer salesInvId) throws TransactException {
    // The positions are copied first because vr is replaced inside the loop. Each is rated at
    // LEVEL_READ, so rateItem does not store it, and is then stored here. The invoice is read
    // again after each store so the next position sees the new totals. An SQLException is rethrown
    // with code 14.
    VRDSalesInv vr = this.readSalesInv(c, salesInvId);
    Vector<DSalesInvPosition> positions = new Vector<DSalesInvPosition>();
    for (VRDSalesInv.XDSalesInvPosition x : vr.getxDSalesInvPositions().values()) positions.add(x.getdSalesInvPosition());
    SalesInvRating sir = new SalesInvRating(this, ctx());
    for (DSalesInvPosition p : positions) {
      JSSalesInvPositionItemRatingRequest r = new JSSalesInvPositionItemRatingRequest();
      r.setLevel(JSSalesInvPositionItemRatingRequest.LEVEL_READ);
      r.setSalesInvId(salesInvId);
      r.setSalesInvPositionId(p.getSalesInvPositionId());
      r.setPackageCd(p.getPackageCd());
      SaleInvPositionRatingState s = this.rateItem(response, c, vr, r, this.getItem(p.getPackageItemCd()));
      // A position for which the rating produced no position is skipped and not stored.
      if (s.getDSalesInvPosition() == null) continue;
      vr.buildTaxTotals(vr.getDSalesInv());
      try {
        sir.storePosition(c, session, s, this.businessunit, response);
      } catch (SQLException e) {
        throw new TransactException(14, e);
      }
      vr = this.readSalesInv(c, salesInvId);
    }
    return vr;
  }

  /**
   * Level 0 reads the invoice rebate and the rebate fast inputs; level 1 stores the rebate (the
   * fast input's percent when a reporting code is given, else the user's) on the invoice and its
   * positions.
   */
  public JSSalesInvRebateRatingResult getSalesInvRebateRatingResult(Session session, IResponder response, Connection c, JSSalesInvRebateRatingRequest req)
      throws Exception {
    // The SALES_INV fast inputs are always listed. The one whose code equals the reporting code is
    // the one applied when storing.
    JSSalesInvRebateRatingResult result = new JSSalesInvRebateRatingResult();
    result.setLevel(req.getLevel());
    FastInput found = null;
    for (FastInput f : this.getFastInputs(response, FastInput.SALES_INV)) {
      LookupData ld = new LookupData();
      ld.setId(f.getFastInputCd());
      ld.setDisplayValue(f.getFastInputNm());
      ld.setData(net.ixvavel.pos.beans.GJSFastInput.toJsFastInput(f));
      result.addFastInputData(ld);
      if (f.getFastInputCd().equals(req.getReportingCd())) found = f;
    }
    VRDSalesInv vr = this.readSalesInv(c, req.getSalesInvId());
    if (Utils.coalesce(req.getLevel(), 0) == JSSalesInvRebateRatingRequest.LEVEL_STORE && !Utils.isTrue(vr.getDSalesInv().getDeleted())) {
      TUpdateDNoteInvRebate t = new TUpdateDNoteInvRebate();
      t.setTenantNo(ctx().getTenantNo());
      t.setPosCd(ctx().getPosCd());
      t.setCompanyNo(ctx().getCompanyNo());
      t.setDepartmentNo(ctx().getDepartmentNo());
      t.setdSalesInvId(req.getSalesInvId());
      t.setJsSession(session);
      // The fast input's percent wins when the fast input has one. Otherwise the user's percent is
      // stored.
      t.setInvRebateRatePercent(found != null && found.getFastInputPercent() != null ? found.getFastInputPercent() : req.getUserSuppliedRebateRatePercent());
      t.setReportingCd(found == null ? null : found.getFastInputCd());
      t.setReportingNm(found == null ? null : found.getFastInputNm());
      t.executeSQL(c, this.posRatingEngine.cache);
      vr = this.readSalesInv(c, req.getSalesInvId());
    }
    result.setNote(vr.getJSNote());
    return result;
  }

  /* ---------------- purchase notes ---------------- */

  private VRDPurchaseInv readPurchaseInv(Connection c, Integer id) throws TransactException {
    DPurchaseInv key = new DPurchaseInv();
    key.setTenantNo(ctx().getTenantNo());
    key.setPosCd(ctx().getPosCd());
    key.setCompanyNo(ctx().getCompanyNo());
    key.setDepartmentNo(ctx().getDepartmentNo());
    key.setPurchaseInvId(id);
    ReadVRDPurchaseInv r = new ReadVRDPurchaseInv();
    r.setKey(key);
    VRDPurchaseInv vr = (VRDPurchaseInv) r.executeSQL(c, this.posRatingEngine.cache);
    for (Tax t : this.taxes) vr.addTax(t);
    return vr;
  }

  /**
   * Runs the transaction on the caller's connection with the engine's cache.
   */
  private void store(Connection c, Transaction t) throws TransactException {
    t.executeSQL(c, this.posRatingEngine.cache);
  }

  /** Level 0 reads the note; level 1 stores supplier, stock and document code first. */
  public JSPurchaseInvRatingResult getPurchaseInvRatingResult(Session session, IResponder response, Connection c, JSPurchaseInvRatingRequest req)
      throws SQLException {
    JSPurchaseInvRatingResult result = new JSPurchaseInvRatingResult();
    result.setLevel(req.getLevel());
    try {
      VRDPurchaseInv vr = this.readPurchaseInv(c, req.getPurchaseInvId());
      // At level 1 or above the supplier is always overwritten. Without a supplier, the contact is
      // empty and every supplier field is cleared.
      if (Utils.coalesce(req.getLevel(), 0) >= 1) {
        DPurchaseInv pi = vr.getDPurchaseInv();
        pi.setSupplierNo(req.getSupplierNo());
        SupplierRole sr = new SupplierRole();
        if (req.getSupplierNo() != null) for (SupplierRole x : this.read(c, this.posRatingEngine.cache, new SupplierRole(), "tenant_no", ctx().getTenantNo(),
            "company_no", ctx().getCompanyNo(), "supplier_no", req.getSupplierNo())) sr = x;
        Contact ct = this.readContact(c, sr.getContactNo());
        pi.setSupplierSalutation(ct.getSalutation());
        pi.setSupplierTitle(ct.getTitle());
        pi.setSupplierFirstNm(ct.getFirstNm());
        pi.setSupplierContactNm(ct.getContactNm());
        pi.setSupplierStreet(ct.getStreet());
        pi.setSupplierPostalCd(ct.getPostalCd());
        pi.setSupplierCity(ct.getCity());
        pi.setSupplierCountryCd(ct.getCountryCd());
        // The stock changes only when given. The document code is always overwritten.
        if (req.getStockNo() != null) pi.setStockNo(req.getStockNo());
        pi.setPurchaseInvCd(req.getPurchaseInvCd());
        TUpdateDPurchaseNote t = new TUpdateDPurchaseNote();
        t.setVRDPurchaseInv(vr);
        t.setJsSession(session);
        this.store(c, t);
        vr = this.readPurchaseInv(c, req.getPurchaseInvId());
      }
      result.setPurchaseNote(vr.getJSPurchaseNote());
      result.setOkayable(true);
    } catch (TransactException e) {
      e.printStackTrace();
      result.setOkayable(false);
      result.setMessageCd("-err");
    }
    return result;
  }

  /** Latest purchase net price of an item (of the supplier if given) at ts; null if none. */
  private Double getPurchaseNetPrice(Connection c, String itemCd, Integer supplierNo, Date ts) throws TransactException {
    // A null supplier drops that filter, so prices of any supplier count. Rows dated after ts are
    // skipped, and among dated rows the latest wins. An undated row is taken only as the first
    // candidate, and once taken, no dated row replaces it.
    PurchaseItemPrice best = null;
    for (PurchaseItemPrice p : this.read(c, this.posRatingEngine.cache, new PurchaseItemPrice(), "tenant_no", ctx().getTenantNo(), "company_no",
        ctx().getCompanyNo(), "item_cd", itemCd, "supplier_no", supplierNo)) {
      if ((p.getPriceTs() == null || !p.getPriceTs().after(ts)) && (best == null || (p.getPriceTs() != null && best.getPriceTs() != null && p.getPriceTs().after(best.getPriceTs())))) best = p;
    }
    return best == null ? null : best.getItemNetPrice();
  }

  /**
   * Package size times package amount is used when both are positive; for example, 6 × 4 gives 24.
   * Otherwise the amount is used, defaulting to 1.
   */
  private static Double amount(Double amount, Double packageSize, Double packageAmount) {
    if (packageSize != null && packageAmount != null && packageSize > 0 && packageAmount > 0) return packageSize * packageAmount;
    return amount == null ? 1d : amount;
  }

  /**
   * Prices a purchase position: amount (package size x package amount if given) times the
   * supplier's purchase net price, gross by the item's tax; stored at LEVEL_DETAIL.
   */
  public JSPurchaseInvPositionRatingResult getPurchaseInvPositionRatingResult(Session session, IResponder response, Connection c,
      JSPurchaseInvPositionRatingRequest req) throws Exception {
    JSPurchaseInvPositionRatingResult result = new JSPurchaseInvPositionRatingResult();
    result.setLevel(req.getLevel());
    result.setStored(false);
    VRDPurchaseInv vr = this.readPurchaseInv(c, req.getPurchaseInvId());
    Item item = this.getItem(req.getItemCd());
    if (item == null) {
      result.setOkayable(false);
      return result;
    }
    // An existing position is updated. Otherwise a new one takes its keys from the note.
    DPurchaseInvPosition p = req.getPurchaseInvPositionId() == null ? null : vr.getDPurchaseInvPosition(req.getPurchaseInvPositionId());
    if (p == null) {
      p = new DPurchaseInvPosition();
      p.setTenantNo(vr.getDPurchaseInv().getTenantNo());
      p.setPosCd(vr.getDPurchaseInv().getPosCd());
      p.setPurchaseInvId(vr.getDPurchaseInv().getPurchaseInvId());
      p.setCompanyNo(vr.getDPurchaseInv().getCompanyNo());
      p.setDepartmentNo(vr.getDPurchaseInv().getDepartmentNo());
    }
    Date ts = Utils.coalesce(vr.getDPurchaseInv().getPurchaseInvTs(), new Date());
    p.setItemCd(item.getItemCd());
    p.setItemNm(item.getItemNm());
    p.setUnitCd(item.getUnitCd());
    p.setStockable(item.getStockable());
    p.setAmount(amount(req.getAmount(), req.getPackageSize(), req.getPackageAmount()));
    // The tax is looked up by the item's tax code at the note time. Without a tax the position is
    // still priced and returned, but it is not okayable and is not stored.
    Tax tax = vr.getTax(item.getTaxCd(), ts);
    p.setTaxRatePercent(tax == null ? null : tax.getTaxRatePercent());
    Double net = this.getPurchaseNetPrice(c, item.getItemCd(), vr.getDPurchaseInv().getSupplierNo(), ts);
    p.setNetItemPurchasePrice(net);
    // For example, a net price of 2.5 with amount 24 gives 60.00. A missing price counts as 0.
    p.setPositionNetPrice(round2(nz(net) * p.getAmount()));
    VRDPurchaseInv.calculate(p, false);
    result.setOkayable(tax != null);
    if (tax != null && Utils.coalesce(req.getLevel(), 0) == JSPurchaseInvPositionRatingRequest.LEVEL_DETAIL) {
      TUpdateDPurchaseNote t = new TUpdateDPurchaseNote();
      t.setVRDPurchaseInv(vr);
      t.setdPurchaseInvPosition(p);
      t.setJsSession(session);
      this.store(c, t);
      result.setStored(true);
    }
    result.setPurchaseNotePosition(JSPurchaseNotePosition.purchaseInvPositionToJSPurchaseNotePosition(p));
    return result;
  }

  private VRDPurchaseOrder readPurchaseOrder(Connection c, Integer id) throws TransactException {
    DPurchaseOrder key = new DPurchaseOrder();
    key.setTenantNo(ctx().getTenantNo());
    key.setPosCd(ctx().getPosCd());
    key.setCompanyNo(ctx().getCompanyNo());
    key.setDepartmentNo(ctx().getDepartmentNo());
    key.setPurchaseOrderId(id);
    ReadVRDPurchaseOrder r = new ReadVRDPurchaseOrder();
    r.setKey(key);
    return (VRDPurchaseOrder) r.executeSQL(c, this.posRatingEngine.cache);
  }

  public JSPurchaseOrderRatingResult getPurchaseOrderRatingResult(Session session, IResponder response, Connection c, JSPurchaseOrderRatingRequest req)
      throws SQLException {
    JSPurchaseOrderRatingResult result = new JSPurchaseOrderRatingResult();
    result.setLevel(req.getLevel());
    try {
      VRDPurchaseOrder vr = this.readPurchaseOrder(c, req.getPurchaseOrderId());
      if (Utils.coalesce(req.getLevel(), 0) >= 1) {
        DPurchaseOrder po = vr.getDPurchaseOrder();
        po.setSupplierNo(req.getSupplierNo());
        if (req.getStockNo() != null) po.setStockNo(req.getStockNo());
        po.setPurchaseOrderCd(req.getPurchaseOrderCd());
        TUpdateDPurchaseOrderNote t = new TUpdateDPurchaseOrderNote();
        t.setVRDPurchaseOrder(vr);
        t.setJsSession(session);
        this.store(c, t);
        vr = this.readPurchaseOrder(c, req.getPurchaseOrderId());
      }
      result.setPurchaseOrderNote(vr.getJSPurchaseOrderNote());
      result.setOkayable(true);
    } catch (TransactException e) {
      e.printStackTrace();
      result.setOkayable(false);
      result.setMessageCd("-err");
    }
    return result;
  }

  /** An order position carries amounts only: amount = package size x package amount if given. */
  public JSPurchaseOrderPositionRatingResult getPurchaseOrderPositionRatingResult(Session session, IResponder response, Connection c,
      JSPurchaseOrderPositionRatingRequest req) throws Exception {
    JSPurchaseOrderPositionRatingResult result = new JSPurchaseOrderPositionRatingResult();
    result.setLevel(req.getLevel());
    result.setStored(false);
    VRDPurchaseOrder vr = this.readPurchaseOrder(c, req.getPurchaseOrderId());
    Item item = this.getItem(req.getItemCd());
    if (item == null) {
      result.setOkayable(false);
      return result;
    }
    DPurchaseOrderPosition p = req.getPurchaseOrderPositionId() == null ? null : vr.getDPurchaseOrderPosition(req.getPurchaseOrderPositionId());
    if (p == null) {
      p = new DPurchaseOrderPosition();
      p.setTenantNo(vr.getDPurchaseOrder().getTenantNo());
      p.setPosCd(vr.getDPurchaseOrder().getPosCd());
      p.setPurchaseOrderId(vr.getDPurchaseOrder().getPurchaseOrderId());
      p.setCompanyNo(vr.getDPurchaseOrder().getCompanyNo());
      p.setDepartmentNo(vr.getDPurchaseOrder().getDepartmentNo());
    }
    p.setItemCd(item.getItemCd());
    p.setItemNm(item.getItemNm());
    p.setItemEan(item.getItemEan());
    // The unit comes from the request, else from the item.
    p.setUnitCd(Utils.coalesce(req.getUnitCd(), item.getUnitCd()));
    p.setPackageSize(req.getPackageSize());
    p.setPackageUnitCd(req.getPackageUnitCd());
    p.setPackageAmount(req.getPackageAmount());
    p.setAmount(amount(req.getAmount(), req.getPackageSize(), req.getPackageAmount()));
    // Any known item is okayable here, since no price or tax is checked.
    result.setOkayable(true);
    if (Utils.coalesce(req.getLevel(), 0) == JSPurchaseOrderPositionRatingRequest.LEVEL_DETAIL) {
      TUpdateDPurchaseOrderNote t = new TUpdateDPurchaseOrderNote();
      t.setVRDPurchaseOrder(vr);
      t.setdPurchaseOrderPosition(p);
      t.setJsSession(session);
      this.store(c, t);
      result.setStored(true);
    }
    result.setPurchaseOrderPositionNote(JSPurchaseOrderPositionNote.dPurchaseOrderPositionToJSPurchaseOrderPosition(p));
    return result;
  }

  /* ---------------- stock notes ---------------- */

  private VRDStockDln readStockDln(Connection c, Integer id) throws TransactException {
    // Keyed by the context without a business unit.
    DStockDln key = new DStockDln();
    key.setTenantNo(ctx().getTenantNo());
    key.setPosCd(ctx().getPosCd());
    key.setCompanyNo(ctx().getCompanyNo());
    key.setDepartmentNo(ctx().getDepartmentNo());
    key.setStockDlnId(id);
    ReadVRDStockDln r = new ReadVRDStockDln();
    r.setKey(key);
    return (VRDStockDln) r.executeSQL(c, this.posRatingEngine.cache);
  }

  private void storeStock(Session session, Connection c, VRDStockDln vr, DStockDlnPosition p) throws TransactException {
    TUpdateDStockNote t = new TUpdateDStockNote();
    t.setVRDStockDln(vr);
    t.setdStockDlnPosition(p);
    t.setJsSession(session);
    this.store(c, t);
  }

  /** Sale, own-use (cabinet) and other notes, transfers among them, take their positions out of the stock (OUT); the others book them in. */
  private static boolean isOutgoing(Integer stockDlnType) {
    // A null type is treated as 0.
    int t = Utils.coalesce(stockDlnType, 0);
    return t == DStockDln.SALES || t == DStockDln.CABINET || t == DStockDln.OTHER;
  }

  /** Level 0 reads the note; level 1 stores its header fields from the request first. */
  public JSStockDlnRatingResult getStockDlnRatingResult(Session session, IResponder response, Connection c, JSStockDlnRatingRequest req) throws Exception {
    JSStockDlnRatingResult result = new JSStockDlnRatingResult();
    result.setLevel(req.getLevel());
    VRDStockDln vr = this.readStockDln(c, req.getStockDlnId());
    if (Utils.coalesce(req.getLevel(), 0) >= 1) {
      DStockDln d = vr.getDStockDln();
      if (req.getStockDlnTs() != null) d.setStockDlnTs(req.getStockDlnTs());
      if (req.getStockNo() != null) d.setStockNo(req.getStockNo());
      if (req.getStockDlnType() != null) d.setStockDlnType(req.getStockDlnType());
      d.setStockDlnUsage(req.getStockDlnUsage());
      d.setStockDlnComment(req.getStockDlnComment());
      d.setCustomerNo(req.getCustomerNo());
      d.setPurchaseDlnCd(req.getPurchaseDlnCd());
      d.setSupplierNo(req.getSupplierNo());
      d.setSinkStockNo(req.getSinkStockNo());
      d.setSinkStockNm(req.getSinkStockNm());
      d.setStockRevisionTypeNo(req.getStockRevisionTypeNo());
      d.setInventoryProcessNm(req.getInventoryProcessNm());
      if (req.getInventoryProcessState() != null) d.setInventoryProcessState(req.getInventoryProcessState());
      d.setItemPurchaseGroupCd(req.getItemPurchaseGroupCd());
      d.setItemGroupCd(req.getItemGroupCd());
      d.setSellable(req.getSellable());
      d.setCabinet(req.getCabinet());
      this.storeStock(session, c, vr, null);
      vr = this.readStockDln(c, req.getStockDlnId());
    }
    result.setStockNote(vr.getJSStockNote());
    result.setOkayable(true);
    return result;
  }

  /**
   * Prices a stock position: gross from the request or the item's sales price, net from the
   * request or the purchase price, each times the amount; stored at LEVEL_DETAIL.
   */
  public JSStockDlnPositionRatingResult getStockDlnPositionRatingResult(Session session, IResponder response, Connection c,
      JSStockDlnPositionRatingRequest req) throws Exception {
    JSStockDlnPositionRatingResult result = new JSStockDlnPositionRatingResult();
    result.setLevel(req.getLevel());
    result.setStored(false);
    VRDStockDln vr = this.readStockDln(c, req.getStockDlnId());
    result.setStockDlnType(vr.getDStockDln().getStockDlnType());
    Item item = this.getItem(req.getItemCd());
    if (item == null) {
      result.setOkayable(false);
      return result;
    }
    DStockDlnPosition p = req.getStockDlnPositionId() == null ? null : vr.getDStockDlnPosition(req.getStockDlnPositionId());
    if (p == null) {
      p = new DStockDlnPosition();
      p.setTenantNo(vr.getDStockDln().getTenantNo());
      p.setPosCd(vr.getDStockDln().getPosCd());
      p.setStockDlnId(vr.getDStockDln().getStockDlnId());
      p.setCompanyNo(vr.getDStockDln().getCompanyNo());
      p.setDepartmentNo(vr.getDStockDln().getDepartmentNo());
      // The direction is set only on new positions. Existing ones keep theirs.
      p.setDirectionType(isOutgoing(vr.getDStockDln().getStockDlnType()) ? DStockDlnPosition.OUT : DStockDlnPosition.IN);
    }
    Date ts = Utils.coalesce(vr.getDStockDln().getStockDlnTs(), new Date());
    // The amount defaults to 1. Package sizes are not applied here.
    double amount = req.getAmount() == null ? 1d : req.getAmount();
    // Prices come from the business unit's price list at the note time. The gross price is taken
    // under the lowest item profession key.
    TreeMap<Integer, RSalesItemPrice> prices = this.getSalesItemPrices(item.getItemCd(), this.businessunit == null ? null : this.businessunit.getSalesPricelistId(), ts);
    Double gross = req.getGrossPrice() != null ? req.getGrossPrice()
        : prices.isEmpty() ? null : prices.firstEntry().getValue().getSalesItemPrice().getItemGrossPrice();
    // A net price in the request wins. Otherwise the purchase price of any supplier is used.
    Double net = req.getNetPrice() != null ? req.getNetPrice() : this.getPurchaseNetPrice(c, item.getItemCd(), null, ts);
    p.setItemCd(item.getItemCd());
    p.setItemNm(item.getItemNm());
    p.setUnitCd(item.getUnitCd());
    p.setStockable(item.getStockable());
    p.setAmount(amount);
    // The original amount is overwritten only when given.
    if (req.getOriginalAmount() != null) p.setOriginalAmount(req.getOriginalAmount());
    p.setPositionGrossPrice(round2(nz(gross) * amount));
    p.setPositionNetPrice(round2(nz(net) * amount));
    p.setStockRevisionTypeNo(req.getStockRevisionTypeNo());
    p.setStockRevisionTypeNm(req.getStockRevisionTypeNm());
    p.setInventoryProcessAmount(req.getInventoryProcessAmount());
    // Lists the gross price for every item profession, joined by " / " in German decimals, as in
    // "12,50 / 15,00".
    StringBuilder sp = new StringBuilder();
    for (RSalesItemPrice rp : prices.values()) sp.append(sp.length() == 0 ? "" : " / ")
        .append(String.format(java.util.Locale.GERMANY, "%.2f", nz(rp.getSalesItemPrice().getItemGrossPrice())));
    result.setCurrentSalesPrices(sp.toString());
    result.setOkayable(true);
    if (Utils.coalesce(req.getLevel(), 0) == JSStockDlnPositionRatingRequest.LEVEL_DETAIL) {
      this.storeStock(session, c, vr, p);
      result.setStored(true);
    }
    result.setStockNotePosition(JSStockNotePosition.stockDlnPositionToJSStockNotePosition(p));
    return result;
  }

  /** Sets the counted amount and the difference reason on the given positions of an inventory note. */
  public boolean rateMultipleStockDlnPositions(Session session, IResponder response, Connection c, Integer stockDlnId, Double cnt, Vector<Integer> positionIds,
      Integer diffReasonNo, String diffReasonNm) throws Exception {
    // Stops at the first unknown id and returns false. Positions handled before it are already
    // stored.
    VRDStockDln vr = this.readStockDln(c, stockDlnId);
    for (Integer id : positionIds) {
      DStockDlnPosition p = vr.getDStockDlnPosition(id);
      if (p == null) return false;
      p.setInventoryProcessAmount(cnt);
      p.setStockRevisionTypeNo(diffReasonNo);
      p.setStockRevisionTypeNm(diffReasonNm);
      this.storeStock(session, c, vr, p);
    }
    return true;
  }

  public boolean deleteMultipleStockDlnPositions(Session session, IResponder response, Connection c, Integer stockDlnId, Vector<Integer> positionIds)
      throws Exception {
    // Each position is deleted by its own transaction, and the method returns true once all have
    // run.
    for (Integer id : positionIds) {
      TDeleteDStockNotePosition t = new TDeleteDStockNotePosition();
      t.setTenantNo(ctx().getTenantNo());
      t.setPosCd(ctx().getPosCd());
      t.setCompanyNo(ctx().getCompanyNo());
      t.setStockDlnId(stockDlnId);
      t.setStockDlnPositionId(id);
      t.setJsSession(session);
      this.store(c, t);
    }
    return true;
  }
}
