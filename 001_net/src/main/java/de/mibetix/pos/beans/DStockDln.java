/*
 * Holds one DStockDln row as a flat set of nullable fields, keyed by tenantNo, posCd and
 * stockDlnId through getKey. Each getter returns the stored reference and each setter stores the
 * passed one, with no checks or conversion. isEqual and copy both walk the same 37 fields in
 * declaration order. When a field is added or removed, the field list, the comparison and the copy
 * must change together, or rows will compare equal or copy incompletely without any error. Two
 * groups of int constants are declared alongside the data but are not read anywhere in this class.
 */
package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DStockDln extends TRow {

	private static final long serialVersionUID = 1L;

	//
	// include constants
	//
	public static final int SALES = 1;
	/**
	 * The values from SALES = 1 through TRANSFER = 7 are distinct from one another, but the group
	 * below reuses 1 to 4, so a stored int alone cannot tell which group it came from; no setter
	 * here restricts any field to these values.
	 */
	public static final int PURCHASE = 2;
	public static final int INVENTORY = 3;
	public static final int CABINET = 4;
	public static final int OTHER = 5;
	public static final int INVENTORY_PROCESS = 6;
	public static final int TRANSFER = 7;

	/**
	 * A second series that starts again at 1, so CREATED and SALES are the same number and can
	 * only be told apart by where the value is used.
	 */
	public static final int CREATED = 1;
	public static final int START = 2;
	public static final int CREATE_DIFF = 3;
	public static final int CLOSED = 4;

	//
	// include data members
	//

	private Integer tenantNo;
	/**
	 * Together with tenantNo above and stockDlnId below, this is one of the only three fields that
	 * getKey reads, so changing any of them changes the row's key.
	 */
	private String posCd;
	private Integer stockDlnId;
	/**
	 * Like sellable and cabinet, this is a Boolean wrapper that can be null as well as true or
	 * false, so unboxing it in a condition while it is unset throws NullPointerException.
	 */
	private Boolean deleted;
	private Integer finalStockDlnId;
	private Integer stockDlnType;
	private Integer companyNo;
	private Integer departmentNo;
	private Integer businessunitNo;
	private String businessunitNm;
	private Integer stockNo;
	private String stockNm;
	/**
	 * A mutable Date held by reference, unlike the immutable Integer, String and Boolean values in
	 * the other fields, so it is the one value that can change without going through a setter.
	 */
	private Date stockDlnTs;
	private Integer customerNo;
	private String customerNm;
	private Integer customerContractNo;
	private String customerContractNm;
	private String purchaseDlnCd;
	private Integer supplierNo;
	private String supplierNm;
	private String supplierContractDesc;
	private Integer sinkStockNo;
	private String sinkStockNm;
	private String stockDlnComment;
	private String stockDlnUsage;
	private String inventoryProcessNm;
	private Integer inventoryProcessState;
	private String createdFromPosCd;
	private Integer createdFromStockDlnId;
	private String itemPurchaseGroupCd;
	private String itemGroupCd;
	private Boolean sellable;
	private Boolean cabinet;
	private Integer employeeNo;
	private String employeeNm;
	private Integer stockRevisionTypeNo;
	private String stockRevisionTypeNm;

	//
	// getters and setters
	//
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

	public Integer getStockDlnId() {
		return stockDlnId;
	}

	public void setStockDlnId(Integer stockDlnId) {
		this.stockDlnId = stockDlnId;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getFinalStockDlnId() {
		return finalStockDlnId;
	}

	public void setFinalStockDlnId(Integer finalStockDlnId) {
		this.finalStockDlnId = finalStockDlnId;
	}

	public Integer getStockDlnType() {
		return stockDlnType;
	}

	public void setStockDlnType(Integer stockDlnType) {
		this.stockDlnType = stockDlnType;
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

	public Integer getBusinessunitNo() {
		return businessunitNo;
	}

	public void setBusinessunitNo(Integer businessunitNo) {
		this.businessunitNo = businessunitNo;
	}

	public String getBusinessunitNm() {
		return businessunitNm;
	}

	public void setBusinessunitNm(String businessunitNm) {
		this.businessunitNm = businessunitNm;
	}

	public Integer getStockNo() {
		return stockNo;
	}

	public void setStockNo(Integer stockNo) {
		this.stockNo = stockNo;
	}

	public String getStockNm() {
		return stockNm;
	}

	public void setStockNm(String stockNm) {
		this.stockNm = stockNm;
	}

	public Date getStockDlnTs() {
		// Returns the stored Date itself, so a caller that modifies it in place changes this row's
		// value as well.
		return stockDlnTs;
	}

	public void setStockDlnTs(Date stockDlnTs) {
		// Keeps the caller's Date object rather than a copy, so later changes the caller makes to
		// that object show up in this row.
		this.stockDlnTs = stockDlnTs;
	}

	public Integer getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(Integer customerNo) {
		this.customerNo = customerNo;
	}

	public String getCustomerNm() {
		return customerNm;
	}

	public void setCustomerNm(String customerNm) {
		this.customerNm = customerNm;
	}

	public Integer getCustomerContractNo() {
		return customerContractNo;
	}

	public void setCustomerContractNo(Integer customerContractNo) {
		this.customerContractNo = customerContractNo;
	}

	public String getCustomerContractNm() {
		return customerContractNm;
	}

	public void setCustomerContractNm(String customerContractNm) {
		this.customerContractNm = customerContractNm;
	}

	public String getPurchaseDlnCd() {
		return purchaseDlnCd;
	}

	public void setPurchaseDlnCd(String purchaseDlnCd) {
		this.purchaseDlnCd = purchaseDlnCd;
	}

	public Integer getSupplierNo() {
		return supplierNo;
	}

	public void setSupplierNo(Integer supplierNo) {
		this.supplierNo = supplierNo;
	}

	public String getSupplierNm() {
		return supplierNm;
	}

	public void setSupplierNm(String supplierNm) {
		this.supplierNm = supplierNm;
	}

	public String getSupplierContractDesc() {
		return supplierContractDesc;
	}

	public void setSupplierContractDesc(String supplierContractDesc) {
		this.supplierContractDesc = supplierContractDesc;
	}

	public Integer getSinkStockNo() {
		return sinkStockNo;
	}

	public void setSinkStockNo(Integer sinkStockNo) {
		this.sinkStockNo = sinkStockNo;
	}

	public String getSinkStockNm() {
		return sinkStockNm;
	}

	public void setSinkStockNm(String sinkStockNm) {
		this.sinkStockNm = sinkStockNm;
	}

	public String getStockDlnComment() {
		return stockDlnComment;
	}

	public void setStockDlnComment(String stockDlnComment) {
		this.stockDlnComment = stockDlnComment;
	}

	public String getStockDlnUsage() {
		return stockDlnUsage;
	}

	public void setStockDlnUsage(String stockDlnUsage) {
		this.stockDlnUsage = stockDlnUsage;
	}

	public String getInventoryProcessNm() {
		return inventoryProcessNm;
	}

	public void setInventoryProcessNm(String inventoryProcessNm) {
		this.inventoryProcessNm = inventoryProcessNm;
	}

	public Integer getInventoryProcessState() {
		return inventoryProcessState;
	}

	public void setInventoryProcessState(Integer inventoryProcessState) {
		this.inventoryProcessState = inventoryProcessState;
	}

	public String getCreatedFromPosCd() {
		return createdFromPosCd;
	}

	public void setCreatedFromPosCd(String createdFromPosCd) {
		this.createdFromPosCd = createdFromPosCd;
	}

	public Integer getCreatedFromStockDlnId() {
		return createdFromStockDlnId;
	}

	public void setCreatedFromStockDlnId(Integer createdFromStockDlnId) {
		this.createdFromStockDlnId = createdFromStockDlnId;
	}

	public String getItemPurchaseGroupCd() {
		return itemPurchaseGroupCd;
	}

	public void setItemPurchaseGroupCd(String itemPurchaseGroupCd) {
		this.itemPurchaseGroupCd = itemPurchaseGroupCd;
	}

	public String getItemGroupCd() {
		return itemGroupCd;
	}

	public void setItemGroupCd(String itemGroupCd) {
		this.itemGroupCd = itemGroupCd;
	}

	public Boolean getSellable() {
		return sellable;
	}

	public void setSellable(Boolean sellable) {
		this.sellable = sellable;
	}

	public Boolean getCabinet() {
		return cabinet;
	}

	public void setCabinet(Boolean cabinet) {
		this.cabinet = cabinet;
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

	public Integer getStockRevisionTypeNo() {
		return stockRevisionTypeNo;
	}

	public void setStockRevisionTypeNo(Integer stockRevisionTypeNo) {
		this.stockRevisionTypeNo = stockRevisionTypeNo;
	}

	public String getStockRevisionTypeNm() {
		return stockRevisionTypeNm;
	}

	public void setStockRevisionTypeNm(String stockRevisionTypeNm) {
		this.stockRevisionTypeNm = stockRevisionTypeNm;
	}

	/**
	 * Delegates to the superclass; the result still has the static type Object, so callers must
	 * cast it back to DStockDln.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares all 37 fields with Utils.equals in declaration order and returns false at the first
	 * mismatch, true only when every pair passes; for example, two rows with the same tenantNo,
	 * posCd and stockDlnId but different stockNm fail at the stockNm check. Unlike getKey, it
	 * checks every field rather than just the three key parts. A null argument makes the first
	 * getter call on it throw NullPointerException.
	 */
	public boolean isEqual(DStockDln otherDStockDln) {
		// The three key parts are checked first, so rows with different keys are rejected before
		// any other field is read.
		if (!Utils.equals(this.getTenantNo(), otherDStockDln.getTenantNo())) {
			return false;
		}
		if (!Utils.equals(this.getPosCd(), otherDStockDln.getPosCd())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnId(), otherDStockDln
				.getStockDlnId())) {
			return false;
		}
		if (!Utils.equals(this.getDeleted(), otherDStockDln.getDeleted())) {
			return false;
		}
		if (!Utils.equals(this.getFinalStockDlnId(), otherDStockDln
				.getFinalStockDlnId())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnType(), otherDStockDln
				.getStockDlnType())) {
			return false;
		}
		if (!Utils.equals(this.getCompanyNo(), otherDStockDln.getCompanyNo())) {
			return false;
		}
		if (!Utils.equals(this.getDepartmentNo(), otherDStockDln
				.getDepartmentNo())) {
			return false;
		}
		if (!Utils.equals(this.getBusinessunitNo(), otherDStockDln
				.getBusinessunitNo())) {
			return false;
		}
		if (!Utils.equals(this.getBusinessunitNm(), otherDStockDln
				.getBusinessunitNm())) {
			return false;
		}
		if (!Utils.equals(this.getStockNo(), otherDStockDln.getStockNo())) {
			return false;
		}
		if (!Utils.equals(this.getStockNm(), otherDStockDln.getStockNm())) {
			return false;
		}
		// Both sides may hold the same Date object after copy, in which case this check passes
		// because they are the same instance.
		if (!Utils.equals(this.getStockDlnTs(), otherDStockDln.getStockDlnTs())) {
			return false;
		}
		if (!Utils.equals(this.getCustomerNo(), otherDStockDln.getCustomerNo())) {
			return false;
		}
		if (!Utils.equals(this.getCustomerNm(), otherDStockDln.getCustomerNm())) {
			return false;
		}
		if (!Utils.equals(this.getCustomerContractNo(), otherDStockDln
				.getCustomerContractNo())) {
			return false;
		}
		if (!Utils.equals(this.getCustomerContractNm(), otherDStockDln
				.getCustomerContractNm())) {
			return false;
		}
		if (!Utils.equals(this.getPurchaseDlnCd(), otherDStockDln
				.getPurchaseDlnCd())) {
			return false;
		}
		if (!Utils.equals(this.getSupplierNo(), otherDStockDln.getSupplierNo())) {
			return false;
		}
		if (!Utils.equals(this.getSupplierNm(), otherDStockDln.getSupplierNm())) {
			return false;
		}
		if (!Utils.equals(this.getSupplierContractDesc(), otherDStockDln
				.getSupplierContractDesc())) {
			return false;
		}
		if (!Utils.equals(this.getSinkStockNo(), otherDStockDln.getSinkStockNo())) {
			return false;
		}
		if (!Utils.equals(this.getSinkStockNm(), otherDStockDln.getSinkStockNm())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnComment(), otherDStockDln
				.getStockDlnComment())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnUsage(), otherDStockDln
				.getStockDlnUsage())) {
			return false;
		}
		if (!Utils.equals(this.getInventoryProcessNm(), otherDStockDln
				.getInventoryProcessNm())) {
			return false;
		}
		if (!Utils.equals(this.getInventoryProcessState(), otherDStockDln
				.getInventoryProcessState())) {
			return false;
		}
		if (!Utils.equals(this.getCreatedFromPosCd(), otherDStockDln
				.getCreatedFromPosCd())) {
			return false;
		}
		if (!Utils.equals(this.getCreatedFromStockDlnId(), otherDStockDln
		.getCreatedFromStockDlnId())) {
			return false;
		}
		if (!Utils.equals(this.getItemPurchaseGroupCd(), otherDStockDln
				.getItemPurchaseGroupCd())) {
			return false;
		}
		if (!Utils.equals(this.getItemGroupCd(), otherDStockDln
				.getItemGroupCd())) {
			return false;
		}
		if (!Utils.equals(this.getSellable(), otherDStockDln.getSellable())) {
			return false;
		}
		if (!Utils.equals(this.getCabinet(), otherDStockDln.getCabinet())) {
			return false;
		}
		if (!Utils.equals(this.getEmployeeNo(), otherDStockDln.getEmployeeNo())) {
			return false;
		}
		if (!Utils.equals(this.getEmployeeNm(), otherDStockDln.getEmployeeNm())) {
			return false;
		}
		if (!Utils.equals(this.getStockRevisionTypeNo(), otherDStockDln
				.getStockRevisionTypeNo())) {
			return false;
		}
		if (!Utils.equals(this.getStockRevisionTypeNm(), otherDStockDln
				.getStockRevisionTypeNm())) {
			return false;
		}
		// Reached only after all 37 checks have passed.
		return true;
	}

	/**
	 * Overwrites each of the 37 fields of target with the value from source through the setters.
	 * The instance this is called on is neither read nor changed unless it is passed as one of the
	 * arguments. A null source or target throws NullPointerException on the first line, before
	 * anything is written.
	 */
	public void copy(DStockDln target, DStockDln source) {
		target.setTenantNo(source.getTenantNo());
		target.setPosCd(source.getPosCd());
		// Copying all three key parts means target has the same getKey as source afterwards, so a
		// copied row replaces rather than adds alongside the original wherever rows are held by
		// key.
		target.setStockDlnId(source.getStockDlnId());
		target.setDeleted(source.getDeleted());
		target.setFinalStockDlnId(source.getFinalStockDlnId());
		target.setStockDlnType(source.getStockDlnType());
		target.setCompanyNo(source.getCompanyNo());
		target.setDepartmentNo(source.getDepartmentNo());
		target.setBusinessunitNo(source.getBusinessunitNo());
		target.setBusinessunitNm(source.getBusinessunitNm());
		target.setStockNo(source.getStockNo());
		target.setStockNm(source.getStockNm());
		// Passes the Date reference itself, so afterwards target and source share one Date object
		// and a change made in place to it shows up in both rows.
		target.setStockDlnTs(source.getStockDlnTs());
		target.setCustomerNo(source.getCustomerNo());
		target.setCustomerNm(source.getCustomerNm());
		target.setCustomerContractNo(source.getCustomerContractNo());
		target.setCustomerContractNm(source.getCustomerContractNm());
		target.setPurchaseDlnCd(source.getPurchaseDlnCd());
		target.setSupplierNo(source.getSupplierNo());
		target.setSupplierNm(source.getSupplierNm());
		target.setSupplierContractDesc(source.getSupplierContractDesc());
		target.setSinkStockNo(source.getSinkStockNo());
		target.setSinkStockNm(source.getSinkStockNm());
		target.setStockDlnComment(source.getStockDlnComment());
		target.setStockDlnUsage(source.getStockDlnUsage());
		target.setInventoryProcessNm(source.getInventoryProcessNm());
		target.setInventoryProcessState(source.getInventoryProcessState());
		target.setCreatedFromPosCd(source.getCreatedFromPosCd());
		target.setCreatedFromStockDlnId(source.getCreatedFromStockDlnId());
		target.setItemPurchaseGroupCd(source.getItemPurchaseGroupCd());
		target.setItemGroupCd(source.getItemGroupCd());
		target.setSellable(source.getSellable());
		target.setCabinet(source.getCabinet());
		target.setEmployeeNo(source.getEmployeeNo());
		target.setEmployeeNm(source.getEmployeeNm());
		target.setStockRevisionTypeNo(source.getStockRevisionTypeNo());
		// Ends the same field list that isEqual walks, so a freshly copied target passes isEqual
		// against its source.
		target.setStockRevisionTypeNm(source.getStockRevisionTypeNm());
	}

	/**
	 * Joins tenantNo, posCd and stockDlnId in that order, each passed through getKeyMember and
	 * separated by semicolons. If those parts render as 1, A and 42, the key reads 1;A;42. No
	 * other field takes part, so two rows that differ only in, say, stockNm produce the same key
	 * even though isEqual reports them as different.
	 */
	@Override
	public String getKey() {
		// Starts empty so the first part gets no leading separator, while each later part is
		// prefixed with a semicolon.
		String key = "";
		key += getKeyMember(getTenantNo());
		key += ";" + getKeyMember(getPosCd());
		key += ";" + getKeyMember(getStockDlnId());
		return key;
	}

}
