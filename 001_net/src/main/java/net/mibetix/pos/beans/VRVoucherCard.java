/*
 * Wraps a voucher card, its extension record and a business unit, plus a currency symbol and a
 * current value that are set separately, and renders them as an XML text document through toXML.
 * toXML writes a fixed header and root element, then walks the voucher card and the business unit
 * by reflection in dumpFields. dumpFields picks the matching addTag overload from each getter's
 * return type. String values go through quoteXML for escaping. Amounts get two decimals with a dot
 * separator, and each date is split into a date tag and a time tag.
 */
package net.mibetix.pos.beans;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.SalesVoucherCard;
import de.mibetix.pos.beans.SalesVoucherCardsExt;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.util.Utils;

public class VRVoucherCard implements Serializable {


	private static final long serialVersionUID = 1L;

	private SalesVoucherCard salesVoucherCard;
	private SalesVoucherCardsExt salesVoucherCardsExt;
	private Businessunit businessunit;
	
	
	//NOT MAPPED PROPERTIES TO SEND THROUGH XML
	
	private String departmentCurrencySymbol;
	/**
	 * Written into the XML as 0.00 when null, see toXML.
	 */
	private Double currentValue;	
	
	
	public SalesVoucherCard getSalesVoucherCard() {
		return salesVoucherCard;
	}
	public void setSalesVoucherCard(SalesVoucherCard salesVoucherCard) {
		this.salesVoucherCard = salesVoucherCard;
	}
	public SalesVoucherCardsExt getSalesVoucherCardsExt() {
		return salesVoucherCardsExt;
	}
	public void setSalesVoucherCardsExt(SalesVoucherCardsExt salesVoucherCardsExt) {
		this.salesVoucherCardsExt = salesVoucherCardsExt;
	}

	public Double getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(Double currentValue) {
		this.currentValue = currentValue;
	}
	public Businessunit getBusinessunit() {
		return businessunit;
	}
	public void setBusinessunit(Businessunit businessunit) {
		this.businessunit = businessunit;
	}

	public String getDepartmentCurrencySymbol() {
		return departmentCurrencySymbol;
	}
	public void setDepartmentCurrencySymbol(String departmentCurrencySymbol) {
		this.departmentCurrencySymbol = departmentCurrencySymbol;
	}	


	
	
	// XML
	
	private SimpleDateFormat sdfD = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Date fields are written twice, once with sdfD (dd.MM.yyyy) for the day part and once with
	 * this format for the time part.
	 */
	private SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Always gives two fixed decimals. Callers replace a comma with a dot, so locales with a
	 * decimal comma still give a dot, e.g. 3.5 -> "3,50" -> "3.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * A null value writes nothing here, unlike dumpFields, which writes a self-closing element for
     * null getters.
     */
    private void addTag(StringBuffer buf, String tagName, Date value, SimpleDateFormat sdf) {
        if (value != null) {
            buf.append("<" + tagName + ">" + sdf.format(value) + "</" + tagName + ">\r\n");
        }
    } 
    
    private void addTag(StringBuffer buf, String tagName, Double value, DecimalFormat df ) {
        if (value != null) {
            buf.append("<" + tagName + ">" + df.format(value).replace(',','.') + "</" + tagName + ">\r\n");
        }
    } 
    
