/*
 * Holds the master data of one point of sale in memory and answers price and employee queries from
 * it. populate reads each table through the engine's cache, filtered by the engine's tenant,
 * company, department, business unit and the business unit's market, and files the rows into the
 * protected maps that subclasses query. Items carry their sales prices grouped by price list
 * instance and item profession, and employees carry their contracts by valid from. The price
 * lookups first choose the price list instance valid at a time and then read the prices filed
 * under it. processTransaction asks the engine to reload when a transaction writes a row of one of
 * the listed tables.
 */
package de.mibetix.pos.rating;

import de.mibetix.planet.AbstractRater;
import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.BusinessunitCondition;
import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.beans.Condition;
import de.mibetix.pos.beans.Department;
import de.mibetix.pos.beans.Employee;
import de.mibetix.pos.beans.EmployeeContract;
import de.mibetix.pos.beans.FastInput;
import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemCondition;
import de.mibetix.pos.beans.ItemConditionGroup;
import de.mibetix.pos.beans.ItemConditionGroupMember;
import de.mibetix.pos.beans.ItemGroup;
import de.mibetix.pos.beans.MarketCondition;
import de.mibetix.pos.beans.Profession;
import de.mibetix.pos.beans.SalesItemPrice;
import de.mibetix.pos.beans.SalesItemProfession;
import de.mibetix.pos.beans.SalesItemProfessionMember;
import de.mibetix.pos.beans.SalesPackageItemPrice;
import de.mibetix.pos.beans.SalesPackagePricelistInstance;
import de.mibetix.pos.beans.SalesPricelistInstance;
import de.mibetix.pos.beans.Tax;
import de.mibetix.pos.worker.TableReader;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ReplicationTransaction;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TDelete;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TRow;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;

/**
 * The master data of one point of sale held in memory: items, prices, package prices, conditions,
 * employees with contracts and professions, taxes, fast inputs, item groups and the business unit
 * with its properties. A committed transaction on one of these tables reloads the engine.
 */
public abstract class AbstractPosRater extends AbstractRater {

  /**
   * Holds an item with its sales prices. Only populate fills the prices, grouping the rows first
   * by price list instance id and then by item profession no, with a null profession filed under
   * 0.
   */
  public static class RItem {
    private final Item item;
    /** price list instance id to (item profession no to price) */
    private final HashMap<Integer, TreeMap<Integer, RSalesItemPrice>> prices = new HashMap<Integer, TreeMap<Integer, RSalesItemPrice>>();

    RItem(Item item) { this.item = item; }
    public Item getItem() { return item; }
  }

  /**
   * Wraps one sales price row and is the value type of the per-profession price maps.
   */
  public static class RSalesItemPrice {
    private final SalesItemPrice salesItemPrice;
    RSalesItemPrice(SalesItemPrice p) { this.salesItemPrice = p; }
    public SalesItemPrice getSalesItemPrice() { return salesItemPrice; }
  }

  /**
   * Wraps one package price row and is the value type of the maps in packagePrices.
   */
  public static class RSalesPackageItemPrice {
    private final SalesPackageItemPrice salesPackageItemPrice;
    RSalesPackageItemPrice(SalesPackageItemPrice p) { this.salesPackageItemPrice = p; }
    public SalesPackageItemPrice getSalesPackageItemPrice() { return salesPackageItemPrice; }
  }

  /**
   * Holds an employee with contracts keyed by valid from. Because this is a TreeMap, the contracts
   * iterate oldest first, and getValidContract relies on that order. A second contract with the
   * same valid from replaces the first.
   */
  public static class REmployee {
    private final Employee employee;
    /** contracts of this business unit by valid from */
    private final TreeMap<Date, EmployeeContract> employeeContracts = new TreeMap<Date, EmployeeContract>();
    REmployee(Employee e) { this.employee = e; }
    public Employee getEmployee() { return employee; }
    public TreeMap<Date, EmployeeContract> getEmployeeContracts() { return employeeContracts; }
  }

  /** An employee as he may be chosen for an item: his valid contract and the price profession it gives. */
  public static class SREmployee {
    private final Employee employee;
    private final EmployeeContract employeeContract;
    /**
     * This is null when getOperatingEmployees was asked without item professions.
     */
    private final SalesItemProfession salesItemProfession;
    SREmployee(Employee e, EmployeeContract ec, SalesItemProfession sip) {
      this.employee = e;
      this.employeeContract = ec;
      this.salesItemProfession = sip;
    }
    public Employee getEmployee() { return employee; }
    public EmployeeContract getEmployeeContract() { return employeeContract; }
    public SalesItemProfession getSalesItemProfession() { return salesItemProfession; }
  }

