/*
 * Holds one sales invoice position as a flat row of fifty fields covering identifiers, item data,
 * price and rebate values, tax data, staff, package and reporting data, and an invalid flag with
 * its message. Each accessor stores or returns its field as given, with no checks and no derived
 * values. isEqual compares all fifty fields one after another, and copy moves all fifty from one
 * instance to another. getKey joins the four leading identifier fields into one string, using
 * getKeyMember and clone from the TRow superclass.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * As a TRow subclass, instances carry whatever state TRow adds, but isEqual, copy and getKey below
 * only touch the fifty fields declared here. Any new field must be added to the declarations, the
 * accessors, isEqual and copy, or comparisons and copies will silently ignore it.
 */
public class DSalesInvPosition extends TRow {

	/**
	 * The serialization version is fixed explicitly, so adding, removing or retyping fields does
	 * not change it. Whether older serialized rows still read correctly must be judged by hand.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * tenantNo, posCd, salesInvId and salesInvPositionId are the four fields getKey builds its key
	 * from, in this order. Changing any of them changes the key of the row.
	 */
	private Integer tenantNo;
	private String posCd;
	private Integer salesInvId;
	private Integer salesInvPositionId;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer salesDlnId;
	private String itemCd;
	private String itemNm;
	private String unitCd;
	private Boolean stockable;
	/**
	 * Every field uses a wrapper type, so each one starts as null and can be set back to null.
	 * Callers that unbox a value, for example into a double for arithmetic, get a
	 * NullPointerException when the field was never set.
	 */
	private Double amount;
	private String salesPricelistNm;
	private String salesPricelistInstanceNm;
	/**
	 * Date is mutable and the accessors pass the same object in and out. Changing the returned
	 * Date therefore changes this row's value as well.
	 */
	private Date salesPricelistValidFrom;
	private Boolean grossPrice;
	/**
	 * The price, rebate, tax and gross fields from here on are stored independently. No method in
	 * this class computes one from another, so the code that fills them must keep them consistent.
	 */
	private Double listPrice;
	private String itemConditionGroupNm;
	private Double itemRebateRatePercent;
	private Double appliedItemRebatePrice;
	private Boolean itemSpecialPrice;
	private Double specialPrice;
	private Double itemPrice;
	private String itemTaxCd;
	private Double posRebateBasePrice;
	private Double posRebatePrice;
	private Double posRebateRatePercent;
	private Double appliedPosRebatePrice;
	private Double invRebateBasePrice;
	private Double invRebateRatePercent;
	private Double appliedInvRebatePrice;
	private Double positionNetPrice;
	private String taxCd;
	private String taxNm;
	private String taxDesc;
	private Double taxRatePercent;
	private Double positionTaxPrice;
	private Double positionGrossPrice;
	private Integer employeeNo;
	private String employeeNm;
	private Integer professionNo;
	private String professionNm;
	private String packageItemCd;
	private String packageItemNm;
	private String packageCd;
	private String reportingCd;
	private String reportingNm;
	/**
	 * The invalid flag and its message are separate fields with no link enforced here. The flag
	 * can be true with a null message, or the reverse.
	 */
	private Boolean positionInvalid;
	private String positionInvalidMsg;
	private Boolean customerContract;

	/**
	 * All getters return the field directly and may return null. None of them supplies a default
	 * value.
	 */
	public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * All setters assign the argument as given, including null. They do no range or format checks,
	 * so validation has to happen before the call.
	 */
	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getSalesInvPositionId() {
		return salesInvPositionId;
	}

