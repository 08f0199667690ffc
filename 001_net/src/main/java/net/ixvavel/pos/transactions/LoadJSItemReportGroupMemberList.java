/*
 * Lists the members of item report groups, together with each member's item name, one page at a
 * time. executeSql builds the filter map from fields and response properties. It then counts
 * matching rows with a join to the item table that drops package items, and reruns the same join
 * and where clause to fetch the rows, skipping to the requested page in code. Each row becomes a
 * search result entry through getSearchResultEntry, and the whole result is sent through the
 * responder.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemReportGroupMember;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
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
import net.mibetix.pos.beans.JSItemReportGroupMember;

public class LoadJSItemReportGroupMemberList extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> filter;
	/**
	 * Maps bean field names to filter values. Only keys that match a field of the member cache
	 * table become WHERE conditions.
	 */
	private HashMap<String, Object> filterColumns;
	private String addWhere;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	/**
	 * A null value is treated as false once executeSql runs.
	 */
	private Boolean ignorePaging;

	private String itemReportCategoryCd;
	private String itemReportGroupCd;

	private Integer companyNo;
	private Integer departmentNo;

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
	 * Hook for binding placeholders in addWhere. It receives the next free position and must
	 * return the next free position after its own; here it binds nothing.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

		if (this.filterColumns == null) {
			this.filterColumns = new HashMap<String, Object>();
		}
		// The tenant comes from the response, defaulting to 1. Company and department come from
		// the fields in planet mode and from the response, defaulting to 1, otherwise.
		this.filterColumns.put("tenantNo", response.getIntProperty("tenant-no", 1));
		this.filterColumns.put("companyNo", companyNo);
		this.filterColumns.put("departmentNo", departmentNo);

		if (!isPlanet) {
			this.filterColumns.put("companyNo", response.getIntProperty("company-no", 1));
			this.filterColumns.put("departmentNo",
					response.getIntProperty("department-no", 1));
		}

		if (itemReportCategoryCd != null) {
			if (this.getFilterColumns() == null) {
				this.setFilterColumns(new HashMap<String, Object>());
			}
			this.getFilterColumns().put("itemReportCategoryCd", itemReportCategoryCd);
		}

		if (itemReportGroupCd != null) {
			if (this.getFilterColumns() == null) {
				this.setFilterColumns(new HashMap<String, Object>());
			}
			this.getFilterColumns().put("itemReportGroupCd", itemReportGroupCd);
		}

		SearchResult sr = new SearchResult();

		PreparedStatement ps = null;
		ResultSet r = null;

		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {

			if (this.ignorePaging == null) {
				this.ignorePaging = Boolean.valueOf(false);
			}

			CacheTable ct = response.getCache().getCacheTable(
					ItemReportGroupMember.class.getName());

			CacheTable ctItem = response.getCache().getCacheTable(Item.class.getName());

			String sql = "select count(*) from "
					+ ct.getTableName() + " ir";

			String join = " inner join "
					+ ctItem.getTableName()
					+ " i on ir.item_cd = i.item_cd  and  ir.tenant_no = i.tenant_no  AND ir.company_no = i.company_no  AND ir.department_no = i.department_no \r\n";

			String where = "";
			// Assigned on every run, replacing any earlier value. coalesce counts a null
			// is_package as 0, so only non-package items remain.
			this.addWhere = " coalesce(i.is_package,0) = 0";

			String keyWord = "  WHERE ";

			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				// Conditions follow the cache table's column order, not the map's, and always use
				// the member alias ir. A key whose value is null still yields a condition.
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {

						where += keyWord + "ir." + ctc.getColumnName() + " = ? ";
						keyWord = " AND ";
					}
				}
			}

			if (this.addWhere != null) {
				where += keyWord + " " + this.addWhere;
			}

			System.err.println(new Date() + ">> SQL " + sql + join + where);
			ps = c.prepareStatement(sql + join + where);

			// Binding walks the same columns with the same test as the where builder, so each qp
			// lands on its own placeholder. Column values come first because their conditions come
			// before addWhere. For example, tenant, company and department bind to positions 1 to
			// 3.
			int qp = 1;
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				ItemReportGroupMember filterObject = new ItemReportGroupMember();

				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						// Each value is set on a scratch bean so that the column can bind it to
						// the statement from that bean.
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = addPSParameter(ps, qp);
			}

			// count(*) returns a single row; numResults stays 0 if no row is read.
			int numResults = 0;
			r = ps.executeQuery();
			while (r.next()) {
				numResults = r.getInt(1);
			}

			// The count statement is closed here because ps is reassigned to the select below.
			this.close(ps);
			this.close(r);

			// Orders by every member column in cache order, giving a fixed row order that the
			// offset skipping below depends on.
			String orderBy = "";
			for (String column : ct.getCacheTableColumns().keySet()) {
				CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
				orderBy += (orderBy.length() == 0 ? " ORDER BY " : ", ") + "ir." + ctc.getColumnName();
			}

			// item_nm comes after the member columns and is read by name, so the positional
			// mapping from column 1 is not disturbed.
			sql = "SELECT " + ct.getColumnList("ir") + ", i.item_nm"
					+ " FROM " + ct.getTableName() + " ir" + join + where + orderBy;

			System.err.println(new Date() + ">> SQL " + sql);
			ps = c.prepareStatement(sql);

			qp = 1;
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				ItemReportGroupMember filterObject = new ItemReportGroupMember();

				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = addPSParameter(ps, qp);
			}

			r = ps.executeQuery();

			int cnt = 0;
			// Paging is done in code. With offset 20 and page size 10, rows 0 to 19 are skipped,
			// rows 20 to 29 are kept, and the loop stops when cnt reaches 30.
			Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging,
					this.ignorePaging.booleanValue());
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			while (r.next()) {
				System.err.println("found Match");
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				ItemReportGroupMember obj = new ItemReportGroupMember();
				// Fills the bean from the member columns, starting at result column 1.
				ct.getResult(obj, r, 1);

				JSItemReportGroupMember jsObj = JSItemReportGroupMember
						.toJsItemReportGroupMember(obj);
				jsObj.setItemNm(r.getString("item_nm"));

				SearchResultEntry sre = getSearchResultEntry(jsObj);
				sr.addData(sre);

			}
		} catch (SQLException ex) {
			// Logged and rethrown. The finally block still closes the cursors and statements, and
			// no response is sent.
			ex.printStackTrace();
			throw ex;
		} finally {
			this.close(r);
			this.close(ps);
			this.close(r2);
			this.close(ps2);
		}

		// Only reached when no exception left the try block.
		response.respond(sr);
	}

	/**
	 * Uses the member's key for the id, the unique id and the display value. The same object goes
	 * into both the detail and the raw data.
	 */
	protected SearchResultEntry getSearchResultEntry(JSItemReportGroupMember jsObj) {
		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();

		jsObj.doubleToString();
		sre.setId(jsObj.getKey());
		sre.setUniqueId(jsObj.getKey());
		sre.setDisplayValue(jsObj.getKey());

		detail.setData(jsObj);
		sre.setDetail(detail);

		// auch den rohen Datensatz zurückgeben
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

	/**
	 * executeSql adds its own keys to this map, so a map passed in here is changed.
	 */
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
