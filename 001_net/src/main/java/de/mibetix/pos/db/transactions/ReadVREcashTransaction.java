/*
 * Reads one e-cash transaction into a VREcashTransaction through DNoteWorker, as a plain TRead
 * without a JSON entry point. The node id is not part of the EcashTransaction key, so callers
 * supply it separately through setEcashTransactionNodeId before execution.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EcashTransaction;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.mibetix.pos.beans.VREcashTransaction;

public class ReadVREcashTransaction extends TRead {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed unchanged to the worker; stays null if never set.
	 */
	private Integer ecashTransactionNodeId;

	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		DNoteWorker rdr = new DNoteWorker();

		EcashTransaction ecashTransaction = (EcashTransaction) this.getKey();
		rdr.setTenantNo(ecashTransaction.getTenantNo());
		rdr.setPosCd(ecashTransaction.getPosCd());

		VREcashTransaction vr = new VREcashTransaction();

		// The lookup combines transaction id and terminal code from the key with the node id held
		// on this transaction. Only tenant and POS code scope the worker.
		rdr.readEcashTransaction(con, cache, vr, ecashTransaction.getEcashTransactionId(), this.ecashTransactionNodeId,
				ecashTransaction.getEcashTerminalCd());

		return vr;
	}

	public Integer getEcashTransactionNodeId() {
		return ecashTransactionNodeId;
	}

	public void setEcashTransactionNodeId(Integer ecashTransactionNodeId) {
		this.ecashTransactionNodeId = ecashTransactionNodeId;
	}

}
