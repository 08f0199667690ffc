/*
 * Reads one e-cash transaction note into a VREcashTransactionNote through DNoteWorker, as a plain
 * TRead without a JSON entry point.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EcashTransactionNote;
import de.mibetix.pos.db.DNoteWorker;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.mibetix.pos.beans.VREcashTransactionNote;

public class ReadVREcashTransactionNote extends TRead {

	private static final long serialVersionUID = 1L;

	public Serializable executeSQL(Connection con, Cache cache) throws TransactException {

		if (this.getKey() == null) throw new TransactException(14,
				"cannot read null key");

		DNoteWorker rdr = new DNoteWorker();

		EcashTransactionNote ecashTransactionNote = (EcashTransactionNote) this.getKey();

		rdr.setTenantNo(ecashTransactionNote.getTenantNo());
		rdr.setPosCd(ecashTransactionNote.getPosCd());

		VREcashTransactionNote vr = new VREcashTransactionNote();

		// The note is addressed by three values from the key: transaction id, note id and terminal
		// code. Only tenant and POS code scope the worker.
		rdr.readEcashTransactionNote(con, cache, vr, ecashTransactionNote.getEcashTransactionId(),
				ecashTransactionNote.getEcashTransactionNoteId(),
				ecashTransactionNote.getEcashTerminalCd());

		return vr;
	}
}
