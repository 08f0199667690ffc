/*
 * Builds a filtered, paged list of sales vouchers joined with their latest use row, either as a
 * search result for a JSON responder or as an XML document. createXml and execute both read
 * tenant, company, department and POS code from the responder, then setParameter turns the string
 * map `filter` into equality columns (`filterColumns`), an extra SQL fragment (`addWhere`) and the
 * bind values `dateFromFilter`, `dateToFilter` and `filterValues`. loadSearchResult then picks a
 * path: status 5 goes to a PosWebClient call, and every other status goes through
 * response.executeAgent. The SQL side is executeSQL, which runs a count query and a list query
 * that share one where clause. Because these fields carry state from setParameter into the SQL
 * methods, setParameter must run before the queries are built and bound.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.SalesVoucher;
import de.mibetix.pos.beans.SalesVoucherUse;
import de.mibetix.pos.client.PosWebClient;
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
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.SearchResultGeneric;
import net.ixvavel.common.beans.Sorting;
import net.ixvavel.pos.beans.GJSSalesVoucherUse;
import net.mibetix.pos.beans.JSSalesVoucherWithUse;

/*!
 *  loads a list of sales vouchers
 *  @param posCd filter on POS system
 *  @param tenantNo filter on tenant
 */  
public class OwnLoadJSSalesVoucherList extends TRead implements IJsonTransaction, IReportTransaction {
	private static final long serialVersionUID = 	1L;
 
	/**
	 * String filter map read by setParameter; keys used are voucherStatus, filterValue, dateTs and
	 * toDateTs, all held as strings.
	 */
	private HashMap<String, String> filter;
	/**
	 * Maps a SalesVoucher field name to the value it must equal; getWhereClause and
	 * addQueryParamsToPreparedStatement both read it, so the condition order and the bind order
	 * come from the same keys.
	 */
	private HashMap<String, Object> filterColumns;
	private Boolean isPlanet;
	
    /**
     * Extra SQL conditions built by setParameter; once non-trivial it starts with " AND " so it
     * can follow the column equality tests in getWhereClause.
     */
    private String addWhere;

	/**
	 * Paging request, passed to Paging.getResultPaging in executeSQL and to the remote voucher
	 * call.
	 */
	private Paging 		paging;
    private Sorting		sorting;

	private String sessionHash;
	private String posCd;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer companyNo;

    /**
     * Passed to Paging.getResultPaging; createXml forces it to true, while execute sets it to
     * false only when it is still null, so an earlier true value is kept.
     */
    private Boolean ignorePaging;
    /**
     * Lower date bound parsed from filter key dateTs; addPSParameter binds it twice when it is
     * non-null.
     */
    private Date dateFromFilter;
    private Date dateToFilter;
    
