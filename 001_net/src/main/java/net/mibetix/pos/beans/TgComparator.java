/*
 * Orders objects by a property read through reflection. compare calls the public no-argument
 * getter named "get" plus the capitalised compareProperty on each object and compares the two
 * results. The defaults are lastNm in ascending order.
 */
package net.mibetix.pos.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class TgComparator<T> implements Comparator<T> {

	private String compareProperty = "lastNm";
	private String sortOrder = "ASC";
	
	public void setCompareProperty(String propertyName) {
		this.compareProperty = propertyName;
	}
	
	/**
	 * An empty name throws StringIndexOutOfBoundsException, which compare does not catch.
	 */
	private String toFirstUppserCase(String s) {
		return String.valueOf(s.substring(0,1).toUpperCase())+s.substring(1);
	}
	
	@Override
	public int compare(T o0, T o1) {
          
          try {
        	// Names containing an underscore are not looked up: the name is printed and the pair
        	// counts as equal.
        	if(this.compareProperty.indexOf("_") != -1) {
        		System.err.println("compareProperty "+this.compareProperty);
        		return 0;
        	}
        	Method m0 = o0.getClass().getMethod("get"+toFirstUppserCase(compareProperty));
  			Method m1 = o1.getClass().getMethod("get"+toFirstUppserCase(compareProperty));
  			int sort = 1;
  			// Only "desc", in any letter case, reverses the order; null or any other value sorts
  			// ascending. Under desc, null values therefore come first.
  			if(this.sortOrder != null && this.sortOrder.equalsIgnoreCase("desc")) sort = -1;
            Object lm0 = m0.invoke(o0);    
            Object lm1 = m1.invoke(o1);
            // null values are sorted after non-null values
            if (lm0 == null && lm1 == null) return 0;
            else if(lm0 == null && lm1 != null) return 1 * sort;
            else if(lm0 != null && lm1 == null) return -1 * sort;
            else if(lm0 instanceof String && lm1  instanceof String) {
            		// Only two Strings or two Integers are compared; any other pairing falls
            		// through to 0.
            		return  sort * ((String)lm0).compareTo((String)lm1);
            } 
            else if(lm0 instanceof Integer && lm1  instanceof Integer) {
            	return sort *  ((Integer)lm0).compareTo((Integer)lm1);
            }            
          } catch (NoSuchMethodException e) {
      		e.printStackTrace();
          } catch (SecurityException e) {
      		e.printStackTrace();
          } catch (IllegalAccessException e) {
      		e.printStackTrace();
          } catch (IllegalArgumentException e) {
        	  e.printStackTrace();
          } catch (InvocationTargetException e) {
        	  e.printStackTrace();
          }
         // Reflection failures are printed and also yield 0, so a missing getter makes every pair
         // compare as equal.
         return 0;
	}

	public String getCompareProperty() {
		return compareProperty;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

}
