/*
 * Holds one line of a tip as a serializable bean that mirrors PosSalesTipPosition. It carries the
 * parent tip's id next to its own position id and copies every field except tipValueDesc to and
 * from the library type. As in GJSPosSalesTip, the amount exists as a number (tipValue) and as
 * text (tipValueDesc), and these meet only through doubleToString and stringToDouble. The text
 * must be converted back before toPosSalesTipPosition, because only the number is handed over.
 * getKey extends the tip's key with the position id.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.PosSalesTipPosition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

public class GJSPosSalesTipPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	// Konstanten für Tipposition Type
	public static final int		POSITION = 1;
	/**
	 * These ints sit beside an Integer posSalesTipPositionType, so comparing with == unboxes and
	 * throws NullPointerException when the type is unset; Integer.valueOf(CANCEL).equals(...)
	 * avoids that. CANCEL here and in GJSPosSalesTip share the value 2 but are separate constants.
	 */
	public static final int		CANCEL = 2;

	
	private Integer		tenantNo;

	private String		posCd;

	/**
	 * Links this position to its parent tip; getKey uses it so positions of different tips with
	 * the same position id get different keys.
	 */
	private Integer		posSalesTipId;

	private Integer		posSalesTipPositionId;

	private Date		posSalesTipPositionTs;

	private Integer		posSalesTipPositionType;

	private Integer		companyNo;

	/**
	 * A second employee number/name pair that is copied independently of employeeNo and employeeNm
	 * in every conversion, so setting one pair never fills the other.
	 */
	private Integer		tipForEmployeeNo;

	private String		tipForEmployeeNm;

	private Integer		employeeNo;

	private String		employeeNm;

	private Double		tipValue;

	private String		cancelReason;

	/**
	 * As getKey shows, a position is identified by the tip id and the position id together, so a
	 * cancel reference needs both this field and cancelForPosSalesTipPositionId.
	 */
	private Integer		cancelForPosSalesTipId;

	private Integer		cancelForPosSalesTipPositionId;

	/**
	 * Text form of tipValue that is never copied to or from PosSalesTipPosition.
	 */
	private String 		tipValueDesc;
		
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

	public Integer getPosSalesTipPositionId() {
		return posSalesTipPositionId;
	}

	public void setPosSalesTipPositionId(Integer posSalesTipPositionId) {
		this.posSalesTipPositionId = posSalesTipPositionId;
	}

	public Date getPosSalesTipPositionTs() {
		return posSalesTipPositionTs;
	}

	public void setPosSalesTipPositionTs(Date posSalesTipPositionTs) {
		this.posSalesTipPositionTs = posSalesTipPositionTs;
	}

	public Integer getPosSalesTipPositionType() {
		return posSalesTipPositionType;
	}

	public void setPosSalesTipPositionType(Integer posSalesTipPositionType) {
		this.posSalesTipPositionType = posSalesTipPositionType;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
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

	/**
	 * Writes tipValueDesc despite the parameter name; tipValue changes only through stringToDouble
	 * or setTipValue.
	 */
	public void setTipValueDesc(String tipValue) {
		this.tipValueDesc = tipValue;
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

	public Integer getCancelForPosSalesTipPositionId() {
		return cancelForPosSalesTipPositionId;
	}

	public void setCancelForPosSalesTipPositionId(
			Integer cancelForPosSalesTipPositionId) {
		this.cancelForPosSalesTipPositionId = cancelForPosSalesTipPositionId;
	}

	/**
	 * The first three parts are built exactly as in GJSPosSalesTip.getKey, so for equal values a
	 * position key is its tip's key plus ";" and the position id. For example, tenant 1, posCd
	 * "K1", tip 7 and position 3 give "1;K1;7;3". Null parts appear as "null", as in "1;K1;7;null"
	 * for an unnumbered position.
	 */
	public String getKey() {

		String key = "";
		key += getTenantNo();
		key += ";" + getPosCd();
		key += ";" + getPosSalesTipId();
		key += ";" + getPosSalesTipPositionId();

		return key;
	}

	/**
	 * Creates a new bean and copies fifteen fields; a null argument throws NullPointerException at
	 * the first getter. tipValueDesc stays null, so doubleToString must follow if the text is
	 * needed. A field added to both types must also be added here, in setPosSalesTipPositionValues
	 * and in toPosSalesTipPosition.
	 */
	public static GJSPosSalesTipPosition toJsPosSalesTipPosition(
			PosSalesTipPosition posSalesTipPosition) {

		GJSPosSalesTipPosition jsPosSalesTipPosition = new GJSPosSalesTipPosition();

		jsPosSalesTipPosition.setTenantNo(posSalesTipPosition.getTenantNo());
		jsPosSalesTipPosition.setPosCd(posSalesTipPosition.getPosCd());
		jsPosSalesTipPosition.setPosSalesTipId(posSalesTipPosition
				.getPosSalesTipId());
		jsPosSalesTipPosition.setPosSalesTipPositionId(posSalesTipPosition
				.getPosSalesTipPositionId());
		jsPosSalesTipPosition.setPosSalesTipPositionTs(posSalesTipPosition
				.getPosSalesTipPositionTs());
		jsPosSalesTipPosition.setPosSalesTipPositionType(posSalesTipPosition
				.getPosSalesTipPositionType());
		jsPosSalesTipPosition.setCompanyNo(posSalesTipPosition.getCompanyNo());
		jsPosSalesTipPosition.setTipForEmployeeNo(posSalesTipPosition
				.getTipForEmployeeNo());
		jsPosSalesTipPosition.setTipForEmployeeNm(posSalesTipPosition
				.getTipForEmployeeNm());
		jsPosSalesTipPosition.setEmployeeNo(posSalesTipPosition.getEmployeeNo());
		jsPosSalesTipPosition.setEmployeeNm(posSalesTipPosition.getEmployeeNm());
		jsPosSalesTipPosition.setTipValue(posSalesTipPosition.getTipValue());
		jsPosSalesTipPosition.setCancelReason(posSalesTipPosition
				.getCancelReason());
		jsPosSalesTipPosition.setCancelForPosSalesTipId(posSalesTipPosition
				.getCancelForPosSalesTipId());
		jsPosSalesTipPosition
				.setCancelForPosSalesTipPositionId(posSalesTipPosition
						.getCancelForPosSalesTipPositionId());

		return jsPosSalesTipPosition;
	}

	/**
	 * Overwrites the same fifteen fields in place but leaves tipValueDesc as it was. After a
	 * reload the text can disagree with tipValue until doubleToString is called again.
	 */
	public void setPosSalesTipPositionValues(
			PosSalesTipPosition posSalesTipPosition) {

		this.setTenantNo(posSalesTipPosition.getTenantNo());
		this.setPosCd(posSalesTipPosition.getPosCd());
		this.setPosSalesTipId(posSalesTipPosition.getPosSalesTipId());
		this.setPosSalesTipPositionId(posSalesTipPosition
				.getPosSalesTipPositionId());
		this.setPosSalesTipPositionTs(posSalesTipPosition
				.getPosSalesTipPositionTs());
		this.setPosSalesTipPositionType(posSalesTipPosition
				.getPosSalesTipPositionType());
		this.setCompanyNo(posSalesTipPosition.getCompanyNo());
		this.setTipForEmployeeNo(posSalesTipPosition.getTipForEmployeeNo());
		this.setTipForEmployeeNm(posSalesTipPosition.getTipForEmployeeNm());
		this.setEmployeeNo(posSalesTipPosition.getEmployeeNo());
		this.setEmployeeNm(posSalesTipPosition.getEmployeeNm());
		this.setTipValue(posSalesTipPosition.getTipValue());
		this.setCancelReason(posSalesTipPosition.getCancelReason());
		this.setCancelForPosSalesTipId(posSalesTipPosition
				.getCancelForPosSalesTipId());
		this.setCancelForPosSalesTipPositionId(posSalesTipPosition
				.getCancelForPosSalesTipPositionId());
	}

	/**
	 * Reads tipValue as stored, so an amount edited only as text is lost unless stringToDouble ran
	 * first. The Date reference is passed on without cloning.
	 */
	public PosSalesTipPosition toPosSalesTipPosition() {

		PosSalesTipPosition posSalesTipPosition = new PosSalesTipPosition();

		posSalesTipPosition.setTenantNo(this.getTenantNo());
		posSalesTipPosition.setPosCd(this.getPosCd());
		posSalesTipPosition.setPosSalesTipId(this.getPosSalesTipId());
		posSalesTipPosition.setPosSalesTipPositionId(this
				.getPosSalesTipPositionId());
		posSalesTipPosition.setPosSalesTipPositionTs(this
				.getPosSalesTipPositionTs());
		posSalesTipPosition.setPosSalesTipPositionType(this
				.getPosSalesTipPositionType());
		posSalesTipPosition.setCompanyNo(this.getCompanyNo());
		posSalesTipPosition.setTipForEmployeeNo(this.getTipForEmployeeNo());
		posSalesTipPosition.setTipForEmployeeNm(this.getTipForEmployeeNm());
		posSalesTipPosition.setEmployeeNo(this.getEmployeeNo());
		posSalesTipPosition.setEmployeeNm(this.getEmployeeNm());
		posSalesTipPosition.setTipValue(this.getTipValue());
		posSalesTipPosition.setCancelReason(this.getCancelReason());
		posSalesTipPosition.setCancelForPosSalesTipId(this
				.getCancelForPosSalesTipId());
		posSalesTipPosition
				.setCancelForPosSalesTipPositionId(this
						.getCancelForPosSalesTipPositionId());
		
		return posSalesTipPosition;
	}

	/**
	 * Passes tipValue with the fallback text "0,00" to DoubleUtils.defaultIfNull and stores the
	 * returned string in tipValueDesc.
	 */
	public void doubleToString() {
		this.setTipValueDesc( DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
	}
	
	/**
	 * Passes tipValueDesc with the fallback 0.0 to DoubleUtils.defaultIfNull and stores the result
	 * in tipValue. The declared ParseException can only come from that call; if it is thrown, the
	 * setter is skipped and the old tipValue remains.
	 */
	public void stringToDouble() throws ParseException {
		this.setTipValue( DoubleUtils.defaultIfNull(this.getTipValueDesc(), 0.0d));

	}

}
