/*
 * Finds the first day with payments after the latest completed day closure of one POS, up to and
 * including today. execute reads tenant and POS code from the responder into fields, then passes
 * this object to executeAgent and casts the result to JSCheckOpenDayClosure, the type executeSQL
 * builds from those fields. The answer starts as all days closed and changes only when the query
 * returns a row.
 */
package net.ixvavel.pos.transactions;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.mibetix.pos.beans.JSCheckOpenDayClosure;

/**
 * Ermittelt einen Tag mit Zahlungen nach dem letzten abgeschlossenen Tagesabschluss
 * (bis einschliesslich heute).
 */
public class CheckOpenDayClosures extends TRead implements IJsonTransaction {

	private static final long serialVersionUID = 1L;
	private String sessionHash;

	/**
	 * @return the sessionHash
	 */
	@Override
	public String getSessionHash() {
		return this.sessionHash;
	}

	/**
	 * @param sessionHash
	 *            the sessionHash to set
	 */
	@Override
	public void setSessionHash(String sessionHash) {
		this.sessionHash = sessionHash;
	}

	@Override
	public boolean requiresSession() {
		return true;
	}

	private Integer tenantNo;

	private String posCd;

	@Override
	public void execute(Session session, IResponder response) throws Exception {

		// A missing tenant number defaults to 1 here, and posCd may be null when the property is
		// absent.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		this.posCd = response.getProperty("pos-cd");

		JSCheckOpenDayClosure result = (JSCheckOpenDayClosure) response.executeAgent(this);

		response.respond(result);

	}

	@Override
	public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {
		PreparedStatement ps = null;
		ResultSet r = null;

		JSCheckOpenDayClosure checkOpenDayClosure = new JSCheckOpenDayClosure();
		checkOpenDayClosure.setAllDaysClosed();

		try {

			// The subquery takes the latest closure day with status 3; if none exists its max is
			// NULL, the join condition is never true and no rows come back. Payments must fall
			// strictly after that day and before the start of tomorrow, so today counts, and rows
			// are grouped to one per payment day.
			final String sql = " "
					+ " SELECT "
					+ " tenant_no "
					+ "	,pos_cd "
					+ "	,cast(payment_ts AS DATE) AS datePayment "

					+ " FROM pos_payments "

					+ " JOIN ( "
					+ "	SELECT "
					+ "	max(cast(closure_day AS DATE)) cd "
					+ "	FROM pos_day_closures "
					+ "	WHERE tenant_no = ? "
					+ "		AND pos_cd = ? "
					+ "		AND STATUS = 3 "
					+ "	) pdc ON cast(payment_ts AS DATE) > pdc.cd "

					// keine Payments nach dem heutigen Tag
					+ " WHERE tenant_no = ? "
					+ "	AND pos_cd = ? "
					+ "	AND payment_ts < {fn TIMESTAMPADD(SQL_TSI_DAY, 1, cast({fn curdate()} AS TIMESTAMP)) } "

					+ " GROUP BY tenant_no "
					+ "	,pos_cd "
					+ "	,cast(payment_ts AS DATE) ";

			ps = connection.prepareStatement(sql);

			int qp = 1;

			// Parameters go in placeholder order: tenant and POS code for the subquery, then the
			// same pair for the outer filter.
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);

			r = ps.executeQuery();

			// only first !
			if(r.next()){
				checkOpenDayClosure.setFirstDayOpen(r.getDate(3));
			}

		} catch (Exception ex) {
			// Any failure is only printed, so the response still says all days are closed.
			ex.printStackTrace();
		} finally {
			close(r);
			close(ps);
		}

		return checkOpenDayClosure;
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

}
