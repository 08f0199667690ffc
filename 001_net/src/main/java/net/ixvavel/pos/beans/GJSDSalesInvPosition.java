/*
 * Holds one sales invoice position as a flat serializable bean. It is filled from, and written
 * back to, a DSalesInvPosition, and it keeps a second, text form of its seventeen Double fields
 * alongside the numbers. Data enters through toJsDSalesInvPosition or setDSalesInvPositionValues,
 * which copy the fifty plain fields but leave the text fields untouched; doubleToString then fills
 * the text fields from the numbers. On the way back, stringToDouble rewrites the numbers from the
 * text, and toDSalesInvPosition copies the plain fields out without reading any text field. getKey
 * joins four identifying fields into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DSalesInvPosition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * Only the implicit no-argument constructor exists, so every field starts null. Nothing is checked
 * or derived on set, and each getter returns exactly what was last stored, including null for any
 * field that no mapping or conversion has touched yet.
 */
public class GJSDSalesInvPosition implements Serializable {

	/**
	 * Fixed at 1 so that Java serialization treats streams written before and after field changes
	 * as the same class version: added or removed fields are tolerated on reading, while a changed
	 * field type can still fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * tenantNo, posCd, salesInvId and salesInvPositionId together make up the string returned by
	 * getKey; a null in any of them shows up as the text null in that key.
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
	 * Numeric value that doubleToString turns into amountDesc and that stringToDouble overwrites
	 * from amountDesc. Every Double field in this class has such a text twin, paired in the same
	 * way.
	 */
	private Double amount;
	private String salesPricelistNm;
	private String salesPricelistInstanceNm;
	/**
	 * The only Date field; the three mapping methods copy it, but it has no text twin, so
	 * doubleToString and stringToDouble leave it alone.
	 */
	private Date salesPricelistValidFrom;
	private Boolean grossPrice;
	private Double listPrice;
	private String itemConditionGroupNm;
	private Double itemRebateRatePercent;
	private Double appliedItemRebatePrice;
	/**
	 * The flag and the specialPrice value below are copied independently, and no code here checks
	 * one against the other.
	 */
	private Boolean itemSpecialPrice;
	private Double specialPrice;
	private Double itemPrice;
	private String itemTaxCd;
	/**
	 * Base, rate and applied rebate values are stored exactly as delivered; no code in this class
	 * computes an applied rebate from its base and rate.
	 */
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
	/**
	 * Despite its name this is a plain copied field, not one of the text twins: doubleToString and
	 * stringToDouble never touch it, while the mapping methods carry it in both directions.
	 */
	private String taxDesc;
	private Double taxRatePercent;
	private Double positionTaxPrice;
	private Double positionGrossPrice;
	/**
	 * Number and name pairs such as employeeNo and employeeNm are copied independently, and
	 * nothing here keeps a name in step with its number.
	 */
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
	 * The flag and positionInvalidMsg are copied as given; neither is set from the other, so a
	 * true flag may come with a null message.
	 */
	private Boolean positionInvalid;
	private String positionInvalidMsg;
	private Boolean customerContract;
	/**
	 * Text twins of the seventeen Double fields. They are not copied to or from DSalesInvPosition,
	 * so after a mapping they stay null or stale until doubleToString runs, and edits to them
	 * reach the numbers only through stringToDouble.
	 */
	private String amountDesc;
	private String listPriceDesc;
	private String itemRebateRatePercentDesc;
	private String appliedItemRebatePriceDesc;
	private String specialPriceDesc;
	private String itemPriceDesc;
	private String posRebateBasePriceDesc;
	private String posRebatePriceDesc;
	private String posRebateRatePercentDesc;
	private String appliedPosRebatePriceDesc;
	private String invRebateBasePriceDesc;
	private String invRebateRatePercentDesc;
	private String appliedInvRebatePriceDesc;
	private String positionNetPriceDesc;
	private String taxRatePercentDesc;
	private String positionTaxPriceDesc;
	private String positionGrossPriceDesc;
	/**
	 * Each getter and setter pair from here on stores or returns its field unchanged, with no null
	 * check, conversion or copy.
	 */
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
	public String getAmountDesc() {
		return amountDesc;
	}
	/**
	 * The parameter carries the display text for amountDesc, not the numeric amount; the other
	 * Desc setters below name their parameter the same way.
	 */
	public void setAmountDesc(String amount) {
		this.amountDesc = amount;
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
	public String getListPriceDesc() {
		return listPriceDesc;
	}
	public void setListPriceDesc(String listPrice) {
		this.listPriceDesc = listPrice;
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
	public String getItemRebateRatePercentDesc() {
		return itemRebateRatePercentDesc;
	}
	public void setItemRebateRatePercentDesc(String itemRebateRatePercent) {
		this.itemRebateRatePercentDesc = itemRebateRatePercent;
	}
	public Double getAppliedItemRebatePrice() {
		return appliedItemRebatePrice;
	}
	public void setAppliedItemRebatePrice(Double appliedItemRebatePrice) {
		this.appliedItemRebatePrice = appliedItemRebatePrice;
	}
	public String getAppliedItemRebatePriceDesc() {
		return appliedItemRebatePriceDesc;
	}
	public void setAppliedItemRebatePriceDesc(String appliedItemRebatePrice) {
		this.appliedItemRebatePriceDesc = appliedItemRebatePrice;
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
	public String getSpecialPriceDesc() {
		return specialPriceDesc;
	}
	public void setSpecialPriceDesc(String specialPrice) {
		this.specialPriceDesc = specialPrice;
	}
	public Double getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}
	public String getItemPriceDesc() {
		return itemPriceDesc;
	}
	public void setItemPriceDesc(String itemPrice) {
		this.itemPriceDesc = itemPrice;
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
	public String getPosRebateBasePriceDesc() {
		return posRebateBasePriceDesc;
	}
	public void setPosRebateBasePriceDesc(String posRebateBasePrice) {
		this.posRebateBasePriceDesc = posRebateBasePrice;
	}
	public Double getPosRebatePrice() {
		return posRebatePrice;
	}
	public void setPosRebatePrice(Double posRebatePrice) {
		this.posRebatePrice = posRebatePrice;
	}
	public String getPosRebatePriceDesc() {
		return posRebatePriceDesc;
	}
	public void setPosRebatePriceDesc(String posRebatePrice) {
		this.posRebatePriceDesc = posRebatePrice;
	}
	public Double getPosRebateRatePercent() {
		return posRebateRatePercent;
	}
	public void setPosRebateRatePercent(Double posRebateRatePercent) {
		this.posRebateRatePercent = posRebateRatePercent;
	}
	public String getPosRebateRatePercentDesc() {
		return posRebateRatePercentDesc;
	}
	public void setPosRebateRatePercentDesc(String posRebateRatePercent) {
		this.posRebateRatePercentDesc = posRebateRatePercent;
	}
	public Double getAppliedPosRebatePrice() {
		return appliedPosRebatePrice;
	}
	public void setAppliedPosRebatePrice(Double appliedPosRebatePrice) {
		this.appliedPosRebatePrice = appliedPosRebatePrice;
	}
	public String getAppliedPosRebatePriceDesc() {
		return appliedPosRebatePriceDesc;
	}
	public void setAppliedPosRebatePriceDesc(String appliedPosRebatePrice) {
		this.appliedPosRebatePriceDesc = appliedPosRebatePrice;
	}
	public Double getInvRebateBasePrice() {
		return invRebateBasePrice;
	}
	public void setInvRebateBasePrice(Double invRebateBasePrice) {
		this.invRebateBasePrice = invRebateBasePrice;
	}
	public String getInvRebateBasePriceDesc() {
		return invRebateBasePriceDesc;
	}
	public void setInvRebateBasePriceDesc(String invRebateBasePrice) {
		this.invRebateBasePriceDesc = invRebateBasePrice;
	}
	public Double getInvRebateRatePercent() {
		return invRebateRatePercent;
	}
	public void setInvRebateRatePercent(Double invRebateRatePercent) {
		this.invRebateRatePercent = invRebateRatePercent;
	}
	public String getInvRebateRatePercentDesc() {
		return invRebateRatePercentDesc;
	}
	public void setInvRebateRatePercentDesc(String invRebateRatePercent) {
		this.invRebateRatePercentDesc = invRebateRatePercent;
	}
	public Double getAppliedInvRebatePrice() {
		return appliedInvRebatePrice;
	}
	public void setAppliedInvRebatePrice(Double appliedInvRebatePrice) {
		this.appliedInvRebatePrice = appliedInvRebatePrice;
	}
	public String getAppliedInvRebatePriceDesc() {
		return appliedInvRebatePriceDesc;
	}
	public void setAppliedInvRebatePriceDesc(String appliedInvRebatePrice) {
		this.appliedInvRebatePriceDesc = appliedInvRebatePrice;
	}
	public Double getPositionNetPrice() {
		return positionNetPrice;
	}
	public void setPositionNetPrice(Double positionNetPrice) {
		this.positionNetPrice = positionNetPrice;
	}
	public String getPositionNetPriceDesc() {
		return positionNetPriceDesc;
	}
	public void setPositionNetPriceDesc(String positionNetPrice) {
		this.positionNetPriceDesc = positionNetPrice;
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
	public String getTaxRatePercentDesc() {
		return taxRatePercentDesc;
	}
	public void setTaxRatePercentDesc(String taxRatePercent) {
		this.taxRatePercentDesc = taxRatePercent;
	}
	public Double getPositionTaxPrice() {
		return positionTaxPrice;
	}
	public void setPositionTaxPrice(Double positionTaxPrice) {
		this.positionTaxPrice = positionTaxPrice;
	}
	public String getPositionTaxPriceDesc() {
		return positionTaxPriceDesc;
	}
	public void setPositionTaxPriceDesc(String positionTaxPrice) {
		this.positionTaxPriceDesc = positionTaxPrice;
	}
	public Double getPositionGrossPrice() {
		return positionGrossPrice;
	}
	public void setPositionGrossPrice(Double positionGrossPrice) {
		this.positionGrossPrice = positionGrossPrice;
	}
	public String getPositionGrossPriceDesc() {
		return positionGrossPriceDesc;
	}
	public void setPositionGrossPriceDesc(String positionGrossPrice) {
		this.positionGrossPriceDesc = positionGrossPrice;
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
	 * Builds tenantNo;posCd;salesInvId;salesInvPositionId by string concatenation, so tenant 1,
	 * POS code A1, invoice 42 and position 3 give 1;A1;42;3. A null part appears as the word null,
	 * as in null;A1;42;3, so the method does not throw on null fields. The parts are not escaped,
	 * so a semicolon inside posCd is carried into the key as is.
	 */
	public String getKey() {
		// The accumulator starts empty so the key begins with tenantNo itself and has no leading
		// separator.
		String result = "";
		result += this.getTenantNo();
		// Each later part is preceded by one semicolon, giving three separators for four parts.
		result += (";" + this.getPosCd());
		result += (";" + this.getSalesInvId());
		result += (";" + this.getSalesInvPositionId());
		return result;
	}

	/**
	 * 
	 * @param dSalesInvPosition
	 * @return new GJSDSalesInvPosition
	 */
	public static GJSDSalesInvPosition toJsDSalesInvPosition(DSalesInvPosition dSalesInvPosition) {
		// Builds a fresh bean. The argument must not be null, since the first getter call on it
		// would throw a NullPointerException.
		GJSDSalesInvPosition jsDSalesInvPosition=new GJSDSalesInvPosition();
		
		// The fifty calls below copy every non-text field one to one. No Desc field is set, so the
		// result needs doubleToString before its text fields hold anything.
		jsDSalesInvPosition.setTenantNo(dSalesInvPosition.getTenantNo());
		jsDSalesInvPosition.setPosCd(dSalesInvPosition.getPosCd());
		jsDSalesInvPosition.setSalesInvId(dSalesInvPosition.getSalesInvId());
		jsDSalesInvPosition.setSalesInvPositionId(dSalesInvPosition.getSalesInvPositionId());
		jsDSalesInvPosition.setCompanyNo(dSalesInvPosition.getCompanyNo());
		jsDSalesInvPosition.setDepartmentNo(dSalesInvPosition.getDepartmentNo());
		jsDSalesInvPosition.setSalesDlnId(dSalesInvPosition.getSalesDlnId());
		jsDSalesInvPosition.setItemCd(dSalesInvPosition.getItemCd());
		jsDSalesInvPosition.setItemNm(dSalesInvPosition.getItemNm());
		jsDSalesInvPosition.setUnitCd(dSalesInvPosition.getUnitCd());
		jsDSalesInvPosition.setStockable(dSalesInvPosition.getStockable());
		jsDSalesInvPosition.setAmount(dSalesInvPosition.getAmount());
		jsDSalesInvPosition.setSalesPricelistNm(dSalesInvPosition.getSalesPricelistNm());
		jsDSalesInvPosition.setSalesPricelistInstanceNm(dSalesInvPosition.getSalesPricelistInstanceNm());
		jsDSalesInvPosition.setSalesPricelistValidFrom(dSalesInvPosition.getSalesPricelistValidFrom());
		jsDSalesInvPosition.setGrossPrice(dSalesInvPosition.getGrossPrice());
		jsDSalesInvPosition.setListPrice(dSalesInvPosition.getListPrice());
		jsDSalesInvPosition.setItemConditionGroupNm(dSalesInvPosition.getItemConditionGroupNm());
		jsDSalesInvPosition.setItemRebateRatePercent(dSalesInvPosition.getItemRebateRatePercent());
		jsDSalesInvPosition.setAppliedItemRebatePrice(dSalesInvPosition.getAppliedItemRebatePrice());
		jsDSalesInvPosition.setItemSpecialPrice(dSalesInvPosition.getItemSpecialPrice());
		jsDSalesInvPosition.setSpecialPrice(dSalesInvPosition.getSpecialPrice());
		jsDSalesInvPosition.setItemPrice(dSalesInvPosition.getItemPrice());
		jsDSalesInvPosition.setItemTaxCd(dSalesInvPosition.getItemTaxCd());
		jsDSalesInvPosition.setPosRebateBasePrice(dSalesInvPosition.getPosRebateBasePrice());
		jsDSalesInvPosition.setPosRebatePrice(dSalesInvPosition.getPosRebatePrice());
		jsDSalesInvPosition.setPosRebateRatePercent(dSalesInvPosition.getPosRebateRatePercent());
		jsDSalesInvPosition.setAppliedPosRebatePrice(dSalesInvPosition.getAppliedPosRebatePrice());
		jsDSalesInvPosition.setInvRebateBasePrice(dSalesInvPosition.getInvRebateBasePrice());
		jsDSalesInvPosition.setInvRebateRatePercent(dSalesInvPosition.getInvRebateRatePercent());
		jsDSalesInvPosition.setAppliedInvRebatePrice(dSalesInvPosition.getAppliedInvRebatePrice());
		jsDSalesInvPosition.setPositionNetPrice(dSalesInvPosition.getPositionNetPrice());
		jsDSalesInvPosition.setTaxCd(dSalesInvPosition.getTaxCd());
		jsDSalesInvPosition.setTaxNm(dSalesInvPosition.getTaxNm());
		jsDSalesInvPosition.setTaxDesc(dSalesInvPosition.getTaxDesc());
		jsDSalesInvPosition.setTaxRatePercent(dSalesInvPosition.getTaxRatePercent());
		jsDSalesInvPosition.setPositionTaxPrice(dSalesInvPosition.getPositionTaxPrice());
		jsDSalesInvPosition.setPositionGrossPrice(dSalesInvPosition.getPositionGrossPrice());
		jsDSalesInvPosition.setEmployeeNo(dSalesInvPosition.getEmployeeNo());
		jsDSalesInvPosition.setEmployeeNm(dSalesInvPosition.getEmployeeNm());
		jsDSalesInvPosition.setProfessionNo(dSalesInvPosition.getProfessionNo());
		jsDSalesInvPosition.setProfessionNm(dSalesInvPosition.getProfessionNm());
		jsDSalesInvPosition.setPackageItemCd(dSalesInvPosition.getPackageItemCd());
		jsDSalesInvPosition.setPackageItemNm(dSalesInvPosition.getPackageItemNm());
		jsDSalesInvPosition.setPackageCd(dSalesInvPosition.getPackageCd());
		jsDSalesInvPosition.setReportingCd(dSalesInvPosition.getReportingCd());
		jsDSalesInvPosition.setReportingNm(dSalesInvPosition.getReportingNm());
		jsDSalesInvPosition.setPositionInvalid(dSalesInvPosition.getPositionInvalid());
		jsDSalesInvPosition.setPositionInvalidMsg(dSalesInvPosition.getPositionInvalidMsg());
		jsDSalesInvPosition.setCustomerContract(dSalesInvPosition.getCustomerContract());
		// The source is only read through its getters, and no reference to it is kept in the new
		// bean.
		return jsDSalesInvPosition;
	}
	/**
	 * 
	 * @param dSalesInvPosition
	 */
	public void setDSalesInvPositionValues(DSalesInvPosition dSalesInvPosition) {
		// Overwrites this bean in place with the same fifty fields that toJsDSalesInvPosition
		// copies, including the four key fields, so getKey may return a different string
		// afterwards. The Desc fields keep their earlier text and can disagree with the new
		// numbers until doubleToString runs again. A null argument throws a NullPointerException
		// before any field is changed.
		this.setTenantNo(dSalesInvPosition.getTenantNo());
		this.setPosCd(dSalesInvPosition.getPosCd());
		this.setSalesInvId(dSalesInvPosition.getSalesInvId());
		this.setSalesInvPositionId(dSalesInvPosition.getSalesInvPositionId());
		this.setCompanyNo(dSalesInvPosition.getCompanyNo());
		this.setDepartmentNo(dSalesInvPosition.getDepartmentNo());
		this.setSalesDlnId(dSalesInvPosition.getSalesDlnId());
		this.setItemCd(dSalesInvPosition.getItemCd());
		this.setItemNm(dSalesInvPosition.getItemNm());
		this.setUnitCd(dSalesInvPosition.getUnitCd());
		this.setStockable(dSalesInvPosition.getStockable());
		this.setAmount(dSalesInvPosition.getAmount());
		this.setSalesPricelistNm(dSalesInvPosition.getSalesPricelistNm());
		this.setSalesPricelistInstanceNm(dSalesInvPosition.getSalesPricelistInstanceNm());
		this.setSalesPricelistValidFrom(dSalesInvPosition.getSalesPricelistValidFrom());
		this.setGrossPrice(dSalesInvPosition.getGrossPrice());
		this.setListPrice(dSalesInvPosition.getListPrice());
		this.setItemConditionGroupNm(dSalesInvPosition.getItemConditionGroupNm());
		this.setItemRebateRatePercent(dSalesInvPosition.getItemRebateRatePercent());
		this.setAppliedItemRebatePrice(dSalesInvPosition.getAppliedItemRebatePrice());
		this.setItemSpecialPrice(dSalesInvPosition.getItemSpecialPrice());
		this.setSpecialPrice(dSalesInvPosition.getSpecialPrice());
		this.setItemPrice(dSalesInvPosition.getItemPrice());
		this.setItemTaxCd(dSalesInvPosition.getItemTaxCd());
		this.setPosRebateBasePrice(dSalesInvPosition.getPosRebateBasePrice());
		this.setPosRebatePrice(dSalesInvPosition.getPosRebatePrice());
		this.setPosRebateRatePercent(dSalesInvPosition.getPosRebateRatePercent());
		this.setAppliedPosRebatePrice(dSalesInvPosition.getAppliedPosRebatePrice());
		this.setInvRebateBasePrice(dSalesInvPosition.getInvRebateBasePrice());
		this.setInvRebateRatePercent(dSalesInvPosition.getInvRebateRatePercent());
		this.setAppliedInvRebatePrice(dSalesInvPosition.getAppliedInvRebatePrice());
		this.setPositionNetPrice(dSalesInvPosition.getPositionNetPrice());
		this.setTaxCd(dSalesInvPosition.getTaxCd());
		this.setTaxNm(dSalesInvPosition.getTaxNm());
		this.setTaxDesc(dSalesInvPosition.getTaxDesc());
		this.setTaxRatePercent(dSalesInvPosition.getTaxRatePercent());
		this.setPositionTaxPrice(dSalesInvPosition.getPositionTaxPrice());
		this.setPositionGrossPrice(dSalesInvPosition.getPositionGrossPrice());
		this.setEmployeeNo(dSalesInvPosition.getEmployeeNo());
		this.setEmployeeNm(dSalesInvPosition.getEmployeeNm());
		this.setProfessionNo(dSalesInvPosition.getProfessionNo());
		this.setProfessionNm(dSalesInvPosition.getProfessionNm());
		this.setPackageItemCd(dSalesInvPosition.getPackageItemCd());
		this.setPackageItemNm(dSalesInvPosition.getPackageItemNm());
		this.setPackageCd(dSalesInvPosition.getPackageCd());
		this.setReportingCd(dSalesInvPosition.getReportingCd());
		this.setReportingNm(dSalesInvPosition.getReportingNm());
		this.setPositionInvalid(dSalesInvPosition.getPositionInvalid());
		this.setPositionInvalidMsg(dSalesInvPosition.getPositionInvalidMsg());
		this.setCustomerContract(dSalesInvPosition.getCustomerContract());
	}
	/**
	 * 
	 * @return new DSalesInvPosition
	 */
	public DSalesInvPosition toDSalesInvPosition() {
		// Creates a new DSalesInvPosition from the numeric and plain fields only. Text typed into
		// the Desc fields is lost unless stringToDouble has run first and moved it into the
		// numbers.
		DSalesInvPosition dSalesInvPosition=new DSalesInvPosition();
		// The field list mirrors the other two mapping methods; a field added to the class must
		// appear in all three lists, or a round trip through both directions will silently drop
		// it.
		dSalesInvPosition.setTenantNo(this.getTenantNo());
		dSalesInvPosition.setPosCd(this.getPosCd());
		dSalesInvPosition.setSalesInvId(this.getSalesInvId());
		dSalesInvPosition.setSalesInvPositionId(this.getSalesInvPositionId());
		dSalesInvPosition.setCompanyNo(this.getCompanyNo());
		dSalesInvPosition.setDepartmentNo(this.getDepartmentNo());
		dSalesInvPosition.setSalesDlnId(this.getSalesDlnId());
		dSalesInvPosition.setItemCd(this.getItemCd());
		dSalesInvPosition.setItemNm(this.getItemNm());
		dSalesInvPosition.setUnitCd(this.getUnitCd());
		dSalesInvPosition.setStockable(this.getStockable());
		dSalesInvPosition.setAmount(this.getAmount());
		dSalesInvPosition.setSalesPricelistNm(this.getSalesPricelistNm());
		dSalesInvPosition.setSalesPricelistInstanceNm(this.getSalesPricelistInstanceNm());
		dSalesInvPosition.setSalesPricelistValidFrom(this.getSalesPricelistValidFrom());
		dSalesInvPosition.setGrossPrice(this.getGrossPrice());
		dSalesInvPosition.setListPrice(this.getListPrice());
		dSalesInvPosition.setItemConditionGroupNm(this.getItemConditionGroupNm());
		dSalesInvPosition.setItemRebateRatePercent(this.getItemRebateRatePercent());
		dSalesInvPosition.setAppliedItemRebatePrice(this.getAppliedItemRebatePrice());
		dSalesInvPosition.setItemSpecialPrice(this.getItemSpecialPrice());
		dSalesInvPosition.setSpecialPrice(this.getSpecialPrice());
		dSalesInvPosition.setItemPrice(this.getItemPrice());
		dSalesInvPosition.setItemTaxCd(this.getItemTaxCd());
		dSalesInvPosition.setPosRebateBasePrice(this.getPosRebateBasePrice());
		dSalesInvPosition.setPosRebatePrice(this.getPosRebatePrice());
		dSalesInvPosition.setPosRebateRatePercent(this.getPosRebateRatePercent());
		dSalesInvPosition.setAppliedPosRebatePrice(this.getAppliedPosRebatePrice());
		dSalesInvPosition.setInvRebateBasePrice(this.getInvRebateBasePrice());
		dSalesInvPosition.setInvRebateRatePercent(this.getInvRebateRatePercent());
		dSalesInvPosition.setAppliedInvRebatePrice(this.getAppliedInvRebatePrice());
		dSalesInvPosition.setPositionNetPrice(this.getPositionNetPrice());
		dSalesInvPosition.setTaxCd(this.getTaxCd());
		dSalesInvPosition.setTaxNm(this.getTaxNm());
		dSalesInvPosition.setTaxDesc(this.getTaxDesc());
		dSalesInvPosition.setTaxRatePercent(this.getTaxRatePercent());
		dSalesInvPosition.setPositionTaxPrice(this.getPositionTaxPrice());
		dSalesInvPosition.setPositionGrossPrice(this.getPositionGrossPrice());
		dSalesInvPosition.setEmployeeNo(this.getEmployeeNo());
		dSalesInvPosition.setEmployeeNm(this.getEmployeeNm());
		dSalesInvPosition.setProfessionNo(this.getProfessionNo());
		dSalesInvPosition.setProfessionNm(this.getProfessionNm());
		dSalesInvPosition.setPackageItemCd(this.getPackageItemCd());
		dSalesInvPosition.setPackageItemNm(this.getPackageItemNm());
		dSalesInvPosition.setPackageCd(this.getPackageCd());
		dSalesInvPosition.setReportingCd(this.getReportingCd());
		dSalesInvPosition.setReportingNm(this.getReportingNm());
		dSalesInvPosition.setPositionInvalid(this.getPositionInvalid());
		dSalesInvPosition.setPositionInvalidMsg(this.getPositionInvalidMsg());
		dSalesInvPosition.setCustomerContract(this.getCustomerContract());
		return dSalesInvPosition;
	}
	/**
	 * Refreshes all seventeen text twins from their numbers, using the DoubleUtils overload that
	 * takes a Double and a String, with "0,00" (comma as decimal separator) passed as the fallback
	 * text. It reads only the Double fields and writes only the Desc fields, so the numbers are
	 * left unchanged.
	 */
	public void doubleToString() {
		// Reads amount and stores the returned text in amountDesc; each following line pairs a
		// Double getter with the Desc setter of the same name in the same way.
		this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(), "0,00"));
		this.setListPriceDesc(DoubleUtils.defaultIfNull(this.getListPrice(), "0,00"));
		this.setItemRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getItemRebateRatePercent(), "0,00"));
		this.setAppliedItemRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePrice(), "0,00"));
		this.setSpecialPriceDesc(DoubleUtils.defaultIfNull(this.getSpecialPrice(), "0,00"));
		this.setItemPriceDesc(DoubleUtils.defaultIfNull(this.getItemPrice(), "0,00"));
		this.setPosRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebateBasePrice(), "0,00"));
		this.setPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebatePrice(), "0,00"));
		this.setPosRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getPosRebateRatePercent(), "0,00"));
		this.setAppliedPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePrice(), "0,00"));
		this.setInvRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getInvRebateBasePrice(), "0,00"));
		this.setInvRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getInvRebateRatePercent(), "0,00"));
		this.setAppliedInvRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePrice(), "0,00"));
		this.setPositionNetPriceDesc(DoubleUtils.defaultIfNull(this.getPositionNetPrice(), "0,00"));
		// The tax rate percentage goes through the same call and fallback as the prices, so
		// percentages and amounts share one text form.
		this.setTaxRatePercentDesc(DoubleUtils.defaultIfNull(this.getTaxRatePercent(), "0,00"));
		this.setPositionTaxPriceDesc(DoubleUtils.defaultIfNull(this.getPositionTaxPrice(), "0,00"));
		// The last of the seventeen pairs. A new Double field needs a line here and a matching
		// line in stringToDouble to keep its text and number forms paired.
		this.setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(), "0,00"));
	}
	/**
	 * 
	 * @throws ParseException
	 */
	public void stringToDouble() throws ParseException {
		// Reverses doubleToString. Each Desc text goes through the DoubleUtils overload taking a
		// String and a double, with 0.00 as the fallback, and the result replaces the matching
		// Double. The steps run in sequence with no catch, so if one call throws ParseException,
		// the Doubles before it are already replaced and those after it keep their old values. Run
		// this before toDSalesInvPosition whenever the text fields were edited.
		this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(), 0.00d));
		// On a bean fresh from a mapping method every Desc field is null, so what each Double
		// becomes then depends entirely on how DoubleUtils treats a null text with the 0.00
		// fallback.
		this.setListPrice(DoubleUtils.defaultIfNull(this.getListPriceDesc(), 0.00d));
		this.setItemRebateRatePercent(DoubleUtils.defaultIfNull(this.getItemRebateRatePercentDesc(), 0.00d));
		this.setAppliedItemRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePriceDesc(), 0.00d));
		this.setSpecialPrice(DoubleUtils.defaultIfNull(this.getSpecialPriceDesc(), 0.00d));
		this.setItemPrice(DoubleUtils.defaultIfNull(this.getItemPriceDesc(), 0.00d));
		this.setPosRebateBasePrice(DoubleUtils.defaultIfNull(this.getPosRebateBasePriceDesc(), 0.00d));
		this.setPosRebatePrice(DoubleUtils.defaultIfNull(this.getPosRebatePriceDesc(), 0.00d));
		this.setPosRebateRatePercent(DoubleUtils.defaultIfNull(this.getPosRebateRatePercentDesc(), 0.00d));
		this.setAppliedPosRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePriceDesc(), 0.00d));
		this.setInvRebateBasePrice(DoubleUtils.defaultIfNull(this.getInvRebateBasePriceDesc(), 0.00d));
		this.setInvRebateRatePercent(DoubleUtils.defaultIfNull(this.getInvRebateRatePercentDesc(), 0.00d));
		this.setAppliedInvRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePriceDesc(), 0.00d));
		// Net, tax and gross price are each taken from their own text. Nothing here recomputes any
		// price from the rates or from the other prices, so each text alone decides its number.
		this.setPositionNetPrice(DoubleUtils.defaultIfNull(this.getPositionNetPriceDesc(), 0.00d));
		this.setTaxRatePercent(DoubleUtils.defaultIfNull(this.getTaxRatePercentDesc(), 0.00d));
		this.setPositionTaxPrice(DoubleUtils.defaultIfNull(this.getPositionTaxPriceDesc(), 0.00d));
		this.setPositionGrossPrice(DoubleUtils.defaultIfNull(this.getPositionGrossPriceDesc(), 0.00d));
	}
}
