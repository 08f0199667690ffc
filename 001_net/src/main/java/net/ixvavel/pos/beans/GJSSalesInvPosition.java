/*
 * Holds one invoice position as a serializable bean with 48 domain fields, and gives each of its
 * 17 Double fields a text twin. It also converts the bean to and from SalesInvPosition.
 * toJsSalesInvPosition and setSalesInvPositionValues copy the 48 domain fields in from a
 * SalesInvPosition, and toSalesInvPosition copies them back out; none of the three touches the
 * text twins. doubleToString fills the twins from the numbers through DoubleUtils, and
 * stringToDouble parses them back. So a round trip that edits text needs doubleToString after
 * loading and stringToDouble before toSalesInvPosition. getKey joins four identifying fields into
 * one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.SalesInvPosition;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import net.ixvavel.tools.DoubleUtils;

/**
 * Every field is a wrapper or reference type, so any of them can be null, and the class checks
 * none of them. No constructor is declared, so the implicit no-argument one leaves every field
 * null until a conversion method or setter fills it.
 */
public class GJSSalesInvPosition implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable after recompiling. If the field set changes
	 * while this stays 1, older streams load with added fields left null and removed fields
	 * ignored.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public int codes 1 and 2, distinct so that code referring to them by name can tell the two
	 * cases apart; keep them unequal if either value changes.
	 */
	public static final int SOURCE_LIST_PRICE = 1;
	public static final int SOURCE_USER_SUPPLIED = 2;

	/**
	 * Together with posCd, salesInvId and salesInvPositionId, this forms the string returned by
	 * getKey, in that order.
	 */
	private Integer tenantNo;
    
    private String posCd;
    
    private Integer salesInvId;

    /**
     * Last of the four getKey parts; positions that share tenantNo, posCd and salesInvId differ in
     * the key only by this value.
     */
    private Integer salesInvPositionId;

    private Integer companyNo;

    private Integer departmentNo;

    private Integer salesDlnId;

    private String itemCd;

    private String itemNm;

    private String unitCd;

    /**
     * This field and the other Boolean fields (grossPrice, itemSpecialPrice, customerContract) use
     * the wrapper type, which keeps null apart from false. Their accessors are named get rather
     * than is.
     */
    private Boolean stockable;

    /**
     * Each Double field from here down to positionGrossPrice has a String field with the same name
     * plus Desc. doubleToString writes that text from the number and stringToDouble parses it
     * back, while the SalesInvPosition conversions copy only the Double.
     */
    private Double amount;

    private String salesPricelistNm;
    
    private String salesPricelistInstanceNm;

    /**
     * The setter stores the Date reference it is given without cloning it, so the bean and whoever
     * supplied the Date share one mutable object.
     */
    private Date salesPricelistValidFrom;

    private Boolean grossPrice;

    private Double listPrice;

    /**
     * Plain text with no Desc twin; only the Double fields get one.
     */
    private String itemConditionGroupNm;

    /**
     * Has itemRebateRatePercentDesc as its text twin; like the other rate fields, its range is not
     * checked anywhere in this class.
     */
    private Double itemRebateRatePercent;

    private Double appliedItemRebatePrice;

    private Boolean itemSpecialPrice;

    private Double specialPrice;

    private Double itemPrice;
    
    /**
     * Kept apart from taxCd; the conversions copy both independently and never derive one from the
     * other.
     */
    private String itemTaxCd;

    /**
     * posRebateBasePrice, posRebatePrice, posRebateRatePercent and appliedPosRebatePrice are four
     * independently stored values, each with its own Desc twin; this class keeps no arithmetic
     * relation between them.
     */
    private Double posRebateBasePrice;

    private Double posRebatePrice;

    private Double posRebateRatePercent;

    private Double appliedPosRebatePrice;

    /**
     * The inv rebate group has a base, a rate and an applied value but, unlike the pos group, no
     * separate rebate price field, so it has three Desc twins instead of four.
     */
    private Double invRebateBasePrice;
    
    private Double invRebateRatePercent;

    private Double appliedInvRebatePrice;

    /**
     * Stored as given; no method here computes it from the list, special or rebate values, so
     * keeping it consistent with them is up to whoever sets the fields.
     */
    private Double positionNetPrice;

    private String taxCd;
    
    private String taxNm;
    
    private String taxDesc;

    /**
     * Like positionNetPrice, the tax rate and the tax and gross totals below are only stored and
     * converted, never recalculated from one another in this class.
     */
    private Double taxRatePercent;
    
    private Double positionTaxPrice;
    
    private Double positionGrossPrice;
    
    /**
     * The number and name pairs (employee, profession, package item, reporting) are copied as
     * separate fields; nothing here looks one up from the other.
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
     * Last of the 48 domain fields, and each of the three conversion methods ends with it. A new
     * domain field therefore needs a line in all three, or it is silently lost in that direction.
     */
    private Boolean customerContract;
    

    /**
     * The Desc fields from here on are not copied by toJsSalesInvPosition,
     * setSalesInvPositionValues or toSalesInvPosition. They stay null on a fresh bean until
     * doubleToString runs, and go stale whenever a number changes without a fresh call to it.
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

    public Integer getTenantNo() {
		return tenantNo;
	}

	/**
	 * Changing tenantNo, posCd, salesInvId or salesInvPositionId changes what getKey returns, so a
	 * map keyed by an earlier getKey result will no longer find this bean under its new key.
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
        return this.salesInvId;
    }

    public void setSalesInvId(Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public Integer getSalesInvPositionId() {
        return this.salesInvPositionId;
    }

    public void setSalesInvPositionId(Integer salesInvPositionId) {
        this.salesInvPositionId = salesInvPositionId;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return this.departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getSalesDlnId() {
        return this.salesDlnId;
    }

    public void setSalesDlnId(Integer salesDlnId) {
        this.salesDlnId = salesDlnId;
    }

    public String getItemCd() {
        return this.itemCd;
    }

    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    public String getItemNm() {
        return this.itemNm;
    }

    public void setItemNm(String itemNm) {
        this.itemNm = itemNm;
    }

    public String getUnitCd() {
        return this.unitCd;
    }

    public void setUnitCd(String unitCd) {
        this.unitCd = unitCd;
    }

    public Boolean getStockable() {
        return this.stockable;
    }

    public void setStockable(Boolean stockable) {
        this.stockable = stockable;
    }

    public Double getAmount() {
        return this.amount;
    }

    /**
     * Setting a number does not update amountDesc, and the same holds for every Double setter;
     * doubleToString must run again before the text is shown.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getAmountDesc() {
        return this.amountDesc;
    }

    /**
     * The parameter is named amount but holds the text form, which is stored as given without
     * parsing; parsing only happens in stringToDouble.
     */
    public void setAmountDesc(String amount) {
        this.amountDesc = amount;
    }

    public String getSalesPricelistNm() {
        return this.salesPricelistNm;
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
        return this.salesPricelistValidFrom;
    }

    public void setSalesPricelistValidFrom(Date salesPricelistValidFrom) {
        this.salesPricelistValidFrom = salesPricelistValidFrom;
    }

    public Boolean getGrossPrice() {
        return this.grossPrice;
    }

    public void setGrossPrice(Boolean grossPrice) {
        this.grossPrice = grossPrice;
    }

    public Double getListPrice() {
        return this.listPrice;
    }

    public void setListPrice(Double listPrice) {
        this.listPrice = listPrice;
    }

    public String getListPriceDesc() {
        return this.listPriceDesc;
    }

    public void setListPriceDesc(String listPrice) {
        this.listPriceDesc = listPrice;
    }

    public String getItemConditionGroupNm() {
        return this.itemConditionGroupNm;
    }

    public void setItemConditionGroupNm(String itemConditionGroupNm) {
        this.itemConditionGroupNm = itemConditionGroupNm;
    }

    public Double getItemRebateRatePercent() {
        return this.itemRebateRatePercent;
    }

    public void setItemRebateRatePercent(Double itemRebateRatePercent) {
        this.itemRebateRatePercent = itemRebateRatePercent;
    }

    public String getItemRebateRatePercentDesc() {
        return this.itemRebateRatePercentDesc;
    }

    public void setItemRebateRatePercentDesc(String itemRebateRatePercent) {
        this.itemRebateRatePercentDesc = itemRebateRatePercent;
    }

    public Double getAppliedItemRebatePrice() {
        return this.appliedItemRebatePrice;
    }

    public void setAppliedItemRebatePrice(Double appliedItemRebatePrice) {
        this.appliedItemRebatePrice = appliedItemRebatePrice;
    }

    public String getAppliedItemRebatePriceDesc() {
        return this.appliedItemRebatePriceDesc;
    }

    public void setAppliedItemRebatePriceDesc(String appliedItemRebatePrice) {
        this.appliedItemRebatePriceDesc = appliedItemRebatePrice;
    }

    public Boolean getItemSpecialPrice() {
        return this.itemSpecialPrice;
    }

    public void setItemSpecialPrice(Boolean itemSpecialPrice) {
        this.itemSpecialPrice = itemSpecialPrice;
    }

    public Double getSpecialPrice() {
        return this.specialPrice;
    }

    public void setSpecialPrice(Double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getSpecialPriceDesc() {
        return this.specialPriceDesc;
    }

    public void setSpecialPriceDesc(String specialPrice) {
        this.specialPriceDesc = specialPrice;
    }

    public Double getItemPrice() {
        return this.itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemPriceDesc() {
        return this.itemPriceDesc;
    }

    public void setItemPriceDesc(String itemPrice) {
        this.itemPriceDesc = itemPrice;
    }

    public String getItemTaxCd() {
        return this.itemTaxCd;
    }

    public void setItemTaxCd(String itemTaxCd) {
        this.itemTaxCd = itemTaxCd;
    }

    public Double getPosRebateBasePrice() {
        return this.posRebateBasePrice;
    }

    public void setPosRebateBasePrice(Double posRebateBasePrice) {
        this.posRebateBasePrice = posRebateBasePrice;
    }

    public String getPosRebateBasePriceDesc() {
        return this.posRebateBasePriceDesc;
    }

    public void setPosRebateBasePriceDesc(String posRebateBasePrice) {
        this.posRebateBasePriceDesc = posRebateBasePrice;
    }

    public Double getPosRebatePrice() {
        return this.posRebatePrice;
    }

    public void setPosRebatePrice(Double posRebatePrice) {
        this.posRebatePrice = posRebatePrice;
    }

    public String getPosRebatePriceDesc() {
        return this.posRebatePriceDesc;
    }

    public void setPosRebatePriceDesc(String posRebatePrice) {
        this.posRebatePriceDesc = posRebatePrice;
    }

    public Double getPosRebateRatePercent() {
        return this.posRebateRatePercent;
    }

    public void setPosRebateRatePercent(Double posRebateRatePercent) {
        this.posRebateRatePercent = posRebateRatePercent;
    }

    public String getPosRebateRatePercentDesc() {
        return this.posRebateRatePercentDesc;
    }

    public void setPosRebateRatePercentDesc(String posRebateRatePercent) {
        this.posRebateRatePercentDesc = posRebateRatePercent;
    }

    public Double getAppliedPosRebatePrice() {
        return this.appliedPosRebatePrice;
    }

    public void setAppliedPosRebatePrice(Double appliedPosRebatePrice) {
        this.appliedPosRebatePrice = appliedPosRebatePrice;
    }

    public String getAppliedPosRebatePriceDesc() {
        return this.appliedPosRebatePriceDesc;
    }

    public void setAppliedPosRebatePriceDesc(String appliedPosRebatePrice) {
        this.appliedPosRebatePriceDesc = appliedPosRebatePrice;
    }

    public Double getInvRebateBasePrice() {
        return this.invRebateBasePrice;
    }

    public void setInvRebateBasePrice(Double invRebateBasePrice) {
        this.invRebateBasePrice = invRebateBasePrice;
    }

    public String getInvRebateBasePriceDesc() {
        return this.invRebateBasePriceDesc;
    }

    public void setInvRebateBasePriceDesc(String invRebateBasePrice) {
        this.invRebateBasePriceDesc = invRebateBasePrice;
    }

    public Double getInvRebateRatePercent() {
        return this.invRebateRatePercent;
    }

    public void setInvRebateRatePercent(Double invRebateRatePercent) {
        this.invRebateRatePercent = invRebateRatePercent;
    }

    public String getInvRebateRatePercentDesc() {
        return this.invRebateRatePercentDesc;
    }

    public void setInvRebateRatePercentDesc(String invRebateRatePercent) {
        this.invRebateRatePercentDesc = invRebateRatePercent;
    }

    public Double getAppliedInvRebatePrice() {
        return this.appliedInvRebatePrice;
    }

    public void setAppliedInvRebatePrice(Double appliedInvRebatePrice) {
        this.appliedInvRebatePrice = appliedInvRebatePrice;
    }

    public String getAppliedInvRebatePriceDesc() {
        return this.appliedInvRebatePriceDesc;
    }

    public void setAppliedInvRebatePriceDesc(String appliedInvRebatePrice) {
        this.appliedInvRebatePriceDesc = appliedInvRebatePrice;
    }

    public Double getPositionNetPrice() {
        return this.positionNetPrice;
    }

    public void setPositionNetPrice(Double positionNetPrice) {
        this.positionNetPrice = positionNetPrice;
    }

    public String getPositionNetPriceDesc() {
        return this.positionNetPriceDesc;
    }

    public void setPositionNetPriceDesc(String positionNetPrice) {
        this.positionNetPriceDesc = positionNetPrice;
    }

    public String getTaxCd() {
        return this.taxCd;
    }

    public void setTaxCd(String taxCd) {
        this.taxCd = taxCd;
    }

    public String getTaxNm() {
        return this.taxNm;
    }

    public void setTaxNm(String taxNm) {
        this.taxNm = taxNm;
    }

    public String getTaxDesc() {
        return this.taxDesc;
    }

    public void setTaxDesc(String taxDesc) {
        this.taxDesc = taxDesc;
    }

    public Double getTaxRatePercent() {
        return this.taxRatePercent;
    }

    public void setTaxRatePercent(Double taxRatePercent) {
        this.taxRatePercent = taxRatePercent;
    }

    public String getTaxRatePercentDesc() {
        return this.taxRatePercentDesc;
    }

    public void setTaxRatePercentDesc(String taxRatePercent) {
        this.taxRatePercentDesc = taxRatePercent;
    }

    public Double getPositionTaxPrice() {
        return this.positionTaxPrice;
    }

    public void setPositionTaxPrice(Double positionTaxPrice) {
        this.positionTaxPrice = positionTaxPrice;
    }

    public String getPositionTaxPriceDesc() {
        return this.positionTaxPriceDesc;
    }

    public void setPositionTaxPriceDesc(String positionTaxPrice) {
        this.positionTaxPriceDesc = positionTaxPrice;
    }

    public Double getPositionGrossPrice() {
        return this.positionGrossPrice;
    }

    public void setPositionGrossPrice(Double positionGrossPrice) {
        this.positionGrossPrice = positionGrossPrice;
    }

    public String getPositionGrossPriceDesc() {
        return this.positionGrossPriceDesc;
    }

    public void setPositionGrossPriceDesc(String positionGrossPrice) {
        this.positionGrossPriceDesc = positionGrossPrice;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeNm() {
        return this.employeeNm;
    }

    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public Integer getProfessionNo() {
        return this.professionNo;
    }

    public void setProfessionNo(Integer professionNo) {
        this.professionNo = professionNo;
    }

    public String getProfessionNm() {
        return this.professionNm;
    }

    public void setProfessionNm(String professionNm) {
        this.professionNm = professionNm;
    }

    public String getPackageItemCd() {
        return this.packageItemCd;
    }

    public void setPackageItemCd(String packageItemCd) {
        this.packageItemCd = packageItemCd;
    }

    public String getPackageItemNm() {
        return this.packageItemNm;
    }

    public void setPackageItemNm(String packageItemNm) {
        this.packageItemNm = packageItemNm;
    }

    public String getPackageCd() {
        return this.packageCd;
    }

    public void setPackageCd(String packageCd) {
        this.packageCd = packageCd;
    }

    public String getReportingCd() {
        return this.reportingCd;
    }

    public void setReportingCd(String reportingCd) {
        this.reportingCd = reportingCd;
    }

    public String getReportingNm() {
        return this.reportingNm;
    }

    public void setReportingNm(String reportingNm) {
        this.reportingNm = reportingNm;
    }

    public Boolean getCustomerContract() {
        return this.customerContract;
    }

    public void setCustomerContract(Boolean customerContract) {
        this.customerContract = customerContract;
    }

    /**
     * Builds tenantNo;posCd;salesInvId;salesInvPositionId by string concatenation, so a null part
     * appears as the text null. For example, tenant 1, POS code A, invoice 10 and position 3 give
     * 1;A;10;3, and the same with posCd unset gives 1;null;10;3. No other field enters the key, so
     * two beans that differ only in other fields map to the same key.
     */
    public String getKey() {
        String s = "";
        
        s = s + this.getTenantNo();
        s = s + ";" + this.getPosCd();
        s = s + ";" + this.getSalesInvId();
        s = s + ";" + this.getSalesInvPositionId();
        
        return s;
    }

    /**
     * Builds a new bean and copies the 48 domain fields one by one from the given
     * SalesInvPosition. The Desc fields are left null, so call doubleToString on the result before
     * reading any of them. A null argument throws NullPointerException at the first getter call,
     * before anything is returned.
     */
    public static GJSSalesInvPosition toJsSalesInvPosition(SalesInvPosition salesInvPosition) {
        GJSSalesInvPosition jsSalesInvPosition = new GJSSalesInvPosition();
        
        jsSalesInvPosition.setTenantNo(salesInvPosition.getTenantNo());
        jsSalesInvPosition.setPosCd(salesInvPosition.getPosCd());
        jsSalesInvPosition.setSalesInvId(salesInvPosition.getSalesInvId());
        jsSalesInvPosition.setSalesInvPositionId(salesInvPosition.getSalesInvPositionId());
        jsSalesInvPosition.setCompanyNo(salesInvPosition.getCompanyNo());
        jsSalesInvPosition.setDepartmentNo(salesInvPosition.getDepartmentNo());
        jsSalesInvPosition.setSalesDlnId(salesInvPosition.getSalesDlnId());
        jsSalesInvPosition.setItemCd(salesInvPosition.getItemCd());
        jsSalesInvPosition.setItemNm(salesInvPosition.getItemNm());
        jsSalesInvPosition.setUnitCd(salesInvPosition.getUnitCd());
        jsSalesInvPosition.setStockable(salesInvPosition.getStockable());
        jsSalesInvPosition.setAmount(salesInvPosition.getAmount());
        jsSalesInvPosition.setSalesPricelistNm(salesInvPosition.getSalesPricelistNm());
        jsSalesInvPosition.setSalesPricelistInstanceNm(salesInvPosition.getSalesPricelistInstanceNm());
        // setSalesPricelistValidFrom stores whatever reference getSalesPricelistValidFrom returns
        // without cloning it.
        jsSalesInvPosition.setSalesPricelistValidFrom(salesInvPosition.getSalesPricelistValidFrom());
        jsSalesInvPosition.setGrossPrice(salesInvPosition.getGrossPrice());
        jsSalesInvPosition.setListPrice(salesInvPosition.getListPrice());
        jsSalesInvPosition.setItemConditionGroupNm(salesInvPosition.getItemConditionGroupNm());
        jsSalesInvPosition.setItemRebateRatePercent(salesInvPosition.getItemRebateRatePercent());
        jsSalesInvPosition.setAppliedItemRebatePrice(salesInvPosition.getAppliedItemRebatePrice());
        jsSalesInvPosition.setItemSpecialPrice(salesInvPosition.getItemSpecialPrice());
        jsSalesInvPosition.setSpecialPrice(salesInvPosition.getSpecialPrice());
        jsSalesInvPosition.setItemPrice(salesInvPosition.getItemPrice());
        jsSalesInvPosition.setItemTaxCd(salesInvPosition.getItemTaxCd());              
        jsSalesInvPosition.setPosRebateBasePrice(salesInvPosition.getPosRebateBasePrice());
        jsSalesInvPosition.setPosRebatePrice(salesInvPosition.getPosRebatePrice());
        jsSalesInvPosition.setPosRebateRatePercent(salesInvPosition.getPosRebateRatePercent());
        jsSalesInvPosition.setAppliedPosRebatePrice(salesInvPosition.getAppliedPosRebatePrice());
        jsSalesInvPosition.setInvRebateBasePrice(salesInvPosition.getInvRebateBasePrice());
        jsSalesInvPosition.setInvRebateRatePercent(salesInvPosition.getInvRebateRatePercent());
        jsSalesInvPosition.setAppliedInvRebatePrice(salesInvPosition.getAppliedInvRebatePrice());
        jsSalesInvPosition.setPositionNetPrice(salesInvPosition.getPositionNetPrice());
        jsSalesInvPosition.setTaxCd(salesInvPosition.getTaxCd());
        jsSalesInvPosition.setTaxNm(salesInvPosition.getTaxNm());
        jsSalesInvPosition.setTaxDesc(salesInvPosition.getTaxDesc());
        jsSalesInvPosition.setTaxRatePercent(salesInvPosition.getTaxRatePercent());
        jsSalesInvPosition.setPositionTaxPrice(salesInvPosition.getPositionTaxPrice());
        jsSalesInvPosition.setPositionGrossPrice(salesInvPosition.getPositionGrossPrice());
        jsSalesInvPosition.setEmployeeNo(salesInvPosition.getEmployeeNo());
        jsSalesInvPosition.setEmployeeNm(salesInvPosition.getEmployeeNm());
        jsSalesInvPosition.setProfessionNo(salesInvPosition.getProfessionNo());
        jsSalesInvPosition.setProfessionNm(salesInvPosition.getProfessionNm());
        jsSalesInvPosition.setPackageItemCd(salesInvPosition.getPackageItemCd());
        jsSalesInvPosition.setPackageItemNm(salesInvPosition.getPackageItemNm());
        jsSalesInvPosition.setPackageCd(salesInvPosition.getPackageCd());
        jsSalesInvPosition.setReportingCd(salesInvPosition.getReportingCd());
        jsSalesInvPosition.setReportingNm(salesInvPosition.getReportingNm());
        jsSalesInvPosition.setCustomerContract(salesInvPosition.getCustomerContract());
        
        return jsSalesInvPosition;
    }

    /**
     * Overwrites the same 48 domain fields of this existing bean, writing null wherever the source
     * holds null, and leaves every Desc field as it was. After a call the text twins can describe
     * the old numbers, so run doubleToString before handing the bean to anything that reads them.
     * A null argument throws NullPointerException before any field changes.
     */
    public void setSalesInvPositionValues(SalesInvPosition salesInvPosition) {
        this.setTenantNo(salesInvPosition.getTenantNo());
        this.setPosCd(salesInvPosition.getPosCd());
        this.setSalesInvId(salesInvPosition.getSalesInvId());
        this.setSalesInvPositionId(salesInvPosition.getSalesInvPositionId());
        this.setCompanyNo(salesInvPosition.getCompanyNo());
        this.setDepartmentNo(salesInvPosition.getDepartmentNo());
        this.setSalesDlnId(salesInvPosition.getSalesDlnId());
        this.setItemCd(salesInvPosition.getItemCd());
        this.setItemNm(salesInvPosition.getItemNm());
        this.setUnitCd(salesInvPosition.getUnitCd());
        this.setStockable(salesInvPosition.getStockable());
        this.setAmount(salesInvPosition.getAmount());
        this.setSalesPricelistNm(salesInvPosition.getSalesPricelistNm());
        this.setSalesPricelistInstanceNm(salesInvPosition.getSalesPricelistInstanceNm());
        this.setSalesPricelistValidFrom(salesInvPosition.getSalesPricelistValidFrom());
        this.setGrossPrice(salesInvPosition.getGrossPrice());
        this.setListPrice(salesInvPosition.getListPrice());
        this.setItemConditionGroupNm(salesInvPosition.getItemConditionGroupNm());
        this.setItemRebateRatePercent(salesInvPosition.getItemRebateRatePercent());
        this.setAppliedItemRebatePrice(salesInvPosition.getAppliedItemRebatePrice());
        this.setItemSpecialPrice(salesInvPosition.getItemSpecialPrice());
        this.setSpecialPrice(salesInvPosition.getSpecialPrice());
        this.setItemPrice(salesInvPosition.getItemPrice());
        this.setItemTaxCd(salesInvPosition.getItemTaxCd());              
        this.setPosRebateBasePrice(salesInvPosition.getPosRebateBasePrice());
        this.setPosRebatePrice(salesInvPosition.getPosRebatePrice());
        this.setPosRebateRatePercent(salesInvPosition.getPosRebateRatePercent());
        this.setAppliedPosRebatePrice(salesInvPosition.getAppliedPosRebatePrice());
        this.setInvRebateBasePrice(salesInvPosition.getInvRebateBasePrice());
        this.setInvRebateRatePercent(salesInvPosition.getInvRebateRatePercent());
        this.setAppliedInvRebatePrice(salesInvPosition.getAppliedInvRebatePrice());
        this.setPositionNetPrice(salesInvPosition.getPositionNetPrice());
        this.setTaxCd(salesInvPosition.getTaxCd());
        this.setTaxNm(salesInvPosition.getTaxNm());
        this.setTaxDesc(salesInvPosition.getTaxDesc());
        this.setTaxRatePercent(salesInvPosition.getTaxRatePercent());
        this.setPositionTaxPrice(salesInvPosition.getPositionTaxPrice());
        this.setPositionGrossPrice(salesInvPosition.getPositionGrossPrice());
        this.setEmployeeNo(salesInvPosition.getEmployeeNo());
        this.setEmployeeNm(salesInvPosition.getEmployeeNm());
        this.setProfessionNo(salesInvPosition.getProfessionNo());
        this.setProfessionNm(salesInvPosition.getProfessionNm());
        this.setPackageItemCd(salesInvPosition.getPackageItemCd());
        this.setPackageItemNm(salesInvPosition.getPackageItemNm());
        this.setPackageCd(salesInvPosition.getPackageCd());
        this.setReportingCd(salesInvPosition.getReportingCd());
        this.setReportingNm(salesInvPosition.getReportingNm());
        this.setCustomerContract(salesInvPosition.getCustomerContract());
        
    }

    /**
     * Creates a new SalesInvPosition and copies the 48 domain fields from this bean. It reads only
     * the Double fields, never their Desc twins, so text edited into a Desc field reaches the
     * result only if stringToDouble ran first.
     */
    public SalesInvPosition toSalesInvPosition() {
        SalesInvPosition result = new SalesInvPosition();
        
        result.setTenantNo(this.getTenantNo());
        result.setPosCd(this.getPosCd());
        result.setSalesInvId(this.getSalesInvId());
        result.setSalesInvPositionId(this.getSalesInvPositionId());
        result.setCompanyNo(this.getCompanyNo());
        result.setDepartmentNo(this.getDepartmentNo());
        result.setSalesDlnId(this.getSalesDlnId());
        result.setItemCd(this.getItemCd());
        result.setItemNm(this.getItemNm());
        result.setUnitCd(this.getUnitCd());
        result.setStockable(this.getStockable());
        result.setAmount(this.getAmount());
        result.setSalesPricelistNm(this.getSalesPricelistNm());
        result.setSalesPricelistInstanceNm(this.getSalesPricelistInstanceNm());
        result.setSalesPricelistValidFrom(this.getSalesPricelistValidFrom());
        result.setGrossPrice(this.getGrossPrice());
        result.setListPrice(this.getListPrice());
        result.setItemConditionGroupNm(this.getItemConditionGroupNm());
        result.setItemRebateRatePercent(this.getItemRebateRatePercent());
        result.setAppliedItemRebatePrice(this.getAppliedItemRebatePrice());
        result.setItemSpecialPrice(this.getItemSpecialPrice());
        result.setSpecialPrice(this.getSpecialPrice());
        result.setItemPrice(this.getItemPrice());
        result.setItemTaxCd(this.getItemTaxCd());
        result.setPosRebateBasePrice(this.getPosRebateBasePrice());
        result.setPosRebatePrice(this.getPosRebatePrice());
        result.setPosRebateRatePercent(this.getPosRebateRatePercent());
        result.setAppliedPosRebatePrice(this.getAppliedPosRebatePrice());
        result.setInvRebateBasePrice(this.getInvRebateBasePrice());
        result.setInvRebateRatePercent(this.getInvRebateRatePercent());
        result.setAppliedInvRebatePrice(this.getAppliedInvRebatePrice());
        result.setPositionNetPrice(this.getPositionNetPrice());
        result.setTaxCd(this.getTaxCd());
        result.setTaxNm(this.getTaxNm());
        result.setTaxDesc(this.getTaxDesc());
        result.setTaxRatePercent(this.getTaxRatePercent());
        result.setPositionTaxPrice(this.getPositionTaxPrice());
        result.setPositionGrossPrice(this.getPositionGrossPrice());
        result.setEmployeeNo(this.getEmployeeNo());
        result.setEmployeeNm(this.getEmployeeNm());
        result.setProfessionNo(this.getProfessionNo());
        result.setProfessionNm(this.getProfessionNm());
        result.setPackageItemCd(this.getPackageItemCd());
        result.setPackageItemNm(this.getPackageItemNm());
        result.setPackageCd(this.getPackageCd());
        result.setReportingCd(this.getReportingCd());
        result.setReportingNm(this.getReportingNm());
        result.setCustomerContract(this.getCustomerContract());
        
        return result;
    }

    /**
     * Refreshes all 17 Desc fields from their Double twins. Each call to DoubleUtils.defaultIfNull
     * passes the number and the fallback text 0,00, which has two decimals and a comma separator.
     * Any text placed in a Desc field since the last refresh is overwritten, so calling this after
     * a user edit and before stringToDouble discards that edit. Each line reads one number and
     * writes only its own twin, so the lines do not depend on their order.
     */
    public void doubleToString() {
        // amount gets the same two-decimal fallback text as the price and rate fields.
        this.setAmountDesc(DoubleUtils.defaultIfNull(this.getAmount(),"0,00"));
        this.setListPriceDesc(DoubleUtils.defaultIfNull(this.getListPrice(),"0,00"));
        this.setItemRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getItemRebateRatePercent(),"0,00"));
        this.setAppliedItemRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePrice(),"0,00"));
        this.setSpecialPriceDesc(DoubleUtils.defaultIfNull(this.getSpecialPrice(),"0,00"));
        this.setItemPriceDesc(DoubleUtils.defaultIfNull(this.getItemPrice(),"0,00"));
        this.setPosRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebateBasePrice(),"0,00"));
        this.setPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getPosRebatePrice(),"0,00"));
        this.setPosRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getPosRebateRatePercent(),"0,00"));
        this.setAppliedPosRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePrice(),"0,00"));
        this.setInvRebateBasePriceDesc(DoubleUtils.defaultIfNull(this.getInvRebateBasePrice(),"0,00"));
        this.setInvRebateRatePercentDesc(DoubleUtils.defaultIfNull(this.getInvRebateRatePercent(),"0,00"));
        this.setAppliedInvRebatePriceDesc(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePrice(),"0,00"));
        this.setPositionNetPriceDesc(DoubleUtils.defaultIfNull(this.getPositionNetPrice(),"0,00"));
        // The other tax fields, taxCd, taxNm and taxDesc, are already text and have no twin to
        // fill.
        this.setTaxRatePercentDesc(DoubleUtils.defaultIfNull(this.getTaxRatePercent(),"0,00"));
        this.setPositionTaxPriceDesc(DoubleUtils.defaultIfNull(this.getPositionTaxPrice(),"0,00"));
        this.setPositionGrossPriceDesc(DoubleUtils.defaultIfNull(this.getPositionGrossPrice(),"0,00"));
    }

    /**
     * Parses each of the 17 Desc fields back into its Double twin through
     * DoubleUtils.defaultIfNull, with 0D as the fallback; this is the only place in the class that
     * parses text, hence the ParseException. Fields are handled top to bottom. If listPriceDesc
     * fails to parse, for example, amount has already been overwritten while listPrice and every
     * later field keep their previous values, so a caller that catches the exception holds a
     * partly updated bean.
     */
    public void stringToDouble() throws ParseException {
        // Uses 0D where doubleToString uses the text 0,00, so the two fallbacks describe the same
        // value in each direction.
        this.setAmount(DoubleUtils.defaultIfNull(this.getAmountDesc(),0D));
        this.setListPrice(DoubleUtils.defaultIfNull(this.getListPriceDesc(),0D));
        this.setItemRebateRatePercent(DoubleUtils.defaultIfNull(this.getItemRebateRatePercentDesc(),0D));
        this.setAppliedItemRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedItemRebatePriceDesc(),0D));
        this.setSpecialPrice(DoubleUtils.defaultIfNull(this.getSpecialPriceDesc(),0D));
        this.setItemPrice(DoubleUtils.defaultIfNull(this.getItemPriceDesc(),0D));
        this.setPosRebateBasePrice(DoubleUtils.defaultIfNull(this.getPosRebateBasePriceDesc(),0D));
        this.setPosRebatePrice(DoubleUtils.defaultIfNull(this.getPosRebatePriceDesc(),0D));
        this.setPosRebateRatePercent(DoubleUtils.defaultIfNull(this.getPosRebateRatePercentDesc(),0D));
        this.setAppliedPosRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedPosRebatePriceDesc(),0D));
        this.setInvRebateBasePrice(DoubleUtils.defaultIfNull(this.getInvRebateBasePriceDesc(),0D));
        this.setInvRebateRatePercent(DoubleUtils.defaultIfNull(this.getInvRebateRatePercentDesc(),0D));
        this.setAppliedInvRebatePrice(DoubleUtils.defaultIfNull(this.getAppliedInvRebatePriceDesc(),0D));
        this.setPositionNetPrice(DoubleUtils.defaultIfNull(this.getPositionNetPriceDesc(),0D));
        this.setTaxRatePercent(DoubleUtils.defaultIfNull(this.getTaxRatePercentDesc(),0D));
        // Net, tax and gross totals are parsed independently; nothing here checks that they still
        // agree with one another or with taxRatePercent afterwards.
        this.setPositionTaxPrice(DoubleUtils.defaultIfNull(this.getPositionTaxPriceDesc(),0D));
        this.setPositionGrossPrice(DoubleUtils.defaultIfNull(this.getPositionGrossPriceDesc(),0D));
    }
}
