/*
 * Holds one invoice position as a row of boxed values: identifiers, item and unit data, a
 * price-list reference, a chain of list, rebate, special and item prices, tax data, and employee,
 * package and reporting labels. The class does no arithmetic, and every value is kept exactly as
 * its setter receives it. Whatever fills the row must therefore keep the net, tax and gross
 * figures consistent itself. Besides the accessors, isEqual compares all 48 fields, copy transfers
 * all 48 from one instance to another, and getKey, overriding TRow, joins four of them into the
 * row key. A new field is covered by isEqual and copy only when a line is added to each.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * JavaBean Repräsentation
 */
public class SalesInvPosition extends TRow {

	// (SERIALVERSION)
	private static final long serialVersionUID = 1L;

	// (MEMBERS)
	private Integer tenantNo;
	/**
	 * posCd is the second of the four key parts; tenantNo above and salesInvId and
	 * salesInvPositionId below complete the key built in getKey, and no other field takes part in
	 * it.
	 */
	private String posCd;
	private Integer salesInvId;
	/**
	 * Last key part, separating positions of the same invoice; SalesInvTaxTotal puts taxCd in this
	 * place of its key instead.
	 */
	private Integer salesInvPositionId;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer salesDlnId;
	private String itemCd;
	private String itemNm;
	private String unitCd;
	/**
	 * Boolean and Double fields are boxed, so flags have three states (true, false, null) and
	 * unset amounts are null; getters return null until a setter has run, and callers that unbox
	 * must expect that.
	 */
	private Boolean stockable;
	private Double amount;
	private String salesPricelistNm;
	private String salesPricelistInstanceNm;
	/**
	 * The Date is stored and returned by reference, so changing the object a getter returned also
	 * changes this row, and after copy both rows hold the same Date object.
	 */
	private Date salesPricelistValidFrom;
	private Boolean grossPrice;
	/**
	 * From listPrice down to positionGrossPrice the fields hold the stages of the position price,
	 * but none is derived here: setting listPrice, for example, leaves itemPrice and
	 * positionNetPrice unchanged.
	 */
	private Double listPrice;
	private String itemConditionGroupNm;
	private Double itemRebateRatePercent;
	private Double appliedItemRebatePrice;
	/**
	 * itemSpecialPrice is a flag and specialPrice a separate amount; they are set independently,
	 * so specialPrice may hold a value while the flag is false or null.
	 */
	private Boolean itemSpecialPrice;
	private Double specialPrice;
	private Double itemPrice;
	private String itemTaxCd;
	/**
	 * The position rebate is spread over base, amount, rate and applied value; nothing here ties
	 * them together, so a base of 100 and a rate of 10 does not put 10 into appliedPosRebatePrice.
	 */
	private Double posRebateBasePrice;
	private Double posRebatePrice;
	private Double posRebateRatePercent;
	private Double appliedPosRebatePrice;
	/**
	 * The invoice rebate works the same way with base, rate and applied value, each set on its
	 * own.
	 */
	private Double invRebateBasePrice;
	private Double invRebateRatePercent;
	private Double appliedInvRebatePrice;
	private Double positionNetPrice;
	/**
	 * Tax code, name, description and rate are repeated per position; SalesInvTaxTotal carries the
	 * same four fields and uses taxCd as part of its key.
	 */
	private String taxCd;
	private String taxNm;
	private String taxDesc;
	private Double taxRatePercent;
	private Double positionTaxPrice;
	private Double positionGrossPrice;
	/**
	 * Employee and profession each come as a number and name pair stored separately; nothing here
	 * checks that a name belongs to its number.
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
	private Boolean customerContract;

	// (Konstanten)
	public static final int SOURCE_LIST_PRICE = 1;
	public static final int SOURCE_USER_SUPPLIED = 2;

	// (GETTER/SETTER)
	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(final Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return posCd;
	}

	public void setPosCd(final String posCd) {
		this.posCd = posCd;
	}

	public Integer getSalesInvId() {
		return salesInvId;
	}

	public void setSalesInvId(final Integer salesInvId) {
		this.salesInvId = salesInvId;
	}

	public Integer getSalesInvPositionId() {
		return salesInvPositionId;
	}

	public void setSalesInvPositionId(final Integer salesInvPositionId) {
		this.salesInvPositionId = salesInvPositionId;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(final Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(final Integer departmentNo) {
		this.departmentNo = departmentNo;
	}

	public Integer getSalesDlnId() {
		return salesDlnId;
	}

	public void setSalesDlnId(final Integer salesDlnId) {
		this.salesDlnId = salesDlnId;
	}

	public String getItemCd() {
		return itemCd;
	}

	public void setItemCd(final String itemCd) {
		this.itemCd = itemCd;
	}

	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm(final String itemNm) {
		this.itemNm = itemNm;
	}

	public String getUnitCd() {
		return unitCd;
	}

	public void setUnitCd(final String unitCd) {
		this.unitCd = unitCd;
	}

	public Boolean getStockable() {
		return stockable;
	}

	public void setStockable(final Boolean stockable) {
		this.stockable = stockable;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(final Double amount) {
		this.amount = amount;
	}

	public String getSalesPricelistNm() {
		return salesPricelistNm;
	}

	public void setSalesPricelistNm(final String salesPricelistNm) {
		this.salesPricelistNm = salesPricelistNm;
	}

	public String getSalesPricelistInstanceNm() {
		return salesPricelistInstanceNm;
	}

	public void setSalesPricelistInstanceNm(final String salesPricelistInstanceNm) {
		this.salesPricelistInstanceNm = salesPricelistInstanceNm;
	}

	public Date getSalesPricelistValidFrom() {
		return salesPricelistValidFrom;
	}

	public void setSalesPricelistValidFrom(final Date salesPricelistValidFrom) {
		this.salesPricelistValidFrom = salesPricelistValidFrom;
	}

	public Boolean getGrossPrice() {
		return grossPrice;
	}

	public void setGrossPrice(final Boolean grossPrice) {
		this.grossPrice = grossPrice;
	}

	public Double getListPrice() {
		return listPrice;
	}

	public void setListPrice(final Double listPrice) {
		this.listPrice = listPrice;
	}

	public String getItemConditionGroupNm() {
		return itemConditionGroupNm;
	}

	public void setItemConditionGroupNm(final String itemConditionGroupNm) {
		this.itemConditionGroupNm = itemConditionGroupNm;
	}

	public Double getItemRebateRatePercent() {
		return itemRebateRatePercent;
	}

	public void setItemRebateRatePercent(final Double itemRebateRatePercent) {
		this.itemRebateRatePercent = itemRebateRatePercent;
	}

	public Double getAppliedItemRebatePrice() {
		return appliedItemRebatePrice;
	}

	public void setAppliedItemRebatePrice(final Double appliedItemRebatePrice) {
		this.appliedItemRebatePrice = appliedItemRebatePrice;
	}

	public Boolean getItemSpecialPrice() {
		return itemSpecialPrice;
	}

	public void setItemSpecialPrice(final Boolean itemSpecialPrice) {
		this.itemSpecialPrice = itemSpecialPrice;
	}

	public Double getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(final Double specialPrice) {
		this.specialPrice = specialPrice;
	}

	public Double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(final Double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemTaxCd() {
		return itemTaxCd;
	}

	public void setItemTaxCd(final String itemTaxCd) {
		this.itemTaxCd = itemTaxCd;
	}

	public Double getPosRebateBasePrice() {
		return posRebateBasePrice;
	}

	public void setPosRebateBasePrice(final Double posRebateBasePrice) {
		this.posRebateBasePrice = posRebateBasePrice;
	}

	public Double getPosRebatePrice() {
		return posRebatePrice;
	}

	public void setPosRebatePrice(final Double posRebatePrice) {
		this.posRebatePrice = posRebatePrice;
	}

	public Double getPosRebateRatePercent() {
		return posRebateRatePercent;
	}

	public void setPosRebateRatePercent(final Double posRebateRatePercent) {
		this.posRebateRatePercent = posRebateRatePercent;
	}

	public Double getAppliedPosRebatePrice() {
		return appliedPosRebatePrice;
	}

	public void setAppliedPosRebatePrice(final Double appliedPosRebatePrice) {
		this.appliedPosRebatePrice = appliedPosRebatePrice;
	}

	public Double getInvRebateBasePrice() {
		return invRebateBasePrice;
	}

	public void setInvRebateBasePrice(final Double invRebateBasePrice) {
		this.invRebateBasePrice = invRebateBasePrice;
	}

	public Double getInvRebateRatePercent() {
		return invRebateRatePercent;
	}

	public void setInvRebateRatePercent(final Double invRebateRatePercent) {
		this.invRebateRatePercent = invRebateRatePercent;
	}

	public Double getAppliedInvRebatePrice() {
		return appliedInvRebatePrice;
	}

	public void setAppliedInvRebatePrice(final Double appliedInvRebatePrice) {
		this.appliedInvRebatePrice = appliedInvRebatePrice;
	}

	public Double getPositionNetPrice() {
		return positionNetPrice;
	}

	public void setPositionNetPrice(final Double positionNetPrice) {
		this.positionNetPrice = positionNetPrice;
	}

	public String getTaxCd() {
		return taxCd;
	}

	public void setTaxCd(final String taxCd) {
		this.taxCd = taxCd;
	}

	public String getTaxNm() {
		return taxNm;
	}

	public void setTaxNm(final String taxNm) {
		this.taxNm = taxNm;
	}

	public String getTaxDesc() {
		return taxDesc;
	}

	public void setTaxDesc(final String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public Double getTaxRatePercent() {
		return taxRatePercent;
	}

	public void setTaxRatePercent(final Double taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public Double getPositionTaxPrice() {
		return positionTaxPrice;
	}

	public void setPositionTaxPrice(final Double positionTaxPrice) {
		this.positionTaxPrice = positionTaxPrice;
	}

	public Double getPositionGrossPrice() {
		return positionGrossPrice;
	}

	public void setPositionGrossPrice(final Double positionGrossPrice) {
		this.positionGrossPrice = positionGrossPrice;
	}

	public Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(final Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getEmployeeNm() {
		return employeeNm;
	}

	public void setEmployeeNm(final String employeeNm) {
		this.employeeNm = employeeNm;
	}

	public Integer getProfessionNo() {
		return professionNo;
	}

	public void setProfessionNo(final Integer professionNo) {
		this.professionNo = professionNo;
	}

	public String getProfessionNm() {
		return professionNm;
	}

	public void setProfessionNm(final String professionNm) {
		this.professionNm = professionNm;
	}

	public String getPackageItemCd() {
		return packageItemCd;
	}

	public void setPackageItemCd(final String packageItemCd) {
		this.packageItemCd = packageItemCd;
	}

	public String getPackageItemNm() {
		return packageItemNm;
	}

	public void setPackageItemNm(final String packageItemNm) {
		this.packageItemNm = packageItemNm;
	}

	public String getPackageCd() {
		return packageCd;
	}

	public void setPackageCd(final String packageCd) {
		this.packageCd = packageCd;
	}

	public String getReportingCd() {
		return reportingCd;
	}

	public void setReportingCd(final String reportingCd) {
		this.reportingCd = reportingCd;
	}

	public String getReportingNm() {
		return reportingNm;
	}

	public void setReportingNm(final String reportingNm) {
		this.reportingNm = reportingNm;
	}

	public Boolean getCustomerContract() {
		return customerContract;
	}

	public void setCustomerContract(final Boolean customerContract) {
		this.customerContract = customerContract;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// shallow copy
		return super.clone();
	}

	/**
	 * Compares this row with other field by field through Utils.equals in declaration order and
	 * returns false at the first pair that differs. other must not be null, because its first
	 * getter call would throw a NullPointerException. Unlike getKey it looks at every field, so
	 * two rows with the same key are still unequal when, for example, only amount differs.
	 */
	public boolean isEqual(final SalesInvPosition other) {
		if (!Utils.equals(this.getTenantNo(), other.getTenantNo())) {
			return false;
		}
		if (!Utils.equals(this.getPosCd(), other.getPosCd())) {
			return false;
		}
		if (!Utils.equals(this.getSalesInvId(), other.getSalesInvId())) {
			return false;
		}
		if (!Utils.equals(this.getSalesInvPositionId(), other.getSalesInvPositionId())) {
			return false;
		}
		if (!Utils.equals(this.getCompanyNo(), other.getCompanyNo())) {
			return false;
		}
		if (!Utils.equals(this.getDepartmentNo(), other.getDepartmentNo())) {
			return false;
		}
		if (!Utils.equals(this.getSalesDlnId(), other.getSalesDlnId())) {
			return false;
		}
		if (!Utils.equals(this.getItemCd(), other.getItemCd())) {
			return false;
		}
		if (!Utils.equals(this.getItemNm(), other.getItemNm())) {
			return false;
		}
		if (!Utils.equals(this.getUnitCd(), other.getUnitCd())) {
			return false;
		}
		if (!Utils.equals(this.getStockable(), other.getStockable())) {
			return false;
		}
		// amount and the price fields below are Doubles; whether values that differ only by
		// rounding count as equal is decided by Utils.equals, not by this class.
		if (!Utils.equals(this.getAmount(), other.getAmount())) {
			return false;
		}
		if (!Utils.equals(this.getSalesPricelistNm(), other.getSalesPricelistNm())) {
			return false;
		}
		if (!Utils.equals(this.getSalesPricelistInstanceNm(), other.getSalesPricelistInstanceNm())) {
			return false;
		}
		if (!Utils.equals(this.getSalesPricelistValidFrom(), other.getSalesPricelistValidFrom())) {
			return false;
		}
		if (!Utils.equals(this.getGrossPrice(), other.getGrossPrice())) {
			return false;
		}
		if (!Utils.equals(this.getListPrice(), other.getListPrice())) {
			return false;
		}
		if (!Utils.equals(this.getItemConditionGroupNm(), other.getItemConditionGroupNm())) {
			return false;
		}
		if (!Utils.equals(this.getItemRebateRatePercent(), other.getItemRebateRatePercent())) {
			return false;
		}
		if (!Utils.equals(this.getAppliedItemRebatePrice(), other.getAppliedItemRebatePrice())) {
			return false;
		}
		if (!Utils.equals(this.getItemSpecialPrice(), other.getItemSpecialPrice())) {
			return false;
		}
		if (!Utils.equals(this.getSpecialPrice(), other.getSpecialPrice())) {
			return false;
		}
		if (!Utils.equals(this.getItemPrice(), other.getItemPrice())) {
			return false;
		}
		if (!Utils.equals(this.getItemTaxCd(), other.getItemTaxCd())) {
			return false;
		}
		if (!Utils.equals(this.getPosRebateBasePrice(), other.getPosRebateBasePrice())) {
			return false;
		}
		if (!Utils.equals(this.getPosRebatePrice(), other.getPosRebatePrice())) {
			return false;
		}
		if (!Utils.equals(this.getPosRebateRatePercent(), other.getPosRebateRatePercent())) {
			return false;
		}
		if (!Utils.equals(this.getAppliedPosRebatePrice(), other.getAppliedPosRebatePrice())) {
			return false;
		}
		if (!Utils.equals(this.getInvRebateBasePrice(), other.getInvRebateBasePrice())) {
			return false;
		}
		if (!Utils.equals(this.getInvRebateRatePercent(), other.getInvRebateRatePercent())) {
			return false;
		}
		if (!Utils.equals(this.getAppliedInvRebatePrice(), other.getAppliedInvRebatePrice())) {
			return false;
		}
		if (!Utils.equals(this.getPositionNetPrice(), other.getPositionNetPrice())) {
			return false;
		}
		if (!Utils.equals(this.getTaxCd(), other.getTaxCd())) {
			return false;
		}
		if (!Utils.equals(this.getTaxNm(), other.getTaxNm())) {
			return false;
		}
		if (!Utils.equals(this.getTaxDesc(), other.getTaxDesc())) {
			return false;
		}
		if (!Utils.equals(this.getTaxRatePercent(), other.getTaxRatePercent())) {
			return false;
		}
		if (!Utils.equals(this.getPositionTaxPrice(), other.getPositionTaxPrice())) {
			return false;
		}
		if (!Utils.equals(this.getPositionGrossPrice(), other.getPositionGrossPrice())) {
			return false;
		}
		if (!Utils.equals(this.getEmployeeNo(), other.getEmployeeNo())) {
			return false;
		}
		if (!Utils.equals(this.getEmployeeNm(), other.getEmployeeNm())) {
			return false;
		}
		if (!Utils.equals(this.getProfessionNo(), other.getProfessionNo())) {
			return false;
		}
		if (!Utils.equals(this.getProfessionNm(), other.getProfessionNm())) {
			return false;
		}
		if (!Utils.equals(this.getPackageItemCd(), other.getPackageItemCd())) {
			return false;
		}
		if (!Utils.equals(this.getPackageItemNm(), other.getPackageItemNm())) {
			return false;
		}
		if (!Utils.equals(this.getPackageCd(), other.getPackageCd())) {
			return false;
		}
		if (!Utils.equals(this.getReportingCd(), other.getReportingCd())) {
			return false;
		}
		if (!Utils.equals(this.getReportingNm(), other.getReportingNm())) {
			return false;
		}
		if (!Utils.equals(this.getCustomerContract(), other.getCustomerContract())) {
			return false;
		}
		// Reached only when all 48 comparisons above found equal values.
		return true;
	}

