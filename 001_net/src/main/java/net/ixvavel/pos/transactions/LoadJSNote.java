/*
 * Loads one sales note by id and answers with it as a JSNote carrying the department's currency.
 * executeSql first settles the key fields: in planet mode the caller must have set them, otherwise
 * company, department and business unit come from response properties and posCd falls back to the
 * "pos-cd" property. A noteType of 0, which is also the default, reads through readDSalesInv, and
 * any other value reads through readSalesInv. Both readers build a key row and run it with
 * response.executeAgent. readDepartmentCurrency then supplies the currency fields, which are
 * copied onto every payment before the note is converted and sent.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.Currency;
import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRDSalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;
import de.mibetix.pos.db.transactions.TReadDepartmentCurrency;

import java.sql.Connection;

import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSNote;
import net.mibetix.pos.beans.JSNotePayment;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.pos.beans.VRSalesInv;

public class LoadJSNote
	extends AbstractJsonSqlTransaction {

    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;

    private String posCd;
    private Boolean isPlanet;
    /**
     * Selects the source table: 0 or unset reads a DSalesInv row, and any other value reads a
     * SalesInv row.
     */
    private Integer noteType;

    /**
     * Required; a null id answers "-err" before any read is made.
     */
    private Integer noteId;

    private String sessionHash;

    private static final long serialVersionUID = 1L;

    public Integer getNoteType() {
	return noteType;
    }

    public void setNoteType(Integer noteType) {
	this.noteType = noteType;
    }

    public boolean requiresSession() {
	return true;
    }

    public String getSessionHash() {
	return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
	this.sessionHash = sessionHash;
    }

    public void executeSql(Session session, IResponder response, Connection c)
	    throws Exception {

	// Reassigned from the response properties on every call and defaults to false, so it decides
	// which branch below supplies the key fields.
	isPlanet = response.getProperty("is-planet", new Boolean(false));
	// Each missing key field gets its own error code, checked in this order, and the first one
	// missing stops the call before any read.
	if (isPlanet) {
	    if (this.companyNo == null) {
		response.respond("-noCompanyNo");
		return;
	    }
	    if (this.departmentNo == null) {
		response.respond("-noDepartmentNo");
		return;
	    }
	    if (this.businessunitNo == null) {
		response.respond("-noBusinessunitNo");
		return;
	    }
	    if (this.posCd == null) {
		response.respond("-noPosCd");
		return;
	    }

	}
	else {
	    // Outside planet mode these three fields are always overwritten and become 0 when the
	    // property is absent; posCd keeps a caller value if one was set.
	    this.companyNo = response.getIntProperty("company-no", 0);
	    this.departmentNo = response.getIntProperty("department-no", 0);
	    this.businessunitNo = response.getIntProperty("businessunit-no", 0);
	    if (this.posCd == null) {
		this.posCd = response.getProperty("pos-cd");
	    }

	}

	// The key fields are resolved first so that this check applies in both modes.
	if (this.noteId == null) {
	    response.respond("-err");
	    return;
	}

	JSNote jsNote = new JSNote();

	// A null noteType is written back as 0, so a later getNoteType returns 0 rather than null.
	if (this.noteType == null) {
	    this.noteType = 0;
	}

	if (this.noteType == 0) {
	    VRDSalesInv vr = readDSalesInv(response, this.noteId);
	    if (vr == null) {
		response.respond("-err");
		return;
	    }
	    jsNote = vr.getJSNote();
	}
	else {
	    VRSalesInv vr = readSalesInv(response, this.noteId);
	    if (vr == null) {
		response.respond("-err");
		return;
	    }
	    jsNote = vr.getJSNote();
	    // The flag ends up equal to getIsCreditNote: true only for credit notes, false for every
	    // other note.
	    jsNote.setCreditVoucherIsUsed(false);
	    if (jsNote.getIsCreditNote()) {
		jsNote.setCreditVoucherIsUsed(true);
	    }
	}

	// When no currency is found, the note keeps whatever currency fields came from the row it was
	// read from.
	Currency departmentCurrency = this.readDepartmentCurrency(response);
	if (departmentCurrency != null) {
	    jsNote.setCurrencyCd(departmentCurrency.getCurrencyCd());
	    jsNote.setCurrencyNm(departmentCurrency.getCurrencyNm());
	    jsNote.setCurrencySymbol(departmentCurrency.getCurrencySymbol());
	}
	// Payments copy from the note rather than from departmentCurrency, so they match the note even
	// when the lookup returned null.
	for (JSNotePayment payment : jsNote.getJsNotePayments()) {
	    payment.setCurrencyCd(jsNote.getCurrencyCd());
	    payment.setCurrencyNm(jsNote.getCurrencyNm());
	    payment.setCurrencySymbol(jsNote.getCurrencySymbol());
	}

	// The conversion runs after all values are final, just before the note is sent.
	jsNote.convertAllDoubleToString();
	response.respond(jsNote);
    }

    /**
     * Uses tenant 1 as the default, while both invoice readers default to 0. Returns null both
     * when the agent finds nothing and when it throws TransactException, which is only printed.
     */
    private Currency readDepartmentCurrency(IResponder response) {
	TReadDepartmentCurrency tr = new TReadDepartmentCurrency();
	tr.setTenantNo(response.getIntProperty("tenant-no", 1));
	tr.setCompanyNo(this.companyNo);
	tr.setDepartmentNo(this.departmentNo);
	try {
	    Object r = response.executeAgent(tr);
	    if (r == null) {
		return null;
	    }
	    return (Currency) r;
	} catch (TransactException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * The key row carries the resolved tenant, pos, company, business unit and department plus the
     * id, and an empty SalesInv is passed as the row to fill. A null result or a TransactException
     * gives null, which the caller answers with "-err".
     */
    private VRSalesInv readSalesInv(IResponder response, Integer salesInvId) {
	ReadVRSalesInv tr = new ReadVRSalesInv();

	SalesInv si = new SalesInv();

	si.setTenantNo(response.getIntProperty("tenant-no", 0));
	si.setPosCd(this.posCd);
	si.setCompanyNo(this.companyNo);
	si.setBusinessunitNo(this.businessunitNo);
	si.setDepartmentNo(this.departmentNo);
	si.setSalesInvId(salesInvId);
	tr.setKey(si);
	tr.setRow(new SalesInv());
	try {
	    Object r = response.executeAgent(tr);
	    if (r == null) {
		return null;
	    }
	    return (VRSalesInv) r;
	} catch (TransactException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Mirrors readSalesInv for DSalesInv rows, with the same key fields and the same
     * null-on-failure result.
     */
    private VRDSalesInv readDSalesInv(IResponder response, Integer salesInvId) {
	ReadVRDSalesInv tr = new ReadVRDSalesInv();

	DSalesInv si = new DSalesInv();
	si.setTenantNo(response.getIntProperty("tenant-no", 0));
	si.setPosCd(this.posCd);
	si.setCompanyNo(this.companyNo);
	si.setBusinessunitNo(this.businessunitNo);
	si.setDepartmentNo(this.departmentNo);
	si.setSalesInvId(salesInvId);
	tr.setKey(si);
	tr.setRow(new DSalesInv());
	try {
	    Object r = response.executeAgent(tr);
	    if (r == null) {
		return null;
	    }
	    return (VRDSalesInv) r;
	} catch (TransactException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public Integer getNoteId() {
	return noteId;
    }

    public void setNoteId(Integer noteId) {
	this.noteId = noteId;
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

    public Integer getBusinessunitNo() {
        return businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }


}
