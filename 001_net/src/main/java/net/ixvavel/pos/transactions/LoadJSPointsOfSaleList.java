/*
 * Answers a paged, sorted list of points of sale for the session's tenant. It builds one WHERE
 * clause from the tenant number and from each filterColumns entry whose field name matches a
 * column of the cached PointsOfSale table. An optional addWhere fragment follows, and subclasses
 * fill its placeholders by overriding addPSParameter. The clause runs first in a count query that
 * sizes the paging, then in a select ordered by name and code. Rows before the page offset are
 * skipped, reading stops at the page end, and each row in the page becomes a search result entry
 * sent to the responder.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PointsOfSale;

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
import net.ixvavel.pos.beans.GJSPointsOfSale;

public class LoadJSPointsOfSaleList extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> filter;

    /**
     * Keys are bean field names, not SQL column names; a key that matches no column is ignored.
     */
    private HashMap<String, Object> filterColumns;
    /**
     * This is appended as is after the tenant and column conditions.
     */
    private String addWhere;

    private Paging paging;
    private Sorting sorting;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    /**
     * Binds nothing by default; an override must bind one value per placeholder in addWhere and
     * return the next free position.
     */
    protected int addPSParameter(PreparedStatement ps, int pos) {
	return pos;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

	SearchResult sr = new SearchResult();
	PreparedStatement ps = null;
	ResultSet r = null;
	PreparedStatement ps2 = null;
	ResultSet r2 = null;
	int qp;
	try {
	    // Table name, column list and column metadata come from the cache entry keyed by the
	    // PointsOfSale class name.
	    CacheTable ct = response.getCache().getCacheTable(PointsOfSale.class.getName());

	    /*
	     * set total number of results
	     */
	    String sql = "select count(*) from " + ct.getTableName();
	    String where = " where ";
	    where = where + " tenant_no = ? ";

	    if (this.filterColumns != null && this.filterColumns.size() > 0) {

		// Conditions are added in the cache's column iteration order, and the binding loops below
		// repeat that order so each value lands on its own placeholder.
		for (String column : ct.getCacheTableColumns().keySet()) {
		    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
		    if (this.filterColumns.containsKey(ctc.getFieldName())) {
			where = where + " AND " + ctc.getColumnName() + " = ? ";
		    }
		}
	    }

	    if (this.addWhere != null) {
		where = where + " " + this.addWhere;
	    }
	    ps = c.prepareStatement(sql + where);
	    // The tenant is always placeholder 1, so column filters start at 2.
	    qp = 1;
	    ps.setInt(qp++, response.getIntProperty("tenant-no", 1));

	    if (this.filterColumns != null && this.filterColumns.size() > 0) {
		// The value goes through a throwaway bean so that the column's own setter converts it
		// before binding.
		PointsOfSale filterObject = new PointsOfSale();
		for (String column : ct.getCacheTableColumns().keySet()) {
		    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
		    if (this.filterColumns.containsKey(ctc.getFieldName())) {
			ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
			ctc.setStatement(ps, qp++, filterObject);
		    }
		}
	    }

	    // addPSParameter is called only when the fragment has a placeholder.
	    if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
		qp = this.addPSParameter(ps, qp);
	    }

	    int numResults = 0;

	    r = ps.executeQuery();

	    // count(*) yields a single row; the loop keeps its value.
	    while (r.next()) {
		numResults = r.getInt(1);
	    }
	    // The count statement is closed here because ps and r are reused for the select.
	    close(ps);
	    close(r);

	    // only a fixed keyword goes into the ORDER BY clause; the code keeps equal names in a fixed order
	    String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
	    sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName();

	    ps = c.prepareStatement(sql + where + " ORDER BY pos_nm " + sortOrder + ", pos_cd " + sortOrder);
	    qp = 1;
	    // The new statement needs every parameter bound again in the same order.
	    ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
	    if (this.filterColumns != null && this.filterColumns.size() > 0) {
		PointsOfSale filterObject = new PointsOfSale();
		for (String column : ct.getCacheTableColumns().keySet()) {
		    CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
		    if (this.filterColumns.containsKey(ctc.getFieldName())) {
			ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
			ctc.setStatement(ps, qp++, filterObject);
		    }
		}
	    }
	    if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
		qp = this.addPSParameter(ps, qp);
	    }

	    r = ps.executeQuery();

	    int cnt = 0;

	    Paging resultPaging = Paging.getResultPaging(new Integer(numResults), this.paging);
	    int offset = resultPaging.getOffset();
	    int pageSize = resultPaging.getDataPerPage();

	    sr.setPaging(resultPaging);

	    while (r.next()) {

		// With offset 20 and page size 10, rows 0 to 19 are skipped, rows 20 to 29 are added, and
		// the next row ends the loop.
		if (cnt < offset) {
		    cnt++;
		    continue;
		}

		if (cnt >= offset + pageSize) {
		    break;
		}
		cnt++;

		PointsOfSale obj = new PointsOfSale();
		// Fills the bean from the row, reading from column 1 onward in the order of getColumnList.
		ct.getResult(obj, r, 1);

		GJSPointsOfSale jsObj = GJSPointsOfSale.toJsPointsOfSale(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
		jsObj.doubleToString();
		sre.setId(jsObj.getKey());

		sre.setUniqueId(jsObj.getKey());
		sre.setDisplayValue(jsObj.getPosNm());

		detail.setData(jsObj);

		sre.setDetail(detail);
		sre.setData(jsObj);

		sr.addData(sre);
	    }

	} catch (SQLException ex) {
	    ex.printStackTrace();
	    throw ex;
	} finally {
	    // Closes whatever is still open, on success and on failure alike.
	    this.close(r);
	    this.close(ps);
	    this.close(r2);
	    this.close(ps2);

	}
	response.respond(sr);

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

}
