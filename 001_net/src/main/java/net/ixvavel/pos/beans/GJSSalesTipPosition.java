/*
 * Carries one position under a tip between the SalesTipPosition bean and a serializable form that
 * also holds the amount as text. The position is tied to its tip through tenant, POS code, invoice
 * id and tip id. toJsSalesTipPosition builds a new object and setSalesTipPositionValues fills an
 * existing one; toSalesTipPosition copies back. All three move the same thirteen fields, and
 * tipValueDesc is never among them. doubleToString and stringToDouble keep tipValue and
 * tipValueDesc in step, and only tipValue reaches the bean.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesTipPosition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSSalesTipPosition implements Serializable
{
	public final static int POSITION = 1;
	public final static int CANCEL = 2;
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

	private Integer salesTipPositionId;

	public Integer getSalesTipPositionId()
	{
		return salesTipPositionId;
	}

	public void setSalesTipPositionId(Integer salesTipPositionId)
	{
		this.salesTipPositionId = salesTipPositionId;
	}

	private Date salesTipPositionTs;

	public Date getSalesTipPositionTs()
	{
		return salesTipPositionTs;
	}

	public void setSalesTipPositionTs(Date salesTipPositionTs)
	{
		this.salesTipPositionTs = salesTipPositionTs;
	}

	/**
	 * Copied as given by every conversion; nothing in this class checks it against POSITION or
	 * CANCEL.
	 */
	private Integer salesTipPositionType;

	public Integer getSalesTipPositionType()
	{
		return salesTipPositionType;
	}

	public void setSalesTipPositionType(Integer salesTipPositionType)
	{
		this.salesTipPositionType = salesTipPositionType;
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

	/**
	 * tipForEmployeeNo/tipForEmployeeNm and employeeNo/employeeNm are two separate number-and-name
	 * pairs, each copied field by field. Nothing here keeps a name in step with its number.
	 */
	private Integer tipForEmployeeNo;

	public Integer getTipForEmployeeNo()
	{
		return tipForEmployeeNo;
	}

	public void setTipForEmployeeNo(Integer tipForEmployeeNo)
	{
		this.tipForEmployeeNo = tipForEmployeeNo;
	}

	private String tipForEmployeeNm;

	public String getTipForEmployeeNm()
	{
		return tipForEmployeeNm;
	}

	public void setTipForEmployeeNm(String tipForEmployeeNm)
	{
		this.tipForEmployeeNm = tipForEmployeeNm;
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
	 * Text twin of tipValue, filled only by doubleToString or its setter.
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
	 * Uses the same first four parts as GJSSalesTip.getKey, then appends the position id. When the
	 * four shared fields match, a position's key is its tip's key plus ';' and the id: 1, "K01",
	 * 42, 3, 7 gives "1;K01;42;3;7". Null parts appear as "null".
	 */
	public String getKey()
	{
		String key = "";

		key += getTenantNo();
		key += ";" + getPosCd();
		key += ";" + getSalesInvId();
		key += ";" + getSalesTipId();
		key += ";" + getSalesTipPositionId();

		return key;
	}

	/**
	 * Copies the thirteen bean fields into a new object and leaves tipValueDesc null until
	 * doubleToString is called. A null argument throws NullPointerException at the first getter.
	 */
	public static GJSSalesTipPosition toJsSalesTipPosition(SalesTipPosition salesTipPosition)
	{
		GJSSalesTipPosition jsSalesTipPosition = new GJSSalesTipPosition();
		jsSalesTipPosition.setTenantNo(salesTipPosition.getTenantNo());
		jsSalesTipPosition.setPosCd(salesTipPosition.getPosCd());
		jsSalesTipPosition.setSalesInvId(salesTipPosition.getSalesInvId());
		jsSalesTipPosition.setSalesTipId(salesTipPosition.getSalesTipId());
		jsSalesTipPosition.setSalesTipPositionId(salesTipPosition.getSalesTipPositionId());
		jsSalesTipPosition.setSalesTipPositionTs(salesTipPosition.getSalesTipPositionTs());
		jsSalesTipPosition.setSalesTipPositionType(salesTipPosition.getSalesTipPositionType());
		jsSalesTipPosition.setCompanyNo(salesTipPosition.getCompanyNo());
		jsSalesTipPosition.setTipForEmployeeNo(salesTipPosition.getTipForEmployeeNo());
		jsSalesTipPosition.setTipForEmployeeNm(salesTipPosition.getTipForEmployeeNm());
		jsSalesTipPosition.setEmployeeNo(salesTipPosition.getEmployeeNo());
		jsSalesTipPosition.setEmployeeNm(salesTipPosition.getEmployeeNm());
		jsSalesTipPosition.setTipValue(salesTipPosition.getTipValue());
		return jsSalesTipPosition;
	}

	/**
	 * Overwrites the thirteen fields in place, nulls included. tipValueDesc is left as it was, so
	 * call doubleToString afterwards if the text must match the new amount.
	 */
	public void setSalesTipPositionValues(SalesTipPosition salesTipPosition)
	{
		this.setTenantNo(salesTipPosition.getTenantNo());
		this.setPosCd(salesTipPosition.getPosCd());
		this.setSalesInvId(salesTipPosition.getSalesInvId());
		this.setSalesTipId(salesTipPosition.getSalesTipId());
		this.setSalesTipPositionId(salesTipPosition.getSalesTipPositionId());
		this.setSalesTipPositionTs(salesTipPosition.getSalesTipPositionTs());
		this.setSalesTipPositionType(salesTipPosition.getSalesTipPositionType());
		this.setCompanyNo(salesTipPosition.getCompanyNo());
		this.setTipForEmployeeNo(salesTipPosition.getTipForEmployeeNo());
		this.setTipForEmployeeNm(salesTipPosition.getTipForEmployeeNm());
		this.setEmployeeNo(salesTipPosition.getEmployeeNo());
		this.setEmployeeNm(salesTipPosition.getEmployeeNm());
		this.setTipValue(salesTipPosition.getTipValue());
	}

	/**
	 * Builds a new bean from the thirteen fields. Edits made only to tipValueDesc are lost unless
	 * stringToDouble ran before this call.
	 */
	public SalesTipPosition toSalesTipPosition()
	{
		SalesTipPosition salesTipPosition = new SalesTipPosition();
		salesTipPosition.setTenantNo(this.getTenantNo());
		salesTipPosition.setPosCd(this.getPosCd());
		salesTipPosition.setSalesInvId(this.getSalesInvId());
		salesTipPosition.setSalesTipId(this.getSalesTipId());
		salesTipPosition.setSalesTipPositionId(this.getSalesTipPositionId());
		salesTipPosition.setSalesTipPositionTs(this.getSalesTipPositionTs());
		salesTipPosition.setSalesTipPositionType(this.getSalesTipPositionType());
		salesTipPosition.setCompanyNo(this.getCompanyNo());
		salesTipPosition.setTipForEmployeeNo(this.getTipForEmployeeNo());
		salesTipPosition.setTipForEmployeeNm(this.getTipForEmployeeNm());
		salesTipPosition.setEmployeeNo(this.getEmployeeNo());
		salesTipPosition.setEmployeeNm(this.getEmployeeNm());
		salesTipPosition.setTipValue(this.getTipValue());
		return salesTipPosition;
	}

	/**
	 * Sets tipValueDesc to the text that DoubleUtils.defaultIfNull returns for tipValue, passing
	 * "0,00" as the fallback.
	 */
	public void doubleToString()
	{
		this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
	}

	/**
	 * Sets tipValue from tipValueDesc with 0.00 passed as the fallback. On ParseException the
	 * assignment is skipped and the previous amount stays.
	 */
	public void stringToDouble() throws ParseException
	{
		this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), 0.00d));
	}
}
