/*
 * Carries one sales tip with its positions between client and server. The numeric tip value has a
 * string twin, tipValueDesc, that the two conversion methods keep in step; each method converts
 * the tip first and then every position. getPositionTipValue adds up the position values on their
 * own, and nothing here checks that total against tipValue.
 */
package net.ixvavel.pos.transactions.salestips.beans;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Vector;

import net.ixvavel.tools.DoubleUtils;

public class JsSalesTip implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private Integer salesTipId;
	private Integer salesTipType;
	private Integer salesInvId;
	private Integer employeeNo;
	private String employeeNm;

	/**
	 * tipValueDesc holds the same amount as a string; only doubleValuesToString and
	 * stringValuesToDouble sync the two fields.
	 */
	private Double tipValue;
	private String tipValueDesc;
	private Integer cancelForPosSalesTipId;
	
	private Vector<JsSalesTipPosition> salesTipPositions;

	/**
	 * Each position value is added through DoubleUtils with 100L; for example, positions of 2.50
	 * and 1.25 give 3.75. A null or empty list gives 0.0.
	 */
	public Double getPositionTipValue() {
		Double value = 0.0;
		if (this.salesTipPositions != null) {
			for (JsSalesTipPosition entry : this.salesTipPositions) {
				System.err.println("entry.getTipValue() " + entry.getTipValue());
				value = DoubleUtils.add(value, entry.getTipValue(), 100L);
				System.err.println("value " + value);
			}
		}
		System.err.println("value " + value);
		return value;
	}
	
	public Integer getSalesTipId() {
		return salesTipId;
	}

	public void setSalesTipId(Integer salesTipId) {
		this.salesTipId = salesTipId;
	}

	public Integer getSalesTipType() {
		return salesTipType;
	}

	public void setSalesTipType(Integer salesTipType) {
		this.salesTipType = salesTipType;
	}

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getEmployeeNm() {
		return employeeNm;
	}

	public void setEmployeeNm(String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public Double getTipValue() {
		return tipValue;
	}

	public void setTipValue(Double tipValue) {
		this.tipValue = tipValue;
	}

	public Vector<JsSalesTipPosition> getSalesTipPositions() {
		return salesTipPositions;
	}

	public void setSalesTipPositions(Vector<JsSalesTipPosition> salesTipPositions) {
		this.salesTipPositions = salesTipPositions;
	}

	/**
	 * Null is ignored and the list is created on first use; the position's salesTipId is not set
	 * here.
	 */
	public void addSalesTipPosition(JsSalesTipPosition salesTipPosition) {
		if (salesTipPosition != null) {
			if (this.salesTipPositions == null) {
				this.salesTipPositions = new Vector<JsSalesTipPosition>();
			}
			this.salesTipPositions.add(salesTipPosition);
		}
	}

	public String getTipValueDesc() {
		return tipValueDesc;
	}

	public void setTipValueDesc(String tipValueDesc) {
		this.tipValueDesc = tipValueDesc;
	}
	
	/**
	 * A null tipValue becomes "0,00".
	 */
	public void doubleValuesToString() {
		this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
		
		if(this.salesTipPositions != null)
			for (JsSalesTipPosition position : this.salesTipPositions) {
				position.doubleValuesToString();
			}
	}
	
	/**
	 * A null tipValueDesc becomes 0.0; a ParseException leaves the positions unconverted.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), Double.valueOf(0.0)));
		
		if(this.salesTipPositions != null)
			for (JsSalesTipPosition position : this.salesTipPositions) {
				position.stringValuesToDouble();
			}
	}

	
	  
	public Integer getCancelForPosSalesTipId() {
		return cancelForPosSalesTipId;
	}

	
	public void setCancelForPosSalesTipId(Integer cancelForPosSalesTipId) {
		this.cancelForPosSalesTipId = cancelForPosSalesTipId;
	}
	
	
}
