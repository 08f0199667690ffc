/*
 * Runs one update statement supplied through setSql for the admin login and reports how many rows
 * it changed. execute builds a TransactionSession from the login name and hands this object to the
 * responder's agent. executeSQL checks that session's user name, runs the statement, commits, and
 * returns the count, or the driver's message text when the statement fails.
 */
package de.mibetix.pos.db.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TransactionSession;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

/**
 * execute SQL commands of the built-in admin login
 */
public class TSql extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    private String sessionHash;
    private String sql;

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
    public void execute(Session session, IResponder response) throws Exception {
	// The session must be set before executeAgent, because the user-name check in executeSQL fails
	// with code 13 when getSession() is null.
	this.setSession(new TransactionSession(session.getLoginNm()));
	Object result = response.executeAgent(this);
	response.respond(result);
    }

    /**
     * @see net.taldatec.transaction.TRead#executeSQL(java.sql.Connection,
     *      net.taldatec.transaction.Cache)
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

	PreparedStatement ps = null;
	ResultSet r = null;
	// statement text is run for the built-in admin login only
	if (getSession() == null || !"posadmin".equals(getSession().getUserName())) {
	    throw new TransactException(13, "no access");
	}

	try {
	    ps = c.prepareStatement(this.sql);
	    // executeUpdate yields the affected row count, for example 3 for an UPDATE touching three
	    // rows or 0 for DDL, which is returned boxed as an Integer.
	    int i = ps.executeUpdate();
	    // A failure of the commit lands in the SQLException branch, so the caller then gets the
	    // message instead of the count.
	    c.commit();
	    super.setNotify(true);
	    return new Integer(i);

	} catch (SQLException e) {
	    // Statement errors are not thrown: the result is a String rather than an Integer, so
	    // callers must check the result type.
	    return "" + new String(e.getMessage());
	} catch (SecurityException e) {
	    throw new TransactException(e);
	} catch (IllegalArgumentException e) {
	    throw new TransactException(e);
	} finally {
	    close(r);
	    close(ps);
	}
    }

    /**
     * Close failures are swallowed so that, in finally, they cannot replace the result or an
     * exception already in flight.
     */
    protected void close(PreparedStatement ps) {
	try {
	    if (ps != null) {
		ps.close();
	    }
	} catch (SQLException ignore) {
	}

    }

    protected void close(ResultSet r) {
	try {
	    if (r != null) {
		r.close();
	    }
	} catch (SQLException ignore) {
	}
    }

    public String getSql() {
	return this.sql;
    }

    public void setSql(String sql) {
	this.sql = sql;
    }

}
