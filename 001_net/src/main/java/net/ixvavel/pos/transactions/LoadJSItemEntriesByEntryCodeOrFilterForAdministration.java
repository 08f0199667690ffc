/*
 * Builds an administration listing of item groups and items as one JSItemEntries. execute reads
 * the tenant, company and department scope from responder properties and responds with what
 * executeAgent returns for this transaction. executeSQL fills that object from shared instance
 * state in a fixed order: groups, then items unless the filter type is 3, then the chain of parent
 * groups above parentEntryCd. Without a search filter the queries list the direct children of
 * parentEntryCd, or the root level when it is null. With a filter, groups are matched by name in
 * SQL, while items are scored in Java and only positive scores are kept.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemGroup;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSEntry;
import net.mibetix.pos.beans.JSItemEntries;

/**
 * <pre>
 * Loads item groups and, unless "filterType" is ITEM_GROUPS_ONLY (3), also items,
 * either below a parent entry or matching a search filter.
 * </pre>
 */
public class LoadJSItemEntriesByEntryCodeOrFilterForAdministration extends TRead
        implements IJsonTransaction {
    private static final long serialVersionUID = 1L;

    /**
     * Sorts by hit points descending, then by entry code ascending; for example 100 against 1
     * gives -(100 - 1) = -99, so the 100-point entry comes first. With equal points and a null
     * code on the left, it returns 0 if both codes are null and -1 otherwise.
     */
    private class JSEntryComparator
            implements Comparator<JSEntry> {
        @Override
        public int compare(JSEntry o1, JSEntry o2) {
            if (o1.getHitPoints() != o2.getHitPoints()) {
                return (0 - (o1.getHitPoints() - o2.getHitPoints()));
            }
            if (o1.getEntryCd() != null) {
                return o1.getEntryCd().compareTo(o2.getEntryCd());
            }
            if (o1.getEntryCd() == null && o2.getEntryCd() == null) {
                return 0;
            }
            return -1;
        }
    }

    /**
     * The value 3 skips the item query. Values 1 and 2 restrict items by the stockable flag, and
     * any other value adds no stockable condition.
     */
    private static int ITEM_GROUPS_ONLY = 3;

    private String filterValue;
    /**
     * When true, only items whose unselectable flag equals 1 are listed; otherwise only items
     * whose flag is 0 or null.
     */
    private Boolean unselectable = false;
    private Integer supplierNo;

    private String sessionHash;
    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    /**
     * In planet mode a company or department condition is added only when that number is non-null,
     * so a null widens the query to all companies or departments.
     */
    private boolean isPlanet;
    private String entryFilter;
    private String parentEntryCd;
    /**
     * Reset at the start of each executeSQL; it is set when an item EAN equals the filter, and
     * that also ends the item loop.
     */
    private Boolean foundPerfectMatch = false;
    private Integer filterType;
    private Integer salesPricelistId;

    public String getEntryFilter() {
        return this.entryFilter;
    }

    public void setEntryFilter(String entryFilter) {
        this.entryFilter = entryFilter;
    }

    public String getParentEntryCd() {
        return this.parentEntryCd;
    }

    public void setParentEntryCd(String parentEntryCd) {
        this.parentEntryCd = parentEntryCd;
    }

    public Integer getFilterType() {
        return filterType;
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType;
    }

    public Integer getSalesPricelistId() {
        return salesPricelistId;
    }

    public void setSalesPricelistId(Integer salesPricelistId) {
        this.salesPricelistId = salesPricelistId;
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    /**
     * Any non-empty filter counts, even one made only of spaces, and it switches item handling
     * from group level to scoring.
     */
    private boolean isUseSearchFilter() {
        if ((this.entryFilter != null) && (!this.entryFilter.isEmpty())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public void execute(Session session, IResponder response)
            throws Exception {
        // Tenant defaults to 1. Outside planet mode, company and department default to 0 and
        // overwrite values set through the setters; in planet mode the setter values, possibly
        // null, remain.
        this.isPlanet = response.getProperty("is-planet", new Boolean(false));
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        if (!this.isPlanet) {
            this.companyNo = response.getIntProperty("company-no", 0);
            this.departmentNo = response.getIntProperty("department-no", 0);
        }

        // Mapping null to 0 keeps both groups and items with no stockable condition, and the later
        // intValue calls do not throw.
        if (this.filterType == null) {
            this.filterType = new Integer(0);
        }

        JSItemEntries itemEntries = new JSItemEntries();
        try {
            itemEntries = (JSItemEntries) response.executeAgent(this);
        } catch (Exception e) {
            throw new TransactException(14, e);
        }
        response.respond(itemEntries);
    }

    @Override
    public Serializable executeSQL(Connection c, Cache cache)
            throws TransactException {
        JSItemEntries itemEntries = new JSItemEntries();
        this.foundPerfectMatch = Boolean.valueOf(false);
        // Groups are added before items, so an unsorted result lists groups first, each in its
        // query's ORDER BY order.
        fillJsEntriesWithItemGroups(c, cache, itemEntries);
        if (this.filterType.intValue() != ITEM_GROUPS_ONLY) {
            fillJsEntriesWithItems(c, cache, itemEntries);
        }
        if (this.parentEntryCd != null) {
            fillJsEntriesWithParentStructure(c, cache, itemEntries, this.parentEntryCd);
        }
        if (this.foundPerfectMatch.booleanValue()) {
        }
        // Only filtered results are reordered, with groups and items sorted together.
        if (isUseSearchFilter()) {
            sortByRelevance(itemEntries);
        }
        return itemEntries;
    }

    /**
     * Looks up one group by code within the scope and recurses on its parent code before adding
     * it. The recursion stops at a group whose parent code is null, or at a code with no matching
     * row; that level then adds nothing.
     */
    private void fillJsEntriesWithParentStructure(Connection c, Cache cache, JSItemEntries itemEntries, String entryCode)
            throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctItemGroups = cache.getCacheTable(ItemGroup.class.getName());
            String sql = " Select " + ctItemGroups.getColumnList("i") + " from " + ctItemGroups.getTableName() + " i";
            String where = " WHERE i.tenant_no = ? AND i.company_no = ? AND i.department_no = ? and i.item_group_cd = ? ";

            if (this.isPlanet) {
                where = " WHERE i.tenant_no = ? ";
                if (this.companyNo != null) {
                    where = where + " and  i.company_no = ? ";
                }
                if (this.departmentNo != null) {
                    where = where + " and  i.department_no = ? ";
                }
                where = where + " and i.item_group_cd = ? ";
            }

            int qp = 1;
            ps = c.prepareStatement(sql + where);
            ps.setInt(qp++, this.tenantNo.intValue());
            if (!this.isPlanet) {
                ps.setInt(qp++, this.companyNo.intValue());
                ps.setInt(qp++, this.departmentNo.intValue());
            } else {
                if (this.companyNo != null) {
                    ps.setInt(qp++, this.companyNo.intValue());
                }
                if (this.departmentNo != null) {
                    ps.setInt(qp++, this.departmentNo.intValue());
                }
            }
            if (entryCode != null) {
                ps.setString(qp++, entryCode);
            }

            r = ps.executeQuery();
            // Only the first matching row is used for each level.
            if (r.next()) {
                // parents are added first so the path runs from the root down
                if (r.getString("parent_item_group_cd") != null) {
                    fillJsEntriesWithParentStructure(c, cache, itemEntries, r.getString("parent_item_group_cd"));
                }

                ItemGroup itemGroup = new ItemGroup();
                ctItemGroups.getResult(itemGroup, r, 1);

                JSEntry entry = JSEntry.toJSEntry(itemGroup);
                itemEntries.addToPath(entry);
            }

            close(ps);
            close(r);
        } catch (Exception e) {
            throw new TransactException(14, e);
        } finally {
            // The close helpers ignore null and swallow SQLException, so closing again after the
            // success path causes no error.
            close(r);
            close(ps);
        }
    }

    private void sortByRelevance(JSItemEntries itemEntries) {
        itemEntries.getElements().sort(new JSEntryComparator());
    }

    /**
     * With a parent code, adds its direct child groups. With neither a parent nor a filter, adds
     * the groups whose parent code is null. With only a filter, adds groups at any level whose
     * lowercased name contains the filter. Rows are sorted by item_group_sort_nm.
     */
    private void fillJsEntriesWithItemGroups(Connection c, Cache cache, JSItemEntries itemEntries)
            throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctItemGroups = cache.getCacheTable(ItemGroup.class.getName());
            String sql = "select " + ctItemGroups.getColumnList("i") + " from " + ctItemGroups.getTableName() + " i";
            String where = " WHERE i.tenant_no = ? AND i.company_no = ? AND i.department_no = ? ";
            if (this.isPlanet) {
                where = " WHERE i.tenant_no = ? ";
                if (this.companyNo != null) {
                    where = where + " and  i.company_no = ? ";
                }
                if (this.departmentNo != null) {
                    where = where + " and  i.department_no = ? ";
                }
            }
            String orderBy = " order by item_group_sort_nm ";
            if (this.parentEntryCd != null) {
                where = where + " and i.parent_item_group_cd = ?";
            } else if ((this.parentEntryCd == null) && ((this.entryFilter == null) || (this.entryFilter.isEmpty()))) {
                where = where + " and i.parent_item_group_cd is null ";
            }
            if ((this.entryFilter != null) && (!this.entryFilter.isEmpty())) {
                where = where + " and lower(item_group_nm) like (?)";
            }
            ps = c.prepareStatement(sql + where + orderBy);
            // Bind order must follow the placeholder order of the WHERE clause: tenant, company,
            // department, parent code, filter.
            int qp = 1;
            ps.setInt(qp++, this.tenantNo.intValue());
            if (!this.isPlanet) {
                ps.setInt(qp++, this.companyNo.intValue());
                ps.setInt(qp++, this.departmentNo.intValue());
            }
            if ((this.isPlanet) &&
                    (this.companyNo != null)) {
                ps.setInt(qp++, this.companyNo.intValue());
            }
            if ((this.isPlanet) && (this.departmentNo != null)) {
                ps.setInt(qp++, this.departmentNo.intValue());
            }
            if (this.parentEntryCd != null) {
                ps.setString(qp++, this.parentEntryCd);
            }
            if ((this.entryFilter != null) && (!this.entryFilter.isEmpty())) {
                // For example 'Wine' becomes '%wine%', matching any name containing it regardless
                // of case. A % or _ typed in the filter also acts as a LIKE wildcard.
                ps.setString(qp++, "%" + this.entryFilter.toLowerCase() + "%");
            }
            r = ps.executeQuery();
            ItemGroup itemGroup = null;
            JSEntry entry = null;
            while (r.next()) {
                itemGroup = new ItemGroup();
                ctItemGroups.getResult(itemGroup, r, 1);
                entry = JSEntry.toJSEntry(itemGroup);
                itemEntries.addToElements(entry);
            }
            close(ps);
            close(r); return;
        } catch (Exception e) {
            throw new TransactException(14, e);
        } finally {
            close(r);
            close(ps);
        }
    }

    /**
     * Lists non-package items of the scope, narrowed by the stockable and unselectable fragments.
     * A parent code selects that group's items, and no parent with no filter selects items without
     * a group. A filter alone reads every item of the scope and scores each row in Java. The outer
     * join supplies ITEM_GROUP_STYLE from the item's group.
     */
    private void fillJsEntriesWithItems(Connection c, Cache cache, JSItemEntries itemEntries)
            throws TransactException {
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            CacheTable ctItems = cache.getCacheTable(Item.class.getName());
            CacheTable ctItemGroups = cache.getCacheTable(ItemGroup.class.getName());
            String sql = "select " + ctItems.getColumnList("i") + ", ig.ITEM_GROUP_STYLE  from " + ctItems.getTableName() + " i " +
                    "	left outer join " + ctItemGroups.getTableName() + " ig on i.TENANT_NO = ig.TENANT_NO " +
                    "and i.COMPANY_NO = ig.COMPANY_NO " +
                    "and i.DEPARTMENT_NO = ig.DEPARTMENT_NO " +
                    "and  ig.item_group_cd = i.item_group_cd  ";

            String where = " WHERE i.tenant_no = ? AND i.company_no = ? AND i.department_no = ?  ";
            if (this.isPlanet) {
                where = " WHERE i.tenant_no = ? ";
                if (this.companyNo != null) {
                    where = where + " and  i.company_no = ? ";
                }
                if (this.departmentNo != null) {
                    where = where + " and  i.department_no = ? ";
                }
            }

            where = where + addStockableFilter(this.filterType);
            where = where + addUnselectableFilter(this.unselectable);
            where = where + " AND coalesce(i.is_package,0) = 0 ";

            String orderBy = " order by item_group_cd ";
            if (this.parentEntryCd != null) {
                where = where + " and i.item_group_cd = ?";
            } else if ((this.parentEntryCd == null) && ((this.entryFilter == null) || (this.entryFilter.isEmpty()))) {
                where = where + " and i.item_group_cd is null";
            }
            ps = c.prepareStatement(sql + where + orderBy);
            int qp = 1;
            ps.setInt(qp++, this.tenantNo.intValue());
            if (!this.isPlanet) {
                ps.setInt(qp++, this.companyNo.intValue());
                ps.setInt(qp++, this.departmentNo.intValue());
            }
            if ((this.isPlanet) &&
                    (this.companyNo != null)) {
                ps.setInt(qp++, this.companyNo.intValue());
            }
            if ((this.isPlanet) && (this.departmentNo != null)) {
                ps.setInt(qp++, this.departmentNo.intValue());
            }
            if (this.parentEntryCd != null) {
                ps.setString(qp++, this.parentEntryCd);
            }
            r = ps.executeQuery();
            JSEntry entry = null;
            Item item = null;
            while (r.next()) {
                item = new Item();
                ctItems.getResult(item, r, 1);
                entry = new JSEntry();
                entry.setEntryType(Integer.valueOf(JSEntry.ENTRY_TYPE_ITEM));
                entry.setEntryCd(item.getItemCd());
                entry.setEntryNm(item.getItemNm());
                entry.setEntryInfo("-");

                // Items whose group has no style, or no matching group row, are shown grey.
                if (r.getString("ITEM_GROUP_STYLE") != null) {
                    entry.setItemGroupStyle(r.getString("ITEM_GROUP_STYLE"));
                } else {
                    entry.setEntryColor("grey");
                }
                if (isUseSearchFilter()) {
                    // Only the EAN is lowercased before it is compared with the filter. A match
                    // records the item code on the result.
                    if ((item.getItemEan() != null) && (item.getItemEan().toLowerCase().equals(this.entryFilter))) {
                        itemEntries.setPerfectMatchItemCd(item.getItemCd());
                        this.foundPerfectMatch = Boolean.valueOf(true);
                    }
                    if (item.getItemEan2() != null) {
                        if (item.getItemEan2().toLowerCase().equals(this.entryFilter)) {
                            itemEntries.setPerfectMatchItemCd(item.getItemCd());
                            this.foundPerfectMatch = Boolean.valueOf(true);
                        }
                    }
                    entry.setHitPoints(getHitPoints(item));
                    if (entry.getHitPoints() > 0) {
                        itemEntries.addToElements(entry);
                    }
                } else {
                    itemEntries.addToElements(entry);
                }
                // Rows come in item_group_cd order, and those after a perfect match are never
                // read.
                if (this.foundPerfectMatch.booleanValue()) {
                    break;
                }
            }
            close(ps);
            close(r); return;
        } catch (Exception e) {
            throw new TransactException(14, e);
        } finally {
            close(r);
            close(ps);
        }
    }

    /**
     * Neither fragment has a placeholder, so the bind order in the caller is unchanged.
     */
    private String addUnselectableFilter(Boolean unselectable) {
        String filterArchived = " and coalesce(i.unselectable,0) = 0";

        if (unselectable.booleanValue()) {
            filterArchived = " and i.unselectable = 1 ";
        }

        return filterArchived;
    }

    /**
     * Type 2 keeps items whose stockable flag is 0 or null, and type 1 keeps those equal to 1.
     * Neither fragment adds a placeholder.
     */
    private String addStockableFilter(Integer filterType) {
        String stockablePart = "";
        if (filterType.intValue() == 2) {
            stockablePart = " and coalesce(i.stockable,0) = 0 ";
        } else if (filterType.intValue() == 1) {
            stockablePart = " and i.stockable = 1 ";
        }

        return stockablePart;
    }

    /**
     * Returns the score of the first field that scores above zero, checked as code, name, second
     * name, third name, EAN, second EAN. For filter 'red wine', a code 'red-01' scores 1 and stops
     * there, even if the name 'Red Wine' would score 100.
     */
    private int getHitPoints(Item item) {
        int match = 0;
        String x = this.entryFilter.toLowerCase();
        match = matches(x, item.getItemCd().toLowerCase());
        if (match == 0) {
            match = matches(x, item.getItemNm());
        }
        if (match == 0) {
            match = matches(x, item.getItemNm2());
        }
        if (match == 0) {
            match = matches(x, item.getItemNm3());
        }
        if (match == 0) {
            match = matches(x, item.getItemEan());
        }
        if (match == 0) {
            match = matches(x, item.getItemEan2());
        }
        return match;
    }

    /**
     * Expects a lowercased search. A null or blank term scores 0, and a trimmed, lowercased term
     * containing the whole search scores 100. For example search 'red wine' against 'Dry Red Wine'
     * gives 100, and 'red cheese' against 'Red Wine' gives 1.
     */
    protected int matches(String search, String term) {
        if (term == null) {
            return 0;
        }
        term = term.toLowerCase();
        term = term.trim();
        if (term.isEmpty()) {
            return 0;
        }

        if (term.indexOf(search) >= 0) {
            return 100;
        }

        // otherwise one point for each contained search word
        String[] at = search.split(" ");

        int hp = 0;
        for (int i = 0; i < at.length; i++) {
            // Doubled spaces leave empty pieces, and an empty piece is found in any term, so 'red
            // wine' can earn an extra point.
            String s = at[i].trim();
            if (term.indexOf(s) >= 0) {
                hp++;
            }
        }
        return hp;
    }

    public String getFilterValue() {
        return this.filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public Boolean getUnselectable() {
        return this.unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    public Integer getSupplierNo() {
        return this.supplierNo;
    }

    public void setSupplierNo(Integer supplierNo) {
        this.supplierNo = supplierNo;
    }

    /**
     * Ignores null and swallows SQLException, so a close failure does not replace an exception
     * already being thrown.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null)
            try {
                r.close();
            } catch (SQLException e) {
            }
    }
}
