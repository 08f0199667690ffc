/*
 * Loads one page of simple accounts, sorted by name and code, as a JSON search result. execute
 * reads tenant, company and department numbers from the responder, then setParameter turns them
 * into column filters and turns the list type into an extra WHERE fragment. executeSQL runs a
 * count query and then a select, both with the same WHERE clause, binding the parameters in the
 * same order both times. It skips rows up to the page offset and converts each row on the page
 * through getSearchResultEntry. Subclasses can put '?' placeholders in the extra fragment and bind
 * them by overriding addPSParameter.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SimpleAccount;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSSimpleAccount;

public class LoadJSSimpleAccountList extends TRead implements IJsonTransaction {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Not read by the queries here; the SQL is built only from filterColumns and addWhere.
	 */
	private HashMap<String, String>		filter;
	/**
	 * Keys are SimpleAccount field names, not column names; a key that matches no cached column
	 * field is ignored.
	 */
	private HashMap<String, Object>		filterColumns;
	private Integer simpleAcctListType;
	private Boolean stockable;

	/**
	 * Raw SQL fragment ANDed after the column conditions; it may contain '?' placeholders that
	 * addPSParameter must bind.
	 */
	private String								addWhere;

	private Paging								paging;
	private Sorting								sorting;
	private String								sessionHash;

	private Integer								tenantNo;
	private Integer								departmentNo;
	private Integer								companyNo;

	private Boolean						ignorePaging;

	private boolean isPlanet;

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/**
	 * Hook that binds the placeholders of addWhere starting at index pos and returns the next free
	 * index. The base version binds nothing and returns pos unchanged, so it only suits a fragment
	 * without '?'.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) {
		return pos;
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		SearchResult searchResult = new SearchResult();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement2 = null;
		ResultSet resultSet2 = null;

		try {
			// Table name, column names and the row mapping all come from the cache table
			// registered for SimpleAccount.
			CacheTable cacheTable = cache.getCacheTable(SimpleAccount.class.getName());
			String sql = "select count(*) from " + cacheTable.getTableName();

			String where = "";
			where += "  WHERE ";

			String pref = " ";
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				// The loop walks the cache table's columns rather than filterColumns, so
				// placeholder order follows the column map's iteration; the bind loops below
				// iterate the same map, which keeps each value on its matching '?'.
				for (String column : cacheTable.getCacheTableColumns().keySet()) {
					CacheTableColumn cacheTableColumn = cacheTable.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(cacheTableColumn.getFieldName())) {
						where += pref + cacheTableColumn.getColumnName() + " = ? ";
						pref = " AND ";
					}
				}
			}

			// With no column filter, pref is still a blank, so the fragment follows WHERE
			// directly; otherwise it is joined with AND.
			if (this.addWhere != null) {
				where += pref + this.addWhere;
			}

			preparedStatement = connection.prepareStatement(sql + where);

			int qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				SimpleAccount filterObject = new SimpleAccount();
				for (String column : cacheTable.getCacheTableColumns().keySet()) {
					CacheTableColumn cacheTableColumn = cacheTable.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(cacheTableColumn.getFieldName())) {
						// The value is first copied into a throwaway SimpleAccount so that
						// setStatement can bind it with the column's own type conversion.
						cacheTableColumn.setValue(filterObject, this.filterColumns.get(cacheTableColumn.getFieldName()));
						cacheTableColumn.setStatement(preparedStatement, qp++, filterObject);
					}
				}
			}

			if (this.addWhere != null) {
				if (this.addWhere.indexOf('?') > -1) {
					// The returned index is kept so that any later binding would continue after
					// the fragment's parameters.
					qp = addPSParameter(preparedStatement, qp);
				}
			}

			int numResults = 0;

			resultSet = preparedStatement.executeQuery();

			// The count query yields a single row; the loop keeps its value, and numResults stays
			// 0 if no row comes back.
			while (resultSet.next()) {
				numResults = resultSet.getInt(1);
			}

			// The count statement is closed here because the variables are reassigned; finally
			// only closes the last statement and result set.
			this.close(preparedStatement);
			this.close(resultSet);

			// The same where string is reused for the select, so the parameters must be bound
			// again in exactly the same order on the new statement. Only a fixed keyword goes into
			// the ORDER BY clause; the code keeps equal names in a fixed order.
			String sortOrder = this.sorting != null && "DESC".equalsIgnoreCase(this.sorting.getSortOrder()) ? "DESC" : "ASC";
			// getResult below reads from column 1 in the same order that getColumnList lists the
			// columns.
			sql = "SELECT " + cacheTable.getColumnList(null) + " FROM " + cacheTable.getTableName() + where
					+ " ORDER BY simple_acct_nm " + sortOrder + ", simple_acct_cd " + sortOrder;

			preparedStatement = connection.prepareStatement(sql);

			qp = 1;
			if (this.filterColumns != null && this.filterColumns.size() > 0) {
				SimpleAccount filterObject = new SimpleAccount();
				for (String column : cacheTable.getCacheTableColumns().keySet()) {
					CacheTableColumn cacheTableColumn = cacheTable.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(cacheTableColumn.getFieldName())) {
						cacheTableColumn.setValue(filterObject, this.filterColumns.get(cacheTableColumn.getFieldName()));
						cacheTableColumn.setStatement(preparedStatement, qp++, filterObject);
					}
				}
			}

			if (this.addWhere != null) {
				if (this.addWhere.indexOf('?') > -1) {
					qp = addPSParameter(preparedStatement, qp);
				}
			}

			resultSet = preparedStatement.executeQuery();

			int cnt = 0;

			// The page offset and size come from the total count, the requested paging and
			// ignorePaging; execute sets ignorePaging to false when it is null.
			Paging resultPaging = Paging.getResultPaging(numResults, this.paging, this.ignorePaging);
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			searchResult.setPaging(resultPaging);

			// All sorted rows are fetched and counted on the client side. With offset 20 and
			// pageSize 10, rows 0 to 19 only raise cnt, rows 20 to 29 are added, and the loop
			// breaks when it reaches row 30.
			while (resultSet.next()) {
				if (cnt < offset) {
					cnt++;
				} else {
					if (cnt >= offset + pageSize) {
						break;
					} else {
						cnt++;
						SimpleAccount obj = new SimpleAccount();
						cacheTable.getResult(obj, resultSet, 1);
						SearchResultEntry searchResultEntry = this.getSearchResultEntry(obj);
						searchResult.addData(searchResultEntry);
					}
				}
			}

			return searchResult;
		} catch (SQLException ex) {
			throw new TransactException(14, ex);
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			this.close(resultSet);
			this.close(preparedStatement);
			this.close(resultSet2);
			this.close(preparedStatement2);
		}

	}

	/**
	 * No cached path exists; the result comes only from executeSQL.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}


	/**
	 * Replaces filterColumns, so filters set earlier through setFilterColumns are discarded. The
	 * three keys are always present even when their value is null, and a present key is always
	 * turned into an equality condition.
	 */
	public void setParameter() {
		this.filterColumns = new HashMap<String, Object>();

		this.filterColumns.put("tenantNo", this.tenantNo);
		this.filterColumns.put("companyNo", this.companyNo);
		this.filterColumns.put("departmentNo", this.departmentNo);

		// Only list types 1, 2 and 3 set a fragment; a null or other value leaves addWhere
		// unchanged.
		if (simpleAcctListType != null) {
			if (this.simpleAcctListType == 1) {
				// A missing stockable flag counts as false. For example, type 1 without the flag
				// gives "coalesce(simple_acct_type,2) = 1 AND coalesce(stockable,0) = 0".
				if (this.stockable == null) {
					this.stockable = new Boolean(false);
				}

				this.addWhere = "coalesce(simple_acct_type,2) = 1 AND ";

				if (this.stockable) {
					this.addWhere += " coalesce(stockable,0) = 1";
				} else {
					this.addWhere += " coalesce(stockable,0) = 0";
				}
			} else if (this.simpleAcctListType == 2) {
				// A null account type counts as 2 here, so such accounts fall into this list
				// together with type-3 rows whose goods_assets is 1.
				this.addWhere = " (coalesce(simple_acct_type,2) = 2 OR (coalesce(simple_acct_type,0) = 3 AND coalesce(goods_assets,0) = 1)) ";
			} else if (this.simpleAcctListType == 3) {
				this.addWhere = " (coalesce(simple_acct_type,0) = 3 AND coalesce(goods_assets,0) = 0) ";
			}
		}
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		// In planet mode, company and department are not read from the responder and keep the
		// values the fields already hold.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);

		if (!isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 0);
			this.departmentNo = response.getIntProperty("department-no", 0);
		}

		// Resetting addWhere and filterColumns keeps state from an earlier run of the same
		// instance from leaking in; setParameter then fills both again.
		addWhere = null;
		filterColumns = null;

		this.filterColumns = new HashMap<String, Object>();

		if (ignorePaging == null) {
			this.ignorePaging = new Boolean(false);
		}

		setParameter();

		// The responder runs this transaction through its agent, and whatever that returns is sent
		// back as the response.
		response.respond(response.executeAgent(this));
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Sorting getSorting() {
		return sorting;
	}

	public void setSorting(Sorting sorting) {
		this.sorting = sorting;
	}

	public HashMap<String, Object> getFilterColumns() {
		return filterColumns;
	}

	public void setFilterColumns(HashMap<String, Object> filterColumns) {
		this.filterColumns = filterColumns;
	}

	protected String getAddWhere() {
		return addWhere;
	}

	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	/**
	 * The account code serves as both id and unique id and the name as display value; the same
	 * converted object is stored as the entry data and as the detail data. doubleToString runs
	 * before the object is attached.
	 */
	protected SearchResultEntry getSearchResultEntry(SimpleAccount obj) {

		JSSimpleAccount jsObj = new JSSimpleAccount();
		jsObj.setSimpleAccountValues(obj);

		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();

		jsObj.doubleToString();
		sre.setId(jsObj.getSimpleAcctCd());
		sre.setUniqueId(jsObj.getSimpleAcctCd());
		sre.setDisplayValue(jsObj.getSimpleAcctNm());
		detail.setData(jsObj);
		sre.setDetail(detail);
		sre.setData(jsObj);

		return sre;
	}

	public HashMap<String, String> getFilter() {
		return filter;
	}

	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	/**
	 * Close errors are swallowed so cleanup in finally cannot replace an exception already being
	 * thrown.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {}
		}
	}

	protected void close(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {}
		}
	}

	public Integer getSimpleAcctListType() {
		return simpleAcctListType;
	}

	public void setSimpleAcctListType(Integer simpleAcctListType) {
		this.simpleAcctListType = simpleAcctListType;
	}

	public Boolean getIgnorePaging() {
		return ignorePaging;
	}

	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}

}
