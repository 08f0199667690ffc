/*
 * Lists the employee groups that one employee does not yet belong to, as id and display-name
 * pairs. executeSql reads the tenant and, outside planet mode, the company from properties. It
 * then selects the groups from the employee-group cache table, excluding every group code that the
 * member table holds for the same tenant, company and employee, and sends them as a SearchResult.
 * employeeNo must be set before the call.
 */
package net.ixvavel.pos.transactions;

import de.mibetix.pos.beans.EmployeeGroup;
import de.mibetix.pos.beans.EmployeeGroupMember;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import net.taldatec.transaction.CacheTable;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;
import net.ixvavel.common.beans.SearchResult;
import net.ixvavel.common.beans.SearchResultEntry;

public class LoadAvailableJSEmployeeGroupsForEmpl extends AbstractJsonSqlTransaction {

	private String filterValue;
	private Integer employeeNo;
	private Integer tenantNo;
	private Integer companyNo;
	private String sessionHash;
	private boolean isPlanet;

	private static final long serialVersionUID = 1L;

	@Override
	public boolean requiresSession() {
		return true;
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
	public void executeSql(Session session, IResponder response, Connection c) throws Exception {

		PreparedStatement ps = null;
		ResultSet r = null;
		SearchResult result = new SearchResult();
		// In planet mode companyNo is not read from properties and must already be set, otherwise
		// it is bound as null and no group is found.
		this.isPlanet = response.getProperty("is-planet", false);
		// A missing tenant-no defaults to 1, and the query binds the same property again directly
		// with the same default.
		this.tenantNo = response.getIntProperty("tenant-no", 1);
		if (!this.isPlanet) {
			this.companyNo = response.getIntProperty("company-no", 1);
		}
		try {
			CacheTable ct = response.getCache().getCacheTable(EmployeeGroupMember.class.getName());
			CacheTable ctEG = response.getCache().getCacheTable(EmployeeGroup.class.getName());
			// Column list and table names come from the cache table metadata, so the selected
			// columns match what ctEG.getResult reads starting at column 1.
			String sql = "select " + ctEG.getColumnList("i");
			sql += " from " + ctEG.getTableName() + " i ";
			String where = " WHERE i.tenant_no = ? AND i.company_no = ? ";
			where += " AND i.employee_group_cd NOT IN (SELECT employee_group_cd FROM  " + ct.getTableName() + " icgm WHERE icgm.tenant_no = ? AND icgm.company_no = ? AND  icgm.employee_no = ? )";
			ps = c.prepareStatement(sql + where);
			int qp = 1;
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			// setObject with an explicit SQL type lets a null companyNo be bound.
			ps.setObject(qp++, this.companyNo, Types.INTEGER);
			// Subquery!!
			ps.setInt(qp++, response.getIntProperty("tenant-no", 1));
			ps.setObject(qp++, this.companyNo, Types.INTEGER);
			// employeeNo is unboxed here; a null value throws before the query runs.
			ps.setInt(qp++, this.employeeNo);
			r = ps.executeQuery();
			while (r.next()) {
				EmployeeGroup eg = new EmployeeGroup();
				// Group fields are filled from the row starting at column 1, in the order of the
				// column list.
				ctEG.getResult(eg, r, 1);
				SearchResultEntry sre = new SearchResultEntry();
				// The group code becomes the entry id and the group name its display text.
				sre.setId(eg.getEmployeeGroupCd());
				sre.setDisplayValue(eg.getEmployeeGroupNm());
				result.addData(sre);
			}
			this.close(ps);
			this.close(r);

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			this.close(r);
			this.close(ps);
		}
		// If the employee already belongs to every group, an empty SearchResult is sent.
		response.respond(result);
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public Integer getTenantNo() {
		return tenantNo;
	}

	public void setTenantNo(Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public Integer getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Integer companyNo) {
		this.companyNo = companyNo;
	}

	public Integer getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(Integer employeeNo) {
		this.employeeNo = employeeNo;
	}
}
