/*
 * Represents one report row as cells keyed by column name. It also keeps a list of key columns,
 * whose values getKey joins into a row identifier for DataMap. The typed getCellAs* accessors look
 * up a cell with getCell and delegate to the matching DataCell conversion.
 */
package de.mibetix.reportsnew;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

public class DataRow {
	
	
	/**
	 * Insertion order is kept, so cells added by ReportDataSet follow the query's column order.
	 */
	LinkedHashMap<String, DataCell> cells = new LinkedHashMap<String, DataCell>();
	
	public LinkedHashMap<String, DataCell> getCells() {
		return cells;
	}

	public void setCells(LinkedHashMap<String, DataCell> cells) {
		this.cells = cells;
	}


	
	/**
	 * All getCellAs* methods go through getCell, so an unknown column throws instead of returning
	 * null. A cell that exists but holds null still yields null, or 0 for the primitive variants.
	 */
	public String getCellAsString (String columnNm) throws Exception {
			return getCell(columnNm).getStringValue();
	}
	
	public Integer getCellAsInteger (String columnNm) throws Exception {
		return getCell(columnNm).getIntegerValue();
	}
	
	public int getCellAsInt (String columnNm) throws Exception {
		return getCell(columnNm).getIntValue();
	}
	
	public double getCellAsdouble (String columnNm) throws Exception {
		return getCell(columnNm).getdoubleValue();
	}
	
	
	public Double getCellAsDouble (String columnNm) throws Exception {
		return getCell(columnNm).getDoubleValue();
	}

	
	
	public Date getCellAsDate (String columnNm) throws Exception {
		return getCell(columnNm).getDateValue();
	}
	
	
	public DataCell getCell (String columnNm) throws Exception {
		DataCell cell=	cells.get(columnNm);
		if (cell == null) {
			throw new Exception ("Cell with columnNm does not exist: " + columnNm);
		}
		return cell;
	}

	
	/**
	 * A null cell is logged and ignored, and a cell without a column name throws. A second cell
	 * with the same name replaces the first.
	 */
	public void addDataCell (DataCell dataCell) throws Exception {
		
		if (cells == null) {
			cells = new  LinkedHashMap<String, DataCell>();
		}

		if (dataCell == null) {
			System.err.println(new Date() + " " + getClass().getName() + "- addDataCell - dataCell is null");
			return;
		}

		if (dataCell.getColumnNm() == null) {
			throw new Exception ("addDataCell - dataCell.columnNn is null");
		}
		
		cells.put(dataCell.getColumnNm(), dataCell);
	}





	/**
	 * These names are looked up verbatim in cells by getKey, so they must match the stored column
	 * names exactly. ReportDataSet stores those names in upper case.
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


	/**
	 * Explicit column names take precedence over keyColumns. The values are joined with ";", so
	 * ID=5 and NAME="x" give "5;x". A missing key cell or a null value throws.
	 */
	public String getKey(Vector<String> indivColumnNames) throws Exception {
		Vector<String> columnNames = keyColumns;
		if (indivColumnNames != null) {
			columnNames = indivColumnNames;
		}
		
		// An empty or null column list yields null, which lets callers fall back: DataMap throws,
		// and ReportDataSet uses a row counter.
		if (columnNames != null && ! columnNames.isEmpty()) {
			String key = "";
			String sep = "";
			for (String keyColumn : columnNames) {
				
				DataCell keyCell = cells.get(keyColumn);
				if (keyCell == null) {
					throw new Exception (" keyColumn can not be found : " + keyColumn);
				}

				String cellStringValue = keyCell.getStringValue();

				if (cellStringValue == null) {
					throw new Exception (" keycolumn can not be null" + keyColumn);
				}

				key = key + sep + keyCell.getStringValue();
				sep = ";";
			}
			return key;
		}
		
		return null;
	}
	
}
