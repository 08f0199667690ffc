/*
 * Writes bean properties and single values as XML-like tags into a StringBuffer, one tag per line.
 * dumpFields finds each declared field's public getter by reflection and routes the value, by
 * return type, to the matching addTag overload. Strings pass through quoteXML, and dates and
 * decimals use the shared static formats.
 */
package de.mibetix.reportsnew;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportUtils {

	
	public static final SimpleDateFormat sdfDT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	public static final SimpleDateFormat sdfD = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Always two decimals, such as 3.14159 formatted as 3.14; the decimal separator depends on the
	 * default locale.
	 */
	public static final DecimalFormat df = new DecimalFormat("0.00");
	
	
	/**
	 * Only fields declared in the bean's own class are visited, through public getters named get
	 * plus the capitalized field name. A null result gives an empty tag, and getter types not
	 * listed produce no output. Reflection failures other than a missing getter are printed and
	 * the loop continues.
	 */
	public static void dumpFields (StringBuffer  buf, Object bean) {
	
		Class<?> ac = bean.getClass();
		Field af[] = ac.getDeclaredFields();

		for (int i = 0; i < af.length; i++) {
			Field f=af[i];
			String n =f.getName();
			// The field "amount" leads to the getter "getAmount".
			String getter = "get" + n.substring(0,1).toUpperCase() + n.substring(1);
			
			try {
				Method m = ac.getMethod(getter, new Class[]{});
				Class<?> cls = m.getReturnType();
				
				if  (cls.getName().equals("java.lang.String")) {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						addTag (buf, n, (String)v);
					} else {
						buf.append("<" + n + "/>");
					}
				} else if  (cls.getName().equals("java.lang.Double") || cls.getName().equals("double")) {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						Double d = (Double)v;
						addTag (buf, n, d, df);
					} else {
						buf.append("<" + n + "/>");
					}
				} else if  (cls.getName().equals("java.lang.Boolean")) {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						addTag (buf, n, (Boolean)v);
					} else {
						buf.append("<" + n + "/>");
					}
				} else if  (cls.getName().equals("java.lang.Integer") || cls.getName().equals("int") ) {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						addTag (buf, n, (Integer)v);
					} else {
						buf.append("<" + n + "/>");
					}
				} else if  (cls.getName().equals("java.lang.Long")) {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						addTag (buf, n, (Long)v);
					} else {
						buf.append("<" + n + "/>");
					}
				} else if  (cls.getName().equals("java.util.Date"))  {
					Object v = m.invoke(bean, new Object[]{});
					if (v != null) {
						// One Date expands to three tags: "startDT" holding date and time,
						// "startD" holding the date and "startT" holding the time.
						addTag (buf, n + "DT", (Date)v, sdfDT);
						addTag (buf, n + "D", (Date)v, sdfD);
						addTag (buf, n + "T", (Date)v, sdfT);
					} else {
						buf.append("<" + n + "D/>");
						buf.append("<" + n + "T/>");
					}
				}
			} catch (NoSuchMethodException e) {
				// fields without a getter are skipped
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}	
	
	
	
	public static void addTag (StringBuffer  buf, String tagName, Date value, SimpleDateFormat sdf) {
		if (value != null) {
			// The shared static formats are not thread-safe, so each use synchronizes on its format.
			synchronized (sdf) {
				buf.append("<" + tagName + ">" + sdf.format(value) + "</" + tagName + ">\r\n");
			}
		}
	}
	
	
	public static void addTag (StringBuffer  buf, String tagName, Double value, DecimalFormat df) {
		if (value != null) {
			// Replacing ',' with '.' keeps the output dot-separated when the locale formats 3.14
			// as "3,14".
			buf.append("<" + tagName + ">" + df.format(value).replace(',', '.')	+ "</" + tagName + ">\r\n");
		}
	}



	public static void addTag (StringBuffer  buf, String tagName, Integer value) {
		if (value != null) {
			buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
		}
	}

	
	public static void addTag (StringBuffer  buf, String tagName, Long value) {
		if (value != null) {
			buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
		}
	}

	

	

	public static void addTag (StringBuffer  buf, String tagName, String value) {
		if (value != null) {
			buf.append("<" + tagName + ">" + quoteXML (value) + "</" + tagName + ">\r\n");
		}
	}


	public static void addTag (StringBuffer  buf, String tagName, Boolean value) {
		if (value != null) {
			// Booleans are written as 1 or 0.
			buf.append("<" + tagName + ">" + (value.booleanValue()?  1 : 0)  + "</" + tagName + ">\r\n");
		}
	}
	
	
	
	/**
	 * Escapes &, <, >, both quote characters, CR and LF as entities. A copy is made only at the
	 * first replacement, so input with nothing to escape is returned as the same instance.
	 */
	public static String quoteXML (String s) {
		
		if(s==null)
			return null;
	
		StringBuffer result = null;
		int max = s.length();
		int delta = 0;
		for ( int i = 0; i < max; i++ ) {
			char c = s.charAt(i);
			String replacement = null;
			if ( c == '&' )
				replacement = "&amp;";
			else if ( c == '<' )
				replacement = "&lt;";
			else if ( c == '\r' )
				replacement = "&#13;";
			else if ( c == '\n' )
				replacement = "&#10;";
			else if ( c == '>' )
				replacement = "&gt;";
			else if ( c == '"' )
				replacement = "&quot;";
			else if ( c == '\'' )
				replacement = "&apos;";
			if ( replacement != null ) {
				if ( result == null )
					result = new StringBuffer( s );
				// delta shifts original indexes into the growing buffer: in "a<b", "<" becomes
				// "&lt;" and delta becomes 3, so the original index 2 maps to buffer index 5.
				result.replace(i + delta, i + delta + 1, replacement);
				delta += replacement.length() - 1;
			}
		}
		if ( result == null )
			return s;
	
		return result.toString();
	
	}	
}
