/*
 * Reports task status entries for a session-bound JSON request. executeSql reads the is-planet
 * property from the responder. On non-planet systems it takes the task list from a responder that
 * implements ITaskProvider. It sends one LoadPosTaskStatusResponse back through respond.
 */
package net.ixvavel.pos.transactions.backups;

import java.sql.Connection;
import java.util.Vector;

import net.taldatec.task.ITaskProvider;
import net.taldatec.task.TaskInfo;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.backups.beans.LoadPosTaskStatusRequest;
import net.ixvavel.pos.transactions.backups.responsebeans.LoadPosTaskStatusResponse;

public class LoadPosTaskStatusTransaction extends AbstractJsonSqlTransaction  {
	
	
	private String sessionHash;
	private LoadPosTaskStatusRequest request;
	private static final long serialVersionUID = 1L;

	@Override
	public String getSessionHash() {
	    return this.sessionHash;
	}


	@Override
	public void setSessionHash(String sessionHash) {
	   this.sessionHash = sessionHash;
	}


	@Override
	public boolean requiresSession() {
	    return true;
	}




    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        
        // Read with false passed as the default. When true, no task list is fetched at all.
        boolean isPlanet = response.getProperty("is-planet", new Boolean(false));

        LoadPosTaskStatusResponse jsResult = new LoadPosTaskStatusResponse();

        // These defaults stay when no list is found: a responder without ITaskProvider, or a null
        // or empty list, both give noTasksInList with error false.
        jsResult.setMessageCd("noTasksInList");
        jsResult.setError(false);
        try {
            if (isPlanet) {
                System.err.println("LoadPosTaskStatusTransaction - not implemented for planet");
                jsResult.setMessageCd("notImplemented");
            } else {
                if (response instanceof ITaskProvider) {
                    ITaskProvider taskProvider = (ITaskProvider) response;
                    Vector<TaskInfo> taskInfo = taskProvider.getTaskStatusList();
                    // A vector of three TaskInfo entries, for example, gives message ok with that
                    // same vector as data.
                    if (taskInfo != null && taskInfo.size() > 0) {
                        jsResult.setMessageCd("ok");
                        jsResult.setData(taskInfo);
                    } 
                } 
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            jsResult.setMessageCd("-error");
            jsResult.setError(true);
        }

        response.respond(jsResult);

        
    }


    public LoadPosTaskStatusRequest getRequest() {
        return request;
    }


    public void setRequest(LoadPosTaskStatusRequest request) {
        this.request = request;
    }






}
