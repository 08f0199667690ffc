package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesVoucherUse;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * gwt java script object for sales voucher use
 */
public class GJSSalesVoucherUse implements Serializable {

	/**
	 * serial id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Voucher-use state codes 1 to 6 as plain ints. The voucherState field is a nullable Integer,
	 * so comparing it with == against these unboxes it and throws NullPointerException when it is
	 * null.
	 */
	public static final int DISTRIBUTED = 1;
	public static final int DISTRIBUTION_CANCELED = 2;
	public static final int USED = 3;
	public static final int USED_ELSEWHERE = 4;
	public static final int USAGE_CANCELED = 5;
	public static final int DISABLED = 6;
	
	/**
	 * Fields are boxed types, so every field can be null. The conversion methods below pass nulls
	 * through unchanged.
	 */
	private Integer tenantNo;
	private String posCd;
	private Integer salesVoucherId;
	private Integer salesVoucherUseId;
	/**
	 * The conversion methods pass this Date reference along as is and make no defensive copy of
	 * their own.
	 */
	private Date salesVoucherUseTs;
	private String cancelReason;
	private String usedByExternalPosRef;
	private String usedPosCd;
	private Integer usedDrawerNo;
	private Integer usedPosSessionId;
	private Integer usedPosPaymentId;
	private Integer usedSalesInvId;
	private String usedSalesInvCd;
	private Integer customerNo;
	private String customerSalutation;
	private String customerTitle;
	private String customerFirstNm;
	private String customerContactNm;
	private String customerStreet;
	private String customerCountryCd;
	private String customerPostalCd;
	private String customerCity;
	private Integer customerContractNo;
	private String customerContractNm;
	private Integer employeeNo;
	private String employeeNm;
	/**
	 * Nullable Integer holding the voucher state.
	 */
	private Integer voucherState;
	private Boolean isLatest;
	/**
	 * Carried unchanged in both directions, so a round trip through this object keeps the count
	 * the bean started with.
	 */
	private Long updateCnt;

	/**
	 * getter for tenant no
	 * @return
	 */
	public Integer getTenantNo() {
		return this.tenantNo;
	}

	/**
	 * setter for tenant no
	 * @param value
	 */
	public void setTenantNo(Integer value) {
		this.tenantNo = value;
	}

	/**
	 * getter for pos code
	 * @return
	 */
	public String getPosCd() {
		return this.posCd;
	}

	/**
	 * setter for pos code
	 * @param value
	 */
	public void setPosCd(String value) {
		this.posCd = value;
	}

	/**
	 * get sales voucher id
	 * @return
	 */
	public Integer getSalesVoucherId() {
		return this.salesVoucherId;
	}

	/**
	 * set sales voucher id
	 * @param value
	 */
	public void setSalesVoucherId(Integer value) {
		this.salesVoucherId = value;
	}

	/**
	 * get sales voucher use id
	 * @return
	 */
	public Integer getSalesVoucherUseId() {
		return this.salesVoucherUseId;
	}

	/**
	 * set sales voucher use id
	 * @param value
	 */
	public void setSalesVoucherUseId(Integer value) {
		this.salesVoucherUseId = value;
	}

	/**
	 * get sales voucher use ts
	 * @return
	 */
	public Date getSalesVoucherUseTs() {
		return this.salesVoucherUseTs;
	}

	/**
	 * set sales voucher use ts (timestamp)
	 * @param value
	 */
	public void setSalesVoucherUseTs(Date value) {
		this.salesVoucherUseTs = value;
	}

	/**
	 * get cancel reason
	 * @return
	 */
	public String getCancelReason() {
		return this.cancelReason;
	}

	/**
	 * set cancel reason
	 * @param value
	 */
	public void setCancelReason(String value) {
		this.cancelReason = value;
	}

	/**
	 * get used by external pos ref
	 * @return
	 */
	public String getUsedByExternalPosRef() {
		return this.usedByExternalPosRef;
	}

