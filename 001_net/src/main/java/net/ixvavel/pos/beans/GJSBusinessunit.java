/*
 * Serializable copy of a Businessunit's 35 values, all Integer or String, moved across by plain
 * get/set pairs. toJsBusinessunit builds a new instance from a Businessunit, setBusinessunitValues
 * overwrites this instance from one, and toBusinessunit goes the other way into a fresh
 * Businessunit. All three copy the same fields in the same order. getKey joins the four numeric
 * identifiers into one string. The conversions share no state beyond the field values passed
 * along, so they can be called in any order.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Businessunit;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Java serialization of this class succeeds because every instance field is a String or an
 * Integer, and both types are serializable.
 */
public class GJSBusinessunit implements Serializable
{
	/**
	 * Fixed at 1, so Java serialization still accepts a stream written before a field was added.
	 * On reading such a stream, the new field comes back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * First part of the key built by getKey. tenantNo, companyNo, departmentNo and businessunitNo
	 * are the only fields that getKey reads.
	 */
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	/**
	 * Last part of getKey's key. The name and address fields play no part in it, so two objects
	 * that differ only there share a key.
	 */
	private Integer businessunitNo;
	private String businessunitNm;
	private Integer marketNo;
	private Integer salesPricelistId;
	private Integer stockNo;
	private String stockNm;
	/**
	 * buNm1 through posCdHint are passed on unchanged by all three conversion methods. None of
	 * them is checked, trimmed or defaulted.
	 */
	private String buNm1;
	private String buNm2;
	private String buStreet;
	private String buCountryCd;
	private String buPostalCd;
	private String buCity;
	private String buEmail;
	private String buPhone;
	private String buWeb;
	private String buTaxId;
	private String buEuTaxId;
	private String buIban;
	private String buBankAcctHolder;
	private String buBankNm;
	private String buBic;
	private String buLogoUrl;
	private String buEcashNoteFormUrl;
	private String buNoteFormUrl;
	private String buNoteTxt;
	private String buVoucherFormUrl;
	private String buVoucherTxt;
	private String buVoucherCardFormUrl;
	private String alternateTaxHint;
	private String alternateTaxCd;
	private String portfolioCd;
	private String posCdHint;

	/**
	 * Leaves every field null. getKey on such an object returns "null;null;null;null", and
	 * toBusinessunit passes null to every setter.
	 */
	public GJSBusinessunit()
	{}

