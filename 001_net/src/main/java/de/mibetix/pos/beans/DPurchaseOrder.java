/*
 * Holds a purchase order header as a transaction row: tenant, point-of-sale code and order id, a
 * deleted flag, a final order id, company, department and business unit, an order timestamp and
 * code, supplier number and supplier address and contract details, and the receiving stock. getKey
 * builds the identity from tenant, point-of-sale code and order id. isEqual compares every field,
 * and copy moves each field across by getter and setter. Positions of the order are held in
 * separate rows that carry the same tenant, point-of-sale code and order id.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DPurchaseOrder extends TRow {

	private static final long serialVersionUID = 1L;

	private Integer tenantNo;

	private String posCd;

	private Integer purchaseOrderId;

	/**
	 * A Boolean object, so it has three states: null, TRUE and FALSE; isEqual treats null as a
	 * value of its own, as far as Utils.equals does.
	 */
	private Boolean deleted;

	private Integer finalPurchaseOrderId;

	private Integer companyNo;

	private Integer departmentNo;

	private Integer businessunitNo;

	/**
	 * java.util.Date is mutable, and neither the getter nor the setter nor copy makes a new Date,
	 * so one Date instance can end up shared between rows and callers.
	 */
	private Date purchaseOrderTs;

	private String purchaseOrderCd;

	private Integer supplierNo;

	/**
	 * The supplier name and address fields are kept on the order row itself next to supplierNo, so
	 * they take part in isEqual and copy like any other field.
	 */
	private String supplierSalutation;

	private String supplierTitle;

	private String supplierFirstNm;

	private String supplierContactNm;

	private String supplierStreet;

	private String supplierCountryCd;

	private String supplierPostalCd;

	private String supplierCity;

	private String supplierContractDesc;

	private Integer stockNo;

	private String stockNm;

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getPurchaseOrderId() {
		return this.purchaseOrderId;
	}

	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public Boolean getDeleted() {
		return this.deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getFinalPurchaseOrderId() {
		return this.finalPurchaseOrderId;
	}

	public void setFinalPurchaseOrderId(Integer finalPurchaseOrderId) {
		this.finalPurchaseOrderId = finalPurchaseOrderId;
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

	public Integer getBusinessunitNo() {
		return this.businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	/**
	 * @return the purchaseOrderTs
	 */
	public Date getPurchaseOrderTs() {
		// Returns the stored Date itself; changing the returned object through its setters changes
		// this row's timestamp too.
		return this.purchaseOrderTs;
	}

	/**
	 * @param purchaseOrderTs
	 *            the purchaseOrderTs to set
	 */
	public void setPurchaseOrderTs(Date purchaseOrderTs) {
		// Keeps the caller's Date reference rather than a copy, so a later change to that object
		// by the caller shows up in this row.
		this.purchaseOrderTs = purchaseOrderTs;
	}

	public String getPurchaseOrderCd() {
		return this.purchaseOrderCd;
	}

	public void setPurchaseOrderCd(String purchaseOrderCd) {
		this.purchaseOrderCd = purchaseOrderCd;
	}

	public Integer getSupplierNo() {
		return this.supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	/**
	 * @return the supplierSalutation
	 */
	public String getSupplierSalutation() {
		return this.supplierSalutation;
	}

	/**
	 * @param supplierSalutation
	 *            the supplierSalutation to set
	 */
	public void setSupplierSalutation(String supplierSalutation) {
		this.supplierSalutation = supplierSalutation;
	}

	/**
	 * @return the supplierTitle
	 */
	public String getSupplierTitle() {
		return this.supplierTitle;
	}

	/**
	 * @param supplierTitle
	 *            the supplierTitle to set
	 */
	public void setSupplierTitle(String supplierTitle) {
		this.supplierTitle = supplierTitle;
	}

	/**
	 * @return the supplierFirstNm
	 */
	public String getSupplierFirstNm() {
		return this.supplierFirstNm;
	}

	/**
	 * @param supplierFirstNm
	 *            the supplierFirstNm to set
	 */
	public void setSupplierFirstNm(String supplierFirstNm) {
		this.supplierFirstNm = supplierFirstNm;
	}

	/**
	 * @return the supplierContactNm
	 */
	public String getSupplierContactNm() {
		return this.supplierContactNm;
	}

	/**
	 * @param supplierContatNm
	 *            the supplierContactNm to set
	 */
	public void setSupplierContactNm(String supplierContatNm) {
		this.supplierContactNm = supplierContatNm;
	}

	/**
	 * @return the supplierStreet
	 */
	public String getSupplierStreet() {
		return this.supplierStreet;
	}

	/**
	 * @param supplierStreet
	 *            the supplierStreet to set
	 */
	public void setSupplierStreet(String supplierStreet) {
		this.supplierStreet = supplierStreet;
	}

	/**
	 * @return the supplierCountryCd
	 */
	public String getSupplierCountryCd() {
		return this.supplierCountryCd;
	}

	/**
	 * @param supplierCountryCd
	 *            the supplierCountryCd to set
	 */
	public void setSupplierCountryCd(String supplierCountryCd) {
		this.supplierCountryCd = supplierCountryCd;
	}

	/**
	 * @return the supplierPostalCd
	 */
	public String getSupplierPostalCd() {
		return this.supplierPostalCd;
	}

	/**
	 * @param supplierPostalCd
	 *            the supplierPostalCd to set
	 */
	public void setSupplierPostalCd(String supplierPostalCd) {
		this.supplierPostalCd = supplierPostalCd;
	}

	/**
	 * @return the supplierCity
	 */
	public String getSupplierCity() {
		return this.supplierCity;
	}

	/**
	 * @param supplierCity
	 *            the supplierCity to set
	 */
	public void setSupplierCity(String supplierCity) {
		this.supplierCity = supplierCity;
	}

	/**
	 * @return the supplierContractDesc
	 */
	public String getSupplierContractDesc() {
		return this.supplierContractDesc;
	}

	/**
	 * @param supplierContractDesc
	 *            the supplierContractDesc to set
	 */
	public void setSupplierContractDesc(String supplierContractDesc) {
		this.supplierContractDesc = supplierContractDesc;
	}

	/**
	 * @return the stockNo
	 */
	public Integer getStockNo() {
		return this.stockNo;
	}

	/**
	 * @param stockNo
	 *            the stockNo to set
	 */
	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	/**
	 * @return the stockNm
	 */
	public String getStockNm() {
		return this.stockNm;
	}

	/**
	 * @param stockNm
	 *            the stockNm to set
	 */
	public void setStockNm(String stockNm) {
		this.stockNm = stockNm;
	}

	/**
	 * @see net.taldatec.transaction.TRow#getKey()
	 */
	@Override
	public String getKey() {
		// The key has three members joined by two semicolons, for example a;b;c for tenant,
		// point-of-sale code and order id as rendered by getKeyMember. The deleted flag, final
		// order id, supplier and stock data are left out, so updating them leaves the key
		// unchanged.
		String key = "";
		key += getKeyMember(this.getTenantNo());
		key += ";" + getKeyMember(this.getPosCd());
		key += ";" + getKeyMember(this.getPurchaseOrderId());
		return key;
	}

	/**
	 * @see net.taldatec.transaction.TRow#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Checks all twenty-two fields in declaration order and stops at the first difference, so a
	 * row counts as equal only when the key fields and every header, supplier and stock field
	 * match. A null t throws NullPointerException at the first getter call.
	 */
	public boolean isEqual(DPurchaseOrder t) {

		if (!Utils.equals(this.getTenantNo(), t.getTenantNo())) {
			return false;
		}

		if (!Utils.equals(this.getPosCd(), t.getPosCd())) {
			return false;
		}

		if (!Utils.equals(this.getPurchaseOrderId(), t.getPurchaseOrderId())) {
			return false;
		}

		if (!Utils.equals(this.getDeleted(), t.getDeleted())) {
			return false;
		}

		if (!Utils.equals(this.getFinalPurchaseOrderId(), t.getFinalPurchaseOrderId())) {
			return false;
		}

		if (!Utils.equals(this.getCompanyNo(), t.getCompanyNo())) {
			return false;
		}

		if (!Utils.equals(this.getDepartmentNo(), t.getDepartmentNo())) {
			return false;
		}

		if (!Utils.equals(this.getBusinessunitNo(), t.getBusinessunitNo())) {
			return false;
		}

		// The timestamps are compared as Date objects through Utils.equals, so the time of day
		// takes part in the check and a date alone is not enough.
		if (!Utils.equals(this.getPurchaseOrderTs(), t.getPurchaseOrderTs())) {
			return false;
		}

		if (!Utils.equals(this.getPurchaseOrderCd(), t.getPurchaseOrderCd())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierNo(), t.getSupplierNo())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierSalutation(), t.getSupplierSalutation())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierTitle(), t.getSupplierTitle())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierFirstNm(), t.getSupplierFirstNm())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierContactNm(), t.getSupplierContactNm())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierStreet(), t.getSupplierStreet())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierCountryCd(), t.getSupplierCountryCd())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierPostalCd(), t.getSupplierPostalCd())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierCity(), t.getSupplierCity())) {
			return false;
		}

		if (!Utils.equals(this.getSupplierContractDesc(), t.getSupplierContractDesc())) {
			return false;
		}

		if (!Utils.equals(this.getStockNo(), t.getStockNo())) {
			return false;
		}

		if (!Utils.equals(this.getStockNm(), t.getStockNm())) {
			return false;
		}

		return true;
	} // isEqual

	/**
	 * Assigns each field of from to to, key fields first; to is changed in place and this is not
	 * used. The Date is passed on as a reference, so after the call both rows hold the same
	 * timestamp object.
	 */
	public void copy(DPurchaseOrder to, DPurchaseOrder from) {

		to.setTenantNo(from.getTenantNo());
		to.setPosCd(from.getPosCd());
		to.setPurchaseOrderId(from.getPurchaseOrderId());
		to.setDeleted(from.getDeleted());
		to.setFinalPurchaseOrderId(from.getFinalPurchaseOrderId());
		to.setCompanyNo(from.getCompanyNo());
		to.setDepartmentNo(from.getDepartmentNo());
		to.setBusinessunitNo(from.getBusinessunitNo());
		to.setPurchaseOrderTs(from.getPurchaseOrderTs());
		to.setPurchaseOrderCd(from.getPurchaseOrderCd());
		to.setSupplierNo(from.getSupplierNo());
		to.setSupplierSalutation(from.getSupplierSalutation());
		to.setSupplierTitle(from.getSupplierTitle());
		to.setSupplierFirstNm(from.getSupplierFirstNm());
		to.setSupplierContactNm(from.getSupplierContactNm());
		to.setSupplierStreet(from.getSupplierStreet());
		to.setSupplierCountryCd(from.getSupplierCountryCd());
		to.setSupplierPostalCd(from.getSupplierPostalCd());
		to.setSupplierCity(from.getSupplierCity());
		to.setSupplierContractDesc(from.getSupplierContractDesc());
		to.setStockNo(from.getStockNo());
		to.setStockNm(from.getStockNm());
	} // copy

}
