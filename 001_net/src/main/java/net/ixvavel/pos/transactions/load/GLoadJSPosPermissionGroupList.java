/*
 * Produces a paged SearchResult of permission groups for the tenant, and outside planet mode for
 * one company too. Both values come from response properties and are put into filterColumns.
 * executeSql joins those equality tests, plus any addWhere fragment, into one WHERE clause. It
 * counts the matching rows, lets Paging.getResultPaging choose the offset and page size, and then
 * reads the select's rows, turning those inside the page into entries through
 * getSearchResultEntry.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.PosPermissionGroup;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import net.ixvavel.pos.beans.GJSPosPermissionGroup;

public class GLoadJSPosPermissionGroupList extends AbstractJsonSqlTransaction {

	private static final long		serialVersionUID	= 1L;

	private java.util.HashMap<String, String>		filter;

	/**
	 * Each key matching a column's field name adds an equality test. The tenant and, outside
	 * planet mode, company entries written by executeSql stay in this map afterwards.
	 */
	private java.util.HashMap<String, Object>		filterColumns;

	/**
	 * SQL appended verbatim after the generated tests. Any question marks in it are bound through
	 * addPSParameter.
	 */
	private String								  	addWhere;

	private Paging									paging;

	private Sorting									sorting;

	private String									sessionHash;

	private Boolean									ignorePaging;

	public boolean requiresSession(){
		return true;
	}
	public String getSessionHash() {
		return sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Receives the index after the last filter parameter and returns the next free one. Nothing is
	 * bound in this version.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	public void executeSql(Session session, IResponder response, java.sql.Connection c) throws Exception {
		
		boolean isPlanet = response.getProperty("is-planet" , false);
		
		if (filterColumns == null) {
			filterColumns = new java.util.HashMap<String, Object>();
		}
		// The tenant is always taken from the response, replacing any caller value. The company
		// test is added only when is-planet is false, so planet mode loads groups of every company
		// in the tenant.
		filterColumns.put("tenantNo", response.getIntProperty("tenant-no" , 1));
		if(!isPlanet) {
			filterColumns.put("companyNo", response.getIntProperty("company-no" , 1));
		}

		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {
			
			if(ignorePaging==null)ignorePaging=new Boolean(false);
			
			CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PosPermissionGroup.class.getName());
			String sql = "select count(*) from " + ct.getTableName();
			String where = "";
			// The keyword starts as WHERE and becomes AND after the first matching column. With
			// tenantNo and companyNo this yields two tests joined by AND.
			String keyWord = "  WHERE ";
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						where += (keyWord + ctc.getColumnName() + " = ? ");
						keyWord = " AND ";
					}
				}
			}
			if (this.addWhere != null) {
				where += (keyWord + " " + this.addWhere);
			}
			ps = c.prepareStatement(sql + where);

			int qp = 1;
			// Each value is set on a scratch bean so the column can bind it from that bean at the
			// next placeholder index.
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				de.mibetix.pos.beans.PosPermissionGroup filterObject = new de.mibetix.pos.beans.PosPermissionGroup();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
				qp = addPSParameter(ps, qp);
			}
			int numResults = 0;
			r = ps.executeQuery();
			// The count query yields a single row. numResults stays 0 when none is returned.
			while (r.next()) {
				numResults = r.getInt(1);
			}
			this.close(ps);
			this.close(r);

			// The select reuses the where string, so its placeholders are rebound from index 1 in
			// the same column order.
			sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName();
			ps = c.prepareStatement(sql  + where);

			qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				de.mibetix.pos.beans.PosPermissionGroup filterObject = new de.mibetix.pos.beans.PosPermissionGroup();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
				qp = addPSParameter(ps, qp);
			}

			r = ps.executeQuery();
			int cnt = 0;
			// The total count is passed in so the paging can be checked against it. The resulting
			// paging object is also stored in the result.
			Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging, ignorePaging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			// Rows before the offset only advance cnt. For example, with offset 10 and page size
			// 5, rows 10 to 14 are loaded and the loop breaks when cnt reaches 15.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				de.mibetix.pos.beans.PosPermissionGroup obj = new de.mibetix.pos.beans.PosPermissionGroup();
				ct.getResult(obj, r, 1);
				SearchResultEntry sre = getSearchResultEntry(obj);
				sr.addData(sre);
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			this.close(r);
			this.close(ps);
			this.close(r2);
			this.close(ps2);
		}

		response.respond(sr);
	}

	/**
	 * Converts the group, calls doubleToString, and uses its key for id, unique id and display
	 * value. The same object fills both the entry and its detail.
	 */
	protected SearchResultEntry getSearchResultEntry(PosPermissionGroup obj) {
		GJSPosPermissionGroup jsObj = GJSPosPermissionGroup.toJsPosPermissionGroup(obj);
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();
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

	public Boolean getIgnorePaging() {
		return this.ignorePaging;
	}

	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public java.util.HashMap<String, Object> getFilterColumns() {
		return this.filterColumns;
	}

	public void setFilterColumns(java.util.HashMap<String, Object> filterColumns) {
		this.filterColumns = filterColumns;
	}

	protected String getAddWhere() {
		return addWhere;
	}

	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	public java.util.HashMap<String, String> getFilter() {
		return this.filter;
	}

	public void setFilter(java.util.HashMap<String, String> filter) {
		this.filter = filter;
	}
}
