/*
 * Reads one stock delivery note, keyed by a DStockDln, into a VRDStockDln view through
 * StockNoteWorker. execute sets the key's company number from the responder, runs this transaction
 * through the responder's agent and responds with the result. A session is required.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DStockDln;
import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDStockDln;
import net.mibetix.tools.AuditLog;

public class ReadVRDStockDln extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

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

	@Override
	public void execute(Session ses, IResponder res) throws Exception {
		DStockDln dStockInv = (DStockDln) this.getKey();
		dStockInv.setCompanyNo(res.getIntProperty("company-no", 0));
		Object retObj = res.executeAgent(this);
		res.respond(retObj);

	}

	/**
	 * Tenant, POS code and company are copied to the worker, but department is not. The key is
	 * dumped to the audit log on every call before the read, with no switch to turn this off.
	 */
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		StockNoteWorker rdr = new StockNoteWorker();

		DStockDln dStockInv = (DStockDln) this.getKey();

		rdr.setTenantNo(dStockInv.getTenantNo());
		rdr.setPosCd(dStockInv.getPosCd());
		rdr.setCompanyNo(dStockInv.getCompanyNo());

		AuditLog.dumpBean(dStockInv);

		VRDStockDln vr = new VRDStockDln();

		rdr.readNote(con, cache, vr, dStockInv.getStockDlnId());

		return vr;
	}

}
