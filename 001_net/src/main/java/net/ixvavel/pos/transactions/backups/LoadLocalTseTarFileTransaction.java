/*
 * Loads a TSE tar file from local storage by passing the request's file name and local path part
 * to an IBackupScheduler responder. Any other responder makes the call do nothing, and exceptions
 * are only printed. No response is sent from here; the responder is handed to the scheduler.
 */
package net.ixvavel.pos.transactions.backups;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.backups.requestbeans.LoadLocalTseTarFileRequest;

public class LoadLocalTseTarFileTransaction extends AbstractJsonSqlTransaction
{
	private String sessionHash;
	private LoadLocalTseTarFileRequest request;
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
		try
		{
			if (responder instanceof IBackupScheduler)
			{
				IBackupScheduler backupScheduler = (IBackupScheduler) responder;
				// The file name and path part are passed on as given; nothing here checks them.
				backupScheduler.loadLocalTseTarFile(responder, request.getFilename(), request.getLocalPathPart());	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	public LoadLocalTseTarFileRequest getRequest()
	{
		return request;
	}

	public void setRequest(LoadLocalTseTarFileRequest request)
	{
		this.request = request;
	}
}
