package net.mibetix.pos.beans;

import java.text.ParseException;
import java.util.Date;

import net.ixvavel.pos.beans.GJSDrawerDayClosure;
import net.ixvavel.tools.DoubleUtils;

/**
 * Drawer day-closure bean that carries the drawer start amount, protocol amounts and their text
 * forms, plus flags that steer the closure view.
 */
public class JSDrawerDayClosure extends GJSDrawerDayClosure {

    private final static long serialVersionUID = 1L;

    private Double drawerDayCashAmount; // Ausgangswert für den Drawer
    private String drawerDayCashAmountDesc;
    private Boolean generated;
    private String drawerNm;

    private Date drawerDayCashTs;
    private Date protocolSnapshotTs;

    private Double protocolCashAmount;
    private String protocolCashAmountDesc;
    private Double protocolCashDiffAmount;
    private String protocolCashDiffAmountDesc;
    private Double protocolTsDrawerCashAmount;
    private String protocolTsDrawerCashAmountDesc;

    private Boolean isDayClosurePossible;
    /**
     * Details start visible and the bean starts non-central; the other Boolean flags start null,
     * so callers must treat null as unset.
     */
    private Boolean isDrawerDetailsVisible = true;
    private Boolean isCentral = false;

    @Override
    public void doubleToString() {
        super.doubleToString();
        // Only the drawer start amount falls back to "0,00" when null; the three protocol amounts
        // below pass null through, so their text stays empty when no protocol value exists.
        this.setDrawerDayCashAmountDesc(DoubleUtils.defaultIfNull(this.getDrawerDayCashAmount(), "0,00"));
        this.setProtocolCashAmountDesc(DoubleUtils.defaultIfNull(this.getProtocolCashAmount(), null));
        this.setProtocolTsDrawerCashAmountDesc(DoubleUtils.defaultIfNull(this.getProtocolTsDrawerCashAmount(), null));
        this.setProtocolCashDiffAmountDesc(DoubleUtils.defaultIfNull(this.getProtocolCashDiffAmount(), null));
    }

    @Override
    public void stringToDouble() throws ParseException {
        // Only the drawer start amount is parsed back from text; the protocol amounts are
        // numeric-to-text only, so edits to their text fields are not read back here.
        super.stringToDouble();
        // An empty or null text becomes 0 rather than null, so after this call the drawer start
        // amount is never null.
        this.setDrawerDayCashAmount(DoubleUtils.defaultIfNull(this.getDrawerDayCashAmountDesc(), 0D));
    }

    /**
     * @return the drawerDayCashAmount
     */
    public Double getDrawerDayCashAmount() {
        return this.drawerDayCashAmount;
    }

    /**
     * @param drawerDayCashAmount
     *            the drawerDayCashAmount to set
     */
    public void setDrawerDayCashAmount(Double drawerDayCashAmount) {
        this.drawerDayCashAmount = drawerDayCashAmount;
    }

    /**
     * @return the drawerDayCashAmountDesc
     */
    public String getDrawerDayCashAmountDesc() {
        return this.drawerDayCashAmountDesc;
    }

    /**
     * @param drawerDayCashAmountDesc
     *            the drawerDayCashAmountDesc to set
     */
    public void setDrawerDayCashAmountDesc(String drawerDayCashAmountDesc) {
        this.drawerDayCashAmountDesc = drawerDayCashAmountDesc;
    }

    /**
     * @return the generated
     */
    public Boolean getGenerated() {
        return this.generated;
    }

    /**
     * @param generated
     *            the generated to set
     */
    public void setGenerated(Boolean generated) {
        this.generated = generated;
    }

    /**
     * @return the drawerNm
     */
    public String getDrawerNm() {
        return drawerNm;
    }

    /**
     * @param drawerNm
     *            the drawerNm to set
     */
    public void setDrawerNm(String drawerNm) {
        this.drawerNm = drawerNm;
    }

    /**
     * @return the protocolCashAmount
     */
    public Double getProtocolCashAmount() {
        return protocolCashAmount;
    }

    /**
     * @param protocolCashAmount
     *            the protocolCashAmount to set
     */
    public void setProtocolCashAmount(Double protocolCashAmount) {
        this.protocolCashAmount = protocolCashAmount;
    }

