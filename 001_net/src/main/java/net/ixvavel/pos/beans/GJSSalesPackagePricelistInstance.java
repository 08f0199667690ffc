/*
 * Holds a serializable copy of a sales package price list instance and moves its fields to and
 * from the SalesPackagePricelistInstance bean. The static toJsSalesPackagePricelistInstance builds
 * a new copy from a bean. setSalesPackagePricelistInstanceValues overwrites an existing copy in
 * place, and toSalesPackagePricelistInstance builds a fresh bean back. All three move the same ten
 * fields. getKey joins the seven identity fields into one string, leaving out the name and the two
 * validity dates.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesPackagePricelistInstance;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class GJSSalesPackagePricelistInstance implements Serializable	
{
	private static final long serialVersionUID = 1L;
	private Integer tenantNo;
	public Integer getTenantNo()
	{
		return tenantNo;
	}
	public void setTenantNo(Integer tenantNo)
	{
		this.tenantNo = tenantNo;
	}
	private Integer companyNo;
	public Integer getCompanyNo()
	{
		return companyNo;
	}
	public void setCompanyNo(Integer companyNo)
	{
		this.companyNo = companyNo;
	}
	private Integer departmentNo;
	public Integer getDepartmentNo()
	{
		return departmentNo;
	}
	public void setDepartmentNo(Integer departmentNo)
	{
		this.departmentNo = departmentNo;
	}
	private Integer marketNo;
	public Integer getMarketNo()
	{
		return marketNo;
	}
	public void setMarketNo(Integer marketNo)
	{
		this.marketNo = marketNo;
	}
	private String packageItemCd;
	public String getPackageItemCd()
	{
		return packageItemCd;
	}
	public void setPackageItemCd(String packageItemCd)
	{
		this.packageItemCd = packageItemCd;
	}
	private Integer salesPricelistId;
	public Integer getSalesPricelistId()
	{
		return salesPricelistId;
	}
	public void setSalesPricelistId(Integer salesPricelistId)
	{
		this.salesPricelistId = salesPricelistId;
	}
	private Integer salesPricelistInstanceId;
	public Integer getSalesPricelistInstanceId()
	{
		return salesPricelistInstanceId;
	}
	public void setSalesPricelistInstanceId(Integer salesPricelistInstanceId)
	{
		this.salesPricelistInstanceId = salesPricelistInstanceId;
	}
	private String salesPricelistInstanceNm;
	public String getSalesPricelistInstanceNm()
	{
		return salesPricelistInstanceNm;
	}
	public void setSalesPricelistInstanceNm(String salesPricelistInstanceNm)
	{
		this.salesPricelistInstanceNm = salesPricelistInstanceNm;
	}
	/**
	 * The setters and all three conversions pass Date references along without cloning, so a
	 * caller that later mutates that Date object also changes this record.
	 */
	private Date validFrom;
	public Date getValidFrom()
	{
		return validFrom;
	}
	public void setValidFrom(Date validFrom)
	{
		this.validFrom = validFrom;
	}
	private Date validTo;
	public Date getValidTo()
	{
		return validTo;
	}
	public void setValidTo(Date validTo)
	{
		this.validTo = validTo;
	}
	
	/**
	 * Starts from "" and appends each part with a ';' before it, in the fixed order tenant,
	 * company, department, market, package item code, price list id, instance id. For 1, 2, 3, 4,
	 * "P1", 5, 6 it returns "1;2;3;4;P1;5;6". String concatenation writes a null part as the text
	 * "null", so a fresh record gives "null;null;null;null;null;null;null".
	 */
	public String getKey()
  {
  	String key = "";

    key += getTenantNo();
    key += ";" + getCompanyNo();
    key += ";" + getDepartmentNo();
    key += ";" + getMarketNo();
    key += ";" + getPackageItemCd();
    key += ";" + getSalesPricelistId();
    key += ";" + getSalesPricelistInstanceId();
  	
  	return key;
  }

	/**
	 * Both conversion hooks have empty bodies in this class; no field here has a text twin to keep
	 * in step.
	 */
	public void doubleToString()
	{
	}
	
	public void stringToDouble() throws ParseException
	{
	}	
	/**
	 * Reads each getter of the given bean into a new object; a null argument throws
	 * NullPointerException at the first getter call, before anything is returned.
	 */
	public static GJSSalesPackagePricelistInstance toJsSalesPackagePricelistInstance(SalesPackagePricelistInstance salesPackagePricelistInstance)
	{
		GJSSalesPackagePricelistInstance jsSalesPackagePricelistInstance = new GJSSalesPackagePricelistInstance();
		jsSalesPackagePricelistInstance.setTenantNo(salesPackagePricelistInstance.getTenantNo());
		jsSalesPackagePricelistInstance.setCompanyNo(salesPackagePricelistInstance.getCompanyNo());
		jsSalesPackagePricelistInstance.setDepartmentNo(salesPackagePricelistInstance.getDepartmentNo());
		jsSalesPackagePricelistInstance.setMarketNo(salesPackagePricelistInstance.getMarketNo());
		jsSalesPackagePricelistInstance.setPackageItemCd(salesPackagePricelistInstance.getPackageItemCd());
		jsSalesPackagePricelistInstance.setSalesPricelistId(salesPackagePricelistInstance.getSalesPricelistId());
		jsSalesPackagePricelistInstance.setSalesPricelistInstanceId(salesPackagePricelistInstance.getSalesPricelistInstanceId());
		jsSalesPackagePricelistInstance.setSalesPricelistInstanceNm(salesPackagePricelistInstance.getSalesPricelistInstanceNm());
		jsSalesPackagePricelistInstance.setValidFrom(salesPackagePricelistInstance.getValidFrom());
		jsSalesPackagePricelistInstance.setValidTo(salesPackagePricelistInstance.getValidTo());
		return jsSalesPackagePricelistInstance;
	}
	/**
	 * Overwrites every field of this object with the bean's values, nulls included. It keeps this
	 * object's identity, so anything already holding a reference to it sees the new values.
	 */
	public void setSalesPackagePricelistInstanceValues(SalesPackagePricelistInstance salesPackagePricelistInstance)
	{
		this.setTenantNo(salesPackagePricelistInstance.getTenantNo());
		this.setCompanyNo(salesPackagePricelistInstance.getCompanyNo());
		this.setDepartmentNo(salesPackagePricelistInstance.getDepartmentNo());
		this.setMarketNo(salesPackagePricelistInstance.getMarketNo());
		this.setPackageItemCd(salesPackagePricelistInstance.getPackageItemCd());
		this.setSalesPricelistId(salesPackagePricelistInstance.getSalesPricelistId());
		this.setSalesPricelistInstanceId(salesPackagePricelistInstance.getSalesPricelistInstanceId());
		this.setSalesPricelistInstanceNm(salesPackagePricelistInstance.getSalesPricelistInstanceNm());
		this.setValidFrom(salesPackagePricelistInstance.getValidFrom());
		this.setValidTo(salesPackagePricelistInstance.getValidTo());
	}

	/**
	 * Reverse direction of the static factory: a new bean receives the same ten fields through its
	 * setters. Nothing of this object is kept or changed.
	 */
	public SalesPackagePricelistInstance toSalesPackagePricelistInstance()
	{
		SalesPackagePricelistInstance salesPackagePricelistInstance = new SalesPackagePricelistInstance();
		salesPackagePricelistInstance.setTenantNo(this.getTenantNo());
		salesPackagePricelistInstance.setCompanyNo(this.getCompanyNo());
		salesPackagePricelistInstance.setDepartmentNo(this.getDepartmentNo());
		salesPackagePricelistInstance.setMarketNo(this.getMarketNo());
		salesPackagePricelistInstance.setPackageItemCd(this.getPackageItemCd());
		salesPackagePricelistInstance.setSalesPricelistId(this.getSalesPricelistId());
		salesPackagePricelistInstance.setSalesPricelistInstanceId(this.getSalesPricelistInstanceId());
		salesPackagePricelistInstance.setSalesPricelistInstanceNm(this.getSalesPricelistInstanceNm());
		salesPackagePricelistInstance.setValidFrom(this.getValidFrom());
		salesPackagePricelistInstance.setValidTo(this.getValidTo());
		return salesPackagePricelistInstance;
	}
}
