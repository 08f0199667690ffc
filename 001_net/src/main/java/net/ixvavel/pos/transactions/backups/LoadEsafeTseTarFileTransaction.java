/*
 * Loads a TSE tar file from backup storage by the request's file id. When is-planet is set, it
 * needs a POS code and an IBackupLoader responder, and passes tenant-no (default 1) and the POS
 * code along. Otherwise an IBackupScheduler responder loads the file by id alone. The responder is
 * handed to the loader, and no response is sent from here.
 */
package net.ixvavel.pos.transactions.backups;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupLoader;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.backups.requestbeans.LoadEsafeTseTarFileRequest;

public class LoadEsafeTseTarFileTransaction extends AbstractJsonSqlTransaction
{
	private String sessionHash;
	private LoadEsafeTseTarFileRequest request;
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
		boolean isPlanet = responder.getProperty("is-planet", new Boolean(false));
		try
		{
			if(isPlanet)
			{
				// Without a POS code the request is dropped after printing a message.
				if(request.getPosCd() != null)
				{
					Integer tenantNo = responder.getIntProperty("tenant-no", 1);
					if(responder instanceof IBackupLoader)
					{
						IBackupLoader backupScheduler = (IBackupLoader) responder;
						backupScheduler.loadEsafeTseTarFile(responder, request.getFileId(), tenantNo, request.getPosCd());
					}
					else
					{
						System.err.println("LoadBackupFileTransaction: noBackupProvider");
					}
				}
				else
				{
					System.err.println("LoadBackupFileTransaction: noPosCd");
				}
			}
			else if (responder instanceof IBackupScheduler)
			{
				IBackupScheduler backupScheduler = (IBackupScheduler) responder;
				backupScheduler.loadEsafeTseTarFile(responder, request.getFileId());						
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}

	public LoadEsafeTseTarFileRequest getRequest()
	{
		return request;
	}

	public void setRequest(LoadEsafeTseTarFileRequest request)
	{
		this.request = request;
	}
}
