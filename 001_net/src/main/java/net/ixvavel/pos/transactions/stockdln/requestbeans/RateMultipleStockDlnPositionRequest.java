/*
 * Holds a vector of integer ids, one more Integer id, a reason given both as a number and as a
 * name, and a Double count, each with a plain getter and setter. Unlike most holders here, it does
 * not implement Serializable and declares no serialVersionUID.
 */
package net.ixvavel.pos.transactions.stockdln.requestbeans;

import java.util.Vector;

public class RateMultipleStockDlnPositionRequest {

    private Vector<Integer> stockDlnPositionIds;
    private String diffReasonNm;
    private Integer diffReasonNo;

    public Double getNewCnt() {
        return newCnt;
    }

    public void setNewCnt(Double newCnt) {
        this.newCnt = newCnt;
    }

    /**
     * Declared after its accessors, which is legal in Java; where a field is declared has no
     * effect on the methods that use it.
     */
    private Double newCnt;
    private Integer dStockDlnId;

    public Integer getdStockDlnId() {
        return dStockDlnId;
    }

    public void setdStockDlnId(Integer dStockDlnId) {
        this.dStockDlnId = dStockDlnId;
    }

    public Vector<Integer> getStockDlnPositionIds() {
        return stockDlnPositionIds;
    }

    public void setStockDlnPositionIds(Vector<Integer> stockDlnPositionIds) {
        this.stockDlnPositionIds = stockDlnPositionIds;
    }

    public String getDiffReasonNm() {
        return diffReasonNm;
    }

    public void setDiffReasonNm(String diffReasonNm) {
        this.diffReasonNm = diffReasonNm;
    }

    public Integer getDiffReasonNo() {
        return diffReasonNo;
    }

    public void setDiffReasonNo(Integer diffReasonNo) {
        this.diffReasonNo = diffReasonNo;
    }

}
