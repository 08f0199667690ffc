/*
 * Serves a JSON request for a booked stock delivery note. execute sets the session's company
 * number on the key and runs itself through the responder's agent. executeSQL has a
 * StockNoteWorker read the note by its id into a new VRStockDln.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.StockDln;
import de.mibetix.pos.db.StockNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRStockDln;

/**
 * Reads a booked stock delivery note with positions and filters (the twin of ReadVRDStockDln).
 */
public class ReadVRStockDln extends TRead implements IJsonTransaction {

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
		StockDln stockDln = (StockDln) this.getKey();
		stockDln.setCompanyNo(res.getIntProperty("company-no", 0));
		Object retObj = res.executeAgent(this);
		res.respond(retObj);
	}

	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		StockNoteWorker rdr = new StockNoteWorker();

		StockDln stockDln = (StockDln) this.getKey();

		// Only tenant, POS and company scope the worker here; unlike the sales invoice read, no
		// business unit or department is passed.
		rdr.setTenantNo(stockDln.getTenantNo());
		rdr.setPosCd(stockDln.getPosCd());
		rdr.setCompanyNo(stockDln.getCompanyNo());

		VRStockDln vr = new VRStockDln();

		// The result object is created here and returned as it stands after readNote.
		rdr.readNote(con, cache, vr, stockDln.getStockDlnId());

		return vr;
	}

}
