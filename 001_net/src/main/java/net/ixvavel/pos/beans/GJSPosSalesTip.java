/*
 * Holds one tip as a serializable bean that mirrors PosSalesTip, and copies every field except
 * tipValueDesc in both directions. tipValue and its text form tipValueDesc are linked only by
 * explicit calls: doubleToString fills the text from the number and stringToDouble fills the
 * number from the text. stringToDouble must therefore run after the text is edited and before
 * toPosSalesTip, which reads only tipValue. getKey joins the three identifying fields into one
 * semicolon-separated string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosSalesTip;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSPosSalesTip implements Serializable {

	private static final long serialVersionUID = 1L;

	// Konstanten für Tip Type
	public static final int		NOTE = 1;
	/**
	 * These are plain ints while posSalesTipType is an Integer, so a comparison such as
	 * getPosSalesTipType() == CANCEL unboxes and throws NullPointerException when the type is
	 * unset; Integer.valueOf(CANCEL).equals(getPosSalesTipType()) does not.
	 */
	public static final int		CANCEL = 2;
	
	private Integer				tenantNo;

	private String				posCd;

	private Integer				posSalesTipId;

	private Date				posSalesTipTs;

	private Integer				posSalesTipType;

	private Integer				salesInvId;

	private Integer				employeeNo;

	private String				employeeNm;

	private Double				tipValue;

	private Integer				drawerNo;

	private Integer				posSessionId;

	private Integer				posPaymentId;

	private String				cancelReason;

	private Integer				cancelForPosSalesTipId;

	/**
	 * Never copied to or from PosSalesTip, so it is filled only by doubleToString or
	 * setTipValueDesc.
	 */
	private String 				tipValueDesc;
	
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getPosSalesTipId() {
		return posSalesTipId;
	}

	public void setPosSalesTipId(Integer posSalesTipId) {
		this.posSalesTipId = posSalesTipId;
	}

	public Date getPosSalesTipTs() {
		return posSalesTipTs;
	}

	public void setPosSalesTipTs(Date posSalesTipTs) {
		this.posSalesTipTs = posSalesTipTs;
	}

	public Integer getPosSalesTipType() {
		return posSalesTipType;
	}

	public void setPosSalesTipType(Integer posSalesTipType) {
		this.posSalesTipType = posSalesTipType;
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

	public String getTipValueDesc() {
		return tipValueDesc;
	}

	/**
	 * Writes tipValueDesc despite the parameter name; tipValue stays unchanged until
	 * stringToDouble runs.
	 */
	public void setTipValueDesc(String tipValue) {
		this.tipValueDesc = tipValue;
	}

	public Integer getDrawerNo() {
		return drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Integer getPosSessionId() {
		return posSessionId;
	}

	public void setPosSessionId(Integer posSessionId) {
		this.posSessionId = posSessionId;
	}

	public Integer getPosPaymentId() {
		return posPaymentId;
	}

	public void setPosPaymentId(Integer posPaymentId) {
		this.posPaymentId = posPaymentId;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public Integer getCancelForPosSalesTipId() {
		return cancelForPosSalesTipId;
	}

	public void setCancelForPosSalesTipId(Integer cancelForPosSalesTipId) {
		this.cancelForPosSalesTipId = cancelForPosSalesTipId;
	}

	/**
	 * Plain concatenation turns a null part into the text "null": tenant 1, posCd "K1", id 7 gives
	 * "1;K1;7", and a tip with no id yet gives "1;K1;null".
	 */
	public String getKey() {

		String key = "";
		key += getTenantNo();
		key += ";" + getPosCd();
		key += ";" + getPosSalesTipId();

		return key;
	}

	/**
	 * Copies fourteen fields one by one; a null argument throws NullPointerException at the first
	 * getter. tipValueDesc stays null until doubleToString is called. A field added to both types
	 * must also be added here, in setPosSalesTipValues and in toPosSalesTip.
	 */
	public static GJSPosSalesTip toJsPosSalesTip(PosSalesTip posSalesTip) {

		GJSPosSalesTip jsPosSalesTip = new GJSPosSalesTip();

		jsPosSalesTip.setTenantNo(posSalesTip.getTenantNo());
		jsPosSalesTip.setPosCd(posSalesTip.getPosCd());
		jsPosSalesTip.setPosSalesTipId(posSalesTip.getPosSalesTipId());
		jsPosSalesTip.setPosSalesTipTs(posSalesTip.getPosSalesTipTs());
		jsPosSalesTip.setPosSalesTipType(posSalesTip.getPosSalesTipType());
		jsPosSalesTip.setSalesInvId(posSalesTip.getSalesInvId());
		jsPosSalesTip.setEmployeeNo(posSalesTip.getEmployeeNo());
		jsPosSalesTip.setEmployeeNm(posSalesTip.getEmployeeNm());
		jsPosSalesTip.setTipValue(posSalesTip.getTipValue());
		jsPosSalesTip.setDrawerNo(posSalesTip.getDrawerNo());
		jsPosSalesTip.setPosSessionId(posSalesTip.getPosSessionId());
		jsPosSalesTip.setPosPaymentId(posSalesTip.getPosPaymentId());
		jsPosSalesTip.setCancelReason(posSalesTip.getCancelReason());
		jsPosSalesTip.setCancelForPosSalesTipId(posSalesTip
				.getCancelForPosSalesTipId());

		return jsPosSalesTip;
	}

	/**
	 * Overwrites the same fourteen fields in place but leaves tipValueDesc alone, so the text
	 * keeps the old amount until doubleToString runs again.
	 */
	public void setPosSalesTipValues(PosSalesTip posSalesTip) {

		this.setTenantNo(posSalesTip.getTenantNo());
		this.setPosCd(posSalesTip.getPosCd());
		this.setPosSalesTipId(posSalesTip.getPosSalesTipId());
		this.setPosSalesTipTs(posSalesTip.getPosSalesTipTs());
		this.setPosSalesTipType(posSalesTip.getPosSalesTipType());
		this.setSalesInvId(posSalesTip.getSalesInvId());
		this.setEmployeeNo(posSalesTip.getEmployeeNo());
		this.setEmployeeNm(posSalesTip.getEmployeeNm());
		this.setTipValue(posSalesTip.getTipValue());
		this.setDrawerNo(posSalesTip.getDrawerNo());
		this.setPosSessionId(posSalesTip.getPosSessionId());
		this.setPosPaymentId(posSalesTip.getPosPaymentId());
		this.setCancelReason(posSalesTip.getCancelReason());
		this.setCancelForPosSalesTipId(posSalesTip.getCancelForPosSalesTipId());
	}

	/**
	 * Edits made only to tipValueDesc are lost here unless stringToDouble ran first. The stored
	 * Date reference is passed on without cloning.
	 */
	public PosSalesTip toPosSalesTip() {

		PosSalesTip posSalesTip = new PosSalesTip();

		posSalesTip.setTenantNo(this.getTenantNo());
		posSalesTip.setPosCd(this.getPosCd());
		posSalesTip.setPosSalesTipId(this.getPosSalesTipId());
		posSalesTip.setPosSalesTipTs(this.getPosSalesTipTs());
		posSalesTip.setPosSalesTipType(this.getPosSalesTipType());
		posSalesTip.setSalesInvId(this.getSalesInvId());
		posSalesTip.setEmployeeNo(this.getEmployeeNo());
		posSalesTip.setEmployeeNm(this.getEmployeeNm());
		posSalesTip.setTipValue(this.getTipValue());
		posSalesTip.setDrawerNo(this.getDrawerNo());
		posSalesTip.setPosSessionId(this.getPosSessionId());
		posSalesTip.setPosPaymentId(this.getPosPaymentId());
		posSalesTip.setCancelReason(this.getCancelReason());
		posSalesTip.setCancelForPosSalesTipId(this.getCancelForPosSalesTipId());
		
		return posSalesTip;
	}

	/**
	 * Passes tipValue with the fallback text "0,00" to DoubleUtils.defaultIfNull and stores the
	 * returned string.
	 */
	public void doubleToString() {
		this.setTipValueDesc( DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
	}
	
	/**
	 * Passes tipValueDesc with the fallback 0.0 to DoubleUtils.defaultIfNull. The declared
	 * ParseException can only come from that call, and if it is thrown the setter is never
	 * reached, so tipValue keeps its previous value.
	 */
	public void stringToDouble() throws ParseException {
		this.setTipValue( DoubleUtils.defaultIfNull(this.getTipValueDesc(), 0.0d));

	}

}
