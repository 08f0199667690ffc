/*
 * Reports where local TSE backups are stored: it reads the LOCAL_TSE_TAR_PATH business-unit
 * property from the responder's rating engine and sends it in a backup status bean.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.BusinessunitProperty;
import de.mibetix.pos.rating.IRatingEngineProvider;
import de.mibetix.pos.rating.PosRatingEngine;

import java.sql.Connection;

import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSBackupStatus;

public class GetBackupStatus extends AbstractJsonSqlTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    public boolean requiresSession() {
        return true;
    }
    
    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {
        JSBackupStatus jsBackupStatus = new JSBackupStatus();
        // Stays null when the responder offers no rating engine, when the engine is null, or when
        // the property is absent; a found value is passed on untrimmed and may itself be null.
        String localTseTarPath = null;
        if (response instanceof IRatingEngineProvider) {
            PosRatingEngine ratingEngine = ((IRatingEngineProvider) response).getRatingEngine();
            if (ratingEngine != null) {
                BusinessunitProperty bp = ratingEngine.getBusinessunitProperty("LOCAL_TSE_TAR_PATH");
                if (bp != null) {
                    localTseTarPath = bp.getPropertyValue();
                }
            }
        }
        jsBackupStatus.setTarTseBackupDir(localTseTarPath);
        // The bean is sent directly, not wrapped in a result object.
        response.respond(jsBackupStatus);
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }
}