  /**
   * Supplies the cache and the tenant, company, department and business unit numbers that populate
   * filters by.
   */
  protected final PosRatingEngine posRatingEngine;

  /**
   * This is the last Businessunit row populate read, or null if none matched. Its market no
   * filters the market tables, and its price list and alternate tax code are used by subclasses.
   */
  protected Businessunit businessunit;
  /**
   * Taken from the last department row read.
   */
  protected String currencyCd;
  /**
   * Keyed by item code. Because this is a TreeMap, iteration runs in code order.
   */
  protected TreeMap<String, RItem> rItems = new TreeMap<String, RItem>();
  protected HashMap<String, BusinessunitProperty> businessunitProperties = new HashMap<String, BusinessunitProperty>();
  /**
   * Filtered by tenant and company only, not by department.
   */
  protected Vector<Tax> taxes = new Vector<Tax>();
  protected Vector<SalesPricelistInstance> pricelistInstances = new Vector<SalesPricelistInstance>();
  protected Vector<SalesPackagePricelistInstance> packagePricelistInstances = new Vector<SalesPackagePricelistInstance>();
  /** "packageItemCd;instanceId;itemCd" to (item profession no to price) */
  protected HashMap<String, TreeMap<Integer, RSalesPackageItemPrice>> packagePrices = new HashMap<String, TreeMap<Integer, RSalesPackageItemPrice>>();
  /**
   * Keyed by employee no. Only employees not marked unselectable are filed here.
   */
  protected TreeMap<Integer, REmployee> rEmployees = new TreeMap<Integer, REmployee>();
  protected Map<Integer, Profession> rProfessions = new HashMap<Integer, Profession>();
  protected TreeMap<Integer, SalesItemProfession> salesItemProfessions = new TreeMap<Integer, SalesItemProfession>();
  /** item profession no to the employee profession nos that may perform it */
  protected HashMap<Integer, HashSet<Integer>> salesItemProfessionMembers = new HashMap<Integer, HashSet<Integer>>();
  /**
   * The three condition maps are keyed by condition code. conditions holds the tenant's
   * conditions, marketConditions those of the business unit's market, and businessunitConditions
   * those of this unit.
   */
  protected HashMap<String, Condition> conditions = new HashMap<String, Condition>();
  protected HashMap<String, MarketCondition> marketConditions = new HashMap<String, MarketCondition>();
  protected HashMap<String, BusinessunitCondition> businessunitConditions = new HashMap<String, BusinessunitCondition>();
  protected Vector<FastInput> fastInputs = new Vector<FastInput>();
  protected TreeMap<String, ItemGroup> itemGroups = new TreeMap<String, ItemGroup>();
  /** keyed "marketNo;code" (members "marketNo;groupCd;itemCd") */
  protected HashMap<String, ItemCondition> itemConditions = new HashMap<String, ItemCondition>();
  protected HashMap<String, ItemConditionGroup> itemConditionGroups = new HashMap<String, ItemConditionGroup>();
  protected HashMap<String, ItemConditionGroupMember> itemConditionGroupMembers = new HashMap<String, ItemConditionGroupMember>();

  /** row classes whose change makes the engine reload */
  private static final HashSet<Class<?>> TABLES = new HashSet<Class<?>>(java.util.Arrays.<Class<?>>asList(Businessunit.class,
      BusinessunitProperty.class, BusinessunitCondition.class, MarketCondition.class, Condition.class, Department.class, Item.class, SalesItemPrice.class,
      SalesPricelistInstance.class, SalesPackageItemPrice.class, SalesPackagePricelistInstance.class, Tax.class, Employee.class,
      EmployeeContract.class, Profession.class, SalesItemProfession.class, SalesItemProfessionMember.class, FastInput.class,
      ItemGroup.class, ItemCondition.class, ItemConditionGroup.class, ItemConditionGroupMember.class));

  public AbstractPosRater(PosRatingEngine posRatingEngine) {
    this.posRatingEngine = posRatingEngine;
  }

  /** Rows of a table with the given column = value filters (pairs). */
  @SuppressWarnings("unchecked")
  protected <T extends TRow> Vector<T> read(Connection c, Cache cache, T row, Object... filter) throws TransactException {
    // The filter is a flat list of column name and value pairs, so it must have an even length. A
    // pair with a null value is dropped and does not filter at all. For example, ("tenant_no", 1,
    // "market_no", null) filters by tenant_no only.
    Hashtable<String, Object> f = new Hashtable<String, Object>();
    for (int i = 0; i < filter.length; i += 2) {
      if (filter[i + 1] != null) f.put((String) filter[i], filter[i + 1]);
    }
    // The rows are copied into a new Vector in the order of the table map's values.
    return new Vector<T>(new TableReader<T>(c, cache, row, f).getTable().values());
  }

