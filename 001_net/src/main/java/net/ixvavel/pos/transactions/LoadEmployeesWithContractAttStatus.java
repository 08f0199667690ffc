/*
 * Builds a paged list of employees whose contract covers a given date in one company, department
 * and business unit, and marks each one as present, with its check-in time, or as absent.
 * executeSql first resolves the three unit numbers and stores them in fields. In is-planet mode
 * they come from the filter map; otherwise they come from the responder's properties.
 * loadEmployees reads those fields for its contract query and returns employees keyed by unit and
 * employee number. executeSql then reads open attendance rows for those employees, keys them the
 * same way and joins the two maps by key while cutting out the requested page. Bad input and the
 * caught exceptions end in a short error string response instead of a thrown exception.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Employee;
import de.mibetix.pos.beans.EmployeeContractAttTime;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.Paging;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;
import net.ixvavel.common.beans.SearchResultEntryDetail;
import net.ixvavel.common.beans.Sorting;
import net.mibetix.pos.beans.JSEmployeeContractAttTimes;

public class LoadEmployeesWithContractAttStatus extends AbstractJsonSqlTransaction {

	/**
	 * Request filter: companyNo, departmentNo and businessunitNo, read only in is-planet mode,
	 * filterValue as a name substring, and dateValue as epoch milliseconds in text.
	 */
	private HashMap<String, String> filter;
	/**
	 * Unit numbers; executeSql resets and refills them before loadEmployees binds them, so values
	 * given through the setters are overwritten.
	 */
	private Integer companyNo; 
	private Integer departmentNo;
	private Integer businessunitNo;
	private Paging paging;
	private Sorting sorting;
	
	private String sessionHash;
	private Boolean isPlanet;
	private String posCd;
	/**
	 * Null is treated as false; passed with the total count to Paging.getResultPaging.
	 */
	private Boolean ignorePaging;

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

	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		/*
		 * dateValue -> milliseconds as long
		 */
		SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("dd.MM.yyyy, HH:mm");

		// Is-planet mode takes the unit numbers from the request filter; otherwise they come from
		// the responder's properties with 0 as default.
		this.isPlanet = response.getProperty("is-planet", new Boolean(false));
		// Cleared so values from the setters or an earlier call cannot carry over into this one.
		this.companyNo = null;
		this.departmentNo = null;
		this.businessunitNo = null;

		this.posCd = response.getProperty("pos-cd");

		if ( ignorePaging == null ) {
			ignorePaging = new Boolean(false);
		}
		
		// With no filter there is nothing to search on, so execution drops through to the -err
		// response.
		if (filter == null) {
			System.err.println("filter null");
		} else {
			if (isPlanet.booleanValue()) {
				if (filter.containsKey("companyNo")) {
					try {
						// An unparseable number is swallowed and leaves the field null, which the
						// checks below then report as missing.
						companyNo = new Integer(filter.get("companyNo"));
					} catch (NumberFormatException nfe) {
					}
				}

				if (filter.containsKey("departmentNo")) {
					try {
						departmentNo = new Integer(filter.get("departmentNo"));
					} catch (NumberFormatException nfe) {
					}
				}
				if (filter.containsKey("businessunitNo")) {
					try {
						businessunitNo = new Integer(
								filter.get("businessunitNo"));
					} catch (NumberFormatException nfe) {
					}
				}
				// Checked in the order company, department, business unit, so only the first
				// missing value is reported.
				if (companyNo == null) {
					response.respond("-noCompanyNo");
					return;
				} else if (departmentNo == null) {
					response.respond("-noDepartmentNo");
					return;
				} else if (businessunitNo == null) {
					response.respond("-noBusinessunitNo");
					return;
				}
			} else {
				companyNo = response.getIntProperty("company-no", 0);
				departmentNo = response.getIntProperty("department-no", 0);
				businessunitNo = response.getIntProperty("businessunit-no", 0);
			}

			String filterValue = filter.get("filterValue");
			String dateValueTxt = filter.get("dateValue");

			if (filterValue == null) {
				filterValue = "";
			}
			// Wrapped for a substring LIKE match; an absent value becomes %%, which matches every
			// row, including contracts without an employee name through the coalesce in
			// loadEmployees.
			filterValue = "%" + filterValue + "%";

			Date dateValue = null;

			try {
				// dateValue must be a decimal count of milliseconds since the epoch, e.g. 1000 is
				// one second past it; a missing or non-numeric value throws, is printed and leaves
				// dateValue null.
				dateValue = new Date(new Long(dateValueTxt).longValue());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (dateValue != null) { 

				/*
				 * dateValue angegeben
				 */
				SearchResult sr = new SearchResult();

				/*
				 *  ermitteln der Mitarbeiter die für eingabe datum gültig sind 
				 */
				HashMap<String, Employee> list = loadEmployees(response, c, dateValue, filterValue);

				/*
				 * ermitteln der Mitarbeiter die sich schon eingecheckt haben
				 */
				HashMap<String, EmployeeContractAttTime> checkedInEmployees = new  HashMap<String, EmployeeContractAttTime>();

				// Paging is computed from the total number of matching employees, not just the
				// page, and supplies the offset and page size used when copying entries below.
				Paging resultPaging = Paging.getResultPaging(new Integer(list.size()), paging, ignorePaging.booleanValue());
				int offset = resultPaging.getOffset();
				int pageSize = resultPaging.getDataPerPage();

				try {
					PreparedStatement ps = null;
					ResultSet r = null;
					try {
						CacheTable ct = response.getCache().getCacheTable(
								EmployeeContractAttTime.class.getName());

						// Only rows with a null to_ts are read, i.e. attendance records still
						// open.
						String sql = "SELECT " + ct.getColumnList("op")
								+ " FROM " + ct.getTableName() + " op WHERE op.tenant_no=? " 
								+ " AND  company_no = ? AND department_no = ? AND businessunit_no = ? AND to_ts IS NULL ";

						// benutze die filterwerte damit getroffene in den
						// checkInEmployee hashmap übernommen werden
						if (!list.isEmpty()) {
							// One placeholder per map entry, bound in the keySet loop below, so
							// the placeholder count matches the bound values; with an empty map
							// the clause is left out and no entry can be matched afterward anyway.
							sql += " AND employee_no IN (";

							String sep = ",";

							for (int i = 0; i < list.size(); i++) {
								if (i > 0) {
									sql += sep;
								}
								sql += " ?";
							}

							sql += " ) ";
						}

						ps = c.prepareStatement(sql);

						int cnt = 1;

						// Bound in placeholder order: tenant, defaulting to 0 here, then the three
						// unit numbers, then the employee numbers.
						ps.setInt(cnt++, response.getIntProperty("tenant-no", 0));
						ps.setInt(cnt++, companyNo);
						ps.setInt(cnt++, departmentNo);
						ps.setInt(cnt++, businessunitNo);

						for (String key : list.keySet()) {
							Employee e = list.get(key);
							ps.setInt(cnt++, e.getEmployeeNo());
						}

						r = ps.executeQuery();

						while (r.next()) {
							EmployeeContractAttTime ecat = new EmployeeContractAttTime();
							ct.getResult(ecat, r, 1);

							Integer compNo = ecat.getCompanyNo();
							Integer depNo = ecat.getDepartmentNo();
							Integer buNo = ecat.getBusinessunitNo();
							Integer employeeNo = ecat.getEmployeeNo();

							// Same key format as loadEmployees, e.g. 1;2;3;45, so the lookup below
							// matches an open record to its contract row.
							String key = compNo + ";" + depNo + ";" + buNo + ";"
									+ employeeNo;

							checkedInEmployees.put(key, ecat);
						}
					} finally {
						if (ps != null) {
							try {
								ps.close();
							} catch (SQLException e) {
								// ignore
							}
						}
						if (r != null) {
							try {
								r.close();
							} catch (SQLException e) {
								// ignore
							}
						}
					}

					// Pages are cut from the map's iteration order: with offset 20 and page size
					// 10, keys 0 to 19 are skipped, keys 20 to 29 are added, and the loop stops
					// when cnt reaches 30.
					int cnt = 0;

					for (String key : list.keySet()) {
						Employee e = list.get(key);

						if (cnt < offset) {
							cnt++;
							continue;
						}

						if (cnt >= offset + pageSize) {
							break;
						}

						cnt++;

						SearchResultEntry sre = new SearchResultEntry();
						JSEmployeeContractAttTimes ecats = new JSEmployeeContractAttTimes();
						ecats.setEmployeeNo(e.getEmployeeNo());
						ecats.setEmployeeNmDesc(e.getEmployeeNm());

						sre.setComplete(new Boolean(false));
						sre.setUniqueId(e.getEmployeeNo() + "");
						sre.setId(e.getEmployeeNo() + "");
						sre.setDisplayValue(e.getEmployeeNm());
						sre.setData(ecats);

						// A match means an open attendance record exists; its from timestamp
						// becomes the second display value in dd.MM.yyyy, HH:mm form.
						if (checkedInEmployees.containsKey(key)) {
							ecats.setCheckedIn(new Boolean(true));

							EmployeeContractAttTime checkedInEmp = checkedInEmployees
									.get(key);

							ecats.setCheckedInTs(checkedInEmp.getFromTs());
							ecats.setValidFromTs(checkedInEmp.getValidFrom());
							sre.setDisplayValue2(sdfTime.format(ecats
									.getCheckedInTs()));
						} else { // bei ausgeckechten mitarbeitern kommt ein
									// display wert abwesend!
							sre.setDisplayValue2("abwesend");
						}

						SearchResultEntryDetail sred = new SearchResultEntryDetail();
						sred.setData(ecats);

						sre.setDetail(sred);
						sr.getData().add(sre);
						sr.setPaging(resultPaging);
					}

					// Returning here skips the default -err response; any exception caught below
					// is printed and falls through to it instead.
					response.respond(sr);
					return;

				} catch (SQLException e) {
					e.printStackTrace();
				} catch (TransactException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				System.err.println("dateValue is null");
			}
		}

		// default response
		response.respond("-err");
	}

	/*
	 *  filterValue -> LIKE pattern on the employee name
	 */
	private HashMap<String, Employee> loadEmployees(IResponder response, Connection c, Date date, String filterValue) {
		PreparedStatement ps = null;
		ResultSet r = null; 

		// Keyed company;department;businessunit;employee number, the format executeSql relies on
		// to find open attendance records.
		HashMap<String, Employee> map = new HashMap<String, Employee>();

		try {
			CacheTable ct = response.getCache().getCacheTable(
					Employee.class.getName());

			// Columns 1 to 4 are contract fields; the employee columns follow from column 5, which
			// is where ct.getResult starts reading.
			String sql = "SELECT c.valid_from, c.company_no , c.department_no, c.businessunit_no, "
					+ ct.getColumnList("e");
			// contracts valid on the given date
			sql += "   FROM (SELECT valid_from ,tenant_no, department_no, company_no , businessunit_no, employee_no, target_revenue_service, target_revenue_product FROm EMPLOYEE_CONTRACTS   ";
			// A contract counts if it starts on or before the date and ends on or after it; a null
			// valid_to is replaced by the date itself, so open-ended contracts always pass the end
			// test.
			sql += "  WHERE cast (VALID_FROM as DATE) <= cast(? as DATE) AND coalesce( cast (valid_to AS DATE),cast(? AS DATE  )) >= cast(? as DATE) ";
		 	sql += "and TENANT_NO = ? ";
			sql += "and company_no= ? ";
			sql += "and department_no= ? ";
			sql += "and businessunit_no= ? ";
			sql += "   ) c ";
			sql += "   left join EMPLOYEES e ";
			sql += "  ON e.TENANT_NO = c.TENANT_NO AND e.COMPANY_NO = c.COMPANY_NO AND e.EMPLOYEE_NO = c.EMPLOYEE_NO ";
			sql += " WHERE coalesce (e.employee_nm,'') LIKE ? ";
			sql += "  ORDER BY c.valid_from";

			ps = c.prepareStatement(sql);

			int qp = 1;

			// The same date fills all three date placeholders of the validity test.
			ps.setDate(qp++, new java.sql.Date(date.getTime()));
			ps.setDate(qp++, new java.sql.Date(date.getTime()));
			ps.setDate(qp++, new java.sql.Date(date.getTime()));
 
			// Tenant defaults to 1 here; the unit numbers come from the fields executeSql set, and
			// a null among them would throw when unboxed by setInt.
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setInt(qp++, companyNo);
			ps.setInt(qp++, departmentNo);
			ps.setInt(qp++, businessunitNo);

			ps.setString(qp++, filterValue);

			r = ps.executeQuery();

			// Rows arrive by ascending valid_from, so when one employee has several valid
			// contracts in the unit, the earliest-starting one is kept.
			while (r.next()) {
			 
				Integer compNo = new Integer(r.getInt(2)); 
				Integer depNo = new Integer(r.getInt(3)); 
				Integer buNo = new Integer(r.getInt(4)); 				

				Employee e = new Employee();
				ct.getResult(e, r, 5);						
				String key = compNo + ";" + depNo + ";" + buNo + ";"
						+ e.getEmployeeNo();
				
				/*
				 * es wird immer der erste chereck genommen
				 */
				if(!map.containsKey(key)){
					map.put(key, e);
				}
			}
			
		} catch (Exception e) {
			// Any failure is only printed; the map built so far, possibly empty, is returned, and
			// executeSql treats it as the full result.
			e.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}

		return map;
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

	public HashMap<String, String> getFilter() {
		return filter;
	}

	public void setFilter(HashMap<String, String> filter) {
		this.filter = filter;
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

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

}
