/*
 * Holds one voucher definition record as a serializable bean and converts it to and from
 * VoucherDefinition. toJsVoucherDefinition creates a bean from a VoucherDefinition,
 * setVoucherDefinitionValues refills an existing bean in place, and toVoucherDefinition builds a
 * fresh VoucherDefinition. Each of the three copies all nine properties through the accessors.
 * getKey uses only the five identifying fields.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.VoucherDefinition;

import java.io.Serializable;
import java.text.ParseException;

public class GJSVoucherDefinition implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer marketNo;
	private String voucherDefinitionCd;
	/**
	 * Plain Integer values here and in voucherType; this class does no range check on either and
	 * passes them through the conversions as they are, including null.
	 */
	private Integer voucherMode;
	private Integer voucherType;
	private String formUrl;
	private String simpleAccountCd;
    
	public  Integer getTenantNo () {
		return tenantNo;
	}

	public  void  setTenantNo (Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public  Integer getCompanyNo () {
		return companyNo;
	}

	public  void  setCompanyNo (Integer companyNo) {
		this.companyNo = companyNo;
	}

	public  Integer getDepartmentNo () {
		return departmentNo;
	}

	public  void  setDepartmentNo (Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public  Integer getMarketNo () {
		return marketNo;
	}

	public  void  setMarketNo (Integer marketNo) {
		this.marketNo = marketNo;
	}

	public  String getVoucherDefinitionCd () {
		return voucherDefinitionCd;
	}

	public  void  setVoucherDefinitionCd (String voucherDefinitionCd) {
		this.voucherDefinitionCd = voucherDefinitionCd;
	}

	public  Integer getVoucherMode () {
		return voucherMode;
	}

	public  void  setVoucherMode (Integer voucherMode) {
		this.voucherMode = voucherMode;
	}

	public  Integer getVoucherType () {
		return voucherType;
	}

	public  void  setVoucherType (Integer voucherType) {
		this.voucherType = voucherType;
	}

	public  String getFormUrl () {
		return formUrl;
	}

	public  void  setFormUrl (String formUrl) {
		this.formUrl = formUrl;
	}

	public  String getSimpleAccountCd () {
		return simpleAccountCd;
	}

	public  void  setSimpleAccountCd (String simpleAccountCd) {
		this.simpleAccountCd = simpleAccountCd;
	}

	/**
	 * Joins tenantNo, companyNo, departmentNo, marketNo and voucherDefinitionCd with semicolons.
	 * voucherMode, voucherType, formUrl and simpleAccountCd are left out, so definitions that
	 * differ only in those fields share a key. Tenant 1, company 2, department 3, market 4 and
	 * code "V1" give "1;2;3;4;V1". A null field becomes "null", for example "1;2;null;4;V1".
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getCompanyNo ();
		key += ";" + this.getDepartmentNo ();
		key += ";" + this.getMarketNo ();
		key += ";" + this.getVoucherDefinitionCd ();
		return key;
	}

    /**
     * Copies all nine properties into a new bean; a null argument throws NullPointerException on
     * the first getter.
     */
    public static GJSVoucherDefinition toJsVoucherDefinition (VoucherDefinition o) {
        GJSVoucherDefinition js = new GJSVoucherDefinition ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setCompanyNo (o.getCompanyNo ());
	    js.setDepartmentNo (o.getDepartmentNo ());
	    js.setMarketNo (o.getMarketNo ());
	    js.setVoucherDefinitionCd (o.getVoucherDefinitionCd ());
	    js.setVoucherMode (o.getVoucherMode ());
	    js.setVoucherType (o.getVoucherType ());
	    js.setFormUrl (o.getFormUrl ());
	    js.setSimpleAccountCd (o.getSimpleAccountCd ());
        return js;
    }

    /**
     * Replaces every field, including those outside the key, so after the call this bean matches
     * the source field for field.
     */
    public void setVoucherDefinitionValues (VoucherDefinition o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setCompanyNo (o.getCompanyNo ());
	    this.setDepartmentNo (o.getDepartmentNo ());
	    this.setMarketNo (o.getMarketNo ());
	    this.setVoucherDefinitionCd (o.getVoucherDefinitionCd ());
	    this.setVoucherMode (o.getVoucherMode ());
	    this.setVoucherType (o.getVoucherType ());
	    this.setFormUrl (o.getFormUrl ());
	    this.setSimpleAccountCd (o.getSimpleAccountCd ());
    }
    
    /**
     * Builds a new VoucherDefinition on each call, so the caller can change it without touching
     * this bean's fields.
     */
    public VoucherDefinition toVoucherDefinition () {
        VoucherDefinition  o = new VoucherDefinition ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setCompanyNo (this.getCompanyNo ());
	    o.setDepartmentNo (this.getDepartmentNo ());
	    o.setMarketNo (this.getMarketNo ());
	    o.setVoucherDefinitionCd (this.getVoucherDefinitionCd ());
	    o.setVoucherMode (this.getVoucherMode ());
	    o.setVoucherType (this.getVoucherType ());
	    o.setFormUrl (this.getFormUrl ());
	    o.setSimpleAccountCd (this.getSimpleAccountCd ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}
