/*
 * Reads one purchase order, keyed by a DPurchaseOrder, into a VRDPurchaseOrder view through
 * PurchaseNoteWorker. The class declares that a session is required. The read itself happens when
 * executeSQL is called.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.DPurchaseOrder;
import de.mibetix.pos.db.PurchaseNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.VRDPurchaseOrder;

public class ReadVRDPurchaseOrder extends TRead implements IJsonTransaction {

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

	}

	/**
	 * Only tenant and POS code are copied from the key to the worker. Company and department are
	 * left as the newly created worker holds them. readNote fills vr in place, and vr is returned.
	 */
	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		// A missing key fails with code 14 before any worker is created.
		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		PurchaseNoteWorker rdr = new PurchaseNoteWorker();

		DPurchaseOrder dPurchaseOrder = (DPurchaseOrder) this.getKey();

		rdr.setTenantNo(dPurchaseOrder.getTenantNo());
		rdr.setPosCd(dPurchaseOrder.getPosCd());

		VRDPurchaseOrder vr = new VRDPurchaseOrder();

		rdr.readNote(con, cache, vr, dPurchaseOrder.getPurchaseOrderId());

		return vr;
	}

}
