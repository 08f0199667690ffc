/*
 * Runs a query from setSql for the admin login and returns a description of its result columns
 * without reading any rows. execute builds the session from the login name and passes this object
 * to the responder's agent. executeSQL checks the user name and reads the ResultSetMetaData. It
 * builds one MetaResultSetColumnData per column, keyed by zero-based position in select order. On
 * SQLException the driver message is returned as a String instead of the map.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.beans.MetaResultSetColumnData;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TransactionSession;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class TSqlHeaderSelect extends TRead implements IJsonTransaction {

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
	this.setSession(new TransactionSession(session.getLoginNm()));
	Object result = response.executeAgent(this);
	response.respond(result);
    }

    /**
     * @param c
     * @param cache
     * @return LinkedHashMap<Integer,MetaResultSetColumnData>
     * @throws TransactException
     */
    @Override
    public Serializable executeSQL(Connection c, Cache cache) throws TransactException {

	PreparedStatement ps = null;
	ResultSet r = null;
	// statement text is run for the built-in admin login only
	if (getSession() == null || !"posadmin".equals(getSession().getUserName())) {
	    // The check happens before any statement is prepared, so a rejected caller causes no
	    // query.
	    throw new TransactException(13, "no access");
	}

	try {
	    LinkedHashMap<Integer, MetaResultSetColumnData> row = null;
	    ps = c.prepareStatement(this.sql);
	    r = ps.executeQuery();
	    ResultSetMetaData rmd = r.getMetaData();
	    // LinkedHashMap keeps insertion order, so iterating the keys yields columns 0, 1, 2 in
	    // select order.
	    row = new LinkedHashMap<Integer, MetaResultSetColumnData>();
	    // Map keys are zero-based but JDBC metadata is one-based, hence c2 + 1. For SELECT id,
	    // name the entries are 0 for id and 1 for name.
	    for (int c2 = 0; c2 < rmd.getColumnCount(); c2++) {
		MetaResultSetColumnData rscd = new MetaResultSetColumnData();
		row.put(new Integer(c2), rscd);
		rscd.setColumnPosition(new Integer(c2));
		rscd.setColumnSqlType(rmd.getColumnType(c2 + 1));
		rscd.setColumnName(rmd.getColumnName(c2 + 1));
		int sqlType = rmd.getColumnType(c2 + 1);
		// The Java type is recorded as a sample instance, not a Class: Integer 0 for INTEGER, the
		// current Date for TIMESTAMP, and an empty String for every other SQL type, including
		// BIGINT, DECIMAL and DATE.
		switch (sqlType) {
		case java.sql.Types.INTEGER:
		    rscd.setColumnJavaType(new Integer(0));
		    break;
		case java.sql.Types.TIMESTAMP:
		    rscd.setColumnJavaType(new Date());
		    break;
		default:
		    rscd.setColumnJavaType(new String());
		    break;
		}
	    }
	    // This is reached only on success; the SQLException path returns without setting notify.
	    super.setNotify(true);
	    return row;
	} catch (SQLException e) {
	    // A query error yields the message String, so callers must tell it apart from the column
	    // map by its type.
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
     * Close failures are ignored so that cleanup in finally never masks the returned value or a
     * thrown TransactException.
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
