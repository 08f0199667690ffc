/*
 * Answers a session-bound JSON request with one page of sales package pricelist instance rows.
 * executeSql first puts tenant, company and department numbers into filterColumns, taking them
 * from response properties, or in "is-planet" mode converting the client-sent numbers to Integer.
 * It then builds one WHERE clause from the filter keys that match the cache table's field names.
 * That clause and its bindings serve first a count query and then a full select ordered by
 * descending id. The count sizes the Paging, the select is walked to cut out one page, and each
 * row becomes a SearchResultEntry sent through response.respond.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesPackagePricelistInstance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSSalesPackagePricelistInstance;

public class LoadJSSalesPackagePricelistInstanceList extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> filter;
    private HashMap<String, Object> filterColumns;
    /**
     * Transient, so it is not serialized with the request; it is appended after the filter
     * conditions, and any '?' in it must be bound by addPSParameter.
     */
    private transient String addWhere;
    private Paging paging;
    private Sorting sorting;
    private String sessionHash;
    private Boolean ignorePaging;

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

    /**
     * Binds the placeholders of addWhere starting at pos and returns the next free index; this
     * version binds nothing and returns pos unchanged.
     */
    protected int addPSParameter(PreparedStatement ps, int pos) {
        return pos;
    }


    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        boolean isPlanet = response.getProperty("is-planet", false);
        if (this.getFilterColumns() == null) {
            this.setFilterColumns(new HashMap<String, Object>());
        }
        // tenantNo is always overwritten from the response property (default 1), replacing any
        // value the client sent.
        this.getFilterColumns().put("tenantNo", response.getIntProperty("tenant-no", 1));
        if (!isPlanet) {
            this.getFilterColumns().put("companyNo", response.getIntProperty("company-no", 1));
            this.getFilterColumns().put("departmentNo", response.getIntProperty("department-no", 1));
        } else {
            // numeric filter values arrive as Double and are converted to Integer
            Double fcCompanyNo = (Double) this.getFilterColumns().get("companyNo");
            this.getFilterColumns().put("companyNo", new Integer(fcCompanyNo.intValue()));
            Double fcDepartmentNo = (Double) this.getFilterColumns().get("departmentNo");
            this.getFilterColumns().put("departmentNo", new Integer(fcDepartmentNo.intValue()));
            Double fcMarketNo = (Double) this.getFilterColumns().get("marketNo");
            this.getFilterColumns().put("marketNo", new Integer(fcMarketNo.intValue()));
        }
        if (this.getFilterColumns().containsKey("salesPricelistId")) {
            // A value that is not a Double causes an exception that is printed, and the original
            // value stays in the map.
            try {
                this.getFilterColumns().put("salesPricelistId", new Integer(((Double) this.getFilterColumns().get("salesPricelistId")).intValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SearchResult sr = new SearchResult();
        PreparedStatement ps = null;
        ResultSet r = null;
        PreparedStatement ps2 = null;
        ResultSet r2 = null;

        try {
            if (this.ignorePaging == null) {
                this.ignorePaging = new Boolean(false);
            }
            CacheTable ct = response.getCache().getCacheTable(SalesPackagePricelistInstance.class.getName());
            String sql = "select count(*) from " + ct.getTableName();
            String where = "";

            // Starts as WHERE and switches to AND after the first match, so two matching fields
            // give "WHERE a = ? AND b = ?".
            String keyWord = "  WHERE ";
            if (filterColumns != null && filterColumns.size() > 0) {
                // Only columns whose field name is a filter key add a condition; other keys are
                // ignored. Placeholder order follows this map's iteration, which the binding loops
                // below repeat in the same way.
                for (String column : ct.getCacheTableColumns().keySet()) {
                    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
                    if (filterColumns.containsKey(ctc.getFieldName())) {
                        where += keyWord + ctc.getColumnName() + " = ? ";
                        keyWord = " AND ";
                    }
                }
            }
            // If no filter column matched, keyWord is still WHERE, so addWhere alone forms the
            // whole condition.
            if (this.addWhere != null) {
                where += keyWord + " " + this.addWhere;
            }
            String orderSql = " ORDER BY sales_pricelist_instance_id DESC";

            ps = c.prepareStatement(sql + where);
            int qp = 1;

            if (filterColumns != null && filterColumns.size() > 0) {
                SalesPackagePricelistInstance filterObject = new SalesPackagePricelistInstance();
                for (String column : ct.getCacheTableColumns().keySet()) {

                    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
                    if (filterColumns.containsKey(ctc.getFieldName())) {
                        // The value is first set on a scratch bean so that setStatement can read
                        // it back and bind it with the column's own type.
                        ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
                        ctc.setStatement(ps, qp++, filterObject);
                    }
                }
            }
            if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
                qp = addPSParameter(ps, qp);
            }
            int numResults = 0;
            r = ps.executeQuery();
            // count(*) yields a single row; the loop keeps its value.
            while (r.next()) {
                numResults = r.getInt(1);
            }
            // Closed here because ps and r are reassigned for the second query.
            close(ps);
            close(r);

            // Reuses the same where string, so every parameter is bound again from index 1 in the
            // same order.
            sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName() + where + orderSql;
            ps = c.prepareStatement(sql);
            qp = 1;
            if (filterColumns != null && filterColumns.size() > 0) {
                SalesPackagePricelistInstance filterObject = new SalesPackagePricelistInstance();
                for (String column : ct.getCacheTableColumns().keySet()) {

                    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
                    if (filterColumns.containsKey(ctc.getFieldName())) {
                        ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
                        ctc.setStatement(ps, qp++, filterObject);
                    }
                }
            }
            if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
                qp = addPSParameter(ps, qp);
            }

            r = ps.executeQuery();

            int cnt = 0;
            // Offset and page size come from the total count, the requested paging and
            // ignorePaging.
            Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging, this.ignorePaging.booleanValue());
            int offset = resultPaging.getOffset();
            int pageSize = resultPaging.getDataPerPage();
            sr.setPaging(resultPaging);
            // Paging is done in Java over the full result. With offset 20 and pageSize 10, rows
            // 1–20 are skipped, rows 21–30 are added, and the loop breaks at row 31.
            while (r.next()) {
                if (cnt < offset) {
                    cnt++;
                    continue;
                }
                if (cnt >= (offset + pageSize)) {
                    break;
                }
                cnt++;
                SalesPackagePricelistInstance obj = new SalesPackagePricelistInstance();
                ct.getResult(obj, r, 1);
                SearchResultEntry sre = getSearchResultEntry(obj);
                sr.addData(sre);
            }
        } catch (SQLException ex) {
            // The SQL error is printed and rethrown, so nothing is responded; finally still closes
            // all statements and result sets.
            ex.printStackTrace();
            throw ex;
        } finally {
            close(r);
            close(ps);
            close(r2);
            close(ps2);
        }
        response.respond(sr);

    }

    /**
     * Converts the bean to its JSON form and uses its key as id, unique id and display value; the
     * same object serves as both detail data and entry data.
     */
    protected SearchResultEntry getSearchResultEntry(SalesPackagePricelistInstance obj) {

        GJSSalesPackagePricelistInstance jsObj = GJSSalesPackagePricelistInstance.toJsSalesPackagePricelistInstance(obj);
        SearchResultEntry sre = new SearchResultEntry();
        SearchResultEntryDetail detail = new SearchResultEntryDetail();

        // Called before the key is read and before the object is attached to the entry.
        jsObj.doubleToString();
        sre.setId(jsObj.getKey());
        sre.setUniqueId(jsObj.getKey());
        sre.setDisplayValue(jsObj.getKey());
        detail.setData(jsObj);
        sre.setDetail(detail);
        sre.setData(jsObj);

        return sre;
    }

    public Paging getPaging() {
        return this.paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Sorting getSorting() {
        return this.sorting;
    }

    public void setSorting(Sorting sorting) {
        this.sorting = sorting;
    }

    public HashMap<String, Object> getFilterColumns() {
        return this.filterColumns;
    }

    public void setFilterColumns(HashMap<String, Object> filterColumns) {
        this.filterColumns = filterColumns;
    }

    protected String getAddWhere() {
        return this.addWhere;
    }

    protected void setAddWhere(String addWhere) {
        this.addWhere = addWhere;
    }

    public HashMap<String, String> getFilter() {
        return this.filter;
    }

    public void setFilter(HashMap<String, String> filter) {
        this.filter = filter;
    }

}
