/*
 * Answers a session-bound JSON request with one page of employees, each carrying the names of the
 * business units and professions reached through its contracts. execute reads tenant, company and
 * department numbers from the responder, setParameter turns them and the filter map into
 * bean-field filters plus an extra SQL fragment, and the transaction then hands itself to the
 * responder's agent. executeSQL builds one WHERE clause that a distinct-employee count query and a
 * row query both reuse, binding parameters in the same order each time. The row query returns one
 * row per contract, which the paging loop folds into per-employee entries before getSearchResult
 * builds the SearchResult.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Employee;
import de.mibetix.pos.beans.EmployeeContract;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableColumn;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSEmployee;

/**
 * Loads a paged list of employees together with the business units and
 * professions of their contracts.
 */
public class LoadJSEmployeesByBusinessUnitList extends TRead implements IJsonTransaction {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> filter;
	/**
	 * Bean field names mapped to filter values; executeSQL adds an equality condition for each
	 * Employee or EmployeeContract column whose field name is a key here.
	 */
	private HashMap<String, Object> filterColumns;
	/**
	 * When true, generated SQL concatenates strings with + instead of ||, and execute does not
	 * read company and department numbers.
	 */
	private boolean isPlanet;
	/**
	 * Extra SQL condition appended to the WHERE clause; its ? placeholders are filled only from
	 * filterValues, so their count must equal the number of words.
	 */
	private String addWhere;
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private Integer professionNo;

	private Boolean ignorePaging;
	/**
	 * Lowercased search words with any % removed, one per like condition in addWhere; null when no
	 * search text was given.
	 */
	private Vector<String> filterValues;
	private String unselectable;


