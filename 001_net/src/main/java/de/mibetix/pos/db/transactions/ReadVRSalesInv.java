/*
 * Serves a JSON request for a booked sales invoice. execute sets the session's company number on
 * the key and runs itself through the responder's agent. executeSQL copies the key's tenant, POS,
 * company, business unit and department to a DNoteWorker, has it fill a new VRSalesInv by invoice
 * id and, when requested, adds the invoice's e-cash transactions.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRSalesInv;

/**
 * Reads a booked sales invoice, optionally with its e-cash transactions (the twin of
 * ReadVRDSalesInv).
 */
public class ReadVRSalesInv extends TRead implements IJsonTransaction {

    private static final long serialVersionUID    = 1L;

    private String            sessionHash;
    private Boolean           withEcashTransactions;

    public String getSessionHash() {
        return this.sessionHash;
    }

    public void setSessionHash(String sessionhash) {
        this.sessionHash = sessionhash;
    }

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session ses, IResponder res) throws Exception {
        SalesInv salesInv = (SalesInv) this.getKey();
        salesInv.setCompanyNo(res.getIntProperty("company-no", 0));
        Object retObj = res.executeAgent(this);
        res.respond(retObj);
    }

    public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

        if (this.getKey() == null) throw new TransactException(14, "cannot read null key");

        // A missing flag is stored back as FALSE before the unboxing test below, so the getter
        // also returns FALSE after a run.
        if (this.withEcashTransactions == null) {
            this.withEcashTransactions = Boolean.FALSE;
        }

        DNoteWorker rdr = new DNoteWorker();

        SalesInv salesInv = (SalesInv) this.getKey();
        // The worker's scope comes from the key, so after execute has run, the company number is
        // the session's value rather than the client's.
        rdr.setTenantNo(salesInv.getTenantNo());
        rdr.setPosCd(salesInv.getPosCd());
        rdr.setCompanyNo(salesInv.getCompanyNo());
        rdr.setBusinessunitNo(salesInv.getBusinessunitNo());
        rdr.setDepartmentNo(salesInv.getDepartmentNo());

        VRSalesInv vr = new VRSalesInv();
        rdr.readNote(con, cache, vr, salesInv.getSalesInvId());

        // The e-cash transactions go into the same result object, and they are read only after the
        // note itself.
        if (withEcashTransactions) {
            rdr.readEcashTransactions(con, cache, vr, salesInv.getSalesInvId());
        }

        return vr;
    }

    public Boolean getWithEcashTransactions() {
        return withEcashTransactions;
    }

    public void setWithEcashTransactions(Boolean withEcashTransactions) {
        this.withEcashTransactions = withEcashTransactions;
    }

}
