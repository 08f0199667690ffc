/*
 * Builds one list of TSE tar backup files for a session-bound JSON request. Rows are keyed by file
 * name in a LinkedHashMap. On planet systems only the Esafe list for the requested POS code and
 * tenant is loaded. Otherwise the Esafe list is loaded first and the local list is merged into the
 * same map, so a file found in both sources becomes one row that holds both the Esafe id and the
 * local path. executeSql always ends with exactly one respond call, carrying the rows in map
 * order.
 */
package net.ixvavel.pos.transactions.backups;

import java.sql.Connection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.rl.obj.json.beans.EsafeBackupList;
import net.rl.obj.json.beans.EsafeEntry;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IBackupLoader;
import net.rl.obj.json.transaction.IBackupScheduler;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.pos.transactions.backups.beans.TseTarFileData;
import net.ixvavel.pos.transactions.backups.requestbeans.LoadBackupListRequest;
import net.ixvavel.pos.transactions.backups.responsebeans.LoadTseTarListResponse;

public class LoadTseTarListTransaction extends AbstractJsonSqlTransaction {

    private String sessionHash;
    /**
     * Must be set before executeSql runs, since getPosCd and getFromDt are read from it without a
     * null check.
     */
    private LoadBackupListRequest request;
    private static final long serialVersionUID = 1L;
    
    @Override
    public String getSessionHash() {
        return sessionHash;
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
        LoadTseTarListResponse jsResult = new LoadTseTarListResponse();
        // Insertion order decides the response order: Esafe rows come first, then files that exist
        // only locally.
        LinkedHashMap<String, TseTarFileData> files = new LinkedHashMap<String, TseTarFileData>();

        boolean isPlanet = response.getProperty("is-planet", new Boolean(false));
        
        try {
            // Set first as the default; the branches below overwrite it only on a missing POS code
            // or a failed load.
            jsResult.setMessageCd("ok");
                    
            if (isPlanet) {
                if (request.getPosCd() != null) {
                    // Read from the responder with 1 passed as the default.
                    Integer tenantNo = response.getIntProperty("tenant-no", 1);
                    try {
                        files = loadDataFromEsafe(files, response, isPlanet, tenantNo, request.getPosCd());
                        if (files == null || files.size() == 0) {
                            System.err.println("-noFiles");
                        } 
                    } catch (Exception e) {
                        // The map passed in stays in files, so the response carries whatever it
                        // holds with this message code.
                        jsResult.setMessageCd("tseBackupNotAvailable");
                    }
                    
                } else {
                    // Without a POS code nothing is loaded, and the response has no data rows.
                    jsResult.setMessageCd("-noPosCd");
                }
            } else {
                try {
                    // An Esafe failure only sets the message code; the local list below is still
                    // merged in.
                    files = loadDataFromEsafe(files, response, isPlanet, null, null);
                } catch (Exception e) {
                    jsResult.setMessageCd("tseBackupNotAvailable");
                }
                files = loadDataFromLocal(files, response);
            }
            // If files is empty, addData is never called, so the response data stays null rather
            // than an empty vector.
            for (String fileKey : files.keySet()) {
                jsResult.addData(files.get(fileKey));
            }
            
        } catch(Exception e) {
            // Any uncaught failure replaces the message code with -error, and respond below still
            // runs.
            jsResult.setMessageCd("-error");
            e.printStackTrace();
        }
        
        response.respond(jsResult);
    }

    
    
    /**
     * Loads the TSE tar backup list from the Esafe service and merges it into the given files.
     */
    private LinkedHashMap<String, TseTarFileData> loadDataFromEsafe(LinkedHashMap<String, TseTarFileData> files, IResponder response, boolean isPlanet, Integer tenantNo, String posCd)
            throws Exception {
        // Stays null when the responder lacks the interface for its mode; the map then comes back
        // unchanged. Planet mode uses IBackupLoader with tenant and POS code, and other modes use
        // IBackupScheduler with only the from date.
        EsafeBackupList esafeBackupList = null;
        
        if (isPlanet) {
            if (response instanceof IBackupLoader) {
                IBackupLoader backupScheduler = (IBackupLoader) response;
                esafeBackupList = backupScheduler.loadEsafeTseTarList(request.getFromDt(), tenantNo, posCd);
            }
        } else {
            if (response instanceof IBackupScheduler) {
                IBackupScheduler backupScheduler = (IBackupScheduler) response;
                esafeBackupList = backupScheduler.loadEsafeTseTarList(request.getFromDt());
            }
        }
        
        if (esafeBackupList != null && esafeBackupList.getBackups() != null) {
            for (EsafeEntry entry : esafeBackupList.getBackups()) {
                // A name already in the map keeps its existing date and filename; only the POS
                // code and Esafe id are written again.
                TseTarFileData data = files.get(entry.getName());
                if (data == null) {
                    data = new TseTarFileData();
                    files.put(entry.getName(), data);
                    // fileTs is passed to new Date(long) as epoch milliseconds and takes
                    // precedence over the entry's own date.
                    if (entry.getFileTs() != null) {
                        data.setDate(new Date(entry.getFileTs()));
                    } else {
                        data.setDate(entry.getDate());
                    }
                    data.setFilename(entry.getName());
                }
                // Gets null on the non-planet path, because executeSql passes a null posCd there.
                data.setPosCd(posCd);
                data.setEsafeTseTarId(entry.getId());
            }
            return files;
        }
        return files;
    }
    
    
    /**
     * Loads the locally stored TSE tar backup list and merges it into the given files.
     */
    private LinkedHashMap<String, TseTarFileData> loadDataFromLocal(LinkedHashMap<String, TseTarFileData> files, IResponder response) throws Exception {
        
        // Only IBackupScheduler is checked here; executeSql calls this only on the non-planet
        // path.
        EsafeBackupList esafeBackupList = null;

        if (response instanceof IBackupScheduler) {
            IBackupScheduler backupScheduler = (IBackupScheduler) response;
            esafeBackupList = backupScheduler.loadLocalTseTarList(request.getFromDt());
        }
                
        if (esafeBackupList != null && esafeBackupList.getBackups() != null) {
            for (EsafeEntry entry : esafeBackupList.getBackups()) {
                // When a name was already added from Esafe, for example a.tar in both lists, the
                // same row gets the local fields added. It then carries both the Esafe id and the
                // local file.
                TseTarFileData data = files.get(entry.getName());
                if (data == null) {
                    data = new TseTarFileData();
                    files.put(entry.getName(), data);
                    // Local entries set only the entry's date; unlike Esafe entries, no fileTs is
                    // consulted.
                    data.setDate(entry.getDate());
                    data.setFilename(entry.getName());
                }
                data.setLocalPathPart(entry.getLocalPathPart());
                data.setLocalFile(entry.getName());
            }
            return files;
        }
        return files;
    }
    

    
    
    public LoadBackupListRequest getRequest() {
        return request;
    }

    public void setRequest(LoadBackupListRequest request) {
        this.request = request;
    }
   
}