  @Override
  public synchronized void populate(Connection c) throws Exception {
    // The order matters: the business unit is read first because its market no builds the tcdm
    // filter used by the market tables.
    Cache cache = this.posRatingEngine.cache;
    Integer t = this.posRatingEngine.getTenantNo(), co = this.posRatingEngine.getCompanyNo(), d = this.posRatingEngine.getDepartmentNo(),
        bu = this.posRatingEngine.getBusinessunitNo();
    // tcd selects rows of the department. tcdb narrows them to the business unit.
    Object[] tcd = { "tenant_no", t, "company_no", co, "department_no", d };
    Object[] tcdb = { "tenant_no", t, "company_no", co, "department_no", d, "businessunit_no", bu };

    // The loop keeps the last row. If no row is found, marketNo is null, read drops the market_no
    // pair, and the market tables are read for every market of the department.
    for (Businessunit b : read(c, cache, new Businessunit(), tcdb)) this.businessunit = b;
    Integer marketNo = this.businessunit == null ? null : this.businessunit.getMarketNo();
    Object[] tcdm = { "tenant_no", t, "company_no", co, "department_no", d, "market_no", marketNo };
    for (Department dep : read(c, cache, new Department(), tcd)) this.currencyCd = dep.getCurrencyCd();
    for (BusinessunitProperty p : read(c, cache, new BusinessunitProperty(), tcdb)) this.businessunitProperties.put(p.getProperty(), p);
    for (BusinessunitCondition bc : read(c, cache, new BusinessunitCondition(), tcdb)) this.businessunitConditions.put(bc.getConditionCd(), bc);
    for (MarketCondition mc : read(c, cache, new MarketCondition(), tcdm)) this.marketConditions.put(mc.getConditionCd(), mc);
    for (Condition cd : read(c, cache, new Condition(), "tenant_no", t)) this.conditions.put(cd.getConditionCd(), cd);
    this.taxes = read(c, cache, new Tax(), "tenant_no", t, "company_no", co);

    // Items are read before their prices because a price row whose item is not in rItems is
    // skipped.
    for (Item i : read(c, cache, new Item(), tcd)) this.rItems.put(i.getItemCd(), new RItem(i));
    this.pricelistInstances = read(c, cache, new SalesPricelistInstance(), tcdm);
    for (SalesItemPrice p : read(c, cache, new SalesItemPrice(), tcdm)) {
      RItem ri = this.rItems.get(p.getItemCd());
      if (ri == null) continue;
      TreeMap<Integer, RSalesItemPrice> m = ri.prices.get(p.getSalesPricelistInstanceId());
      if (m == null) ri.prices.put(p.getSalesPricelistInstanceId(), m = new TreeMap<Integer, RSalesItemPrice>());
      // A null item profession is stored under key 0, meaning any profession. A later row for the
      // same instance and profession replaces an earlier one.
      m.put(p.getItemProfessionNo() == null ? 0 : p.getItemProfessionNo(), new RSalesItemPrice(p));
    }
    this.packagePricelistInstances = read(c, cache, new SalesPackagePricelistInstance(), tcdm);
    for (SalesPackageItemPrice p : read(c, cache, new SalesPackageItemPrice(), tcdm)) {
      // The key uses the same format that getSalesPackageItemPrices builds. For example, package
      // "P", instance 7 and item "A" give "P;7;A".
      String k = p.getPackageItemCd() + ";" + p.getSalesPricelistInstanceId() + ";" + p.getItemCd();
      TreeMap<Integer, RSalesPackageItemPrice> m = this.packagePrices.get(k);
      if (m == null) this.packagePrices.put(k, m = new TreeMap<Integer, RSalesPackageItemPrice>());
      m.put(p.getItemProfessionNo() == null ? 0 : p.getItemProfessionNo(), new RSalesPackageItemPrice(p));
    }

    // Employees are read for the tenant and company. Only those whose unselectable flag is TRUE
    // are left out, so null counts as selectable.
    for (Employee e : read(c, cache, new Employee(), "tenant_no", t, "company_no", co)) {
      if (!Boolean.TRUE.equals(e.getUnselectable())) this.rEmployees.put(e.getEmployeeNo(), new REmployee(e));
    }
    // Only contracts of this business unit are read. A contract whose employee was skipped above
    // is dropped.
    for (EmployeeContract ec : read(c, cache, new EmployeeContract(), tcdb)) {
      REmployee re = this.rEmployees.get(ec.getEmployeeNo());
      if (re != null) re.employeeContracts.put(ec.getValidFrom(), ec);
    }
    for (Profession p : read(c, cache, new Profession(), tcd)) this.rProfessions.put(p.getProfessionNo(), p);
    for (SalesItemProfession p : read(c, cache, new SalesItemProfession(), tcd)) this.salesItemProfessions.put(p.getItemProfessionNo(), p);
    // Each item profession collects the employee profession nos allowed for it. Duplicate rows
    // collapse in the set.
    for (SalesItemProfessionMember m : read(c, cache, new SalesItemProfessionMember(), tcd)) {
      HashSet<Integer> s = this.salesItemProfessionMembers.get(m.getItemProfessionNo());
      if (s == null) this.salesItemProfessionMembers.put(m.getItemProfessionNo(), s = new HashSet<Integer>());
      s.add(m.getProfessionNo());
    }

    this.fastInputs = read(c, cache, new FastInput(), tcdm);
    for (ItemGroup g : read(c, cache, new ItemGroup(), tcd)) this.itemGroups.put(g.getItemGroupCd(), g);
    // The keys include the market no, so market 3 with code "A" gives "3;A". A null market no
    // becomes the text "null".
    for (ItemCondition ic : read(c, cache, new ItemCondition(), tcd)) this.itemConditions.put(ic.getMarketNo() + ";" + ic.getItemConditionCd(), ic);
    for (ItemConditionGroup g : read(c, cache, new ItemConditionGroup(), tcd))
      this.itemConditionGroups.put(g.getMarketNo() + ";" + g.getItemConditionGroupCd(), g);
    for (ItemConditionGroupMember m : read(c, cache, new ItemConditionGroupMember(), tcd))
      this.itemConditionGroupMembers.put(m.getMarketNo() + ";" + m.getItemConditionGroupCd() + ";" + m.getItemCd(), m);
  }

