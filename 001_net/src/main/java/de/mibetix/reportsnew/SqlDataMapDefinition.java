/*
 * Describes one query for ReportDataSet: a name for the result map, the SQL text, the key columns
 * that identify rows, and a filter tree. setPreparedStatementParams is the hook that ReportDataSet
 * calls to bind the statement's parameters before the query executes.
 */
package de.mibetix.reportsnew;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class SqlDataMapDefinition {
	
	
	private String name; 
	private String sql;

	
	
	
	/**
	 * Protected with only a getter, so it is assigned by subclasses or by code in this package.
	 */
	protected FilterElement filter;

	public FilterElement getFilter() {
		return filter;
	}
	
	/**
	 * ReportDataSet hands this same Vector to every row, so the names must match the upper-cased
	 * column names.
	 */
	Vector<String> keyColumns = new  Vector<String>();

	public Vector<String> getKeyColumns() {
		return keyColumns;
	}

	public void setKeyColumns(Vector<String> keyColumns) {
		this.keyColumns = keyColumns;
	}


	public void addKeyColumn (String keyColumnName) {
		if (keyColumns == null) {
			keyColumns = new  Vector<String>();
		}
		
		if (keyColumnName == null) {
			System.err.println(new Date() + " " + getClass().getName() + "- addKeyColumn - keyColumnName is null");
			return;
		}

		keyColumns.add(keyColumnName);
	}

	
	
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	
	/**
	 * Binds nothing here; a subclass overrides it to set values for any "?" placeholders in its
	 * SQL.
	 */
	public void setPreparedStatementParams (PreparedStatement ps) throws SQLException {
	}

	
}
