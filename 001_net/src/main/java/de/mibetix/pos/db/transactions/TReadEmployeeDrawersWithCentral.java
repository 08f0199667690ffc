/*
 * Reads the cash drawers at one point of sale that an employee may pick. These are drawers not
 * flagged unselectable that are linked to any employee group the employee belongs to in the given
 * company, plus every selectable drawer marked central whether or not the employee is in a group.
 * The four keys are set through the setters before executeSQL runs. executeSQL validates the keys,
 * runs one query and stores the rows so that executeCache can return the same list later without
 * another query.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.EmployeeGroupMember;
import de.mibetix.pos.beans.EmployeeGroupPosDrawer;
import de.mibetix.pos.beans.PosDrawer;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class TReadEmployeeDrawersWithCentral extends Transaction {

	private Integer tenantNo;
	private String posCd;
	private Integer companyNo;
	private Integer employeeNo;

	// variable for returning values from the transaction
	private Serializable returnValue = null;

	private static final long serialVersionUID = 1L;

	@Override
	public Serializable executeSQL(Connection connection, Cache cache)
			throws TransactException {
		// Each of the four keys is required, and a missing one aborts with a TransactException
		// before any database work.
		if (this.tenantNo == null) {
			throw new TransactException(
					14,
					"no tenantNo given");
		}
		if (this.posCd == null) {
			throw new TransactException(
					14,
					"no posCd given");
		}
		if (this.companyNo == null) {
			throw new TransactException(
					14,
					"no companyNo given");
		}
		if (this.employeeNo == null) {
			throw new TransactException(
					14,
					"no employeeNo given");
		}

		PreparedStatement ps = null;
		ResultSet r = null;
		PosDrawer pD = null;
		// Stays empty when no row matches, and this list is what gets returned even when the query
		// fails.
		Vector<PosDrawer> drawers = new Vector<PosDrawer>();
		try {

			// The cache tables supply the physical table names and column lists, so the SQL
			// follows the mapping of the bean classes.
			CacheTable ct = cache.getCacheTable(PosDrawer.class.getName());
			cache.getCacheTable(PosDrawer.class.getName());
			CacheTable ctEgPd = cache.getCacheTable(EmployeeGroupPosDrawer.class.getName());
			CacheTable ctEgm = cache.getCacheTable(EmployeeGroupMember.class.getName());

			String sql = " select ";
			sql += ct.getColumnList("t");
			sql += " from ";
			sql += ct.getTableName();
			sql += " t";
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			sql += " and coalesce(unselectable,0)  = 0 ";
			
			// The parentheses group the group-linked branch with the central branch, so the
			// tenant, POS and unselectable filters before them apply to both branches.
			sql += " and (drawer_no IN (SELECT drawer_no FROM  ";
			sql += ctEgPd.getTableName();
			sql += " where tenant_no = ? ";
			sql += " and pos_cd = ? ";
			sql += " and company_no = ? ";
			sql += " and employee_group_cd IN (SELECT employee_group_cd  FROM ";
			sql += ctEgm.getTableName();
			sql += "  WHERE tenant_no = ? ";
			sql += " and company_no = ? ";
			sql += " and employee_no = ? ";
			
		     // prüfe auch ob ein central drawer existiert, das ist unabhängig ob der mitarbeiter der gruppe zugeordnet ist
			sql += " )) or (t.central = 1 AND coalesce(unselectable,0)  = 0))";
			

			// The eight placeholders are bound in the order they appear in the SQL: tenant and POS
			// for the drawer table, then tenant, POS and company for the drawer links, then
			// tenant, company and employee for group membership. Any change to the query must keep
			// this order in step.
			int qp = 1;

			ps = connection.prepareStatement(sql);
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setInt(qp++, this.tenantNo);
			ps.setString(qp++, this.posCd);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.tenantNo);
			ps.setInt(qp++, this.companyNo);
			ps.setInt(qp++, this.employeeNo);

			r = ps.executeQuery();

			while (r.next()) {
				pD = new PosDrawer();
				// Fills the bean from the row starting at column 1, matching the column list built
				// with alias t.
				ct.getResult(pD, r, 1);
				drawers.add(pD);
			}

		} catch (Exception ex) {
			// A failure is only printed, and the method goes on to return the drawers read so far,
			// which may be none.
			ex.printStackTrace();
		} finally {
			this.close(r);
			this.close(ps);
		}

		// Kept so that executeCache returns this list, and it stays null until executeSQL has run.
		this.returnValue = drawers;
		return drawers;
	}

	/**
	 * Closes quietly, and any SQLException from closing is ignored.
	 */
	protected void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException ex) {
			}
		}
	}

	protected void close(ResultSet r) {
		if (r != null) {
			try {
				r.close();
			} catch (SQLException ex) {
			}
		}
	}

	public Integer getTenantNo() {
		return this.tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public String getPosCd() {
		return this.posCd;
	}

	public void setPosCd(String posCd) {
		this.posCd = posCd;
	}

	@Override
	public Serializable executeCache(Cache cache) throws TransactException {
		return this.returnValue;
	}

	public Integer getCompanyNo() {
		return this.companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getEmployeeNo() {
		return this.employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}

}
