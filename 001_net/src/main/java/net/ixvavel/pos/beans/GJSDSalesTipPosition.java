/*
 * Holds one position of a sales tip as a serializable bean and converts it to and from
 * DSalesTipPosition by copying the same thirteen fields one by one. A position shares tenantNo,
 * posCd, salesInvId and salesTipId with GJSDSalesTip and adds its own salesTipPositionId, a
 * timestamp, a type, a company number and two employee number/name pairs. Like the tip bean it
 * holds the amount twice, as tipValue and as the text tipValueDesc, and only doubleToString and
 * stringToDouble move it between them. Run stringToDouble before toDSalesTipPosition when the text
 * was edited.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DSalesTipPosition;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * All fields are boxed types or Strings and may be null; no method here checks them.
 */
public class GJSDSalesTipPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public int codes 1 and 2; salesTipPositionType is stored as given and is never compared with
     * them inside this class.
     */
    public static final int POSITION = 1;
    public static final int CANCEL = 2;

    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Integer salesInvId;
    private java.lang.Integer salesTipId;
    private java.lang.Integer salesTipPositionId;
    private java.util.Date salesTipPositionTs;
    /**
     * Holds whatever Integer the caller or D bean supplies, including null or values other than
     * POSITION and CANCEL.
     */
    private java.lang.Integer salesTipPositionType;
    private java.lang.Integer companyNo;
    /**
     * Two separate number/name pairs follow, tipForEmployee and employee; every converter copies
     * both pairs, and no name is looked up from its number here.
     */
    private java.lang.Integer tipForEmployeeNo;
    private java.lang.String tipForEmployeeNm;
    private java.lang.Integer employeeNo;
    private java.lang.String employeeNm;
    private java.lang.Double tipValue;

    /**
     * Text form of tipValue, outside the D bean mapping; it matches tipValue only right after
     * doubleToString or stringToDouble.
     */
    private String tipValueDesc;

    public java.lang.Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(java.lang.Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public java.lang.String getPosCd() {
        return this.posCd;
    }

    public void setPosCd(java.lang.String posCd) {
        this.posCd = posCd;
    }

    public java.lang.Integer getSalesInvId() {
        return this.salesInvId;
    }

    public void setSalesInvId(java.lang.Integer salesInvId) {
        this.salesInvId = salesInvId;
    }

    public java.lang.Integer getSalesTipId() {
        return this.salesTipId;
    }

    public void setSalesTipId(java.lang.Integer salesTipId) {
        this.salesTipId = salesTipId;
    }

    public java.lang.Integer getSalesTipPositionId() {
        return this.salesTipPositionId;
    }

    public void setSalesTipPositionId(java.lang.Integer salesTipPositionId) {
        this.salesTipPositionId = salesTipPositionId;
    }

    public java.util.Date getSalesTipPositionTs() {
        return this.salesTipPositionTs;
    }

    public void setSalesTipPositionTs(java.util.Date salesTipPositionTs) {
        this.salesTipPositionTs = salesTipPositionTs;
    }

    public java.lang.Integer getSalesTipPositionType() {
        return this.salesTipPositionType;
    }

    public void setSalesTipPositionType(java.lang.Integer salesTipPositionType) {
        this.salesTipPositionType = salesTipPositionType;
    }

    public java.lang.Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(java.lang.Integer companyNo) {
        this.companyNo = companyNo;
    }

    public java.lang.Integer getTipForEmployeeNo() {
        return this.tipForEmployeeNo;
    }

    public void setTipForEmployeeNo(java.lang.Integer tipForEmployeeNo) {
        this.tipForEmployeeNo = tipForEmployeeNo;
    }

    public java.lang.String getTipForEmployeeNm() {
        return this.tipForEmployeeNm;
    }

    public void setTipForEmployeeNm(java.lang.String tipForEmployeeNm) {
        this.tipForEmployeeNm = tipForEmployeeNm;
    }

    public java.lang.Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(java.lang.Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public java.lang.String getEmployeeNm() {
        return this.employeeNm;
    }

    public void setEmployeeNm(java.lang.String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public java.lang.Double getTipValue() {
        return this.tipValue;
    }

    public void setTipValue(java.lang.Double tipValue) {
        this.tipValue = tipValue;
    }

    public String getTipValueDesc() {
        return tipValueDesc;
    }

    public void setTipValueDesc(String tipValue) {
        this.tipValueDesc = tipValue;
    }

    /**
     * lege ein Schlüssel für diesen Satz fest 
     */

    public String getKey() {
        // Same concatenation as the tip key plus the position id, so the result starts with the
        // parent tip's key: tenant 1, POS "A", invoice 7, tip 3, position 2 gives "1;A;7;3;2";
        // null parts come out as "null".
        String result = "";
        result += this.getTenantNo();
        result += ";" + this.getPosCd();
        result += ";" + this.getSalesInvId();
        result += ";" + this.getSalesTipId();
        result += ";" + this.getSalesTipPositionId();
        return result;
    }

    /**
     * wandelt ein D Bean in Js Variante um 
     */
    public static GJSDSalesTipPosition toJsDSalesTipPosition(DSalesTipPosition ds) {
        // A null ds throws NullPointerException on the first getter; the new bean's tipValueDesc
        // stays null until doubleToString.
        GJSDSalesTipPosition jsDs = new GJSDSalesTipPosition();
        jsDs.setTenantNo(ds.getTenantNo());
        jsDs.setPosCd(ds.getPosCd());
        jsDs.setSalesInvId(ds.getSalesInvId());
        jsDs.setSalesTipId(ds.getSalesTipId());
        jsDs.setSalesTipPositionId(ds.getSalesTipPositionId());
        jsDs.setSalesTipPositionTs(ds.getSalesTipPositionTs());
        jsDs.setSalesTipPositionType(ds.getSalesTipPositionType());
        jsDs.setCompanyNo(ds.getCompanyNo());
        jsDs.setTipForEmployeeNo(ds.getTipForEmployeeNo());
        jsDs.setTipForEmployeeNm(ds.getTipForEmployeeNm());
        jsDs.setEmployeeNo(ds.getEmployeeNo());
        jsDs.setEmployeeNm(ds.getEmployeeNm());
        jsDs.setTipValue(ds.getTipValue());
        return jsDs;
    }

    /**
     * setzt die Werte des korrespondierenden D Beans in diese Instanz
     * 
     * @param ds Die DBean
     */
    public void setDSalesTipPositionValues(DSalesTipPosition ds) {
        // Replaces the thirteen mapped fields in place; tipValueDesc keeps its earlier text and
        // may no longer match tipValue.
        this.setTenantNo(ds.getTenantNo());
        this.setPosCd(ds.getPosCd());
        this.setSalesInvId(ds.getSalesInvId());
        this.setSalesTipId(ds.getSalesTipId());
        this.setSalesTipPositionId(ds.getSalesTipPositionId());
        this.setSalesTipPositionTs(ds.getSalesTipPositionTs());
        this.setSalesTipPositionType(ds.getSalesTipPositionType());
        this.setCompanyNo(ds.getCompanyNo());
        this.setTipForEmployeeNo(ds.getTipForEmployeeNo());
        this.setTipForEmployeeNm(ds.getTipForEmployeeNm());
        this.setEmployeeNo(ds.getEmployeeNo());
        this.setEmployeeNm(ds.getEmployeeNm());
        this.setTipValue(ds.getTipValue());
    }

    /**
     * erzeugt aus diesem JS Bean ein D Bean
     * 
     * @return das D Bean
     */
    public DSalesTipPosition toDSalesTipPosition() {
        // Builds the D bean from the numeric tipValue only, so text typed into tipValueDesc
        // reaches it only after stringToDouble.
        DSalesTipPosition ds = new DSalesTipPosition();
        ds.setTenantNo(getTenantNo());
        ds.setPosCd(getPosCd());
        ds.setSalesInvId(getSalesInvId());
        ds.setSalesTipId(getSalesTipId());
        ds.setSalesTipPositionId(getSalesTipPositionId());
        ds.setSalesTipPositionTs(getSalesTipPositionTs());
        ds.setSalesTipPositionType(getSalesTipPositionType());
        ds.setCompanyNo(getCompanyNo());
        ds.setTipForEmployeeNo(getTipForEmployeeNo());
        ds.setTipForEmployeeNm(getTipForEmployeeNm());
        ds.setEmployeeNo(getEmployeeNo());
        ds.setEmployeeNm(getEmployeeNm());
        ds.setTipValue(getTipValue());
        return ds;
    }

    /**
     * wandelt den Trinkgeldwert von einem Double in einen String
     */
    public void doubleToString() {
        // Same as in GJSDSalesTip: DoubleUtils.defaultIfNull with fallback "0,00", and its String
        // result becomes the text form.
        this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
    }

    /**
     * wandelt den Trinkgeldwert von einem String in einen Double
     */
    public void stringToDouble() throws ParseException {
        // Fallback 0.0 goes to DoubleUtils.defaultIfNull; a ParseException from it leaves tipValue
        // unchanged and propagates to the caller.
        this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), Double.valueOf(0.0)));
    }

}
