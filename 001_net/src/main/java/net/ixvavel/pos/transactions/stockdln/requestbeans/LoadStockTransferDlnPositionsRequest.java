/*
 * Serializable holder for three Integer values and one String code, each stored and returned as
 * given by its getter and setter. No field has a default or a check, so any value left unset stays
 * null. StoreTransferDlnAsStockDlnType7Request declares the same four fields with the same names
 * and types.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.io.Serializable;

public class LoadStockTransferDlnPositionsRequest implements Serializable {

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
