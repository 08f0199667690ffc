/*
 * Holds one terminal's settings as public fields, which Gson writes to and reads back from
 * config.json; type picks the zvt or elpay branch when worker threads start.
 */
package de.mibetix.pay.service;

public class PayConfig {
    
    public static final String TYPE_ZVT = "zvt";
    public static final String TYPE_ELPAY = "elpay";
    
    public String code;
    public String type;
    
    /**
     * Used only for elpay threads; zvt configs set it to null and get the servlet's own pay
     * directory.
     */
    public String dir;
    
    public String pin;
    public String host;
    public Integer port;
    public Long timeout;
    public String charset;
    public Integer cutCode;
    public Integer blankCode;
    public Boolean editable;
    public Boolean registration;
    public Boolean initialisation;
    public Boolean statusEnquiry;
    
    public PayConfig(String code, String type, String dir) {
        this.code = code;
        this.type = type;
        this.dir = dir;
    }
    

}
