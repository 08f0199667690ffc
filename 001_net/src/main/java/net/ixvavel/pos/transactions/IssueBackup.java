/*
 * Schedules an XML backup for a JSON request that needs a session. execute stores the responder as
 * the scheduler when it implements IBackupScheduler, then runs this transaction through
 * response.executeAgent. executeSQL relies on the scheduler stored by execute, so execute must run
 * first. A TransactException on that path yields the message code "-noBackupScheduled"; otherwise
 * the code is "+backupScheduled", and the result is sent in both cases.
 */
package net.ixvavel.pos.transactions;

import java.io.Serializable;
import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;

public class IssueBackup extends Transaction implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private IBackupScheduler backupScheduler;

	public IssueBackup() {
		this.setClient(false);
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		JSResult result = new JSResult();
		// If the responder is not a scheduler, the field is left as it was.
		if (response instanceof IBackupScheduler) {
			this.backupScheduler = (IBackupScheduler) response;
		}
		try {
			response.executeAgent(this);
			result.setMessageCd("+backupScheduled");
		}
		catch (TransactException ex) {
			result.setMessageCd("-noBackupScheduled");
		}
		response.respond(result);
	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

		try {
			this.backupScheduler.scheduleXMLBackup();
		}
		catch (Exception e) {

			e.printStackTrace();
			// Every failure, checked or not, is wrapped as TransactException code 14, so execute
			// maps it to the negative message code.
			throw new TransactException(14,
				"Could not schedule XML Backup");
		}
		// No payload is returned; execute only checks whether an exception came back.
		return null;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return null;
	}
}
