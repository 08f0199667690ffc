/*
 * Answers a JSON request with one page of payment types for the tenant given by the response's
 * "tenant-no" property, packed into a SearchResult. executeSql turns filterColumns and addWhere
 * into a single WHERE clause. It runs that clause as a count query and then as a column select
 * over the same table. The count sets up the paging, and rows of the select that fall inside the
 * page are converted by getSearchResultEntry.
 */
package net.ixvavel.pos.transactions.load;

import de.mibetix.pos.beans.PosPaymentType;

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
import net.ixvavel.pos.beans.GJSPosPaymentType;

public class GLoadJSPosPaymentTypeList extends AbstractJsonSqlTransaction {

	private static final long		serialVersionUID	= 1L;

	private java.util.HashMap<String, String>		filter;

	/**
	 * Keys are bean field names, and values are what the matching column must equal. Entries whose
	 * key is no field name of the cached table are ignored when the clause is built.
	 */
	private java.util.HashMap<String, Object>		filterColumns;

	private String								  	addWhere;

	private Paging									paging;

	private Sorting									sorting;

	private String									sessionHash;

	/**
	 * A null value is turned into false at the start of executeSql, and the stored value is then
	 * passed on to Paging.getResultPaging.
	 */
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
	 * Subclasses that put placeholders into addWhere bind them here, starting at pos, and return
	 * the next free index. This version binds nothing.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	public void executeSql(Session session, IResponder response, java.sql.Connection c) throws Exception {
		
		boolean isPlanet = response.getProperty("is-planet" , false);
		
		if (filterColumns == null) {
			filterColumns = new java.util.HashMap<String, Object>();
		}
		// Only the tenant filter is added here, and it overwrites any tenantNo already in the map.
		filterColumns.put("tenantNo", response.getIntProperty("tenant-no" , 1));
		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {
			
			if(ignorePaging==null)ignorePaging=new Boolean(false);
			
			CacheTable ct = response.getCache().getCacheTable(de.mibetix.pos.beans.PosPaymentType.class.getName());
			String sql = "select count(*) from " + ct.getTableName();
			String where = "";
			// The leading keyword switches from WHERE to AND after the first test. If no filter
			// matched, addWhere is introduced by WHERE instead.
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
			// The columns are walked again in the same order as when the clause was built, which
			// keeps each bound value on the right placeholder.
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				de.mibetix.pos.beans.PosPaymentType filterObject = new de.mibetix.pos.beans.PosPaymentType();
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
			// The count query returns one row. If no row comes back, numResults stays 0.
			while (r.next()) {
				numResults = r.getInt(1);
			}
			this.close(ps);
			this.close(r);

			sql = "SELECT " + ct.getColumnList(null) + " FROM " + ct.getTableName();
			// The where string and its placeholders are reused unchanged, so every filter value
			// has to be bound again on this new statement.
			ps = c.prepareStatement(sql  + where);

			qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				de.mibetix.pos.beans.PosPaymentType filterObject = new de.mibetix.pos.beans.PosPaymentType();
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
			// The computed paging is stored in the result, so the client receives the offset and
			// page size that were actually used.
			Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging, ignorePaging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			// With offset 0 and page size 25, rows 0 to 24 are loaded, and the loop breaks at the
			// 26th row or ends earlier when the rows run out.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				de.mibetix.pos.beans.PosPaymentType obj = new de.mibetix.pos.beans.PosPaymentType();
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
	 * Wraps the converted payment type, calling doubleToString on it first, and uses its key for
	 * id, unique id and display value.
	 */
	protected SearchResultEntry getSearchResultEntry(PosPaymentType obj) {
		GJSPosPaymentType jsObj = GJSPosPaymentType.toJsPosPaymentType(obj);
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
