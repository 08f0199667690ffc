/*
 * Runs each SqlDataMapDefinition's query on the given connection and turns every result set into a
 * DataMap of DataRows. Each column becomes a DataCell typed by its SQL type. Each row is stored
 * under the key built from the definition's key columns, or under a running row number. Results
 * are returned by definition name.
 */
package de.mibetix.reportsnew;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.taldatec.util.SqlUtils;

public class ReportDataSet {
	
	public ReportDataSet() {
	}
	
	/**
	 * Each result is stored under its definition's name, so a later duplicate name replaces the
	 * earlier map. A failed query ends the call with an IllegalStateException.
	 */
	public HashMap<String, DataMap> call(Connection connection, List<SqlDataMapDefinition> definitionList) {
		
		HashMap<String, DataMap> maps = new HashMap<String, DataMap>();	
		
		for (SqlDataMapDefinition definition : definitionList) {
			System.err.println("definitionName: " + definition.getName());
			DataMap dataMap = runSql(connection, definition);
			maps.put(definition.getName(), dataMap);
		}
		return maps;
	}
	
	
	/**
	 * Errors are passed on as IllegalStateException, as in ReportBase.readTable. The result set
	 * and statement are closed in every case.
	 */
	private DataMap runSql(Connection connection
			, SqlDataMapDefinition definition
			) {

		PreparedStatement ps = null;
		ResultSet r = null;
		
		DataMap dataMap = new DataMap();
		try {

			// Parameters are bound through the definition after preparing and before executing the
			// query.
			ps = connection.prepareStatement(definition.getSql());
			definition.setPreparedStatementParams(ps);
			r = ps.executeQuery();

			ResultSetMetaData rmd = r.getMetaData();

			String n;
			int t;
			int cnt = 1;
			while (r.next()) {

				DataRow dataRow = new DataRow();
				// Every row receives the definition's key-column Vector itself, not a copy.
				dataRow.setKeyColumns(definition.getKeyColumns());

				for (int i = 0; i < rmd.getColumnCount(); i++) {
					// Names are upper-cased, so key columns and getCell lookups must use
					// upper-case names.
					n = rmd.getColumnName(i + 1).toUpperCase();
					t = rmd.getColumnType(i + 1);

					DataCell cellData = new DataCell();
					cellData.setColumnNm(n);

					// The type name is set even when the value is NULL, so the typed getters
					// return null for that cell rather than logging an unsupported type.
					switch (t) {
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.NVARCHAR:
						String s = r.getString(i + 1);
						cellData.setValueJavaType(String.class.getName());
						if (s != null) {
							cellData.setValue(s);
						}
						break;
						
					case java.sql.Types.BIGINT:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.INTEGER:
						// Parsed into Integer; a BIGINT outside the int range is kept as Long.
						String s1 = r.getString(i + 1);
						cellData.setValueJavaType(Integer.class.getName());
						if (s1 != null) {
							long l1 = Long.parseLong(s1);
							// The cast round-trip detects overflow: 42 fits and stays an Integer,
							// but 3000000000 does not, so it is stored as a Long.
							if (l1 == (int) l1) {
								cellData.setValue(Integer.valueOf((int) l1));
							} else {
								cellData.setValueJavaType(Long.class.getName());
								cellData.setValue(Long.valueOf(l1));
							}
						}
						break;
						
					case java.sql.Types.DECIMAL:
					case java.sql.Types.DOUBLE:
					case java.sql.Types.NUMERIC:
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
						
					// getDouble returns 0 for SQL NULL, so wasNull keeps such a cell's value null
					// instead of 0.0.
					double d = r.getDouble(i + 1);
					cellData.setValueJavaType(Double.class.getName());
					if (!r.wasNull()) {
						cellData.setValue(d);
					}
					break;
					

					case java.sql.Types.TIMESTAMP:
						Timestamp ts = r.getTimestamp(i + 1);
						cellData.setValueJavaType(java.util.Date.class.getName());
						if (ts != null) {
							Date d1 = new Date (ts.getTime());
							cellData.setValue(d1);
						}
						break;

					case java.sql.Types.DATE:
						java.sql.Date dt = r.getDate(i + 1);
						cellData.setValueJavaType(java.util.Date.class.getName());
						if (dt != null) {
							Date d1 = new Date (dt.getTime());
							cellData.setValue(d1);
						}
						
						break;
						
					// Columns of any other SQL type get no cell and cannot be read from the row.
					default:
						cellData = null;
					}
					
					
					if (cellData != null) {
						dataRow.addDataCell(cellData);
					}
					
				}

				// Without key columns, rows are keyed "1", "2", "3" and so on in fetch order.
				String key = dataRow.getKey(null);
				if (key == null) {
					key = "" + cnt;
				}

				dataMap.addDataRow (key, dataRow);
				cnt++;
			}

		
		} catch (SQLException e) {
			// Both branches wrap the failure unchecked, keeping the message and the cause; the
			// finally block still closes the result set and the statement.
			throw new IllegalStateException(e.getMessage(), e);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			SqlUtils.close(r);
			SqlUtils.close(ps);
		}

		System.err.println("dataMap : " + dataMap.getDataMap().size());
		
		return dataMap;
	}	
		
}
