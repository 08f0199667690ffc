/*
 * Reads one purchase invoice, keyed by a DPurchaseInv, into a VRDPurchaseInv view through
 * PurchaseNoteWorker. The JSON entry point execute stamps the responder's company number onto the
 * key and hands this transaction to the responder's agent, which leads to executeSQL. The result
 * is then sent back as the response, and a session is required.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseInv;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseInv;
import net.mibetix.tools.AuditLog;

public class ReadVRDPurchaseInv extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;
	private boolean logging = false;

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionhash) {
		this.sessionHash = sessionhash;

	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	/**
	 * The responder's company-no overwrites whatever company the key carried, or sets 0 if the
	 * responder has none. This scopes the read to that company.
	 */
	@Override
	public void execute(Session ses, IResponder res) throws Exception {
		DPurchaseInv dPurchaseInv = (DPurchaseInv) this.getKey();
		dPurchaseInv.setCompanyNo(res.getIntProperty("company-no", 0));
		Object retObj = res.executeAgent(this);
		res.respond(retObj);

	}

	/**
	 * Copies tenant, POS code, company and department from the key onto the worker before reading.
	 * readNote then fills vr in place, and vr is returned.
	 */
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		PurchaseNoteWorker rdr = new PurchaseNoteWorker();

		DPurchaseInv dPurchaseInv = (DPurchaseInv) this.getKey();

		rdr.setTenantNo(dPurchaseInv.getTenantNo());
		rdr.setPosCd(dPurchaseInv.getPosCd());
		rdr.setCompanyNo(dPurchaseInv.getCompanyNo());
		rdr.setDepartmentNo(dPurchaseInv.getDepartmentNo());

		// The key is dumped to the audit log only when logging is true; the field starts false.
		if (logging) {
			AuditLog.dumpBean(dPurchaseInv);
		}

		VRDPurchaseInv vr = new VRDPurchaseInv();

		rdr.readNote(con, cache, vr, dPurchaseInv.getPurchaseInvId());

		return vr;
	}
}
