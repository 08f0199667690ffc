/*
 * Holds one DStockDlnFilter row whose key starts with the same tenantNo, posCd and stockDlnId
 * parts that DStockDln.getKey builds, then adds stockDlnFilterId. Several filter rows can
 * therefore share those first three parts and differ only in the last one. isEqual and copy walk
 * all seven fields in the same way as in DStockDln.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class DStockDlnFilter extends TRow {

	private static final long serialVersionUID = 1L;

	//
	// include constants
	//
	public static final int SUPPLIER = 1;
	/**
	 * With SUPPLIER = 1 just above, these numbers 1 to 3 overlap the values of DStockDln's
	 * constants; no setter here checks filterType against them.
	 */
	public static final int ITEM_PURCHASE_GROUP = 2;
	public static final int ITEM_GROUP = 3;
	
	//
	// include data members
	//
	
	private Integer tenantNo;
	private String posCd;
	private Integer stockDlnId;
	/**
	 * The only key part not shared with DStockDln.getKey; it tells apart filter rows that share
	 * the other three parts.
	 */
	private Integer stockDlnFilterId;
	private Integer filterType;
	private String filterValue;
	private String filterNm;
	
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

	public Integer getStockDlnFilterId() {
		return stockDlnFilterId;
	}

	public void setStockDlnFilterId(Integer stockDlnFilterId) {
		this.stockDlnFilterId = stockDlnFilterId;
	}

	public Integer getFilterType() {
		return filterType;
	}

	public void setFilterType(Integer filterType) {
		this.filterType = filterType;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getFilterNm() {
		return filterNm;
	}

	public void setFilterNm(String filterNm) {
		this.filterNm = filterNm;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares all seven fields in declaration order with Utils.equals and returns false at the
	 * first mismatch; a null argument throws NullPointerException on the first getter call.
	 */
	public boolean isEqual(DStockDlnFilter otherDStockDlnFilter) {
		if (!Utils.equals(this.getTenantNo(), otherDStockDlnFilter.getTenantNo())) {
			return false;
		}
		if (!Utils.equals(this.getPosCd(), otherDStockDlnFilter.getPosCd())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnId(), otherDStockDlnFilter
				.getStockDlnId())) {
			return false;
		}
		if (!Utils.equals(this.getStockDlnFilterId(), otherDStockDlnFilter.getStockDlnFilterId())) {
			return false;
		}
		if (!Utils.equals(this.getFilterType(), otherDStockDlnFilter
				.getFilterType())) {
			return false;
		}
		if (!Utils.equals(this.getFilterValue(), otherDStockDlnFilter
				.getFilterValue())) {
			return false;
		}
		if (!Utils.equals(this.getFilterNm(), otherDStockDlnFilter.getFilterNm())) {
			return false;
		}
		return true;
	}

	/**
	 * Overwrites all seven fields of target with those of source, including every key part, so
	 * afterwards target has the same getKey as source.
	 */
	public void copy(DStockDlnFilter target, DStockDlnFilter source) {
		target.setTenantNo(source.getTenantNo());
		target.setPosCd(source.getPosCd());
		target.setStockDlnId(source.getStockDlnId());
		target.setStockDlnFilterId(source.getStockDlnFilterId());
		target.setFilterType(source.getFilterType());
		target.setFilterValue(source.getFilterValue());
		target.setFilterNm(source.getFilterNm());
	}

	/**
	 * Uses the same layout as DStockDln.getKey with a fourth part appended. If the parts render as
	 * 1, A, 42 and 3, the key is 1;A;42;3, and its first three parts equal the DStockDln key
	 * 1;A;42.
	 */
	@Override
	public String getKey() {
		String key = "";
		key += getKeyMember(getTenantNo());
		key += ";" + getKeyMember(getPosCd());
		key += ";" + getKeyMember(getStockDlnId());
		key += ";" + getKeyMember(getStockDlnFilterId());
		return key;
	}

}