  /** Whether a validity range [from, to] (to null = open) covers ts. */
  protected static boolean isValid(Date from, Date to, Date ts) {
    // Both ends are inclusive, so from = to = ts is valid. A null from or to leaves that side
    // open.
    return (from == null || !from.after(ts)) && (to == null || !to.before(ts));
  }

  /**
   * A dated a is later than an undated b. An undated a is never later.
   */
  private static boolean later(Date a, Date b) {
    return a != null && (b == null || a.after(b));
  }

  /** The instance of a price list valid at priceTs, the latest valid from wins; null if none. */
  protected Integer getPricelistInstanceId(Integer salesPricelistId, Date priceTs) {
    // Scans every instance. When valid from dates tie, the first in vector order is kept. An
    // undated instance wins only if it is the first match found, because later() never prefers it
    // over another.
    SalesPricelistInstance best = null;
    for (SalesPricelistInstance i : this.pricelistInstances) {
      if (i.getSalesPricelistId().equals(salesPricelistId) && isValid(i.getValidFrom(), i.getValidTo(), priceTs)
          && (best == null || later(i.getValidFrom(), best.getValidFrom()))) best = i;
    }
    return best == null ? null : best.getSalesPricelistInstanceId();
  }

  /** Prices of an item by item profession no (0 = any profession) in the price list valid at priceTs; empty if none. */
  public TreeMap<Integer, RSalesItemPrice> getSalesItemPrices(String itemCd, Integer salesPricelistId, Date priceTs) {
    // When found, the map returned is the one held in RItem. The empty fallback is a new map. An
    // unknown item or no valid instance gives the empty map.
    RItem ri = this.rItems.get(itemCd);
    Integer inst = this.getPricelistInstanceId(salesPricelistId, priceTs);
    TreeMap<Integer, RSalesItemPrice> m = ri == null || inst == null ? null : ri.prices.get(inst);
    return m == null ? new TreeMap<Integer, RSalesItemPrice>() : m;
  }