    /**
     * @return the protocolCashAmountDesc
     */
    public String getProtocolCashAmountDesc() {
        return protocolCashAmountDesc;
    }

    /**
     * @param protocolCashAmountDesc
     *            the protocolCashAmountDesc to set
     */
    public void setProtocolCashAmountDesc(String protocolCashAmountDesc) {
        this.protocolCashAmountDesc = protocolCashAmountDesc;
    }

    /**
     * @return the isDayClosurePossible
     */
    public Boolean getIsDayClosurePossible() {
        return isDayClosurePossible;
    }

    /**
     * @param isDayClosurePossible
     *            the isDayClosurePossible to set
     */
    public void setIsDayClosurePossible(Boolean isDayClosurePossible) {
        this.isDayClosurePossible = isDayClosurePossible;
    }

    /**
     * @return the isDrawerDetailsVisible
     */
    public Boolean getIsDrawerDetailsVisible() {
        return isDrawerDetailsVisible;
    }

    /**
     * @param isDrawerDetailsVisible
     *            the isDrawerDetailsVisible to set
     */
    public void setIsDrawerDetailsVisible(Boolean isDrawerDetailsVisible) {
        this.isDrawerDetailsVisible = isDrawerDetailsVisible;
    }

    /**
     * @return the isCentral
     */
    public Boolean getIsCentral() {
        return isCentral;
    }

    /**
     * @param isCentral
     *            the isCentral to set
     */
    public void setIsCentral(Boolean isCentral) {
        this.isCentral = isCentral;
    }

    /**
     * @return the protocolCashDiffAmount
     */
    public Double getProtocolCashDiffAmount() {
        return protocolCashDiffAmount;
    }

    /**
     * @param protocolCashDiffAmount
     *            the protocolCashDiffAmount to set
     */
    public void setProtocolCashDiffAmount(Double protocolCashDiffAmount) {
        this.protocolCashDiffAmount = protocolCashDiffAmount;
    }

    /**
     * @return the protocolCashDiffAmountDesc
     */
    public String getProtocolCashDiffAmountDesc() {
        return protocolCashDiffAmountDesc;
    }

    /**
     * @param protocolCashDiffAmountDesc
     *            the protocolCashDiffAmountDesc to set
     */
    public void setProtocolCashDiffAmountDesc(String protocolCashDiffAmountDesc) {
        this.protocolCashDiffAmountDesc = protocolCashDiffAmountDesc;
    }

    /**
     * @return the protocolTsDrawerCashAmount
     */
    public Double getProtocolTsDrawerCashAmount() {
        return protocolTsDrawerCashAmount;
    }

    /**
     * @param protocolTsDrawerCashAmount
     *            the protocolTsDrawerCashAmount to set
     */
    public void setProtocolTsDrawerCashAmount(Double protocolTsDrawerCashAmount) {
        this.protocolTsDrawerCashAmount = protocolTsDrawerCashAmount;
    }

    /**
     * @return the protocolTsDrawerCashAmountDesc
     */
    public String getProtocolTsDrawerCashAmountDesc() {
        return protocolTsDrawerCashAmountDesc;
    }

    /**
     * @param protocolTsDrawerCashAmountDesc
     *            the protocolTsDrawerCashAmountDesc to set
     */
    public void setProtocolTsDrawerCashAmountDesc(String protocolTsDrawerCashAmountDesc) {
        this.protocolTsDrawerCashAmountDesc = protocolTsDrawerCashAmountDesc;
    }

    /**
     * @return the protocolSnapshotTs
     */
    public Date getProtocolSnapshotTs() {
        return protocolSnapshotTs;
    }

    /**
     * @param protocolSnapshotTs
     *            the protocolSnapshotTs to set
     */
    public void setProtocolSnapshotTs(Date protocolSnapshotTs) {
        this.protocolSnapshotTs = protocolSnapshotTs;
    }

    /**
     * @return the drawerDayCashTs
     */
    public Date getDrawerDayCashTs() {
        return drawerDayCashTs;
    }

    /**
     * @param drawerDayCashTs
     *            the drawerDayCashTs to set
     */
    public void setDrawerDayCashTs(Date drawerDayCashTs) {
        this.drawerDayCashTs = drawerDayCashTs;
    }

}
