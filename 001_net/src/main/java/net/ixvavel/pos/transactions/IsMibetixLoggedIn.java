/*
 * Checks the session's login name against one fixed name with a case-insensitive match and answers
 * with a signed status string, without touching the database.
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * Reports whether the session belongs to the login name mibetix.
 */
public class IsMibetixLoggedIn implements IJsonTransaction {
    private static final long serialVersionUID = 1L;
    /**
     * Stored and returned unchanged; the check itself reads the login name from the session passed
     * to execute.
     */
    private String sessionHash;

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.IJsonTransaction#requiresSession()
     */
    @Override
    public boolean requiresSession() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see net.rl.obj.json.transaction.IJsonTransaction#execute(net.rl.obj.json.transaction.Session,
     * net.rl.obj.json.transaction.IResponder)
     */
    @Override
    public void execute(Session session, IResponder response) throws Exception {

        // Calling equalsIgnoreCase on the literal means a null login name yields false and
        // -isNotLoggedIn rather than an exception. Any capitalisation of the name matches.
        if ("mibetix".equalsIgnoreCase(session.getLoginNm())) {
            response.respond("+isLoggedIn");
        } else {
            response.respond("-isNotLoggedIn");
        }
    }

    ////////////////////////////////////////////////
    // GETTER AND SETTER
    ////////////////////////////////////////////////

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

}
