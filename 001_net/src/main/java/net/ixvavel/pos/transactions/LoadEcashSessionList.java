/*
 * Lists the e-cash terminals linked to one drawer of a POS, each with its transactions of type 3
 * inside a time window. execute takes the tenant (default 1) and POS from the responder, runs the
 * object through the responder's agent and wraps the returned vector in a JSResult. executeSQL
 * first collects the terminals, then queries each terminal's transactions in turn through one
 * reused statement slot and attaches them to that terminal. It keeps the finished list for
 * executeCache. drawerNo, dateFromTs and dateToTs must be set beforehand, since they are bound
 * without null checks.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EcashTerminal;
import de.mibetix.pos.beans.EcashTransaction;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JSEcashTerminal;
import net.mibetix.pos.beans.JSEcashTransaction;

public class LoadEcashSessionList extends TRead implements IJsonTransaction {


	private static final long serialVersionUID = 1L;
	private String sessionHash;
	private Integer tenantNo;
	private String posCd;

	private Integer drawerNo;

	private Date dateFromTs;
	private Date dateToTs;

	/**
	 * Starts empty and is replaced only when executeSQL finishes, so executeCache returns an empty
	 * list before that and the latest list afterwards.
	 */
	private Vector<JSEcashTerminal> resultTerminals = new Vector<JSEcashTerminal>();

	public String getSessionHash() {
		return this.sessionHash;
	}

	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	public boolean requiresSession() {
		return true;
	}

	public void execute(Session session, IResponder response) throws Exception {
		// Defaults to 1 when the responder has no tenant-no.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd");
		Vector<JSEcashTerminal> terminals = (Vector<JSEcashTerminal>) response
				.executeAgent(this);

		JSResult result = new JSResult();
		result.setData(terminals);
		response.respond(result);
	}

	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		EcashTerminal obj;
		Vector<JSEcashTerminal> terminals = new Vector<JSEcashTerminal>();

		PreparedStatement ps = null;
		ResultSet r = null;

		PreparedStatement psSessions = null;
		ResultSet rSessions = null;

		try {

			CacheTable ctEcashTerminal = cache.getCacheTable(EcashTerminal.class.getName());

			// 1. Ecash Terminals
			String sql = "SELECT " + ctEcashTerminal.getColumnList("et");
			sql += " FROM " + ctEcashTerminal.getTableName();
			sql += " et  ";
			// The join keeps only terminals assigned to the requested drawer, matched on tenant,
			// POS and terminal code.
			sql += " join pos_drawer_ecash_terminals pdet on et.tenant_no = pdet.tenant_no AND et.pos_cd = pdet.pos_cd AND et.ecash_terminal_cd = pdet.ecash_terminal_cd ";
			String where = "";
			where += "  WHERE ";

			where += " et.tenant_no = ? ";
			where += " AND et.pos_cd = ? ";
			where += " AND pdet.drawer_no = ? ";

			ps = connection.prepareStatement(sql + where);
			int qp = 1;
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			// drawerNo is unboxed here, so a null drawer number throws a NullPointerException,
			// which none of the catch blocks below wrap.
			ps.setInt(qp++, this.drawerNo);

			r = ps.executeQuery();
			while (r.next()) {
				obj = new EcashTerminal();
				// Reading starts at position 1 because the SELECT lists only terminal columns.
				ctEcashTerminal.getResult(obj, r, 1);
				JSEcashTerminal jsEcashTerminal = new JSEcashTerminal();
				jsEcashTerminal.setEcashTerminalValues(obj);
				terminals.add(jsEcashTerminal);
			}

			// 2. - session views auf diesem ecashTerminal
			for (JSEcashTerminal jsEcashT : terminals) {
				// release the statement of the previous terminal before preparing a new one
				this.close(rSessions);
				this.close(psSessions);
				CacheTable ctEcashTransactions = cache.getCacheTable(EcashTransaction.class.getName());
				sql =			
				"SELECT " + ctEcashTransactions.getColumnList("es");
				sql += " FROM " + ctEcashTransactions.getTableName();
				sql += " es ";
				where = "";
				where += "  WHERE ";

				where += " es.tenant_no = ? ";
				where += " AND es.pos_cd = ? ";
				where += " AND es.ecash_terminal_cd =  ? ";

				where += " AND es.transaction_ts >= ? ";
				where += " AND es.transaction_ts <= ? ";

				where += " AND es.transaction_type  = ? ";


				psSessions = connection.prepareStatement(sql + where);
				qp = 1;
				psSessions.setInt(qp++, this.tenantNo);
				psSessions.setString(qp++, this.posCd);
				psSessions.setString(qp++, jsEcashT.getEcashTerminalCd());

				// Both bounds are inclusive, and dateFromTs and dateToTs must be non-null for
				// getTime.
				psSessions.setTimestamp(qp++, new Timestamp(dateFromTs.getTime()));
				psSessions.setTimestamp(qp++, new Timestamp(dateToTs.getTime()));
				// Only transactions whose transaction_type is 3 are attached.
				psSessions.setInt(qp++, 3);
				rSessions = psSessions.executeQuery();
				while (rSessions.next()) {
					EcashTransaction ecashSession = new EcashTransaction();

					ctEcashTransactions.getResult(ecashSession, rSessions, 1);
					JSEcashTransaction jsEcashSession = new JSEcashTransaction();
					jsEcashSession.setEcashTransactionValues(ecashSession);
					// Transactions go onto the terminal object already in the list, so the
					// returned vector carries them without a second pass.
					jsEcashT.addTransaction(jsEcashSession);
				}
			}
		} catch (SQLException ex) {
			// SQL failures and the checked reflection exceptions declared by calls inside the try
			// are all rethrown as TransactException with code 14, keeping the cause.
			throw new TransactException(14, ex);
		} catch (SecurityException e) {
			throw new TransactException(14, e);
		} catch (NoSuchMethodException e) {
			throw new TransactException(14, e);
		} catch (IllegalArgumentException e) {
			throw new TransactException(14, e);
		} catch (IllegalAccessException e) {
			throw new TransactException(14, e);
		} catch (InvocationTargetException e) {
			throw new TransactException(14, e);
		} finally {
			// Closing all four also covers the statement left open for the last terminal and any
			// left open when an exception was thrown.
			this.close(r);
			this.close(ps);
			this.close(rSessions);
			this.close(psSessions);
		}
		// Reached only on success, so a failed run leaves the previous list in place.
		this.resultTerminals = terminals;

		return terminals;
	}

	/**
	 * Returns the list from the last successful executeSQL on this object without querying the
	 * database.
	 */
	public Serializable executeCache(Cache cache) throws TransactException {
		return resultTerminals;
	}

	/**
	 * Null-safe close that ignores SQLException, so the finally block can attempt every resource.
	 */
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

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	public Integer getDrawerNo() {
		return this.drawerNo;
	}

	public void setDrawerNo(Integer drawerNo) {
		this.drawerNo = drawerNo;
	}

	public Date getDateFromTs() {
		return this.dateFromTs;
	}

	public void setDateFromTs(Date dateFromTs) {
		this.dateFromTs = dateFromTs;
	}

	public Date getDateToTs() {
		return this.dateToTs;
	}

	public void setDateToTs(Date dateToTs) {
		this.dateToTs = dateToTs;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

}
