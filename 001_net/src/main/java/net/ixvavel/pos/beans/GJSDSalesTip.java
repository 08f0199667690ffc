/*
 * Holds one sales tip record as a serializable bean and converts it to and from the DSalesTip bean
 * by copying the same eight fields one by one. Besides the numeric tipValue it keeps a text form,
 * tipValueDesc, that no converter touches. doubleToString and stringToDouble move the amount
 * between the two through DoubleUtils. A caller that edits the text must run stringToDouble before
 * toDSalesTip, or the D bean gets the old number. getKey joins the four identifying fields into
 * one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.DSalesTip;

import java.io.Serializable;
import java.text.ParseException;

import net.ixvavel.tools.DoubleUtils;

/**
 * Every field is a boxed type or String, so each may be null; nothing here checks or defaults them
 * apart from the two tip value conversions.
 */
public class GJSDSalesTip implements Serializable {

    private static final long serialVersionUID = 1L;
    private java.lang.Integer tenantNo;
    private java.lang.String posCd;
    private java.lang.Integer salesInvId;
    private java.lang.Integer salesTipId;
    private java.util.Date salesTipTs;
    private java.lang.Integer employeeNo;
    private java.lang.String employeeNm;
    private java.lang.Double tipValue;

    /**
     * Text form of tipValue, left out of the D bean mapping, so it matches tipValue only right
     * after doubleToString or stringToDouble.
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

    public java.util.Date getSalesTipTs() {
        return this.salesTipTs;
    }

    public void setSalesTipTs(java.util.Date salesTipTs) {
        this.salesTipTs = salesTipTs;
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
        // Starting from an empty String makes each += a string concatenation, so a null part
        // appears as the text "null": tenant 1, POS "A", invoice 7, tip 3 gives "1;A;7;3", and
        // with no invoice "1;A;null;3".
        String result = "";
        result += this.getTenantNo();
        result += ";" + this.getPosCd();
        result += ";" + this.getSalesInvId();
        result += ";" + this.getSalesTipId();
        return result;
    }

    /**
     * wandelt ein D Bean in Js Variante um 
     */
    public static GJSDSalesTip toJsDSalesTip(DSalesTip ds) {
        // Calls getters on ds, so a null ds throws NullPointerException; tipValueDesc of the new
        // bean stays null until doubleToString is called on it.
        GJSDSalesTip jsDs = new GJSDSalesTip();
        jsDs.setTenantNo(ds.getTenantNo());
        jsDs.setPosCd(ds.getPosCd());
        jsDs.setSalesInvId(ds.getSalesInvId());
        jsDs.setSalesTipId(ds.getSalesTipId());
        jsDs.setSalesTipTs(ds.getSalesTipTs());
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
    public void setDSalesTipValues(DSalesTip ds) {
        // Overwrites the eight mapped fields in place but leaves tipValueDesc as it was, so after
        // this call it can describe an older tip value.
        this.setTenantNo(ds.getTenantNo());
        this.setPosCd(ds.getPosCd());
        this.setSalesInvId(ds.getSalesInvId());
        this.setSalesTipId(ds.getSalesTipId());
        this.setSalesTipTs(ds.getSalesTipTs());
        this.setEmployeeNo(ds.getEmployeeNo());
        this.setEmployeeNm(ds.getEmployeeNm());
        this.setTipValue(ds.getTipValue());
    }

    /**
     * erzeugt aus diesem JS Bean ein D Bean
     * 
     * @return das D Bean
     */
    public DSalesTip toDSalesTip() {
        // Only the numeric tipValue is carried over; a pending edit in tipValueDesc is lost unless
        // stringToDouble ran first.
        DSalesTip ds = new DSalesTip();
        ds.setTenantNo(getTenantNo());
        ds.setPosCd(getPosCd());
        ds.setSalesInvId(getSalesInvId());
        ds.setSalesTipId(getSalesTipId());
        ds.setSalesTipTs(getSalesTipTs());
        ds.setEmployeeNo(getEmployeeNo());
        ds.setEmployeeNm(getEmployeeNm());
        ds.setTipValue(getTipValue());
        return ds;
    }

    /**
     * wandelt den Trinkgeldwert von einem Double in einen String
     */
    public void doubleToString() {
        // Passes the current tipValue with the fallback text "0,00" to DoubleUtils.defaultIfNull
        // and stores the String it returns.
        this.setTipValueDesc(DoubleUtils.defaultIfNull(this.getTipValue(), "0,00"));
    }

    /**
     * wandelt den Trinkgeldwert von einem String in einen Double
     */
    public void stringToDouble() throws ParseException {
        // Reverse of doubleToString with fallback 0.0; any ParseException comes from the
        // DoubleUtils call, and tipValue is then left unchanged.
        this.setTipValue(DoubleUtils.defaultIfNull(this.getTipValueDesc(), Double.valueOf(0.0)));
    }

}
