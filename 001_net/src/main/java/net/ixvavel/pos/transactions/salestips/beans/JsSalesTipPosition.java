/*
 * Holds one position of a sales tip: its ids and type, two separate employee number and name
 * pairs, a cancel flag with the ids of what it cancels, and a tip value with its string form. All
 * fields are plain nullable wrappers with no checks in their setters. The two conversion methods
 * copy the tip value between its numeric and string fields, with "0,00" and 0.0 as the defaults
 * when the source is null. Links to the parent tip are set only by whoever fills the ids.
 */
package net.ixvavel.pos.transactions.salestips.beans;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

public class JsSalesTipPosition implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This field is not filled in automatically when the position is added to a JsSalesTip.
	 */
	private Integer salesTipId;
	private Integer salesTipPositionId;
	private Integer salesTipPositionType;
	/**
	 * This pair is set on its own, apart from the employeeNo and employeeNm pair below; neither
	 * pair is derived from the other.
	 */
	private Integer tipForEmployeeNo;
	private String tipForEmployeeNm;
	private Integer employeeNo;
	private String  employeeNm;
	/**
	 * A Boolean wrapper, so null is possible and is distinct from false.
	 */
	private Boolean canceled;
	private Integer cancelForPosSalesTipId;
	private Integer cancelForPosSalesTipPositionId;
	
	/**
	 * The numeric amount; JsSalesTip.getPositionTipValue sums this field over all positions.
	 */
	private Double tipValue;
	private String tipValueDesc;

	public Integer getSalesTipId() {
		return salesTipId;
	}

	public void setSalesTipId(Integer salesTipId) {
		this.salesTipId = salesTipId;
	}

	public Integer getSalesTipPositionId() {
		return salesTipPositionId;
	}

	public void setSalesTipPositionId(Integer salesTipPositionId) {
		this.salesTipPositionId = salesTipPositionId;
	}

	public Integer getTipForEmployeeNo() {
		return tipForEmployeeNo;
	}

	public void setTipForEmployeeNo(Integer tipForEmployeeNo) {
		this.tipForEmployeeNo = tipForEmployeeNo;
	}

	public String getTipForEmployeeNm() {
		return tipForEmployeeNm;
	}

	public void setTipForEmployeeNm(String tipForEmployeeNm) {
		this.tipForEmployeeNm = tipForEmployeeNm;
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

	public String getTipValueDesc() {
		return tipValueDesc;
	}

	public void setTipValueDesc(String tipValueDesc) {
		this.tipValueDesc = tipValueDesc;
	}
	/**
	 * Returns the serialization version constant, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Integer getSalesTipPositionType() {
		return salesTipPositionType;
	}

	public void setSalesTipPositionType(Integer salesTipPositionType) {
		this.salesTipPositionType = salesTipPositionType;
	}

	
	public Boolean getCanceled() {
		return canceled;
	}

	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
	}

	public void doubleValuesToString() {
		this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
	}
	
	/**
	 * A ParseException from DoubleUtils propagates and leaves tipValue unchanged.
	 */
	public void stringValuesToDouble() throws ParseException {
		this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), Double.valueOf(0.0)));
	}

	
	public Integer getCancelForPosSalesTipId() {
		return cancelForPosSalesTipId;
	}

	
	public void setCancelForPosSalesTipId(Integer cancelForPosSalesTipId) {
		this.cancelForPosSalesTipId = cancelForPosSalesTipId;
	}

	
	public Integer getCancelForPosSalesTipPositionId() {
		return cancelForPosSalesTipPositionId;
	}

	
	public void setCancelForPosSalesTipPositionId(Integer cancelForPosSalesTipPositionId) {
		this.cancelForPosSalesTipPositionId = cancelForPosSalesTipPositionId;
	}
}
