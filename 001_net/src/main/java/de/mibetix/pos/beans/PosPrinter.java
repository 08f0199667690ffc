/*
 * Carries one printer assignment: tenant, register code, an Integer printer type and a printer
 * name. isEqual and copy cover all four fields, and getKey is built from the first three.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class PosPrinter extends TRow {

    private static final long serialVersionUID = 1L;

    private Integer tenantNo;

    private java.lang.String posCd;

    /**
     * Part of the key, so two printers that share tenantNo, posCd and printerType get the same key
     * even when their printerNm differs.
     */
    private Integer printerType;

    private String printerNm;

    public PosPrinter() {

    }

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(java.lang.String posCd) {
        this.posCd = posCd;
    }

    public Integer getPrinterType() {
        return this.printerType;
    }

    public void setPrinterType(Integer printerType) {
        this.printerType = printerType;
    }

    public String getPrinterNm() {
        return this.printerNm;
    }

    public void setPrinterNm(String printerNm) {
        this.printerNm = printerNm;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the four fields in order and returns false at the first mismatch.
     */
    public boolean isEqual(PosPrinter t) {
        if (!Utils.equals(this.getTenantNo(), t.getTenantNo()))
            return false;
        if (!Utils.equals(this.getPosCd(), t.getPosCd()))
            return false;
        if (!Utils.equals(this.getPrinterType(), t.getPrinterType()))
            return false;
        if (!Utils.equals(this.getPrinterNm(), t.getPrinterNm()))
            return false;
        return true;
    }

    /**
     * Copies all four fields from 소스 into 목적, independently of this.
     */
    public void copy(PosPrinter 목적, PosPrinter 소스) {
        목적.setTenantNo(소스.getTenantNo());
        목적.setPosCd(소스.getPosCd());
        목적.setPrinterType(소스.getPrinterType());
        목적.setPrinterNm(소스.getPrinterNm());
    }

    /**
     * tenantNo, posCd and printerType joined by two semicolons; printerNm is left out.
     */
    public String getKey() {
        String s = "";
        s += getKeyMember(this.getTenantNo());
        s += ";" + getKeyMember(this.getPosCd());
        s += ";" + getKeyMember(this.getPrinterType());
        return s;
    }

}