	/**
	 * Lower-cased search terms, one LIKE condition and one bind value per term; reset on every
	 * setParameter call.
	 */
	private Vector<String> filterValues;
	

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
		this.sessionHash=sessionHash;		
	}

	/**
	 * Produces the XML report: it reads the same responder properties as execute, copies the named
	 * request parameters into `filter`, loads the result through loadSearchResult, and writes one
	 * row element per entry with German status labels.
	 */
	@Override
	public String createXml(IResponder response, LinkedHashMap<String, Object> parameters) throws 
	TransactException {
		isPlanet= response.getProperty("is-planet", new Boolean(false));
		tenantNo = response.getIntProperty("tenant-no", 1);
				
		// Planet mode reads only tenant-no; the POS code comes from the request instead, and stays
		// unchanged if @POS_CD is absent.
		if (!isPlanet) {
			companyNo = response.getIntProperty("company-no", 1);
			departmentNo = response.getIntProperty("department-no", 1);
			
			posCd = response.getProperty("pos-cd");
		} else if (parameters.get("@POS_CD") != null) {
//			server response	
			posCd = (String)parameters.get("@POS_CD");
		}
				
		addWhere= null;
		filterColumns= null;
		filterColumns= new HashMap<String, Object>();

		// The XML report always asks for paging to be ignored; what that means for the page size
		// is decided by Paging.getResultPaging.
		ignorePaging= new Boolean(true);
				
		StringBuffer buf = new StringBuffer();
		buf.append("<salesVoucherList>\r\n");		
		// Date format for buyDate and usedDate, e.g. a timestamp of 3 March 2021 at 14:05 prints
		// as 03.03.2021, 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
		
		// add anzeigevariablen
		filter = new HashMap<String, String>();
		if (parameters.get("@SALES_VOUCHER_STATUS") != null) {
			filter.put("voucherStatus",(String)parameters.get("@SALES_VOUCHER_STATUS"));
			
			// The status is parsed through Double so that both "2" and "2.0" give 2; only 1, 2, 4
			// and 5 get a headline label, and other values add none.
			Integer status= new Double((String)parameters.get("@SALES_VOUCHER_STATUS")).intValue();
			
			// anzeigestatus hinzufuegen
			if(status == 1){
				buf.append("<voucherListStatus>Ausgegeben</voucherListStatus>\r\n");
			}
			else if(status == 2){
				buf.append("<voucherListStatus>Eingelöst</voucherListStatus>\r\n");
			}
			else if(status == 4){
				buf.append("<voucherListStatus>Ausgabe storniert</voucherListStatus>\r\n");
			}
			else if(status == 5){
				buf.append("<voucherListStatus>Eingelöst(anderer Salon)</voucherListStatus>\r\n");
			}
		}
		
		if (parameters.get("@SEARCH_STRING")!= null) {
			filter.put("filterValue", (String)parameters.get("@SEARCH_STRING"));
			
			// suchbegriff anzeigen
			String searchStr = (String)parameters.get("@SEARCH_STRING");
			// The search parameter is expected to be wrapped in % signs; the text between the
			// first and last % is shown, e.g. "%anna%" yields "anna".
			searchStr = searchStr.substring((searchStr.indexOf("%")+1), searchStr.lastIndexOf("%"));
			buf.append("<searchString>" + escapeXml(searchStr) + "</searchString>\r\n");
		} else {
			// With no search parameter the filter value is empty, so extractFilterValuesFromFilter
			// adds no search terms.
			filter.put("filterValue", "");			
		}
		// Dates are kept as epoch-millisecond strings, which addDateFilterToAddWhere and
		// addDateToFilterToAddWhere parse back through Double.
		if (parameters.get("@DATE")!= null) {
			filter.put("dateTs", ((Date) parameters.get("@DATE")).getTime() + "");
		}
		if (parameters.get("@TODATE")!= null) {
			filter.put("toDateTs", ((Date) parameters.get("@TODATE")).getTime() + "");
		}

		// setParameter must come before loadSearchResult, because the remote call receives
		// `filter` and the SQL path reads the fields it sets.
		setParameter();
		SearchResult sr = loadSearchResult(response);
		
		ArrayList<SearchResultEntry> sreList = sr.getData();	
		JSSalesVoucherWithUse gsv = null;
		
		buf.append("<salesVoucher>\r\n");
		for (SearchResultEntry sre : sreList) {			
			gsv = (JSSalesVoucherWithUse)sre.getData();

			buf.append("<row>\r\n");
			// The buy date comes from the distribution use, and it is formatted without a null
			// check.
			buf.append("<buyDate>" + sdf.format(gsv.getDistributedSalesVoucherUse().getSalesVoucherUseTs()) + "</buyDate>\r\n");

			// usedDate is written only when the latest use has a timestamp.
			if (gsv.getLatestSalesVoucherUse().getSalesVoucherUseTs() != null) {
				buf.append("<usedDate>" + sdf.format(gsv.getLatestSalesVoucherUse().getSalesVoucherUseTs()) + "</usedDate>\r\n");	// last used
			}
			buf.append("<voucherCd>" + escapeXml(gsv.getSalesVoucherCd()) + "</voucherCd>\r\n");
			buf.append("<voucherValue>" + gsv.getVoucherValue() + "</voucherValue>\r\n");						
			buf.append("<currencySymbol></currencySymbol>\r\n");
			
			// status hinzufuegen
			Integer detailState = gsv.getLatestSalesVoucherUse().getVoucherState();
			// The row status follows the latest use's state; a null state, or one not listed
			// below, writes no voucherStatus element.
			if (detailState != null) {
				switch(detailState) {
					case GJSSalesVoucherUse.DISTRIBUTED:{
						buf.append("<voucherStatus>Ausgegeben</voucherStatus>\r\n");
						break;
					}
					case GJSSalesVoucherUse.DISTRIBUTION_CANCELED:{
						buf.append("<voucherStatus>Ausgabe storniert</voucherStatus>\r\n");
						break;
					}
					case GJSSalesVoucherUse.USED:{
						buf.append("<voucherStatus>Eingelöst</voucherStatus>\r\n");
						break;
					}
					case GJSSalesVoucherUse.USED_ELSEWHERE:{
						buf.append("<voucherStatus>Fremdeinlösung</voucherStatus>\r\n");
						break;
					}
					case GJSSalesVoucherUse.USAGE_CANCELED:{
						buf.append("<voucherStatus>Einlösung storniert</voucherStatus>\r\n");
						break;
					}					
				}
			}
			
			buf.append("</row>\r\n");
		}		
		
		buf.append("</salesVoucher>\r\n");
		buf.append("</salesVoucherList>\r\n");
		
		return buf.toString();
	}

	/**
	 * Replaces the five XML-special characters with entities, e.g. "A&B" becomes "A&amp;B"; null
	 * input gives null, which string concatenation then prints as "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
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
	
	/*! executes the read operation
	 * @param session
	 * @param response
	 * @throws Exception
	 */
	@Override
	public void execute(Session session, IResponder response) throws Exception{
		// Reads the same responder properties as createXml, but in planet mode it leaves posCd at
		// whatever was set earlier, for example through setPosCd.
		tenantNo 		= response.getIntProperty("tenant-no", 1);
		isPlanet		= response.getProperty("is-planet", new Boolean(false));

		if (!isPlanet) {
			companyNo		= response.getIntProperty("company-no", 1);
			departmentNo	= response.getIntProperty("department-no", 1);
			
			posCd = response.getProperty("pos-cd");
		}
		
		filterColumns= null;
		filterColumns= new HashMap<String, Object>();

		// Keeps a paging choice made earlier by the caller or by createXml, and defaults to paged
		// output only when none was set.
		if (ignorePaging == null) {
			ignorePaging= new Boolean(false);
		}
		setParameter();
		
		// Sends the search result, built by the same routine createXml uses, back through the
		// responder.
		response.respond(loadSearchResult(response));
	}

	/**
	 * Picks the data source: status 5 (used in another POS) is fetched through PosWebClient with
	 * the current tenant, POS code, paging and filter, and any other status is handed to
	 * response.executeAgent with this object.
	 */
	private SearchResult loadSearchResult(IResponder response)	throws
			TransactException {
		//		if status == used in other posn == 5 then get from planet
		String voucherStatus = filter.get("voucherStatus");
		// The status is parsed via Double here, as in createXml, so "5" and "5.0" both work.
		if (voucherStatus != null && new Double(voucherStatus).intValue() == 5) {
			// On the remote path, any exception is printed and turned into a result that carries a
			// message; entries added before the failure stay in the result.
			SearchResult searchResult = new SearchResult();
			try {
				PosWebClient posWebClient = new PosWebClient(response);
				SearchResultGeneric<JSSalesVoucherWithUse> jsSalesVoucherWithUseSearchResult = posWebClient
						.getVouchersUsedInOtherPos(tenantNo, posCd, paging, filter);
				searchResult.setPaging(jsSalesVoucherWithUseSearchResult.getPaging());
				for (JSSalesVoucherWithUse jsSV : jsSalesVoucherWithUseSearchResult.getData()) {
					SearchResultEntry sre = new SearchResultEntry();
					sre.setData(jsSV);
					jsSV.doubleToString();
					searchResult.addData(sre);
				}
				return searchResult;
			} catch (Exception e) {
				e.printStackTrace();
				// The German message text goes to the caller in place of thrown errors, so the
				// remote path never propagates an exception.
				searchResult.setMessage("Kein Planet Abruf möglich");
			}
		return searchResult;
		} else {
			// The agent result is cast to SearchResult, which is what executeSQL returns.
			return (SearchResult) response.executeAgent(this);
		}
	}

	/**
	 * Rebuilds all query state from `filter`: the tenant and POS equality columns first, then the
	 * status, date-from, date-to and search conditions in that fixed order. addPSParameter binds
	 * in the same order, so changing one order means changing the other.
	 */
	private void setParameter() {
		filterColumns = new HashMap<String, Object>();
						
		// Both keys are put in even when their values are null; getWhereClause checks only
		// containsKey, so an equality test is still added for each.
		filterColumns.put("tenantNo", tenantNo);
		filterColumns.put("posCd", posCd);

		addWhere= "";
		String sqlSeperator= null;
		
		// Each step gets the current separator and returns " AND " once it has written a
		// condition, so the next condition is joined correctly; null means nothing has been
		// written yet.
		sqlSeperator = addStatusFilterToAddWhere(sqlSeperator);
		sqlSeperator = addDateFilterToAddWhere(sqlSeperator);
		sqlSeperator = addDateToFilterToAddWhere(sqlSeperator);
		
		addSearchValueFilterToAddWhere(sqlSeperator);
		
		// Prefixing " AND " lets the fragment follow the column tests; a fragment of three
		// characters or fewer is treated as empty.
		if (addWhere.length()> 3) {
			addWhere= " AND " + addWhere;
		}
	}

	/**
	 * Adds one LIKE condition per search term against the lower-cased text of voucher code, first
	 * name and contact name joined by spaces; e.g. terms "anna" and "x1" give two conditions
	 * joined by " and ".
	 */
	private void addSearchValueFilterToAddWhere(String sqlSeperator) {
		filterValues = null;
		filterValues = extractFilterValuesFromFilter();
		if (filterValues != null && filterValues.size()> 0) {
			if (sqlSeperator == null) {
				addWhere= "";
			}
			// Only the count of terms matters here; the term values themselves are bound later by
			// addPSParameter, in list order.
			for (int i = 1; i <= filterValues.size(); i++) {
				addWhere += Utils.coalesce(sqlSeperator, "") + "lower(sv.sales_voucher_cd || ' ' || coalesce(sv.customer_first_nm, '') || ' ' || coalesce(sv.customer_contact_nm, '')) like ?";
				sqlSeperator= " and ";
			}
		}
	}

	/**
	 * Removes every %, lower-cases the text and splits it on single spaces, dropping empty pieces;
	 * e.g. "%Anna  Schmidt%" gives [anna, schmidt]. For a blank value it returns the field as it
	 * stands, which the caller has just set to null.
	 */
	private Vector<String> extractFilterValuesFromFilter() {
		if (filter.get("filterValue") != null && !filter.get("filterValue").trim().isEmpty()) {
			String filterValue = filter.get("filterValue");
			String[] parts = filterValue.replace("%", "").toLowerCase().split(" ");
			filterValues = new Vector<String> ();
			for (int i = 0; i < parts.length; i += 1) {
				String term = parts[i].trim();
				if (!term.isEmpty()) {
				    filterValues.add(term);
				}
			}
		}
		return filterValues;
	}

	/**
	 * Maps the requested status to stored voucher_state values: 1 gives states 1 and 5, 4 gives 2,
	 * and 2 gives 3 and 4. Other values, including 5, add no condition and leave the separator
	 * unchanged.
	 */
	private String addStatusFilterToAddWhere(String sqlSeperator) {
		if (filter.get("voucherStatus") != null) {
			int filterValue = new Double(filter.get("voucherStatus")).intValue();
			switch(filterValue){
				// 	ausgegeben
				case(1):{
						addWhere += "svu.voucher_state IN (" + 1 + "," + 5 + ")";
						sqlSeperator= " AND ";
						break;
				}
				// ausgabe storniert
				case(4):{
						addWhere += "svu.voucher_state IN (" + 2 + ")";
						sqlSeperator= " AND ";
						 break;
				}
				
				//	eingelöst oder Fremdeinlösung
				case(2):{
					addWhere += "svu.voucher_state IN (" + 3 + "," + 4 + ")";
					sqlSeperator= " AND ";
					break;
				}
			} // end of switch block

		}
		return sqlSeperator;
	}

	/**
	 * Adds an upper date bound that matches when either the voucher date or the latest use date,
	 * both cast to DATE, is on or before the bound; it uses two placeholders.
	 */
	private String addDateToFilterToAddWhere(String sqlSeperator) {
		dateToFilter = null;
		if (filter.get("toDateTs") != null) {
			try {
				// A value that fails to parse is swallowed and leaves dateToFilter null, so the
				// condition and its binds are both skipped, which keeps the placeholders and binds
				// in step.
				dateToFilter = new Date(new Double(filter.get("toDateTs")).longValue());
			} catch (Exception e) {}
		}		

		if (dateToFilter != null) {			
			addSeperatorToAddWhere(sqlSeperator);
			
			addWhere += " (" +
					" cast (sv.sales_voucher_ts as DATE) <= cast (? as DATE)" +
					" or " +
					" cast (svu.sales_voucher_use_ts as DATE) <= cast (? as DATE)" +
					")";					
			sqlSeperator= " AND ";
		}
		return sqlSeperator;
	}

	/**
	 * Lower-bound counterpart of addDateToFilterToAddWhere: it matches when either the voucher
	 * date or the latest use date is on or after the bound, and it also uses two placeholders.
	 */
	private String addDateFilterToAddWhere(String sqlSeperator) {
		dateFromFilter = null;
		if (filter.get("dateTs") != null) {
			try {
				dateFromFilter = new Date(new Double(filter.get("dateTs")).longValue());
			} catch (Exception e) {}
		}
		
		if (dateFromFilter != null) {			
			addSeperatorToAddWhere(sqlSeperator);
			
			addWhere += " (" +
							" cast (sv.sales_voucher_ts as DATE) >= cast (? as DATE)" +
							" or " +
							" cast (svu.sales_voucher_use_ts as DATE) >= cast (? as DATE)" +
						")";					
			sqlSeperator= " AND ";
		}
		return sqlSeperator;
	}

	/**
	 * Adds the pending separator; with none it resets addWhere to empty, since this condition is
	 * the first one.
	 */
	private void addSeperatorToAddWhere(String sqlSeperator) {
		if (sqlSeperator != null) {
			addWhere += sqlSeperator;
		}else {
			addWhere= "";				
		}		
	}
	
