/*
 * Serializable copy of a BusinessunitCondition's 12 Integer and String values, moved with plain
 * get/set pairs. toJsBusinessunitCondition builds a new instance, setBusinessunitConditionValues
 * overwrites this one, and toBusinessunitCondition fills a fresh BusinessunitCondition. All three
 * copy the same 12 fields. getKey extends the four-part business unit key with conditionCd, so
 * conditions of one business unit differ in key only by conditionCd.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.BusinessunitCondition;

import java.io.Serializable;
import java.text.ParseException;

public class GJSBusinessunitCondition implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	/**
	 * Fifth and last part of getKey's key. The fields below it do not take part in the key.
	 */
	private String conditionCd;
	private Integer marketNo;
	private Integer salesPricelistId;
	private String itemConditionCd;
	private String salesCreditCd;
	/**
	 * Under the JavaBeans naming rule, getASalesPricelistId and its setter expose a property named
	 * ASalesPricelistId, because two leading capitals keep their case. The same holds for the two
	 * fields after it, so tools that read bean properties see those names rather than the field
	 * names.
	 */
	private Integer aSalesPricelistId;
	private String aItemConditionCd;
	private String aSalesCreditCd;

	/**
	 * Leaves every field null, so getKey returns "null;null;null;null;null".
	 */
	public GJSBusinessunitCondition()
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

	public String getConditionCd()
	{
		return conditionCd;
	}

	public void setConditionCd(String conditionCd)
	{
		this.conditionCd = conditionCd;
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

	public String getItemConditionCd()
	{
		return itemConditionCd;
	}

	public void setItemConditionCd(String itemConditionCd)
	{
		this.itemConditionCd = itemConditionCd;
	}

	public String getSalesCreditCd()
	{
		return salesCreditCd;
	}

	public void setSalesCreditCd(String salesCreditCd)
	{
		this.salesCreditCd = salesCreditCd;
	}

	public Integer getASalesPricelistId()
	{
		return aSalesPricelistId;
	}

	public void setASalesPricelistId(Integer aSalesPricelistId)
	{
		this.aSalesPricelistId = aSalesPricelistId;
	}

	public String getAItemConditionCd()
	{
		return aItemConditionCd;
	}

	public void setAItemConditionCd(String aItemConditionCd)
	{
		this.aItemConditionCd = aItemConditionCd;
	}

	public String getASalesCreditCd()
	{
		return aSalesCreditCd;
	}

	public void setASalesCreditCd(String aSalesCreditCd)
	{
		this.aSalesCreditCd = aSalesCreditCd;
	}

	/**
	 * For example, tenant 1, company 2, department 3, unit 4 and condition "X" give "1;2;3;4;X". A
	 * null part appears as the text null.
	 */
	public String getKey()
	{
		String tmp = "";
		
		tmp += getTenantNo();
		tmp += ";" + getCompanyNo();
		tmp += ";" + getDepartmentNo();
		tmp += ";" + getBusinessunitNo();
		tmp += ";" + getConditionCd();

		return tmp;
	}

	public void stringToDouble() throws ParseException
	{

	}

	public void doubleToString()
	{

	}

	/**
	 * Creates a new object and copies each of the 12 values across. A null argument throws
	 * NullPointerException at the first getter. A new field needs a line here and in both methods
	 * below.
	 */
	public static GJSBusinessunitCondition toJsBusinessunitCondition(BusinessunitCondition businessunitCondition)
	{
		GJSBusinessunitCondition jsBusinessunitCondition = new GJSBusinessunitCondition();
		
		jsBusinessunitCondition.setTenantNo(businessunitCondition.getTenantNo());
		jsBusinessunitCondition.setCompanyNo(businessunitCondition.getCompanyNo());
		jsBusinessunitCondition.setDepartmentNo(businessunitCondition.getDepartmentNo());
		jsBusinessunitCondition.setBusinessunitNo(businessunitCondition.getBusinessunitNo());
		jsBusinessunitCondition.setConditionCd(businessunitCondition.getConditionCd());
		jsBusinessunitCondition.setMarketNo(businessunitCondition.getMarketNo());
		jsBusinessunitCondition.setSalesPricelistId(businessunitCondition.getSalesPricelistId());
		jsBusinessunitCondition.setItemConditionCd(businessunitCondition.getItemConditionCd());
		jsBusinessunitCondition.setSalesCreditCd(businessunitCondition.getSalesCreditCd());
		jsBusinessunitCondition.setASalesPricelistId(businessunitCondition.getASalesPricelistId());
		jsBusinessunitCondition.setAItemConditionCd(businessunitCondition.getAItemConditionCd());
		jsBusinessunitCondition.setASalesCreditCd(businessunitCondition.getASalesCreditCd());
		
		return jsBusinessunitCondition;
	}

	/**
	 * Overwrites all 12 fields of this instance, nulls included. A null argument fails before any
	 * field changes.
	 */
	public void setBusinessunitConditionValues(BusinessunitCondition businessunitCondition)
	{
		setTenantNo(businessunitCondition.getTenantNo());
		setCompanyNo(businessunitCondition.getCompanyNo());
		setDepartmentNo(businessunitCondition.getDepartmentNo());
		setBusinessunitNo(businessunitCondition.getBusinessunitNo());
		setConditionCd(businessunitCondition.getConditionCd());
		setMarketNo(businessunitCondition.getMarketNo());
		setSalesPricelistId(businessunitCondition.getSalesPricelistId());
		setItemConditionCd(businessunitCondition.getItemConditionCd());
		setSalesCreditCd(businessunitCondition.getSalesCreditCd());
		setASalesPricelistId(businessunitCondition.getASalesPricelistId());
		setAItemConditionCd(businessunitCondition.getAItemConditionCd());
		setASalesCreditCd(businessunitCondition.getASalesCreditCd());
	}

	/**
	 * Builds a fresh BusinessunitCondition from the 12 values and leaves this object untouched.
	 */
	public BusinessunitCondition toBusinessunitCondition()
	{
		BusinessunitCondition businessunitCondition = new BusinessunitCondition();
		
		businessunitCondition.setTenantNo(this.getTenantNo());
		businessunitCondition.setCompanyNo(this.getCompanyNo());
		businessunitCondition.setDepartmentNo(this.getDepartmentNo());
		businessunitCondition.setBusinessunitNo(this.getBusinessunitNo());
		businessunitCondition.setConditionCd(this.getConditionCd());
		businessunitCondition.setMarketNo(this.getMarketNo());
		businessunitCondition.setSalesPricelistId(this.getSalesPricelistId());
		businessunitCondition.setItemConditionCd(this.getItemConditionCd());
		businessunitCondition.setSalesCreditCd(this.getSalesCreditCd());
		businessunitCondition.setASalesPricelistId(this.getASalesPricelistId());
		businessunitCondition.setAItemConditionCd(this.getAItemConditionCd());
		businessunitCondition.setASalesCreditCd(this.getASalesCreditCd());
		
		return businessunitCondition;
	}

}