    private void addTag(StringBuffer buf, String tagName, Integer value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
        }
    }

    private void addTag(StringBuffer buf, String tagName, Long value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + value + "</" + tagName + ">\r\n");
        }
    }
    
    /**
     * Only String values are escaped with quoteXML; the other overloads write the value's toString
     * unescaped.
     */
    private void addTag(StringBuffer buf, String tagName, String value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + quoteXML(value) + "</" + tagName + ">\r\n");
        }
    }
    
    /**
     * Booleans are written as 1 or 0 rather than true or false.
     */
    private void addTag(StringBuffer buf, String tagName, Boolean value) {
        if (value != null) {
            buf.append("<" + tagName + ">" + ((value.booleanValue()) ? 1 : 0) + "</" + tagName + ">\r\n");
        }
    }


    /**
     * Escapes markup characters and quotes, and turns CR and LF into numeric references so line
     * breaks survive inside element text. The copy buffer is created only on the first character
     * that needs a replacement; otherwise the input instance itself is returned. A null input
     * gives null.
     */
    private String quoteXML(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer result = null;
        int max = s.length();
        int delta = 0;
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            String replacement = null;
            if (c == '&') {
                replacement = "&amp;";
            } else if (c == '<') {
                replacement = "&lt;";
            } else if (c == '\r') {
                replacement = "&#13;";
            } else if (c == '\n') {
                replacement = "&#10;";
            } else if (c == '>') {
                replacement = "&gt;";
            } else if (c == '"') {
                replacement = "&quot;";
            } else if (c == '\'') {
                replacement = "&apos;";
            }

            if (replacement != null) {
                if (result == null) {
                    result = new StringBuffer(s);
                }
                // Each replacement makes the buffer longer than the source, so the source index i
                // is shifted by delta. After "&" at index 2 becomes "&amp;", delta is 4, and
                // source index 5 sits at buffer index 9.
                result.replace(i + delta, i + delta + 1, replacement);
                delta += (replacement.length() - 1);
            }
        }
        // No character needed escaping.
        if (result == null) {
            return s;
        }
        return result.toString();
    }

	/**
	 * For each field declared directly on the bean's class, looks up a public no-argument getter
	 * named get plus the capitalised field name. It writes tags for the String, Double, Boolean,
	 * Integer, Long and Date return types and silently skips any other type. Element names are the
	 * raw field names, and their order follows getDeclaredFields.
	 */
	public void dumpFields(StringBuffer buf, Object bean) {

		// nothing to dump for a missing bean
		if (bean == null) {
			return;
		}

		String getter;
		Class<?> beanClass = bean.getClass();
		Field fields[] = beanClass.getDeclaredFields();
		for (int i=0; i < fields.length; i++) {

			Field field = fields[i];
			String name = field.getName();
			
			// für jedes Attribut die get Methode aus der Persistenz Bean ermitteln

			getter = "get" + name.substring(0,1).toUpperCase() + name.substring(1);
			try {
				Method getterMethod = beanClass.getMethod(getter);
				Class<?> returnType = getterMethod.getReturnType();
				// Compared by class name, so only boxed types match; a primitive return such as
				// int has the name "int" and produces no tag.
				if (returnType.getName().equals("java.lang.String")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						this.addTag(buf, name, (String)value);						
					} else {
						// A null value becomes a self-closing element without the CRLF that addTag
						// appends.
						buf.append("<" + name + "/>");
					}
				} else if (returnType.getName().equals("java.lang.Double")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						Double dv = (Double) value;
						this.addTag(buf, name, dv, this.df);
					} else {
						buf.append("<" + name + "/>");
					}
				} else if (returnType.getName().equals("java.lang.Boolean")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						this.addTag(buf, name, (Boolean) value );
					} else {
						buf.append("<" + name + "/>");
					}
				} else if (returnType.getName().equals("java.lang.Integer")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						this.addTag(buf, name, (Integer) value);
					} else {
						buf.append("<" + name + "/>");
					}
				} else if (returnType.getName().equals("java.lang.Long")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						this.addTag(buf, name, (Long) value);
					} else {
						buf.append("<" + name + "/>");
					}
				} else if (returnType.getName().equals("java.util.Date")) {
					Object value = getterMethod.invoke(bean);
					if (value != null) {
						// One Date gives two elements with suffixes D and T, e.g. field validTo ->
						// validToD and validToT.
						this.addTag(buf, name + "D", (Date) value, this.sdfD);
						this.addTag(buf, name + "T", (Date) value, this.sdfT);
					} else {
						buf.append("<" + name + "D/>");
						buf.append("<" + name + "T/>");
					}
				} 
			} catch (NoSuchMethodException nsme) {
				// Bean beinhaltet kein solch Attribut, kann nix anfangen -> getter ignorieren
			} catch (IllegalAccessException e) {
				// Reflection failures are printed and the loop goes on with the next field, so the
				// output just lacks that element.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Output order is declaration, root, currency symbol, the card's fields, current value, and
	 * then a Businessunit element holding the unit's fields and three composed address lines. A
	 * null currency symbol is concatenated as the text "null", and a null current value becomes
	 * 0.00. The buffer is returned open for the caller to extend or convert.
	 */
	public StringBuffer toXML() {
		
		StringBuffer buf = new StringBuffer();

		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<SalesVoucherCard>\r\n");
		
		// departmentCurrencySymbol
	    buf.append("    <departmentCurrencySymbol>" + quoteXML(departmentCurrencySymbol) + "</departmentCurrencySymbol>");	
	    
	    // salesVoucherCard
	    
	    this.dumpFields(buf, this.salesVoucherCard);
	    
	    // currentValue
	    
	    buf.append("    <currentValue>" + df.format(Utils.coalesce(this.getCurrentValue(),new Double(0))).replace(',','.') + "</currentValue>");
	    
	    // businessunit
	    
	    buf.append("<Businessunit>\r\n");
	    // With a null business unit, dumpFields writes nothing and the three address tags come out
	    // empty.
	    this.dumpFields(buf, this.businessunit);
	    
	    // The address builders already escape their result, so it is appended directly.
	    buf.append("    <businessunitAdr1>" + buildBusinessunitAdr1() + "</businessunitAdr1>");
	    buf.append("    <businessunitAdr2>" + buildBusinessunitAdr2() + "</businessunitAdr2>");
	    buf.append("    <businessunitAdr3>" + buildBusinessunitAdr3() + "</businessunitAdr3>");
	    
	    buf.append("</Businessunit>\r\n");
	    buf.append("</SalesVoucherCard>\r\n");
		
		return buf;
	    
	}
    
    /**
     * Joins the two name parts with one space and trims, so a missing part leaves no stray space:
     * "A" and null -> "A " -> "A"; "A" and "B" -> "A B".
     */
    private String buildBusinessunitAdr1() {
    	String s = "",sep = " ";
    	if (businessunit != null) {
	    	s += Utils.coalesce(businessunit.getBuNm1(),"");
	    	s = s.trim();
	    	s += sep;
	    	s += Utils.coalesce(businessunit.getBuNm2(),"");
	    	s = s.trim();
    	}
    	return quoteXML(s);
    }
    
    private String buildBusinessunitAdr2() {
    	// A null business unit gives an empty string rather than null, so the tag stays empty.
    	if (businessunit == null) return "";
    	return quoteXML(Utils.coalesce(businessunit.getBuStreet(),"").trim());
    }    
    
    /**
     * Country code, postal code and city joined by single spaces, trimming after each step: "CC",
     * "12345", "City" -> "CC 12345 City". With a null country, " 12345" trims to "12345", so no
     * leading space remains.
     */
    private String buildBusinessunitAdr3() {
    	if (businessunit == null) return "";
    	String s = "",sep = "";    	
    	s += Utils.coalesce(businessunit.getBuCountryCd(),"");
    	sep = " ";
    	s += sep;
    	s += Utils.coalesce(businessunit.getBuPostalCd(),"");
    	s = s.trim();
    	s  += sep;
    	s += Utils.coalesce(businessunit.getBuCity(),"");
    	s = s.trim();
    	return quoteXML(s);
    } 
	
}
