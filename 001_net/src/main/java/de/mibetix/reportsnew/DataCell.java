/*
 * Holds one column value of a report row together with the name of its Java type, and converts it
 * on request. getStringValue, getDateValue, getIntegerValue and getDoubleValue each compare that
 * type name to a class name, ignoring case, and cast or parse the value to match. The int and
 * double variants wrap those getters and turn null into 0. ReportDataSet fills cells from a result
 * set, and DataRow uses getStringValue to build row keys.
 */
package de.mibetix.reportsnew;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCell {
	
	/**
	 * Used only by getStringValue for Date values: year first, then time with milliseconds and the
	 * zone offset.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS Z");

	private Object value;
	/**
	 * Holds a fully qualified class name such as java.lang.Integer; every typed getter returns
	 * null while it is null.
	 */
	private String valueJavaType;
	private String columnNm;
	
	
	public String getStringValue () {
		if (valueJavaType == null) {
			return null;
		}
		if (value == null) {
			return null;
		}
		// Only dates get special formatting; any other type falls back to toString, so a Double
		// 2.5 yields "2.5".
		if (valueJavaType.equalsIgnoreCase(java.util.Date.class.getName())) {
			Date d = (Date)value;
			return sdf.format(d);
		}	
		return value.toString();
	}
	
	public Date getDateValue () {
		if (valueJavaType == null) {
			return null;
		}
		if (value == null) {
			return null;
		}
	
		if (valueJavaType.equalsIgnoreCase(java.util.Date.class.getName())) {
			return (Date)value;
		}	
		System.err.println(new Date() + " " + getClass().getName() + "- getDateValue - " + valueJavaType + " not supported");
		
		return null;
	}
	
	/**
	 * A Double is truncated toward zero, so 3.9 becomes 3, and a String is parsed, so "12" becomes
	 * 12. A bad string such as "abc" throws inside the try, prints its stack trace and yields
	 * null. Other types are logged and yield null.
	 */
	public Integer getIntegerValue () {
		try {
			if (valueJavaType == null) {
				return null;
			}
			if (value == null) {
				return null;
			}
		
			if (valueJavaType.equalsIgnoreCase(Integer.class.getName())) {
				return (Integer)value;
			}
			if (valueJavaType.equalsIgnoreCase(Double.class.getName())) {
				return ((Double)value).intValue();
			}
			if (valueJavaType.equalsIgnoreCase(String.class.getName())) {
				return Integer.valueOf((String)value);
			}
		
			System.err.println(new Date() + " " + getClass().getName() + "- getIntegerValue -" + valueJavaType + " not supported");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Maps null to 0, so callers cannot tell a missing value from a real zero.
	 */
	public int getIntValue () {
		Integer iValue = getIntegerValue(); 
		if (iValue == null) {
			return 0;
		}
		return iValue;
	}
	
	
	/**
	 * Mirrors getIntegerValue: an Integer 7 widens to 7.0, and a String is parsed with
	 * Double.valueOf.
	 */
	public Double getDoubleValue () {
		try {
			if (valueJavaType == null) {
				return null;
			}
			if (value == null) {
				return null;
			}

			if (valueJavaType.equalsIgnoreCase(Integer.class.getName())) {
				return ((Integer)value).doubleValue();
			}
			if (valueJavaType.equalsIgnoreCase(Double.class.getName())) {
				return (Double)value;
			}
			if (valueJavaType.equalsIgnoreCase(String.class.getName())) {
				return Double.valueOf((String)value);
			}

			System.err.println(new Date() + " " + getClass().getName() + "- getIntegerValue - " + valueJavaType + " not supported");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Null becomes 0.0 here, in the same way as getIntValue.
	 */
	public double getdoubleValue () {
		Double dValue = getDoubleValue(); 
		if (dValue == null) {
			return 0;
		}
		return dValue;
	}
	
	
	public Object getValue() {
		return value;
	}


	public void setValue(Object value) {
		this.value = value;
	}


	public String getValueJavaType() {
		return valueJavaType;
	}


	public void setValueJavaType(String valueJavaType) {
		this.valueJavaType = valueJavaType;
	}


	public String getColumnNm() {
		return columnNm;
	}


	public void setColumnNm(String columnNm) {
		this.columnNm = columnNm;
	}


	@Override
	public String toString() {
		return "CellData [value=" + value + ", valueJavaType=" + valueJavaType + ", columnNm=" + columnNm + "]";
	}
	
	
}
