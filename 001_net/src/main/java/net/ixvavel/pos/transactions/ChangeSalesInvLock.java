/*
 * Removes or hands over the sales-invoice lock on one note for the calling session, using the lock
 * handler supplied by the responder. execute first normalises lockChangeType, then calls the
 * handler with the session's hash and noteId, and replies with a status string that says which
 * change was made.
 */
package net.ixvavel.pos.transactions;

import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.ISalesInvLockProvider;
import net.rl.obj.json.transaction.Session;

public class ChangeSalesInvLock implements IJsonTransaction {

	private static final long serialVersionUID = 1L;

	private String sessionHash;

    /**
     * Passed to the lock handler unchanged; no check for null is made here.
     */
    private Integer noteId;
    /**
     * 1 means remove the lock and 2 means switch it; other values are corrected in execute.
     */
    private Integer lockChangeType;
    
    private static final int REMOVE_LOCK = 1;
    private static final int SWITCH_LOCK = 2;
	
	@Override
	public boolean requiresSession() {
		return true;
	}

	@Override
	public String getSessionHash() {
		return sessionHash;
	}

	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public void execute(Session session, IResponder response) throws Exception {
		
	    if (lockChangeType == null) {
	        // default value
	        lockChangeType = REMOVE_LOCK;
	    }
	    // For example, 0 or 3 becomes 1, so an unknown request removes the lock rather than
	    // failing.
	    if (lockChangeType < REMOVE_LOCK
	                || lockChangeType > SWITCH_LOCK) {
	        // if an invalid type is used, default to REMOVE_LOCK
	        lockChangeType = REMOVE_LOCK;
	    }
	    
	    // Stays "-err" when the responder does not implement ISalesInvLockProvider or has no
	    // handler; no lock change takes place then.
	    String responseMessage = "-err";
	    if ((response instanceof ISalesInvLockProvider) == true
	            && ((ISalesInvLockProvider) response).getSalesInvLockHandler() != null) {
	        if (lockChangeType == SWITCH_LOCK) {
	            ((ISalesInvLockProvider)response).getSalesInvLockHandler().switchLock(session.getSessionHash(), this.noteId);
	            responseMessage = "okay-switched";
	        }
	        else {
	            ((ISalesInvLockProvider)response).getSalesInvLockHandler().removeLock(session.getSessionHash(), this.noteId);
	            responseMessage = "okay-removed";
	        }
	    }
	    
	    response.respond(responseMessage);
	}

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }

    public Integer getLockChangeType() {
        return lockChangeType;
    }

    public void setLockChangeType(Integer lockChangeType) {
        this.lockChangeType = lockChangeType;
    }

}
