/*
 * Turns an array of beans into delimited text, one line per element. Columns follow sortTable.
 * Each name is matched, ignoring case, to a no-argument get or is method declared on the first
 * element's class, and that method is invoked on every row. Every value is followed by the
 * delimiter, and a null value is written as the text null.
 */
package net.mibetix.pos.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CSVSerializer {
	
	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	private DecimalFormat df = new DecimalFormat("0.000");

	public SimpleDateFormat getDateFormat() {
		return sdf;
	}

	public void setDateFormat(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}

	public DecimalFormat getDecimalFormat() {
		return df;
	}

	public void setDecimalFormat(DecimalFormat df) {
		this.df = df;
	}

	public CSVSerializer() 
	{
		// Sets the decimal separator to a comma, so 1.5 is written as 1,500.
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		df.setDecimalFormatSymbols(dfs);
	}

	public String toCSV(String csvDelimeter, Object[] data, String[] sortTable) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException 
	{
		if (data.length == 0)
			return ""; 
		Class<? extends Object> classType = data[0].getClass();
		StringBuilder builder = new StringBuilder();
		Method[] methods = classType.getDeclaredMethods();
		Method[] sorted = new Method[sortTable.length];
		// sorted array of methodName
		for (int mi = 0; mi < methods.length; mi++) 
		{
			Method m = methods[mi];
			if (m.getParameterTypes().length != 0) 
				continue;
			if (m.getName().startsWith("set"))
				continue;
			String name = null;
			// getUnitPrice gives unitprice. Other names leave name null, so it matches no entry.
			if (m.getName().startsWith("get"))
				name = m.getName().substring(3).toLowerCase();
			else if (m.getName().startsWith("is"))
				name = m.getName().substring(2).toLowerCase();
			for (int i=0; i < sortTable.length; i++) 
			{
				if (sortTable[i].toLowerCase().equals(name))
					sorted[i] = m;
			}
		}
		for (Object row : data) 
		{
			for (Method m : sorted) 
			{
				if (m.getParameterTypes().length != 0) 
					continue;
				if (! (m.getName().startsWith("get") || m.getName().startsWith("is")) )
					continue;
				Class<?> rtype = m.getReturnType();
				Object rawValue = m.invoke(row);
				String value = null;
				if (rawValue != null) 
				{
					// Only the boxed Double and Date return types use the formats. A primitive
					// double goes through toString.
					if (rtype == Double.class) 
						value = df.format(rawValue);
					else if (rtype == Date.class)
						value = sdf.format(rawValue);
					else
						value = rawValue.toString();
				}
				builder.append(value).append(csvDelimeter);
			}
			builder.append('\n');
		}
		// Drops the final newline; the trailing delimiter of the last line stays.
		builder.deleteCharAt(builder.length()-1);
		return builder.toString();
	}
}
