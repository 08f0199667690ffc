/*
 * Loads the employees whose contracts overlap a date range, as lookup entries for a report filter.
 * readData may copy company, department and business unit from the request into the PosContext,
 * then readEmployees builds one SQL query restricted either by fixed company, department and
 * business-unit conditions or by an OR-of-AND filter that getFilterSql builds from the
 * BUSINESSUNIT_FILTER entry. Placeholders are appended and bound in the same order, with
 * setFilterParameter binding the filter values. Each row becomes a LookupData whose id joins
 * company and employee number.
 */
package net.ixvavel.pos.transactions.employees.impl;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.common.beans.JSReportParameter;
import net.ixvavel.common.beans.LookupData;
import net.ixvavel.pos.transactions.employees.requestbeans.LoadReportEmployeesRequest;
import net.ixvavel.pos.transactions.employees.responsebeans.LoadReportEmployeesResponse;
import net.mibetix.pos.beans.JSEmployee;

public class LoadReportEmployees {

	public LoadReportEmployeesResponse readData(Cache cache, Connection c, PosContext posContext, 
			LoadReportEmployeesRequest requestData, boolean isPlanet ) throws TransactException  {
		
		LoadReportEmployeesResponse requestResponse = new LoadReportEmployeesResponse();
		
		// In planet mode the request's organisational numbers overwrite the context, so the values
		// read back from the context below are then the request's.
		if (isPlanet) {
			posContext.setCompanyNo(requestData.getCompanyNo());
			posContext.setDepartmentNo(requestData.getDepartmentNo());
			posContext.setBusinessunitNo(requestData.getBusinessunitNo());
		}
				
		requestResponse.setResultList(this.readEmployees(cache, c, posContext, 
				requestData.getReportFilterAsReportParams(),
				requestData.getFromDate(),
				requestData.getToDate(),
				posContext.getCompanyNo(),
				posContext.getDepartmentNo(), 
				posContext.getBusinessunitNo(),
				requestData.getProfessionNo()
				));
		
		return requestResponse;
	}
	
