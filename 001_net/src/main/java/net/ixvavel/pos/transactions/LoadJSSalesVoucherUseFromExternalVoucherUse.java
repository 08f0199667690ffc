/*
 * Lists external voucher uses booked against sales invoices, leaving out use records that cancel
 * another and those cancelled by a later record. The result is either a paged search result
 * (execute) or a flat XML report (createXml, printXml). Both entry points load tenant and POS into
 * fields, and createXml also fills the filter map from request parameters. setParameter then turns
 * these fields into equality conditions in filterColumns and an SQL fragment in addWhere with date
 * and search placeholders. The responder runs executeSQL through executeAgent, which counts the
 * matches, runs the same joins and WHERE clause ordered by newest use first, and maps one page of
 * rows into JSSalesVoucherUse entries. SQL text and parameter binding are built from the same
 * instance fields in separate steps, so setParameter must run before executeSQL.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.ExternalVoucherUse;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.db.beans.IReportTransaction;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSSalesVoucherUse;

/**
 * One instance carries all query state in fields between setup and executeSQL, so reusing an
 * instance carries over values such as ignorePaging.
 */
public class LoadJSSalesVoucherUseFromExternalVoucherUse extends TRead implements
IJsonTransaction, IReportTransaction {

	/**
	 * Request filters keyed by "posCd", "filterValue", "dateTs" and "toDateTs", all held as
	 * strings; dates are stored as epoch milliseconds.
	 */
	private HashMap<String, String>		filter;
	/**
	 * Field names of the use table that become "pp.<column> = ?" conditions; the values are bound
	 * in the same column order by addQueryParamsToPreparedStatement.
	 */
	private HashMap<String, Object>		filterColumns					= null;
	/**
	 * Extra WHERE text appended after the equality conditions; each '?' in it is bound by
	 * addPSParameter in the order from-date, to-date, search terms.
	 */
	private String						addWhere;
	private Paging						paging;
	private Sorting						sorting;
	private String						sessionHash;
	private String						posCd;
	private Integer						tenantNo;
	/**
	 * True returns every row as one page; createXml always sets it, while execute sets false only
	 * if it is still null.
	 */
	private Boolean						ignorePaging;
	/**
	 * Parsed from the filter by setParameter and read again when binding, so the SQL text and the
	 * bound values agree on whether a date condition exists.
	 */
	private Date						dateFromFilter;
	private Date						dateToFilter;
	/**
	 * Lower-cased search words; each adds one LIKE condition and one bound "%word%" value.
	 */
	private Vector<String>				filterValues;
	private boolean						isPlanet;
	/**
	 * Resolved in countNumUnknownVoucherRefsResult and reused by getUnknownVoucherRefsResult, so
	 * the count must run first.
	 */
	private CacheTable					cacheTableExternalVoucherUse;
	private CacheTable					cacheTableSalesInv;

	private static final long			serialVersionUID				= 1L;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.rl.obj.json.transaction.IJsonTransaction#requiresSession()
	 */
	@Override
	public boolean requiresSession() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.rl.obj.json.transaction.IJsonTransaction#getSessionHash()
	 */
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.rl.obj.json.transaction.IJsonTransaction#setSessionHash(java.lang.
	 * String)
	 */
	@Override
	public void setSessionHash(final String sessionHash) {
		this.sessionHash = sessionHash;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.rl.obj.json.transaction.IJsonTransaction#createXml(net.rl.obj.json.
	 * transaction .IResponder, java.util.LinkedHashMap)
	 */
	@Override
	public String createXml(final IResponder response,
			final LinkedHashMap<String, Object> params)
					throws TransactException {

		// Tenant defaults to 1 when the responder has no "tenant-no" property.
		this.tenantNo = (Integer) response.getIntProperty("tenant-no", 1);
		this.isPlanet = response.getProperty("is-planet", Boolean.valueOf(false));
		this.addWhere = null;
		this.filterColumns = null;
		this.filterColumns = new HashMap<String, Object>();
		// The XML report lists all matching rows rather than a single page.
		this.ignorePaging = new Boolean(true);

		final StringBuffer buf = new StringBuffer();
		buf.append("<salesVoucherList>\r\n");

		final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");

		this.filter = new HashMap<String, String>();
		// Fixed status text for the whole list, written before any rows.
		buf.append("<voucherListStatus>Nicht zugeordnet</voucherListStatus>\r\n");
		// Prepare for Server
		if (!this.isPlanet) {
			this.posCd = response.getProperty("pos-cd");
		} else {
			// Prepare for Planet
			this.posCd = (String) params.get("@POS_CD");
			if (params.get("@POS_CD") != null) {
				this.filter.put("posCd", (String) params.get("@POS_CD"));
			}
		}
		// The search string arrives wrapped in '%'; the text between the first and last '%' is
		// echoed, e.g. "%abc%" gives indexOf 0, so the start is 1, and lastIndexOf 4, so the echo
		// is "abc". The raw value still goes to the filter, where the '%' signs are stripped
		// later.
		if (params.get("@SEARCH_STRING") != null) {
			this.filter.put("filterValue",
					(String) params.get("@SEARCH_STRING"));

			String searchStr = (String) params.get("@SEARCH_STRING");
			searchStr = searchStr.substring(searchStr.indexOf("%") + 1,
					searchStr.lastIndexOf("%"));
			buf.append("<searchString>" + escapeXml(searchStr) + "</searchString>\r\n");

		} else {
			this.filter.put("filterValue", "");
		}
		// Dates are stored as millisecond strings so setParameter can parse them back, e.g. a date
		// of 1700000000000 ms is stored as "1700000000000".
		if (params.get("@DATE") != null) {
			this.filter.put("dateTs",
					"" + ((Date) params.get("@DATE")).getTime());
		}
		if (params.get("@TODATE") != null) {
			this.filter.put("toDateTs",
					"" + ((Date) params.get("@TODATE")).getTime());
		}

		// Must run before executeAgent so addWhere, filterColumns, the dates and filterValues are
		// ready for both the SQL text and the bound values.
		this.setParameter();

		// executeAgent is expected to call back into executeSQL; the result is cast to the
		// SearchResult that method builds.
		final SearchResult sr = (SearchResult) response.executeAgent(this);

		final ArrayList<SearchResultEntry> sreList = sr.getData();

		JSSalesVoucherUse gsv = null;

		buf.append("<salesVoucher>\r\n");
		// Each entry holds a JSSalesVoucherUse filled by getSearchResultEntry; the same use
		// timestamp feeds both date elements.
		for (final SearchResultEntry sre : sreList) {
			gsv = (JSSalesVoucherUse) sre.getData();
			buf.append("<row>\r\n");
			buf.append("<buyDate>"
					+ sdf.format(gsv.getSalesVoucherUseTs())
					+ "</buyDate>\r\n");
			if (gsv.getSalesVoucherUseTs() != null)
				buf.append("<usedDate>"
						+ sdf.format(gsv.getSalesVoucherUseTs())
						+ "</usedDate>\r\n");
			// Voucher code and search text are escaped because they come from data or the request;
			// the other values are numbers or fixed text.
			buf.append("<voucherCd>" + escapeXml(gsv.getPaymentRef()) + "</voucherCd>\r\n");
			buf.append("<voucherValue>" + gsv.getVoucherValueFromPayment()
					+ "</voucherValue>\r\n");
			buf.append("<currencySymbol>" + "</currencySymbol>\r\n");
			buf.append("<voucherStatus>" + "Eingelöst" + "</voucherStatus>\r\n");
			buf.append("</row>\r\n");
		}
		buf.append("</salesVoucher>\r\n");
		buf.append("</salesVoucherList>\r\n");

		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.rl.obj.json.transaction.IJsonTransaction#execute(net.rl.obj.json.
	 * transaction .Session, net.rl.obj.json.transaction.IResponder)
	 */
	@Override
	public void execute(@SuppressWarnings("unused") final Session session,
			final IResponder response) throws Exception {

		this.tenantNo = (Integer) response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd");

		this.filterColumns = null;
		this.filterColumns = new HashMap<String, Object>();

		if (this.ignorePaging == null)
			this.ignorePaging = new Boolean(false);

		// Unlike createXml, the filter map is not set here, so the filter conditions depend on
		// whatever map the instance already holds.
		this.setParameter();

		response.respond(response.executeAgent(this));
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. "a<b" becomes "a&lt;b";
	 * String.valueOf turns a null into the text "null".
	 */
	private static String escapeXml(final String value) {
		final String text = String.valueOf(value);
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds filterColumns and addWhere from the current fields; tenantNo is always a condition,
	 * and posCd only when set.
	 */
	private void setParameter() {

		this.filterColumns = new HashMap<String, Object>();

		this.filterColumns.put("tenantNo", this.tenantNo);
		if (this.posCd != null)
			this.filterColumns.put("posCd", this.posCd);

		// Keeps only rows with no later record cancelling them (pp_delete from the outer join) and
		// that are not themselves a cancellation record.
		this.addWhere = " and     pp_delete.external_voucher_use_id is null  "
				+ "AND    pp.CANCEL_FOR_external_voucher_use_id is null  ";

		// Separator placed before the next appended condition; each helper returns the one for the
		// step after it.
		String sqlSeperator = " AND ";

		// The order here fixes the order of '?' in addWhere: from-date, to-date, then search
		// terms, the same order addPSParameter binds.
		sqlSeperator = this.addDateFilterToAddWhere(sqlSeperator);
		sqlSeperator = this.addDateToFilterToAddWhere(sqlSeperator);

		this.addSearchValueFilterToAddWhere(sqlSeperator);
	}

	/**
	 * Parses "dateTs" through Double so both "1700000000000" and "1.7E12" work; a bad value is
	 * swallowed, leaving the date null and adding no condition.
	 */
	private String addDateFilterToAddWhere(String sqlSeperator) {
		this.dateFromFilter = null;
		if (this.filter.get("dateTs") != null) {
			try {
				this.dateFromFilter = new Date(new Double(
						this.filter.get("dateTs")).longValue());
			} catch (final Exception ex) {
			}
		}
		if (this.dateFromFilter != null) {
			this.addSeperatorToAddWhere(sqlSeperator);
			// Both sides are cast to DATE, so the comparison is by calendar day and ignores the
			// time of day.
			this.addWhere += " cast (pp.external_voucher_use_ts as DATE) >= cast (? as DATE)";
			sqlSeperator = " AND ";
		}
		return sqlSeperator;
	}

	/**
	 * Same steps as the from-date, for "toDateTs" and an upper bound on the day.
	 */
	private String addDateToFilterToAddWhere(String sqlSeperator) {
		this.dateToFilter = null;
		if (this.filter.get("toDateTs") != null) {
			try {
				this.dateToFilter = new Date(new Double(
						this.filter.get("toDateTs")).longValue());
			} catch (final Exception ex) {
			}
		}
		if (this.dateToFilter != null) {
			this.addSeperatorToAddWhere(sqlSeperator);
			this.addWhere += "  cast (pp.external_voucher_use_ts as DATE) <= cast (? as DATE)";
			sqlSeperator = " AND ";
		}
		return sqlSeperator;
	}

	/**
	 * Adds one LIKE per search word over the voucher code plus customer first and contact names,
	 * so every word must match somewhere, e.g. "foo bar" gives two conditions joined by " and ".
	 */
	private void addSearchValueFilterToAddWhere(String sqlSeperator) {
		this.filterValues = null;
		this.filterValues = this.extractFilterValuesFromFilter();
		if (this.filterValues != null && this.filterValues.size() > 0) {
			if (sqlSeperator == null) {
				this.addWhere = "";
			}
			// The loop index is only a counter; the words themselves are bound later by
			// addPSParameter.
			for (int i = 1; i <= this.filterValues.size(); i++) {
				this.addWhere += (Utils.coalesce(sqlSeperator, ""))
						+ "lower(pp.external_voucher_cd|| ' ' || coalesce(si.CUSTOMER_FIRST_NM, '') || ' ' || coalesce(si.CUSTOMER_CONTACT_NM, '')) like ?";
				sqlSeperator = " and ";
			}
		}
	}

	/**
	 * Strips '%', lower-cases and splits on single spaces, dropping empty parts, e.g. "%Foo  Bar%"
	 * gives ["foo", "bar"]; returns null when no non-blank filter value exists, since the caller
	 * reset the field.
	 */
	private Vector<String> extractFilterValuesFromFilter() {
		if (this.filter.get("filterValue") != null
				&& !this.filter.get("filterValue").trim().isEmpty()) {
			final String filterValue = this.filter.get("filterValue");
			final String[] filterParts = filterValue.replace("%", "")
					.toLowerCase()
					.split(" ");

			this.filterValues = new Vector<String>();
			for (int i = 0; i < filterParts.length; i++) {
				final String part = filterParts[i].trim();
				if (!part.isEmpty()) {
					this.filterValues.add(part);
				}
			}
		}
		return this.filterValues;
	}

	/**
	 * A null separator resets addWhere instead of appending.
	 */
	private void addSeperatorToAddWhere(final String sqlSeperator) {
		if (sqlSeperator != null) {
			this.addWhere += sqlSeperator;
		} else {
			this.addWhere = "";
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.taldatec.transaction.TRead#executeSQL(java.sql.Connection,
	 * net.taldatec.transaction. Cache)
	 */
	@Override
	public Serializable executeSQL(final Connection connection,
			final Cache cache) throws TransactException {

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		final SearchResult searchResult = new SearchResult();

		int numResults = 0;

		// The count runs with the same joins, WHERE clause and bound values as the data query, so
		// paging totals match the rows read.
		numResults = this.countNumUnknownVoucherRefsResult(connection, cache);

		// Returns an open result set; its statement is recovered and closed in the finally block
		// below.
		resultSet = this.getUnknownVoucherRefsResult(connection, cache,
				preparedStatement, resultSet);

		int cnt = 0;
		// Paging is derived from the total count and the requested paging; with ignorePaging true
		// all rows come back as one page.
		final Paging resultPaging = Paging.getResultPaging(Integer.valueOf(
				numResults), this.paging, this.ignorePaging
				.booleanValue());
		searchResult.setPaging(resultPaging);

		final int offset = resultPaging.getOffset();
		final int pageSize = resultPaging.getDataPerPage();
		// Rows are skipped rather than limited in SQL, e.g. offset 20 and page size 10 skip rows 0
		// to 19, keep 20 to 29 and stop at row 30.
		final int lastRecordOnPage = offset + pageSize;

		try {
			while (resultSet.next()) {

				if (cnt < offset) {
					cnt++;
					continue;
				}
				if (cnt >= lastRecordOnPage)
					break;

				cnt++;

				SearchResultEntry searchResultEntry = null;
				searchResultEntry = this.getSearchResultEntry(connection,
						cache, resultSet);

				searchResult.addData(searchResultEntry);
			}
		} catch (final SecurityException e) {
			throw new TransactException(14, e);
		} catch (final IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (final SQLException e) {
			throw new TransactException(14, e);
		} finally {
			// The statement passed into getUnknownVoucherRefsResult here is still null, so the
			// statement created inside that method is taken from the result set and closed here.
			try {
				preparedStatement = (PreparedStatement) resultSet.getStatement();
			} catch (final SQLException e) {
			}
			this.close(resultSet);
			this.close(preparedStatement);
		}

		return searchResult;
	}

	@SuppressWarnings({ "null" })
	private Integer countNumUnknownVoucherRefsResult(final Connection connection,
			final Cache cache) throws TransactException {

		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			// Table names come from the cache by bean class, so both tables must be registered
			// there.
			final String clsName = ExternalVoucherUse.class.getName();
			this.cacheTableExternalVoucherUse = cache.getCacheTable(clsName);

			final String clsSi = SalesInv.class.getName();
			this.cacheTableSalesInv = cache.getCacheTable(clsSi);

			// Counts over the same FROM, joins and WHERE as the data query, without ORDER BY.
			String sql = "select count(*" + ") from "
					+ this.cacheTableExternalVoucherUse.getTableName() + " pp ";

			sql += this.getJoins(this.cacheTableExternalVoucherUse,
					this.cacheTableSalesInv);
			sql += this.getWhereClause(this.cacheTableExternalVoucherUse,
					this.cacheTableSalesInv, this.filterColumns);

			preparedStatement = connection.prepareStatement(sql);
			preparedStatement = this.addQueryParamsToPreparedStatement(
					preparedStatement,
					this.cacheTableExternalVoucherUse, this.filterColumns);

			int numResults = 0;

			// execute sql
			resultSet = preparedStatement.executeQuery();

			// A count query yields one row; the loop keeps its value, and no row leaves 0.
			while (resultSet.next()) {
				numResults = resultSet.getInt(1);
			}
			this.close(preparedStatement);
			this.close(resultSet);

			return numResults;

		} catch (final SQLException ex) {
			throw new TransactException(14, ex);
		} catch (final SecurityException e) {
			throw new TransactException(14, e);
		} catch (final NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (final IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (final IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (final InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			this.close(resultSet);
			this.close(preparedStatement);
		}
	}

	/**
	 * The inner join drops uses with no matching sales invoice for the same tenant and POS; the
	 * self outer join finds a later record whose cancel id points at this use.
	 */
	private String getJoins(
			final CacheTable cacheTableExternalVoucherUse,
			final CacheTable cacheTableSalesInv) {

		final String join = " join " +
				cacheTableSalesInv.getTableName()
				+ " si "
				+ " on pp.tenant_no = si.tenant_no and pp.pos_cd = si.pos_cd and pp.USED_SALES_INV_ID = si.SALES_INV_ID"
				+ " left outer join "
				+ cacheTableExternalVoucherUse.getTableName()
				+ "  pp_delete on  "
				+ " pp.TENANT_NO = pp_delete.TENANT_NO "
				+ " and pp.POS_CD = pp_delete.POS_CD "
				+ " and pp.external_voucher_use_id = pp_delete.CANCEL_FOR_external_voucher_use_id"
				+ " and pp_delete.external_voucher_use_ts > pp.external_voucher_use_ts";

		return join;
	}

	@SuppressWarnings("null")
	private ResultSet getUnknownVoucherRefsResult(final Connection connection,
			final Cache cache, final PreparedStatement preparedStatement,
			final ResultSet resultSet) throws TransactException {

		// Copies of the passed-in values, which the caller passes as null, so the statement built
		// here reaches the caller only through the returned result set.
		PreparedStatement preparedStatement1 = preparedStatement;
		ResultSet resultSet1 = resultSet;

		final String sql = this.createUnknownVoucherRefsSQL(this.cacheTableExternalVoucherUse, this.cacheTableSalesInv,
				this.filterColumns);

		try {
			preparedStatement1 = connection.prepareStatement(sql);
			preparedStatement1 = this.addQueryParamsToPreparedStatement(preparedStatement1,
					this.cacheTableExternalVoucherUse, this.filterColumns);

			// execute sql
			resultSet1 = preparedStatement1.executeQuery();

			return resultSet1;
		} catch (final SQLException ex) {
			System.err.println("Error executing sql: " + sql + "\t\r" + ex.getMessage());
			throw new TransactException(14, ex);
		} catch (final SecurityException e) {
			throw new TransactException(14, e);
		} catch (final NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (final IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (final IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (final InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			// On success the statement stays open for the returned result set; it is closed here
			// only when the query did not produce one.
			if (resultSet1 == null)
				this.close(preparedStatement1);
		}
	}

	private String createUnknownVoucherRefsSQL(
			final CacheTable cacheTableExternalVoucherUse,
			final CacheTable cacheTableSalesInv,
			final HashMap<String, Object> filterColumns)
					throws TransactException {

		// Column order here is the read order in getSearchResultEntry; VOUCHER_STATE is the
		// constant 3 for every row.
		String sql = "SELECT pp.TENANT_NO"
				+ "	,pp.pos_cd"
				+ "	,pp.external_voucher_use_TS"
				+ "	,pp.used_DRAWER_NO"
				+ "	,pp.used_POS_SESSION_ID"
				+ "	,pp.used_POS_PAYMENT_ID"
				+ "	,pp.used_SALES_INV_ID"
				+ "	,si.SALES_INV_CD AS USED_SALES_INV_CD "
				+ "  ,si.CUSTOMER_FIRST_NM"
				+ "	,si.CUSTOMER_CONTACT_NM"
				+ "	,si.EMPLOYEE_NO"
				+ "	,si.EMPLOYEE_NM"
				+ "	,3  as VOUCHER_STATE "
				+ "	,pp.external_voucher_cd "
				+ "	,pp.external_voucher_value  "
				+ "FROM "
				+ cacheTableExternalVoucherUse.getTableName()
				+ " pp ";

		sql += this.getJoins(cacheTableExternalVoucherUse,
				cacheTableSalesInv);
		sql += this.getWhereClause(cacheTableExternalVoucherUse,
				cacheTableSalesInv, filterColumns);
		// Newest use first, which also fixes the order the paging loop walks.
		sql += " ORDER BY pp.external_voucher_use_TS DESC";

		return sql;
	}

	/**
	 * Builds "where" plus equality conditions for the fields in filterColumns, in cache column
	 * order, followed by addWhere when it is longer than three characters.
	 */
	private String getWhereClause(
			final CacheTable cacheTableExternalVoucherUse,
			final CacheTable cacheTableSalesInv,
			final HashMap<String, Object> filterColumns) {

		String where = " where ";
		String pref = " ";
		CacheTableColumn ctc = null;

		if (filterColumns != null && filterColumns.size() > 0) {
			for (final String column : cacheTableExternalVoucherUse
					.getCacheTableColumns().keySet()) {
				ctc = cacheTableExternalVoucherUse.getCacheTableColumns()
						.get(column);
				// Only the field names put into filterColumns become equality conditions, and here
				// they are tenantNo and, when it is set, posCd.
				if (filterColumns.containsKey(ctc.getFieldName())) {
					where += pref
							+ "pp."
							+ ctc.getColumnName()
							+ " = ? ";
					pref = " AND ";
				}
			}
		}
		if (this.addWhere != null && this.addWhere.length() > 3) {
			where = where + this.addWhere;
		}

		return where;
	}

	/**
	 * Binds equality values through a SalesVoucher filter object and the column's own setter, in
	 * the same column order as getWhereClause, then the addWhere values after them.
	 */
	private PreparedStatement addQueryParamsToPreparedStatement(
			final PreparedStatement preparedStatement,
			final CacheTable parentCacheTable,
			final HashMap<String, Object> filterColumns)
					throws SecurityException, NoSuchMethodException,
					IllegalArgumentException, IllegalAccessException,
					InvocationTargetException, SQLException {

		// JDBC parameter positions start at 1 and run in step with the '?' placeholders in the SQL
		// text.
		int qp = 1;

		CacheTableColumn ctc = null;
		SalesVoucher filterObject = null;
		if (filterColumns != null && filterColumns.size() > 0) {
			filterObject = new SalesVoucher();
			for (final String column : parentCacheTable.getCacheTableColumns()
					.keySet()) {
				ctc = parentCacheTable.getCacheTableColumns().get(column);
				if (filterColumns.containsKey(ctc.getFieldName())) {
					ctc.setValue(filterObject,
							filterColumns.get(ctc.getFieldName()));
					ctc.setStatement(preparedStatement, qp++,
							filterObject);
				}
			}
		}

		// Binding the addWhere values only when it has a '?' matches getWhereClause, which appends
		// addWhere after the equality conditions.
		if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
			qp = this.addPSParameter(preparedStatement, qp);
		}
		return preparedStatement;
	}

	/**
	 * Binds the dates as timestamps, then each search word as "%word%" for a substring match,
	 * returning the next free position.
	 */
	private int addPSParameter(final PreparedStatement ps, int pos)
			throws SQLException {
		if (this.dateFromFilter != null) {
			ps.setTimestamp(pos++, new Timestamp(this.dateFromFilter.getTime()));
		}
		if (this.dateToFilter != null) {
			ps.setTimestamp(pos++, new Timestamp(this.dateToFilter.getTime()));
		}
		if (this.filterValues != null && this.filterValues.size() > 0) {
			for (final String q : this.filterValues) {
				ps.setString(pos++, "%" + q + "%");
			}
			return pos;
		}
		return pos;
	}

	/**
	 * Reads the columns by position in the order of createUnknownVoucherRefsSQL, so adding or
	 * moving a selected column needs the same change here.
	 */
	private SearchResultEntry getSearchResultEntry(
			@SuppressWarnings("unused") final Connection connection,
			@SuppressWarnings("unused") final Cache cache,
			final ResultSet resultSet) throws TransactException {

		final SearchResultEntry sre = new SearchResultEntry();
		int columnPosition = 1;
		try {
			final JSSalesVoucherUse jsSVU = new JSSalesVoucherUse();

			// getInt and getDouble give 0 for SQL NULL, while the timestamp is set only when not
			// null.
			jsSVU.setTenantNo(resultSet.getInt(columnPosition++));
			jsSVU.setPosCd(resultSet.getString(columnPosition++));
			final java.sql.Timestamp ts = resultSet
					.getTimestamp(columnPosition++);
			if (ts != null)
				jsSVU.setSalesVoucherUseTs(new Date(ts
						.getTime()));
			jsSVU.setUsedDrawerNo(resultSet.getInt(columnPosition++));
			jsSVU.setUsedPosSessionId(resultSet.getInt(columnPosition++));
			jsSVU.setUsedPosPaymentId(resultSet.getInt(columnPosition++));
			jsSVU.setUsedSalesInvId(resultSet.getInt(columnPosition++));
			jsSVU.setUsedSalesInvCd(resultSet.getString(columnPosition++));
			jsSVU.setCustomerFirstNm(resultSet.getString(columnPosition++));
			jsSVU.setCustomerContactNm(resultSet.getString(columnPosition++));

			jsSVU.setEmployeeNo(resultSet.getInt(columnPosition++));
			jsSVU.setEmployeeNm(resultSet.getString(columnPosition++));

			jsSVU.setVoucherState(resultSet.getInt(columnPosition++));
			jsSVU.setPaymentRef(resultSet.getString(columnPosition++));
			jsSVU.setVoucherValueFromPayment(resultSet.getDouble(columnPosition++));

			jsSVU.doubleToString();

			// The voucher code serves as the entry's display value.
			sre.setDisplayValue(jsSVU.getPaymentRef());
			sre.setData(jsSVU);

		} catch (final SQLException e) {
			// An SQLException is only printed, so the entry is still returned, possibly without
			// data set.
			e.printStackTrace();
		}
		return sre;
	}

	/**
	 * Null-safe close that ignores close errors, so it can run in finally blocks after a partial
	 * failure.
	 */
	protected void close(final PreparedStatement ps) {
		if (ps != null)
			try {
				ps.close();
			} catch (final SQLException e) {
			}
	}

	/**
	 * Same as the statement close, for result sets.
	 */
	protected void close(final ResultSet r) {
		if (r != null)
			try {
				r.close();
			} catch (final SQLException e) {
			}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * de.mibetix.pos.db.beans.IReportTransaction#printXml(net.rl.obj.json.
	 * transaction .IResponder, de.mibetix.xml.client.XMLPrintWriter,
	 * java.util.LinkedHashMap)
	 */
	@Override
	public void printXml(final IResponder response,
			final XMLPrintWriter xmlPrintWriter,
			final LinkedHashMap<String, Object> parameters) throws TransactException,
			IOException {

		// The printed report is exactly the createXml text, so it includes all rows because
		// createXml turns paging off.
		xmlPrintWriter.print(this.createXml(response, parameters));
	}
}