	/**
	 * set used by external pos ref
	 * @param value
	 */
	public void setUsedByExternalPosRef(String value) {
		this.usedByExternalPosRef = value;
	}

	/**
	 * get used pos code
	 * @return
	 */
	public String getUsedPosCd() {
		return this.usedPosCd;
	}

	/**
	 * set used pos code
	 * @param value
	 */
	public void setUsedPosCd(String value) {
		this.usedPosCd = value;
	}

	/**
	 * get used drawer
	 * @return
	 */
	public Integer getUsedDrawerNo() {
		return this.usedDrawerNo;
	}

	/**
	 * set used drawer
	 * @param value
	 */
	public void setUsedDrawerNo(Integer value) {
		this.usedDrawerNo = value;
	}

	/**
	 * get used pos session id
	 * @return
	 */
	public Integer getUsedPosSessionId() {
		return this.usedPosSessionId;
	}

	/**
	 * set used pos session id
	 * @param value
	 */
	public void setUsedPosSessionId(Integer value) {
		this.usedPosSessionId = value;
	}

	/**
	 * get used pos payment id
	 * @return
	 */
	public Integer getUsedPosPaymentId() {
		return this.usedPosPaymentId;
	}

	/**
	 * set used pos payment id
	 * @param value
	 */
	public void setUsedPosPaymentId(Integer value) {
		this.usedPosPaymentId = value;
	}

	/**
	 * get used sales inv id
	 * @return
	 */
	public Integer getUsedSalesInvId() {
		return this.usedSalesInvId;
	}

	/**
	 * set used sales inv id
	 * @param value
	 */
	public void setUsedSalesInvId(Integer value) {
		this.usedSalesInvId = value;
	}

	/**
	 * get used sales inv code
	 * @return
	 */
	public String getUsedSalesInvCd() {
		return this.usedSalesInvCd;
	}

	/**
	 * set used sales inv code
	 * @param value
	 */
	public void setUsedSalesInvCd(String value) {
		this.usedSalesInvCd = value;
	}

	/**
	 * get customer no
	 * @return
	 */
	public Integer getCustomerNo() {
		return this.customerNo;
	}

	/**
	 * set customer no
	 * @param value
	 */
	public void setCustomerNo(Integer value) {
		this.customerNo = value;
	}

	/**
	 * get customer salutation
	 * @return
	 */
	public String getCustomerSalutation() {
		return this.customerSalutation;
	}

	/**
	 * set customer salutation
	 * @param value
	 */
	public void setCustomerSalutation(String value) {
		this.customerSalutation = value;
	}

	/**
	 * get customer title
	 * @return
	 */
	public String getCustomerTitle() {
		return this.customerTitle;
	}

	/**
	 * set customer title
	 * @param value
	 */
	public void setCustomerTitle(String value) {
		this.customerTitle = value;
	}

	/**
	 * get customer firstname
	 * @return
	 */
	public String getCustomerFirstNm() {
		return this.customerFirstNm;
	}

	/**
	 * set customer firstname
	 * @param value
	 */
	public void setCustomerFirstNm(String value) {
		this.customerFirstNm = value;
	}

	/**
	 * get customer contactname
	 * @return
	 */
	public String getCustomerContactNm() {
		return this.customerContactNm;
	}

	/**
	 * set customer contactname 
	 * @param value
	 */
	public void setCustomerContactNm(String value) {
		this.customerContactNm = value;
	}

	/**
	 * get customer street
	 * @return
	 */
	public String getCustomerStreet() {
		return this.customerStreet;
	}

	/**
	 * set customer street
	 * @param value
	 */
	public void setCustomerStreet(String value) {
		this.customerStreet = value;
	}

	/**
	 * get customer country
	 * @return
	 */
	public String getCustomerCountryCd() {
		return this.customerCountryCd;
	}

	/**
	 * set customer country
	 * @param value
	 */
	public void setCustomerCountryCd(String value) {
		this.customerCountryCd = value;
	}

	/**
	 * get customer postal code
	 * @return
	 */
	public String getCustomerPostalCd() {
		return this.customerPostalCd;
	}

