/*
 * Holds a named, ordered collection of report rows keyed by string. ReportDataSet fills it row by
 * row through addDataRow, and iteration follows insertion order.
 */
package de.mibetix.reportsnew;

import java.util.LinkedHashMap;

public class DataMap {
	
	
	private String name; 
	private LinkedHashMap<String,DataRow> dataMap = new LinkedHashMap<String,DataRow>();

	
	public LinkedHashMap<String, DataRow> getDataMap() {
		return dataMap;
	}

	public void setDataMap(LinkedHashMap<String, DataRow> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * With a null key, the row's own getKey(null) joins its key-column values. If the row has no
	 * key columns, that still gives null and the call throws. A key that already exists replaces
	 * the earlier row, and the LinkedHashMap keeps that key's original position.
	 */
	public void addDataRow (String key, DataRow dataRow) throws Exception {
		
		if (dataMap == null) {
			dataMap = new LinkedHashMap<String,DataRow>();
		}

		if (key == null) {
			key = dataRow.getKey(null);
		}
		
		if (key == null) {
			throw new Exception ("no key defined");
		}
		
		dataMap.put(key, dataRow);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
