/*
 * Serializable holder for three Integer values and one String code, with plain getters and setters
 * and no defaults or checks. Its fields match LoadStockTransferDlnPositionsRequest one for one, so
 * one can be filled from the other field by field, and unset fields stay null.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.io.Serializable;

public class StoreTransferDlnAsStockDlnType7Request implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	private Integer stockDlnId;
    private Integer companyNo;
    private Integer departmentNo;
    private String posCd;

    public Integer getStockDlnId() {
        return stockDlnId;
    }

    public void setStockDlnId(Integer stockDlnId) {
        this.stockDlnId = stockDlnId;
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

    public String getPosCd() {
        return posCd;
    }

    public void setPosCd(String posCd) {
        this.posCd = posCd;
    }
}
