/*
 * Lists items that have no member row in any item report group, one page at a time, leaving out
 * stockable and package items. executeSql fills the filter map and counts items with a left join
 * to the member table that keeps only unmatched items. It then reruns the same clause to fetch the
 * item rows, skipping to the requested page in code. Optional text, item group and archived
 * filters add further conditions, and addFilterParameters binds their values after the column
 * filters. Each item becomes a search result entry keyed by its item key.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Item;
import de.mibetix.pos.beans.ItemReportGroupMember;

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
import net.ixvavel.pos.beans.GJSItem;

public class LoadJSItemReportGroupNonMemberList extends AbstractJsonSqlTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * The keys read are filterValue, itemGroupCd and archived.
	 */
	private HashMap<String, String> filter;
	/**
	 * Keys are matched against fields of the item cache table, not the member table.
	 */
	private HashMap<String, Object> filterColumns;
	private String addWhere;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	private Boolean ignorePaging;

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
	 * Hook for extra addWhere placeholders. It gets the next free position and returns the next
	 * free one after its own; here it binds nothing.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	// binds the values of the filterValue / itemGroupCd placeholders in addWhere
	private int addFilterParameters(PreparedStatement ps, int pos) throws SQLException {
		// Binding follows the order in which executeSql appends the conditions: text match first,
		// then item group. For example, filterValue "Cola" with itemGroupCd "G1" binds "%cola%"
		// and then "G1".
		if ((this.filter != null) && (this.filter.size() > 0)) {
			if (this.filter.get("filterValue") != null) {
				// The value is wrapped for a substring match and lowercased, since the column
				// is compared with lower().
				ps.setString(pos++, "%" + filter.get("filterValue").toLowerCase() + "%");
			}
			if (this.filter.get("itemGroupCd") != null) {
				ps.setString(pos++, filter.get("itemGroupCd"));
			}
		}
		// Returns the next free position, unchanged when no filter applies.
		return pos;
	}

	@Override
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		boolean isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));

		if (this.filterColumns == null) {
			this.filterColumns = new HashMap<String, Object>();
		}

		this.filterColumns.put("companyNo", companyNo);
		this.filterColumns.put("departmentNo", departmentNo);
		// The tenant comes from the response, defaulting to 1. Company and department come from
		// the fields in planet mode and from the response, defaulting to 1, otherwise.
		this.filterColumns.put("tenantNo", response.getIntProperty("tenant-no", 1));

		if (!isPlanet) {
			this.filterColumns.put("companyNo", response.getIntProperty("company-no", 1));
			this.filterColumns.put("departmentNo",
					response.getIntProperty("department-no", 1));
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
					+ ctItem.getTableName() + " i";

			// Together with ir.item_cd is NULL in addWhere, this keeps only items without a member
			// row. The join matches on item, tenant, company and department but not on report
			// group, so an item that is a member of any group is left out.
			String join = " left join "
					+ ct.getTableName()
					+ " ir on ir.item_cd = i.item_cd and ir.tenant_no = i.tenant_no and ir.company_no = i.company_no and ir.department_no = i.department_no";

			String where = "";

			String keyWord = "  WHERE ";

			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				// Conditions use item columns on alias i, in item cache column order. A key whose
				// value is null still yields a condition.
				for (String column : ctItem.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ctItem.getCacheTableColumns().get(
							column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {

						where += keyWord + "i." + ctc.getColumnName() + " = ? ";
						keyWord = " AND ";
					}
				}
			}

			// Rebuilt on each run. coalesce counts null stockable and is_package flags as 0.
			this.addWhere = " ir.item_cd is NULL AND coalesce(i.stockable,0) = 0 and coalesce(i.is_package,0) = 0";

			// The archived check sits inside this block. With no filter map, or an empty one,
			// unselectable items are not excluded. With a non-empty map they are excluded unless
			// archived parses as true.
			if ((this.filter != null) && (this.filter.size() > 0)) {
				if (this.filter.get("filterValue") != null) {
					this.addWhere += " AND " + "lower(i.item_nm) LIKE ?";
				}

				if (this.filter.get("itemGroupCd") != null) {
					this.addWhere += " AND i.item_group_cd = ?";
				}

				/* default is false */
				if ((this.filter.get("archived") == null)
						|| (Boolean.parseBoolean(filter.get("archived")) == false)) {
					this.addWhere += " AND coalesce(i.unselectable,0) = 0";
				}
			}

			if (this.addWhere != null) {
				where += keyWord + " " + this.addWhere;
			}

			ps = c.prepareStatement(sql + join + where);

			int qp = 1;
			// Item column values bind first, then the hook, then the filter values, matching their
			// order in the clause.
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				ItemReportGroupMember filterObject = new ItemReportGroupMember();

				for (String column : ctItem.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ctItem.getCacheTableColumns().get(
							column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = addPSParameter(ps, qp);
			}
			// Comes last because its placeholders are the last ones in addWhere.
			qp = addFilterParameters(ps, qp);

			int numResults = 0;
			r = ps.executeQuery();
			// count(*) returns a single row; numResults stays 0 if no row is read.
			while (r.next()) {
				numResults = r.getInt(1);
			}

			// Closed here because ps is reassigned to the select below.
			this.close(ps);
			this.close(r);

			// Only item columns are selected; the member table just drives the exclusion. Rows are
			// ordered by item code in the requested direction; only a fixed keyword goes into the
			// ORDER BY clause.
			String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
			// This query uses the same join and where as the count, so the total behind the paging
			// matches the rows read here.
			sql = "SELECT " + ctItem.getColumnList("i")
					+ " FROM " + ctItem.getTableName() + " i" + join + where + " ORDER BY i.item_cd " + sortOrder;

			ps = c.prepareStatement(sql);

			qp = 1;
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {

				ItemReportGroupMember filterObject = new ItemReportGroupMember();

				for (String column : ctItem.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ctItem.getCacheTableColumns().get(
							column);

					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = addPSParameter(ps, qp);
			}
			qp = addFilterParameters(ps, qp);

			r = ps.executeQuery();

			int cnt = 0;
			// Paging is done in code. With offset 0 and page size 25, rows 0 to 24 are kept and
			// the loop stops when cnt reaches 25.
			Paging resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), this.paging,
					this.ignorePaging.booleanValue());
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);

			while (r.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= offset + pageSize) {
					break;
				}
				cnt++;
				Item obj = new Item();
				// Fills the item bean from the item columns, starting at result column 1.
				ctItem.getResult(obj, r, 1);

				SearchResultEntry sre = getSearchResultEntry(obj);
				sr.addData(sre);

			}
		} catch (SQLException ex) {
			// Logged and rethrown. The finally block still closes everything, and no response is
			// sent.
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
	 * Converts the item to its JS bean and uses its key for the id, the unique id and the display
	 * value. The same object goes into both the detail and the raw data.
	 */
	protected SearchResultEntry getSearchResultEntry(Item obj) {
		GJSItem jsObj = GJSItem.toJsItem(obj);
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

	/**
	 * A value set here is replaced when executeSql runs.
	 */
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
