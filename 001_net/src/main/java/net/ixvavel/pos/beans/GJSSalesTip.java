/*
 * Carries a tip between the SalesTip bean and a serializable form that also holds the amount as
 * text. toJsSalesTip builds a new object and setSalesTipValues fills an existing one; both copy
 * the bean's eight fields. toSalesTip copies the same eight fields back. tipValueDesc is never
 * copied in either direction, so it only changes through doubleToString or its setter. Because
 * toSalesTip reads only tipValue, an edited tipValueDesc reaches the bean only if stringToDouble
 * runs first.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesTip;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSSalesTip implements Serializable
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

	private String posCd;

	public String getPosCd()
	{
		return posCd;
	}

	public void setPosCd(String posCd)
	{
		this.posCd = posCd;
	}

	private Integer salesInvId;

	public Integer getSalesInvId()
	{
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId)
	{
		this.salesInvId = salesInvId;
	}

	private Integer salesTipId;

	public Integer getSalesTipId()
	{
		return salesTipId;
	}

	public void setSalesTipId(Integer salesTipId)
	{
		this.salesTipId = salesTipId;
	}

	private Date salesTipTs;

	public Date getSalesTipTs()
	{
		return salesTipTs;
	}

	public void setSalesTipTs(Date salesTipTs)
	{
		this.salesTipTs = salesTipTs;
	}

	private Integer employeeNo;

	public Integer getEmployeeNo()
	{
		return employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo)
	{
		this.employeeNo = employeeNo;
	}

	private String employeeNm;

	public String getEmployeeNm()
	{
		return employeeNm;
	}

	public void setEmployeeNm(String employeeNm)
	{
		this.employeeNm = employeeNm;
	}

	private Double tipValue;

	public Double getTipValue()
	{
		return tipValue;
	}

	public void setTipValue(Double tipValue)
	{
		this.tipValue = tipValue;
	}

	/**
	 * Text twin of tipValue, living only in this class.
	 */
	private String tipValueDesc;

	public String getTipValueDesc()
	{
		return tipValueDesc;
	}

	public void setTipValueDesc(String tipValue)
	{
		this.tipValueDesc = tipValue;
	}

	/**
	 * Joins tenant, POS code, invoice id and tip id with ';' between them. For example, 1, "K01",
	 * 42, 3 gives "1;K01;42;3", and a null part appears as "null".
	 */
	public String getKey()
	{
		String key = "";

		key += getTenantNo();
		key += ";" + getPosCd();
		key += ";" + getSalesInvId();
		key += ";" + getSalesTipId();

		return key;
	}

	/**
	 * Copies the eight bean fields into a new object and leaves tipValueDesc null until
	 * doubleToString runs. A null argument throws NullPointerException.
	 */
	public static GJSSalesTip toJsSalesTip(SalesTip salesTip)
	{
		GJSSalesTip jsSalesTip = new GJSSalesTip();
		jsSalesTip.setTenantNo(salesTip.getTenantNo());
		jsSalesTip.setPosCd(salesTip.getPosCd());
		jsSalesTip.setSalesInvId(salesTip.getSalesInvId());
		jsSalesTip.setSalesTipId(salesTip.getSalesTipId());
		jsSalesTip.setSalesTipTs(salesTip.getSalesTipTs());
		jsSalesTip.setEmployeeNo(salesTip.getEmployeeNo());
		jsSalesTip.setEmployeeNm(salesTip.getEmployeeNm());
		jsSalesTip.setTipValue(salesTip.getTipValue());
		return jsSalesTip;
	}

	/**
	 * Overwrites the same eight fields in place, nulls included. tipValueDesc keeps its old text
	 * even when tipValue changes.
	 */
	public void setSalesTipValues(SalesTip salesTip)
	{
		this.setTenantNo(salesTip.getTenantNo());
		this.setPosCd(salesTip.getPosCd());
		this.setSalesInvId(salesTip.getSalesInvId());
		this.setSalesTipId(salesTip.getSalesTipId());
		this.setSalesTipTs(salesTip.getSalesTipTs());
		this.setEmployeeNo(salesTip.getEmployeeNo());
		this.setEmployeeNm(salesTip.getEmployeeNm());
		this.setTipValue(salesTip.getTipValue());
	}

	public SalesTip toSalesTip()
	{
		SalesTip salesTip = new SalesTip();
		salesTip.setTenantNo(this.getTenantNo());
		salesTip.setPosCd(this.getPosCd());
		salesTip.setSalesInvId(this.getSalesInvId());
		salesTip.setSalesTipId(this.getSalesTipId());
		salesTip.setSalesTipTs(this.getSalesTipTs());
		salesTip.setEmployeeNo(this.getEmployeeNo());
		salesTip.setEmployeeNm(this.getEmployeeNm());
		salesTip.setTipValue(this.getTipValue());
		return salesTip;
	}

	/**
	 * Stores in tipValueDesc the text that DoubleUtils.defaultIfNull returns for tipValue, with
	 * the comma-decimal "0,00" passed as the fallback.
	 */
	public void doubleToString()
	{
		this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
	}

	/**
	 * Converts tipValueDesc back into tipValue with 0.00 passed as the fallback. If ParseException
	 * is thrown, setTipValue is never reached and the old tipValue stays.
	 */
	public void stringToDouble() throws ParseException
	{
		this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), 0.00d));
	}
}
