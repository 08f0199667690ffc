/*
 * Lists voucher payments (type 2, direction 1) whose payment reference is not linked to any sales
 * voucher and that were not cancelled. They are returned either as an XML fragment through
 * createXml/printXml or as a paged SearchResult through execute. Both entry points fill the tenant
 * and POS-code filter columns, then call setParameter, which builds the extra SQL condition text
 * and stores the parsed dates and search terms in fields. executeSQL first runs a count query,
 * which also loads the two table descriptors, then runs the row query with the same joins, where
 * clause and bound values, and pages through the rows into JSSalesVoucherUse entries. Placeholder
 * order in the generated SQL must match binding order in addQueryParamsToPreparedStatement and
 * addPSParameter.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosPayment;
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
 * Loads voucher payments (payment type 2) whose payment refs are not assigned
 * to a sales voucher and that have not been cancelled.
 */
public class LoadJSSalesVoucherUseWithUnknownVoucherRefs extends TRead implements IJsonTransaction, IReportTransaction {
	
	/**
	 * Raw request filters keyed "filterValue" (search text, possibly wrapped in %), "dateTs" and
	 * "toDateTs" (epoch milliseconds as text); setParameter reads it, so it must be filled before
	 * setParameter runs.
	 */
	private HashMap<String, String> filter;
	/**
	 * Maps bean field names to values; getWhereClause turns each PosPayment column whose field
	 * name is a key into an equality placeholder, and the values are bound in that same column
	 * order.
	 */
	private HashMap<String, Object> filterColumns;

	/**
	 * Extra SQL appended after the column equalities; it starts with " and " and grows by the date
	 * and search conditions, each adding one placeholder that addPSParameter binds.
	 */
	private String addWhere;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;

	private String posCd;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer companyNo;
	/**
	 * Passed to Paging.getResultPaging; createXml sets it true, while execute only defaults it to
	 * false when it is still null.
	 */
	private Boolean ignorePaging;

	/**
	 * Parsed from filter by setParameter and read again when binding, so a date condition and its
	 * bound value are always added together.
	 */
	private Date dateFromFilter;
	private Date dateToFilter;
	private Vector<String> filterValues ;
	/**
	 * Set by countNumUnknownVoucherRefsResult and reused by the row query, so the count must run
	 * first.
	 */
	private CacheTable cacheTablePosPayment;
	private CacheTable cacheTableSalesInv;
	private Boolean isPlanet;
	
    private static final long serialVersionUID = 1L;

    public boolean requiresSession() {
        return true;
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }
    

	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws TransactException {
		isPlanet = response.getProperty("is-planet", new Boolean(false));
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (!this.isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 1);
			this.departmentNo = response.getIntProperty("department-no", 1);
			this.posCd = response.getProperty("pos-cd");
		} else {
			if (parameters.get("@POS_CD") != null) {
				this.posCd = (String) parameters.get("@POS_CD");
			}
		}
		
		this.addWhere = null;
		this.filterColumns = null;
		this.filterColumns = new HashMap<String, Object>();
		// Reports show all matches on one page regardless of any paging.
		this.ignorePaging = new Boolean(true);
		
		StringBuffer buf = new StringBuffer();
		buf.append("<salesVoucherList>\r\n");
    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");

        this.filter = new HashMap<String, String>();
        buf.append("<voucherListStatus>Nicht zugeordnet</voucherListStatus>\r\n");
        if (parameters.get("@SEARCH_STRING") != null) {
        	this.filter.put("filterValue", (String) parameters.get("@SEARCH_STRING") );
        	String searchStr = (String) parameters.get("@SEARCH_STRING");
        	// Shows only the text between the first and last '%', so "%gift card%" is displayed as
        	// "gift card" while the full string stays in the filter.
        	searchStr = searchStr.substring(searchStr.indexOf("%") + 1, searchStr.lastIndexOf("%"));
        	buf.append("<searchString>" + escapeXml(searchStr) + "</searchString>\r\n");
        }
        else {
        	this.filter.put("filterValue", ("") );
        }
        if (parameters.get("@DATE") != null) {
        	// Stored as millisecond text; addDateFilterToAddWhere parses it back through Double.
        	this.filter.put("dateTs",  ((Date)parameters.get("@DATE")).getTime() + "");
        }
        if (parameters.get("@TODATE") != null) {
        	this.filter.put("toDateTs",  ((Date)parameters.get("@TODATE")).getTime() + "");
        }

