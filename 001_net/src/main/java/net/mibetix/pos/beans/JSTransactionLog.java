/*
 * Serializable bean holding one transaction log entry for display: timestamps, employee,
 * references, storno texts, transaction and payment type, and the paid value. The value exists
 * twice, as paymentValue and as its text form paymentValueDesc. doubleToString derives the text
 * from the number and nothing here goes the other way, so callers run it after setting
 * paymentValue.
 */
package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class JSTransactionLog implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Date paymentBookingTS;
	private Date paymentTS;
	private String employeeNM;
	private String paymentRef;
	private String refTxt;
	private String stornoRefReasonTxt;
	private String transactionType;
	/**
	 * Numeric payment value; paymentValueDesc is refreshed from it only by doubleToString.
	 */
	private Double paymentValue;
	private String paymentValueDesc;
	/**
	 * Numeric payment type; nothing in this class derives paymentTypeDesc from it, so callers set
	 * both.
	 */
	private Integer paymentType;
	private String paymentTypeDesc; 
	private String stornoRefTxt;
	
	public Date getPaymentBookingTS() {
		return paymentBookingTS;
	}
	public void setPaymentBookingTS(Date paymentBookingTS) {
		this.paymentBookingTS = paymentBookingTS;
	}
	public Date getPaymentTS() {
		return paymentTS;
	}
	public void setPaymentTS(Date paymentTS) {
		this.paymentTS = paymentTS;
	}
	public String getEmployeeNM() {
		return employeeNM;
	}
	public void setEmployeeNM(String employeeNM) {
		this.employeeNM = employeeNM;
	}
	public String getPaymentRef() {
		return paymentRef;
	}
	public void setPaymentRef(String paymentRef) {
		this.paymentRef = paymentRef;
	}
	public String getRefTxt() {
		return refTxt;
	}
	public void setRefTxt(String refTxt) {
		this.refTxt = refTxt;
	}
	public String getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
	public Integer getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}
	public String getPaymentTypeDesc() {
		return paymentTypeDesc;
	}
	public void setPaymentTypeDesc(String paymentTypeDesc) {
		this.paymentTypeDesc = paymentTypeDesc;
	}
	public String getStornoRefReasonTxt() {
		return stornoRefReasonTxt;
	}
	public void setStornoRefReasonTxt(String stornoRefReasonTxt) {
		this.stornoRefReasonTxt = stornoRefReasonTxt;
	}
	public Double getPaymentValue() {
		return paymentValue;
	}
	public void setPaymentValue(Double paymentValue) {
		this.paymentValue = paymentValue;
	}
	public String getPaymentValueDesc() {
		return paymentValueDesc;
	}
	public void setPaymentValueDesc(String paymentValueDesc) {
		this.paymentValueDesc = paymentValueDesc;
	}
	public String getStornoRefTxt() {
		return stornoRefTxt;
	}
	public void setStornoRefTxt(String stornoRefTxt) {
		this.stornoRefTxt = stornoRefTxt;
	}
	/**
	 * Formats paymentValue into paymentValueDesc through DoubleUtils; a null value yields the
	 * fixed text "0,00" rather than an empty string, unlike the price fields of
	 * JSStockNotePosition.
	 */
	public void doubleToString(){
		setPaymentValueDesc(DoubleUtils.defaultIfNull(getPaymentValue(), "0,00"));
	} 
}