	/**
	 * set customer postal code
	 * @param value
	 */
	public void setCustomerPostalCd(String value) {
		this.customerPostalCd = value;
	}

	/**
	 * get customer city
	 * @return
	 */
	public String getCustomerCity() {
		return this.customerCity;
	}

	/**
	 * set customer city 
	 * @param value
	 */
	public void setCustomerCity(String value) {
		this.customerCity = value;
	}

	/**
	 * get customer contract no
	 * @return
	 */
	public Integer getCustomerContractNo() {
		return this.customerContractNo;
	}

	/**
	 * set customer contract no
	 * @param value
	 */
	public void setCustomerContractNo(Integer value) {
		this.customerContractNo = value;
	}

	/**
	 * get customer contract name
	 * @return
	 */
	public String getCustomerContractNm() {
		return this.customerContractNm;
	}

	/**
	 * set customer contract name
	 * @param value
	 */
	public void setCustomerContractNm(String value) {
		this.customerContractNm = value;
	}

	/**
	 * get employee no
	 * @return
	 */
	public Integer getEmployeeNo() {
		return this.employeeNo;
	}

	/**
	 * set employee no
	 * @param value
	 */
	public void setEmployeeNo(Integer value) {
		this.employeeNo = value;
	}

	/**
	 * get employee name
	 * @return
	 */
	public String getEmployeeNm() {
		return this.employeeNm;
	}

	/**
	 * set employee name
	 * @param value
	 */
	public void setEmployeeNm(String value) {
		this.employeeNm = value;
	}

	/**
	 * get voucher state
	 * @return
	 */
	public Integer getVoucherState() {
		return this.voucherState;
	}

	/**
	 * set voucher state
	 * @param value
	 */
	public void setVoucherState(Integer value) {
		this.voucherState = value;
	}

	/**
	 * get is latest status of voucher use
	 * @return
	 */
	public Boolean getIsLatest() {
		return this.isLatest;
	}

	/**
	 * set is latest status of voucher use
	 * @param value
	 */
	public void setIsLatest(Boolean value) {
		this.isLatest = value;
	}

	/**
	 * get update count
	 * @return
	 */
	public Long getUpdateCnt() {
		return this.updateCnt;
	}

	/**
	 * set update count
	 * @param value
	 */
	public void setUpdateCnt(Long value) {
		this.updateCnt = value;
	}

	/**
	 * get primary key
	 * @return
	 */
	public String getKey() {
		// Builds the row key from tenantNo, posCd, salesVoucherId and salesVoucherUseId, joined by
		// ';', in that fixed order. Any lookup that splits or compares keys relies on this order.
		// For example, 1, "A", 7 and 2 give "1;A;7;2". A null part is written as the text "null"
		// by string concatenation, so all nulls give "null;null;null;null".
		String key = "";
		key += getTenantNo();
		key += ";" + getPosCd();
		key += ";" + getSalesVoucherId();
		key += ";" + getSalesVoucherUseId();
		
		return key;
	}

