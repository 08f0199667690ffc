/*
 * Adds customer name fields, a sales invoice code and a deleted flag for that invoice to the base
 * transaction bean. Every member is a plain field with a getter and a setter, with no logic
 * between them.
 */
package net.mibetix.pos.beans;

import net.ixvavel.pos.beans.GJSEcashTransaction;

public class JSEcashTransaction extends GJSEcashTransaction {

    private final static long serialVersionUID = 1L;

    private String customerLastNm;
    /**
     * The field and its accessors are spelled customerFirsNm, so property-based callers must use
     * that exact name.
     */
    private String customerFirsNm;
    private String salesInvCd;
    private Boolean dSalesInvDeleted;

    /**
     * @return the customerLastNm
     */
    public String getCustomerLastNm() {
        return this.customerLastNm;
    }

    /**
     * @param customerLastNm
     *            the customerLastNm to set
     */
    public void setCustomerLastNm(String customerLastNm) {
        this.customerLastNm = customerLastNm;
    }

    /**
     * @return the customerFirsNm
     */
    public String getCustomerFirsNm() {
        return this.customerFirsNm;
    }

    /**
     * @param customerFirsNm
     *            the customerFirsNm to set
     */
    public void setCustomerFirsNm(String customerFirsNm) {
        this.customerFirsNm = customerFirsNm;
    }

    public String getSalesInvCd() {
        return salesInvCd;
    }

    public void setSalesInvCd(String salesInvCd) {
        this.salesInvCd = salesInvCd;
    }

    /**
     * The accessor names keep the lowercase d after get and set, so the bean property reads as
     * dSalesInvDeleted.
     */
    public Boolean getdSalesInvDeleted() {
        return dSalesInvDeleted;
    }

    public void setdSalesInvDeleted(Boolean dSalesInvDeleted) {
        this.dSalesInvDeleted = dSalesInvDeleted;
    }

}
