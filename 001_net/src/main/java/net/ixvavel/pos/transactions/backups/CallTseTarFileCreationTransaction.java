/*
 * Asks the trust provider to build a TSE tar archive in the configured backup directory and then,
 * if the responder can schedule backups, schedules one for the local tar path. It answers with a
 * JSResult whose message code stays unset on success. setTrustProvider must be called before
 * executeSql, which uses the provider directly. The two trust-signing callbacks do nothing, and
 * handleTrustTseSigning returns false.
 */
package net.ixvavel.pos.transactions.backups;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.ITrustConsumer;
import net.taldatec.transaction.ITrustProvider;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.ixvavel.pos.transactions.backups.requestbeans.CallTseTarFileCreationRequest;

public class CallTseTarFileCreationTransaction extends AbstractJsonSqlTransaction implements ITrustConsumer
{

	private String sessionHash;
	/**
	 * executeSql does not read this request.
	 */
	private CallTseTarFileCreationRequest request;
	private ITrustProvider trustProvider;

	private static final long serialVersionUID = 1L;

	public String getSessionHash()
	{
		return sessionHash;
	}

	public void setSessionHash(String sessionHash)
	{
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession()
	{
		return true;
	}

	public void executeSql(Session session, IResponder responder, Connection con) throws Exception
	{
		JSResult jsResult = new JSResult();
		try
		{
			String dir = responder.getProperty("tse-backup-dir");

			String posNm = this.trustProvider.getPosNm();

			PosContext posContext = PosContext.getInstance(responder);

			// A missing POS name is built from tenant and POS code: tenant 1 with POS code K01
			// gives TG1K01.
			if (posNm == null)
				posNm = "TG" + posContext.getTenantNo() + posContext.getPosCd();

			this.trustProvider.scheduleCreateTseTarTask(posNm, dir);

			String localTseTarPath = null;
			// localTseTarPath stays null unless the responder provides a rating engine that has a
			// LOCAL_TSE_TAR_PATH property.
			if (responder instanceof IRatingEngineProvider)
			{
				PosRatingEngine ratingEngine = ((IRatingEngineProvider) responder).getRatingEngine();
				if (ratingEngine != null)
				{
					BusinessunitProperty bp = ratingEngine.getBusinessunitProperty("LOCAL_TSE_TAR_PATH");
					if (bp != null)
						localTseTarPath = bp.getPropertyValue();
				}
			}

			if (responder instanceof IBackupScheduler)
			{
				IBackupScheduler backupScheduler = (IBackupScheduler) responder;
				try
				{
					backupScheduler.scheduleTseTarBackup(localTseTarPath);
				}
				catch (TransactException ex)
				{
					System.err.println("CallTseTarFileCreationTransaction - BackupFailed ");
					jsResult.setMessageCd("BackupFailed");
				}
			}
		}
		catch (Exception e)
		{
			// Any other failure, including one from the archive request, sets
			// tseTarGenerationFailed and skips the backup step.
			jsResult.setMessageCd("tseTarGenerationFailed");
			e.printStackTrace();
		}

		// A response is sent on every path, including after a caught error.
		responder.respond(jsResult);

	}

	public CallTseTarFileCreationRequest getRequest()
	{
		return request;
	}

	public void setRequest(CallTseTarFileCreationRequest request)
	{
		this.request = request;
	}

	public void setTrustProvider(ITrustProvider trustProvider)
	{
		this.trustProvider = trustProvider;
	}

	public void clearTrustTseSigningRequests()
	{
	}

	public boolean handleTrustTseSigning(Connection connection, Cache cache) throws Exception
	{
		return false;
	}
}
