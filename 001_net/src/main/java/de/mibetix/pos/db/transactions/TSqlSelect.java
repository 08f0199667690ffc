/*
 * Streams the rows of a query from setSql to an IAsyncResultListener for the admin login, one
 * TableRow per result row. executeSQL checks the session user name and runs the query. For each
 * row it builds a map of ResultSetColumnData keyed by zero-based column position and passes the
 * row to listener.processResult before reading the next. Unlike TSql and TSqlHeaderSelect, every
 * failure, including SQLException and an IOException from the listener, is rethrown as
 * TransactException.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.db.beans.ResultSetColumnData;
import de.mibetix.pos.db.beans.TableRow;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import net.taldatec.transaction.AsyncTransaction;
import net.taldatec.transaction.Cache;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class TSqlSelect extends AsyncTransaction implements IJsonTransaction {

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

    /**
     * @see net.taldatec.transaction.AsyncTransaction#executeSQL(java.sql.Connection,
     *      net.taldatec.transaction.Cache,
     *      net.taldatec.transaction.IAsyncResultListener)
     */
    @Override
    public void executeSQL(Connection c, Cache cache, IAsyncResultListener listener) throws TransactException {

	PreparedStatement ps = null;
	ResultSet rs = null;
	// statement text is run for the built-in admin login only
	if (getSession() == null || !"posadmin".equals(getSession().getUserName())) {
	    // The check comes before the statement is prepared, so a rejected caller's listener
	    // receives no rows.
	    throw new TransactException(13, "no access");
	}
	try {
	    LinkedHashMap<Integer, ResultSetColumnData> columns = null;
	    ps = c.prepareStatement(this.sql);
	    rs = ps.executeQuery();
	    ResultSetMetaData rmd = rs.getMetaData();
	    // This is the row counter: the first row gets pos 0, the third gets pos 2.
	    int cnt = 0;
	    while (rs.next()) {

		TableRow row = new TableRow();
		row.setPos(cnt++);

		// A fresh map is created for each row because each TableRow holds its own map; reusing one
		// map would make every delivered row show the last row's values.
		columns = new LinkedHashMap<Integer, ResultSetColumnData>();
		row.setColumns(columns);

		for (int c2 = 0; c2 < rmd.getColumnCount(); c2++) {
		    ResultSetColumnData rscd = new ResultSetColumnData();
		    columns.put(new Integer(c2), rscd);
		    // JDBC column indexes are one-based while map keys are zero-based, so column key 0
		    // reads index 1.
		    int sqlType = rmd.getColumnType(c2 + 1);
		    rscd.setColumnPosition(new Integer(c2));
		    // For SQL NULL, columnValue is left unset, which keeps NULL distinct from the 0 that
		    // getInt would return.
		    if (rs.getObject(c2 + 1) != null) {
			// INTEGER becomes an Integer and TIMESTAMP a Timestamp; all other types, such as
			// DECIMAL or DATE, arrive as the String from getString.
			switch (sqlType) {
			case java.sql.Types.INTEGER:
			    rscd.setColumnValue(new Integer(rs.getInt(c2 + 1)));
			    break;
			case java.sql.Types.TIMESTAMP:
			    rscd.setColumnValue(rs.getTimestamp(c2 + 1));
			    break;
			default:
			    rscd.setColumnValue(rs.getString(c2 + 1));
			    break;
			}
		    }

		}
		// Each row is delivered as soon as it is built, so rows before a later failure have
		// already reached the listener. An IOException thrown here ends the loop.
		listener.processResult(row);
	    }
	} catch (SQLException e) {
	    throw new TransactException(e);
	} catch (SecurityException e) {
	    throw new TransactException(e);
	} catch (IllegalArgumentException e) {
	    throw new TransactException(e);
	} catch (IOException e) {
	    throw new TransactException(e);
	} finally {
	    // The result set is closed before its statement; both helpers tolerate null when
	    // prepareStatement or executeQuery failed first.
	    close(rs);
	    close(ps);
	}
    }

    /**
     * @see net.taldatec.transaction.AsyncTransaction#executeCache(net.taldatec.transaction.Cache,
     *      net.taldatec.transaction.IAsyncResultListener)
     */
    @Override
    public void executeCache(Cache cache, IAsyncResultListener listener) throws TransactException {
	System.err.println("not implemented");
    }

    @Override
    public void execute(Session session, IResponder response) throws Exception {
	response.respond("not implemented");
    }

    /**
     * SQLException from close is swallowed so that cleanup in finally cannot replace a
     * TransactException already being thrown.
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