	/**
	 * create js table object from bean
	 * @param salesVoucherUse
	 * @return
	 */
	public static GJSSalesVoucherUse toJsSalesVoucherUse(SalesVoucherUse salesVoucherUse) {
		// Copies every field one to one. A null salesVoucherUse throws NullPointerException at the
		// first getter. This field list must stay in step with setSalesVoucherUseValues and
		// toSalesVoucherUse: a field added to only one of them is silently dropped on the way in
		// or out.
		GJSSalesVoucherUse jsSalesVoucherUse = new GJSSalesVoucherUse();

		jsSalesVoucherUse.setTenantNo(salesVoucherUse.getTenantNo());
		jsSalesVoucherUse.setPosCd(salesVoucherUse.getPosCd());
		jsSalesVoucherUse.setSalesVoucherId(salesVoucherUse.getSalesVoucherId());
		jsSalesVoucherUse.setSalesVoucherUseId(salesVoucherUse.getSalesVoucherUseId());
		jsSalesVoucherUse.setSalesVoucherUseTs(salesVoucherUse.getSalesVoucherUseTs());
		jsSalesVoucherUse.setCancelReason(salesVoucherUse.getCancelReason());
		jsSalesVoucherUse.setUsedByExternalPosRef(salesVoucherUse.getUsedByExternalPosRef());
		jsSalesVoucherUse.setUsedPosCd(salesVoucherUse.getUsedPosCd());
		jsSalesVoucherUse.setUsedDrawerNo(salesVoucherUse.getUsedDrawerNo());
		jsSalesVoucherUse.setUsedPosSessionId(salesVoucherUse.getUsedPosSessionId());
		jsSalesVoucherUse.setUsedPosPaymentId(salesVoucherUse.getUsedPosPaymentId());
		jsSalesVoucherUse.setUsedSalesInvId(salesVoucherUse.getUsedSalesInvId());
		jsSalesVoucherUse.setUsedSalesInvCd(salesVoucherUse.getUsedSalesInvCd());
		jsSalesVoucherUse.setCustomerNo(salesVoucherUse.getCustomerNo());
		jsSalesVoucherUse.setCustomerSalutation(salesVoucherUse.getCustomerSalutation());
		jsSalesVoucherUse.setCustomerTitle(salesVoucherUse.getCustomerTitle());
		jsSalesVoucherUse.setCustomerFirstNm(salesVoucherUse.getCustomerFirstNm());
		jsSalesVoucherUse.setCustomerContactNm(salesVoucherUse.getCustomerContactNm());
		jsSalesVoucherUse.setCustomerStreet(salesVoucherUse.getCustomerStreet());
		jsSalesVoucherUse.setCustomerCountryCd(salesVoucherUse.getCustomerCountryCd());
		jsSalesVoucherUse.setCustomerPostalCd(salesVoucherUse.getCustomerPostalCd());
		jsSalesVoucherUse.setCustomerCity(salesVoucherUse.getCustomerCity());
		jsSalesVoucherUse.setCustomerContractNo(salesVoucherUse.getCustomerContractNo());
		jsSalesVoucherUse.setCustomerContractNm(salesVoucherUse.getCustomerContractNm());
		jsSalesVoucherUse.setEmployeeNo(salesVoucherUse.getEmployeeNo());
		jsSalesVoucherUse.setEmployeeNm(salesVoucherUse.getEmployeeNm());
		jsSalesVoucherUse.setVoucherState(salesVoucherUse.getVoucherState());
		jsSalesVoucherUse.setIsLatest(salesVoucherUse.getIsLatest());
		jsSalesVoucherUse.setUpdateCnt(salesVoucherUse.getUpdateCnt());

		return jsSalesVoucherUse;
	}

	/**
	 * set values from bean into javascript object
	 * @param salesVoucherUse
	 */
	public void setSalesVoucherUseValues(SalesVoucherUse salesVoucherUse) {
		// Overwrites every field of this object, including the key fields, so getKey reflects the
		// new bean afterwards. A null argument throws NullPointerException before any field
		// changes.
		setTenantNo(salesVoucherUse.getTenantNo());
		setPosCd(salesVoucherUse.getPosCd());
		setSalesVoucherId(salesVoucherUse.getSalesVoucherId());
		setSalesVoucherUseId(salesVoucherUse.getSalesVoucherUseId());
		setSalesVoucherUseTs(salesVoucherUse.getSalesVoucherUseTs());
		setCancelReason(salesVoucherUse.getCancelReason());
		setUsedByExternalPosRef(salesVoucherUse.getUsedByExternalPosRef());
		setUsedPosCd(salesVoucherUse.getUsedPosCd());
		setUsedDrawerNo(salesVoucherUse.getUsedDrawerNo());
		setUsedPosSessionId(salesVoucherUse.getUsedPosSessionId());
		setUsedPosPaymentId(salesVoucherUse.getUsedPosPaymentId());
		setUsedSalesInvId(salesVoucherUse.getUsedSalesInvId());
		setUsedSalesInvCd(salesVoucherUse.getUsedSalesInvCd());
		setCustomerNo(salesVoucherUse.getCustomerNo());
		setCustomerSalutation(salesVoucherUse.getCustomerSalutation());
		setCustomerTitle(salesVoucherUse.getCustomerTitle());
		setCustomerFirstNm(salesVoucherUse.getCustomerFirstNm());
		setCustomerContactNm(salesVoucherUse.getCustomerContactNm());
		setCustomerStreet(salesVoucherUse.getCustomerStreet());
		setCustomerCountryCd(salesVoucherUse.getCustomerCountryCd());
		setCustomerPostalCd(salesVoucherUse.getCustomerPostalCd());
		setCustomerCity(salesVoucherUse.getCustomerCity());
		setCustomerContractNo(salesVoucherUse.getCustomerContractNo());
		setCustomerContractNm(salesVoucherUse.getCustomerContractNm());
		setEmployeeNo(salesVoucherUse.getEmployeeNo());
		setEmployeeNm(salesVoucherUse.getEmployeeNm());
		setVoucherState(salesVoucherUse.getVoucherState());
		setIsLatest(salesVoucherUse.getIsLatest());
		setUpdateCnt(salesVoucherUse.getUpdateCnt());
	}

