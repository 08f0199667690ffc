package de.mibetix.pos.rating;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardExpiry {
  
  /**
   * A digit 1-9, then any digits, then y or Y, matched on the whole string: "2y" and "10y" match,
   * "0y" and "2y2" do not.
   */
  public final static String YEAR_EXPIRY_PATTERN = "^[1-9][0-9]*(?i)[y]"; 
  public final static String MONTH_EXPIRY_PATTERN = "^[1-9][0-9]*(?i)[m]"; 
  /**
   * Never matched by MONTH_EXPIRY_PATTERN because String.matches needs the whole string, so
   * "3m-cm" is only accepted here.
   */
  public final static String MONTH_CM_EXPIRY_PATTERN = "^[1-9][0-9]*(?i)m-cm"; 
  public final static String DAX_EXPIRY_PATTERN = "^[1-9][0-9]*(?i)[d]"; 
  
  
  /**
   * Returns the first digit run, e.g. "12m" with MONTH pattern gives 12; null when the pattern
   * fails or the number overflows int.
   */
  public static Integer extractExpiryValue (String expiryStr, String pattern) {
    Integer value = null;  
    
    if (checkPattern(expiryStr, pattern)) {
      Pattern p = Pattern.compile("\\d+");
      Matcher m = p.matcher (expiryStr);
      
      if (m.find()) {
        try {
          value = Integer.valueOf (m.group()) ;
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    
    return value;
  }
  
  public static boolean checkPattern (String expiryStr, String pattern) {
    // Throws NullPointerException on a null expiryStr; the pattern must cover the entire string.
    boolean isPattern = expiryStr.matches(pattern); 
    return isPattern;
  }

}