	public Integer getTenantNo()
	{
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo)
	{
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo()
	{
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo)
	{
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo()
	{
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo)
	{
		this.departmentNo = departmentNo;
	}

	public Integer getBusinessunitNo()
	{
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo)
	{
		this.businessunitNo = businessunitNo;
	}

	public String getBusinessunitNm()
	{
		return businessunitNm;
	}

	public void setBusinessunitNm(String businessunitNm)
	{
		this.businessunitNm = businessunitNm;
	}

	public Integer getMarketNo()
	{
		return marketNo;
	}

	public void setMarketNo(Integer marketNo)
	{
		this.marketNo = marketNo;
	}

	public Integer getSalesPricelistId()
	{
		return salesPricelistId;
	}

	public void setSalesPricelistId(Integer salesPricelistId)
	{
		this.salesPricelistId = salesPricelistId;
	}

	public Integer getStockNo()
	{
		return stockNo;
	}

	public void setStockNo(Integer stockNo)
	{
		this.stockNo = stockNo;
	}

	public String getStockNm()
	{
		return stockNm;
	}

	public void setStockNm(String stockNm)
	{
		this.stockNm = stockNm;
	}

	public String getBuNm1()
	{
		return buNm1;
	}

	public void setBuNm1(String buNm1)
	{
		this.buNm1 = buNm1;
	}

	public String getBuNm2()
	{
		return buNm2;
	}

	public void setBuNm2(String buNm2)
	{
		this.buNm2 = buNm2;
	}

	public String getBuStreet()
	{
		return buStreet;
	}

	public void setBuStreet(String buStreet)
	{
		this.buStreet = buStreet;
	}

	public String getBuCountryCd()
	{
		return buCountryCd;
	}

	public void setBuCountryCd(String buCountryCd)
	{
		this.buCountryCd = buCountryCd;
	}

	public String getBuPostalCd()
	{
		return buPostalCd;
	}

	public void setBuPostalCd(String buPostalCd)
	{
		this.buPostalCd = buPostalCd;
	}

	public String getBuCity()
	{
		return buCity;
	}

	public void setBuCity(String buCity)
	{
		this.buCity = buCity;
	}

	public String getBuEmail()
	{
		return buEmail;
	}

	public void setBuEmail(String buEmail)
	{
		this.buEmail = buEmail;
	}

	public String getBuPhone()
	{
		return buPhone;
	}

	public void setBuPhone(String buPhone)
	{
		this.buPhone = buPhone;
	}

	public String getBuWeb()
	{
		return buWeb;
	}

	public void setBuWeb(String buWeb)
	{
		this.buWeb = buWeb;
	}

	public String getBuTaxId()
	{
		return buTaxId;
	}

	public void setBuTaxId(String buTaxId)
	{
		this.buTaxId = buTaxId;
	}

	public String getBuEuTaxId()
	{
		return buEuTaxId;
	}

	public void setBuEuTaxId(String buEuTaxId)
	{
		this.buEuTaxId = buEuTaxId;
	}

	public String getBuIban()
	{
		return buIban;
	}

	public void setBuIban(String buIban)
	{
		this.buIban = buIban;
	}

	public String getBuBankAcctHolder()
	{
		return buBankAcctHolder;
	}

	public void setBuBankAcctHolder(String buBankAcctHolder)
	{
		this.buBankAcctHolder = buBankAcctHolder;
	}

	public String getBuBankNm()
	{
		return buBankNm;
	}

	public void setBuBankNm(String buBankNm)
	{
		this.buBankNm = buBankNm;
	}

	public String getBuBic()
	{
		return buBic;
	}

	public void setBuBic(String buBic)
	{
		this.buBic = buBic;
	}

	public String getBuLogoUrl()
	{
		return buLogoUrl;
	}

	public void setBuLogoUrl(String buLogoUrl)
	{
		this.buLogoUrl = buLogoUrl;
	}

	public String getBuEcashNoteFormUrl()
	{
		return buEcashNoteFormUrl;
	}

	public void setBuEcashNoteFormUrl(String buEcashNoteFormUrl)
	{
		this.buEcashNoteFormUrl = buEcashNoteFormUrl;
	}

	public String getBuNoteFormUrl()
	{
		return buNoteFormUrl;
	}

	public void setBuNoteFormUrl(String buNoteFormUrl)
	{
		this.buNoteFormUrl = buNoteFormUrl;
	}

	public String getBuNoteTxt()
	{
		return buNoteTxt;
	}

	public void setBuNoteTxt(String buNoteTxt)
	{
		this.buNoteTxt = buNoteTxt;
	}

	public String getBuVoucherFormUrl()
	{
		return buVoucherFormUrl;
	}

	public void setBuVoucherFormUrl(String buVoucherFormUrl)
	{
		this.buVoucherFormUrl = buVoucherFormUrl;
	}

	public String getBuVoucherTxt()
	{
		return buVoucherTxt;
	}

	public void setBuVoucherTxt(String buVoucherTxt)
	{
		this.buVoucherTxt = buVoucherTxt;
	}

	public String getBuVoucherCardFormUrl()
	{
		return buVoucherCardFormUrl;
	}

	public void setBuVoucherCardFormUrl(String buVoucherCardFormUrl)
	{
		this.buVoucherCardFormUrl = buVoucherCardFormUrl;
	}

	public String getAlternateTaxHint()
	{
		return alternateTaxHint;
	}

	public void setAlternateTaxHint(String alternateTaxHint)
	{
		this.alternateTaxHint = alternateTaxHint;
	}

	public String getAlternateTaxCd()
	{
		return alternateTaxCd;
	}

	public void setAlternateTaxCd(String alternateTaxCd)
	{
		this.alternateTaxCd = alternateTaxCd;
	}

	public String getPortfolioCd()
	{
		return portfolioCd;
	}

	public void setPortfolioCd(String portfolioCd)
	{
		this.portfolioCd = portfolioCd;
	}

	public String getPosCdHint()
	{
		return posCdHint;
	}

	public void setPosCdHint(String posCdHint)
	{
		this.posCdHint = posCdHint;
	}

	/**
	 * Joins the tenant, company, department and business unit numbers with ';' in that order. For
	 * example, 1, 2, 3 and 4 give "1;2;3;4". A null part is written as the text null by string
	 * concatenation, so a null department gives "1;2;null;4" rather than an exception.
	 */
	public String getKey()
	{
		// Starting from an empty string makes the first += a string concatenation, so a null
		// tenantNo becomes "null" instead of failing.
		String tmp = "";
		
		tmp += getTenantNo();
		tmp += ";" + getCompanyNo();
		tmp += ";" + getDepartmentNo();
		tmp += ";" + getBusinessunitNo();

		return tmp;
	}

	public void stringToDouble() throws ParseException
	{

	}

	public void doubleToString()
	{

	}

	/**
	 * Builds a new object and copies each of the 35 values from the given Businessunit, passing
	 * each getter's result into the matching setter. A null argument throws NullPointerException
	 * at the first getter, before anything is returned.
	 */
	public static GJSBusinessunit toJsBusinessunit(Businessunit businessunit)
	{
		GJSBusinessunit jsBusinessunit = new GJSBusinessunit();
		
		// Adding a field means adding a line here, in setBusinessunitValues and in toBusinessunit.
		// If a line is left out, that value is silently not carried over.
		jsBusinessunit.setTenantNo(businessunit.getTenantNo());
		jsBusinessunit.setCompanyNo(businessunit.getCompanyNo());
		jsBusinessunit.setDepartmentNo(businessunit.getDepartmentNo());
		jsBusinessunit.setBusinessunitNo(businessunit.getBusinessunitNo());
		jsBusinessunit.setBusinessunitNm(businessunit.getBusinessunitNm());
		jsBusinessunit.setMarketNo(businessunit.getMarketNo());
		jsBusinessunit.setSalesPricelistId(businessunit.getSalesPricelistId());
		jsBusinessunit.setStockNo(businessunit.getStockNo());
		jsBusinessunit.setStockNm(businessunit.getStockNm());
		jsBusinessunit.setBuNm1(businessunit.getBuNm1());
		jsBusinessunit.setBuNm2(businessunit.getBuNm2());
		jsBusinessunit.setBuStreet(businessunit.getBuStreet());
		jsBusinessunit.setBuCountryCd(businessunit.getBuCountryCd());
		jsBusinessunit.setBuPostalCd(businessunit.getBuPostalCd());
		jsBusinessunit.setBuCity(businessunit.getBuCity());
		jsBusinessunit.setBuEmail(businessunit.getBuEmail());
		jsBusinessunit.setBuPhone(businessunit.getBuPhone());
		jsBusinessunit.setBuWeb(businessunit.getBuWeb());
		jsBusinessunit.setBuTaxId(businessunit.getBuTaxId());
		jsBusinessunit.setBuEuTaxId(businessunit.getBuEuTaxId());
		jsBusinessunit.setBuIban(businessunit.getBuIban());
		jsBusinessunit.setBuBankAcctHolder(businessunit.getBuBankAcctHolder());
		jsBusinessunit.setBuBankNm(businessunit.getBuBankNm());
		jsBusinessunit.setBuBic(businessunit.getBuBic());
		jsBusinessunit.setBuLogoUrl(businessunit.getBuLogoUrl());
		jsBusinessunit.setBuEcashNoteFormUrl(businessunit.getBuEcashNoteFormUrl());
		jsBusinessunit.setBuNoteFormUrl(businessunit.getBuNoteFormUrl());
		jsBusinessunit.setBuNoteTxt(businessunit.getBuNoteTxt());
		jsBusinessunit.setBuVoucherFormUrl(businessunit.getBuVoucherFormUrl());
		jsBusinessunit.setBuVoucherTxt(businessunit.getBuVoucherTxt());
		jsBusinessunit.setBuVoucherCardFormUrl(businessunit.getBuVoucherCardFormUrl());
		jsBusinessunit.setAlternateTaxHint(businessunit.getAlternateTaxHint());
		jsBusinessunit.setAlternateTaxCd(businessunit.getAlternateTaxCd());
		jsBusinessunit.setPortfolioCd(businessunit.getPortfolioCd());
		jsBusinessunit.setPosCdHint(businessunit.getPosCdHint());
		
		return jsBusinessunit;
	}

	/**
	 * Performs the same copy as toJsBusinessunit, but into this instance, so every holder of this
	 * reference sees the new values. Every field is overwritten, nulls included. A null argument
	 * throws at the first getter, before any field has changed.
	 */
	public void setBusinessunitValues(Businessunit businessunit)
	{
		setTenantNo(businessunit.getTenantNo());
		setCompanyNo(businessunit.getCompanyNo());
		setDepartmentNo(businessunit.getDepartmentNo());
		setBusinessunitNo(businessunit.getBusinessunitNo());
		setBusinessunitNm(businessunit.getBusinessunitNm());
		setMarketNo(businessunit.getMarketNo());
		setSalesPricelistId(businessunit.getSalesPricelistId());
		setStockNo(businessunit.getStockNo());
		setStockNm(businessunit.getStockNm());
		setBuNm1(businessunit.getBuNm1());
		setBuNm2(businessunit.getBuNm2());
		setBuStreet(businessunit.getBuStreet());
		setBuCountryCd(businessunit.getBuCountryCd());
		setBuPostalCd(businessunit.getBuPostalCd());
		setBuCity(businessunit.getBuCity());
		setBuEmail(businessunit.getBuEmail());
		setBuPhone(businessunit.getBuPhone());
		setBuWeb(businessunit.getBuWeb());
		setBuTaxId(businessunit.getBuTaxId());
		setBuEuTaxId(businessunit.getBuEuTaxId());
		setBuIban(businessunit.getBuIban());
		setBuBankAcctHolder(businessunit.getBuBankAcctHolder());
		setBuBankNm(businessunit.getBuBankNm());
		setBuBic(businessunit.getBuBic());
		setBuLogoUrl(businessunit.getBuLogoUrl());
		setBuEcashNoteFormUrl(businessunit.getBuEcashNoteFormUrl());
		setBuNoteFormUrl(businessunit.getBuNoteFormUrl());
		setBuNoteTxt(businessunit.getBuNoteTxt());
		setBuVoucherFormUrl(businessunit.getBuVoucherFormUrl());
		setBuVoucherTxt(businessunit.getBuVoucherTxt());
		setBuVoucherCardFormUrl(businessunit.getBuVoucherCardFormUrl());
		setAlternateTaxHint(businessunit.getAlternateTaxHint());
		setAlternateTaxCd(businessunit.getAlternateTaxCd());
		setPortfolioCd(businessunit.getPortfolioCd());
		setPosCdHint(businessunit.getPosCdHint());
	}

	/**
	 * Reverse of toJsBusinessunit: a new Businessunit receives each of the 35 values. Because all
	 * of them are Integer or String, and both types are immutable, neither object can change a
	 * value through the other.
	 */
	public Businessunit toBusinessunit()
	{
		Businessunit businessunit = new Businessunit();
		
		businessunit.setTenantNo(this.getTenantNo());
		businessunit.setCompanyNo(this.getCompanyNo());
		businessunit.setDepartmentNo(this.getDepartmentNo());
		businessunit.setBusinessunitNo(this.getBusinessunitNo());
		businessunit.setBusinessunitNm(this.getBusinessunitNm());
		businessunit.setMarketNo(this.getMarketNo());
		businessunit.setSalesPricelistId(this.getSalesPricelistId());
		businessunit.setStockNo(this.getStockNo());
		businessunit.setStockNm(this.getStockNm());
		businessunit.setBuNm1(this.getBuNm1());
		businessunit.setBuNm2(this.getBuNm2());
		businessunit.setBuStreet(this.getBuStreet());
		businessunit.setBuCountryCd(this.getBuCountryCd());
		businessunit.setBuPostalCd(this.getBuPostalCd());
		businessunit.setBuCity(this.getBuCity());
		businessunit.setBuEmail(this.getBuEmail());
		businessunit.setBuPhone(this.getBuPhone());
		businessunit.setBuWeb(this.getBuWeb());
		businessunit.setBuTaxId(this.getBuTaxId());
		businessunit.setBuEuTaxId(this.getBuEuTaxId());
		businessunit.setBuIban(this.getBuIban());
		businessunit.setBuBankAcctHolder(this.getBuBankAcctHolder());
		businessunit.setBuBankNm(this.getBuBankNm());
		businessunit.setBuBic(this.getBuBic());
		businessunit.setBuLogoUrl(this.getBuLogoUrl());
		businessunit.setBuEcashNoteFormUrl(this.getBuEcashNoteFormUrl());
		businessunit.setBuNoteFormUrl(this.getBuNoteFormUrl());
		businessunit.setBuNoteTxt(this.getBuNoteTxt());
		businessunit.setBuVoucherFormUrl(this.getBuVoucherFormUrl());
		businessunit.setBuVoucherTxt(this.getBuVoucherTxt());
		businessunit.setBuVoucherCardFormUrl(this.getBuVoucherCardFormUrl());
		businessunit.setAlternateTaxHint(this.getAlternateTaxHint());
		businessunit.setAlternateTaxCd(this.getAlternateTaxCd());
		businessunit.setPortfolioCd(this.getPortfolioCd());
		businessunit.setPosCdHint(this.getPosCdHint());
		
		return businessunit;
	}

}