	public LoadJSEmployeesByBusinessUnitList() {

	}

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
	 * Binds each search word wrapped in % to consecutive placeholders and returns the next free
	 * index, e.g. words ann and lee at pos 3 bind %ann% to 3 and %lee% to 4 and return 5.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) throws SQLException {
		if (filterValues != null && filterValues.size() > 0) {
			for (String q : filterValues) {
				ps.setString(pos++, new StringBuilder("%").append(q).append("%").toString());
			}
			return pos;
		} else {
			return pos;
		}
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws net.taldatec.transaction.TransactException {
		SearchResult sr = new SearchResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		try {
			CacheTable ct = cache.getCacheTable(Employee.class.getName());
			CacheTable ctEc = cache.getCacheTable(EmployeeContract.class.getName());
			
			// Counting rows of a subquery grouped by company and employee number yields distinct
			// employees rather than contract rows, which is the number paging needs.
			String sql = "select count(*) from ";
			sql += " (select e.company_no , e.employee_no from " + ct.getTableName() + " e "; 
			String join = " left  join " + ctEc.getTableName() + " ec on ";
			join  += " e.tenant_no = ec.tenant_no AND e.company_no = ec.company_no AND e.employee_no = ec.employee_no " + 
			   " left join professions p on p.tenant_no = ec.tenant_no AND p.company_no = ec.company_no AND p.department_no = ec.department_no and p.profession_no = ec.profession_no " +
					" left join businessunits b on b.tenant_no = ec.tenant_no AND b.company_no = ec.company_no AND b.department_no = ec.department_no and b.businessunit_no = ec.businessunit_no ";
			// The WHERE clause sits between the joins and this GROUP BY here; the row query reuses
			// it without the grouping.
			String extSql =  "  GROUP BY e.company_no , e.employee_no ) t " ;

			String where = "";
			String pref = " WHERE ";
			if (filterColumns != null && filterColumns.size() > 0) {
				if (filterColumns.containsKey("departmentNo")) {
					// A department filter restricts employees to those having a matching contract,
					// by comparing company;employee strings against the same strings built from a
					// contract subquery.
					String cc = isPlanet ? "+" : "||";
					where += pref + " cast (e.company_no as varchar(20)) " + cc + " ';' " + cc + " cast ( e.employee_no as varchar(20)) IN (SELECT cast (company_no as varchar(20)) " + cc + " ';' " + cc + " cast (ecSub.employee_no as varchar(20)) FROM  " + ctEc.getTableName() + " ecSub "; 
					// The subquery needs its own WHERE; once a contract column matches, pref
					// becomes AND and stays so for the outer employee conditions that follow.
					pref = " WHERE ";
					for (String column : ctEc.getCacheTableColumns().keySet()) {
						CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
						if (filterColumns.containsKey(ctc.getFieldName())) {
							where += pref + "ecSub." + ctc.getColumnName() + " = ? ";
							pref = " AND ";
						}
					}
					where += " GROUP BY ecSub.company_no , ecSub.employee_no) ";
				}
				
				// Employee columns are filtered directly on the outer table; keys such as tenantNo
				// may match columns in both tables and so appear in both the subquery and here.
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (filterColumns.containsKey(ctc.getFieldName())) {
						where += pref + "e." + ctc.getColumnName() + " = ? ";
						pref = " AND ";
					}
				}
			}
			if (addWhere != null) {
				where += pref + addWhere;
			}

			ps = connection.prepareStatement(sql + join + where + extSql);
			// Placeholders must be bound in exactly the order the WHERE clause was built: contract
			// columns, then employee columns, then the search words.
			int qp = 1;
			if (filterColumns != null && filterColumns.size() > 0) {
				EmployeeContract filterObject2 = new EmployeeContract();
				if (filterColumns.containsKey("departmentNo")) {
					for (String column : ctEc.getCacheTableColumns().keySet()) {
						CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
						if (filterColumns.containsKey(ctc.getFieldName())) {
							// The value goes through a throwaway bean so the column's own setter
							// and statement binding handle its type conversion.
							ctc.setValue(filterObject2, filterColumns.get(ctc.getFieldName()));
							ctc.setStatement(ps, qp++, filterObject2);
						}
					}
				}
				Employee employee = new Employee();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(employee, filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, employee);
					}
				}
			}
			// Search words are bound only when addWhere contains a placeholder; after setParameter
			// this holds exactly when words were given.
			if ((addWhere != null)&&(addWhere.indexOf("?")>-1)) {
				qp = addPSParameter(ps, qp);
			}
			int numResults = 0;
			r = ps.executeQuery();
			if (r.next()) {
				numResults = r.getInt(1);
			}
			// The count statement and result set are closed before the variables are reused for
			// the row query.
			close(ps);
			close(r);


			// The extra columns after the employee columns are read by position in this order:
			// department, business unit number and name, profession number and name.
			sql = "SELECT " + ct.getColumnList("e")+ ", ec.department_no " +
					",  b.businessunit_no, b.businessunit_nm, p.profession_no, p.profession_nm " +
					"FROM " + ct.getTableName() + " e ";
			sql += join + where;

			// Sorting by employee and company number keeps all rows of one employee adjacent,
			// which the paging loop relies on when it compares each row's key with the previous
			// one.
			sql += " ORDER BY e.employee_no ASC, e.company_no ASC";

			ps = connection.prepareStatement(sql);

			qp = 1;
			if (filterColumns != null && filterColumns.size() > 0) {
				EmployeeContract filterObject = new EmployeeContract();
				if (filterColumns.containsKey("departmentNo")) {
					for (String column : ctEc.getCacheTableColumns().keySet()) {
						CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
						if (filterColumns.containsKey(ctc.getFieldName())) {
							ctc.setValue(filterObject, filterColumns.get(ctc.getFieldName()));
							ctc.setStatement(ps, qp++, filterObject);
						}
					}
				}
				Employee employee = new Employee();
				for (String column : ct.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ct.getCacheTableColumns().get(column);
					if (filterColumns.containsKey(ctc.getFieldName())) {
						ctc.setValue(employee, filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, employee);
					}
				}
			}
			if ((addWhere != null)&&(addWhere.indexOf("?")>-1)) {
				qp = addPSParameter(ps, qp);
			}

			r = ps.executeQuery();
			int cnt = 0;
			// ignorePaging must be non-null here; execute defaults it to false.
			Paging resultPaging = Paging.getResultPaging(new Integer(numResults), paging, ignorePaging.booleanValue());
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			sr.setPaging(resultPaging);
			// Insertion order keeps the employees in query order in the final result.
			LinkedHashMap<String, EmployeeInfo> employeeInfos = new LinkedHashMap<String, EmployeeInfo>();
			Integer prevEmployeeNo = null;
			String prevEmployeeKey = null;
			String employeeKey = null;
			// one row per contract; paging counts distinct employees
			while (r.next()) {
				Integer departmentNo = null;
				int pos = 1;
				Employee obj = new Employee();
				pos = ct.getResult(obj, r, pos);
				employeeKey = obj.getKey();
				// Rows are skipped until offset employees have started, plus the remaining rows of
				// the last skipped one: with offset 2 and page size 2, keys A,A,B,B,C,D,E skip
				// A,A,B,B, keep C and D, and stop at E.
				if (cnt < offset || (cnt == offset && prevEmployeeKey != null && prevEmployeeKey.equals(employeeKey))) {
					if (prevEmployeeKey == null || !prevEmployeeKey.equals(employeeKey)) {
						cnt++;
					}
					prevEmployeeKey = employeeKey;
					continue;
				}
				// Once a full page of employees is collected, the first row of a new employee ends
				// reading, while further rows of the current employee are still taken.
				if (cnt >= offset + pageSize) {
					if (prevEmployeeKey == null || !prevEmployeeKey.equals(employeeKey)) {
						break;
					}
				}
				if (prevEmployeeKey == null || !prevEmployeeKey.equals(employeeKey)) {
					cnt++;
				}
				EmployeeInfo employeeInfo = employeeInfos.get(employeeKey);
				if (employeeInfo == null) {
					employeeInfo = new EmployeeInfo();
					employeeInfo.employee = obj;
					employeeInfos.put(employeeKey, employeeInfo);
				}
				// getInt returns 0 for SQL NULL, so a contract without a matched business unit or
				// profession gets number 0 and a null name, which the name lists leave out.
				departmentNo = new Integer(r.getInt(pos++));
				employeeInfo.addContractInfo(obj.getCompanyNo(), departmentNo, new Integer(r.getInt(pos++)), r.getString(pos++));
				employeeInfo.addProfessionInfo(obj.getCompanyNo(), departmentNo, new Integer(r.getInt(pos++)), r.getString(pos++));
				prevEmployeeKey = employeeKey;

			}
			sr = getSearchResult(sr, employeeInfos);

			return sr;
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
			close(r);
			close(ps);
			close(r2);
			close(ps2);
		}
	}

	/**
	 * Returns null, so callers of the cache path get no result.
	 */
	public Serializable executeCache(Cache cache) throws net.taldatec.transaction.TransactException {
		return null;
	}
	
	public void setParameter() {
		// Rebuilds the filter map from scratch, adding only the numbers that are non-null.
		this.filterColumns = new HashMap<String, Object>();
		if (tenantNo != null) {
			filterColumns.put("tenantNo", tenantNo);
		}
		if (companyNo != null) {
			filterColumns.put("companyNo", companyNo);
		}
		if (departmentNo != null) {
			filterColumns.put("departmentNo", departmentNo);
		}
		if (businessunitNo != null) {
			filterColumns.put("businessunitNo", businessunitNo);
		}
		if (professionNo != null) {
			filterColumns.put("professionNo", professionNo);
		}
		
		String sqlSep = null;
		filterValues = null;
		// filter must be non-null; e.g. "Ann  Lee%" becomes ann, empty, lee after removing % and
		// splitting on single spaces, and the empty piece is dropped.
		if ((filter.get("filterValue") != null) && (!filter.get("filterValue").trim().isEmpty())) {
			String filterValue = filter.get("filterValue");
			String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");
			filterValues = new Vector<String>();
			for (int i = 0; i < aq.length; i++) {
				String a = aq[i].trim();
				if (!a.isEmpty()) {
					filterValues.add(a);
				}
			}
		}
		
		unselectable = null;
		
		// The operator is chosen once so the search condition works on both database dialects.
		String dbConcat = "||";
		if (isPlanet) {
			dbConcat = "+";
		}
		
		if (filterValues != null && filterValues.size() > 0) {
			if (sqlSep == null) {
				addWhere = "";
			}
			for (String q : filterValues) {
				// Each word adds one like condition over the lowercased name, nickname and
				// employee number, and all words must match because they are joined with and.
				addWhere += Utils.coalesce(sqlSep,"") + "lower(employee_nm "+dbConcat+" ' ' "+dbConcat+" coalesce(employee_nick_nm, '') "+dbConcat+" coalesce(CAST(e.employee_no AS CHAR), '')) like ?";
				sqlSep = " and ";
			}
		}
		
		
		if (filter.get("unselectable") != null) {
			unselectable = filter.get("unselectable");
		}

		// Without search words addWhere starts empty, so it is never null after this method.
		if (sqlSep == null) {
			addWhere = "";
			sqlSep = "";
		}
		// Exactly one unselectable condition is always appended: only the string true selects
		// unselectable employees, any other value or none selects the rest.
		if ((unselectable != null) && unselectable.equals("true")) {
			addWhere += sqlSep + "coalesce(unselectable,0) = 1";
			sqlSep = " and ";
		} else {
			addWhere += sqlSep + "coalesce(unselectable,0) = 0";
			sqlSep = " and ";
		}
		
		
	}

	
	public void execute(Session session, IResponder response) throws Exception {
		// Missing properties default to 1; for planet requests company and department keep
		// whatever values the fields already had.
		tenantNo = response.getIntProperty("tenant-no", 1);
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		if (!isPlanet) {
			companyNo = response.getIntProperty("company-no", 1);
			departmentNo = response.getIntProperty("department-no", 1);
		}
		
		this.addWhere = null;
		this.filterColumns = null;
		filterColumns =  new HashMap<String, Object>(); 
		// Defaulted here because executeSQL unboxes it.
		if (ignorePaging == null) {
			ignorePaging = new Boolean(false);	
		}
		setParameter();
		response.respond(response.executeAgent(this));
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
	 * A map set here is replaced when execute or setParameter runs.
	 */
	public void setFilterColumns2(HashMap<String, Object> filterColumns) {
		this.filterColumns = filterColumns;
	}

	protected String getAddWhere() {
		return this.addWhere;
	}

	/**
	 * A fragment set here is overwritten by setParameter; its ? placeholders would be bound from
	 * filterValues.
	 */
	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	/**
	 * The employee key serves as id, unique id and display value, and the same bean is both the
	 * entry data and the detail data.
	 */
	protected SearchResultEntry getSearchResultEntry(JSEmployee jsObj) {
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

	/**
	 * Collects one employee with its distinct business units and professions across all of its
	 * contract rows.
	 */
	private class EmployeeInfo {
		private Employee employee;
		private Integer companyNo;
		private Integer employeeNo;
		private HashMap<String, EmployeeContractInfo> contractInfos = new HashMap<String, EmployeeContractInfo>();
		private HashMap<String, EmployeeProfessionInfo> professionInfos = new HashMap<String, EmployeeProfessionInfo>();

		public void addContractInfo(Integer companyNo, Integer departmentNo, Integer businessunitNo, String businessunitNm) {
			EmployeeContractInfo contractInfo = new EmployeeContractInfo();
			contractInfo.companyNo = companyNo;
			contractInfo.departmentNo = departmentNo;
			contractInfo.businessunitNo = businessunitNo;
			contractInfo.businessunitNm = businessunitNm;
			addContractInfo(contractInfo);
		}

		public void addContractInfo(EmployeeContractInfo contractInfo) {
			// Duplicate company;department;business-unit keys are ignored, so two contracts in the
			// same unit with different professions add one unit but two professions.
			String key = contractInfo.companyNo +";"+contractInfo.departmentNo+";"+ contractInfo.businessunitNo;
			if (!contractInfos.containsKey(key)) {
				contractInfos.put(key, contractInfo);
			}
		}

		public void addProfessionInfo(Integer companyNo, Integer departmentNo, Integer professionNo, String professionNm) {
			EmployeeProfessionInfo professionInfo = new EmployeeProfessionInfo();
			professionInfo.companyNo = companyNo;
			professionInfo.departmentNo = departmentNo;
			professionInfo.professionNo = professionNo;
			professionInfo.professionNm = professionNm;
			addProfessionInfo(professionInfo);
		}

		public void addProfessionInfo(EmployeeProfessionInfo professionInfo) {
			String key = professionInfo.companyNo +";"+professionInfo.departmentNo+";"+ professionInfo.professionNo;
			if (!professionInfos.containsKey(key)) {
				professionInfos.put(key, professionInfo);
			}
		}
		
		/**
		 * Names are joined with comma and space in HashMap iteration order, which is not
		 * guaranteed to be stable.
		 */
		public String getBusinessunitNmList() {
			String buNmList = "";
			String sep = "";
			for (String key : contractInfos.keySet()) {
				EmployeeContractInfo info = contractInfos.get(key);
				if (info.businessunitNm != null) {
					buNmList += sep + info.businessunitNm;					
					sep = ", ";
				}
			}
			return buNmList;
		}
		
		public String getProfessionNmList() {
			String professionNmList = "";
			String sep = "";
			for (String key : professionInfos.keySet()) {
				EmployeeProfessionInfo info = professionInfos.get(key);
				if (info.professionNm != null) {
					professionNmList += sep + info.professionNm;					
					sep = ", ";
				}
			}
			return professionNmList;
		}
	}
	
	private class EmployeeContractInfo {
		private Integer companyNo;
		private Integer departmentNo;
		private Integer businessunitNo;
		private String businessunitNm;
	}
	
	private class EmployeeProfessionInfo {
		private Integer companyNo;
		private Integer departmentNo;
		private Integer professionNo;
		private String professionNm;
	}
	
	/**
	 * Converts each collected employee into a JSEmployee carrying the joined profession and
	 * business unit names and adds it to the result in query order.
	 */
	protected SearchResult getSearchResult(SearchResult sr, HashMap<String, EmployeeInfo> employeeInfos) {
		for (String employeeKey : employeeInfos.keySet()) {
			EmployeeInfo employeeInfo = employeeInfos.get(employeeKey);
			
			JSEmployee jsEmployee = JSEmployee.toJsEmployee(employeeInfo.employee);
			jsEmployee.setProfessionNm(employeeInfo.getProfessionNmList());
			jsEmployee.setBusinessunitNm(employeeInfo.getBusinessunitNmList());
			SearchResultEntry sre = getSearchResultEntry(jsEmployee);
			sr.addData(sre);
		}
		return sr;
	}

	public HashMap<String, String> getFilter() {
		return this.filter;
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

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}
	
	/**
	 * Null-safe and swallows SQLException so cleanup in finally does not replace the exception
	 * being thrown.
	 */
	protected void close(PreparedStatement ps) {
		if(ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
			}
		}
	}

	protected void close(ResultSet r) {
		if(r != null) {
			try {
				r.close();
			} catch (SQLException e) {
			}
		}
	}

	public Boolean getIgnorePaging() {
		return ignorePaging;
	}

	public void setIgnorePaging(Boolean ignorePaging) {
		this.ignorePaging = ignorePaging;
	}

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	
	
}