	/**
	 * Returns one LookupData per distinct company, employee number and name, or an empty Vector
	 * when nothing matches; SQL, security and argument errors are rethrown as TransactException
	 * with code 14.
	 */
	private Vector<LookupData> readEmployees(Cache cache, Connection connection, PosContext posContext, LinkedHashMap<String, Object> requestFilter, Date fromDt, 
			Date toDt, Integer companyNo, Integer departmentNo, Integer businessunitNo, Integer professionNo)
			throws TransactException {

		Vector<LookupData> resultList = new Vector<LookupData>();
		PreparedStatement ps = null;
		ResultSet rs = null;

		FilterSqlObject filterBusinessunitsSql = null;

		// Only the BUSINESSUNIT_FILTER key of the report filter is used here; other keys are
		// ignored.
		if (requestFilter != null && requestFilter.get("BUSINESSUNIT_FILTER") != null) {
			filterBusinessunitsSql = this.getFilterSql("ec", requestFilter.get("BUSINESSUNIT_FILTER"));  
		}
		 
		try {
			String sql = "";

			sql += "SELECT	";
			sql += "		e.company_no";
			sql += "		,e.employee_no ";
			sql += " 	   ,e.employee_nm ";
			sql += "FROM ";
			sql += "		employees e ";
			sql += "join	employee_contracts ec ";
			sql += "	ON	e.tenant_no = ec.tenant_no ";
			sql += "	AND	e.company_no = ec.company_no ";
			sql += "	AND	e.employee_no = ec.employee_no ";
			sql += "WHERE	e.tenant_no = ? ";

			// Once a filter object exists it replaces all three company, department and
			// business-unit conditions, even if its fragment is empty.
			if (filterBusinessunitsSql != null) {
				sql += filterBusinessunitsSql.sql;
			} else {
				sql += "	AND e.company_no = ? ";
				sql += "	AND ec.department_no = ? ";
				sql += "	AND ec.businessunit_no = ? ";
			}

			if(professionNo != null)
				sql += "	AND ec.profession_no = ? ";
			
			
			// With the next line this keeps contracts that overlap the range: a contract starting
			// on day 10 with no end is kept for the range day 1 to day 20, since 10 <= 20 and the
			// missing end counts as day 20, which is >= day 1.
			sql += "	AND cast(ec.valid_from as DATE) <= cast(? as DATE) ";
			sql += "	AND cast (coalesce(ec.valid_to,?) as DATE) >=  cast(? as DATE) ";
			sql += "	AND coalesce(e.unselectable,0) = 0 ";
			sql += "GROUP BY ";
			sql += "		e.company_no  ";
			sql += "		,e.employee_no  ";
			sql += "		,e.employee_nm  ";

			ps = connection.prepareStatement(sql);
			int qp = 1;

			// Missing dates default to now, so after the DATE casts the range is today only.
			if (fromDt == null) {
				fromDt = new Date();
			}

			if (toDt == null) {
				toDt = new Date();
			}

			// Binding must follow placeholder order: tenant, then either the filter values or the
			// three fixed numbers, then the optional profession, then toDt, toDt, fromDt for the
			// date conditions.
			ps.setInt(qp++, posContext.getTenantNo());
			if (filterBusinessunitsSql != null) {
				qp = this.setFilterParameter(ps, qp, filterBusinessunitsSql);
			} else {
				// setInt unboxes these Integers, so outside the filter branch all three must be
				// non-null.
				ps.setInt(qp++, companyNo);
				ps.setInt(qp++, departmentNo);
				ps.setInt(qp++, businessunitNo);
			}
			if(professionNo != null)
				ps.setObject(qp++, professionNo);
			
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(toDt.getTime()));
			ps.setTimestamp(qp++, new Timestamp(fromDt.getTime()));

			rs = ps.executeQuery();
			int rp = 1;

			JSEmployee jsEmployee = null;

			// The GROUP BY yields one row per employee even when several of their contracts match.
			while (rs.next()) {
				rp = 1;
				jsEmployee = new JSEmployee();

				jsEmployee.setCompanyNo(rs.getInt(rp++));
				jsEmployee.setEmployeeNo(rs.getInt(rp++));
				jsEmployee.setEmployeeNm(rs.getString(rp++));

				resultList.add(this.createLookupData(jsEmployee));
			}

		} catch (SQLException e) {
			throw new TransactException(14, "SQL error", e);
		} catch (SecurityException e) {
			throw new TransactException(14, " error", e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, " error", e);
		} finally {
			SqlUtils.close(ps);
			SqlUtils.close(rs);
		}
		return resultList;
	}

	/**
	 * Pairs a SQL fragment with the report parameters whose values fill its placeholders, in the
	 * same order.
	 */
	private class FilterSqlObject {

		String sql;
		Vector<JSReportParameter> parameter = new Vector<JSReportParameter>();

	}

	/**
	 * Expects a Vector of Vectors of JSReportParameter: each inner Vector becomes an AND group and
	 * the groups are joined by OR. For [[a=1, b=2], [c=3]] and prefix ec the fragment is AND ( (
	 * ec.a = ? AND ec.b = ? ) OR ( ec.c = ? ) ) with parameters 1, 2, 3. Entries of other types
	 * are logged and skipped.
	 */
	private FilterSqlObject getFilterSql(String tblPräfix, Object cdbuFilter) {

		String sql = "";
		FilterSqlObject filterSql = new FilterSqlObject();

		if (cdbuFilter != null) {
			if (cdbuFilter instanceof Vector) {
				sql = " AND ( ";
				String sep1 = " ( ";
				for (Object listEntry : (Vector<?>) cdbuFilter) {
					String sep2 = sep1;

					if (listEntry instanceof Vector) {

						for (Object entry : (Vector<?>) listEntry) {

							if (entry instanceof JSReportParameter) {
								JSReportParameter filterElement = (JSReportParameter) entry;
								// the column name is put into the SQL text, so only plain identifiers are accepted
								String columnName = filterElement.getName();
								if (columnName == null || !columnName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
									System.err.println("getFilterSql - invalid column name " + columnName);
									// Skipping before the placeholder is added keeps placeholders
									// and parameters in step.
									continue;
								}
								sql += sep2 + tblPräfix + "." + columnName + " = ? ";
								sep2 = " AND ";
								filterSql.parameter.add(filterElement);
							} else {
								System.err.println("getFilterSql - not supported class " + entry.getClass().getName());
							}
						}
						// An inner list that added no condition leaves sep2 unchanged and gets no
						// bracket, and the next group opens with the same separator.
						if (!sep2.equals(sep1)) {
							sql += " ) ";
							sep1 = "  OR ( ";
						}
					} else {
						System.err.println("getFilterSql - not supported class " + listEntry.getClass().getName());
					}
				}
				// If no group produced a condition the fragment becomes AND ( 1 = 0 ), so the
				// query returns no rows.
				sql += sep1.equals(" ( ") ? " 1 = 0 ) " : " ) ";
			} else {
				// A filter that is not a Vector leaves the fragment empty.
				System.err.println("getFilterSql a Vector object is required for list Filter: param  ");
			}
		}
		filterSql.sql = sql;
		return filterSql;
	}

	/**
	 * Binds the filter values from qp on with the setter matching each converted value's type,
	 * using setObject for any other type, and returns the next free index.
	 */
	private int setFilterParameter(PreparedStatement ps, int qp, FilterSqlObject filterObject) throws SQLException {

		for (JSReportParameter jsReportParam : filterObject.parameter) {
			Object v = jsReportParam.getConvertedValue();
			if (v instanceof java.lang.String) {
				ps.setString(qp++, (String) v);
			} else if (v instanceof java.lang.Double) {
				ps.setDouble(qp++, (Double) v);
			} else if (v instanceof java.lang.Integer) {
				ps.setInt(qp++, (Integer) v);
			} else {
				ps.setObject(qp++, v);
			}
		}

		return qp;
	}

	private LookupData createLookupData(JSEmployee jsEmployee) {

		LookupData lookupData = new LookupData();
		// The id has the form company;employee, so company 3 and employee 42 give 3;42.
		lookupData.setId(jsEmployee.getCompanyNo() + ";" + jsEmployee.getEmployeeNo());
		lookupData.setDisplayValue(jsEmployee.getEmployeeNm());
		lookupData.setData(jsEmployee);

		return lookupData;
	}	
}
