/*
 * Serves a paged employee search for the JSON layer, each hit carrying the profession of the
 * employee's latest contract. execute reads the tenant, company and SQL dialect from the
 * responder, setParameter turns the request filter into a profession filter and an extra WHERE
 * fragment, and then the object hands itself to the responder's executeAgent. executeSQL runs the
 * same join and WHERE twice, first to count matches and then to read rows sorted by name, binding
 * the parameters in the same order both times. Only the rows of the requested page become search
 * result entries. State lives in fields, so setParameter needs the context fields set first and
 * must run before executeSQL.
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

public class LoadJSEmployeesProfession extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	/**
	 * Raw request filter; setParameter reads its keys filterValue and unselectable and needs the
	 * map to be non-null.
	 */
	private HashMap<String, String> filter;
	/**
	 * Maps EmployeeContract bean field names to filter values; each entry that matches a contract
	 * column adds an equality test on the latest contract and one bound parameter.
	 */
	private HashMap<String, Object> filterColumns;
	/**
	 * Extra SQL appended after the tenant, company and column tests; after setParameter it always
	 * holds the unselectable test, plus one placeholder per search word.
	 */
	private String addWhere;
	
	private Paging paging;
	private Sorting sorting;
	private String sessionHash;
	private Integer tenantNo;
	private Integer departmentNo;
	private Integer companyNo;
	
	private Integer professionNo;
	
	/**
	 * Must be non-null when executeSQL runs, because it is unboxed for Paging; execute defaults it
	 * to false.
	 */
	private Boolean ignorePaging;
	
	/**
	 * Lowercased search words from filterValue with % removed; null or empty means there is no
	 * name search.
	 */
	private Vector<String> filterValues;
	
	private String unselectable;
	
	/**
	 * SQL string concatenation operator; execute switches it to + in the is-planet case, which
	 * also changes how the employee number is cast to text in the search clause.
	 */
	private String sqlStringConcat = "||";
	
	public boolean requiresSession() {
		return true;
	}

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
		
	}
	
	/**
	 * Binds each search word as %word%, starting at pos, and returns the next free position so the
	 * caller can keep numbering; with no words pos comes back unchanged. The binding order matches
	 * the order in which setParameter wrote the like clauses.
	 */
	protected int addPSParameter(PreparedStatement ps, int pos) throws SQLException {
		if (this.filterValues != null) {
			if (this.filterValues.size() > 0) {
				for (String q : this.filterValues) {
					ps.setString(pos++, "%" + q + "%");
				}
				return pos;
			}
		}
		return pos;
	}

	
	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		
		SearchResult sr = new SearchResult();
		PreparedStatement ps = null;
		ResultSet r = null;
		PreparedStatement ps2 = null;
		ResultSet r2 = null;
		
		try {
			
			// Table names, column lists and column-to-field mappings come from the cache entries
			// for the two bean classes.
			CacheTable ct = cache.getCacheTable(Employee.class.getName());
			CacheTable ctEc = cache.getCacheTable(EmployeeContract.class.getName());
			
			String sql = "select count(e.employee_no) from " + ct.getTableName() + " e " ;
			String join = " left join \t(\tSELECT \tec.* from " + ctEc.getTableName() + " ec  ";
			
			// The inner query picks the greatest valid_from per tenant, company and employee, so
			// ecf keeps only each employee's latest contract; if two contracts share that date,
			// both match and the employee is counted and listed once per contract. The left joins
			// keep employees with no contract, whose profession_nm is then null.
			join += " \t\t\t\t\t\tjoin \t(select tenant_no, company_no, employee_no, max(valid_from) vf  from employee_contracts  group by tenant_no, company_no, employee_no ) econtract ";
			join += " \t\t\t\t\t\ton \t\tec.tenant_no = econtract.tenant_no and ec.company_no = econtract.company_no and ec.employee_no = econtract.employee_no and ec.valid_from = econtract.vf ";
			join += "\t\t\t\t\t)  ecf ";
			join += "  \t\ton\t\t\te.tenant_no = ecf.tenant_no AND e.company_no = ecf.company_no AND e.employee_no = ecf.employee_no ";
			join += " \t\tleft join \tprofessions p ";
			join += " \t\ton \t\t\tp.profession_no = ecf.profession_no  ";
			
			
			String where = "";
			
				where += "  WHERE ";
				// Only employees of the tenant and, when one is set, of the company; these come
				// first among the placeholders.
				where += " e.tenant_no = ? " + (this.companyNo != null ? " AND e.company_no = ? " : "");
				String pref = " AND ";
				if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {
					// Filter columns are matched by bean field name but written with the table
					// column name, qualified with "ecf". The loop order here must match the binding
					// loops below, or placeholders get the wrong values.
					for (String column : ctEc.getCacheTableColumns().keySet()) {
						CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
						if (this.filterColumns.containsKey(ctc.getFieldName())) {
							where += pref + "ecf." + ctc.getColumnName() + " = ? ";
							pref = " AND ";
						}
					}
				}
				 
				// After setParameter this fragment is never null, so the where clause always ends
				// with the unselectable test.
				if (this.addWhere != null) {
					where += pref + this.addWhere;
				}
			
			// The count reuses join and where unchanged, so the total agrees with the rows the
			// second query reads.
			ps = connection.prepareStatement(sql + join + where);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			if (this.companyNo != null) {
				ps.setInt(qp++, this.companyNo);
			}
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {
				EmployeeContract filterObject = new EmployeeContract();
				for (String column : ctEc.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						// set filter value
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			
			
			// Word parameters follow the tenant, company and filter-column parameters. Example:
			// tenant, company, one filter column plus two words binds index 1 to 3, then 4 and 5.
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = this.addPSParameter(ps, qp);
			}
			int numResults = 0;
			r = ps.executeQuery();
			// The count yields one row; numResults keeps the value of the last row read and stays
			// 0 if none comes back.
			while (r.next()) {
				numResults = r.getInt(1);
			}
			
			// The statement and result set are closed here because both variables are reassigned
			// for the second query.
			this.close(ps);
			this.close(r);
			
			// The employee columns come first, so ct.getResult can read them from column 1 on, and
			// profession_nm is fetched by name.
			sql = "SELECT " + ct.getColumnList("e") + ", p.profession_nm FROM " + ct.getTableName() + " e ";
			sql += join + where;
			sql += " ORDER BY e.employee_nm ASC";
			
			// The new statement has the same WHERE text, so its placeholders are bound again in
			// exactly the count's order.
			ps = connection.prepareStatement(sql);
			qp = 1;
			ps.setInt(qp++, this.tenantNo);
			if (this.companyNo != null) {
				ps.setInt(qp++, this.companyNo);
			}
			
			
			if ((this.filterColumns != null) && (this.filterColumns.size() > 0)) {
				EmployeeContract filterObject = new EmployeeContract();
				for (String column : ctEc.getCacheTableColumns().keySet()) {
					CacheTableColumn ctc = ctEc.getCacheTableColumns().get(column);
					if (this.filterColumns.containsKey(ctc.getFieldName())) {
						// set filter value
						ctc.setValue(filterObject, this.filterColumns.get(ctc.getFieldName()));
						ctc.setStatement(ps, qp++, filterObject);
					}
				}
			}
			
			if ((this.addWhere != null) && (this.addWhere.indexOf("?") > -1)) {
				qp = this.addPSParameter(ps, qp);
			}
			
			r = ps.executeQuery();
			
			Employee obj;
			int cnt = 0;
			Paging resultPaging = null;
			// Offset and page size are derived from the total, the requested paging and
			// ignorePaging; the resulting paging is attached to the result.
			resultPaging = Paging.getResultPaging(Integer.valueOf(numResults), paging, ignorePaging.booleanValue());	
			
			
			int offset = resultPaging.getOffset();
			int pageSize = resultPaging.getDataPerPage();
			
			sr.setPaging(resultPaging);
			// Rows before the offset are read and skipped, and the loop stops once pageSize
			// entries are added. Example: offset 20 and page size 10 skip 20 rows, convert rows 21
			// to 30, and break when cnt reaches 30.
			while (r.next()) {
				if (cnt < offset) {
					cnt++;
				} else {
					if (cnt >= offset + pageSize) {							
						break;
					} else {
						cnt++;
						obj = new Employee();
						ct.getResult(obj, r, 1);
						JSEmployee jsObj = JSEmployee.toJsEmployee(obj);
						
						jsObj.setProfessionNm(r.getString("profession_nm"));
						
						SearchResultEntry sre = this.getSearchResultEntry(jsObj);
						sr.addData(sre);
					}
				}
			}
			return sr;

		} catch (SQLException ex) {
			// Every SQL and reflection failure is wrapped in a TransactException with code 14.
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
			// Runs on success and on failure; the close helpers ignore null and swallow close
			// errors, so closing cannot replace an exception that is already propagating.
			this.close(r);
			this.close(ps);
			this.close(r2);
			this.close(ps2);
		}
		
	}

	/**
	 * There is no cache-only path; this returns null.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}

	/**
	 * Rebuilds filterColumns, filterValues, unselectable and addWhere from professionNo and the
	 * filter map, so nothing carries over from an earlier call. It reads sqlStringConcat, so
	 * execute must set that first.
	 */
	public void setParameter() {
		this.filterColumns = new HashMap<String, Object>();
		// A set professionNo becomes the only filter column and is matched against the contract's
		// professionNo field.
		if (this.professionNo != null){
			this.filterColumns.put("professionNo", this.professionNo);
		}
		
		
		
		String sqlSep = null;
		
		this.filterValues = null;
		if ((this.filter.get("filterValue") != null) && (! this.filter.get("filterValue").trim().isEmpty())) {
			String filterValue = this.filter.get("filterValue");
			// Example: filterValue "Ann  Lee%" becomes "ann  lee" and splits into "ann", "" and
			// "lee"; the empty piece is dropped, leaving two words.
			String[] aq = filterValue.replace("%", "").toLowerCase().split(" ");

			this.filterValues = new Vector<String>();
			for (int i = 0; i < aq.length; i++) {
				String a = aq[i].trim();
				if ( ! a.isEmpty()) {
					this.filterValues.add(a);
				}
			}
		}
		
		this.unselectable = null;
		
		if ((this.filterValues != null) && (this.filterValues.size() > 0)) {
			if (sqlSep == null) {
				this.addWhere = "";
			}
			for (String q : this.filterValues) {
				// Each word adds a like clause over name, nickname and employee number joined as
				// one text, and the text is lowercased to match the lowercased word. The clauses
				// are joined with and, so every word must occur. With + the number is cast to
				// varchar; otherwise char() is used.
				this.addWhere += Utils.coalesce(sqlSep, "") + "lower(employee_nm " + this.sqlStringConcat + " ' ' " + this.sqlStringConcat + " coalesce(employee_nick_nm, '') " + this.sqlStringConcat + " coalesce(" + ("+".equals(this.sqlStringConcat) ? "cast(e.employee_no as varchar)" : "char(e.employee_no)") + ", '')) like ?" ;
				sqlSep = " and ";
			}
		}
		
		
		if ( this.filter.get("unselectable") != null) {
			this.unselectable = this.filter.get("unselectable");
		}
		
		
		// sqlSep is still null here only when there were no words, and addWhere then starts empty.
		if (sqlSep == null) {
			this.addWhere = "";
			sqlSep = "";
		}
		
		// Only the exact string true selects unselectable employees; any other value, or none,
		// keeps rows whose unselectable is 0 or null.
		if ((this.unselectable != null) && (this.unselectable.equals("true"))) { 
			this.addWhere += sqlSep + "coalesce(unselectable,0) = 1";
			sqlSep = " and ";
		} else {
			this.addWhere += sqlSep + "coalesce(unselectable,0) = 0";
			sqlSep = " and ";
		}
			
		
	}
	
	/**
	 * The tenant defaults to 1. Outside is-planet, company and department default to 0 and the ||
	 * operator is used; inside it, + is used and company and department keep their set values. It
	 * then resets the filter state, defaults ignorePaging, builds the WHERE parts and responds
	 * with whatever executeAgent returns for this object.
	 */
	public void execute(Session session, IResponder response) throws Exception {
		boolean isPlanet = response.getProperty("is-planet", false);
		
		this.tenantNo =	 response.getIntProperty("tenant-no", 1);
		
		this.sqlStringConcat = "||";
		if (! isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 0);
			this.departmentNo = 	 response.getIntProperty("department-no", 0);
		} else {
			this.sqlStringConcat = "+";
		}
		
		this.addWhere = null;
		this.filterColumns = null;
		this.filterColumns = new HashMap<String, Object>();
		
		if (this.ignorePaging == null) {
			this.ignorePaging = new Boolean(false);
		}
	
		
		this.setParameter();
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
	public void setFilterColumns2(HashMap<String, Object> filterColumns) {
		this.filterColumns = filterColumns;
	}

	protected String getAddWhere() {
		return addWhere;
	}
	protected void setAddWhere(String addWhere) {
		this.addWhere = addWhere;
	}

	/**
	 * The employee key serves as id, unique id and display value; doubleToString runs on the bean
	 * before it is attached as both entry data and detail data.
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

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getProfessionNo() {
		return professionNo;
	}

	public void setProfessionNo(Integer professionNo) {
		this.professionNo = professionNo;
	}
	
	
	/**
	 * Ignores null and discards any error from close.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {

			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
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
	
	
	
	
}
