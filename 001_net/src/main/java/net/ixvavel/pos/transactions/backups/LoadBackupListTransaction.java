/*
 * Returns the list of backups from a given date as a LoadBackupListResponse whose message code
 * reports the outcome. In planet mode the request needs a POS code and the responder must be an
 * IBackupLoader, which is queried for tenant-no (default 1) and that POS code. Otherwise an
 * IBackupScheduler responder is queried by date alone. A response is sent on every path, with the
 * list as data, which may be null.
 */
package net.ixvavel.pos.transactions.backups;

import java.sql.Connection;

import net.rl.obj.json.beans.EsafeBackupList;
import net.rl.obj.json.beans.EsafeEntry;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupLoader;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.backups.requestbeans.LoadBackupListRequest;
import net.ixvavel.pos.transactions.backups.responsebeans.LoadBackupListResponse;

public class LoadBackupListTransaction extends AbstractJsonSqlTransaction
{
	private String sessionHash;
	private LoadBackupListRequest request;	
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
		LoadBackupListResponse jsResult = new LoadBackupListResponse();
		boolean isPlanet = responder.getProperty("is-planet", new Boolean(false));
		try
		{
			EsafeBackupList esafeBackupList = null;
			if(isPlanet)
			{
				if(request.getPosCd() != null)
				{
					Integer tenantNo = responder.getIntProperty("tenant-no", 1);
					if(responder instanceof IBackupLoader)
					{
						IBackupLoader backupScheduler = (IBackupLoader) responder;
						esafeBackupList = backupScheduler.loadBackupList(request.getFromDt(), tenantNo, request.getPosCd());
						// Each returned entry is stamped with the requested POS code, so the
						// client can tell which register it came from.
						if (esafeBackupList != null && esafeBackupList.getBackups() != null)
						{
							for(EsafeEntry entry : esafeBackupList.getBackups())
							{
								entry.setPosCd(request.getPosCd());
							}
						}
						// An empty or missing list is only logged; the message code is still ok.
						if (esafeBackupList == null || esafeBackupList.getBackups() == null || esafeBackupList.getBackups().size() == 0)
						{
							System.err.println("no Files");
						}
						
						jsResult.setMessageCd("ok");

					}
					else
					{
						jsResult.setMessageCd("-noBackupProvider");
					}
				}
				else
				{
					jsResult.setMessageCd("-noPosCd");
				}
			}
			else
			{
				// Set first so that it remains only when the responder cannot schedule backups.
				jsResult.setMessageCd("-noBackupProvider");
				if (responder instanceof IBackupScheduler)
				{
					IBackupScheduler backupScheduler = (IBackupScheduler) responder;
					esafeBackupList = backupScheduler.loadBackupList(request.getFromDt());
					jsResult.setMessageCd("ok");
				}
			}
			
			// The data is set even on a non-ok code, where it stays null.
			jsResult.setData(esafeBackupList);
		}
		catch (Exception e)
		{
			// Any exception, including a missing request, yields -error with no data set.
			jsResult.setMessageCd("-error");
			e.printStackTrace();
		}
		
		responder.respond(jsResult);
	}

	public LoadBackupListRequest getRequest()
	{
		return request;
	}

	public void setRequest(LoadBackupListRequest request)
	{
		this.request = request;
	}
}
