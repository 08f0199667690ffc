/*
 * Builds an SQL condition fragment from a list filter and collects the matching bind parameters.
 * getFilterSql produces the text with "?" placeholders in the same order as the parameters it
 * records. setFilterParameter then binds those parameters into a PreparedStatement that contains
 * the fragment, starting at a given index.
 */
package de.mibetix.reportsnew;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Pattern;

import net.ixvavel.common.beans.JSReportParameter;

public class FilterSqlObject {

	/**
	 * Accepts a letter or underscore followed by letters, digits, "_", "$" or "#". Only names
	 * passing this check are concatenated into the SQL text.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*");

	private static boolean isColumnName(String name) {
		return name != null && COLUMN_NAME.matcher(name).matches();
	}

	private String sql;
	private Vector<JSReportParameter> parameter = new Vector<JSReportParameter>();

	
	public String getSql() {
		return sql;
	}


	public void setSql(String sql) {
		this.sql = sql;
	}


	public Vector<JSReportParameter> getParameter() {
		return parameter;
	}

	public void setParameter(Vector<JSReportParameter> parameter) {
		this.parameter = parameter;
	}


	/**
	 * Binds each parameter's converted value at qp and returns the next free index. With qp=3 and
	 * two parameters, indexes 3 and 4 are set and 5 is returned.
	 */
	public int setFilterParameter(PreparedStatement ps, int qp) throws SQLException {
		for (JSReportParameter jsReportParam : parameter) {
			Object v = jsReportParam.getConvertedValue();
			if (v instanceof String) {
				ps.setString(qp++, (String)v);
			} else if (v instanceof java.lang.Double) {
				ps.setDouble(qp++, (Double)v);
			} else if (v instanceof java.lang.Integer) {
				ps.setInt(qp++, (Integer)v);
			} else {
				ps.setObject(qp++, v);
			}
		}
		return qp;
	}
		
	
	/**
	 * The outer Vector is OR-joined and each inner Vector is AND-joined. With prefix "P",
	 * [[A,B],[C]] gives " AND ( ( P.A = ? AND P.B = ? ) OR ( P.C = ? ) ) ", with parameters A, B
	 * and C. A null filter returns null instead of an object.
	 */
	public static FilterSqlObject getFilterSql (String tblPräfix, Object cdbuFilter) {
		if (cdbuFilter == null) {
			return null;
		}
		String sql = "";
		FilterSqlObject filterSql = new FilterSqlObject();

		if (cdbuFilter == null) {
			sql = " AND  1 = 0 ";
		} else if (cdbuFilter instanceof Vector) {
			sql = " AND ( ";
			String sep1 = " ( ";
			if (cdbuFilter != null && ((Vector)cdbuFilter).size() > 0) {
				// each listEntry is a set of `and` joined filters, the list entries are `or` joined
				for (Object listEntry : ((Vector)cdbuFilter)) {
					String sep2 = sep1;
					if (listEntry instanceof Vector) {
						for (Object entry : ((Vector)listEntry)) {
							if (entry instanceof JSReportParameter) {  
								JSReportParameter filterElement = (JSReportParameter)entry;
								// An invalid name becomes " 1 = 0 " and adds no parameter, so
								// placeholders and parameters stay aligned.
								if (isColumnName(filterElement.getName())) {
									sql += sep2 +  tblPräfix + "." +  filterElement.getName() + " = ? "  ;
									filterSql.getParameter().add(filterElement);
								} else {
									System.err.println("getFilterSql - invalid column name " + filterElement.getName()); 
									sql += sep2 + " 1 = 0 ";
								}
								sep2 = " AND ";
							} else {
								System.err.println("getFilterSql - not supported class " + entry.getClass().getName()); 
							}
						}
						sql += " ) "; // close AND filter
						sep1 = "  OR ( ";
					} else {
						System.err.println("getFilterSql - not supported class " + listEntry.getClass().getName()); 
					}
				}
			} else {
				// An empty list makes the whole condition false, so no rows match.
				sql += " 1 = 0 ";
			}
			sql += " ) "; // close all OR filter
		} else {
			// A non-Vector filter leaves the SQL empty, so no condition is added at all.
			System.err.println("getFilterSql a Vector object is required for list Filter: param  " );
		}
		filterSql.setSql(sql);
		
		return filterSql;
	}
	
	
}