	/**
	 * create bean from js object
	 * @return
	 */
	public SalesVoucherUse toSalesVoucherUse() {
		// Reverse of toJsSalesVoucherUse. It always returns a new bean and never changes this
		// object.
		SalesVoucherUse salesVoucherUse = new SalesVoucherUse();

		salesVoucherUse.setTenantNo(getTenantNo());
		salesVoucherUse.setPosCd(getPosCd());
		salesVoucherUse.setSalesVoucherId(getSalesVoucherId());
		salesVoucherUse.setSalesVoucherUseId(getSalesVoucherUseId());
		salesVoucherUse.setSalesVoucherUseTs(getSalesVoucherUseTs());
		salesVoucherUse.setCancelReason(getCancelReason());
		salesVoucherUse.setUsedByExternalPosRef(getUsedByExternalPosRef());
		salesVoucherUse.setUsedPosCd(getUsedPosCd());
		salesVoucherUse.setUsedDrawerNo(getUsedDrawerNo());
		salesVoucherUse.setUsedPosSessionId(getUsedPosSessionId());
		salesVoucherUse.setUsedPosPaymentId(getUsedPosPaymentId());
		salesVoucherUse.setUsedSalesInvId(getUsedSalesInvId());
		salesVoucherUse.setUsedSalesInvCd(getUsedSalesInvCd());
		salesVoucherUse.setCustomerNo(getCustomerNo());
		salesVoucherUse.setCustomerSalutation(getCustomerSalutation());
		salesVoucherUse.setCustomerTitle(getCustomerTitle());
		salesVoucherUse.setCustomerFirstNm(getCustomerFirstNm());
		salesVoucherUse.setCustomerContactNm(getCustomerContactNm());
		salesVoucherUse.setCustomerStreet(getCustomerStreet());
		salesVoucherUse.setCustomerCountryCd(getCustomerCountryCd());
		salesVoucherUse.setCustomerPostalCd(getCustomerPostalCd());
		salesVoucherUse.setCustomerCity(getCustomerCity());
		salesVoucherUse.setCustomerContractNo(getCustomerContractNo());
		salesVoucherUse.setCustomerContractNm(getCustomerContractNm());
		salesVoucherUse.setEmployeeNo(getEmployeeNo());
		salesVoucherUse.setEmployeeNm(getEmployeeNm());
		salesVoucherUse.setVoucherState(getVoucherState());
		salesVoucherUse.setIsLatest(getIsLatest());
		salesVoucherUse.setUpdateCnt(getUpdateCnt());

		return salesVoucherUse;
	}

	/**
	 * convert double values to string (this bean has none)
	 */
	public void doubleToString() {
	}

	/**
	 * convert string values to double (this bean has none)
	 * @throws ParseException
	 */
	public void stringToDouble() throws ParseException {
	}

}
