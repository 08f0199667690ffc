/*
 * Reads one sales invoice, keyed by a DSalesInv, into a VRDSalesInv view through DNoteWorker and
 * can add its e-cash transactions. execute stamps the responder's company number onto the key,
 * runs this transaction through the responder's agent and returns the result as the response.
 * withEcashTransactions is the one option a caller sets before execution.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DSalesInv;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDSalesInv;
import net.mibetix.tools.AuditLog;

public class ReadVRDSalesInv extends TRead implements IJsonTransaction {

    private static final long serialVersionUID    = 1L;

    private String            sessionHash;
    /**
     * Three states: null is treated as false once executeSQL runs, and executeSQL also replaces
     * the null on this instance with false.
     */
    private Boolean           withEcashTransactions;
    private boolean           logging             = false;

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
        DSalesInv dSalesInv = (DSalesInv) this.getKey();
        dSalesInv.setCompanyNo(res.getIntProperty("company-no", 0));
        Object retObj = res.executeAgent(this);
        res.respond(retObj);

    }

    public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

        if (this.getKey() == null) throw new TransactException(14, "cannot read null key");

        // Turns null into false before the later if statement, whose unboxing of a null Boolean
        // would throw NullPointerException.
        if (this.withEcashTransactions == null) {
            this.withEcashTransactions = new Boolean(false);
        }

        DNoteWorker rdr = new DNoteWorker();

        DSalesInv dSalesInv = (DSalesInv) this.getKey();
        rdr.setTenantNo(dSalesInv.getTenantNo());
        rdr.setPosCd(dSalesInv.getPosCd());
        rdr.setCompanyNo(dSalesInv.getCompanyNo());
        // Unlike the purchase readers, this one also passes the business unit to the worker.
        rdr.setBusinessunitNo(dSalesInv.getBusinessunitNo());
        rdr.setDepartmentNo(dSalesInv.getDepartmentNo());

        // Dumps the key to the audit log only when logging is true; the field starts false.
        if (logging) {
            AuditLog.dumpBean(dSalesInv);
        }

        VRDSalesInv vr = new VRDSalesInv();
        // The note is read first. When e-cash transactions are requested, those for the same sales
        // invoice id are then added into the same vr.
        rdr.readNote(con, cache, vr, dSalesInv.getSalesInvId());

        if (withEcashTransactions) {
            rdr.readDEcashTransactions(con, cache, vr, dSalesInv.getSalesInvId());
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