        // Must run after the filter map is filled, since it derives the SQL conditions and bound
        // values from it.
        setParameter();
        
        // The result is cast to SearchResult with JSSalesVoucherUse entries, the shape executeSQL
        // builds.
        SearchResult sr = (SearchResult) response.executeAgent(this);
		ArrayList<SearchResultEntry> sreList = sr.getData();
		JSSalesVoucherUse gsv = null;
		buf.append("<salesVoucher>\r\n");
	    for (SearchResultEntry sre : sreList) {
	       gsv = (JSSalesVoucherUse)sre.getData();
	       buf.append("<row>\r\n");
	       // Both date elements show the payment timestamp, i.e. when the voucher reference was
	       // used at the POS.
	       buf.append("<buyDate>" + sdf.format(gsv.getSalesVoucherUseTs()) + "</buyDate>\r\n");
	       if (gsv.getSalesVoucherUseTs() != null) buf.append("<usedDate>" + sdf.format( gsv.getSalesVoucherUseTs() ) + "</usedDate>\r\n");
	       buf.append("<voucherCd>" + escapeXml(gsv.getPaymentRef()) + "</voucherCd>\r\n");
	       buf.append("<voucherValue>" + gsv.getVoucherValueFromPayment() + "</voucherValue>\r\n");
	       buf.append("<currencySymbol></currencySymbol>\r\n");
	       buf.append("<voucherStatus>" + "Eingelöst" + "</voucherStatus>\r\n");
	       buf.append("</row>\r\n");
		}
	    buf.append("</salesVoucher>\r\n");
		buf.append("</salesVoucherList>\r\n"); 
		
