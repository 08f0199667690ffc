/*
 * Closes an open cashier session. It loads the session row by tenant, point-of-sale code,
 * requested id and drawer. It stamps an end time on a copy, writes that copy back as an update
 * against the loaded row, and then triggers a backup. The reply is "+ok" when the session was open
 * and got updated, and "-err" when it was already closed or any step in the try block failed.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.PosSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class FinishCashierSession implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;

    /**
     * Id of the session to close; when it is null, execute throws before touching the store.
     */
    private Integer posSessionId;

    public boolean requiresSession() {
        return true;
    }

    public void execute(Session session, IResponder response) throws Exception {
        // This check sits outside the try block, so a missing id reaches the caller as an
        // exception instead of an "-err" reply.
        if (posSessionId == null) {
            throw new TransactException(14, "no posSessionId given");
        }
        PreparedStatement ps = null;
        ResultSet r = null;
        try {
            response.getCache().getCacheTable(PosSession.class.getName());
            // Check auf SessionEndTS==null
            TRead tRead = new TRead();

            PosSession posSession = new PosSession();
            posSession.setTenantNo(response.getIntProperty("tenant-no", 0));
            posSession.setPosCd(response.getProperty("pos-cd"));
            posSession.setPosSessionId(posSessionId);
            posSession.setDrawerNo(session.getDrawerNo());
            tRead.setKey(posSession);
            tRead.setRow(new PosSession());
            posSession = (PosSession) response.executeAgent(tRead);
            // An end timestamp that is already present means the session was closed before;
            // nothing is written and the reply is "-err".
            if (posSession.getSessionEndTs() == null) {
                // The clone carries the new end time, while the unchanged loaded row is handed to
                // the update as the old row beside it.
                PosSession newPosSession = (PosSession) posSession.clone();
                newPosSession.setSessionEndTs(new Date());

                TUpdate tu = new TUpdate();
                tu.setRow(newPosSession);
                tu.setOldRow(posSession);
                newPosSession.setSessionEndTs(new Date());
                response.executeAgent(tu);

                // The backup runs only after the update. A TransactException from it is only
                // logged and the reply stays "+ok". Any other exception reaches the outer catch
                // and yields "-err", although the update has already been executed.
                IssueBackup issueBackup = new IssueBackup();
                try {
                    issueBackup.execute(session, response);
                } catch (TransactException ex) {
                    System.err.println("Error while generating the Backup");
                    ex.printStackTrace();
                }
                response.respond("+ok");
            } else {
                response.respond("-err");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            response.respond("-err");
        } finally {
            close(r);
            close(ps);
        }
    }

    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public String getSessionHash() {
        return sessionHash;
    }

    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

}