  /** Prices of an item inside a package, from the package price list valid at priceTs; empty if none. */
  public TreeMap<Integer, RSalesPackageItemPrice> getSalesPackageItemPrices(String packageItemCd, String itemCd, Integer salesPricelistId, Date priceTs) {
    // Uses the same choice as getPricelistInstanceId, but the instance must also belong to the
    // package item.
    SalesPackagePricelistInstance best = null;
    for (SalesPackagePricelistInstance i : this.packagePricelistInstances) {
      if (i.getPackageItemCd().equals(packageItemCd) && i.getSalesPricelistId().equals(salesPricelistId)
          && isValid(i.getValidFrom(), i.getValidTo(), priceTs) && (best == null || later(i.getValidFrom(), best.getValidFrom()))) best = i;
    }
    TreeMap<Integer, RSalesPackageItemPrice> m = best == null ? null
        : this.packagePrices.get(packageItemCd + ";" + best.getSalesPricelistInstanceId() + ";" + itemCd);
    return m == null ? new TreeMap<Integer, RSalesPackageItemPrice>() : m;
  }

  /** The contract of an employee valid at ts, null if none. */
  protected static EmployeeContract getValidContract(REmployee re, Date ts) {
    // Contracts iterate by ascending valid from and each valid one overwrites found, so among
    // overlapping contracts the one with the latest valid from is returned.
    EmployeeContract found = null;
    for (EmployeeContract ec : re.employeeContracts.values()) {
      if (isValid(ec.getValidFrom(), ec.getValidTo(), ts)) found = ec;
    }
    return found;
  }

  /**
   * Employees with a contract in this business unit valid at ts; each carries only that contract.
   * professionNos, if given, limits them to these professions.
   */
  public TreeMap<Integer, REmployee> getEmployees(Date ts, Vector<Integer> professionNos) {
    // Each result is a new REmployee holding only the valid contract, so callers never see or
    // change the full contract map. A null professionNos applies no filter. An empty vector
    // filters out everyone.
    TreeMap<Integer, REmployee> result = new TreeMap<Integer, REmployee>();
    for (REmployee re : this.rEmployees.values()) {
      EmployeeContract ec = getValidContract(re, ts);
      if (ec == null || (professionNos != null && !professionNos.contains(ec.getProfessionNo()))) continue;
      REmployee r = new REmployee(re.employee);
      r.employeeContracts.put(ec.getValidFrom(), ec);
      result.put(re.employee.getEmployeeNo(), r);
    }
    return result;
  }

  /**
   * Employees who may perform an item priced for the given item professions at ts, with the item
   * profession their contract's profession belongs to. Without item professions every employee
   * with a valid contract may, with no price profession.
   */
  public TreeMap<Integer, SREmployee> getOperatingEmployees(Date ts, Vector<Integer> itemProfessionNos) {
    // Employees without a valid contract at ts are skipped. A null or empty item profession list
    // admits every remaining employee.
    TreeMap<Integer, SREmployee> result = new TreeMap<Integer, SREmployee>();
    for (REmployee re : this.rEmployees.values()) {
      EmployeeContract ec = getValidContract(re, ts);
      if (ec == null) continue;
      if (itemProfessionNos == null || itemProfessionNos.isEmpty()) {
        result.put(re.employee.getEmployeeNo(), new SREmployee(re.employee, ec, null));
        continue;
      }
      // Item professions are tried in list order, and the first whose members include the
      // contract's profession is recorded. For example, with [5, 7] and contract profession 2
      // listed only under 7, the employee gets item profession 7.
      for (Integer ipn : itemProfessionNos) {
        HashSet<Integer> members = this.salesItemProfessionMembers.get(ipn);
        if (members != null && members.contains(ec.getProfessionNo())) {
          result.put(re.employee.getEmployeeNo(), new SREmployee(re.employee, ec, this.salesItemProfessions.get(ipn)));
          break;
        }
      }
    }
    return result;
  }

  /** Reloads the engine after a committed change of one of the tables held here. */
  @Override
  public void processTransaction(Serializable transaction) {
    // The check runs on every transaction the listener receives. A match triggers a reload of the
    // whole engine.
    if (this.touches(transaction)) this.posRatingEngine.reload();
  }

  private boolean touches(Object t) {
    // A replication transaction always counts as touching these tables.
    if (t instanceof ReplicationTransaction) return true;
    if (t instanceof TBulk) {
      // A bulk touches the tables if any transaction inside it does, checked recursively.
      for (Object o : ((TBulk) t).getTransactions()) if (this.touches(o)) return true;
      return false;
    }
    // For a delete, the key row gives the table. Any other transaction type yields null and does
    // not count.
    TRow row = t instanceof TInsert ? ((TInsert) t).getRow() : t instanceof TUpdate ? ((TUpdate) t).getRow()
        : t instanceof TDelete ? ((TDelete) t).getKey() : null;
    // The match uses the exact row class, compared by HashSet equality.
    return row != null && TABLES.contains(row.getClass());
  }
}