	/**
	 * Copies every field from from into to through the setters. The instance it is called on is
	 * neither read nor changed, so any instance can serve as receiver. Values are passed on as
	 * references, which matters only for the mutable Date, shared afterwards by both rows. Neither
	 * argument may be null.
	 */
	public void copy(final SalesInvPosition to, final SalesInvPosition from) {
		// The first four lines copy the key fields, so afterwards to reports the same getKey as
		// from.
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
		to.setCustomerContract(from.getCustomerContract());
	}

	/**
	 * Builds the row key from tenantNo, posCd, salesInvId and salesInvPositionId, each rendered by
	 * getKeyMember and joined with semicolons in that order. If getKeyMember gave 1, P1, 7 and 3,
	 * the key would be 1;P1;7;3. Changing the order or the separator changes every key this class
	 * produces.
	 */
	@Override
	public String getKey() {

		// Main Identifier
		String s = "";
		// The first part gets no leading separator, so the three semicolons added here sit only
		// between parts.
		s += getKeyMember(this.getTenantNo());
		s += ";" + getKeyMember(this.getPosCd());
		s += ";" + getKeyMember(this.getSalesInvId());
		s += ";" + getKeyMember(this.getSalesInvPositionId());
		// Never null: the string starts empty and is only extended by concatenation.
		return s;
	}
}