	public void setSalesInvPositionId(Integer salesInvPositionId) {
		this.salesInvPositionId = salesInvPositionId;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getSalesDlnId() {
		return salesDlnId;
	}

	public void setSalesDlnId(Integer salesDlnId) {
		this.salesDlnId = salesDlnId;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}

	public String getUnitCd() {
		return unitCd;
	}

	public void setUnitCd(String unitCd) {
		this.unitCd = unitCd;
	}

	/**
	 * Returns a Boolean, not a boolean, so the result can be null. A test such as if
	 * (getStockable()) throws a NullPointerException when the field is unset.
	 */
	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(Boolean stockable) {
		this.stockable = stockable;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getSalesPricelistNm() {
		return salesPricelistNm;
	}

	public void setSalesPricelistNm(String salesPricelistNm) {
		this.salesPricelistNm = salesPricelistNm;
	}

	public String getSalesPricelistInstanceNm() {
		return salesPricelistInstanceNm;
	}

	public void setSalesPricelistInstanceNm(String salesPricelistInstanceNm) {
		this.salesPricelistInstanceNm = salesPricelistInstanceNm;
	}

	public Date getSalesPricelistValidFrom() {
		return salesPricelistValidFrom;
	}

	/**
	 * Stores the caller's Date reference without copying it. Later changes the caller makes to
	 * that Date show up in this row and in isEqual results.
	 */
	public void setSalesPricelistValidFrom(Date salesPricelistValidFrom) {
		this.salesPricelistValidFrom = salesPricelistValidFrom;
	}

	public Boolean getGrossPrice() {
		return grossPrice;
	}

	public void setGrossPrice(Boolean grossPrice) {
		this.grossPrice = grossPrice;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}

	public String getItemConditionGroupNm() {
		return itemConditionGroupNm;
	}

	public void setItemConditionGroupNm(String itemConditionGroupNm) {
		this.itemConditionGroupNm = itemConditionGroupNm;
	}

	public Double getItemRebateRatePercent() {
		return itemRebateRatePercent;
	}

	public void setItemRebateRatePercent(Double itemRebateRatePercent) {
		this.itemRebateRatePercent = itemRebateRatePercent;
	}

	public Double getAppliedItemRebatePrice() {
		return appliedItemRebatePrice;
	}

	public void setAppliedItemRebatePrice(Double appliedItemRebatePrice) {
		this.appliedItemRebatePrice = appliedItemRebatePrice;
	}

	public Boolean getItemSpecialPrice() {
		return itemSpecialPrice;
	}

	public void setItemSpecialPrice(Boolean itemSpecialPrice) {
		this.itemSpecialPrice = itemSpecialPrice;
	}

	public Double getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(Double specialPrice) {
		this.specialPrice = specialPrice;
	}

	public Double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemTaxCd() {
		return itemTaxCd;
	}

	public void setItemTaxCd(String itemTaxCd) {
		this.itemTaxCd = itemTaxCd;
	}

	public Double getPosRebateBasePrice() {
		return posRebateBasePrice;
	}

	public void setPosRebateBasePrice(Double posRebateBasePrice) {
		this.posRebateBasePrice = posRebateBasePrice;
	}

	public Double getPosRebatePrice() {
		return posRebatePrice;
	}

	public void setPosRebatePrice(Double posRebatePrice) {
		this.posRebatePrice = posRebatePrice;
	}

	public Double getPosRebateRatePercent() {
		return posRebateRatePercent;
	}

	public void setPosRebateRatePercent(Double posRebateRatePercent) {
		this.posRebateRatePercent = posRebateRatePercent;
	}

	public Double getAppliedPosRebatePrice() {
		return appliedPosRebatePrice;
	}

	public void setAppliedPosRebatePrice(Double appliedPosRebatePrice) {
		this.appliedPosRebatePrice = appliedPosRebatePrice;
	}

	public Double getInvRebateBasePrice() {
		return invRebateBasePrice;
	}

	public void setInvRebateBasePrice(Double invRebateBasePrice) {
		this.invRebateBasePrice = invRebateBasePrice;
	}

	public Double getInvRebateRatePercent() {
		return invRebateRatePercent;
	}

	public void setInvRebateRatePercent(Double invRebateRatePercent) {
		this.invRebateRatePercent = invRebateRatePercent;
	}

	public Double getAppliedInvRebatePrice() {
		return appliedInvRebatePrice;
	}

	public void setAppliedInvRebatePrice(Double appliedInvRebatePrice) {
		this.appliedInvRebatePrice = appliedInvRebatePrice;
	}

	public Double getPositionNetPrice() {
		return positionNetPrice;
	}

	public void setPositionNetPrice(Double positionNetPrice) {
		this.positionNetPrice = positionNetPrice;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(String taxCd) {
		this.taxCd = taxCd;
	}

	public String getTaxNm() {
		return taxNm;
	}

	public void setTaxNm(String taxNm) {
		this.taxNm = taxNm;
	}

	public String getTaxDesc() {
		return taxDesc;
	}

	public void setTaxDesc(String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public Double getTaxRatePercent() {
		return taxRatePercent;
	}

	public void setTaxRatePercent(Double taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public Double getPositionTaxPrice() {
		return positionTaxPrice;
	}

	public void setPositionTaxPrice(Double positionTaxPrice) {
		this.positionTaxPrice = positionTaxPrice;
	}

	public Double getPositionGrossPrice() {
		return positionGrossPrice;
	}

	public void setPositionGrossPrice(Double positionGrossPrice) {
		this.positionGrossPrice = positionGrossPrice;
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

	public Integer getProfessionNo() {
		return professionNo;
	}

	public void setProfessionNo(Integer professionNo) {
		this.professionNo = professionNo;
	}

	public String getProfessionNm() {
		return professionNm;
	}

	public void setProfessionNm(String professionNm) {
		this.professionNm = professionNm;
	}

	public String getPackageItemCd() {
		return packageItemCd;
	}

	public void setPackageItemCd(String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}

	public String getPackageItemNm() {
		return packageItemNm;
	}

	public void setPackageItemNm(String packageItemNm) {
		this.packageItemNm = packageItemNm;
	}

	public String getPackageCd() {
		return packageCd;
	}

	public void setPackageCd(String packageCd) {
		this.packageCd = packageCd;
	}

	public String getReportingCd() {
		return reportingCd;
	}

	public void setReportingCd(String reportingCd) {
		this.reportingCd = reportingCd;
	}

	public String getReportingNm() {
		return reportingNm;
	}

	public void setReportingNm(String reportingNm) {
		this.reportingNm = reportingNm;
	}

	public Boolean getPositionInvalid() {
		return positionInvalid;
	}

	public void setPositionInvalid(Boolean positionInvalid) {
		this.positionInvalid = positionInvalid;
	}

	public String getPositionInvalidMsg() {
		return positionInvalidMsg;
	}

	public void setPositionInvalidMsg(String positionInvalidMsg) {
		this.positionInvalidMsg = positionInvalidMsg;
	}

	public Boolean getCustomerContract() {
		return customerContract;
	}

	public void setCustomerContract(Boolean customerContract) {
		this.customerContract = customerContract;
	}

	/**
	 * Delegates entirely to the superclass clone and adds no copying of its own. How deep the copy
	 * goes, for instance whether the Date field is shared, depends on that implementation.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Checks the fifty fields in declaration order and returns false at the first pair that
	 * Utils.equals rejects. It returns true only when all fifty pass. TRow state is not compared,
	 * so two rows can be equal here while differing in inherited data. A null argument throws a
	 * NullPointerException at the first other.getTenantNo() call.
	 */
	public boolean isEqual(DSalesInvPosition other) {
		// The four key fields are compared first. Rows with different getKey values therefore
		// usually fail within the first few checks.
		if (!Utils.equals(getTenantNo(), other.getTenantNo()))
			return false;
		if (!Utils.equals(getPosCd(), other.getPosCd()))
			return false;
		if (!Utils.equals(getSalesInvId(), other.getSalesInvId()))
			return false;
		if (!Utils.equals(getSalesInvPositionId(), other.getSalesInvPositionId()))
			return false;
		if (!Utils.equals(getCompanyNo(), other.getCompanyNo()))
			return false;
		if (!Utils.equals(getDepartmentNo(), other.getDepartmentNo()))
			return false;
		if (!Utils.equals(getSalesDlnId(), other.getSalesDlnId()))
			return false;
		if (!Utils.equals(getItemCd(), other.getItemCd()))
			return false;
		if (!Utils.equals(getItemNm(), other.getItemNm()))
			return false;
		if (!Utils.equals(getUnitCd(), other.getUnitCd()))
			return false;
		if (!Utils.equals(getStockable(), other.getStockable()))
			return false;
		// Numeric and Boolean fields go through the same Utils.equals call as the strings. Any
		// tolerance or rounding for the Double price fields would have to come from that helper,
		// since nothing is added here.
		if (!Utils.equals(getAmount(), other.getAmount()))
			return false;
		if (!Utils.equals(getSalesPricelistNm(), other.getSalesPricelistNm()))
			return false;
		if (!Utils.equals(getSalesPricelistInstanceNm(), other.getSalesPricelistInstanceNm()))
			return false;
		// The Date field is compared through Utils.equals like the other fields. Two distinct Date
		// objects are treated as equal only if that helper says so.
		if (!Utils.equals(getSalesPricelistValidFrom(), other.getSalesPricelistValidFrom()))
			return false;
		if (!Utils.equals(getGrossPrice(), other.getGrossPrice()))
			return false;
		if (!Utils.equals(getListPrice(), other.getListPrice()))
			return false;
		if (!Utils.equals(getItemConditionGroupNm(), other.getItemConditionGroupNm()))
			return false;
		if (!Utils.equals(getItemRebateRatePercent(), other.getItemRebateRatePercent()))
			return false;
		if (!Utils.equals(getAppliedItemRebatePrice(), other.getAppliedItemRebatePrice()))
			return false;
		if (!Utils.equals(getItemSpecialPrice(), other.getItemSpecialPrice()))
			return false;
		if (!Utils.equals(getSpecialPrice(), other.getSpecialPrice()))
			return false;
		if (!Utils.equals(getItemPrice(), other.getItemPrice()))
			return false;
		if (!Utils.equals(getItemTaxCd(), other.getItemTaxCd()))
			return false;
		if (!Utils.equals(getPosRebateBasePrice(), other.getPosRebateBasePrice()))
			return false;
		if (!Utils.equals(getPosRebatePrice(), other.getPosRebatePrice()))
			return false;
		if (!Utils.equals(getPosRebateRatePercent(), other.getPosRebateRatePercent()))
			return false;
		if (!Utils.equals(getAppliedPosRebatePrice(), other.getAppliedPosRebatePrice()))
			return false;
		if (!Utils.equals(getInvRebateBasePrice(), other.getInvRebateBasePrice()))
			return false;
		if (!Utils.equals(getInvRebateRatePercent(), other.getInvRebateRatePercent()))
			return false;
		if (!Utils.equals(getAppliedInvRebatePrice(), other.getAppliedInvRebatePrice()))
			return false;
		if (!Utils.equals(getPositionNetPrice(), other.getPositionNetPrice()))
			return false;
		if (!Utils.equals(getTaxCd(), other.getTaxCd()))
			return false;
		if (!Utils.equals(getTaxNm(), other.getTaxNm()))
			return false;
		if (!Utils.equals(getTaxDesc(), other.getTaxDesc()))
			return false;
		if (!Utils.equals(getTaxRatePercent(), other.getTaxRatePercent()))
			return false;
		if (!Utils.equals(getPositionTaxPrice(), other.getPositionTaxPrice()))
			return false;
		if (!Utils.equals(getPositionGrossPrice(), other.getPositionGrossPrice()))
			return false;
		if (!Utils.equals(getEmployeeNo(), other.getEmployeeNo()))
			return false;
		if (!Utils.equals(getEmployeeNm(), other.getEmployeeNm()))
			return false;
		if (!Utils.equals(getProfessionNo(), other.getProfessionNo()))
			return false;
		if (!Utils.equals(getProfessionNm(), other.getProfessionNm()))
			return false;
		if (!Utils.equals(getPackageItemCd(), other.getPackageItemCd()))
			return false;
		if (!Utils.equals(getPackageItemNm(), other.getPackageItemNm()))
			return false;
		if (!Utils.equals(getPackageCd(), other.getPackageCd()))
			return false;
		if (!Utils.equals(getReportingCd(), other.getReportingCd()))
			return false;
		if (!Utils.equals(getReportingNm(), other.getReportingNm()))
			return false;
		if (!Utils.equals(getPositionInvalid(), other.getPositionInvalid()))
			return false;
		if (!Utils.equals(getPositionInvalidMsg(), other.getPositionInvalidMsg()))
			return false;
		// customerContract is the last field in declaration order. Any field added after it needs
		// its own check inserted before the final return.
		if (!Utils.equals(getCustomerContract(), other.getCustomerContract()))
			return false;
		// Reached only when none of the fifty checks above returned false.
		return true;
	}

	/**
	 * Uses only its two arguments and never reads or writes this, so it can be called on any
	 * instance, including one of the two arguments. Each of the fifty fields of from is written
	 * into to through the setters, overwriting what to held, including with nulls. A null to or
	 * from throws a NullPointerException on the first line. Calling it with the same object as
	 * both arguments leaves the object unchanged.
	 */
	public void copy(DSalesInvPosition to, DSalesInvPosition from) {
		// The order of the calls follows the field declarations. No setter depends on another, so
		// the order does not affect the result.
		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setSalesInvId(from.getSalesInvId());
		to.setSalesInvPositionId(from.getSalesInvPositionId());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setSalesDlnId(from.getSalesDlnId());
		to.setItemCd(from.getItemCd());
		to.setItemNm(from.getItemNm());
		to.setUnitCd(from.getUnitCd());
		to.setStockable(from.getStockable());
		to.setAmount(from.getAmount());
		to.setSalesPricelistNm(from.getSalesPricelistNm());
		to.setSalesPricelistInstanceNm(from.getSalesPricelistInstanceNm());
		// Only the reference is copied, so after this line both rows share one Date object.
		// Changing it through either row affects the other.
		to.setSalesPricelistValidFrom(from.getSalesPricelistValidFrom());
		to.setGrossPrice(from.getGrossPrice());
		to.setListPrice(from.getListPrice());
		to.setItemConditionGroupNm(from.getItemConditionGroupNm());
		to.setItemRebateRatePercent(from.getItemRebateRatePercent());
		to.setAppliedItemRebatePrice(from.getAppliedItemRebatePrice());
		to.setItemSpecialPrice(from.getItemSpecialPrice());
		to.setSpecialPrice(from.getSpecialPrice());
		to.setItemPrice(from.getItemPrice());
		to.setItemTaxCd(from.getItemTaxCd());
		to.setPosRebateBasePrice(from.getPosRebateBasePrice());
		to.setPosRebatePrice(from.getPosRebatePrice());
		to.setPosRebateRatePercent(from.getPosRebateRatePercent());
		to.setAppliedPosRebatePrice(from.getAppliedPosRebatePrice());
		to.setInvRebateBasePrice(from.getInvRebateBasePrice());
		to.setInvRebateRatePercent(from.getInvRebateRatePercent());
		to.setAppliedInvRebatePrice(from.getAppliedInvRebatePrice());
		to.setPositionNetPrice(from.getPositionNetPrice());
		to.setTaxCd(from.getTaxCd());
		to.setTaxNm(from.getTaxNm());
		to.setTaxDesc(from.getTaxDesc());
		to.setTaxRatePercent(from.getTaxRatePercent());
		to.setPositionTaxPrice(from.getPositionTaxPrice());
		to.setPositionGrossPrice(from.getPositionGrossPrice());
		to.setEmployeeNo(from.getEmployeeNo());
		to.setEmployeeNm(from.getEmployeeNm());
		to.setProfessionNo(from.getProfessionNo());
		to.setProfessionNm(from.getProfessionNm());
		to.setPackageItemCd(from.getPackageItemCd());
		to.setPackageItemNm(from.getPackageItemNm());
		to.setPackageCd(from.getPackageCd());
		to.setReportingCd(from.getReportingCd());
		to.setReportingNm(from.getReportingNm());
		to.setPositionInvalid(from.getPositionInvalid());
		to.setPositionInvalidMsg(from.getPositionInvalidMsg());
		// After this line to matches from in every field that isEqual checks. Inherited TRow state
		// is not transferred.
		to.setCustomerContract(from.getCustomerContract());
	}

	/**
	 * Builds a string from tenantNo, posCd, salesInvId and salesInvPositionId, in that order, each
	 * converted by the inherited getKeyMember. The parts are separated by semicolons, giving four
	 * members with three separators, in the form tenant;pos;invoice;position. Two rows that agree
	 * on these four fields produce the same key even if all other fields differ.
	 */
	public String getKey() {
		// Starts from an empty string so the first member goes in without a leading separator.
		// Each later member is preceded by a semicolon.
		String s = "";
		s += getKeyMember(getTenantNo());
		// The semicolon is written before the converted member, so the separator count stays at
		// three no matter what getKeyMember returns for a null field.
		s += ";" + getKeyMember(getPosCd());
		s += ";" + getKeyMember(getSalesInvId());
		s += ";" + getKeyMember(getSalesInvPositionId());
		// Adding a field to the key means appending it here with the same ";" + getKeyMember(...)
		// pattern, which changes every key built from then on.
		return s;
	}

}
