/*
 * Lists the casual customers of the session's tenant and company, joined with their contact names,
 * and answers with them in a JSResult. executeSql takes the PosContext from the responder and
 * hands it to getJsCasualCustomers, which runs the query and maps each row to a JsCasualCustomer.
 * Rows count only when group_role is 1 and unselectable is 0, with NULL in either column treated
 * as 0 by coalesce.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.db.beans.PosContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.JSResult;
import net.mibetix.pos.beans.JsCasualCustomer;

public class GetCasualCustomers extends AbstractJsonSqlTransaction  {

	private String sessionHash;
	/**
	 * Replaced by the responder's context on each executeSql call.
	 */
	private PosContext posContext;
	
	public GetCasualCustomers() {
	}
	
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
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {
		this.posContext = PosContext.getInstance(response);
		JSResult jsResult = new JSResult();
		Vector<JsCasualCustomer> casualCustomers = this.getJsCasualCustomers(c, response.getCache(), this.posContext);
		jsResult.setData(casualCustomers);
		response.respond(jsResult);
	}

	protected Vector<JsCasualCustomer> getJsCasualCustomers(Connection c, Cache cache, PosContext posContext) throws TransactException {
		Vector<JsCasualCustomer> casualCustomers = new Vector<JsCasualCustomer>();
		// Parameter counter: tenant binds to index 1 and company to index 2.
		int qp = 1;
		String sql;
		try {

			sql = "SELECT cr.company_no,  cr.contact_no, cr.customer_no, cr.customer_group_no, c.contact_nm, c.first_nm "
					+ "\t   FROM customer_roles cr" + "       join contacts c" + "         ON cr.tenant_no = c.tenant_no AND cr.contact_no = c.contact_no" + "       WHERE cr.tenant_no = ?"
					+ "         AND cr.company_no = ?" + "         AND coalesce(cr.group_role,0) = 1" + "         AND coalesce(cr.unselectable,0) = 0";

			// try-with-resources closes the statement even on failure, and closing a JDBC
			// statement also closes its result set.
			try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setInt(qp++, posContext.getTenantNo());
			ps.setInt(qp++, posContext.getCompanyNo());
			ResultSet r = ps.executeQuery();
			int ci = 1;
			while (r.next()) {
				// Reset for each row, so columns 1 to 6 are read in the order of the select list.
				ci = 1;
				JsCasualCustomer casualCustomer = new JsCasualCustomer();
				// getInt returns 0 for SQL NULL, so for example a missing customer_group_no
				// arrives as 0, not null.
				casualCustomer.setCompanyNo(new Integer(r.getInt(ci++)));
				casualCustomer.setContactNo(new Integer(r.getInt(ci++)));
				casualCustomer.setCustomerNo(new Integer(r.getInt(ci++)));
				casualCustomer.setCustomerGroupNo(new Integer(r.getInt(ci++)));	
				casualCustomer.setContactNm(r.getString(ci++));
				casualCustomer.setContactFirstNm(r.getString(ci++));
				casualCustomers.add(casualCustomer);
			}
			}

		} catch (SQLException sqlEx) {
			// SQL errors are wrapped in a TransactException, so the caller gets no partial list.
			throw new TransactException(sqlEx);
		}
		return casualCustomers;
	}

}