// ------------------------------------------------ QUERY SECTION --------------------------------------------------------------------------
	private static final int SEARCH_TYPE_COUNT = 1;
	
	/**
	 * Counts all matching rows, runs the list query, and copies only the rows of the requested
	 * page into the result. The count and the list share getWhereClause and
	 * addQueryParamsToPreparedStatement, so their filters match.
	 */
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		SearchResult searchResult = new SearchResult();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		
		int numResults = 0;
		
		numResults = countNumVoucherResults(connection, cache);
		// The statement and result-set arguments are null here, and the statement opened inside is
		// reached later only through resultSet.getStatement().
		resultSet = getVoucherListResult(connection, cache, preparedStatement, resultSet);

		int cnt = 0;
				
		Paging resultPaging = Paging.getResultPaging(numResults, paging, ignorePaging);
		searchResult.setPaging(resultPaging);		
		
		int offset = resultPaging.getOffset(); 
		int pageSize = resultPaging.getDataPerPage();
		// Rows are skipped until offset and reading stops at offset plus page size; e.g. offset 20
		// with page size 10 builds entries from rows 20 to 29 and stops at row 30.
		int lastRecordOnPage = offset + pageSize;
				
		try {			
			// Recovering the statement from the result set is what lets the finally block close
			// the statement opened in getVoucherListResult.
			preparedStatement = (PreparedStatement) resultSet.getStatement();
			while (resultSet.next()) {
				if (cnt < offset) {
					cnt++;
					continue;
				}

				if (cnt >= lastRecordOnPage) {
					break;
				}
				cnt++;									
				
				SearchResultEntry searchResultEntry = null;				
				searchResultEntry = getSearchResultEntry(connection, cache,	resultSet);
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
	 * Runs count(*) over the same join and where clause as the list query and returns the single
	 * count column, or 0 if no row comes back.
	 */
	private Integer countNumVoucherResults(Connection connection, Cache cache)	throws TransactException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			CacheTable cacheTableVouchers = cache.getCacheTable(SalesVoucher.class.getName());
			CacheTable cacheTableVoucherUse= cache.getCacheTable(SalesVoucherUse.class.getName());											
			 
			String sql = "select " +
						"count(*) " +
						"from " + cacheTableVouchers.getTableName() + " sv ";

			// The join keeps, for each voucher, only the use row flagged is_latest = 1; the status
			// and date filters therefore apply to that row.
			sql+= " join " +cacheTableVoucherUse.getTableName()+" svu " +
					" on sv.tenant_no = svu.tenant_no and sv.pos_cd = svu.pos_cd and sv.sales_voucher_id = svu.sales_voucher_id and is_latest= 1 ";

			String where = new String();
			where = getWhereClause(cacheTableVouchers,cacheTableVoucherUse,filterColumns);			
			sql += where;

			preparedStatement = connection.prepareStatement(sql);
			preparedStatement = addQueryParamsToPreparedStatement(preparedStatement, cacheTableVouchers, filterColumns);

			int numResults = 0;
			
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				numResults = resultSet.getInt(SEARCH_TYPE_COUNT);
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
	 * Builds and runs the list query and returns an open result set; the caller owns closing it
	 * and the statement behind it.
	 */
	private ResultSet getVoucherListResult(Connection connection, Cache cache, PreparedStatement preparedStatement,	ResultSet resultSet) throws TransactException {
		CacheTable cacheTableVouchers;
		cacheTableVouchers = cache.getCacheTable(SalesVoucher.class.getName());
		CacheTable cacheTableVouchersUse = cache.getCacheTable(SalesVoucherUse.class.getName());
		
		String sql = "";		
		sql = createVoucherListSQL(cacheTableVouchers, cacheTableVouchersUse,filterColumns);

		try {
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement = addQueryParamsToPreparedStatement(preparedStatement, cacheTableVouchers, filterColumns);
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
		} finally {
			// The statement is closed here only when no result set was produced; on success it
			// must stay open while the caller reads rows.
			if (resultSet == null) {
				close(preparedStatement);
			}
		}
	}

	/**
	 * Selects distinct voucher columns over the same join as the count query, newest voucher
	 * timestamp first, so paging by row position follows that order.
	 */
	private String createVoucherListSQL(	CacheTable cacheTableVouchers,
			CacheTable cacheTableVoucherUse, HashMap<String, Object> filterColumns) throws	TransactException {

		String sql = "SELECT distinct " +
						cacheTableVouchers.getColumnList("sv") +
						" FROM " + cacheTableVouchers.getTableName() +
						" sv ";
		
		sql+= " join " +cacheTableVoucherUse.getTableName()+" svu " +
		" on sv.tenant_no = svu.tenant_no and sv.pos_cd = svu.pos_cd and sv.sales_voucher_id = svu.sales_voucher_id and is_latest= 1";			

		sql += getWhereClause(cacheTableVouchers,cacheTableVoucherUse,filterColumns);
	
		sql += " ORDER BY sv.sales_voucher_ts DESC";
		
		return sql;
	}

	/**
	 * Writes one "sv.<column> = ?" test for each voucher column whose field name is a key in
	 * filterColumns, in the cache table's key order, then appends addWhere.
	 */
	private String getWhereClause(CacheTable cacheTableVouchers,CacheTable cacheTableVoucherUse, HashMap<String, Object> filterColumns) {
		String where = " where ";		
		String pref = " ";
		
		if (filterColumns != null && filterColumns.size() > 0) {
			for (String column : cacheTableVouchers.getCacheTableColumns().keySet()) {
				CacheTableColumn ctc = cacheTableVouchers.getCacheTableColumns().get(column);
				if (filterColumns.containsKey(ctc.getFieldName())) {
					where += pref + "sv." + ctc.getColumnName() + " = ? ";
					pref = " AND ";
				}
			}
		}
		// The same length test as in setParameter, so a fragment appended here always starts with
		// " AND ".
		if (addWhere != null && addWhere.length() > 3) {
			where += addWhere;
		}
		return where;
	}
	
	/**
	 * Binds the placeholders in the order getWhereClause wrote them: first the column values,
	 * converted through a throwaway SalesVoucher so each column's own setter sets the parameter
	 * type, then the addWhere values.
	 */
	private PreparedStatement addQueryParamsToPreparedStatement( PreparedStatement preparedStatement, CacheTable cacheTableVouchers, HashMap<String, Object> filterColumns) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, SQLException {
		int qp = 1;
		if (filterColumns != null && filterColumns.size() > 0) {
			SalesVoucher filterObject = new SalesVoucher();
			for (String column : cacheTableVouchers.getCacheTableColumns().keySet()) {
				CacheTableColumn ctc = cacheTableVouchers.getCacheTableColumns().get(column);
				if (filterColumns.containsKey(ctc.getFieldName())) {
					// Placeholder numbers start at 1 and rise by one for each matched column,
					// matching the equality tests written by getWhereClause.
					ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
					ctc.setStatement(preparedStatement, qp++, filterObject);
				}
			}
		}
		
		// Values for addWhere are bound only if it contains a placeholder; a status-only filter
		// has none.
		if (addWhere != null && addWhere.indexOf("?") > -1) {
			qp= addPSParameter(preparedStatement, qp);
		}
		return preparedStatement;
	}
	
	/**
	 * Binds date-from twice, date-to twice, then each search term wrapped in %, returning the next
	 * free position; e.g. with only a from date and one term "anna", starting at 3 it fills 3, 4
	 * and 5 and returns 6.
	 */
	private int addPSParameter(PreparedStatement ps, int pos) throws SQLException {
		if (dateFromFilter != null) {						
			ps.setTimestamp(pos++, new Timestamp(dateFromFilter.getTime()));
			ps.setTimestamp(pos++, new Timestamp(dateFromFilter.getTime()));
		}
		
		if (dateToFilter != null) {						
			ps.setTimestamp(pos++, new Timestamp(dateToFilter.getTime()));
			ps.setTimestamp(pos++, new Timestamp(dateToFilter.getTime()));
		}
		if (filterValues != null && filterValues.size() > 0) {
			for (String q : filterValues) {
				ps.setString(pos++, "%" + q + "%");		
			}
		}
		return pos;
	}

	/**
	 * Reads the current row into a new SalesVoucher through the cache table and wraps it with its
	 * use details through fillSearchResultEntry; reflective and SQL failures become
	 * TransactException 14.
	 */
	private SearchResultEntry getSearchResultEntry(Connection connection, Cache cache, ResultSet resultSet) throws TransactException {
		SalesVoucher salesVoucher = new SalesVoucher();
		CacheTable cacheTableVouchers = cache.getCacheTable(SalesVoucher.class.getName());
		 
		try {
			cacheTableVouchers.getResult(salesVoucher, resultSet, 1);
			
			SearchResultEntry sre = fillSearchResultEntry(connection, cache, salesVoucher);
			if (sre.getData() instanceof JSSalesVoucherWithUse) { // only json
				JSSalesVoucherWithUse jsSV = (JSSalesVoucherWithUse) sre.getData();
				sre.setData(jsSV);
				sre.getDetail().setData(jsSV);
			}
			return sre;
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (InvocationTargetException e) {
			throw new TransactException(14, e);
		} catch (SQLException e) {
			throw new TransactException(14, e);
		}
	}

		
	/**
	 * Cache-only reads return no result; the data comes from executeSQL.
	 */
	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	/*! gets gift voucher details from database
	 * @param connection  DB connection
	 * @param cache local cache
	 * @param salesVoucher gift voucher
	 * @return search result entry
	 * @throws TransactException
	 */
	protected SearchResultEntry fillSearchResultEntry(Connection connection, Cache cache, SalesVoucher salesVoucher) throws TransactException {
		// Copies the voucher into a JSSalesVoucherWithUse, lets
		// OwnHelperLoadJSSalesVoucherListDetails add the use rows, and wraps it in an entry whose
		// id and unique id are both the voucher key and whose display value is the voucher code.
		JSSalesVoucherWithUse jsSalesVoucherWithUse = new JSSalesVoucherWithUse();
		jsSalesVoucherWithUse.setSalesVoucherValues(salesVoucher);

//		add usage details
		OwnHelperLoadJSSalesVoucherListDetails addSalesVoucherUseDetails = new OwnHelperLoadJSSalesVoucherListDetails();
//      gets the usage details
		addSalesVoucherUseDetails.addSalesVoucherUseData(connection, cache,	jsSalesVoucherWithUse);

		SearchResultEntry sre = new SearchResultEntry();
		SearchResultEntryDetail detail = new SearchResultEntryDetail();

        jsSalesVoucherWithUse.doubleToString();

		//  Id is the voucher key
		sre.setId(jsSalesVoucherWithUse.getKey());		
		// uniqueId is the voucher key
		sre.setUniqueId(jsSalesVoucherWithUse.getKey());
		// displayValue is shown in the list
		sre.setDisplayValue(jsSalesVoucherWithUse.getSalesVoucherCd());		
		// data is the all attributes
		detail.setData(jsSalesVoucherWithUse);
		sre.setDetail(detail);
		sre.setData(jsSalesVoucherWithUse);
		return sre;
	}
	
	//--------------------------------------------------------------------------------------------------------------
	
	/*!
	 * closes the prepared statement
	 * 
	 * @param ps
	 */
	protected void close(PreparedStatement ps) {
		// Closing errors are ignored, so calling close from several finally blocks does no harm to
		// the result.
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}
	
	/*!
	 * closes the result set
	 * 
	 * @param r
	 */
    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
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

	/*!
	 * @return the filter values
	 */
	public HashMap<String, String> getFilter() {
		return filter;
	}

	/*!
	 * sets additional filter values
	 * @param filter where values
	 */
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

	public Boolean getIsPlanet() {
		return isPlanet;
	}

	public void setIsPlanet(Boolean isPlanet) {
		this.isPlanet = isPlanet;
	}

	public Boolean getIgnorePaging() {
		return ignorePaging;
	}

	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	/**
	 * Writes the full XML string from createXml to the writer, so it shares createXml's parameters
	 * and its forced ignorePaging.
	 */
	@Override
	public void printXml(IResponder response, XMLPrintWriter xmlPrintWriter, LinkedHashMap<String, Object> parameters) throws TransactException, IOException {
		xmlPrintWriter.print(createXml(response, parameters));
	}
}