        return buf.toString();
		
   	}

	/**
	 * Replaces the five XML special characters with entities so payment refs and search text
	 * cannot break the markup; null yields null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
    
    /**
     * JSON entry point: takes tenant, company, department and POS code from the responder
     * properties and sends the SearchResult back through respond. setParameter reads this.filter,
     * so the filter map must already be set on this object.
     */
    public void execute(Session session, IResponder response) throws Exception {
        this.tenantNo = response.getIntProperty("tenant-no", 1);
        this.companyNo = response.getIntProperty("company-no", 1);
        this.departmentNo = response.getIntProperty("department-no", 1);
        this.posCd = response.getProperty("pos-cd");
        this.filterColumns = null;
		this.filterColumns = new HashMap<String, Object>();
		// Keeps a value already set, such as true after createXml, and only falls back to paged
		// output when none was given.
		if (this.ignorePaging == null) { 
			this.ignorePaging = new Boolean(false);
		}
		
		setParameter();
		response.respond(response.executeAgent(this));
    }
    
	/**
	 * Rebuilds filterColumns and addWhere from scratch on every call, so conditions from an
	 * earlier request don't carry over into the SQL.
	 */
	private void setParameter() {
		this.filterColumns = new HashMap<String, Object>();
		this.filterColumns.put("tenantNo", this.tenantNo);
		this.filterColumns.put("posCd", this.posCd);
		
		// Fixed conditions: a voucher-type payment with a reference, no linked sales voucher,
		// direction 1, not itself a cancellation row, and not cancelled by a later row (no
		// pp_delete match).
		this.addWhere =    " and pp.sales_voucher_id is null"
		   			    + " and pp.PAYMENT_REF is not null" 
		   			    + " and pp.PAYMENT_TYPE = 2 "
		   			    + " and pp_delete.POS_PAYMENT_ID is null" 
		   			    + " and pp.PAYMENT_DIRECTION = 1" 
		   			    + " and  pp.CANCEL_FOR_POS_SESSION_ID is null";

		// The separator is passed along and returned so each appended condition gets an AND
		// prefix; the order date-from, date-to, search terms is also the binding order in
		// addPSParameter.
		String sqlSeperator = " AND ";
		sqlSeperator = addDateFilterToAddWhere(sqlSeperator);
		sqlSeperator = addDateToFilterToAddWhere(sqlSeperator);		
		addSearchValueFilterToAddWhere(sqlSeperator);
	}

	/**
	 * Adds a whole-day lower bound: both sides are cast to DATE, so a from-time of 14:00 still
	 * admits a payment at 08:00 that day. An unparsable value is swallowed and the condition is
	 * left out.
	 */
	private String addDateFilterToAddWhere(String sqlSeperator) {
		this.dateFromFilter = null;
		if (this.filter.get("dateTs") != null) {
			try {this.dateFromFilter = new Date( new Double(this.filter.get("dateTs")).longValue()); } catch(Exception e) {	}
		}
		if (this.dateFromFilter != null) {
			addSeperatorToAddWhere(sqlSeperator);
			this.addWhere += " cast (pp.PAYMENT_TS as DATE) >= cast (? as DATE)";
			sqlSeperator = " AND ";
		}
		return sqlSeperator;
	}
	
	/**
	 * Same as the lower bound but covers the whole end day; a to-time of 09:00 still admits a
	 * payment at 23:00 that day.
	 */
	private String addDateToFilterToAddWhere(String sqlSeperator) {
		this.dateToFilter = null;
		if (this.filter.get("toDateTs") != null) {
			try {this.dateToFilter = new Date( new Double(this.filter.get("toDateTs")).longValue()); } catch(Exception e) {	}
		}
		if (this.dateToFilter != null) {
			addSeperatorToAddWhere(sqlSeperator);
			this.addWhere += "  cast (pp.PAYMENT_TS as DATE) <= cast (? as DATE)";
			sqlSeperator = " AND ";
		}
		return sqlSeperator;
	}
	
	/**
	 * Adds one LIKE condition per search term, joined with AND, so every term must appear in the
	 * lowercased concatenation of payment ref, customer first name and contact name; null names
	 * are coalesced to empty so the concatenation stays non-null.
	 */
	private void addSearchValueFilterToAddWhere(String sqlSeperator) {
		this.filterValues = null;
		this.filterValues = extractFilterValuesFromFilter();
		if (this.filterValues != null && this.filterValues.size() > 0) {
			if (sqlSeperator == null) {
				this.addWhere = "";
			} 
			for (int i = 1; i <= this.filterValues.size(); i++) {
				this.addWhere += Utils.coalesce(sqlSeperator, "") + "lower(pp.payment_ref || ' ' || coalesce(si.CUSTOMER_FIRST_NM, '') || ' ' || coalesce(si.CUSTOMER_CONTACT_NM, '')) like ?";
				sqlSeperator = " and ";
			}
		}
	}
	
	/**
	 * Strips every '%', lowercases and splits on single spaces, dropping empty pieces: "%Gift
	 * Card%" gives [gift, card]. For a blank value it returns the field, which the caller has just
	 * set to null.
	 */
	private Vector<String> extractFilterValuesFromFilter() {
		if (this.filter.get("filterValue") != null && ! this.filter.get("filterValue").trim().isEmpty()) {
			String filterValue = this.filter.get("filterValue");
			String[] filterParts = filterValue.replace("%", "").toLowerCase().split(" ");
			this.filterValues = new Vector<String>();
			for (int i = 0; i < filterParts.length; i++) {
				String part = filterParts[i].trim();
				if (! part.isEmpty()) {
					this.filterValues.add(part);
				}
			}
		}
		return this.filterValues;
	}

	private void addSeperatorToAddWhere(String sqlSeperator) {
		if (sqlSeperator != null) {
			this.addWhere = this.addWhere + sqlSeperator;
		} else {
			this.addWhere = "";
		}
	}

	/**
	 * Counts matching rows, runs the row query, then walks the ordered rows, skipping the first
	 * offset ones and copying only those on the requested page into the result.
	 */
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
	        
		SearchResult searchResult = new SearchResult();
		
		int numResults = 0;
		// Runs first because it also loads cacheTablePosPayment and cacheTableSalesInv, which the
		// row query reads.
		numResults = countNumUnknownVoucherRefsResult(connection, cache);

		// The statement argument is only reassigned inside the callee, so the local stays null;
		// the statement is recovered from the result set below so the finally block can close it.
		resultSet = getUnknownVoucherRefsResult(connection, cache, preparedStatement, resultSet); 
	
		SearchResultEntry searchResultEntry = null;
		int cnt = 0;
		Paging resultPaging = Paging.getResultPaging(numResults, paging, ignorePaging.booleanValue());
		searchResult.setPaging(resultPaging);
		int offset = resultPaging.getOffset();
		int pageSize = resultPaging.getDataPerPage();
		// Example: offset 20 with 10 per page keeps the rows counted 20 to 29 and returns on
		// reaching 30.
		int lastRecordOnPage = offset + pageSize;
		
		
		try {
			preparedStatement = (PreparedStatement) resultSet.getStatement();
			while (resultSet.next()) {
				if (cnt <   offset) {
					cnt ++;
					continue;
				}
				if (cnt >=  lastRecordOnPage) {
					// Returns early once the page is full; the finally block still closes the
					// result set and statement.
					return searchResult;
				}
				cnt ++;
				searchResultEntry = null;
				searchResultEntry = getSearchResultEntry(connection, cache, resultSet);
				searchResult.addData(searchResultEntry);
			}
			return searchResult;
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		} finally {
			close(resultSet);
			close(preparedStatement);
		}
	}


	/**
	 * Uses the same joins, where clause and bindings as the row query so the count matches the
	 * rows paged over. count(*) yields one row, whose value the loop keeps.
	 */
	private Integer countNumUnknownVoucherRefsResult(Connection connection, Cache cache) throws TransactException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			cacheTablePosPayment = cache.getCacheTable(PosPayment.class.getName());
			cacheTableSalesInv = cache.getCacheTable(SalesInv.class.getName());
			String sql = "select count(*) from " + cacheTablePosPayment.getTableName() + " pp ";
			sql += getJoins(cacheTablePosPayment, cacheTableSalesInv);
			sql += getWhereClause(cacheTablePosPayment, cacheTableSalesInv, this.filterColumns);
			
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement = addQueryParamsToPreparedStatement( preparedStatement,  cacheTablePosPayment,  this.filterColumns );
			int numResults = 0;
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()){ 
				numResults = resultSet.getInt(1);  
			}
			close(preparedStatement);
			close(resultSet);
			return numResults;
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
			close(resultSet);
			close(preparedStatement);
		}
	}
	   
	
	
	/**
	 * The inner join to sales invoices on tenant, POS code and invoice id drops payments without a
	 * matching invoice in both the count and the row query; pp_delete must be a later payment on
	 * the same tenant, POS and drawer whose cancel-for ids point at pp.
	 */
	private String getJoins(CacheTable cacheTablePosPayment, CacheTable cacheTableSalesInv) {
		// the left outer join on pp_delete finds cancellations, so cancelled payments can be filtered out
		String join = " join "
				+ cacheTableSalesInv.getTableName() + " si "
				+ " on pp.tenant_no = si.tenant_no and pp.pos_cd = si.pos_cd and pp.SALES_INV_ID = si.SALES_INV_ID"
				+ " left outer join " + cacheTablePosPayment.getTableName() + "  pp_delete on  " 
				+ " pp.TENANT_NO = pp_delete.TENANT_NO and pp.DRAWER_NO = pp_delete.CANCEL_FOR_DRAWER_NO"
				+ " and pp.POS_CD = pp_delete.POS_CD "
				+ " and pp.POS_SESSION_ID = pp_delete.CANCEL_FOR_POS_SESSION_ID "
				+ " and pp.POS_PAYMENT_ID = pp_delete.CANCEL_FOR_POS_PAYMENT_ID"
			    + " and pp_delete.payment_ts > pp.payment_ts";
		
		return join;	  
	}

	/**
	 * The statement and result-set arguments are only overwritten locally; callers get the
	 * statement back through getStatement on the returned result set.
	 */
	private ResultSet getUnknownVoucherRefsResult(Connection connection, Cache cache, PreparedStatement preparedStatement,
			ResultSet resultSet) throws TransactException {
		String sql = createUnknownVoucherRefsSQL(this.cacheTablePosPayment, this.cacheTableSalesInv, this.filterColumns); 
		try {			
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement = addQueryParamsToPreparedStatement( preparedStatement,  this.cacheTablePosPayment,  this.filterColumns );
			resultSet = preparedStatement.executeQuery();
			return resultSet;
		} catch (SQLException ex) {
			System.err.println("Error executing sql: " + sql + "\t\r" + ex.getMessage());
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
		} 
	}

	/**
	 * getSearchResultEntry reads the select list by position, so adding, removing or moving a
	 * column must be mirrored there. VOUCHER_STATE is the same constant on every row. Rows come
	 * newest payment first, the order in which paging counts.
	 */
	private String createUnknownVoucherRefsSQL(CacheTable cacheTablePosPayment, CacheTable cacheTableSalesInv,
			HashMap<String, Object> filterColumns) throws TransactException {
		
		String sql = "SELECT pp.TENANT_NO"
			  + "	,pp.pos_cd"
			  + "	,pp.PAYMENT_TS"
			  + "	,pp.DRAWER_NO"
			  + "	,pp.POS_SESSION_ID"
			  + "	,pp.POS_PAYMENT_ID"
			  + "	,pp.SALES_INV_ID"
			  + "	,si.SALES_INV_CD AS USED_SALES_INV_CD  " 
			  + "	,si.CUSTOMER_FIRST_NM"
			  + "	,si.CUSTOMER_CONTACT_NM"
			  + "	,si.EMPLOYEE_NO" 
			  + "	,si.EMPLOYEE_NM"
			  + "	,3  as VOUCHER_STATE " 
			  + "	,pp.PAYMENT_REF "
			  + "	,pp.PAYMENT "
			  + " FROM " + cacheTablePosPayment.getTableName() + " pp "
			  + getJoins(cacheTablePosPayment, cacheTableSalesInv); 
		
		sql += getWhereClause(cacheTablePosPayment, cacheTableSalesInv, filterColumns);
		sql += " ORDER BY pp.payment_ts DESC";
		return sql;
	}

	/**
	 * Column equalities come first and are joined with AND, followed by addWhere, whose leading "
	 * and " connects it; an addWhere shorter than four characters is ignored.
	 */
	private String getWhereClause(CacheTable cacheTablePosPayment, CacheTable cacheTableSalesInv, HashMap<String, Object> filterColumns) {
		String where = " where ";
		String pref = " ";
		if (filterColumns != null && filterColumns.size() > 0) {
			// Iterates the column map in the same order as addQueryParamsToPreparedStatement so
			// placeholder positions and bound values line up.
			for (String column : cacheTablePosPayment.getCacheTableColumns().keySet()) {
				CacheTableColumn ctc = cacheTablePosPayment.getCacheTableColumns().get(column);
				if (filterColumns.containsKey(ctc.getFieldName())) {
					where += pref + "pp." + ctc.getColumnName() + " = ? ";
					pref = " AND ";
				}
			}
		}
		if (this.addWhere != null && this.addWhere.length() > 3) {
			where += this.addWhere; 
		}

		return where;
	}

	/**
	 * Binds the column-equality values first, starting at index 1, then the addWhere values. Each
	 * value is written into a scratch SalesVoucher bean, from which the column descriptor's
	 * setStatement binds it.
	 */
	private PreparedStatement addQueryParamsToPreparedStatement(PreparedStatement preparedStatement, CacheTable cacheTablePosPayment, HashMap<String, Object> filterColumns)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, SQLException {
		
		int qp = 1;
		if (filterColumns != null && filterColumns.size() > 0) {
			SalesVoucher filterObject =  new  SalesVoucher();
			for (String column : cacheTablePosPayment.getCacheTableColumns().keySet()) {
				CacheTableColumn ctc = cacheTablePosPayment.getCacheTableColumns().get(column);
				if (filterColumns.containsKey(ctc.getFieldName())) {
					ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
					ctc.setStatement(preparedStatement, qp++, filterObject);
				}
			}
		}
		// The fixed conditions contain no placeholder, so this runs only when a date or search
		// term was added.
		if (this.addWhere != null && this.addWhere.indexOf("?") > -1) {
			qp = addPSParameter (preparedStatement, qp);
		}
		return preparedStatement;
		
	}
	
	/**
	 * Binds in the order the conditions were appended: from-date, to-date, then each term wrapped
	 * as %term%. Dates go in as Timestamps, which the SQL casts to DATE. Returns the next free
	 * index.
	 */
	private int addPSParameter(PreparedStatement ps, int pos) throws SQLException {
		if (this.dateFromFilter != null) {
			ps.setTimestamp(pos++, new Timestamp(this.dateFromFilter.getTime()));
		}

		if (this.dateToFilter != null) {
			ps.setTimestamp(pos++, new Timestamp(this.dateToFilter.getTime()));
		} 
		
		if (this.filterValues != null && this.filterValues.size() > 0) {
			for (String q : this.filterValues) {
				ps.setString(pos++, "%" + q + "%");
			}
		}
		return pos;
	}

	/**
	 * Reads the 15 selected columns by position into a JSSalesVoucherUse. JDBC getInt and
	 * getDouble return 0 for SQL NULL, so missing numbers arrive as 0, and a null timestamp leaves
	 * the use date unset. On SQLException the trace is printed and the entry is returned with no
	 * data set.
	 */
	private SearchResultEntry getSearchResultEntry(Connection connection, Cache cache, ResultSet resultSet ) throws TransactException {

    		SearchResultEntry sre = new SearchResultEntry();
			int columnPosition = 1;
			try {
				
				JSSalesVoucherUse jsSVU = new JSSalesVoucherUse();

				jsSVU.setTenantNo( resultSet.getInt(columnPosition++));
				jsSVU.setPosCd(resultSet.getString(columnPosition++));
				Timestamp ts = resultSet.getTimestamp(columnPosition++);
				if (ts != null) jsSVU.setSalesVoucherUseTs( new Date(ts.getTime()));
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
				
				// The payment ref serves as the entry's display value.
				sre.setDisplayValue(jsSVU.getPaymentRef());
				sre.setData(jsSVU);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return sre;
		} 
	
	/**
	 * Close errors are swallowed so cleanup in finally blocks doesn't replace the exception or
	 * result already on its way out.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try { ps.close(); } catch(SQLException e) {  }
		}
	}

    protected void close(ResultSet r) {
    	if (r != null) {
    		try { r.close(); } catch(SQLException e) { }
    	}
    }

	/**
	 * Writes the complete XML built by createXml in a single print.
	 */
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
		xmlPrintWriter.print(createXml(response, parameters));	
	}

}
