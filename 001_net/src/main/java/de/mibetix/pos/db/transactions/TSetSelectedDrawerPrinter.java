/*
 * Replaces the printer name stored for a tenant, POS code, drawer and printer type. After checking
 * that those four values are set, executeSQL deletes the existing PosDrawerPrinter row through the
 * cache table and inserts a copy that carries the new printer name, both over the caller's
 * connection. It returns null on success and reports every failure as a TransactException with
 * error code 14.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.PosDrawerPrinter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TSetSelectedDrawerPrinter extends Transaction {

    private Integer tenantNo;
    private String posCd;
    private Integer drawerNo;
    private Integer printerType;
    private String printerNm;

    /**
     * Never assigned in this class, so executeCache always yields null.
     */
    private Serializable returnValue = null;

    private static final long serialVersionUID = 1L;

    /**
     * @see net.taldatec.transaction.Transaction#executeSQL(java.sql.Connection,
     *      net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

	// All four key fields are required and fail with error code 14; printerNm is not checked and
	// goes to the insert as it is, null included.
	if (this.tenantNo == null) {
	    throw new TransactException(14, "no tenantNo given");
	}
	if (this.posCd == null) {
	    throw new TransactException(14, "no posCd given");
	}
	if (this.drawerNo == null) {
	    throw new TransactException(14, "no drawerNo given");
	}
	if (this.printerType == null) { throw new TransactException(14, "no printerType given"); }
	try {

	    PosDrawerPrinter posPrinter = new PosDrawerPrinter();
	    posPrinter.setTenantNo(this.tenantNo);
	    posPrinter.setPosCd(this.posCd);
	    posPrinter.setPrinterType(this.printerType);
	    posPrinter.setDrawerNo(this.drawerNo);

	    // The bean for the delete has the tenant, POS code, printer type and drawer set but no
	    // printer name; deleting first lets the insert below run whether or not an assignment
	    // already existed.
	    cache.getCacheTable(PosDrawerPrinter.class.getName()).delete(c, posPrinter);

	    // The clone keeps the same key values, so the inserted row takes the place of the one just
	    // deleted; a clone failure becomes error code 14.
	    PosDrawerPrinter posPrinterNew = (PosDrawerPrinter) posPrinter.clone();
	    posPrinterNew.setPrinterNm(this.printerNm);
	    cache.getCacheTable(PosDrawerPrinter.class.getName()).insert(c, posPrinterNew, false);

	    return null;
	} catch (CloneNotSupportedException ex) {
	    throw new TransactException(14, ex);
	}

    }

    protected void close(PreparedStatement ps) {
	try {
	    if (ps != null) {
		ps.close();
	    }
	} catch (SQLException ignore) {
	}
    }

    protected void close(ResultSet r) {
	try {
	    if (r != null) {
		r.close();
	    }
	} catch (SQLException ignore) {
	}
    }

    /**
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo() {
	return this.tenantNo;
    }

    /**
     * @param tenantNo
     *            The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo) {
	this.tenantNo = tenantNo;
    }

    public String getPosCd() {
	return this.posCd;
    }

    public void setPosCd(String posCd) {
	this.posCd = posCd;
    }

    /**
     * @see net.taldatec.transaction.Transaction#executeCache(net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeCache(Cache c) throws TransactException {
	return this.returnValue;
    }

    public Integer getDrawerNo() {
	return drawerNo;
    }

    public void setDrawerNo(Integer drawerNo) {
	this.drawerNo = drawerNo;
    }

    public Integer getPrinterType() {
	return printerType;
    }

    public void setPrinterType(Integer printerType) {
	this.printerType = printerType;
    }

    public String getPrinterNm() {
	return printerNm;
    }

    public void setPrinterNm(String printerNm) {
	this.printerNm = printerNm;
    }

}
